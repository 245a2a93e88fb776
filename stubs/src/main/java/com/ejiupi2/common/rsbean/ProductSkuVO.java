package com.ejiupi2.common.rsbean;

import android.content.Context;

import com.ejiupi2.common.tools.ApiConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's central product bean (one SKU of a product list). The backend fills the
 * plain fields by their Java names; the update methods derive what a row shows from them.
 */
public class ProductSkuVO implements Serializable {

    /** SKU id; also the key of the host's cart cache. */
    public String productSkuId;
    public String productName;
    public String specName;
    public String imgUrl;
    public List<String> imgsUrl;
    /** Shop (dealer) of the SKU. */
    public String companyId;
    public String companyName;
    /** ApiConstants.ProductSaleMode.model. */
    public int saleMode;
    /** ApiConstants.ProductType.type. */
    public int productType;
    /** ApiConstants.ProductState.state. */
    public int productState;
    /** ApiConstants.StockState.state. */
    public int stockState;
    public int canSellStoreCount;
    /** Sale price; 0 or less when the user may not see it. */
    public double price;
    /** Price whose digits are shown; updatePriceData takes price when the backend gives none. */
    public double productPrice;
    /** Price before the discount; shown struck out when above price. */
    public double originalPrice;
    /** Price after gathering an order (凑单); 0 when none. */
    public double gatherOrderPrice;
    public DiscountInfo discountInfo;
    /** ApiConstants.PromotionType.type of the promotion the SKU takes part in. */
    public int promotionType;
    public String promotionId;
    public String saleUnit;
    public String minUnit;
    /** Number of minUnit in one saleUnit. */
    public int saleSpecQuantity;
    /** Sold by minUnit rather than saleUnit. */
    public boolean unpackSale;
    public int minPurchaseNum;
    /** Total purchase limit; 0 or less means no limit. */
    public int buyLimitCount;
    /** Quantity the user has already bought against the limit. */
    public int boughtCount;
    public boolean presale;
    public List<String> productTags;
    public String productionDateText;
    public boolean isUseBonus;
    public boolean isUseCoupon;
    public boolean hasFollowed;
    public boolean alreadyArrivalNotice;

    /** Derived by updatePriceData: "限购N件" when a limit exists, else null. */
    public String buyLimitText;
    /** Derived by updateShow: the SKU can go into the cart. */
    public boolean showAddShopCart;
    /** Quantity in the local cart. */
    public int mCurrentNumber;
    /** Source of the cart entry: the SKU id, or a promotion id for promotion products. */
    public String sourceId;
    public String specialAreaId;
    /** Shop the cart entry belongs to (set for dealer products). */
    public String shopId;
    public int activeTypeForSale;

    public ProductSkuVO() {
    }

    /** Converts a composite (bundle) product into a row: its activity id serves as SKU and promotion id. */
    public ProductSkuVO(CompositeProductVO vo) {
        productSkuId = vo.activityId;
        promotionId = vo.activityId;
        promotionType = ApiConstants.PromotionType.组合产品.type;
        productName = vo.name;
        imgUrl = vo.imgUrl;
        price = vo.price;
        productPrice = vo.price;
        originalPrice = vo.originalPrice;
        saleUnit = vo.saleUnit;
        canSellStoreCount = vo.canSellStoreCount;
        productState = ApiConstants.ProductState.上架.state;
        stockState = vo.canSellStoreCount > 0 ? ApiConstants.StockState.有货.state : ApiConstants.StockState.缺货.state;
    }

    /** Recomputes the shown price and the purchase-limit text. */
    public void updatePriceData() {
        if (productPrice <= 0) {
            productPrice = price;
        }
        buyLimitText = buyLimitCount > 0 ? "限购" + buyLimitCount + "件" : null;
    }

    /** Recomputes whether the row offers the cart: listed, in stock and priced. */
    public void updateShow() {
        showAddShopCart = productState == ApiConstants.ProductState.上架.state
                && stockState != ApiConstants.StockState.缺货.state
                && price > 0;
    }

    /** Same rule for recommended and listed products. */
    public void updateShow(boolean isRecommendProduct, boolean unused) {
        updateShow();
    }

    public int getPromotionType() {
        return promotionType;
    }

    public String getPromotionId() {
        return promotionId;
    }

    /**
     * The original price when it is above the sale price and belongs to the asked promotion type
     * (所有类型 matches any), else 0.
     */
    public double getOriginalPrice(int promotionType) {
        if (promotionType != ApiConstants.PromotionType.所有类型.type && promotionType != this.promotionType) {
            return 0;
        }
        return originalPrice > price ? originalPrice : 0;
    }

    /** Quantity the user may still buy; Integer.MAX_VALUE when there is no limit. */
    public int getLimitCount() {
        if (buyLimitCount <= 0) {
            return Integer.MAX_VALUE;
        }
        return Math.max(0, buyLimitCount - boughtCount);
    }

    /** Price of one minUnit, e.g. "¥5.00/瓶", for SKUs whose sale unit holds several; else "". */
    public String getSaleSpecPriceText() {
        if (saleSpecQuantity <= 1 || price <= 0 || minUnit == null || minUnit.isEmpty()) {
            return "";
        }
        return String.format(Locale.US, "¥%.2f/%s", price / saleSpecQuantity, minUnit);
    }

    /** The name, led by the presale tag when the SKU is a presale product and a tag is set. */
    public CharSequence getProductNameAndTag(Context context, String presaleTag) {
        String name = productName == null ? "" : productName;
        if (presale && presaleTag != null && !presaleTag.isEmpty()) {
            return "【" + presaleTag + "】" + name;
        }
        return name;
    }

    /** Tag texts of the SKU, never null. */
    public List<String> getProductTagItems() {
        return productTags == null ? new ArrayList<String>() : productTags;
    }

    /** The arrival-notice button shows for a listed SKU that is out of stock. */
    public boolean showNotifyBtn(Context context) {
        return productState == ApiConstants.ProductState.上架.state
                && stockState == ApiConstants.StockState.缺货.state;
    }

    public boolean isPresaleProduct() {
        return presale;
    }

    /** Cart-cache source key: sourceId when set, else the SKU id, else "". */
    public String getLocalSourceIdInfo() {
        if (sourceId != null && !sourceId.isEmpty()) {
            return sourceId;
        }
        return productSkuId == null ? "" : productSkuId;
    }

    public ShopVO getShopVO() {
        return new ShopVO(companyId, companyName);
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /** The bonus/coupon tag text of the given SKU ("可用红包", "可用券" or both), or null when neither. */
    public String setProductTagVO(ProductSkuVO sku) {
        if (sku.isUseBonus && sku.isUseCoupon) {
            return "可用红包 可用券";
        }
        if (sku.isUseBonus) {
            return "可用红包";
        }
        return sku.isUseCoupon ? "可用券" : null;
    }

    public void setActiveTypeForSale(int activeTypeForSale) {
        this.activeTypeForSale = activeTypeForSale;
    }
}
