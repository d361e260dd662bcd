/*
 * Shows the home logo row from a HomeLogoItem set through setComponent. bind makes the whole row
 * run the item's onPressed and loads its image and text resources into the logo views. The
 * component must be set before bind runs.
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

public final class ShakeLogoViewHolder extends BaseViewHolder {

    public ShakeLogoViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
    }

    public final void setComponent(HomeLogoItem homeLogoItem) {
        Intrinsics.checkNotNullParameter(homeLogoItem, "<set-?>");
        this.component = homeLogoItem;
    }

    /**
     * Null until setComponent runs; getComponent throws UninitializedPropertyAccessException if it
     * is read before then.
     */
    public HomeLogoItem component;

    public final HomeLogoItem getComponent() {
        HomeLogoItem homeLogoItem = this.component;
        if (homeLogoItem != null) {
            return homeLogoItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        // The handler reads the component at click time, so it follows whichever item was bound
        // last.
        final class ItemClickHandler extends Lambda<Unit> implements Function1<View, Unit> {

            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                ShakeLogoViewHolder.this.getComponent().getOnPressed().invoke();
            }

            @Override
            public Unit invoke(View view) {
                onClick(view);
                return Unit.INSTANCE;
            }

            ItemClickHandler() {
                super(1);
            }
        }

        ViewUtils.setOnClick(itemView, new ItemClickHandler());

        // Unlike the network row, the views are looked up on every bind instead of once in the
        // constructor.
        ImageView logoImage = itemView.findViewById(R.id.shake_sdk_image_logo);
        TextView logoText = itemView.findViewById(R.id.shake_sdk_text_logo);

        logoImage.setImageResource(getComponent().getImageRes());
        // Context.getText returns a CharSequence, so any styling in the string resource is kept.
        logoText.setText(itemView.getContext().getText(getComponent().getTextRes()));

    }
}
