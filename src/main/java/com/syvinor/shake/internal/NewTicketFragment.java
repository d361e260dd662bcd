/*
 * Shows a new-ticket form, builds its view model and routes the view model's events to dialogs,
 * navigator calls and view updates. The constructor reads the shared store and invocation data and
 * registers the file picker. onViewCreated first sets up the toolbar, the list and the submit
 * button. It then gets the view model from the shared store through a factory seeded with the
 * invocation's report, attaches every observer, and only then adds the screenshot and video and
 * asks for the drawing prompt. The toolbar has to be set up before the list, because setupToolbar
 * creates the item decoration that setupRecyclerView adds.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.helpers.ItemSpacingDecoration;
import com.syvinor.shake.internal.helpers.MutableLiveValue;
import com.syvinor.shake.internal.utils.ActivityUtils;
import com.syvinor.shake.internal.utils.FileProviderUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.WindowUtils;
import com.syvinor.shake.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * The new-ticket form. It seeds a NewTicketViewModel from the current invocation data, adds
 * the captured screenshot and video as attachments, and turns the view model's events into
 * dialogs, navigator calls and view updates.
 */
public final class NewTicketFragment extends BaseFragment {
    private final ViewModelStore viewModelStore;
    private final NewTicketAdapter adapter;
    private final ShakeInvocationData draft;
    /**
     * Set once in onViewCreated. It stays null before then and whenever the shared store is
     * missing, so every caller checks it first.
     */
    private NewTicketViewModel viewModel;
    /**
     * Registered in the constructor because AndroidX requires registerForActivityResult to be
     * called before the fragment is created. Its callback feeds picked files into the view model.
     */
    private final ActivityResultLauncher<String> filePickerLauncher;
    /**
     * Built by setupToolbar from the title view and read by setupRecyclerView, so the two setup
     * calls must keep that order.
     */
    private ItemSpacingDecoration itemDecoration;

