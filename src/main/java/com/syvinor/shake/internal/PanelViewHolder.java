/*
 * Shows an ItemGroup as a nested vertical list inside a themed, rounded card. The constructor
 * finds the inner RecyclerView and styles it from the theme loader with elevation, secondary
 * background colour and corner radius; each value falls back to zero when no theme loader is
 * available. setComponent must be called before bind. bind builds a PanelAdapter over the group's
 * items and attaches it together with the linear layout manager.
 */
package com.syvinor.shake.internal;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import kotlin.jvm.internal.Intrinsics;

public final class PanelViewHolder extends BaseViewHolder {

    public PanelViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.recyclerView = itemView.findViewById(R.id.shake_sdk_panel_recycler);
        this.layoutManager = new LinearLayoutManager(itemView.getContext());

        if (this.recyclerView != null) {
            ShakeThemeLoader themeLoader = getThemeLoader();
            this.recyclerView.setElevation(themeLoader == null ? 0.0F : themeLoader.getElevation());
        }

        if (this.recyclerView != null) {
            // A missing theme gives colour 0, which is fully transparent, and square corners.
            this.recyclerView.setBackground(createBackground());
        }
    }

    private final RecyclerView recyclerView;

    private final LinearLayoutManager layoutManager;

    private final Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        ShakeThemeLoader themeLoader = getThemeLoader();
        gradientDrawable.setColor(themeLoader == null ? 0 : themeLoader.getSecondaryBackgroundColor());
        ShakeThemeLoader themeLoader2 = getThemeLoader();
        gradientDrawable.setCornerRadius(themeLoader2 == null ? 0.0F : themeLoader2.getBorderRadius());
        return gradientDrawable;
    }

    public ItemGroup component;

    public final void setComponent(ItemGroup component) {
        Intrinsics.checkNotNullParameter(component, "<set-?>");
        this.component = component;
    }

    public final ItemGroup getComponent() {
        ItemGroup itemGroup = this.component;
        if (itemGroup != null) {
            return itemGroup;
        }
        // Reading the component before setComponent throws UninitializedPropertyAccessException
        // instead of returning null.
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        // Each bind makes a new adapter, so a holder rebound to another group never shows the
        // previous group's items.
        PanelAdapter panelAdapter = new PanelAdapter();
        panelAdapter.setItems(getComponent().getItems());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(panelAdapter);
        // With nested scrolling off, the inner list leaves scrolling to its scrolling parent.
        this.recyclerView.setNestedScrollingEnabled(false);
        // Clipping to the outline trims child views to the rounded corners of the background
        // drawable.
        this.recyclerView.setClipToOutline(true);
    }
}
