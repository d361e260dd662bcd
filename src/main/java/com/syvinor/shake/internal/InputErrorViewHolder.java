/*
 * Shows a form input error in a list row. The constructor finds the text view and colors it with
 * the SDK error color, and setComponent stores an InputErrorItem. bind then sets the item's
 * message resource and shows or hides the view according to the item's isShown flag.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvinor.shake.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class InputErrorViewHolder extends BaseViewHolder {

    public InputErrorItem component;
    private TextView errorText;

    public InputErrorViewHolder(@NotNull final View itemView) {
        super(itemView);

        View findViewById = itemView.findViewById(
            R.id.shake_sdk_input_error);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.shake_sdk_input_error)");

        errorText = (TextView) findViewById;
        // Colored once here instead of in bind, because the color does not depend on the item.
        errorText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.shake_sdk_error_color));
    }

    public final void setComponent(
            InputErrorItem inputErrorItem) {
        Intrinsics.checkParameterIsNotNull(inputErrorItem, "<set-?>");
        this.component = inputErrorItem;
    }

    /**
     * Throws if called before setComponent, so bind needs setComponent to have run.
     */
    public final InputErrorItem getComponent() {
        InputErrorItem component = this.component;
        if (component != null) {
            return component;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("component");
            throw null;
        }
    }

    @Override
    public void bind() {

        // When there is no message the text is cleared, so a recycled holder shows no message of
        // an item bound earlier.
        Number messageRes = getComponent().getMessageRes();
        if (messageRes != null) {
            int resId = messageRes.intValue();
            errorText.setText(resId);
        } else {
            errorText.setText(null);
        }

        if (getComponent().isShown()) {
            errorText.setVisibility(View.VISIBLE);
        } else {
            // GONE instead of INVISIBLE, so a hidden error takes up no space in the row.
            errorText.setVisibility(View.GONE);
        }
    }
}
