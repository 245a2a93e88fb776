package com.ejiupi2.productnew.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.landingtech.tools.utils.StringUtil;
import com.lantarix.util.Tools;
import com.yjp.webpimgloader.ImageLoader;

/** Binding shared by the stand-in product rows of this package (name, price, image). */
final class ProductRows {
    /** Login type not told to the row: prices are shown. */
    static final int LOGIN_TYPE_UNKNOWN = -1;

    private ProductRows() {
    }

    /** Whether this user may see prices: logged in (not a guest) and the account approved. */
    static boolean canSeePrice(int loginType, int userState) {
        return loginType != ApiConstants.LoginType.未登录.loginType
                && loginType != ApiConstants.LoginType.游客.loginType
                && userState == ApiConstants.UserAuditState.启用.state;
    }

    /** "¥12.50/箱", or why no price is shown. */
    static String price(ProductSkuVO sku, int loginType, int userState) {
        if (loginType == ApiConstants.LoginType.未登录.loginType || loginType == ApiConstants.LoginType.游客.loginType) {
            return "登录后查看价格";
        }
        if (userState != ApiConstants.UserAuditState.启用.state) {
            return "审核通过后查看价格";
        }
        if (sku.price <= 0) {
            return "暂无报价";
        }
        return StringUtil.getCurrencySymbol() + Tools.formatDouble(sku.price)
                + (sku.saleUnit == null ? "" : "/" + sku.saleUnit);
    }

    static void bind(ProductSkuVO sku, String presaleTag, int loginType, int userState,
                     TextView nameText, TextView priceText, ImageView image) {
        nameText.setText(sku.getProductNameAndTag(nameText.getContext(), presaleTag));
        priceText.setText(price(sku, loginType, userState));
        ImageLoader.a().b(sku.imgUrl, image);
    }

    static void showIf(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
