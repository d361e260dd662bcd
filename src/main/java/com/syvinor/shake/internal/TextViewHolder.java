package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class TextViewHolder extends BaseViewHolder {

    public DividerItem component;

    private final TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.shake_sdk_text_view);
    }

    public final void setComponent(DividerItem component) {
        this.component = component;
    }

    public final DividerItem getComponent() {
        return component;
    }

    /**
     * Always sets some text, so a recycled row never keeps the previous item's text.
     */
    @Override
    public void bind() {
        // Prefer the label text, otherwise fall back to the string resource id
        CharSequence text = getComponent().getLabel();
        if (text == null) {
            // The number from getHeight is used here as a string resource id.
            Number resId = getComponent().getHeight();
            if (resId != null) {
                text = itemView.getContext().getText(resId.intValue());
                if (text == null) {
                    text = "";
                }
            } else {
                text = "";
            }
        }
        textView.setText(text);
    }
}
