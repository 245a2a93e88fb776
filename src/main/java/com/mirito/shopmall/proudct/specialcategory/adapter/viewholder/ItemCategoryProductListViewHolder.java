/*
 * Binds one product SKU to a category list row and runs the follow, unfollow and arrival-notice
 * requests for that row. The constructor looks up every child view once. It also reads the login
 * type, the user audit state and the hint texts from SPStorage a single time, and later binds
 * reuse those values. bind sets up the price, tags, coupon and red-bag labels, the quantity picker
 * and the button visibilities through the private update helpers. bind reads addActionHidden, so
 * setAddActionHidden has to be called before bind to affect that row. The three request methods
 * show a progress dialog by casting context to BaseActivity, so the row's view must be inflated
 * with a BaseActivity context or the cast throws ClassCastException.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.callback.ModelCallback;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.DiscountInfo;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.common.widgets.BatchNumberView;
import com.ejiupi2.common.widgets.FlowLayout;
import com.ejiupi2.common.widgets.ProductImageLayout;
import com.ejiupi2.common.widgets.toast.ProductNotifyToast;
import com.ejiupi2.commonbusiness.common.bean.resp.BatchSettingVO;
import com.ejiupi2.commonbusiness.common.bean.resp.ProductDisplayVO;
import com.ejiupi2.main.presenter.GetSettingValuePresenter;
import com.ejiupi2.person.activity.request.RQDatasBase;
import com.ejiupi2.productnew.adapter.viewholder.BaseViewHolder;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.himalaya.trading.mallprotocol.customer.core.model.favorite.dto.FavoriteProductDTO;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.analyze.AnalyzeAreaTools;
import com.lantarix.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 品类相关列表的 ViewHolder
 *
 */
