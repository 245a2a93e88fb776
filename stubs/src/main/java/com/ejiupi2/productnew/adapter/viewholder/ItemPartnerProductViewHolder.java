package com.ejiupi2.productnew.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.landingtech.ejiupi2.R;

/** Stand-in for the host's row of a partner (合作) product (layout item_partner_product). */
public class ItemPartnerProductViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView nameText;
    private final TextView priceText;
    private int loginType = ProductRows.LOGIN_TYPE_UNKNOWN;
    private int userState;

    public ItemPartnerProductViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_product_image);
        nameText = (TextView) itemView.findViewById(R.id.item_product_name);
        priceText = (TextView) itemView.findViewById(R.id.item_product_price);
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public void show(ProductSkuVO sku) {
        ProductRows.bind(sku, null, loginType, userState, nameText, priceText, imageView);
    }
}
