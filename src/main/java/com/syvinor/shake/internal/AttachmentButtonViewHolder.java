/*
 * Puts an add-attachment button into a RecyclerView row. The constructor finds the row's root and
 * button views and styles the button with an oval background and an elevation taken from the theme
 * loader. setOnAttachmentClick connects the root view to an optional callback through a nested
 * Function1 wrapper. The theme loader is read once from ShakeServices, and when it is null the
 * color and elevation fall back to 0.
 */
package com.syvinor.shake.internal;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.internal.utils.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AttachmentButtonViewHolder extends RecyclerView.ViewHolder {

    private final ShakeThemeLoader themeLoader;
    private final FrameLayout attachmentRoot;
    private final FrameLayout addFileButton;

    public AttachmentButtonViewHolder(@NotNull final View itemView) {
        super(itemView);

        // The loader is read only here, so a loader set in ShakeServices later does not reach this
        // holder.
        themeLoader = ShakeServices.getThemeLoader();
        attachmentRoot = itemView.findViewById(
            R.id.shake_sdk_button_attachment_root);
        addFileButton = itemView.findViewById(
            R.id.shake_sdk_button_add_file);

        // findViewById returns null when the layout has no such id, and in that case both styling
        // steps are skipped instead of failing.
        if (addFileButton != null) {
            addFileButton.setBackground(this.createBackground());
        }
        if (addFileButton != null) {
            float elevation;
            if (themeLoader == null) {
                elevation = 0.0F;
            } else {
                elevation = themeLoader.getElevation();
            }
            addFileButton.setElevation(elevation);
        }
    }

    /**
     * A null onClicked still installs a listener whose clicks do nothing; when the root view is
     * missing, no listener is set at all.
     */
    public final void setOnAttachmentClick(@Nullable final Function0 onClicked) {
        if (attachmentRoot != null) {
            ViewUtils.setOnClick(attachmentRoot,
                new AttachmentButtonViewHolder.AttachmentClickListener(onClicked));
        }
    }

    private Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        int color;
        if (themeLoader == null) {
            // Color 0 is fully transparent in ARGB, so without a theme the oval cannot be seen.
            color = 0;
        } else {
            color = themeLoader.getSecondaryBackgroundColor();
        }

        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * Turns the nullable Function0 into the one-argument Function1 that ViewUtils.setOnClick
     * takes; super(1) declares that arity.
     */
    static final class AttachmentClickListener extends Lambda implements Function1 {

        final Function0 onAttachmentClick;

        AttachmentClickListener(Function0 onClicked) {
            super(1);
            this.onAttachmentClick = onClicked;
        }

        public final void onClick(@NotNull final View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            Function0 callback = this.onAttachmentClick;
            if (callback != null) {
                callback.invoke();
            }
        }

        public Object invoke(Object view) {
            this.onClick((View) view);
            return Unit.INSTANCE;
        }
    }
}
