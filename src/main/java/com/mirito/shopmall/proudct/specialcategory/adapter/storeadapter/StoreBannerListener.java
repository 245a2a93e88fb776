/*
 * Turns a tap on a store banner into an action chosen by the banner's type. It can claim a coupon
 * through StoreBannerPresenter, open a web page, or route to category, product, promotion,
 * combined-product, special-area, search or store pages. Several targets are resolved
 * asynchronously: the router hands an Intent to a callback, and dispatchIntent attaches the
 * PurchaseColumnListVO item and starts it from the fragment if set, otherwise from the context.
 * Keyword search, store home, full-gift and full-reduction targets are opened directly by the
 * router's navigate().
 */
package com.mirito.shopmall.proudct.specialcategory.adapter.storeadapter;

import android.content.Context;
import android.content.Intent;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.base.BaseFragment;
import com.ejiupi2.common.base.BaseRedirectWebViewActivity;
import com.ejiupi2.common.model.WebModel;
import com.ejiupi2.common.pmodel.ProductDetail;
import com.ejiupi2.common.rsbean.BannerVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.SearchProductsDatas;
import com.ejiupi2.common.rsbean.ShopVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.productnew.model.CombineDetailDatas;
import com.ejiupi2.productnew.model.PromotionDetailDatas;

/**
 * 店铺优惠券，banner等点击事件回调
 */
public class StoreBannerListener<E extends BaseFragment> {

    /**
     * Used to build router clients and intents, and to start activities when no fragment is set;
     * subclasses can read it.
     */
    protected Context context;
    /**
     * Optional; when set, activities start from it instead of from the context.
     */
    private E fragment;

    public StoreBannerListener(Context context, E fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Returns true only when the click was handled here: a coupon claim, or a web link whose
     * intent was started. Routed targets return false at once even though their pages may still
     * open later through router callbacks. The keyword and store cases navigate and then get false
     * from dispatchIntent, because no intent was built.
     */
    public boolean handleClick(BannerVO banner, StoreBannerPresenter presenter, PurchaseColumnListVO item) {
        Intent intent = null;
        boolean handled = false;
        ApiConstants.BannerType type = ApiConstants.BannerType.getType(banner.bannerType);
        switch (type) {
            case 领优惠券:
                if (presenter != null) {
                    // targetId is the coupon id; the presenter drops the call if a claim is
                    // already in flight.
                    presenter.receiveCoupon(banner.targetId);
                }
                handled = true;
                return handled;
            case 类目:
                openCategory(banner, item);
                handled = false;
                return handled;
            case 活动:
                openPromotion(banner, item);
                handled = false;
                return handled;
            case 实名认证:
                handled = false;
                if (fragment != null) {
                    // The fragment's context is preferred for routing, with the stored context as
                    // fallback; with neither, nothing opens.
                    EjiupiRouter.getClient(fragment.getContext())
                            .build(RouterRules.CI_START_CERTIFICATION_FIRST_ACTIVITY).navigate();
                } else if (context != null) {
                    EjiupiRouter.getClient(context).build(RouterRules.CI_START_CERTIFICATION_FIRST_ACTIVITY).navigate();
                }
                return handled;
            case 链接:
                // The only case that builds an intent here; the break leads to dispatchIntent,
                // which starts it and reports true.
                intent = buildWebIntent(banner);
                handled = false;
                break;
            case 产品:
                openProductDetail(banner, item);
                handled = false;
                return handled;
            case 专区:
                openSpecialArea(banner, item);
                handled = false;
                return handled;
            case 产品关键字:
                // 产品关键字
                SearchProductsDatas searchProductsDatas = new SearchProductsDatas.Builder()
                        .mSearchKey(banner.targetParam).build();
                // The search key from targetParam is serialized to JSON and placed into the route
                // template.
                String searchURL = String.format(RouterRules.CI_START_SEARCH_PRODUCTS_ACTIVITY,
                        ShopCartStringUtil.getUTF8Json(searchProductsDatas));

                EjiupiRouter.getClient(context).build(searchURL).navigate();
                break;
            case 店铺首页:  // 店铺首页
                // The route is formatted with false as its first argument and a shop built from
                // targetParam.
                String storeURL = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, false,
                        ShopCartStringUtil.getUTF8Json(new ShopVO(banner.targetParam, null)));
                EjiupiRouter.getClient(context).build(storeURL).navigate();
                break;
            default:
                break;
        }
        // Reached by the link, keyword, store and default cases; the intent is non-null only for a
        // link.
        return dispatchIntent(intent, item, handled);
    }

