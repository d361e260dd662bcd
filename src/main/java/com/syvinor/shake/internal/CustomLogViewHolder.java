/*
 * Shows one custom log entry, with its message and log level, and forwards a click on the whole
 * row to the item's onPressed callback. setComponent must be called before bind.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.utils.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CustomLogViewHolder extends BaseViewHolder {

    private final TextView contentView;
    private final TextView warningView;
    /**
     * Unset until setComponent; getComponent throws while it is null.
     */
    public CustomLogItem component;

    public CustomLogViewHolder(View itemView) {
        super(itemView);
        this.contentView = (TextView) itemView.findViewById(R.id.shake_sdk_custom_log_content);
        this.warningView = (TextView) itemView.findViewById(R.id.shake_sdk_custom_log_warning);
    }

    public void setComponent(CustomLogItem component) {
        this.component = component;
    }

    public CustomLogItem getComponent() {
        CustomLogItem customLogItem = this.component;
        if (customLogItem != null) {
            return customLogItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        // A new listener is set on every bind. It reads the component when clicked, not at bind
        // time, so a click reaches whichever item is set then.
        ViewUtils.setOnClick(this.itemView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                getComponent().getOnPressed().invoke();
                return Unit.INSTANCE;
            }
        });
        this.contentView.setText(getComponent().getMessage());
        // The warning view shows the item's log level text.
        this.warningView.setText(getComponent().getLogLevel());
    }
}
