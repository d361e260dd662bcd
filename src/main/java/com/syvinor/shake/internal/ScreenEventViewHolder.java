/*
 * Binds a screen event into a recycled row, and each rebind replaces both the click action and the
 * text.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.utils.ViewUtils;

import kotlin.Unit;

/**
 * Shows a ScreenEventItem title and makes the whole row clickable. setComponent must run before bind.
 */
public final class ScreenEventViewHolder extends BaseViewHolder {

    public ScreenEventItem component;

    private final TextView contentView;

    public ScreenEventViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.shake_sdk_user_view_content);
    }

    public final void setComponent(ScreenEventItem component) {
        this.component = component;
    }

    public final ScreenEventItem getComponent() {
        return component;
    }

    @Override
    public void bind() {
        // The lambda calls getComponent at click time, so after the holder is rebound to another
        // item, a click runs that item's onPressed. It returns Unit because setOnClick takes a
        // Kotlin function.
        ViewUtils.setOnClick(itemView, view -> {
            getComponent().getOnPressed().invoke();
            return Unit.INSTANCE;
        });

        contentView.setText(getComponent().getTitle());
    }
}
