/*
 * Lists a report's details and routes the inspect view model's events to navigation. The report
 * comes from a NewTicketViewModel held in the store returned by ShakeServices, so it is shared
 * with anything else that uses that store. An InspectTicketViewModel scoped to this fragment is
 * then built around that report. onViewCreated sets up the toolbar and list before reading the
 * view models, and observes detail state and four events with the view lifecycle owner.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.helpers.ItemSpacingDecoration;
import com.syvinor.shake.internal.helpers.MutableLiveValue;
import com.syvinor.shake.internal.utils.WindowUtils;
import com.syvinor.shake.ui.base.BaseFragment;

import java.util.ArrayList;

public final class InspectFragment extends BaseFragment {

    /**
     * One adapter per fragment instance, reattached on each view creation; renderState replaces
     * its whole list.
     */
    private ComponentAdapter adapter = new ComponentAdapter();

    /**
     * Read once when the fragment is constructed; if it is null, no NewTicketViewModel is looked
     * up and an empty report is used.
     */
    private ViewModelStore viewModelStore = ShakeServices.getViewModelStore();

    private NewTicketViewModel newTicketViewModel;
    private InspectTicketViewModel inspectTicketViewModel;

    private ItemSpacingDecoration decoration;

    public InspectFragment() {
        super(R.layout.shake_sdk_inspect_fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the view is inflated, and is handed the host activity.
        WindowUtils.INSTANCE.setupWindow(requireActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupToolbar();
        setupRecyclerView();
        ViewModelProvider viewModelProvider = null;
        if (viewModelStore != null) {
            // This report only reaches the factory: ViewModelProvider.get returns an existing
            // NewTicketViewModel from the store if there is one, and then the factory and this
            // report go unused.
            ShakeReport shakeReport = new ShakeReport();
            viewModelProvider = new ViewModelProvider(viewModelStore, ComponentFactory.INSTANCE.createNewTicketViewModel(shakeReport));
        }
        // Null when the store is missing, which sends the code to the empty-report fallback below.
        NewTicketViewModel newTicketViewModel = viewModelProvider == null ? null : viewModelProvider.get(NewTicketViewModel.class);
        this.newTicketViewModel = newTicketViewModel;
        ShakeReport currentReport = newTicketViewModel == null ? null : newTicketViewModel.getReport();
        // falls back to an empty report when no ticket is being edited
        if (currentReport == null) {
            currentReport = new ShakeReport();
        }
        // Scoped to this fragment, unlike the NewTicketViewModel, so it is discarded with the
        // fragment; the factory sees the report only at first creation, and a retained instance
        // keeps its original report.
        InspectTicketViewModel inspectTicketViewModel = new ViewModelProvider(this,
                ComponentFactory.INSTANCE.createInspectTicketViewModel(currentReport)).get(InspectTicketViewModel.class);
        this.inspectTicketViewModel = inspectTicketViewModel;
        LiveData detailState;
        if (inspectTicketViewModel != null && (detailState = inspectTicketViewModel.getDetailState()) != null) {
            // The view lifecycle owner ties each observer to the current view, so observers from a
            // destroyed view are dropped and not duplicated.
            detailState.observe(getViewLifecycleOwner(), value -> renderState((ScreenState) value));
        }
        MutableLiveValue activityHistoryOpened;
        if (inspectTicketViewModel != null && (activityHistoryOpened = inspectTicketViewModel.getActivityHistoryOpened()) != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            // openActivityHistory ignores the Boolean; any emission opens the history.
            activityHistoryOpened.observe(lifecycleOwner, value -> openActivityHistory((Boolean) value));
        }
        MutableLiveValue metadataDetails;
        if (inspectTicketViewModel != null && (metadataDetails = inspectTicketViewModel.getMetadataDetails()) != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            // Metadata and crash events both carry a list of DetailRow that goes to the same
            // navigator call, differing only in the string resource passed with it.
            metadataDetails.observe(lifecycleOwner, value -> openMetadataDetails((ArrayList) value));
        }
        MutableLiveValue crashDetails;
        if (inspectTicketViewModel != null && (crashDetails = inspectTicketViewModel.getCrashDetails()) != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            crashDetails.observe(lifecycleOwner, value -> openCrashDetails((ArrayList) value));
        }
        MutableLiveValue hasUnreadTickets;
        if (inspectTicketViewModel != null && (hasUnreadTickets = inspectTicketViewModel.getHasUnreadTickets()) != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            // Each emission looks the badge view up again, so the update applies to the current
            // view and is skipped when there is none.
            hasUnreadTickets.observe(lifecycleOwner, value -> updateBadge((Boolean) value));
        }
    }

    private void setupToolbar() {
        View root = getView();
        // Toolbar pieces are found under the toolbar root; any missing view turns the steps that
        // depend on it into no-ops.
        FrameLayout toolbarRoot = root == null ? null : (FrameLayout) root.findViewById(R.id.shake_sdk_toolbar_root);
        MaterialToolbar toolbar = toolbarRoot == null ? null : (MaterialToolbar) toolbarRoot.findViewById(R.id.shake_sdk_toolbar);
        if (toolbar != null) {
            Context context = getContext();
            // With no Context the navigation icon is set to null, which removes it.
            toolbar.setNavigationIcon(context == null ? null : ContextCompat.getDrawable(context, R.drawable.shake_sdk_ic_back));
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(view -> onNavigationClicked(this, view));
        }
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            MenuItem closeItem;
            if (menu != null && (closeItem = menu.findItem(R.id.shake_sdk_action_close)) != null) {
                closeItem.setOnMenuItemClickListener(item -> onCloseMenuItemClicked(this, item));
            }
        }
        TextView toolbarTitle = toolbarRoot == null ? null : (TextView) toolbarRoot.findViewById(R.id.shake_sdk_toolbar_title);
        if (toolbarTitle != null) {
            Context context = getContext();
            toolbarTitle.setText(context == null ? null : context.getString(R.string.shake_sdk_inspect_ticket_title));
        }
        // The decoration must exist before setupRecyclerView runs, which is why onViewCreated
        // calls setupToolbar first.
        this.decoration = new ItemSpacingDecoration(toolbarTitle);
    }

    private static final void onNavigationClicked(InspectFragment this$0, View view) {
        this$0.navigateBack();
    }

    private static final boolean onCloseMenuItemClicked(InspectFragment this$0, MenuItem it) {
        this$0.close();
        // Returning true marks the close click as handled.
        return true;
    }

    private void renderState(ScreenState state) {
        adapter.submitList(state.getItems());
    }

    private void openActivityHistory(boolean value) {
        Navigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openActivityHistory();
        }
    }

    private void openMetadataDetails(ArrayList<DetailRow> rows) {
        Navigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openDetails(R.string.shake_sdk_inspect_ticket_metadata_button, rows);
        }
    }

    private void openCrashDetails(ArrayList<DetailRow> rows) {
        Navigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openDetails(R.string.shake_sdk_activity_history_detail_crash, rows);
        }
    }

    /**
     * true shows the badge. false uses View.GONE, so the badge also takes no layout space. A missing badge view is a no-op.
     */
    private void updateBadge(boolean value) {
        // The badge sits inside the toolbar root, so both lookups must succeed for the visibility
        // to change.
        FrameLayout frameLayout = null;
        View root = getView();
        if (root != null) {
            frameLayout = (FrameLayout) root.findViewById(R.id.shake_sdk_toolbar_root);
        }
        ImageView badge = frameLayout == null ? null : (ImageView) frameLayout.findViewById(R.id.shake_sdk_toolbar_badge);
        if (value) {
            if (badge != null) {
                badge.setVisibility(View.VISIBLE);
            }
        } else if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        View root = getView();
        RecyclerView recyclerView = root == null ? null : (RecyclerView) root.findViewById(R.id.shake_sdk_recycler_ui);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        // If setupToolbar has not run, decoration is null and the list is shown without it.
        if (decoration != null && recyclerView != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }
}