public class ItemCategoryProductListViewHolder extends
        BaseViewHolder {

    private TextView storeNotifyText; //到货通知
    private BatchNumberView batchNumberView; //选择数量控件
    private TextView applyProductText;
    private FlowLayout productTags; //标签
    private TextView addAction; //关注
    private ProductImageLayout productImage;//图片
    private TextView productName; //商品标题
    private TextView specName; //商品规格
    private TextView shopName;//商品店铺
    private TextView productTime; //保质期
    private TextView can_use_coupons;//可用优惠券
    private TextView can_use_red_bag;//可用红包
    private TextView buyLimit;//限购
    private TextView tv_price_header;//售卖价格头
    private TextView tv_price_last;  //售价小数部分
    private TextView tv_price_int;   //售价整数部分
    private TextView tv_original_price;
    private ImageView iv_gather_icon; //凑单活动图标
    private TextView tvSaleSpecPriceText; //规格单价
    private View line_red_and_coupons;
    private View inStoreView;//入驻商家
    /**
     * Read only in the constructor, so updatePrice and the follow-button logic do not see a login
     * change made after this holder was created; the quantity-picker check in bind reads SPStorage
     * again instead.
     */
    private int loginType; //登录状态
    /**
     * Also read once at construction; updatePrice compares it with 启用 to decide whether to show
     * the rejected-price hint.
     */
    private int userAuditState; //用户审核状态
    /**
     * Passed to getProductNameAndTag; it stays null when the settings map is missing or has no
     * such entry.
     */
    private String presaleTag;

    private View bonusAndCouponView; //红包和优惠券 背景
    private Context context;
    /**
     * Defaults to false; bind reads it only in the 合作 branch and the positive-stock branch of the
     * follow-button logic.
     */
    private boolean addActionHidden; //关注按钮是否隐藏

    /**
     * Comes from settings in the constructor, with a built-in fallback text when the setting is
     * absent or empty; rejectedPriceHint below is filled the same way.
     */
    private String unloggedPriceHint; //未登录价格提示
    private String rejectedPriceHint; //审核拒绝价格提示

    public ItemCategoryProductListViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        productImage = (ProductImageLayout) (itemView.findViewById(R.id.productImage));
        storeNotifyText = (TextView) (itemView.findViewById(R.id.tv_has_store_notify));
        applyProductText = (TextView) itemView.findViewById(R.id.apply_product);
        productName = (TextView) (itemView.findViewById(R.id.tvProductName));
        specName = (TextView) (itemView.findViewById(R.id.tvSpecName));
        batchNumberView = (BatchNumberView) (itemView.findViewById(R.id.view_number_batch));
        productTags = (FlowLayout) itemView.findViewById(R.id.productTags);
        inStoreView = itemView.findViewById(R.id.inStoreView);
        shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
        addAction = (TextView) itemView.findViewById(R.id.add_action);
        productTime = (TextView) itemView.findViewById(R.id.tv_product_time);
        bonusAndCouponView =  itemView.findViewById(R.id.bonusAndCouponView);
        can_use_coupons = (TextView) itemView.findViewById(R.id.can_use_coupons);
        can_use_red_bag = (TextView) itemView.findViewById(R.id.can_use_red_bag);
        line_red_and_coupons = itemView.findViewById(R.id.line_red_and_coupons);
        buyLimit = (TextView) itemView.findViewById(R.id.buyLimit);
        iv_gather_icon = (ImageView) itemView.findViewById(R.id.iv_gather_icon);//凑单活动
        tv_price_header = (TextView) itemView.findViewById(R.id.tv_price_header);//售卖价格头
        tv_price_int = (TextView) itemView.findViewById(R.id.tv_price);//售卖价格
        tv_price_last = (TextView) itemView.findViewById(R.id.tv_price_sterm);//售卖价格

        tv_original_price = (TextView) itemView.findViewById(R.id.tv_original_price);//商品原价，用作删除线
        tvSaleSpecPriceText = (TextView) itemView.findViewById(R.id.tvSaleSpecPriceText);
        //商品原价加删除线
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        //登录状态(游客/未登录/已登录)
        loginType = SPStorage.getLoginType(context);

        userAuditState = SPStorage.getUserState();

        //获取settings
        Map<String, String> mapSettings = SPStorage.getValueSettings(context);
        // A null settings map leaves all three strings null; the empty checks below then supply
        // defaults for the two hints, while presaleTag stays null.
        if (mapSettings != null) {
            presaleTag = mapSettings.get(GetSettingValuePresenter.SettingValues.预售产品标签.value);
            unloggedPriceHint = mapSettings.get(GetSettingValuePresenter.SettingValues.未登录查看价格描述.value);
            rejectedPriceHint = mapSettings.get(GetSettingValuePresenter.SettingValues.审核拒绝查看价格描述.value);
        }

        //未登录查看价格描述默认值
        if (StringUtil.isEmpty(unloggedPriceHint))
            unloggedPriceHint = "登录后可查看价格，立即登录";

        //审核拒绝查看价格描述默认值
        if (StringUtil.isEmpty(rejectedPriceHint))
            rejectedPriceHint = "审核通过后可查看价格";
    }

    /**
     * A label is shown when its SKU flag and the matching display setting agree: the flag is true
     * and the "available" setting is on, or the flag is false and the "unavailable" setting is on.
     * Example: isUseBonus=false with displayUnAvailableBonus=true shows a gray 不可用红包 label.
     */
    private void updateBonusAndCoupon(ProductSkuVO sku) {
        if (sku.saleMode == ApiConstants.ProductSaleMode.合作.model) { //合作状态下无红包
            setBonusCouponVisibility(false, false);
            return;
        }
        // When the app setting or its productDisplay is missing, the whole strip is hidden.
        BatchSettingVO batchSettingVO = SPStorage.getAppSetting(context);
        if (batchSettingVO != null && batchSettingVO.productDisplay != null) {
            ProductDisplayVO productDisplay = batchSettingVO.productDisplay;
            boolean showBonus = (sku.isUseBonus && productDisplay.displayAvailableBonus) || (!sku.isUseBonus && productDisplay.displayUnAvailableBonus);
            boolean showCoupon = (sku.isUseCoupon && productDisplay.displayUseCoupon) || (!sku.isUseCoupon && productDisplay.displayNotUseCoupon);
            setBonusCouponVisibility(showBonus, showCoupon);

            //补充 红包 & 优惠券 的文案 可用 不可用
            this.can_use_red_bag.setTextColor(ContextCompat.getColor(context,
                    sku.isUseBonus ? R.color.black_v2 : R.color.textgray5_v2));
            // The text and color follow only the SKU flag; whether each label is visible was
            // already decided above.
            can_use_red_bag.setText(sku.isUseBonus ? "可用红包" : "不可用红包");
            this.can_use_coupons.setTextColor(ContextCompat.getColor(context,
                    sku.isUseCoupon ? R.color.black_v2 : R.color.textgray5_v2));
            can_use_coupons.setText(sku.isUseCoupon ? "可用券" : "不可用券");
        } else {
            setBonusCouponVisibility(false, false);
        }

    }

    /**
     * The container shows if either label shows, and the divider only when both do, so a lone
     * label never has a separator. Example: (true, false) shows the container and the red-bag
     * label and hides the divider and the coupon label.
     */
    private void setBonusCouponVisibility(boolean showRedBag, boolean showCoupon) {
        boolean show = showRedBag || showCoupon;
        bonusAndCouponView.setVisibility(show ? View.VISIBLE : View.GONE);
        this.can_use_red_bag.setVisibility(showRedBag ? View.VISIBLE : View.GONE);
        line_red_and_coupons.setVisibility(showRedBag && showCoupon ? View.VISIBLE : View.GONE);
        this.can_use_coupons.setVisibility(showCoupon ? View.VISIBLE : View.GONE);
    }

    /**
     * Every call sets the visibility of each conditional view on both branches, so nothing from an
     * earlier SKU bound to this holder carries over. hideShopSigned hides the merchant strip
     * regardless of sale mode.
     */
    public void bind(ProductSkuVO sku, boolean hideShopSigned) {
        //图片显示
        this.productImage.setShow(sku, true, true);

        //商品保质期
        productTime.setText(sku.productionDateText);
        productTime.setVisibility(!StringUtil.isEmpty(sku.productionDateText) ? View.VISIBLE :
                View.GONE);

        //商品标签
        List tags = sku.getProductTagItems();
        // The list is still passed to the flow layout when it is empty, so earlier tags are
        // replaced rather than left in place; getProductTagItems must not return null.
        productTags.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
        productTags.setFlowLayoutTags(tags);

        //关注
        this.addAction.setText(sku.hasFollowed ? "已关注" : "+关注");

        //凑单图标控制
        updateGatherIcon(sku);

        //入驻商控制
        updateInStoreView(sku, hideShopSigned);

        //价格
        updatePrice(sku.getPromotionType(), sku);
        // The per-spec unit price line is shown only when the SKU supplies non-empty text.
        final String saleSpecPriceText = sku.getSaleSpecPriceText();
        if (StringUtil.isEmpty(saleSpecPriceText)) {
            this.tvSaleSpecPriceText.setVisibility(View.GONE);
        } else {
            this.tvSaleSpecPriceText.setVisibility(View.VISIBLE);
            this.tvSaleSpecPriceText.setText(saleSpecPriceText);
        }

        //商品名称
        productName.setText(sku.getProductNameAndTag(context, presaleTag));
        //规格单位
        if (sku.productType == ApiConstants.ProductType.组合商品.type) {
            // 组合商品 products hide the spec line, although its text is still set below.
            specName.setVisibility(View.GONE);
        } else {
            specName.setVisibility(View.VISIBLE);
        }
        specName.setText(sku.specName);

        //红包优惠券
        updateBonusAndCoupon(sku);
        //限购
        this.buyLimit.setText(sku.buyLimitText);
        this.buyLimit.setVisibility(StringUtil.isEmpty(sku.buyLimitText) ? View.GONE : View.VISIBLE);
        //数量选择
        int visible = isUnavailable(sku) ? View.GONE : View.VISIBLE;
        // The picker is hidden when isUnavailable is true or when the current login type is 游客;
        // this check reads SPStorage again rather than the cached field.
        if (SPStorage.getLoginType(context) == ApiConstants.LoginType.游客.loginType) {//未登录:(游客)
            visible = View.GONE;
        }
        this.batchNumberView.setVisibility(visible);

        // Both branches set the minus and plus icons, so a presale style (_2) and a normal style
        // (_1) never mix on a reused row.
        if (sku.isPresaleProduct()) {
            batchNumberView.iv_batch_number_minus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_product_list_minus_2));
            batchNumberView.iv_batch_number_plus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_product_list_plus_2));
        } else {
            batchNumberView.iv_batch_number_minus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_product_list_minus_1));
            batchNumberView.iv_batch_number_plus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_product_list_plus_1));
        }
        //到货通知可见性及文案
        this.storeNotifyText.setText(sku.alreadyArrivalNotice ? "已订阅" : "到货通知");
        // This visibility is not final: the follow-button block below hides this text again for
        // 组合产品 and 合作 SKUs.
        this.storeNotifyText.setVisibility(sku.showNotifyBtn(context) ? View.VISIBLE : View.GONE);

        //联系经销商
        if (sku.productState == ApiConstants.ProductState.上架.state) {
            // Together with the outer check, the apply text shows only when the product is 上架, is
            // not 缺货, has price <= 0 under the 经销商 sale mode, and the user is neither 未登录 nor 游客;
            // every other path hides it.
            if (sku.stockState != ApiConstants.StockState.缺货.state) {
                if (sku.price <= 0 && sku.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                    // mContext is not declared in this class, so it comes from BaseViewHolder;
                    // this check does not use the cached loginType.
                    int loginTypeForContactDistributor = SPStorage.getLoginType(mContext);
                    if (loginTypeForContactDistributor != ApiConstants.LoginType.未登录.loginType &&
                            loginTypeForContactDistributor != ApiConstants.LoginType.游客.loginType) {
                        applyProductText.setVisibility(View.VISIBLE);
                    } else {
                        applyProductText.setVisibility(View.GONE);
                    }
                } else {
                    applyProductText.setVisibility(View.GONE);
                }
            } else {
                applyProductText.setVisibility(View.GONE);
            }
        } else {
            applyProductText.setVisibility(View.GONE);
        }

        //是否显示关注按钮（组合产品不显示）
        if (this.loginType == ApiConstants.LoginType.游客.loginType) {//游客
            addAction.setVisibility(View.GONE);
        } else {
            // 组合产品 is tested before sale mode, so a combined product under 合作 still has both
            // buttons hidden. Only these first two branches hide the arrival-notice text;
            // otherwise the earlier showNotifyBtn result stands.
            if (sku.getPromotionType() == ApiConstants.PromotionType.组合产品.type) { //产品促销类型为 组合产品
                storeNotifyText.setVisibility(View.GONE);
                addAction.setVisibility(View.GONE);
            } else if (sku.saleMode == ApiConstants.ProductSaleMode.合作.model) { //合作
                storeNotifyText.setVisibility(View.GONE);
                addAction.setVisibility(addActionHidden ? View.GONE : View.VISIBLE);
            } else {
                //非合作状态 判断区域可售库存
                if (sku.canSellStoreCount > 0) { //是 可售库存大于0
                    // Outside 合作, the follow button is offered only when the region's sellable
                    // stock is positive and the caller has not hidden it.
                    addAction.setVisibility(addActionHidden ? View.GONE : View.VISIBLE);
                } else {
                    addAction.setVisibility(View.GONE);
                }
            }
        }
        //设置数量单位
        this.batchNumberView.setNumberUnit(sku.unpackSale ? sku.minUnit : sku.saleUnit);
        //设置最小数量
        int minNumber = 1;
        int maxNumber;
        int breakUpQuantity = 1;

        // For unpacked sale the unit shown is minUnit, and saleSpecQuantity is passed as the
        // break-up quantity, for example 12; otherwise the break-up quantity is 1.
        if (sku.unpackSale)
            breakUpQuantity = sku.saleSpecQuantity;
        this.batchNumberView.setBreakUpQuantity(breakUpQuantity);

        // A minPurchaseNum of 1 or less keeps the minimum at 1.
        if (sku.minPurchaseNum > 1) {
            minNumber = sku.minPurchaseNum;
        }

        //最大数量（取用户剩余限购数量与可售库存的较小值）
        int limitnum = sku.getLimitCount();
        // 合作 ignores stock and starts from 10000; the smaller of that start and getLimitCount
        // wins. Example: stock 50 and a limit of 20 give a maximum of 20; 合作 with a limit of 30
        // gives 30.
        if (sku.saleMode == ApiConstants.ProductSaleMode.合作.model) {
            maxNumber = 10000;
        } else {
            maxNumber = sku.canSellStoreCount;
        }
        maxNumber = maxNumber > limitnum ? limitnum : maxNumber;

        this.batchNumberView.setMinNumber(minNumber);
        this.batchNumberView.setMaxNumber(maxNumber);
        // The stored count is applied last, after the bounds are set on the view.
        this.batchNumberView.setCurrentNumber(sku.mCurrentNumber, false);
    }

    //凑单图标控制
    private void updateGatherIcon(ProductSkuVO sku) {
        // The icon is made visible first and then hidden unless discountInfo exists with
        // attendPromotionType equal to 凑单活动. bind calls this before updatePrice, so
        // updatePriceWithPromotion can still hide the icon when no price is displayed.
        DiscountInfo discountInfo = sku.discountInfo;

        iv_gather_icon.setVisibility(View.VISIBLE);
        if (discountInfo != null) {
            if (discountInfo.attendPromotionType == ApiConstants.PromotionType.凑单活动.type) { //凑单活动
                iv_gather_icon.setImageResource(R.drawable.ic_gather_icon);
            } else {
                iv_gather_icon.setVisibility(View.GONE);
            }
        } else {
            iv_gather_icon.setVisibility(View.GONE);
        }
    }

    //入驻商控制
    private void updateInStoreView(ProductSkuVO sku, boolean hideShopSigned) {
        // The merchant strip shows only for the 经销商 sale mode when the caller does not ask to hide
        // it, and companyName is written only in that case.
        if (hideShopSigned || ApiConstants.ProductSaleMode.经销商.model != sku.saleMode) {
            inStoreView.setVisibility(View.GONE);
        } else {
            inStoreView.setVisibility(View.VISIBLE);
            shopName.setText(sku.companyName);
        }
    }

    //价格大于0时，显示售价及原价
    private void updatePriceWithPromotion(int promotionType, ProductSkuVO sku) {
        //产品的价格有两种，1、产品正常的价格  2、产品凑单后的价格
        boolean showGatherPrice = sku.gatherOrderPrice > 0 && promotionType == ApiConstants.PromotionType.凑单活动.type;

        // Clears any hint text left in the header by showPriceHint from an earlier bind.
        tv_price_header.setText("");
        // This is gatherOrderPrice when it is positive and the promotion is 凑单活动, otherwise
        // sku.price. It is used only in the strike-through decision below; the digits shown come
        // from productPrice.
        double price = showGatherPrice ? sku.gatherOrderPrice : sku.price;
        // The parse splits productPrice into an integer part and a trailing part (3 is passed as
        // is). When it reports gone, both parts are blanked and the gather icon is hidden as well.
        Tools.DisplayPrice displayPrice = Tools.DisplayPrice.parse(sku.productPrice, 3);
        if (!displayPrice.isGone()) {
            tv_price_int.setText(displayPrice.priceIntStr);
            tv_price_last.setText(displayPrice.priceLastStr);
        } else {
            tv_price_int.setText("");
            tv_price_last.setText("");
            iv_gather_icon.setVisibility(View.GONE);
        }

        // The original price is shown only when it is positive, higher than the chosen price, and
        // a price is actually displayed. Example: an original of 12.5 against a price of 10 shows
        // a struck-through currency symbol plus the formatted 12.5; an original of 10 against a
        // gather price of 10 hides it.
        double originalPrice = sku.getOriginalPrice(ApiConstants.PromotionType.所有类型.type);
        //商品原价
        this.tv_original_price.setVisibility(
                originalPrice > 0 && originalPrice > price && !displayPrice.isGone() ? View.VISIBLE : View.GONE);
        String text = StringUtil.getCurrencySymbol() + Tools.formatDouble(originalPrice);
        tv_original_price.setText(text);
    }

    /**
     * This is the fallback for a price <= 0 when the user is neither 游客 nor unapproved. It has no
     * original-price line, and the parsed parts are written without the isGone check used in the
     * promotion path.
     */
    private void updatePlainPrice(ProductSkuVO sku) {
        tv_price_header.setText("");
        tv_original_price.setVisibility(View.GONE);

        Tools.DisplayPrice displayPrice = Tools.DisplayPrice.parse(sku.productPrice, 3);
        tv_price_int.setText(displayPrice.priceIntStr);
        tv_price_last.setText(displayPrice.priceLastStr);
    }

    /**
     * The hint goes into the header view; the digits and their content descriptions are blanked
     * and the original price is hidden. The color set here is overwritten by setPriceColor at the
     * end of updatePrice.
     */
    private void showPriceHint(String hint) {
        tv_price_header.setTextColor(0xFFD91F2F);
        tv_price_header.setText(hint);
        tv_price_header.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_price_int.setText("");
        tv_price_last.setText("");
        tv_original_price.setVisibility(View.GONE);
        tv_price_int.setContentDescription("");
        tv_price_last.setContentDescription("");
    }

    /**
     * updatePrice calls this last, so it sets the header color even when the header holds a hint:
     * 0xFFD91F2F when showAddShopCart is true, otherwise 0xFF666666.
     */
    private void setPriceColor(boolean showAddShopCart) {
        int defaultColor = 0xFF666666;
        int color = showAddShopCart ? 0xFFD91F2F : defaultColor;
        tv_price_header.setTextColor(color);
        tv_price_int.setTextColor(color);
        tv_price_last.setTextColor(color);
    }

    /**
     * 价格展示规则：
     * 1.价格大于0：显示售价及原价
     * 2.游客：显示未登录价格提示
     * 3.用户未启用：显示审核拒绝价格提示
     * 4.其他：直接显示价格
     *
     * @param promotionType
     * @param sku
     */
    private void updatePrice(int promotionType, ProductSkuVO sku) {
        // The branches are tried in order, so a positive price is shown even to a 游客. Once the
        // first branch fails, the repeated price <= 0 tests are always true.
        if (sku.price > 0) {
            updatePriceWithPromotion(promotionType, sku);
        } else if (loginType == ApiConstants.LoginType.游客.loginType && sku.price <= 0) {
            showPriceHint(unloggedPriceHint);
        } else if (userAuditState != ApiConstants.UserAuditState.启用.state && sku.price <= 0) {
            showPriceHint(rejectedPriceHint);
        } else {
            updatePlainPrice(sku);
        }

        setPriceColor(sku.showAddShopCart);
    }

    public void setAddActionHidden(boolean addActionHidden) {
        this.addActionHidden = addActionHidden;
    }

    /**
     * A price of exactly zero, 下架 or 缺货 makes the SKU unavailable. Otherwise 合作 counts as
     * available regardless of stock, and other modes need canSellStoreCount > 0. Example: price 5,
     * 经销商, stock 0 gives unavailable. A negative price is not caught by the first test.
     */
    private boolean isUnavailable(ProductSkuVO sku) {
        if (sku.price == 0
                || sku.productState == ApiConstants.ProductState.下架.state
                || sku.stockState == ApiConstants.StockState.缺货.state) {
            return true;
        }

        //合作 不校验库存
        if (sku.saleMode == ApiConstants.ProductSaleMode.合作.model)
            return false;

        return sku.canSellStoreCount <= 0;
    }

    /**
     * 到货通知
     *
     * @param productSkuId
     * @param arrivalNoticeTextView
     */
    public void subscribeArrival(final String productSkuId, final TextView arrivalNoticeTextView) {
        // Posts the SKU id to the 新增到货通知 endpoint; the before and after callbacks open and close
        // the progress dialog on the BaseActivity.
        RequestParams rq = new RequestParams(context, productSkuId);
        String url = ApiUrls.新增到货通知.getUrl(context);
        ApiUtils.post(context, url, rq, new ModelCallback() {

            @Override
            protected Class<?> getModleClass() {
                return RSBase.class;
            }

            @Override
            public void before(Request request) {
                ((BaseActivity) context).setProgersssDialogVisible(true);
            }

            @Override
            public void after() {
                ((BaseActivity) context).setProgersssDialogVisible(false);
            }

            // Network loss and exceptions produce no message; this callback and onSericeExp below
            // are empty.
            @Override
            public void onNetworknotvalide() {

            }

            @Override
            public void onSericeErr(RSBase respBase) {
                // A server error shows a toast only when the response has a non-empty desc.
                if (respBase != null && !StringUtil.isEmpty(respBase.desc)) {
                    ToastUtils.show(context, respBase.desc);
                }
            }

            @Override
            public void onSericeExp(Exception ee) {

            }

            @Override
            public void onSuccess(RSBase mRspObject) {
                // A null view suppresses both the success handling and the failure toast. On
                // success only the given view's text changes; the SKU's alreadyArrivalNotice is
                // not updated here, so the next bind shows 到货通知 again unless the data has been
                // refreshed.
                if (null != arrivalNoticeTextView) {
                    if (mRspObject.success) {
                        arrivalNoticeTextView.setText("已订阅");
                        ProductNotifyToast.makeText(context, 0).show();
                    } else
                        ToastUtils.show(context, "订阅该商品到货通知失败!");
                }
            }
        });
    }

    /**
     * 取消关注
     *
     * @param skuVO
     * @param actionView
     */
    public void cancelFavorite(final ProductSkuVO skuVO, final TextView actionView) {
        // Sends a list holding only this productSkuId to 删除商品收藏新.
        RQDatasBase rq = new RQDatasBase(context);
        List list = new ArrayList();
        list.add(skuVO.productSkuId);
        rq.datas = list;
        String url = ApiUrls.删除商品收藏新.getUrl(context);
        ApiUtils.post(context, url, rq, new ModelCallback() {

            @Override
            protected Class<?> getModleClass() {
                return RSBase.class;
            }

            @Override
            public void before(Request request) {
                ((BaseActivity) context).setProgersssDialogVisible(true);
            }

            @Override
            public void after() {
                ((BaseActivity) context).setProgersssDialogVisible(false);
            }

            @Override
            public void onNetworknotvalide() {

            }

            @Override
            public void onSericeErr(RSBase respBase) {
                if (respBase != null && !StringUtil.isEmpty(respBase.desc)) {
                    ToastUtils.show(context, respBase.desc);
                }
            }

            @Override
            public void onSericeExp(Exception ee) {

            }

            @Override
            public void onSuccess(RSBase mRspObject) {
                // Only a successful response sets hasFollowed to false, changes the button text
                // and records an unfollow event (0) for Area_Category; a failure just shows a
                // toast.
                if (mRspObject.success) {
                    skuVO.hasFollowed = false;
                    actionView.setText("+关注");
                    AnalyzeAreaTools.trackCategoryProductFollow(skuVO.productSkuId, 0, "Area_Category");
                    ToastUtils.show(context, "已取消关注，商品已从您的“快捷进货”列表中移除");
                } else {
                    ToastUtils.show(context, "取消关注商品失败");
                }
            }
        });
    }

    /**
     * 关注
     *
     * @param skuVO
     * @param actionView
     */
    public void addFavorite(final ProductSkuVO skuVO, final TextView actionView) {
        // Unlike cancelFavorite, this sends a FavoriteProductDTO rather than a bare id.
        RQDatasBase rq = new RQDatasBase(context);
        rq.datas = new ArrayList();
        FavoriteProductDTO favoriteProductDTO = new FavoriteProductDTO();
        favoriteProductDTO.setProductSkuId(skuVO.productSkuId);
        // The 包销产品 sale mode is sent as 独家包销; every other mode is sent as 普通.
        if (skuVO.saleMode != ApiConstants.ProductSaleMode.包销产品.model) {
            favoriteProductDTO.setFavoriteProductType(ApiConstants.FavoriteProductType.普通.type);
        } else {
            favoriteProductDTO.setFavoriteProductType(ApiConstants.FavoriteProductType.独家包销.type);
        }

        ((List) rq.datas).add(favoriteProductDTO);
        String url = ApiUrls.添加商品收藏新.getUrl(context);
        ApiUtils.post(context, url, rq, new ModelCallback() {

            @Override
            protected Class<?> getModleClass() {
                return RSBase.class;
            }

            @Override
            public void before(Request request) {
                ((BaseActivity) context).setProgersssDialogVisible(true);
            }

            @Override
            public void after() {
                ((BaseActivity) context).setProgersssDialogVisible(false);
            }

            @Override
            public void onNetworknotvalide() {

            }

            @Override
            public void onSericeErr(RSBase respBase) {
                if (respBase != null && !StringUtil.isEmpty(respBase.desc)) {
                    ToastUtils.show(context, respBase.desc);
                }
            }

            @Override
            public void onSericeExp(Exception ee) {

            }

            @Override
            public void onSuccess(RSBase mRspObject) {
                // On success the SKU and the button are updated together, and a follow event (1)
                // is recorded for Area_Category.
                if (mRspObject.success) {
                    skuVO.hasFollowed = true;
                    actionView.setText("已关注");
                    AnalyzeAreaTools.trackCategoryProductFollow(skuVO.productSkuId, 1, "Area_Category");
                    ToastUtils.show(context, "已关注，商品已加入您的“快捷进货”中，补货更快捷");
                } else {
                    ToastUtils.show(context, "关注商品失败!");
                }
            }
        });
    }


    /**
     * The getters below expose child views to callers; this class itself sets no click listeners
     * on them.
     */
    public BatchNumberView getBatchNumberView() {
        return batchNumberView;
    }

    public TextView getAddAction() {
        return addAction;
    }

    public TextView getApplyProductText() {
        return applyProductText;
    }

    public TextView getStoreNotifyText() {
        return storeNotifyText;
    }

    public View getInStoreView() {
        return inStoreView;
    }
}
