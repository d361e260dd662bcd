package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.utils.ViewUtils;

/**
 * Shows one user action row: a title, an icon, and a click that runs the component's action.
 */
public final class UserActionViewHolder extends BaseViewHolder {
    
    private final TextView contentView;
    private ImageView iconView;

    public UserActionViewHolder(View itemView) {
        super(itemView);
        uf.j_2.f(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.shake_sdk_user_actions_content);
        uf.j_2.e(findViewById, "itemView.findViewById(R.id.shake_sdk_user_actions_content)");
        this.contentView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.shake_sdk_user_actions_icon);
        uf.j_2.e(findViewById2, "itemView.findViewById(R.id.shake_sdk_user_actions_icon)");
        this.iconView = (ImageView) findViewById2;
    }

    public UserActionItem component;

    public final void setComponent(UserActionItem component) {
        uf.j_2.f(component, "<set-?>");
        this.component = component;
    }

    /**
     * Never returns null. setComponent must be called before bind or before any click, otherwise
     * this call does not return normally.
     */
    public final UserActionItem getComponent() {
        UserActionItem userActionComponent = this.component;
        if (userActionComponent != null) {
            return userActionComponent;
        }
        uf.j_2.t("component");
        throw null;
    }

    @Override
    public void bind() {
        View view = this.itemView;
        uf.j_2.e(view, "itemView");

        final class ItemClickListener extends uf.l_2 implements tf.l_2 {
            ItemClickListener() {
                super(1);
            }

            @Override
            public Object b(Object obj) {
                onClick((View) obj);
                return if_.c0_2.a;
            }

            public final void onClick(View it) {
                uf.j_2.f(it, "it");
                // The component is read when the click happens, not when bind runs, so the action
                // that runs is whatever component is set at that moment.
                UserActionViewHolder.this.getComponent().getOnPressed().invoke();
            }
        }

        ViewUtils.setOnClick(view, new ItemClickListener());
        this.contentView.setText(getComponent().getTitle());
        this.iconView.setImageResource(getComponent().getIcon());
    }
}
