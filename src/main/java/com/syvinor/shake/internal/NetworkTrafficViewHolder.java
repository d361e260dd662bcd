package com.syvinor.shake.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.utils.ViewUtils;

/**
 * Row showing a request title and status code, both coloured by the component's priority.
 */
public final class NetworkTrafficViewHolder extends BaseViewHolder {

    private final Context context;
    private final TextView contentView;
    private final TextView statusCodeView;

    /**
     * Both views are looked up once here, so the layout must contain both ids.
     */
    public NetworkTrafficViewHolder(View itemView, Context context) {
        super(itemView);
        uf.j_2.f(itemView, "itemView");
        uf.j_2.f(context, "context");
        this.context = context;
        View view = itemView.findViewById(R.id.shake_sdk_network_traffic_content);
        uf.j_2.e(view, "itemView.findViewById(R.id.shake_sdk_network_traffic_content)");
        this.contentView = (TextView) view;
        view = itemView.findViewById(R.id.shake_sdk_network_traffic_status_code);
        uf.j_2.e(view, "itemView.findViewById(R.id.shake_sdk_network_traffic_status_code)");
        this.statusCodeView = (TextView) view;
    }

    public final void setComponent(NetworkRequestItem item) {
        uf.j_2.f(item, "<set-?>");
        this.component = item;
    }

    public NetworkRequestItem component;

    /**
     * Throws if bind() runs before setComponent().
     */
    public final NetworkRequestItem getComponent() {
        NetworkRequestItem item = this.component;
        if (item != null) {
            return item;
        } else {
            uf.j_2.t("component");
            throw null;
        }
    }

    @Override
    public void bind() {
        View view = this.itemView;
        uf.j_2.e(view, "itemView");
        class ItemClickHandler extends uf.l_2 implements tf.l_2 {

            public final void onClick(View clicked) {
                uf.j_2.f(clicked, "it");
                NetworkTrafficViewHolder.this.getComponent().getOnPressed().invoke();
            }

            @Override
            public Object b(Object obj) {
                this.onClick((View) obj);
                return if_.c0_2.a;
            }

            ItemClickHandler() {
                super(1);
            }
        }

        ViewUtils.setOnClick(view, new ItemClickHandler());
        this.contentView.setText(this.getComponent().getTitle());
        this.statusCodeView.setText(this.getComponent().getStatusCode());
        this.contentView.setTextColor(ContextCompat.getColor(this.context, this.getComponent().getColorRes()));
        this.statusCodeView.setTextColor(ContextCompat.getColor(this.context, this.getComponent().getColorRes()));
        this.statusCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getComponent().getTextSize());
    }
}
