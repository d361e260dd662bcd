/*
 * Shows one network request row. The constructor looks up the content and status-code TextViews
 * once. setComponent must supply a NetworkRequestItem before bind runs. bind installs a click
 * handler that runs the item's onPressed, then fills both texts, gives them the item's colour and
 * sets the status-code size in sp.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.utils.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkTrafficViewHolder extends BaseViewHolder {

    private final Context context;
    private final TextView contentView;
    private final TextView statusCodeView;

    public NetworkTrafficViewHolder(View itemView, Context context) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Each checkNotNullExpressionValue throws if the layout has no view with that id, so a
        // mismatched layout fails when the holder is created.
        View view = itemView.findViewById(R.id.shake_sdk_network_traffic_content);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.shake_sdk_network_traffic_content)");
        this.contentView = (TextView) view;
        view = itemView.findViewById(R.id.shake_sdk_network_traffic_status_code);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.shake_sdk_network_traffic_status_code)");
        this.statusCodeView = (TextView) view;
    }

    public final void setComponent(NetworkRequestItem item) {
        Intrinsics.checkNotNullParameter(item, "<set-?>");
        this.component = item;
    }

    /**
     * Stays null until setComponent runs; reading it through getComponent before then throws
     * UninitializedPropertyAccessException.
     */
    public NetworkRequestItem component;

    public final NetworkRequestItem getComponent() {
        NetworkRequestItem item = this.component;
        if (item != null) {
            return item;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("component");
            // The previous call always throws, so this line only satisfies Java's rule that the
            // method must return or throw.
            throw null;
        }
    }

    @Override
    public void bind() {
        // A new handler is made on each bind, and it reads the component when clicked. A holder
        // rebound to another item therefore calls the newer item's onPressed.
        class ItemClickHandler extends Lambda<Unit> implements Function1<View, Unit> {

            public final void onClick(View clicked) {
                Intrinsics.checkNotNullParameter(clicked, "it");
                NetworkTrafficViewHolder.this.getComponent().getOnPressed().invoke();
            }

            @Override
            public Unit invoke(View clicked) {
                this.onClick(clicked);
                return Unit.INSTANCE;
            }

            ItemClickHandler() {
                // The 1 is the function's arity: it takes one View.
                super(1);
            }
        }

        ViewUtils.setOnClick(this.itemView, new ItemClickHandler());
        this.contentView.setText(this.getComponent().getTitle());
        this.statusCodeView.setText(this.getComponent().getStatusCode());
        // Both texts get the same colour, resolved from the item's colour resource with the
        // holder's context.
        this.contentView.setTextColor(ContextCompat.getColor(this.context, this.getComponent().getColorRes()));
        this.statusCodeView.setTextColor(ContextCompat.getColor(this.context, this.getComponent().getColorRes()));
        // The item's size is taken as scaled pixels, so it follows the user's font-size setting.
        this.statusCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getComponent().getTextSize());
    }
}
