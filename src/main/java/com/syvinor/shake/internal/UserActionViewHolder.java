/*
 * Binds a UserActionItem to a row that shows its title and icon, and runs the item's onPressed
 * callback when the row is tapped. The constructor finds both views and fails at once if the
 * layout lacks either one. setComponent must be called before bind, because getComponent throws
 * while the component is unset.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.utils.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserActionViewHolder extends BaseViewHolder {
    
    private final TextView contentView;
    private ImageView iconView;

    public UserActionViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View content = itemView.findViewById(R.id.shake_sdk_user_actions_content);
        Intrinsics.checkNotNullExpressionValue(content, "itemView.findViewById(R.id.shake_sdk_user_actions_content)");
        this.contentView = (TextView) content;
        View icon = itemView.findViewById(R.id.shake_sdk_user_actions_icon);
        Intrinsics.checkNotNullExpressionValue(icon, "itemView.findViewById(R.id.shake_sdk_user_actions_icon)");
        this.iconView = (ImageView) icon;
    }

    public UserActionItem component;

    public final void setComponent(UserActionItem component) {
        Intrinsics.checkNotNullParameter(component, "<set-?>");
        this.component = component;
    }

    public final UserActionItem getComponent() {
        UserActionItem userActionComponent = this.component;
        if (userActionComponent != null) {
            return userActionComponent;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        // The listener does not capture the item. It calls getComponent at tap time, so after a
        // rebind a tap runs the callback of the newly set item.
        final class ItemClickListener extends Lambda<Unit> implements Function1<View, Unit> {
            ItemClickListener() {
                super(1);
            }

            @Override
            public Unit invoke(View it) {
                onClick(it);
                return Unit.INSTANCE;
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                UserActionViewHolder.this.getComponent().getOnPressed().invoke();
            }
        }

        ViewUtils.setOnClick(this.itemView, new ItemClickListener());
        // Title and icon are read from the component on each bind, so a holder reused for another
        // item shows that item's values.
        this.contentView.setText(getComponent().getTitle());
        this.iconView.setImageResource(getComponent().getIcon());
    }
}
