package com.mirito.shopmall.proudct.specialcategory.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.agentbean.Arg;
import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.callback.BaseModelCallback;
import com.ejiupi2.common.rqbean.base.RQBase;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.rsbean.base.RSBaseDataList;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.tools.exposure.YJPExposure;
import com.gyf.barlibrary.ImmersionBar;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.presenter.SpecialAreaCategoryActivityPresenter;
import com.mirito.shopmall.proudct.specialcategory.viewmodel.SpecialAreaCategoryActivityVH;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专区产品类目页面
 */

@YJPExposure(isNeedPageEvent = true)
public class SpecialAreaCategoryActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The extra under this key is read as a whole PurchaseColumnListVO, not as an id.
     */
    public final static String EXTRA_CURRENT_COLUMN_ID = "params_special_area_category_current_columnid";
    public final static String EXTRA_PURCHASE_COLUMNS = "params_special_area_category_purchase_columnvos";
    public final static String EXTRA_CURRENT_CATEGORY = "params_special_area_category_current_category";


    private SpecialAreaCategoryActivityVH viewHolder;
    private SpecialAreaCategoryActivityPresenter presenter;
    /**
     * Stays null when the intent has no extras or an empty list; reload then creates it.
     */
    private List<PurchaseColumnListVO> purchaseColumns;
    private PurchaseColumnListVO currentColumn;
    private String currentCategory;
    private ImmersionBar immersionBar;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.specialcategory_activity_special_area_category);

        // A missing column list counts as an empty one, so the columns come from the server.
        if (getIntent() != null  && getIntent().getExtras() != null) {
            Object obj = getIntent().getExtras().get(EXTRA_PURCHASE_COLUMNS);
            if(obj == null){
                obj = new ArrayList<PurchaseColumnListVO>();
            }

            // The extra must be a List; any other object fails here with a ClassCastException.
            List<PurchaseColumnListVO> purchaseColumnListVOList = (List<PurchaseColumnListVO>) obj;
            if(purchaseColumnListVOList.size() > 0){
                purchaseColumns = new ArrayList<>();
                /**
                 * 过滤出支持直接调起App页面的栏目
                 */
                for(PurchaseColumnListVO columnListVOResult : purchaseColumnListVOList){
                    // Keeps only columns with a non-null skipType equal to App_Page. For three
                    // columns where one matches, purchaseColumns ends with one; when none match,
                    // it stays empty and reload runs below.
                    if(columnListVOResult.skipType != null && columnListVOResult.skipType.intValue() == PurchaseColumnListVO.SkipType.App_Page.type){
                        purchaseColumns.add(columnListVOResult);
                    }
                }
            }
        }
        // Created before initImmersionBar, which uses the field.
        immersionBar = ImmersionBar.with(this);
        initImmersionBar();
        if (getIntent() != null  && getIntent().getExtras() != null) {
            // Null when the intent has no extras or no such extra; getPageArgs then returns null.
            currentColumn = (PurchaseColumnListVO) getIntent().getExtras().get(EXTRA_CURRENT_COLUMN_ID);
        }
        currentCategory = getIntent().getStringExtra(EXTRA_CURRENT_CATEGORY);
        viewHolder = new SpecialAreaCategoryActivityVH(this);
        // The server is asked only when the intent gave no usable columns.
        if(purchaseColumns == null || purchaseColumns.size() == 0){
            reload();
        }else{
            viewHolder.loadColumns(purchaseColumns,currentColumn,currentCategory);
        }

    }

    public void reload(){
        super.init("");
        String url = ApiUrls.获取进货栏目列表.getUrl(mContext);
        RQBase rqBase = new RQBase(mContext);
        ApiUtils.post(mContext, url, rqBase, new BaseModelCallback<RSBaseDataList<PurchaseColumnListVO>>() {
            @Override
            public void success(RSBase data) {
                onColumnsLoaded((RSBaseDataList<PurchaseColumnListVO>) data);
            }

            void onColumnsLoaded(RSBaseDataList<PurchaseColumnListVO> data) {
                // A null response or null data returns without calling loadColumns, unlike failed
                // below.
                if (data == null || data.data == null) {
                    return;
                }
                // The list is reused and refilled. Server columns are added unfiltered, unlike the
                // skipType filter applied to intent columns.
                if (purchaseColumns == null) {
                    purchaseColumns = new ArrayList<>();
                }else{
                    purchaseColumns.clear();
                }
                purchaseColumns.addAll(data.data);
                viewHolder.loadColumns(purchaseColumns,currentColumn,currentCategory);
            }

            @Override
            public void failed(int type, Exception e, RSBase data) {
                // On failure the view still loads whatever purchaseColumns holds, which may be
                // null or empty.
                viewHolder.loadColumns(purchaseColumns,currentColumn,currentCategory);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back and search ids are handled; clicks on other views are ignored.
        if(view.getId() == R.id.layout_back){
            finish();
        }else if(view.getId() == R.id.layout_search){
            // 唤起搜索界面

            EjiupiRouter.getClient(mContext).build(String.format(
                    RouterRules.CI_START_SEARCH_ACTIVITY, ShopCartStringUtil.getUTF8Json(viewHolder.getCurrentColumn()))).navigate();
        }
    }

    private void initImmersionBar() {
        immersionBar.a(getStatusBarColor()).b(true).f();
    }

    /**
     * 获取设置的状态栏颜色
     */
    private int getStatusBarColor() {
        // Only API 23 and above gets white_v2: SDK 23 gives white, SDK 21 and anything below 21
        // give text_black.
        int colorId = com.landingtech.ejiupi2.R.color.text_black;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorId = com.landingtech.ejiupi2.R.color.white_v2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorId = com.landingtech.ejiupi2.R.color.text_black;
        }
        return colorId;
    }

    @Override
    protected void onDestroy() {
        // The bar is released before super.onDestroy runs.
        if (immersionBar != null) {
            immersionBar.g();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded to the fragment the view holder currently shows; nothing happens
        // if either one is null.
        if (viewHolder != null) {
            Fragment fragment = viewHolder.getCurrentFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public String getPageId() {
        return "Area_Category";
    }

    @Override
    protected String setPageName() {
        return "专区产品类目";
    }

    @Override
    protected <T> Object getPageStartBusiness() {
        return getPageArgs();
    }

    @Override
    protected <T> Object getPageEndBusiness() {
        return getPageArgs();
    }

    private Map<String, Object> getPageArgs() {
        // Without a current column the page events carry no arguments.
        if(currentColumn == null){
            return null;
        }
        // The AreaId and AreaName arguments come from the current column's columnId and
        // columnName.
        return new Arg.Builder()
                .put("AreaId", currentColumn.columnId)
                .put("AreaName", currentColumn.columnName)
                .build().getArgs();
    }
}
