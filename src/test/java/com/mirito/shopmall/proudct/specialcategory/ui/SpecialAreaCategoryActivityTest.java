/*
 * Drives the special-area category page end to end under Robolectric. Each test parses column
 * fixtures from the backend data and opens the page through the router service from a host
 * activity. It waits for asynchronous loads with settle and waitUntil, then reads tabs, pager
 * fragments, visible texts, recorded analytics events and navigated routes. The event and route
 * lists are static and shared, so tests clear them or scan from the newest entry rather than
 * assume they start empty. The on-sale test also calls the presenter directly to check how it
 * rewrites a request's search modes.
 */
package com.mirito.shopmall.proudct.specialcategory.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.common.base.FragmentHostActivity;
import com.ejiupi2.common.rqbean.SearchProductListReq;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.DisplayUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirito.shopmall.proudct.specialcategory.HostTestCase;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.presenter.YJPCategoryAreaPresenter;
import com.mirito.ydatabase.YDatabase;
import com.yjp.analytics.EvenBaseArg;
import com.yjp.analytics.YJPAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The special-area page opened through the router service, against the backend stand-in. */
public class SpecialAreaCategoryActivityTest extends HostTestCase {

    /**
     * Deserializes the "columns" entry of the backend data into a new list on every call, so a
     * test can reorder or edit it without affecting other tests; the TypeToken subclass keeps the
     * generic element type that erasure would otherwise lose.
     */
    private ArrayList<PurchaseColumnListVO> columns() {
        return new Gson().fromJson(backend.getData().get("columns"), new TypeToken<ArrayList<PurchaseColumnListVO>>() {
        }.getType());
    }

