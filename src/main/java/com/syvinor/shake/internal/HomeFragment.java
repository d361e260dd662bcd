/*
 * Lists items from a HomeViewModel in a RecyclerView and turns the view model's events into
 * navigation. onViewCreated wires the toolbar and list first, then gets the activity-scoped view
 * model and observes its state and four events with the view lifecycle owner. State updates
 * replace the adapter's list; events call the fragment's Navigator or open a link, and each
 * handler does nothing when its target is null.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.helpers.ItemSpacingDecoration;
import com.syvinor.shake.internal.helpers.MutableLiveValue;
import com.syvinor.shake.internal.utils.ActivityUtils;
import com.syvinor.shake.ui.base.BaseFragment;


public final class HomeFragment extends BaseFragment {

    /**
     * Created with the fragment and kept across view recreation, so the same adapter is reattached
     * whenever setupRecyclerView runs again.
     */
    private final HomeAdapter adapter = new HomeAdapter();

    private HomeViewModel homeViewModel;

    /**
     * Set in setupToolbar from the title view and read in setupRecyclerView, so it is null until
     * the toolbar has been set up.
     */
    private ItemSpacingDecoration decoration;

    public HomeFragment() {
        super(R.layout.shake_sdk_home_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Order matters: setupToolbar creates the spacing decoration that setupRecyclerView adds,
        // so swapping these two calls would leave the list without it.
        setupToolbar();
        setupRecyclerView();
        HomeViewModelFactory factory = ComponentFactory.INSTANCE.createHomeViewModel();
        // Scoping to the activity means every fragment there that asks for HomeViewModel gets the
        // same instance, and it outlives this fragment's view; the factory is used only when no
        // instance exists yet.
        HomeViewModel homeViewModel = new ViewModelProvider(requireActivity(), factory).get(HomeViewModel.class);
        this.homeViewModel = homeViewModel;
        LiveData homeState;
        if (homeViewModel != null && (homeState = homeViewModel.getHomeState()) != null) {
            // Observing with the view lifecycle owner stops delivery once the view is destroyed,
            // so a recreated view does not stack duplicate observers.
            homeState.observe(getViewLifecycleOwner(), value -> renderState((ScreenState) value));
        }
        MutableLiveValue submitTicketEvent;
        if (homeViewModel != null && (submitTicketEvent = homeViewModel.getSubmitTicketEvent()) != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            // The handlers for the Boolean events ignore the value; only the arrival of an event
            // triggers navigation.
            submitTicketEvent.observe(lifecycleOwner, value -> openNewTicket((Boolean) value));
        }
        MutableLiveValue ticketPressedEvent;
        if (homeViewModel != null && (ticketPressedEvent = homeViewModel.getTicketPressedEvent()) != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            ticketPressedEvent.observe(lifecycleOwner, value -> openTicketChat((String) value));
        }
        MutableLiveValue startChatEvent;
        if (homeViewModel != null && (startChatEvent = homeViewModel.getStartChatEvent()) != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            startChatEvent.observe(lifecycleOwner, value -> openNewChat((Boolean) value));
        }
        MutableLiveValue logoPressedEvent;
        if (homeViewModel != null && (logoPressedEvent = homeViewModel.getLogoPressedEvent()) != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            logoPressedEvent.observe(lifecycleOwner, value -> openLogoLink((Boolean) value));
        }
    }

    private void setupToolbar() {
        View root = getView();
        FrameLayout toolbarRoot = root == null ? null : (FrameLayout) root.findViewById(R.id.shake_sdk_toolbar_root);
        // Each lookup yields null when the view or its parent is missing, and every later step
        // checks for that instead of throwing.
        MaterialToolbar toolbar = toolbarRoot == null ? null : (MaterialToolbar) toolbarRoot.findViewById(R.id.shake_sdk_toolbar);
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
        TextView title = toolbarRoot == null ? null : (TextView) toolbarRoot.findViewById(R.id.shake_sdk_toolbar_title);
        if (title != null) {
            Context context = getContext();
            title.setText(context == null ? null : context.getString(R.string.shake_sdk_home_title));
        }
        this.decoration = new ItemSpacingDecoration(title);
    }

    private static final void onNavigationClicked(HomeFragment this$0, View view) {
        this$0.navigateBack();
    }

    private static final boolean onCloseMenuItemClicked(HomeFragment this$0, MenuItem it) {
        this$0.close();
        // Returning true marks the menu click as handled.
        return true;
    }

    private void renderState(ScreenState state) {
        adapter.submitList(state.getItems());
    }

    private void openNewChat(boolean value) {
        Navigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openNewChat();
        }
    }

    private void openNewTicket(boolean value) {
        Navigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openNewTicket();
        }
    }

    private void openTicketChat(String ticketId) {
        Navigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openTicketChat(ticketId);
        }
    }

    private void openLogoLink(boolean value) {
        // The activity serves as the Context for loading the link string and opening it; if the
        // fragment is detached, nothing happens.
        Context context = getActivity();
        if (context != null) {
            String string = context.getString(R.string.shake_sdk_logo_link);
            ActivityUtils.INSTANCE.openLink(context, string);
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
        // Skipped when setupToolbar has not run yet, leaving the list without spacing.
        if (decoration != null && recyclerView != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }
}
