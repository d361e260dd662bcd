/*
 * Holds the views of one attachment card in a RecyclerView list. The constructor looks up the
 * card, file name, extension and remove-button views once, styles them from the theme and wires
 * two click listeners, so bind only fills in the texts. A tap on the whole row and a tap on the
 * remove button each report the row's adapter position to their own optional callback, and the
 * adapter decides what that position means.
 */
package com.syvinor.shake.internal;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.internal.utils.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AttachmentViewHolder extends RecyclerView.ViewHolder {

    private final TextView fileNameView;
    private final TextView fileExtView;
    /**
     * Both callbacks may be null, and a click then does nothing; each receives an Integer adapter
     * position.
     */
    private final Function1 onItemClick;
    private final Function1 onRemoveClick;
    private final ShakeThemeLoader themeLoader;
    private final MaterialCardView cardView;
    private final RelativeLayout removeButton;
    private final ImageView removeButtonBackground;

    public AttachmentViewHolder(View view, Function1 onItemClick, Function1 onRemoveClick) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        this.onItemClick = onItemClick;
        this.onRemoveClick = onRemoveClick;
        // A null theme loader is allowed: every styled value below then falls back to 0, which as
        // a color is fully transparent and as a radius gives square corners.
        this.themeLoader = ShakeServices.getThemeLoader();
        this.cardView = (MaterialCardView) view.findViewById(R.id.shake_sdk_other_attachment_root);
        this.removeButton = (RelativeLayout) view.findViewById(R.id.shake_sdk_remove_file);
        this.removeButtonBackground = (ImageView) view.findViewById(R.id.shake_sdk_remove_button_bg);
        this.fileNameView = (TextView) view.findViewById(R.id.shake_sdk_attachment_file_name);
        this.fileExtView = (TextView) view.findViewById(R.id.shake_sdk_attachment_file_ext);
        ViewUtils.setOnClick(view, new ItemClick());
        this.cardView.setCardBackgroundColor(themeLoader == null ? 0 : themeLoader.getSecondaryBackgroundColor());
        this.cardView.setRadius(themeLoader == null ? 0.0f : themeLoader.getBorderRadius());
        this.cardView.setStrokeColor(themeLoader == null ? 0 : themeLoader.getOutlineColor());
        // The remove button's background image is tinted with the theme's main background color,
        // not the card's secondary one.
        ColorStateList tintList = ColorStateList.valueOf(themeLoader != null ? themeLoader.getBackgroundColor() : 0);
        Intrinsics.checkNotNullExpressionValue(tintList, "valueOf(themeLoader?.getBackgroundColor() ?: 0)");
        this.removeButtonBackground.setImageTintList(tintList);
        Intrinsics.checkNotNullExpressionValue(this.removeButton, "removeButton");
        ViewUtils.setOnClick(this.removeButton, new RemoveClick());
    }

    /**
     * Only the two texts change per item; listeners and theme colors were set once in the
     * constructor, so rebinding a recycled holder keeps them.
     */
    public final void bind(Attachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        this.fileNameView.setText(attachment.getFileName());
        this.fileExtView.setText(attachment.getFileExt());
    }

    public final class ItemClick extends Lambda implements Function1 {
        ItemClick() {
            super(1);
        }

        public final void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            Function1 function1 = AttachmentViewHolder.this.onItemClick;
            if (function1 != null) {
                // The position is read at click time, not at bind time, so it follows later moves;
                // it can be RecyclerView.NO_POSITION (-1) while the row is being removed or a
                // layout is pending.
                function1.invoke(Integer.valueOf(AttachmentViewHolder.this.getAdapterPosition()));
            }
        }

        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    public final class RemoveClick extends Lambda implements Function1 {
        RemoveClick() {
            super(1);
        }

        public final void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            Function1 function1 = AttachmentViewHolder.this.onRemoveClick;
            if (function1 != null) {
                function1.invoke(Integer.valueOf(AttachmentViewHolder.this.getAdapterPosition()));
            }
        }

        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }
}