    /** Opens the page as the host does: the service entry from a host activity, then the started intent. */
    private ActivityController<SpecialAreaCategoryActivity> open(ArrayList<PurchaseColumnListVO> columns,
                                                                 PurchaseColumnListVO current, String category) {
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        // The service call does not launch anything under Robolectric; it only records the intent
        // that the host would have started.
        service().startSpecialAreaCategoryActivity(null, host, columns, current, category);
        // Building the page from the recorded intent gives it exactly the extras the service
        // packed; setup runs it through create, start and resume.
        ActivityController<SpecialAreaCategoryActivity> c = Robolectric.buildActivity(SpecialAreaCategoryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // Lets queued main-looper work run so the tabs exist before the caller reads them.
        settle();
        return c;
    }

    private static TabLayout tabs(Activity a) {
        return a.findViewById(R.id.tabLayout);
    }

    /**
     * Collects titles in tab order; String.valueOf turns a tab without text into "null" instead of
     * throwing.
     */
    private static List<String> tabTitles(Activity a) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(a).getTabCount(); i++) {
            titles.add(String.valueOf(tabs(a).getTabAt(i).getText()));
        }
        return titles;
    }

    private static Fragment page(Activity a, int i) {
        // Asks the pager's adapter for the fragment at position i; the cast assumes the adapter is
        // a FragmentPagerAdapter.
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
    }

    /** Texts of the shown TextViews under a view or a fragment's view. */
    private static List<String> texts(Object o) {
        // Unwraps a fragment to its root view and passes anything else on as a view to the
        // texts(View) overload.
        return texts(o instanceof Fragment ? ((Fragment) o).getView() : (View) o);
    }

    private static EvenBaseArg lastEvent(String fsource) {
        List<EvenBaseArg> events = YJPAgent.getEvents();
        // Walks backwards so the newest matching event wins; with no match it returns null, and
        // the caller's next assertion then fails.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (fsource.equals(events.get(i).getFsource())) {
                return events.get(i);
            }
        }
        return null;
    }

    @Test
    public void oneTabPerColumnWithTheCurrentSelectedGivenTheCategoryAndEachTabLoaded() {
        ArrayList<PurchaseColumnListVO> columns = columns();
        // The second column is current and "102" is the category, so the second tab should be
        // selected and be the only one to get the category.
        SpecialAreaCategoryActivity a = open(columns, columns.get(1), "102").get();
        assertEquals(Arrays.asList("名酒专区", "啤酒饮料"), tabTitles(a));
        assertEquals(1, tabs(a).getSelectedTabPosition());
        Fragment wine = page(a, 0);
        Fragment beer = page(a, 1);
        assertEquals("102", beer.getArguments().getString(YJPCategoryAreaFragment.HOME_PAGE_CATEGORY));
        assertNull(wine.getArguments().getString(YJPCategoryAreaFragment.HOME_PAGE_CATEGORY));
        // Column 12 names sub-category 1021 and brand 211 (青岛): the beer tab shows those products.
        waitUntil(() -> texts(beer).contains("青岛啤酒经典") && texts(wine).contains("茅台飞天53度"));
        assertTrue(texts(beer).contains("青岛纯生"));
        assertFalse(texts(beer).contains("雪花勇闯天涯"));
        assertTrue(texts(wine).contains("白酒"));
    }

    @Test
    public void onlyAppPageColumnsGetTabsInOrderAndAnUnlistedCurrentColumnSelectsTheFirst() {
        ArrayList<PurchaseColumnListVO> columns = columns();
        PurchaseColumnListVO untyped = new PurchaseColumnListVO();
        untyped.columnId = "14";
        untyped.columnName = "无类型";
        ArrayList<PurchaseColumnListVO> given = new ArrayList<>(Arrays.asList(columns.get(2), untyped, columns.get(1), columns.get(0)));
        SpecialAreaCategoryActivity a = open(given, columns.get(2), "102").get();
        assertEquals(Arrays.asList("啤酒饮料", "名酒专区"), tabTitles(a));
        // Column 2 is current but has no tab, so selection falls back to index 0 and neither tab
        // receives category "102".
        assertEquals(0, tabs(a).getSelectedTabPosition());
        assertNull(page(a, 0).getArguments().getString(YJPCategoryAreaFragment.HOME_PAGE_CATEGORY));
        assertNull(page(a, 1).getArguments().getString(YJPCategoryAreaFragment.HOME_PAGE_CATEGORY));
    }

    @Test
    public void withoutAUsableColumnTheColumnsComeFromTheBackendAndAFailedLoadKeepsTheCurrentOne() {
        ArrayList<PurchaseColumnListVO> columns = columns();
        // A list holding only column 2 has no usable column, so all three columns come from the
        // backend, and current column 0 lands at index 0.
        SpecialAreaCategoryActivity a = open(new ArrayList<>(Arrays.asList(columns.get(2))), columns.get(0), null).get();
        waitUntil(() -> tabs(a).getTabCount() > 0);
        assertEquals(Arrays.asList("名酒专区", "啤酒饮料", "品牌特卖"), tabTitles(a));
        assertEquals(0, tabs(a).getSelectedTabPosition());
        // A null list also triggers the backend load; current column 1 is then selected at index
        // 1.
        SpecialAreaCategoryActivity none = open(null, columns.get(1), null).get();
        waitUntil(() -> tabs(none).getTabCount() > 0);
        assertEquals(1, tabs(none).getSelectedTabPosition());

        // Pointing the API base URL at a "/down" path makes the column request fail; with an empty
        // list, the page falls back to a single tab for the current column.
        setting("api_base_url", backend.getBaseUrl() + "/down");
        SpecialAreaCategoryActivity failed = open(new ArrayList<>(), columns.get(1), null).get();
        waitUntil(() -> tabs(failed).getTabCount() > 0);
        assertEquals(Arrays.asList("啤酒饮料"), tabTitles(failed));
    }

    @Test
    public void tabSwitchIsRecordedSearchOpensTheHostRouteResultsReachTheShowingTabAndBackCloses() {
        ArrayList<PurchaseColumnListVO> columns = columns();
        SpecialAreaCategoryActivity a = open(columns, columns.get(1), "102").get();
        // Clearing the events first means the lookup below can only find the event caused by this
        // tab switch.
        YJPAgent.getEvents().clear();
        tabs(a).getTabAt(0).select();
        settle();
        EvenBaseArg tab = lastEvent("Area_Category_Tab");
        assertEquals("11", tab.getParams().get("AreaId"));
        assertEquals("名酒专区", tab.getParams().get("AreaName"));
        assertEquals("Area_Category", tab.getPageID());

        a.findViewById(R.id.layout_search).performClick();
        List<String> routes = EjiupiRouter.getNavigatedRoutes();
        String route = routes.get(routes.size() - 1);
        // Passing the route as the message shows the actual value if the prefix check fails.
        assertTrue(route, route.startsWith("ejiupi://search?column="));
        // The column query parameter carries the column as JSON; parsing it yields id 11, the tab
        // selected just above.
        assertEquals("11", new Gson().fromJson(Uri.parse(route).getQueryParameter("column"), PurchaseColumnListVO.class).columnId);

        // Back from the cart: the result reaches the tab now showing, which re-reads the cart.
        YDatabase.getInstance().saveCount("50001", "50001", 2, 0, 2799);
        Intent cart = new Intent(Intent.ACTION_VIEW, Uri.parse("ejiupi://shopcart"));
        a.startActivityForResult(cart, YJPCategoryAreaFragment.BACK_SHOP_CART);
        // The request code is the fragment's cart code, and RESULT_OK is delivered through the
        // activity, which must pass it on to the page now showing.
        shadowOf(a).receiveResult(cart, Activity.RESULT_OK, null);
        settle();
        assertTrue(texts(page(a, 0)).contains("去购物车(2)"));
        // Page 1 is not showing, so it keeps its earlier count of 0; this proves the result
        // reached only page 0.
        assertTrue(texts(page(a, 1)).contains("去购物车(0)"));

        a.findViewById(R.id.layout_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void onSaleSwitchSlidesAndReloadsTheShowingTabWithTheSaleModeAddedThenRemoved() {
        ArrayList<PurchaseColumnListVO> columns = columns();
        SpecialAreaCategoryActivity a = open(columns, columns.get(1), "102").get();
        Fragment beer = page(a, 1);
        waitUntil(() -> texts(beer).contains("青岛纯生"));
        View switchView = a.findViewById(R.id.switchView);
        View thumb = a.findViewById(R.id.switchBtn);
        switchView.performClick();
        // Each click toggles the selected state; the first click turns the sale mode on and
        // reloads the beer tab.
        assertTrue(switchView.isSelected());
        // 酒批配送 leaves out the dealer's 青岛纯生 and keeps the platform's 青岛啤酒经典.
        waitUntil(() -> !texts(beer).contains("青岛纯生"));
        assertTrue(texts(beer).contains("青岛啤酒经典"));
        // Idling 500 ms lets the thumb slide finish before its resting offset of 11 dp is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(DisplayUtil.dp2px(11), thumb.getTranslationX(), 0.01f);

        switchView.performClick();
        assertFalse(switchView.isSelected());
        waitUntil(() -> texts(beer).contains("青岛纯生"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, thumb.getTranslationX(), 0.01f);

        // The adjustment keeps the other modes, adds 酒批配送 (6) once and removes only it.
        boolean[] onSale = {true};
        // This presenter is not attached to the page; the listener reads the array slot on every
        // call, so flipping onSale[0] changes the next load.
        YJPCategoryAreaPresenter presenter = new YJPCategoryAreaPresenter();
        presenter.setOnSaleModelListener(() -> onSale[0]);
        SearchProductListReq req = new SearchProductListReq();
        req.searchModes = new Integer[]{3};
        // Trace: {3} becomes {3, 6}; a second load leaves it at {3, 6}; with the flag off it
        // returns to {3}; {6} with the flag off becomes null rather than an empty array.
        presenter.loadProductList(a, req, 20, 1, null);
        assertArrayEquals(new Integer[]{3, 6}, req.searchModes);
        presenter.loadProductList(a, req, 20, 1, null);
        assertArrayEquals(new Integer[]{3, 6}, req.searchModes);
        onSale[0] = false;
        presenter.loadProductList(a, req, 20, 1, null);
        assertArrayEquals(new Integer[]{3}, req.searchModes);
        req.searchModes = new Integer[]{6};
        presenter.loadProductList(a, req, 20, 1, null);
        assertNull(req.searchModes);
        // Drains the product requests these direct loads sent to the backend before the test ends.
        settle();
    }

    @Test
    public void whiteStatusBarWithDarkTextAndPageEventsCarryTheCurrentColumn() {
        ArrayList<PurchaseColumnListVO> columns = columns();
        ActivityController<SpecialAreaCategoryActivity> c = open(columns, columns.get(1), "102");
        SpecialAreaCategoryActivity a = c.get();
        assertEquals(ContextCompat.getColor(a, com.landingtech.ejiupi2.R.color.white_v2), a.getWindow().getStatusBarColor());
        // The light-status-bar bit asks for dark status bar icons and text on the white bar
        // checked above.
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        EvenBaseArg start = lastEvent("page_start");
        assertEquals("Area_Category", start.getPageID());
        assertEquals("专区产品类目", start.getEventName());
        assertEquals("12", start.getParams().get("AreaId"));
        assertEquals("啤酒饮料", start.getParams().get("AreaName"));
        // Pausing ends the page, and the page_end event must carry the same current column that
        // page_start did.
        c.pause();
        EvenBaseArg end = lastEvent("page_end");
        assertEquals("12", end.getParams().get("AreaId"));
        assertEquals("啤酒饮料", end.getParams().get("AreaName"));
    }
}