    /**
     * Adds item as the item extra and starts the intent, preferring the fragment. Returns true
     * when an intent existed, otherwise the handled flag passed in; router callbacks ignore the
     * result.
     */
    private boolean dispatchIntent(Intent intent, PurchaseColumnListVO item, boolean handled) {
        if (intent != null) {
            intent.putExtra("item", item);
            if (fragment != null) {
                fragment.startActivity(intent);
            } else if (context != null) {
                context.startActivity(intent);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * The combined-product detail uses targetId as the promotion id plus skipSpecialAreaId.
     */
    private void openCombineDetail(BannerVO banner, final PurchaseColumnListVO item) {
        CombineDetailDatas datas = new CombineDetailDatas.Builder()
                .mPromotionId(banner.targetId).mSpecialAreaId(banner.skipSpecialAreaId).build();
        String combURL = String.format(RouterRules.CI_GET_COMBINE_PRODUCT_DETAIL_INTENT, ShopCartStringUtil
                .getUTF8Json(datas));

        EjiupiRouter.getClient(context).build(combURL).navigate(
                new RouterCallback<Intent>() {
                    @Override
                    public void callback(RouterCallback.Result<Intent> resultData) {
                        // A null result ends here, and a null intent inside it is skipped by
                        // dispatchIntent, so nothing opens in either case.
                        if (resultData != null) {
                            dispatchIntent(resultData.getData(), item, false);
                        }
                    }
                });
    }

    private void openProductDetail(BannerVO banner, final PurchaseColumnListVO item) {
        // targetId is used as the SKU id.
        ProductDetail detail = new ProductDetail.Builder().mSkuId(banner.targetId).build();
        String url = String.format(RouterRules.CI_GET_PRODUCT_DETAIL_INTENT, ShopCartStringUtil
                .getUTF8Json(detail));
        EjiupiRouter.getClient(context).build(url).navigate(
                new RouterCallback<Intent>() {
                    @Override
                    public void callback(RouterCallback.Result<Intent> resultData) {
                        if (resultData != null) {
                            dispatchIntent(resultData.getData(), item, false);
                        }
                    }
                });
    }

    private void openCategory(BannerVO banner, final PurchaseColumnListVO item) {
        // targetId is used as the category id, with skipSpecialAreaId as the special area.
        SearchProductsDatas searchProductsDatas = new SearchProductsDatas.Builder().mCategoryId(banner.targetId)
                .specialAreaId(banner.skipSpecialAreaId).build();
        String searchURL = String.format(RouterRules.CI_GET_SEARCH_PRODUCTS_INTENT, ShopCartStringUtil
                .getUTF8Json(searchProductsDatas));
        EjiupiRouter.getClient(context).build(searchURL).navigate(
                new RouterCallback<Intent>() {
                    @Override
                    public void callback(RouterCallback.Result<Intent> resultData) {
                        if (resultData != null) {
                            dispatchIntent(resultData.getData(), item, false);
                        }
                    }
                });
    }

    /**
     * Picks the page by promotionType: combined products get the combine detail, and profit and
     * money-making picks open plain product detail. All other types go to openPromotionDetail.
     */
    private void openPromotion(BannerVO banner, final PurchaseColumnListVO item) {
        if (banner.promotionType == ApiConstants.PromotionType.组合产品.type) {
            openCombineDetail(banner, item);
        } else if (banner.promotionType == ApiConstants.PromotionType.利润产品.type
                || banner.promotionType == ApiConstants.PromotionType.赚钱精选.type) {
            openProductDetail(banner, item);
        } else {
            openPromotionDetail(banner, item);
        }
    }

    private void openPromotionDetail(BannerVO banner, final PurchaseColumnListVO item) {
        // Full-gift and full-reduction order promotions start a list page directly with the type
        // and targetId; other types resolve a detail intent through the router.
        if (
                banner.promotionType == ApiConstants.PromotionType.订单满赠.type ||
                        banner.promotionType == ApiConstants.PromotionType.订单满减.type) {
            String fullReduceURL = String.format(RouterRules.CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST,
                    banner.promotionType, banner.targetId);
            EjiupiRouter.getClient(context).build(fullReduceURL).navigate();
        } else {
            PromotionDetailDatas datas = new PromotionDetailDatas.Builder()
                    .mEventId(banner.targetId).mPromotionType(banner.promotionType)
                    .mSpecialAreaId(banner.skipSpecialAreaId)
                    .mItem(PurchaseColumnListVO.getItem(banner.skipSpecialAreaId))
                    .build();
            String url = String.format(RouterRules.CI_GET_PROMOTION_DETAIL_INTENT, ShopCartStringUtil.getUTF8Json(datas));
            EjiupiRouter.getClient(context).build(url).navigate(new RouterCallback<Intent>() {
                @Override
                public void callback(RouterCallback.Result<Intent> resultData) {
                    if (resultData != null) {
                        dispatchIntent(resultData.getData(), item, false);
                    }
                }
            });
        }
    }

    /**
     * Builds a web page intent from skipUrl, title and targetId as id, with the runtime class name
     * as source, stored under web_data. getClass() gives a subclass's name when subclassed.
     */
    private Intent buildWebIntent(BannerVO bannerVO) {
        Intent webIntent = new Intent(context, BaseRedirectWebViewActivity.class);
        WebModel webModel = new WebModel();
        webModel.setUrl(bannerVO.skipUrl);
        webModel.setTitle(bannerVO.title);
        webModel.setId(bannerVO.targetId);
        webModel.setSource(getClass().getName());
        webIntent.putExtra("web_data", webModel);
        return webIntent;
    }

    /**
     * Protected, so subclasses can change special-area handling. Does nothing when no item is
     * found for targetId. Otherwise it resolves the intent with null and 0 as the extra route
     * arguments, adds item and starts it, preferring the fragment.
     */
    protected void openSpecialArea(BannerVO bannerVO, final PurchaseColumnListVO item) {
        PurchaseColumnListVO child = PurchaseColumnListVO.getItem(bannerVO.targetId);
        if (child != null) {
            String specialUrl = String.format(RouterRules.CI_MAIN_GET_SPECIAL_AREA_MAIN_INTENT,
                    ShopCartStringUtil.getUTF8Json(child), null, 0);
            EjiupiRouter.getClient(context).build(specialUrl).navigate(new RouterCallback<Intent>() {
                @Override
                public void callback(RouterCallback.Result<Intent> resultData) {
                    if (resultData != null) {
                        Intent intent = resultData.getData();
                        if (intent != null) {
                            intent.putExtra("item", item);
                            if (fragment != null) {
                                fragment.startActivity(intent);
                            } else if (context != null) {
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }
}
