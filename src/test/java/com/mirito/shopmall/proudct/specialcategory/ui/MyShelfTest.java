/*
 * Exercises the shelf activity under Robolectric, opened through the router service and run
 * against the test backend's users. User 1001 has a five-category shelf; user 1002 has an empty
 * one that shows paged recommendations instead. Tests either open the activity on backend data or,
 * through constructed, hand it a synthetic shelf of chosen category sizes, then check preload and
 * lazy detail fetching by which rows have productSkuVO set. Helpers scroll rows into view, drag
 * the list with synthetic touch events, read the router's last route and the last analytics event,
 * and drain started intents to spot the scanner. Settings such as user_id, login_type and
 * api_base_url are changed mid-test to steer later requests.
 */
package com.mirito.shopmall.proudct.specialcategory.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.base.BaseRedirectWebViewActivity;
import com.ejiupi2.common.base.FragmentHostActivity;
import com.ejiupi2.common.model.WebModel;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mirito.shopmall.proudct.specialcategory.HostTestCase;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.adapter.RefactoringShelfAdapter;
import com.mirito.shopmall.proudct.specialcategory.model.rs.MyShelfProductListVO;
import com.mirito.shopmall.proudct.specialcategory.model.rs.ProductListVO;
import com.mirito.ydatabase.YDatabase;
import com.yjp.analytics.EvenBaseArg;
import com.yjp.analytics.YJPAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My shelf (YJPMyShelfActivity), opened through the router service. User 1001's shelf
 * rows: 白酒 0 (products 1-8), 啤酒 9 (10-13), 葡萄酒 14 (15-17), 饮料 18 (19-22), 粮油调味 23 (24-27).
 */
