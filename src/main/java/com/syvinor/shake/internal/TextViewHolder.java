/*
 * Binds a text row, showing the item's text or, when there is none, the text of its string
 * resource.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class TextViewHolder extends BaseViewHolder {

    /**
     * Must be set before bind, which reads it without a null check.
     */
    public TextItem component;

    private final TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.shake_sdk_text_view);
    }

    public final void setComponent(TextItem component) {
        this.component = component;
    }

    public final TextItem getComponent() {
        return component;
    }

    @Override
    public void bind() {
        // Prefer the text, otherwise fall back to the string resource id
        CharSequence text = getComponent().getText();
        if (text == null) {
            Number resId = getComponent().getTextRes();
            if (resId != null) {
                // Context.getText throws Resources.NotFoundException when the id does not exist.
                text = itemView.getContext().getText(resId.intValue());
                if (text == null) {
                    text = "";
                }
            } else {
                // Both fallbacks end in an empty string rather than leaving the view untouched, so
                // a recycled row never keeps text from its previous item.
                text = "";
            }
        }
        textView.setText(text);
    }
}
