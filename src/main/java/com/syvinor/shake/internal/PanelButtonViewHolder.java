/*
 * Binds one action row into a panel button: bind sets the click handler, the icon, the title and
 * the subtitle from the row, choosing between direct values and resource ids. A tap runs the row's
 * own onClick, if it has one.
 */
package com.syvinor.shake.internal;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.utils.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PanelButtonViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView subtitleView;

    public PanelButtonViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        this.imageView = (ImageView) view.findViewById(R.id.shake_sdk_panel_button_image);
        this.titleView = (TextView) view.findViewById(R.id.shake_sdk_panel_button_title);
        this.subtitleView = (TextView) view.findViewById(R.id.shake_sdk_panel_button_subtitle);
    }

    /**
     * The click handler is replaced on every bind, so a recycled holder never runs the previous
     * row's action.
     */
    public final void bind(ActionRow actionRow) {
        String subtitle;
        CharSequence charSequence;
        CharSequence title;
        Number resId;
        Number iconResId;
        Intrinsics.checkNotNullParameter(actionRow, "item");
        ActionClick actionClick = new ActionClick(actionRow);
        View itemView = this.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        ViewUtils.setOnClick(itemView, actionClick);

        // iconResId, or iconDrawable
        if ((iconResId = actionRow.getIconResId()) != null) {
            this.imageView.setImageResource(iconResId.intValue());
        }
        // The drawable is applied after the resource id, so when a row has both the drawable wins;
        // when it has neither the image view keeps whatever it showed before.
        Drawable iconDrawable = actionRow.getIconDrawable();
        if (iconDrawable != null) {
            this.imageView.setImageDrawable(iconDrawable);
        }

        // titleText, or titleResId
        if ((title = actionRow.getTitleText()) == null) {
            if ((resId = actionRow.getTitleResId()) != null) {
                title = this.itemView.getContext().getText(resId.intValue());
                if (title == null) {
                    title = "";
                }
            } else {
                title = "";
            }
        }
        // The resolved text is "" when neither titleText nor titleResId is set.
        this.titleView.setText(title.toString());

        // visibility
        if (actionRow.getSubtitle() == null && actionRow.getSubtitleResId() == null) {
            // The subtitle is hidden only when it has neither a text nor a resource id.
            this.subtitleView.setVisibility(View.GONE);
        } else {
            this.subtitleView.setVisibility(View.VISIBLE);
        }

        // subtitle text, or subtitle id
        if ((subtitle = actionRow.getSubtitle()) == null) {
            if ((resId = actionRow.getSubtitleResId()) != null) {
                charSequence = this.itemView.getContext().getText(resId.intValue());
                if (charSequence == null) {
                    charSequence = "";
                }
            } else {
                charSequence = "";
            }
        } else {
            charSequence = subtitle;
        }
        this.subtitleView.setText(charSequence.toString());
    }

    public final class ActionClick extends Lambda implements Function1 {

        private final ActionRow actionRow;

        public ActionClick(ActionRow actionRow) {
            super(1);
            this.actionRow = actionRow;
        }

        public final void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            // The action is read from the row at click time; a row without onClick makes the tap a
            // no-op.
            Function0 onClick = this.actionRow.getOnClick();
            if (onClick != null) {
                onClick.invoke();
            }
        }

        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }
}
