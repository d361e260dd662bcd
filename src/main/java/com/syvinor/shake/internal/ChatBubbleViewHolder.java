/*
 * Shows one chat message in a rounded card, with its text, a formatted time, and card colors and
 * corner radius taken from the theme. setComponent must run before bind, or bind fails when it
 * reads the component. Grouping flags on the item decide whether the time is shown and whether the
 * top-left corner is rounded.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.internal.utils.DateUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ChatBubbleViewHolder extends BaseViewHolder {

    private final MaterialCardView backgroundCard;
    private final TextView messageText;
    private final TextView timeText;

    /**
     * Must be set through setComponent before bind; until then getComponent throws.
     */
    public TimedTextItem component;

    public ChatBubbleViewHolder(View itemView) {
        super(itemView);
        this.backgroundCard = (MaterialCardView) itemView.findViewById(R.id.shake_sdk_chat_bubble_recipient_bg);
        this.messageText = (TextView) itemView.findViewById(R.id.shake_sdk_chat_bubble_recipient_text);
        this.timeText = (TextView) itemView.findViewById(R.id.shake_sdk_chat_bubble_recipient_time);
        ShakeThemeLoader themeLoader = getThemeLoader();
        // With no theme loader the card color is 0.
        this.backgroundCard.setCardBackgroundColor(themeLoader == null ? 0 : themeLoader.getSecondaryBackgroundColor());
    }

    public void setComponent(TimedTextItem component) {
        this.component = component;
    }

    /**
     * Throws UninitializedPropertyAccessException while component is unset; the throw statement
     * after the call is never reached.
     */
    public TimedTextItem getComponent() {
        TimedTextItem timedTextItem = this.component;
        if (timedTextItem != null) {
            return timedTextItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        this.messageText.setText(getComponent().getText());
        this.timeText.setText(DateUtils.formatTime(getComponent().getTime()));
        // Only the last message of a group shows its time.
        if (getComponent().isLastInGroup()) {
            // View.GONE below also frees the space the time text took.
            this.timeText.setVisibility(View.VISIBLE);
        } else {
            this.timeText.setVisibility(View.GONE);
        }
        ShakeThemeLoader themeLoader = getThemeLoader();
        // Without a theme loader the radius is 0, so every corner of the card is square.
        float borderRadius = themeLoader == null ? 0.0f : themeLoader.getBorderRadius();
        // The two shapes differ only in the top-left corner: rounded with the border radius for the
        // first message of a run, square for the others. The bottom-left corner is square in both.
        if (getComponent().isFirstInGroup()) {
            // toBuilder keeps the rest of the card's current shape settings and replaces only the
            // four corners.
            this.backgroundCard.setShapeAppearanceModel(
                this.backgroundCard.getShapeAppearanceModel().toBuilder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, borderRadius)
                    .setTopRightCorner(CornerFamily.ROUNDED, borderRadius)
                    .setBottomRightCorner(CornerFamily.ROUNDED, borderRadius)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, 0.0f)
                    .build()
            );
        } else {
            this.backgroundCard.setShapeAppearanceModel(
                this.backgroundCard.getShapeAppearanceModel().toBuilder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, 0.0f)
                    .setTopRightCorner(CornerFamily.ROUNDED, borderRadius)
                    .setBottomRightCorner(CornerFamily.ROUNDED, borderRadius)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, 0.0f)
                    .build()
            );
        }
    }
}