public class MyShelfTest extends HostTestCase {
    /**
     * Requested together by the scan button; the grants and the results fed back use this same
     * order.
     */
    private static final String[] SCAN = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void job1_shelfLoadsGroupedTabsDetailsAndGuideMask() {
        // Pre-stores a cart count of 2 for sku 50001 at 2799, so the first product row opens
        // showing quantity 2.
        YDatabase.getInstance().saveCount("50001", "50001", 2, 0, 2799);
        YJPMyShelfActivity a = open(null);
        RecyclerView list = shelf(a);
        TabLayout tabs = tabs(a);
        List<String> names = Arrays.asList("白酒", "啤酒", "葡萄酒", "饮料", "粮油调味");
        List<String> titles = new ArrayList<>();
        List<String> tabTexts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTexts.add(tabs.getTabAt(i).getText().toString());
        }
        for (ProductListVO p : items(a)) {
            if (p.isGroup) {
                titles.add(p.productName);
            } else {
                // The sku id is the failure message, so a row missing its details is named.
                assertNotNull(p.productSkuId, p.productSkuVO); // details merged into every row
            }
        }
        assertEquals(names, tabTexts);
        assertEquals(names, titles);
        // 28 = 5 title rows + 23 products (8 + 4 + 3 + 4 + 4).
        assertEquals(28, items(a).size());
        assertEquals(0, tabs.getSelectedTabPosition());
        View row = row(list, 1);
        assertEquals("茅台飞天53度", text(row, R.id.tvProductName));
        assertEquals("2799", text(row, R.id.tv_price));
        // Child 1 of the quantity picker is its number text; child 2 is its plus button (used in
        // job3).
        assertEquals("2", ((TextView) ((ViewGroup) row.findViewById(R.id.view_number_batch)).getChildAt(1)).getText().toString());
        View arrow = a.findViewById(R.id.arrow); // more than four tabs: the arrow opens the category grid
        assertEquals(VISIBLE, arrow.getVisibility());
        arrow.performClick();
        idle();
        // The popup grid lists one cell per category, in tab order.
        assertEquals(5, popupGrid().getAdapter().getItemCount());
        assertEquals("白酒", text(popupGrid().getChildAt(0), R.id.tv_item));
        View mask = a.findViewById(R.id.mask);
        assertEquals(VISIBLE, mask.getVisibility());
        mask.performClick();
        assertEquals(GONE, mask.getVisibility());
        // A second opening shows no mask, so the guide is shown only once.
        YJPMyShelfActivity again = open(null);
        shelf(again);
        assertEquals(GONE, again.findViewById(R.id.mask).getVisibility());
    }

    @Test
    public void job2_tabTapPopupPickAndDragMoveListAndTabs() {
        YJPMyShelfActivity a = open(null);
        RecyclerView list = shelf(a);
        // The tab views sit in TabLayout's first child; child 3 is 饮料's tab, and its title row is
        // 18.
        TabLayout tabs = tabs(a);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        idle();
        assertEquals(18, first(list));
        assertEquals("饮料", selectedTab(tabs));
        a.findViewById(R.id.arrow).performClick();
        idle();
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        popupGrid().getChildAt(1).performClick();
        idle();
        assertFalse(popup.isShowing());
        // Picking grid cell 1 closes the popup, scrolls to 啤酒's title row 9 and selects its tab.
        assertEquals(9, first(list));
        assertEquals("啤酒", selectedTab(tabs));
        drag(list, p -> p >= 19); // into 饮料's products
        assertEquals("饮料", selectedTab(tabs));
        // The footer counts product rows from 0 to the last visible one, titles skipped, out of 23
        // products.
        int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
        int shown = 0;
        for (int i = 0; i <= last; i++) {
            shown += items(a).get(i).isGroup ? 0 : 1;
        }
        TextView footer = a.findViewById(R.id.tv_footer);
        assertEquals(VISIBLE, footer.getVisibility());
        assertEquals(shown + "/23", footer.getText().toString());
    }

    @Test
    public void job3_quantityWritesCartAndRowTapOpensDetail() {
        // Column 11 is stamped into the rows as their specialAreaId.
        YJPMyShelfActivity a = open(column("11"));
        RecyclerView list = shelf(a);
        ((ViewGroup) row(list, 13).findViewById(R.id.view_number_batch)).getChildAt(2).performClick(); // plus
        // The plus tap above stores one unit of row 13's sku; the bar then shows ¥68.00 and
        // 去购物车(1).
        assertEquals(1, YDatabase.getInstance().queryShopCartCache("50015", "50015").getCount());
        ProductListVO dealer = items(a).get(13); // 50015, dealer of shop 801
        assertEquals("801", dealer.productSkuVO.shopId);
        assertEquals("11", dealer.productSkuVO.specialAreaId);
        assertEquals("¥68.00", text(a.findViewById(R.id.bottom), R.id.price));
        TextView cart = a.findViewById(R.id.btn_add_and_to_shop_cart);
        assertEquals("去购物车(1)", cart.getText().toString());
        cart.performClick();
        assertEquals("ejiupi://shopcart", lastRoute());
        // A row tap routes to the product detail and logs ShortCut_Product_View with the sku, area
        // and category ids.
        row(list, 1).performClick();
        assertTrue(lastRoute(), lastRoute().startsWith("ejiupi://product/detail?sku=") && lastRoute().contains("50001"));
        EvenBaseArg view = lastEvent("ShortCut_Product_View");
        assertEquals("50001", view.getParams().get("SkuId"));
        assertEquals("11", view.getParams().get("AreaId"));
        assertEquals("101", view.getParams().get("CategoryId"));
    }

    @Test
    public void job4_emptyShelfShowsScanPromptAndPagedRecommendations() {
        setting("user_id", "1002");
        YJPMyShelfActivity a = open(null);
        RecyclerView grid = recommendGrid(a);
        assertEquals(VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.product_list).getVisibility());
        assertEquals("货架还没有商品，点击扫码添加", ((TextView) row(grid, 0)).getText().toString());
        // Two leading items (row 0 is the scan prompt) come before the first page of 20
        // recommendations, so the first product is row 2.
        assertEquals(2 + 20, grid.getAdapter().getItemCount());
        assertEquals("茅台飞天53度", text(row(grid, 2), R.id.item_product_name));
        grid.scrollBy(0, 100000); // the end of the list asks for the next page
        waitUntil(() -> grid.getAdapter().getItemCount() > 22);
        // The next page brings 9 more; 29 is odd, so the last is dropped, giving 28 + 2.
        assertEquals(2 + 28, grid.getAdapter().getItemCount()); // 29 in all: the odd last one trimmed
        row(grid, 3).findViewById(R.id.item_add_cart).performClick(); // 50002
        assertTrue(lastRoute().startsWith("ejiupi://shopcart/add?skuVOs="));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, YDatabase.getInstance().queryShopCartCache("50002", "50002").getCount());

        // With login type 1, user 1002 gets the empty view and no recommendations at all.
        setting("login_type", 1);
        YJPMyShelfActivity guest = open(null);
        waitUntil(() -> guest.findViewById(R.id.empty_view).getVisibility() == VISIBLE);
        settle();
        assertEquals(0, ((RecyclerView) guest.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
        // User 1001 under the same login type still sees the shelf, but without the cart bar and
        // scan button.
        setting("user_id", "1001");
        YJPMyShelfActivity full = open(null);
        shelf(full);
        assertEquals(GONE, full.findViewById(R.id.bottom).getVisibility());
        assertEquals(GONE, full.findViewById(R.id.img_scan).getVisibility());
    }

    @Test
    public void job5_scanAfterPermissionsRewardRulesSearchVoiceAndErrors() {
        YJPMyShelfActivity a = open(null);
        shelf(a);
        a.findViewById(R.id.img_scan).performClick();
        // The scan tap asks for both permissions and starts nothing until they are granted.
        assertEquals(Arrays.asList(SCAN), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        assertFalse(scannerStarted(a));
        shadowOf((Application) context()).grantPermissions(SCAN);
        // Results are fed by hand, 0 being PERMISSION_GRANTED for both.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, SCAN, new int[]{0, 0});
        assertTrue(scannerStarted(a));

        View rules = a.findViewById(R.id.btn_quick_delivery);
        rules.performClick();
        // Without the rules URL in value_settings the button only toasts; once set, it opens the
        // web view at that URL.
        assertEquals("无法获取我的货架扫码奖励详情", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        setting("value_settings", "{\"我的类目扫码URL\":\"https://rules.example/shelf\"}");
        rules.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseRedirectWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://rules.example/shelf", ((WebModel) web.getSerializableExtra("web_data")).getUrl());

        a.findViewById(R.id.et_search).performClick();
        assertTrue(lastRoute(), lastRoute().startsWith("ejiupi://search?column="));
        a.findViewById(R.id.iv_voice).performClick();
        assertTrue(lastRoute(), lastRoute().startsWith("ejiupi://search/voice?source="));

        // Requests go to a path the backend does not serve, and the page shows the no-data view
        // with the server-error text.
        setting("api_base_url", backend.getBaseUrl() + "/missing"); // HTTP 404: an exception
        YJPMyShelfActivity failed = open(null);
        waitUntil(() -> noData(failed) != null && noData(failed).getVisibility() == VISIBLE);
        assertEquals("服务器异常，请稍后重试", noData(failed).getText().toString());
    }

    /** Preload: the first 20 rows and every category of at most 5; a tab tap adds its group and neighbours. */
    @Test
    public void preloadSetAndNeighbourSelectionOnTabTap() {
        // rows: A 0-6, B 7-13, C 14-20, D 21-27, E 28-32 (ids 50001 on); row 19 is C's fifth product
        YJPMyShelfActivity a = constructed(6, 6, 6, 6, 4);
        // Row 19 is 50017, so the first 20 rows give 50001-50017, and E, with 4 products, is the
        // only category small enough to preload whole.
        assertEquals(ids(50001, 50017, 50025, 50028), mergedIds(a));
        ((ViewGroup) tabs(a).getChildAt(0)).getChildAt(1).performClick(); // B, loaded: C and D follow it
        // 17 preloaded + 50018 + D's 6 + E's 4 = 28.
        waitUntil(() -> mergedIds(a).size() == 28);
        assertEquals(7, first(shelf(a)));
        // The analytics event carries B's category id 2.
        assertEquals("2", lastEvent("ShortCut_CategoryFilter").getParams().get("CategoryId")); // B's, not its title's
        // Two categories mean two tabs, so the arrow stays hidden.
        assertEquals(GONE, constructed(6, 6).findViewById(R.id.arrow).getVisibility()); // four or fewer tabs
    }

    /** A drag by hand past 700 px fetches the group of the row it stops on; a short one fetches nothing. */
    @Test
    public void dragByHandFetchesTheGroupItStopsOn() {
        YJPMyShelfActivity a = constructed(6, 6, 6, 6, 4);
        RecyclerView list = shelf(a);
        // A drag just past row 0 is short, so the merged set stays at the 21 preloaded.
        drag(list, p -> p >= 1);
        settle();
        assertEquals(21, mergedIds(a).size());
        drag(list, p -> p >= 22); // D's first product
        waitUntil(() -> mergedIds(a).size() > 21);
        settle();
        assertEquals("D", selectedTab(tabs(a)));
        // The fetch covers D only; C's last product is still bare.
        assertTrue(mergedIds(a).containsAll(ids(50019, 50024)));
        assertFalse(mergedIds(a).contains("50018")); // C's last row
    }

    /** A drag by hand that stops on a title row fetches the group the title heads. */
    @Test
    public void dragStoppingOnATitleFetchesItsGroup() {
        YJPMyShelfActivity a = constructed(6, 6, 6, 6, 4);
        RecyclerView list = shelf(a);
        drag(list, p -> p >= 21); // D's title
        // The first visible row is D's title row 21.
        assertEquals(21, first(list));
        waitUntil(() -> mergedIds(a).containsAll(ids(50019, 50024)));
    }

    /** Details merge by SKU with the cart quantity (count + extra); an unknown SKU stays bare and inert. */
    @Test
    public void detailMergeQuantitiesAndUnknownSku() {
        // Count 2 plus extra 1 gives a current number of 3 for 50002; 50001, absent from the cart,
        // gets 0.
        YDatabase.getInstance().saveCount("50002", "50002", 2, 1, 1188);
        setting("user_id", "1002");
        YJPMyShelfActivity a = open(null);
        recommendGrid(a);
        a.showShelfProducts(new ArrayList<>(Arrays.asList(category(1, "A", "50001", "59999", "50002"))));
        RecyclerView list = shelf(a);
        assertEquals(0, items(a).get(1).productSkuVO.mCurrentNumber);
        // 59999 is unknown to the backend, so its row never gets details.
        assertNull(items(a).get(2).productSkuVO);
        assertEquals(3, items(a).get(3).productSkuVO.mCurrentNumber);
        // A tap on that bare row routes nothing; no route has been recorded in this test.
        row(list, 2).performClick();
        assertEquals("", lastRoute());
    }

    /** Price request, arrival notice, shop row and combined product, as on the category page. */
    @Test
    public void rowActionsPriceRequestArrivalNoticeShopAndCombined() {
        YJPMyShelfActivity a = open(null);
        RecyclerView list = shelf(a);
        View apply = row(list, 12).findViewById(R.id.apply_product); // 50014: dealer, price 0
        assertEquals(VISIBLE, apply.getVisibility());
        apply.performClick();
        // Confirming sends a price request for 50014 to the backend, and the row's apply button
        // then hides.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "此商品价格正在审核中，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50014", backend.getPriceRequests().get(0).get("productSkuId").getAsString());
        assertEquals(GONE, row(list, 13).findViewById(R.id.apply_product).getVisibility());

        // Row 13 (dealer sku 50015) shows its shop and routes to store 801; row 1 shows no shop.
        View store = row(list, 13).findViewById(R.id.layout_in_store);
        assertEquals(VISIBLE, store.getVisibility());
        assertEquals("易酒商行", text(row(list, 13), R.id.tv_store_name));
        store.performClick();
        assertTrue(lastRoute(), lastRoute().startsWith("ejiupi://store/detail?fromShopCart=false&shop=") && lastRoute().contains("801"));
        assertEquals(GONE, row(list, 1).findViewById(R.id.layout_in_store).getVisibility());

        TextView notice = row(list, 8).findViewById(R.id.tv_has_store_notify); // 50008: out of stock
        assertEquals("到货通知", notice.getText().toString());
        assertEquals(VISIBLE, notice.getVisibility());
        notice.performClick();
        // The label turns to 已订阅 once the subscription returns; an in-stock row shows no notice at
        // all.
        waitUntil(() -> "已订阅".equals(notice.getText().toString()));
        assertEquals(GONE, row(list, 1).findViewById(R.id.tv_has_store_notify).getVisibility());

        // Changing the row's product type in place to 组合商品 makes the same tap route to the
        // combined-product page.
        items(a).get(2).productSkuVO.productType = ApiConstants.ProductType.组合商品.type;
        row(list, 2).performClick();
        assertTrue(lastRoute(), lastRoute().startsWith("ejiupi://product/combine?data=") && lastRoute().contains("50002"));
    }

    /** Beyond the last page or after a failed one the page number steps back; an odd total drops its last item, an even one none. */
    @Test
    public void recommendPagingRollbackAndOddTrim() {
        setting("user_id", "1002");
        YJPMyShelfActivity a = open(null);
        RecyclerView grid = recommendGrid(a);
        SwipeToLoadLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        setting("user_id", "1001"); // the list shrinks to one page (6) before page 2 is asked
        swipe.setLoadingMore(true);
        // Page 2 lies beyond the one-page list, so nothing is added and the count stays 22.
        waitUntil(() -> !swipe.isLoadingMore());
        assertEquals(22, grid.getAdapter().getItemCount());
        setting("user_id", "1002"); // back to 29: the next load asks page 2 again, not page 3
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // a failed page 2 ends the loading and is asked again
        swipe.setLoadingMore(true);
        settle();
        assertFalse(swipe.isLoadingMore());
        shadowOf(cm).setActiveNetworkInfo(online);
        swipe.setLoadingMore(true);
        waitUntil(() -> grid.getAdapter().getItemCount() > 22);
        // Page 2 of the 29 gives 9 more; the odd total drops the last, so 20 + 8 + 2 = 30.
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals("海天蚝油", text(row(grid, 29), R.id.item_product_name)); // 28th; 泸州老窖头曲 trimmed
        // One more load goes past the last page and adds nothing.
        swipe.setLoadingMore(true);
        waitUntil(() -> !swipe.isLoadingMore());
        assertEquals(30, grid.getAdapter().getItemCount());
        YJPMyShelfActivity zone12 = open(column("12"));
        // Column 12 has 8 recommendations, all on the first page.
        assertEquals(2 + 8, recommendGrid(zone12).getAdapter().getItemCount());
    }

    /** A failed first page is asked again as page 1, and its success takes the progress layer away. */
    @Test
    public void firstPageRetryAfterFailureAndProgressHidden() {
        setting("user_id", "1002");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback cuts the network right after the shelf activity resumes, so the empty shelf
        // answer gets through but the first recommendation page fails.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ((Application) context()).registerActivityLifecycleCallbacks(new Lifecycle() {
            @Override
            public void onActivityPostResumed(Activity activity) {
                if (activity instanceof YJPMyShelfActivity) {
                    shadowOf(cm).setActiveNetworkInfo(null); // the shelf request is out; what follows fails
                }
            }
        });
        YJPMyShelfActivity a = open(null);
        waitUntil(() -> a.findViewById(R.id.empty_view).getVisibility() == VISIBLE);
        settle();
        RecyclerView grid = a.findViewById(R.id.swipe_target);
        // The failed first page leaves the grid with no items at all.
        assertEquals(0, grid.getAdapter().getItemCount());
        shadowOf(cm).setActiveNetworkInfo(online);
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // The load-more started above asks for page 1 again, giving 2 + 20 items starting with the
        // first product.
        recommendGrid(a);
        settle();
        assertEquals(22, grid.getAdapter().getItemCount());
        assertEquals("茅台飞天53度", text(row(grid, 2), R.id.item_product_name));
        // The progress layer is found by tag under the content view; it must be absent or hidden.
        View progress = a.findViewById(android.R.id.content).findViewWithTag(BaseActivity.PROGRESS_TAG);
        assertTrue(progress == null || progress.getVisibility() != VISIBLE);
    }

    /** A shelf that was empty and gets a product scanned in shows it on return, with the cart bar and scan button. */
    @Test
    public void emptyShelfFilledElsewhereShowsItsRowsOnResume() throws Exception {
        setting("user_id", "1002");
        ActivityController<YJPMyShelfActivity> c = controller(null);
        YJPMyShelfActivity a = c.get();
        recommendGrid(a);
        // Scans a barcode into user 1002's shelf at the backend; the reply must contain "state":1.
        assertTrue(post("/shelf/scan", "{\"userId\":\"1002\",\"data\":\"6901000050001\"}").contains("\"state\":1"));
        // Pausing and resuming reloads the shelf, so the scanned product replaces the empty view.
        c.pause().resume();
        shelf(a);
        assertEquals(GONE, a.findViewById(R.id.empty_view).getVisibility());
        assertEquals(VISIBLE, a.findViewById(R.id.bottom).getVisibility());
        assertEquals(VISIBLE, a.findViewById(R.id.img_scan).getVisibility());
        assertEquals("50001", items(a).get(1).productSkuId);
    }

    /** Denied or partial access opens no scanner; the empty view's prompt opens it at once when held. */
    @Test
    public void scanPermissionDenialAndHeldAccess() {
        setting("user_id", "1002");
        YJPMyShelfActivity a = open(null);
        RecyclerView grid = recommendGrid(a);
        row(grid, 0).performClick();
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        // Both denied, then only one granted: no scanner is started.
        a.onRequestPermissionsResult(code, SCAN, new int[]{-1, -1});
        shadowOf((Application) context()).grantPermissions(SCAN[0]);
        a.onRequestPermissionsResult(code, SCAN, new int[]{0, -1});
        assertFalse(scannerStarted(a));
        shadowOf((Application) context()).grantPermissions(SCAN);
        // Once both are held, the prompt tap starts the scanner without asking.
        row(grid, 0).performClick();
        assertTrue(scannerStarted(a));
    }

    /** Tapping the last tab fetches its group and the groups before it, each id once. */
    @Test
    public void lastTabFetchesItsGroupAndTheOnesBefore() {
        YJPMyShelfActivity a = constructed(18, 6, 6); // the preload is A; B is 50019-50024
        ((ViewGroup) tabs(a).getChildAt(0)).getChildAt(2).performClick();
        // Tapping C fetches C and B; list equality checks that every id 50001-50030 is merged
        // once, in row order.
        waitUntil(() -> mergedIds(a).size() > 18);
        settle();
        assertEquals(ids(50001, 50030), mergedIds(a));
    }

    /** A category gone from the shelf on return leaves no rows behind. */
    @Test
    public void categoryRemovedElsewhereIsGoneOnResume() {
        ActivityController<YJPMyShelfActivity> c = controller(null);
        YJPMyShelfActivity a = c.get();
        shelf(a);
        // Removes 啤酒 from the backend's categories; the resume that follows reloads the shelf.
        backend.getData().getAsJsonArray("categories").remove(1); // 啤酒
        c.pause().resume();
        waitUntil(() -> tabs(a).getTabCount() == 4);
        settle();
        List<String> titles = new ArrayList<>();
        items(a).stream().filter(p -> p.isGroup).forEach(p -> titles.add(p.productName));
        assertEquals(Arrays.asList("白酒", "葡萄酒", "饮料", "粮油调味"), titles);
    }

    /** A row without details shows nothing of a recycled row; a tap awaiting the layout is let go. */
    @Test
    public void bareRowAndTapBeforeLayout() {
        YJPMyShelfActivity a = constructed(6, 6, 6, 6, 6); // D and E have no details yet
        RecyclerView list = shelf(a);
        row(list, 10);
        row(list, 20); // the holders of rows with details go to the pool
        View bare = row(list, 30);
        // The reused holder shows an empty name instead of the text of the row it last showed.
        assertEquals("", text(bare, R.id.tvProductName));
        bare.performClick();
        View store = row(list, 1).findViewById(R.id.layout_in_store);
        a.showProducts(new ArrayList<>()); // a details reply: rows are redrawn at the next layout
        // Tapping a view captured before that redraw routes nothing.
        store.performClick();
        assertEquals("", lastRoute());
    }

    // ---- helpers ----

    private YJPMyShelfActivity open(PurchaseColumnListVO column) {
        return controller(column).get();
    }

    private ActivityController<YJPMyShelfActivity> controller(PurchaseColumnListVO column) {
        // The router service starts the activity from a throwaway host; its intent is captured and
        // replayed through Robolectric so a column extra can be added.
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        service().startMyshelfActivity(null, host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (column != null) {
            intent.putExtra(YJPMyShelfActivity.FRAGMENT_TAG, column);
        }
        // setup() runs create, start and resume; the data requests it starts finish later, which
        // callers wait for.
        return Robolectric.buildActivity(YJPMyShelfActivity.class, intent).setup();
    }

    private PurchaseColumnListVO column(String id) {
        for (JsonElement e : backend.getData().getAsJsonArray("columns")) {
            PurchaseColumnListVO c = new Gson().fromJson(e, PurchaseColumnListVO.class);
            // Throws an AssertionError below if the backend has no column with that id.
            if (id.equals(c.columnId)) {
                return c;
            }
        }
        throw new AssertionError(id);
    }

    /** User 1002 handed, as the presenter would, a shelf A, B... of these sizes (ids from 50001). */
    private YJPMyShelfActivity constructed(int... sizes) {
        setting("user_id", "1002");
        YJPMyShelfActivity a = open(null);
        recommendGrid(a);
        List<MyShelfProductListVO> shelf = new ArrayList<>();
        // Ids run on across categories: sizes (6, 6) give A 50001-50006 and B 50007-50012, with
        // category ids 1 and 2.
        int id = 50001;
        for (int c = 0; c < sizes.length; c++) {
            String[] skus = new String[sizes[c]];
            for (int i = 0; i < skus.length; i++) {
                skus[i] = String.valueOf(id++);
            }
            shelf.add(category(c + 1, String.valueOf((char) ('A' + c)), skus));
        }
        // shelf then waits for the list to show, and settle lets the first detail fetches finish.
        a.showShelfProducts(shelf);
        shelf(a);
        settle();
        return a;
    }

    private static MyShelfProductListVO category(int id, String name, String... skus) {
        MyShelfProductListVO c = new MyShelfProductListVO();
        c.categoryId = id;
        c.categoryName = name;
        c.productList = new ArrayList<>();
        for (String sku : skus) {
            ProductListVO p = new ProductListVO();
            p.productSkuId = sku;
            p.categoryId = id;
            p.productName = "P" + sku; // the tab tap compares every row's name
            c.productList.add(p);
        }
        return c;
    }

    private RecyclerView shelf(YJPMyShelfActivity a) {
        RecyclerView list = a.findViewById(R.id.product_list);
        // The list stays hidden until shelf data has arrived.
        waitUntil(() -> list.getVisibility() == VISIBLE);
        idle();
        return list;
    }

    private RecyclerView recommendGrid(YJPMyShelfActivity a) {
        RecyclerView grid = a.findViewById(R.id.swipe_target);
        // Waits until the grid's adapter holds at least one item.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        idle();
        return grid;
    }

    private static List<ProductListVO> items(Activity a) {
        return ((RefactoringShelfAdapter) ((RecyclerView) a.findViewById(R.id.product_list)).getAdapter()).getItems();
    }

    private static List<String> mergedIds(Activity a) {
        List<String> ids = new ArrayList<>();
        // A row counts as merged once its productSkuVO is set; title rows are never counted.
        items(a).stream().filter(p -> p.productSkuVO != null).forEach(p -> ids.add(p.productSkuId));
        return ids;
    }

    private static List<String> ids(int... ranges) {
        List<String> ids = new ArrayList<>();
        // Arguments are pairs of inclusive bounds: ids(50001, 50017, 50025, 50028) gives 17 + 4
        // ids.
        for (int r = 0; r < ranges.length; r += 2) {
            for (int i = ranges[r]; i <= ranges[r + 1]; i++) {
                ids.add(String.valueOf(i));
            }
        }
        return ids;
    }

    private static TabLayout tabs(Activity a) {
        return a.findViewById(R.id.tab_item);
    }

    /** The tab shown as selected (scrolling marks only the tab view). */
    private static String selectedTab(TabLayout tabs) {
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Tabs are matched by index between the strip's child views and the TabLayout's tabs.
            if (strip.getChildAt(i).isSelected()) {
                return tabs.getTabAt(i).getText().toString();
            }
        }
        return null;
    }

    /** Whether the scanner was started since the last look. */
    private static boolean scannerStarted(Activity a) {
        boolean started = false;
        // Drains every started intent, so a second call returns false unless the scanner was
        // started again since.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            started |= i.getComponent() != null && i.getComponent().getClassName().equals(ScanZBarActivity.class.getName());
        }
        return started;
    }

    private RecyclerView popupGrid() {
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        // The latest popup must be showing when its grid is read.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.rv_item);
    }

    private static int first(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and draining the looper binds the holder; a position that is still not laid
        // out gives a null holder and a NullPointerException.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static TextView noData(Activity a) {
        // The no-data view is found by its tag under the content view; null when none has been
        // added.
        return a.findViewById(android.R.id.content).findViewWithTag(BaseActivity.NO_DATA_TAG);
    }

    /** A finger drag up until the first visible row passes, held still before lifting (no fling). */
    private static void drag(RecyclerView list, IntPredicate until) {
        float x = list.getWidth() / 2f;
        // The drag starts at the horizontal centre, 5 px above the bottom edge.
        float y = list.getHeight() - 5;
        long t = 1000;
        touch(list, MotionEvent.ACTION_DOWN, t, x, y);
        // Moves up 20 px every 10 ms until the predicate holds on the first visible row, or 20000
        // px have been covered.
        for (int moved = 0; moved < 20000 && !until.test(first(list)); moved += 20) {
            touch(list, MotionEvent.ACTION_MOVE, t += 10, x, y -= 20);
        }
        // Holding still for 1000 ms at the last point lets the tracked velocity fall to zero, so
        // lifting does not fling.
        touch(list, MotionEvent.ACTION_MOVE, t += 1000, x, y);
        touch(list, MotionEvent.ACTION_UP, t, x, y);
        idle();
    }

    private static void touch(View v, int action, long time, float x, float y) {
        // Down time and meta state are both 0; only the event time advances.
        v.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static String lastRoute() {
        List<String> routes = EjiupiRouter.getNavigatedRoutes();
        // An empty string stands for no route at all, which tests compare against.
        return routes.isEmpty() ? "" : routes.get(routes.size() - 1);
    }

    private static EvenBaseArg lastEvent(String fsource) {
        EvenBaseArg found = null;
        for (EvenBaseArg e : YJPAgent.getEvents()) {
            // Keeps overwriting, so the last matching event wins.
            found = fsource.equals(e.getFsource()) ? e : found;
        }
        assertNotNull(fsource, found);
        return found;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Empty bodies let the anonymous subclass above override only onActivityPostResumed.
     */
    private abstract static class Lifecycle implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity a, Bundle b) { }
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        public void onActivityDestroyed(Activity a) { }
    }
}
