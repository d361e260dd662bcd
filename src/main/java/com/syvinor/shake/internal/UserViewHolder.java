package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.utils.ViewUtils;

import kotlin.Unit;

/**
 * Shows a ButtonItem title and makes the whole row clickable. setComponent must run before bind.
 */
public final class UserViewHolder extends BaseViewHolder {

    public ButtonItem component;

    private final TextView contentView;

    public UserViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.shake_sdk_user_view_content);
    }

    public final void setComponent(ButtonItem component) {
        this.component = component;
    }

    public final ButtonItem getComponent() {
        return component;
    }

    @Override
    public void bind() {
        // The component is read when the click happens, not when bind runs, so the latest
        // setComponent value is used.
        ViewUtils.setOnClick(itemView, view -> {
            getComponent().getOnPressed().invoke();
            return Unit.INSTANCE;
        });

        contentView.setText(getComponent().getTitle());
    }
}
