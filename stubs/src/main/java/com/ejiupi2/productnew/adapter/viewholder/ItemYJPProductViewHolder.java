package com.ejiupi2.productnew.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.landingtech.ejiupi2.R;

/** Stand-in for the host's row of a product sold by the platform (layout item_yjp_product). */
public class ItemYJPProductViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView nameText;
    private final TextView priceText;
    private final TextView selfPickText;
    private String presaleTag;
    private boolean canSelfPick;
    private int loginType = ProductRows.LOGIN_TYPE_UNKNOWN;
    private int userState;

    public ItemYJPProductViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_product_image);
        nameText = (TextView) itemView.findViewById(R.id.item_product_name);
        priceText = (TextView) itemView.findViewById(R.id.item_product_price);
        selfPickText = (TextView) itemView.findViewById(R.id.item_product_self_pick);
    }

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    public void setCanSelfPick(boolean canSelfPick) {
        this.canSelfPick = canSelfPick;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    /** Binds name, price and picture; the promotion type changes nothing in this row. */
    public void show(ProductSkuVO sku, int promotionType) {
        ProductRows.bind(sku, presaleTag, loginType, userState, nameText, priceText, imageView);
        ProductRows.showIf(selfPickText, canSelfPick);
    }
}
