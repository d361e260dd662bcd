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
    public CustomLogItem component;

    public CustomLogViewHolder(View itemView) {
        super(itemView);
        View viewById = itemView.findViewById(R.id.shake_sdk_custom_log_content);
        // Both casts assume the layout defines these IDs as TextViews.
        this.contentView = (TextView) viewById;
        View viewById2 = itemView.findViewById(R.id.shake_sdk_custom_log_warning);
        this.warningView = (TextView) viewById2;
    }

    public void setComponent(CustomLogItem component) {
        this.component = component;
    }

    /**
     * Throws if setComponent was not called first, so bind must follow setComponent.
     */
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
        View view = this.itemView;
        ViewUtils.setOnClick(view, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // Reads the component at click time, so a later setComponent changes which action
                // runs.
                getComponent().getOnPressed().invoke();
                return Unit.INSTANCE;
            }
        });
        this.contentView.setText(getComponent().getMessage());
        this.warningView.setText(getComponent().getLogLevel());
    }
}
