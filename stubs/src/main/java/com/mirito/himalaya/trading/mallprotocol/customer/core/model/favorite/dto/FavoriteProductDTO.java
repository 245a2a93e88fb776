package com.mirito.himalaya.trading.mallprotocol.customer.core.model.favorite.dto;

/**
 * Stand-in for the host's favourite entry: a product SKU and its favourite type.
 */
public class FavoriteProductDTO {
    private String productSkuId;
    private int favoriteProductType;

    public void setProductSkuId(String productSkuId) {
        this.productSkuId = productSkuId;
    }

    public void setFavoriteProductType(int favoriteProductType) {
        this.favoriteProductType = favoriteProductType;
    }
}
