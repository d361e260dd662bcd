package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.shake.R;

/**
 * Logo row in the home list. Image and text come from the component's resource ids, and a tap
 * calls its onPressed.
 */
public final class ShakeLogoViewHolder extends BaseViewHolder {

    public ShakeLogoViewHolder(View view) {
        super(view);
        uf.j_2.f(view, "itemView");
    }

    public final void setComponent(HomeLogoItem homeLogoItem) {
        uf.j_2.f(homeLogoItem, "<set-?>");
        this.component = homeLogoItem;
    }

    public HomeLogoItem component;

    /**
     * Throws if bind() runs before setComponent().
     */
    public final HomeLogoItem getComponent() {
        HomeLogoItem homeLogoItem = this.component;
        if (homeLogoItem != null) {
            return homeLogoItem;
        }
        uf.j_2.t("component");
        throw null;
    }

    @Override
    public void bind() {
        View itemView2 = itemView;
        uf.j_2.e(itemView2, "itemView");
        // Reads the component at tap time, so a later setComponent() changes what a tap does
        // without rebinding the click.
        final class ItemClickHandler extends uf.l_2 implements tf.l_2 {

            public final void onClick(View view) {
                uf.j_2.f(view, "it");
                ShakeLogoViewHolder.this.getComponent().getOnPressed().invoke();
            }

            @Override
            public Object b(Object obj) {
                onClick((View) obj);
                return if_.c0_2.a;
            }

            ItemClickHandler() {
                super(1);
            }
        }

        com.syvinor.shake.internal.utils.ViewUtils.setOnClick(itemView2, new ItemClickHandler());

        ImageView logoImage = itemView.findViewById(R.id.shake_sdk_image_logo);
        TextView logoText = itemView.findViewById(R.id.shake_sdk_text_logo);

        logoImage.setImageResource(getComponent().getImageRes());
        logoText.setText(itemView.getContext().getText(getComponent().getTextRes()));

    }
}
