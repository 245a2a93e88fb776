package com.ejiupi2.productnew.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.landingtech.ejiupi2.R;

/**
 * Stand-in for the host's recommended-product grid cell (layout item_list_bottom_recommend_product):
 * picture, name, price and an add-to-cart button, shown only to users who may see prices.
 */
public class ItemRecommendProductViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView nameText;
    private final TextView priceText;
    private final TextView addCartText;
    private int loginType = ProductRows.LOGIN_TYPE_UNKNOWN;
    private int userState;
    private String presaleTag;
    private ProductSkuVO shownSku;
    private OnAddShopCartClickListener onAddShopCartClickListener;

    public ItemRecommendProductViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_product_image);
        nameText = (TextView) itemView.findViewById(R.id.item_product_name);
        priceText = (TextView) itemView.findViewById(R.id.item_product_price);
        addCartText = (TextView) itemView.findViewById(R.id.item_add_cart);
        addCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddShopCartClickListener != null && shownSku != null) {
                    onAddShopCartClickListener.onAddShopCartClick(v, shownSku);
                }
            }
        });
    }

    public void setLoginTypeAndUserState(int loginType, int userState) {
        this.loginType = loginType;
        this.userState = userState;
    }

    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    public void setShow(ProductSkuVO sku) {
        shownSku = sku;
        ProductRows.bind(sku, presaleTag, loginType, userState, nameText, priceText, imageView);
        ProductRows.showIf(addCartText, ProductRows.canSeePrice(loginType, userState) && sku.price > 0);
    }

    public void setOnAddShopCartClickListener(OnAddShopCartClickListener listener) {
        onAddShopCartClickListener = listener;
    }

    public interface OnAddShopCartClickListener {
        void onAddShopCartClick(View view, ProductSkuVO sku);
    }
}