    public NewTicketFragment() {
        super(R.layout.shake_sdk_new_ticket_fragment);
        // Both services are read once, at construction, and either may be null. Every later use of
        // viewModelStore and draft is null-guarded.
        this.viewModelStore = ShakeServices.getViewModelStore();
        this.draft = ShakeServices.getShakeInvocationData();
        // One adapter per fragment instance. updateAttachmentList replaces its list on every
        // screen-state change.
        this.adapter = new NewTicketAdapter();
        // Picked files are added to the ticket as "other" attachments.
        this.filePickerLauncher = this.registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            // GetContent delivers a null Uri when the user leaves the picker without choosing, so
            // nothing is added in that case.
            if (uri != null) {
                NewTicketViewModel currentViewModel = NewTicketFragment.this.viewModel;
                if (currentViewModel != null) {
                    currentViewModel.addOtherAttachment(uri);
                }
            }
        });
    }

    /**
     * Returns the inherited extras unchanged. The view model here comes from a provider built with
     * its own factory, not from these extras.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the host activity before any view exists, once for each creation of this
        // fragment.
        WindowUtils.INSTANCE.setupWindow(this.requireActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupToolbar assigns itemDecoration, which setupRecyclerView then adds to
        // the list.
        this.setupToolbar();
        this.setupRecyclerView();
        this.setupSubmitButton();
        // Falls back to an empty string when there is no invocation data or it has no screenshot
        // path. The view model always receives a non-null String.
        String screenshotPath = "";
        // Short-circuit: when draft is null the assignment inside the condition never runs. When
        // the path read is null the fallback is reapplied.
        if (this.draft == null || (screenshotPath = this.draft.getScreenshotPath()) == null) {
            screenshotPath = "";
        }

        // Same fallback as the screenshot: a null draft or a null video path both leave the empty
        // string.
        String videoPath = "";
        if (this.draft != null) {
            String draftVideoPath = this.draft.getVideoPath();
            if (draftVideoPath != null) {
                videoPath = draftVideoPath;
            }
        }

        ShakeReport report;
        if (this.draft == null) {
            report = null;
        } else {
            report = this.draft.getShakeReport();
        }

        // Without invocation data the form starts from an empty report.
        if (report == null) {
            report = new ShakeReport();
        }

        NewTicketViewModel createdViewModel = null;
        // The view model is scoped to the shared store from ShakeServices, not to this
        // fragment, and it is built by a factory seeded with the report. When that store is null,
        // no provider is made, viewModel stays null, and every observer and attachment call below
        // is skipped.
        ViewModelStore store = this.viewModelStore;
        ViewModelProvider provider;
        if (store != null) {
            // ViewModelProvider.get returns the instance already held in the store for this class
            // if one exists. The factory, and so this report, only takes effect when the first
            // NewTicketViewModel is created in the shared store.
            provider = new ViewModelProvider(store, ComponentFactory.INSTANCE.createNewTicketViewModel(report));
        } else {
            provider = null;
        }

        if (provider != null) {
            createdViewModel = provider.get(NewTicketViewModel.class);
        }

        this.viewModel = createdViewModel;
        NewTicketViewModel currentViewModel = this.viewModel;
        LiveData data;
        if (currentViewModel != null) {
            data = currentViewModel.getScreenState();
            if (data != null) {
                // Every new screen state replaces the attachment list shown by the adapter.
                data.observe(this.getViewLifecycleOwner(), it -> this.updateAttachmentList((ScreenState) it));
            }
        }

        currentViewModel = this.viewModel;
        MutableLiveValue event;
        if (currentViewModel != null) {
            event = currentViewModel.getFilePickerRequest();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                // The Boolean carried by the event is ignored. Any emission opens the
                // add-attachment dialog.
                event.observe(owner, it -> this.showAddAttachmentDialog((Boolean) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getVideoAttachment();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                // Video attachments are opened in an external viewer through openAttachment, while
                // image attachments below go to the navigator.
                event.observe(owner, it -> this.openAttachment((Attachment) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getImageAttachment();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                event.observe(owner, it -> this.showAttachment((Attachment) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getOtherAttachment();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                // Other attachments take the same external-viewer path as videos, through
                // onAttachmentSelected.
                event.observe(owner, it -> this.onAttachmentSelected((Attachment) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            data = currentViewModel.getPickerSelected();
            if (data != null) {
                // A picker selection carries its own options, which showAttachmentOptions turns
                // into a dialog and reports back by id.
                data.observe(this.getViewLifecycleOwner(), it -> this.showAttachmentOptions((OptionsItem) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getInspectRequest();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                event.observe(owner, it -> this.openInspect((Boolean) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getLogoRequest();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                event.observe(owner, it -> this.openLogoLink((Boolean) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getFileTooLarge();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                // The Long is the limit that showFileSizeLimitDialog divides down for the message.
                event.observe(owner, it -> this.showFileSizeLimitDialog((Long) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getFileLimitReached();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                event.observe(owner, it -> this.showAttachmentsLimitDialog((Boolean) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getDrawingPrompt();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                event.observe(owner, it -> this.showDrawingInfoDialog((Boolean) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getHasUnreadTickets();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                event.observe(owner, it -> this.setBadgeVisible((Boolean) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            event = currentViewModel.getSubmitted();
            if (event != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                event.observe(owner, it -> this.onSubmitted((Boolean) it));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            data = currentViewModel.getFormValid();
            if (data != null) {
                // The submit button follows form validity: enabled at full opacity, disabled at
                // 0.3.
                data.observe(this.getViewLifecycleOwner(), isValid -> this.setSubmitEnabled((Boolean) isValid));
            }
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            // The screenshot is added before the video, and both only after all observers are
            // registered. Either path may be the empty string from the fallbacks above.
            currentViewModel.addScreenshotAttachment(screenshotPath);
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            currentViewModel.addVideoAttachment(videoPath);
        }

        currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            // Called last, after both attachments are added.
            currentViewModel.showDrawingPromptIfNeeded();
        }

    }

    /**
     * Wires the toolbar found inside the toolbar root: the back icon calls navigateBack, and the
     * close menu item calls close. Every lookup is null-guarded, so a missing view or context
     * skips only the steps that depend on it.
     */
    private final void setupToolbar() {
        Context context = this.getContext();
        Drawable backIcon;
        if (context != null) {
            backIcon = ContextCompat.getDrawable(context, R.drawable.shake_sdk_ic_back);
        } else {
            backIcon = null;
        }

        View rootView = this.getView();
        FrameLayout root = null;
        MaterialToolbar toolbar = null;
        if (rootView != null) {
            root = rootView.findViewById(R.id.shake_sdk_toolbar_root);
        }

        if (root != null) {
            toolbar = root.findViewById(R.id.shake_sdk_toolbar);
        }

        if (toolbar != null) {
            toolbar.setNavigationIcon(backIcon);
        }

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(it -> NewTicketFragment.this.navigateBack());
        }

        Menu menu;
        MenuItem closeItem;
        if (toolbar != null) {
            menu = toolbar.getMenu();
            if (menu != null) {
                closeItem = menu.findItem(R.id.shake_sdk_action_close);
                if (closeItem != null) {
                    // Returning true marks the click as handled.
                    closeItem.setOnMenuItemClickListener(it -> {
                        NewTicketFragment.this.close();
                        return true;
                    });
                }
            }
        }

        TextView title;
        if (root == null) {
            title = null;
        } else {
            title = root.findViewById(R.id.shake_sdk_toolbar_title);
        }

        if (title != null) {
            Context titleContext = this.getContext();
            String titleText;
            if (titleContext != null) {
                titleText = titleContext.getString(R.string.shake_sdk_new_ticket_title);
            } else {
                titleText = null;
            }

            title.setText(titleText);
        }

        // Always assigned, even when the title view was not found, in which case the decoration
        // gets null.
        this.itemDecoration = new ItemSpacingDecoration(title);
    }

    /**
     * Each call runs on a freshly created view, so the decoration is added once to the new
     * RecyclerView rather than stacked on an old one.
     */
    private final void setupRecyclerView() {
        View rootView = this.getView();
        RecyclerView recycler = null;
        if (rootView != null) {
            recycler = rootView.findViewById(R.id.shake_sdk_recycler_ui);
        }

        if (recycler != null) {
            recycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        }

        if (recycler != null) {
            recycler.setAdapter(this.adapter);
        }

        ItemSpacingDecoration decoration = this.itemDecoration;
        // itemDecoration is non-null here when setupToolbar has already run, as onViewCreated
        // ensures.
        if (decoration != null && recycler != null) {
            recycler.addItemDecoration(decoration);
        }

    }

    /**
     * Wires the submit click and paints a second button, looked up by a separate id, with the
     * primary color.
     */
    private final void setupSubmitButton() {
        View rootView = this.getView();
        AppCompatButton submit = null;
        if (rootView != null) {
            submit = rootView.findViewById(R.id.shake_sdk_submit_button);
        }

        if (submit != null) {
            submit.setOnClickListener(it -> NewTicketFragment.this.onSubmitClicked(it));
        }

        rootView = this.getView();
        AppCompatButton rawButton = null;
        if (rootView != null) {
            rawButton = rootView.findViewById(R.id.shake_sdk_background_submit_button);
        }

        Context context = this.getContext();
        int filledColor;
        if (context != null) {
            filledColor = ContextCompat.getColor(context, R.color.shake_sdk_primary_color);
        } else {
            // Without a context the color is 0, which as an ARGB value is fully transparent.
            filledColor = 0;
        }

        if (rawButton != null) {
            rawButton.setBackgroundColor(filledColor);
        }

    }

    /**
     * Only starts the submit. Completion comes back through the submitted event, which calls
     * onSubmitted.
     */
    private final void onSubmitClicked(View it) {
        NewTicketViewModel currentViewModel = this.viewModel;
        if (currentViewModel != null) {
            currentViewModel.submit();
        }

    }

    private final void onAttachmentSelected(Attachment attachment) {
        this.openAttachment(attachment);
    }

    /**
     * Opens the attachment's editing file, not any other copy, with the attachment's own MIME
     * type.
     */
    private final void openAttachment(Attachment attachment) {
        this.openFile(attachment.getEditingFile(), attachment.getMimeType());
    }

    /**
     * The flag is ignored. Any emission opens the inspect screen when a navigator is available.
     */
    private final void openInspect(boolean visible) {
        Navigator navigator = this.getNavigator();
        if (navigator != null) {
            navigator.openInspect();
        }

    }

    private final void recordScreen() {
        Navigator navigator = this.getNavigator();
        if (navigator != null) {
            navigator.recordScreen();
        }

    }

    /**
     * The flag is ignored. Each submitted event is passed to the navigator.
     */
    private final void onSubmitted(boolean visible) {
        Navigator navigator = this.getNavigator();
        if (navigator != null) {
            navigator.onSubmitted();
        }

    }

    private final void updateAttachmentList(ScreenState state) {
        this.adapter.submitList(state.getItems());
    }

    /**
     * Builds a three-option dialog whose ids 0, 1 and 2 are matched in the switch below. An id
     * outside those three does nothing. requireContext throws if the fragment is not attached.
     */
    private final void showAddAttachmentDialog(boolean visible) {
        ArrayList<MenuOption> options = new ArrayList<>();
        String grabScreenshotText = this.requireContext().getString(R.string.shake_sdk_dialog_add_attachment_grab_screenshot);
        Drawable grabScreenshotIcon = ContextCompat.getDrawable(this.requireContext(),
                R.drawable.shake_sdk_ic_add_attachment_grab_screenshot);
        options.add(new MenuOption(0, grabScreenshotText, grabScreenshotIcon));
        String recordScreenText = this.requireContext().getString(R.string.shake_sdk_dialog_add_attachment_record_screen);
        Drawable recordScreenIcon = ContextCompat.getDrawable(this.requireContext(),
                R.drawable.shake_sdk_ic_add_attachment_record_screen);
        options.add(new MenuOption(1, recordScreenText, recordScreenIcon));
        String browseText = this.requireContext().getString(R.string.shake_sdk_dialog_add_attachment_browse_locations);
        Drawable browseIcon = ContextCompat.getDrawable(this.requireContext(),
                R.drawable.shake_sdk_ic_add_attachment_browse_locations);
        options.add(new MenuOption(2, browseText, browseIcon));
        Integer titleResource = R.string.shake_sdk_dialog_add_attachment_title;
        OptionsDialog optionsDialog = new OptionsDialog(titleResource, null, options);
        optionsDialog.setOnOptionSelected(new Function1<MenuOption, Unit>() {
            @Override
            public Unit invoke(MenuOption option) {
                int optionId = option.getId();
                // Ids map to screenshot, screen recording and file browsing. The ids in the
                // options above must stay in step with these cases.
                switch (optionId) {
                    case 0:
                        NewTicketFragment.this.grabScreenshot();
                        break;
                    case 1:
                        NewTicketFragment.this.recordScreen();
                        break;
                    case 2:
                        NewTicketFragment.this.launchFilePicker();
                }

                return Unit.INSTANCE;
            }
        });
        optionsDialog.show(this.getContext()).showDialog();
    }

    /**
     * Each string falls back to null without a context. The dialog gets only a title, a message
     * and one button, with the remaining arguments null and false.
     */
    private final void showDrawingInfoDialog(boolean visible) {
        Context context = this.getContext();
        String title;
        if (context != null) {
            title = context.getString(R.string.shake_sdk_dialog_drawing_info_title);
        } else {
            title = null;
        }

        context = this.getContext();
        String message;
        if (context != null) {
            message = context.getString(R.string.shake_sdk_dialog_drawing_info_message);
        } else {
            message = null;
        }

        context = this.getContext();
        String button;
        if (context != null) {
            button = context.getString(R.string.shake_sdk_dialog_drawing_info_button);
        } else {
            button = null;
        }

        MessageDialogContent dialogContent = new MessageDialogContent(title, message, button, null, null, null, false);
        dialogContent.show(this.getContext()).showDialog();
    }

    /**
     * Turns the picker's options into menu options. A title comes from the option's text first,
     * then from its string resource, else the empty string. An icon comes from the option's
     * drawable first, then from its drawable resource, else null. For example, an option with no
     * text, title resource R and no icon gets getString(R) and a null icon.
     */
    private final void showAttachmentOptions(OptionsItem item) {
        List<PickerOptionItem> items = item.getOptions();
        // Pre-sizes the list to the number of options. The default of 10 applies only to iterables
        // that are not collections.
        ArrayList<MenuOption> options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (PickerOptionItem option : items) {
            String title = option.getTitle();
            Drawable icon = null;
            if (title == null) {
                Number titleResource = option.getTitleResource();
                if (titleResource != null) {
                    int titleId = titleResource.intValue();
                    Context context = this.getContext();
                    if (context != null) {
                        title = context.getString(titleId);
                    } else {
                        title = null;
                    }

                    // Only reached when there was no context, since getString itself does not
                    // return null.
                    if (title == null) {
                        title = "";
                    }
                } else {
                    title = "";
                }
            }

            Drawable itemIcon = option.getIcon();
            if (itemIcon == null) {
                Number iconResource = option.getIconResource();
                if (iconResource != null) {
                    int iconId = iconResource.intValue();
                    icon = ContextCompat.getDrawable(this.requireContext(), iconId);
                }
            } else {
                icon = itemIcon;
            }

            options.add(new MenuOption(option.getId(), title, icon));
        }

        String dialogTitle = item.getTitle();
        Integer dialogTitleResource = item.getTitleResource();
        // Both the resource title and the string title are passed, and either may be null.
        OptionsDialog optionsDialog = new OptionsDialog(dialogTitleResource, dialogTitle, options);
        optionsDialog.setOnOptionSelected(new Function1<MenuOption, Unit>() {
            @Override
            public Unit invoke(MenuOption option) {
                NewTicketViewModel currentViewModel = NewTicketFragment.this.viewModel;
                if (currentViewModel != null) {
                    // Sends back the original picker item together with the chosen option's id, so
                    // the view model can tell which picker the answer belongs to.
                    currentViewModel.selectPickerItem(item, option.getId());
                }

                return Unit.INSTANCE;
            }
        });
        optionsDialog.show(this.getContext()).showDialog();
    }

    /**
     * The badge lives inside the toolbar root, so both views must be found before it can change.
     */
    private final void setBadgeVisible(boolean visible) {
        View rootView = this.getView();
        FrameLayout frameLayout;
        if (rootView == null) {
            frameLayout = null;
        } else {
            frameLayout = rootView.findViewById(R.id.shake_sdk_toolbar_root);
        }

        ImageView badge;
        if (frameLayout == null) {
            badge = null;
        } else {
            badge = frameLayout.findViewById(R.id.shake_sdk_toolbar_badge);
        }

        // GONE also frees the badge's layout space, unlike INVISIBLE.
        if (visible) {
            if (badge != null) {
                badge.setVisibility(View.VISIBLE);
            }

        } else if (badge != null) {
            badge.setVisibility(View.GONE);
        }

    }

    /**
     * The same id is read here as a MaterialButton and in setupSubmitButton as an AppCompatButton.
     * This works because MaterialButton extends AppCompatButton, so the layout's view must be a
     * MaterialButton.
     */
    private final void setSubmitEnabled(boolean isValid) {
        View rootView = this.getView();
        MaterialButton submit;
        if (rootView == null) {
            submit = null;
        } else {
            submit = rootView.findViewById(R.id.shake_sdk_submit_button);
        }

        if (submit != null) {
            if (isValid) {
                // Enabled state and opacity always change together, so a disabled button is both
                // untappable and visibly faded.
                submit.setAlpha(1.0F);
                submit.setEnabled(true);
            } else {
                submit.setAlpha(0.3F);
                submit.setEnabled(false);
            }

        }
    }

    /**
     * The link comes from a string resource. requireActivity cannot throw here, because the link
     * is non-null only when getActivity returned an activity.
     */
    private final void openLogoLink(boolean visible) {
        Context activity = this.getActivity();
        String link;
        if (activity == null) {
            link = null;
        } else {
            link = activity.getString(R.string.shake_sdk_logo_link);
        }

        if (link != null) {
            ActivityUtils.INSTANCE.openLink(this.requireActivity(), link);
        }

    }

    private final void showAttachment(Attachment attachment) {
        Navigator navigator = this.getNavigator();
        if (navigator != null) {
            navigator.showAttachment(attachment);
        }

    }

    private final void grabScreenshot() {
        Navigator navigator = this.getNavigator();
        if (navigator != null) {
            navigator.grabScreenshot();
        }

    }

    private final void launchFilePicker() {
        this.filePickerLauncher.launch("*/*");
    }

    /**
     * Shows the size-limit message. Its second argument is sizeLimit divided by 1048576, which is
     * 1024 × 1024, using integer division: 26214400 gives "25" and 1572864 gives "1", since the
     * remainder is dropped.
     */
    private final void showFileSizeLimitDialog(long sizeLimit) {
        Context context = this.getContext();
        String title;
        if (context != null) {
            title = context.getString(R.string.shake_sdk_dialog_attachments_size_limit_title);
        } else {
            title = null;
        }

        context = this.getContext();
        String message;
        if (context != null) {
            message = context.getString(R.string.shake_sdk_dialog_attachments_size_limit_message, "10",
                    String.valueOf(sizeLimit / 1048576));
        } else {
            message = null;
        }

        context = this.getContext();
        String button;
        if (context != null) {
            button = context.getString(R.string.shake_sdk_dialog_attachments_limit_button);
        } else {
            button = null;
        }

        MessageDialogContent dialogContent = new MessageDialogContent(title, message, button, null, null, null, false);
        dialogContent.show(this.getContext()).showDialog();
    }

    /**
     * Uses the same button text as the size-limit dialog. Each string falls back to null without a
     * context.
     */
    private final void showAttachmentsLimitDialog(boolean visible) {
        Context context = this.getContext();
        String title;
        if (context != null) {
            title = context.getString(R.string.shake_sdk_dialog_attachments_num_limit_title);
        } else {
            title = null;
        }

        context = this.getContext();
        String message;
        if (context != null) {
            message = context.getString(R.string.shake_sdk_dialog_attachments_num_limit_message, "10");
        } else {
            message = null;
        }

        context = this.getContext();
        String button;
        if (context != null) {
            button = context.getString(R.string.shake_sdk_dialog_attachments_limit_button);
        } else {
            button = null;
        }

        MessageDialogContent dialogContent = new MessageDialogContent(title, message, button, null, null, null, false);
        dialogContent.show(this.getContext()).showDialog();
    }

    /**
     * Turns the private file path into a content Uri and asks another app to view it. Any
     * exception, such as no app handling the intent or the path not being convertible, is logged
     * and swallowed, so the form stays open.
     */
    private final void openFile(String editingFilePath, String mimeType) {
        try {
            Context context = this.getContext();
            if (context != null) {
                // A null editingFilePath makes the File constructor throw, and that ends in the
                // catch below.
                Uri fileUri = FileProviderUtils.getUriForFile(context, new File(editingFilePath));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, mimeType);
                // Without this flag, the viewing app cannot read the content Uri built from the
                // private file path.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.startActivity(intent);
            }

        } catch (Exception exception) {
            Logger.error("Failed to open file", exception);
        }
    }
}
