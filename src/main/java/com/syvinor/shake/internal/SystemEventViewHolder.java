/*
 * Shows one system event line in the chat: setComponent must be called before bind, because bind
 * and the tap handler both read the component and throw if it was never set.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.utils.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SystemEventViewHolder extends BaseViewHolder {

    /**
     * Acts as a late-initialized property: null until setComponent, and getComponent throws
     * UninitializedPropertyAccessException while it is null.
     */
    public SystemEventItem component;
    private final TextView contentView;

    public SystemEventViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        View findViewById = view.findViewById(R.id.shake_sdk_system_event_content);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_system_event_content)");
        this.contentView = (TextView) findViewById;
    }

    public final void setComponent(SystemEventItem component) {
        Intrinsics.checkNotNullParameter(component, "<set-?>");
        this.component = component;
    }

    public final SystemEventItem getComponent() {
        SystemEventItem component = this.component;
        if (component != null) {
            return component;
        }
        // throwUninitializedPropertyAccessException always throws, so the return after it is never
        // reached.
        Intrinsics.throwUninitializedPropertyAccessException("component");
        return null;
    }

    @Override
    public void bind() {
        View itemView = this.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        ViewUtils.setOnClick(itemView, new ComponentClick());
        // A click listener is attached on each bind; it reads the component only when tapped, so
        // it runs onPressed of whichever component is set at that moment.
        this.contentView.setText(getComponent().getTitle());
    }

    public final class ComponentClick extends Lambda implements Function1 {
        ComponentClick() {
            super(1);
        }

        public final void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            SystemEventViewHolder.this.getComponent().getOnPressed().invoke();
        }

        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }
}
