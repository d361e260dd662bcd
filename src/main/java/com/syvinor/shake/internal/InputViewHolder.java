/*
 * Binds one form input row: bind copies the title, line limits, length limit, input type, enabled
 * state, text and required marker from an InputItem into the row's views, then validates. Each
 * text edit is forwarded to the item's onTextEdited callback. Each focus change revalidates and
 * swaps the row's frame between three prebuilt drawables: normal, focused and error. Validation
 * reports through onValidityChanged, and an invalid entry keeps the error frame even while
 * focused. setComponent must be called before bind and before any edit or focus event, since every
 * path reads the item through getComponent.
 */
package com.syvinor.shake.internal;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.internal.utils.TextWatcherAdapter;
import com.syvinor.shake.internal.view.ViewUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class InputViewHolder extends BaseViewHolder {

    private LinearLayout root;
    private TextView title;
    private EditText editText;
    private ImageView requiredDot;
    /**
     * The three frames are built once in the constructor and only swapped afterwards, so theme
     * colours are read once per holder.
     */
    private Drawable normalBackground;
    private Drawable focusedBackground;
    private Drawable errorBackground;
    /**
     * Stays null until setComponent; while it is null, getComponent throws an
     * uninitialized-property exception.
     */
    public InputItem component;

    public final void setComponent(InputItem inputItem) {
        Intrinsics.checkNotNullParameter(inputItem, "<set-?>");
        this.component = inputItem;

    }

    public final InputItem getComponent() {
        InputItem inputItem = this.component;
        if (inputItem != null) {
            return inputItem;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("component");
            return null;
        }

    }


    /**
     * Looks up the four child views, reads the theme once and builds the frames. With no theme
     * loader, fills, strokes and elevation fall back to 0, which means transparent and flat, while
     * the error stroke always uses the shake_sdk_error_color resource.
     */
    public InputViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        View rootView = view.findViewById(R.id.shake_sdk_input_root);
        Intrinsics.checkNotNullExpressionValue(rootView, "itemView.findViewById(R.id.shake_sdk_input_root)");
        this.root = (LinearLayout) rootView;
        View titleView = view.findViewById(R.id.shake_sdk_input_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.shake_sdk_input_title)");
        this.title = (TextView) titleView;
        View editTextView = view.findViewById(R.id.shake_sdk_input_edit_text);
        Intrinsics.checkNotNullExpressionValue(editTextView, "itemView.findViewById(R.id.shake_sdk_input_edit_text)");
        this.editText = (EditText) editTextView;
        View requiredDotView = view.findViewById(R.id.shake_sdk_input_required_dot);
        Intrinsics.checkNotNullExpressionValue(requiredDotView, "itemView.findViewById(R.id.shake_sdk_input_required_dot)");
        this.requiredDot = (ImageView) requiredDotView;
        ShakeThemeLoader themeLoader = getThemeLoader();
        // The normal frame's stroke uses the same secondary background colour as every frame's
        // fill, so only the focused and error frames show an outline that stands out.
        this.normalBackground = createBackground(themeLoader == null ? 0 : themeLoader.getSecondaryBackgroundColor());
        this.focusedBackground = createBackground(themeLoader != null ? themeLoader.getOutlineColor() : 0);
        this.errorBackground = createBackground(ContextCompat.getColor(view.getContext(), R.color.shake_sdk_error_color));
        this.root.setElevation(themeLoader == null ? 0.0f : themeLoader.getElevation());
        // Every edit is passed to onTextEdited as a String, including the edit made by setText
        // in bind().
        this.editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
                // The item is looked up on each edit, so the callback of whichever item is bound
                // at that moment receives the text.
                Function1 onTextEdited = InputViewHolder.this.getComponent().getOnTextEdited();
                if (onTextEdited != null) {
                    onTextEdited.invoke(s.toString());
                }

            }
        });
        // onFocusChanged repeats the validation done in updateValidation and then picks the frame
        // from the focus state.
        this.editText.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(this, v, hasFocus));
    }

    /**
     * Reports validity through onValidityChanged, passing false when the input is invalid, and sets the
     * error or normal frame to match.
     */
    private final void updateValidation() {
        if (!isInputValid()) {
            Function1 onValidityChanged = getComponent().getOnValidityChanged();
            if (onValidityChanged != null) {
                onValidityChanged.invoke(false);
            }
            applyErrorBackground();
        } else {
            Function1 onValidityChanged = getComponent().getOnValidityChanged();
            if (onValidityChanged != null) {
                onValidityChanged.invoke(true);
            }
            applyNormalBackground();
        }
    }

    /**
     * Sets the same drawable as applyNormalBackground; onFocusChanged uses it when focus leaves a
     * valid field.
     */
    private final void resetBackground() {
        this.root.setBackground(this.normalBackground);
    }

    private final void applyNormalBackground() {
        this.root.setBackground(this.normalBackground);
    }

    // Blank input is always accepted; otherwise the component's validator decides (no validator means valid).
    private final boolean isInputValid() {
        String text = this.editText.getText().toString();
        Function1 validator = getComponent().getValidator();
        // Trace: a validator that maps "ab" to false gives valid false, and isBlank("ab") is
        // false, so the input is invalid. For "  " the same validator is overruled by isBlank and
        // the result is true. A validator that returns null counts as true.
        Boolean result = validator != null ? (Boolean) validator.invoke(text) : null;
        boolean valid = result != null ? result : true;
        return valid || StringsKt.isBlank(text);
    }
    /**
     * On invalid text the error frame wins whatever hasFocus is. On valid text a focused field
     * gets the focused frame and an unfocused one gets the normal frame. onValidityChanged is
     * invoked on every focus change, whether focus is gained or lost.
     */
    private static final void onFocusChanged(InputViewHolder this$0, View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (!this$0.isInputValid()) {
            Function1 onValidityChanged = this$0.getComponent().getOnValidityChanged();
            if (onValidityChanged != null) {
                onValidityChanged.invoke(false);
            }
            this$0.applyErrorBackground();
        } else {
            Function1 onValidityChanged = this$0.getComponent().getOnValidityChanged();
            if (onValidityChanged != null) {
                onValidityChanged.invoke(true);
            }
            this$0.applyNormalBackground();
            if (hasFocus) {
                this$0.applyFocusedBackground();
            } else {
                this$0.resetBackground();
            }
        }
    }


    private final void applyFocusedBackground() {
        this.root.setBackground(this.focusedBackground);
    }

    private final void applyErrorBackground() {
        this.root.setBackground(this.errorBackground);
    }

    @Override
    public void bind() {
        CharSequence titleText = getComponent().getTitle();
        // Falls back from getTitle, to the text resource from getTitleRes, to an empty string, so
        // the title is never set to null.
        if (titleText == null) {
            Integer titleRes = getComponent().getTitleRes();
            if (titleRes != null) {
                titleText = itemView.getContext().getText(titleRes.intValue());
                if (titleText == null) {
                    titleText = "";
                }
            } else {
                titleText = "";
            }
        }
        this.title.setText(titleText);
        // Missing limits reset to the widest values, 0 minimum lines and Integer.MAX_VALUE maximum
        // lines, so a recycled holder drops the line limits of its previous item.
        Integer minLines = getComponent().getMinLines();
        if (minLines != null) {
            this.editText.setMinLines(minLines.intValue());
        } else {
            this.editText.setMinLines(0);
        }
        Integer maxLines = getComponent().getMaxLines();
        if (maxLines != null) {
            this.editText.setMaxLines(maxLines.intValue());
        } else {
            this.editText.setMaxLines(Integer.MAX_VALUE);
        }

        Integer maxLength = getComponent().getMaxLength();
        if (maxLength != null) {
            // setFilters replaces the whole filter array. For example, maxLength 10 keeps at most
            // 10 characters, both typed and set by setText below, because the filter is installed
            // before the text.
            this.editText.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(maxLength.intValue())});
        } else {
            // A recycled holder drops the limit of the component it showed before.
            this.editText.setFilters(new InputFilter[0]);
        }

        // Input type and enabled state are set on every bind, since the holder may be reused for
        // an item with different values.
        this.editText.setInputType(getComponent().getInputType());
        this.editText.setEnabled(getComponent().getEnabled());
        // Only a changed text is set: setText triggers the text watcher, whose rebuild rebinds this row.
        if (!this.editText.getText().toString().equals(getComponent().getText())) {
            this.editText.setText(getComponent().getText());
        }

        if (getComponent().getRequired()) {
            // GONE takes the dot out of the layout instead of leaving blank space.
            this.requiredDot.setVisibility(View.VISIBLE);
        } else {
            this.requiredDot.setVisibility(View.GONE);
        }
        // Runs last so that the frame and onValidityChanged reflect the text just bound.
        updateValidation();
    }
    /**
     * Every frame shares the themed fill and corner radius and differs only in stroke colour. The
     * 2dp stroke width is converted to pixels, and the cast truncates any fraction.
     */
    private final Drawable createBackground(int strokeColor) {
        int strokeWidthInPx = (int) ViewUtils.dpToPx(itemView.getContext(), 2.0f);

        GradientDrawable drawable = new GradientDrawable();
        ShakeThemeLoader themeLoader = getThemeLoader();
        drawable.setColor(themeLoader == null ? 0 : themeLoader.getSecondaryBackgroundColor());
        drawable.setStroke(strokeWidthInPx, strokeColor);
        drawable.setCornerRadius(themeLoader == null ? 0.0f : themeLoader.getBorderRadius());
        return drawable;
    }
}
