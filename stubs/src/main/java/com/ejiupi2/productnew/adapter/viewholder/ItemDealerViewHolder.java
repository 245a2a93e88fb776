package com.ejiupi2.productnew.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.landingtech.ejiupi2.R;

/** Stand-in for the host's row of a dealer's product, with the dealer's name (layout item_dealer_product). */
public class ItemDealerViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView nameText;
    private final TextView priceText;
    private final TextView shopText;
    private final TextView selfPickText;
    private String presaleTag;
    private boolean canSelfPick;
    private int userState;

    public ItemDealerViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_product_image);
        nameText = (TextView) itemView.findViewById(R.id.item_product_name);
        priceText = (TextView) itemView.findViewById(R.id.item_product_price);
        shopText = (TextView) itemView.findViewById(R.id.item_product_shop);
        selfPickText = (TextView) itemView.findViewById(R.id.item_product_self_pick);
    }

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    public void setCanSelfPick(boolean canSelfPick) {
        this.canSelfPick = canSelfPick;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public void show(ProductSkuVO sku) {
        ProductRows.bind(sku, presaleTag, ProductRows.LOGIN_TYPE_UNKNOWN, userState, nameText, priceText, imageView);
        shopText.setText(sku.companyName);
        ProductRows.showIf(shopText, sku.companyName != null && !sku.companyName.isEmpty());
        ProductRows.showIf(selfPickText, canSelfPick);
    }
}
