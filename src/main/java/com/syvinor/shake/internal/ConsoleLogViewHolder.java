/*
 * Shows one console log line in a list row. The caller stores a ConsoleLogItem with setComponent
 * and then calls bind. bind sets the text to the item's message and makes a tap on the whole row
 * run the item's onPressed callback.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ConsoleLogViewHolder extends BaseViewHolder {

    private final TextView logText;
    public ConsoleLogItem component;

    public ConsoleLogViewHolder(@NotNull final View itemView) {
        super(itemView);

        final View findViewById = itemView.findViewById(
            R.id.shake_sdk_console_log_content);

        // Throws when the layout lacks this view, so a wrong layout fails when the holder is
        // created, not later in bind.
        Intrinsics.checkExpressionValueIsNotNull(findViewById,
            "itemView.findViewById(R.id.shake_sdk_console_log_content)");
        logText = (TextView) findViewById;
    }

    public final void setComponent(
            ConsoleLogItem consoleLogItem) {
        Intrinsics.checkParameterIsNotNull(consoleLogItem, "<set-?>");
        this.component = consoleLogItem;
    }

    /**
     * Throws if read before setComponent has stored an item, which makes bind and the click
     * listener depend on setComponent running first.
     */
    public final ConsoleLogItem getComponent() {
        ConsoleLogItem component = this.component;
        if (component != null) {
            return component;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(
                "component");
            throw null;
        }
    }

    @Override
    public void bind() {
        final View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");

        com.syvinor.shake.internal.utils.ViewUtils.setOnClick(itemView,
            new Function1<View, Unit>() {
                @Override
                public Unit invoke(@NotNull final View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    // The item is read when the click happens, not when bind ran, so the row
                    // invokes the callback of the item stored most recently.
                    getComponent().getOnPressed()
                                  .invoke();
                    return Unit.INSTANCE;
                }
            });

        logText.setText(getComponent().getMessage());
    }
}
