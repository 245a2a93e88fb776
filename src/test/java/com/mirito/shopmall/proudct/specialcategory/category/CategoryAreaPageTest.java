/*
 * Exercises the category page fragment that the router service hands over, shown in a
 * FragmentHostActivity. It covers tree and brand loading, filter taps, paging and refresh, product
 * rows, cart quantities, routes, preselection and error messages. Every app request goes through a
 * local HttpServer proxy, which records the JSON body with its path in sent. The proxy then
 * forwards the request to the backend, or answers 500 with "{}" while failing is set. await idles
 * until every recorded request is answered and none arrives for a while. Groups, brands and rows
 * are read as comma-joined strings with '*' marking the selection, so one assertion compares a
 * whole state.
 */
package com.mirito.shopmall.proudct.specialcategory.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.backend.BackendServer;
import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.base.FragmentHostActivity;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.widgets.BatchNumberView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirito.shopmall.proudct.specialcategory.HostTestCase;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.ui.YJPCategoryAreaFragment;
import com.mirito.shopmall.proudct.specialcategory.widget.HorizontalRecyclerView;
import com.mirito.ydatabase.YDatabase;
import com.sun.net.httpserver.HttpServer;
import com.yjp.analytics.YJPAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category page, reached as the host does: the service hands the fragment over, the plain host
 * activity shows it. The app talks to the backend through a recording proxy that can also answer HTTP 500.
 */
public class CategoryAreaPageTest extends HostTestCase {
    /**
     * Group list after loading, in the form marked produces; only the first group is selected.
     */
    private static final String ALL = "赚钱推荐*,今日优惠,我的货架,白酒,啤酒,葡萄酒,饮料,粮油调味";
    /**
     * Brand row after group "白酒" is chosen: "全部" selected, five brands, and a last entry that
     * unfolds more (see brandsFoldPastSix).
     */
    private static final String SPIRITS = "全部*,茅台,五粮液,泸州老窖,汾酒,更多";
    private ActivityController<FragmentHostActivity> host;
    private YJPCategoryAreaFragment fragment;
    private HttpServer proxy;
    private final List<JsonObject> sent = new ArrayList<>();
    /**
     * Replies written by the proxy, guarded by the sent lock. await compares it with sent.size()
     * to tell whether requests are still in flight.
     */
    private int answered;
    /**
     * volatile because the test thread sets it while the server's handler thread reads it.
     */
    private volatile boolean failing;

    @Before
    public void startProxy() throws Exception {
        // Port 0 picks a free loopback port; a backlog of 0 uses the system default.
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // "{}" is the reply body left in place when failing makes the proxy answer 500.
            byte[] body = ex.getRequestBody().readAllBytes(), out = "{}".getBytes();
            // Each body is parsed as a JSON object, and the request path is added to it so
            // sent(path) can filter by endpoint.
            JsonObject rq = new Gson().fromJson(new String(body, "UTF-8"), JsonObject.class);
            rq.addProperty("path", path);
            // Recorded before forwarding, so the request counts as in flight until answered
            // catches up.
            synchronized (sent) {
                sent.add(rq);
            }
            int code = 500;
            if (!failing) {
                // Forwards to the same path on the backend with the same body; request headers are
                // not copied.
                HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
                c.setDoOutput(true);
                c.getOutputStream().write(body);
                code = c.getResponseCode();
                // Codes of 400 and above are read from the error stream, so backend errors pass
                // through with their body.
                out = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            }
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
            // Counted only after the reply is closed, so await sees the counts balance only once
            // the app can already read the answer.
            synchronized (sent) {
                answered++;
            }
        });
        proxy.start();
        int port = proxy.getAddress().getPort();
        // Replaces only the port in the backend URL, keeping scheme, host and path, and overrides
        // the value HostTestCase set.
        setting("api_base_url", backend.getBaseUrl().replace(":" + backend.getPort(), ":" + port));
    }

    @After
    public void stopProxy() {
        proxy.stop(0);
        // Clears the static column list that returningRereadsCartOrReloads replaces, so later
        // tests start without it.
        PurchaseColumnListVO.setItems(null);
    }

    private PurchaseColumnListVO column(int id) {
        // Column ids map to array positions starting at 11: id 11 is index 0, id 12 is index 1.
        JsonElement c = backend.getData().getAsJsonArray("columns").get(id - 11);
        return new Gson().fromJson(c, PurchaseColumnListVO.class);
    }

    private void open(PurchaseColumnListVO column, String category) {
        // fragment is read on the next lines, so this relies on the service calling back before
        // getYJPCategoryFragmentInstance returns.
        service().getYJPCategoryFragmentInstance(r -> fragment = (YJPCategoryAreaFragment) r.getData(), column, category,
                true);
        host = Robolectric.buildActivity(FragmentHostActivity.class).setup();
        host.get().showFragment(fragment);
        await();
    }

    /** Idles until every request went through the proxy and none came for 300 ms. */
    private void await() {
        // quiet[0] counts consecutive polls with all requests answered and an unchanged count;
        // quiet[1] is the previous count. Starting it at -1 keeps the first poll from counting. 15
        // quiet polls at about 20 ms each give the 300 ms.
        int[] quiet = {0, -1};
        waitUntil(() -> {
            synchronized (sent) {
                quiet[0] = sent.size() == answered && sent.size() == quiet[1] ? quiet[0] + 1 : 0;
                quiet[1] = sent.size();
            }
            return quiet[0] >= 15;
        });
    }

    private List<JsonObject> sent(String path) {
        synchronized (sent) {
            return sent.stream().filter(o -> o.get("path").getAsString().equals(path)).collect(Collectors.toList());
        }
    }

    private JsonObject search() {
        List<JsonObject> l = sent("/product/list");
        return l.get(l.size() - 1).getAsJsonObject("data");
    }

    /**
     * Page numbers of the product searches for first category "903", in request order, so the
     * paging test follows one list even when other searches run.
     */
    private List<Integer> pages() {
        return sent("/product/list").stream().filter(o -> o.getAsJsonObject("data").get("firstCategoryId").getAsString()
                .equals("903"))
                .map(o -> o.get("currentPage").getAsInt()).collect(Collectors.toList());
    }

    private View root() {
        return fragment.getView();
    }

    private <T extends View> T v(int id) {
        return fragment.getView().findViewById(id);
    }

    /** The texts of the views, joined by '|'. */
    private static String t(View v, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) v.findViewById(id)).getText())
                .collect(Collectors.joining("|"));
    }

    /** The visibilities of the views: V visible, I invisible, G gone. */
    private static String vis(View v, int... ids) {
        // Visibility values 0, 4 and 8, divided by 4, give index 0, 1 or 2 into "VIG"; for example
        // GONE gives 8/4=2, "G".
        return Arrays.stream(ids).mapToObj(id -> "VIG".substring(v.findViewById(id).getVisibility() / 4).substring(0, 1))
                .collect(Collectors.joining());
    }

    private RecyclerView list() {
        return v(R.id.swipe_target);
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    /**
     * The holder exists only once the row is laid out, so the list scrolls to it and idles first;
     * otherwise findViewHolderForAdapterPosition returns null.
     */
    private View row(int i) {
        list().scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    private View row(String name) {
        List<String> names = names();
        // Matched by suffix because a displayed name can carry a prefix, such as the presale tag
        // checked in productRowShowsItsFields.
        return row(names.indexOf(names.stream().filter(n -> n.endsWith(name)).findFirst().get()));
    }

    private List<String> names() {
        // Scrolls through every row to read it, so the list is left at its end.
        return IntStream.range(0, rows()).mapToObj(i -> t(row(i), R.id.tvProductName)).collect(Collectors.toList());
    }

    private String bar() {
        return t(root(), R.id.price, R.id.btn_add_and_to_shop_cart);
    }

    /** The texts of n items, each marked '*' when selected (red text in the category tree). */
    private String marked(int n, IntFunction<View> item, int textId, boolean byColor) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            TextView tv = item.apply(i).findViewById(textId);
            // The category tree shows selection as red2_v2 text color, while the brand grid uses
            // the selected state.
            boolean on = byColor ? tv.getCurrentTextColor() == ContextCompat.getColor(context(), R.color.red2_v2)
                    : tv.isSelected();
            out.append(i > 0 ? "," : "").append(tv.getText()).append(on ? "*" : "");
        }
        return out.toString();
    }

    private static int indexOf(String marked, String name) {
        // Compares the names without their '*' marks; an absent name gives -1.
        return List.of(marked.replace("*", "").split(",")).indexOf(name);
    }

    private ExpandableListView left() {
        return v(R.id.list_left_category);
    }

    private View groupView(int g) {
        // Asks the adapter for a fresh view, with no convertView, so a group can be read even when
        // it is off screen.
        return left().getExpandableListAdapter().getGroupView(g, left().isGroupExpanded(g), null, left());
    }

    private String groups() {
        int n = left().getExpandableListAdapter().getGroupCount();
        return marked(n, this::groupView, R.id.tv_parent_category, true);
    }

    private String children(String group) {
        ExpandableListAdapter a = left().getExpandableListAdapter();
        int g = indexOf(groups(), group);
        return marked(a.getChildrenCount(g), c -> a.getChildView(g, c, false, null, left()), R.id.tv_item, true);
    }

    private void tapGroup(String name) {
        tap(ExpandableListView.getPackedPositionForGroup(indexOf(groups(), name)));
    }

    private void tapChild(String group, String child) {
        tap(ExpandableListView.getPackedPositionForChild(indexOf(groups(), group), indexOf(children(group), child)));
    }

    private void tap(long packed) {
        // Goes through the list's click handling at the group's or child's flat position, as a tap
        // would, then waits for the resulting requests.
        left().performItemClick(null, left().getFlatListPosition(packed), 0);
        await();
    }

    private RecyclerView grid() {
        return v(R.id.brand);
    }

    private String brands() {
        return marked(grid().getAdapter().getItemCount(), i -> grid().findViewHolderForAdapterPosition(i).itemView,
                R.id.tv_brand, false);
    }

    private void tapBrand(String name) {
        grid().findViewHolderForAdapterPosition(indexOf(brands(), name)).itemView.performClick();
        await();
    }

    private static BatchNumberView picker(View row) {
        return row.findViewById(R.id.view_number_batch);
    }

    private void plus(View row, int times) {
        for (int i = 0; i < times; i++) {
            // Each click on the picker's plus button is a separate step; the network work is
            // awaited once after all clicks.
            picker(row).iv_batch_number_plus.performClick();
        }
        await();
    }

    private static String count(View row) {
        // The picker's second child holds the count text.
        return ((TextView) picker(row).getChildAt(1)).getText().toString();
    }

    /** A slow drag (no fling) by dx, dy. */
    private static void drag(View v, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // Five events: down at (100, 200), moves to half and then full displacement at 100 and 200
        // ms, a hold at 400 ms, and up at 410 ms. With dy=-150, y goes 200, 125, 50, 50, 50. The
        // hold leaves almost no speed at release, so no fling starts.
        int[] f = {0, 1, 2, 2, 2}, ms = {0, 100, 200, 400, 410};
        for (int i = 0; i < 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms[i], action, 100 + dx * f[i] / 2, 200 + dy * f[i] / 2, 0));
        }
    }

    private void scrollToEnd() {
        // Makes sure the list is laid out from its start before the large scroll reaches the end
        // and triggers loading more.
        row(0);
        list().scrollBy(0, 100000);
        await();
    }

    private TextView noData() {
        // The empty-state view is found by tag; the error tests also tap it to retry.
        return fragment.getView().findViewWithTag(BaseActivity.NO_DATA_TAG);
    }

    private static String event(String fsource, String param) {
        // The last recorded analytics event with that fsource; get() throws when none was sent.
        return YJPAgent.getEvents().stream().filter(e -> fsource.equals(e.getFsource())).reduce((a, b) -> b).get()
                .getParams().get(param);
    }

    private static String route() throws Exception {
        List<String> r = EjiupiRouter.getNavigatedRoutes();
        // Decoded, so the JSON in the query string can be matched as plain text.
        return URLDecoder.decode(r.get(r.size() - 1), "UTF-8");
    }

    // ---- one test per job ----

    @Test
    public void loadingFillsTreeBrandsAndFirstPage() {
        open(column(11), null);
        assertEquals(ALL, groups());
        // Group 0 has no children, so its arrow is gone; group 3 has children, so its arrow shows.
        assertEquals("GV", vis(groupView(0), R.id.iv_parent_category) + vis(groupView(3), R.id.iv_parent_category));
        assertEquals("酱香型,浓香型,清香型,组合特价", children("白酒"));
        assertEquals("全部*,茅台,洋河,青岛,可口可乐", brands());
        assertEquals(List.of("茅台飞天53度", "洋河海之蓝52度", "青岛啤酒经典", "可口可乐"), names());
        JsonObject rq = sent("/product/list").get(0);
        // The first list request is page 1 of 20, for special area "11" with searchModes [3].
        assertEquals("1 20 \"11\" [3]", rq.get("currentPage") + " " + rq.get("pageSize") + " " + search().get("specialAreaId")
                + " " + search().get("searchModes"));
    }

    @Test
    public void groupChildAndBrandTapsFilter() {
        open(column(11), null);
        tapGroup("白酒");
        assertEquals("赚钱推荐,今日优惠,我的货架,白酒*,啤酒,葡萄酒,饮料,粮油调味", groups());
        // Choosing the group gives 11 rows, and the filter event carries FirstCategoryId 101.
        assertEquals(SPIRITS + " 11 101", brands() + " " + rows() + " "
                + event("Area_Category_Filter", "FirstCategoryId"));

        tapChild("白酒", "浓香型");
        assertEquals("酱香型,浓香型*,清香型,组合特价", children("白酒"));
        assertEquals("全部*,五粮液,泸州老窖,洋河,剑南春,西凤 6 1012", brands() + " " + rows() + " "
                + event("Area_Category_Filter", "SecondCategoryId"));

        tapBrand("五粮液");
        assertEquals("全部,五粮液*,泸州老窖,洋河,剑南春,西凤", brands());
        assertEquals(List.of("五粮液普五52度"), names());
        tapBrand("全部");
        assertEquals(6, rows());
        // Choosing "全部" again drops brandIds from the search instead of sending an empty filter.
        assertNull(search().get("brandIds"));

        tapChild("白酒", "组合特价");
        // A combined child fetches /product/composite instead of /product/list and hides
        // rv_ll_container; choosing another group shows it again and clears the child selection.
        assertEquals("101", sent("/product/composite").get(0).get("categoryId").getAsString());
        assertEquals(List.of("茅台五粮液品鉴组合", "洋河泸州老窖组合", "郎酒汾酒宴席组合"), names());
        assertEquals("G", vis(root(), R.id.rv_ll_container));

        tapGroup("啤酒");
        assertEquals("酱香型,浓香型,清香型,组合特价", children("白酒"));
        assertEquals("V", vis(root(), R.id.rv_ll_container));
    }

    @Test
    public void pagingRefreshRollbackAndEmptyFirstPage() {
        open(column(11), null);
        tapGroup("我的货架");
        assertEquals(20, rows());
        scrollToEnd();
        // One scroll to the end brings page 2, giving 23 distinct names; the third scroll still
        // asks for page 3.
        assertEquals(23, names().stream().distinct().count());
        scrollToEnd();
        scrollToEnd();
        assertEquals(List.of(1, 2, 3), pages());

        SwipeToLoadLayout swipe = v(R.id.swipeToLoadLayout);
        swipe.setRefreshing(true);
        await();
        // Refresh asks for page 1 again and replaces the list with its 20 rows.
        assertEquals(List.of(1, 2, 3, 1), pages());
        assertEquals(20, rows());
        assertFalse(swipe.isRefreshing());
        // a failed or empty page rolls the page back: the same page is asked again
        failing = true;
        scrollToEnd();
        assertEquals(20, rows());
        failing = false;
        for (int i = 0; i < 3; i++) {
            swipe.setLoadingMore(true);
            await();
        }
        // Trace of the tail 2, 2, 3, 3: the failed page 2, its retry, then page 3 twice, because
        // page 3 comes back empty and is rolled back too.
        assertEquals(List.of(1, 2, 3, 1, 2, 2, 3, 3), pages());
        assertEquals(23, names().stream().distinct().count());

        // without a category the first group is searched with column 12's sub-category and brand: nothing
        open(column(12), null);
        assertTrue(noData().isShown());
        assertEquals("暂时没有数据", noData().getText().toString());
    }

    @Test
    public void productRowShowsItsFields() {
        setting("value_settings", "{\"预售产品标签\":\"预售\"}");
        // app_setting turns on both coupon displays, so the coupon label appears on rows that
        // allow coupons.
        setting("app_setting", "{\"productDisplay\":{\"displayUseCoupon\":true,\"displayNotUseCoupon\":true}}");
        open(column(11), "101");
        assertEquals("【预售】汾酒青花20 53度|500ml*6瓶", t(row("汾酒青花20 53度"), R.id.tvProductName, R.id.tvSpecName));
        // tags, bonus, coupon, gather icon, buy limit, shop row
        View plain = row("茅台飞天53度");
        // Order: tags, red bag, coupons, gather icon, buy limit, shop row; this row shows only its
        // tags and the coupon label.
        assertEquals("VGVGGG", vis(plain, R.id.productTags, R.id.can_use_red_bag, R.id.can_use_coupons, R.id.iv_gather_icon,
                R.id.buyLimit, R.id.inStoreView));
        assertEquals("可用券", t(plain, R.id.can_use_coupons));
        assertEquals("限购5件", t(row("五粮液普五52度"), R.id.buyLimit));
        assertEquals("V", vis(row("洋河海之蓝52度"), R.id.iv_gather_icon));
        assertEquals("G", vis(row("汾酒玻汾42度"), R.id.bonusAndCouponView));
        assertEquals("V易酒商行", vis(row("泸州老窖头曲"), R.id.inStoreView) + t(row("泸州老窖头曲"), R.id.tv_shop_name));
    }

    @Test
    public void quantityFillsCartAndBarButtonsOpenRoutes() throws Exception {
        open(column(11), "101");
        plus(row("茅台飞天53度"), 1);
        // One plus writes count 1 into the cart under sku 50001 with source 50001, and the bar
        // shows that price and count.
        assertEquals(1, YDatabase.getInstance().queryShopCartCache("50001", "50001").getCount());
        assertEquals("¥2799.00|去购物车(1)", bar());
        assertEquals("50001", event("Area_Category_Product_Buy", "SkuId"));

        v(R.id.btn_add_and_to_shop_cart).performClick();
        assertEquals("ejiupi://shopcart", route());
        // login_type 1 makes the same cart button route to login instead.
        setting("login_type", 1);
        v(R.id.btn_add_and_to_shop_cart).performClick();
        assertEquals("ejiupi://user/login", route());
        v(com.landingtech.ejiupi2.R.id.et_search).performClick();
        assertTrue(route(), route().startsWith("ejiupi://search?column={\"columnId\":\"11\""));
        v(com.landingtech.ejiupi2.R.id.iv_voice).performClick();
        assertTrue(route(), route().startsWith("ejiupi://search/voice?source="));

        row(0);
        drag(list(), 0, -150);
        TextView footer = v(R.id.tv_footer);
        // A slow drag shows a position/total footer over 11 rows.
        assertTrue(footer.getText().toString(), footer.isShown() && footer.getText().toString().matches("\\d+/11"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // The footer is still shown after 450 ms of idling and gone after 50 ms more.
        assertTrue(footer.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(footer.isShown());
    }

    @Test
    public void productTapsOpenDetails() throws Exception {
        open(column(11), "101");
        row("茅台飞天53度").performClick();
        assertTrue(route(), route().matches("ejiupi://product/detail/byFragment\\?sku=\\{\"skuId\":\"50001\""
                + ".*&column=\\{\"columnId\":\"11\".*"));
        assertEquals("50001", event("Area_Category_Product_View", "SkuId"));

        row("茅台王子酒53度").performClick();
        await();
        // A promotion row first asks /promotion/detail with its promotion id, then routes with
        // saleType 2 and that sale.
        assertEquals("\"9201\"", sent("/promotion/detail").get(0).get("data").toString());
        assertTrue(route(), route().matches("ejiupi://product/detail/byFragment\\?sku=\\{\"skuId\":\"50002\".*"
                + "\"saleType\":2,\"saleId\":\"9201\",\"saleName\":\"茅台王子酒限时惠\".*&column="));

        tapChild("白酒", "组合特价");
        row(0).performClick();
        assertTrue(route(), route().matches("ejiupi://product/combine/byFragment\\?data=\\{\"promotionId\":\"9301\""
                + ".*\"specialData\":\\{\"columnId\":\"11\".*"));
    }

    @Test
    public void returningRereadsCartOrReloads() {
        open(column(11), null);
        // Writes count 3 straight into the cart; pause and resume must reread it without fetching
        // the tree again.
        YDatabase.getInstance().saveCount("50001", "50001", 3, 0, 2799);
        host.pause().resume();
        await();
        assertEquals("3", count(row("茅台飞天53度")));
        assertEquals("¥8397.00|去购物车(3)", bar());
        assertEquals(1, sent("/category/tree").size());

        int searches = sent("/product/list").size();
        // Coming back from the cart with RESULT_OK runs exactly one more search.
        fragment.onActivityResult(YJPCategoryAreaFragment.BACK_SHOP_CART, Activity.RESULT_OK, null);
        await();
        assertEquals(searches + 1, sent("/product/list").size());

        PurchaseColumnListVO changed = column(11);
        changed.couponTips = "满2000元减100元";
        // The replaced static column carries a new coupon tip that the page must show after
        // reloading.
        PurchaseColumnListVO.setItems(List.of(changed));
        tapGroup("白酒");
        tapGroup("我的货架");
        scrollToEnd();
        // address_changed makes the next resume reload everything: a second tree request, page 1,
        // the first group selected and 4 rows.
        setting("address_changed", true);
        host.pause().resume();
        await();
        assertEquals(2, sent("/category/tree").size());
        assertEquals(1, sent("/product/list").get(sent("/product/list").size() - 1).get("currentPage").getAsInt());
        assertEquals(ALL, groups());
        assertEquals(4, rows());
        assertEquals("满2000元减100元", t(root(), R.id.deliver_tip));
    }

    @Test
    public void upwardDragOnBrandGridCollapsesAppBar() {
        open(column(11), "101");
        assertTrue(grid() instanceof HorizontalRecyclerView);
        // Walks four parents up to the coordinator, following the layout's nesting.
        CoordinatorLayout coordinator = (CoordinatorLayout) grid().getParent().getParent().getParent().getParent();
        AppBarLayout appBar = (AppBarLayout) coordinator.getChildAt(0);
        int[] offset = {0};
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (bar, o) -> offset[0] = o);
        // A drag that is mostly sideways, then a small upward one, leave the app bar where it is.
        drag(grid(), 60, -40);
        drag(grid(), 0, -8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, offset[0]);
        drag(grid(), 5, -40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A mostly upward drag collapses the app bar fully, to minus its total scroll range.
        assertTrue("offset " + offset[0], offset[0] < 0 && offset[0] == -appBar.getTotalScrollRange());
        // pressed on a brand, dragged up and lifted: no brand is chosen
        View brand = grid().findViewHolderForAdapterPosition(1).itemView;
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -40}, {MotionEvent.ACTION_UP, -40}}) {
            // Pressing a brand, moving up 40 px and lifting must not select that brand.
            grid().dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], brand.getX() + 10, brand.getY() + 10 + e[1], 0));
        }
        assertEquals(SPIRITS, brands());
    }

    // ---- rules and error paths ----

    @Test
    public void preselectionFromArguments() {
        open(column(11), "101");
        assertEquals("赚钱推荐,今日优惠,我的货架,白酒*,啤酒,葡萄酒,饮料,粮油调味", groups());
        assertTrue(left().isGroupExpanded(3));
        // Category "101" selects and expands group 3 and gives the spirits brands with 11 rows.
        assertEquals(SPIRITS + 11, brands() + rows());

        PurchaseColumnListVO c = column(11);
        // childCategoryId on the column preselects that child.
        c.childCategoryId = "1012";
        open(c, "101");
        assertEquals("酱香型,浓香型*,清香型,组合特价", children("白酒"));
        assertEquals("全部*,五粮液,泸州老窖,洋河,剑南春,西凤6", brands() + rows());

        c = column(11);
        // brandId "202" on the column preselects that brand.
        c.brandId = "202";
        open(c, "101");
        assertEquals("全部,茅台,五粮液*,泸州老窖,汾酒,更多", brands());
        assertEquals(List.of("五粮液普五52度"), names());

        open(column(12), "102");
        // Column 12 has its own group list. Its group is selected but not expanded, and the child
        // and brand come from the column.
        assertEquals("今日优惠,我的货架,啤酒*,饮料", groups());
        assertFalse(left().isGroupExpanded(2));
        assertEquals("国产啤酒*,进口啤酒", children("啤酒"));
        assertEquals("全部,青岛*,雪花,哈尔滨", brands());
        assertEquals(List.of("青岛啤酒经典", "青岛纯生"), names());
    }

    @Test
    public void specialGroupsSearchWithOwnFilters() {
        open(column(11), "101");
        tapGroup("我的货架");
        // The shelf group searches with seeBizUserShelf and no searchModes, and its rows hide the
        // follow button.
        assertEquals("true null", search().get("seeBizUserShelf") + " " + search().get("searchModes"));
        assertEquals("G", vis(row("茅台飞天53度"), R.id.add_action));

        tapGroup("今日优惠");
        // The offers group uses searchSource 2, and its children filter by categoryGroupId instead
        // of categoryIds.
        assertEquals("false 2", search().get("seeBizUserShelf") + " " + search().get("searchSource"));
        assertEquals("4 V", rows() + " " + vis(row("茅台王子酒53度"), R.id.add_action));
        tapChild("今日优惠", "啤酒");
        assertEquals("\"102\" null", search().get("categoryGroupId") + " " + search().get("categoryIds"));
        assertEquals(1, rows());

        tapGroup("赚钱推荐");
        assertEquals("[3] 1 null", search().get("searchModes") + " " + search().get("searchSource") + " "
                + search().get("categoryGroupId"));
        assertEquals(4, rows());
    }

    @Test
    public void brandsFoldPastSix() {
        open(column(11), "101");
        assertEquals(SPIRITS, brands());
        assertEquals("G", vis(root(), R.id.folding));
        // "更多" unfolds all nine brands and shows the folding control; a drag on the list folds
        // them back.
        tapBrand("更多");
        assertEquals("全部*,茅台,五粮液,泸州老窖,汾酒,洋河,郎酒,剑南春,西凤", brands());
        assertEquals("V", vis(root(), R.id.folding));
        drag(list(), 0, -150);
        assertEquals(SPIRITS, brands());
        assertEquals("G", vis(root(), R.id.folding));
    }

    @Test
    public void emptyCategoryKeepsTheTreeToReachItsCombinedChild() {
        Gson gson = new Gson();
        // Adds category 106, whose only child has categoryType 5, and two composites in zone "11"
        // under that child.
        backend.getData().getAsJsonArray("categories").add(gson.fromJson("{\"categoryId\":\"106\",\"name\":\"节日礼盒\","
                + "\"sons\":[{\"sonId\":\"1069\",\"sonName\":\"礼盒组合\",\"categoryType\":5}]}", JsonObject.class));
        for (String id : new String[]{"9311", "9312"}) {
            backend.getData().getAsJsonArray("composites").add(gson.fromJson("{\"activityId\":\"" + id + "\",\"name\":\"礼盒"
                    + id + "\",\"price\":100,\"canSellStoreCount\":5,\"firstCategoryId\":\"106\",\"categoryId\":\"1069\","
                    + "\"zones\":[\"11\"]}", JsonObject.class));
        }
        open(column(11), null);
        tapGroup("节日礼盒");
        assertEquals("暂时没有数据", noData().getText().toString());
        // A group without products shows the empty view but keeps the tree, so its combined child
        // can still be chosen.
        assertTrue(noData().isShown() && left().isShown());
        tapChild("节日礼盒", "礼盒组合");
        assertFalse(noData().isShown());
        assertEquals(List.of("礼盒9311", "礼盒9312"), names());
    }

    @Test
    public void categoryErrorsShowMessagesAndRetry() {
        // Without categories the backend fails the tree request, which shows one message. A proxy
        // 500 shows a second message, and a stopped backend shows a connection message; tapping
        // the empty view retries each time.
        JsonElement categories = backend.getData().remove("categories");
        open(column(11), null);
        assertTrue(noData().isShown());
        assertEquals("服务器错误，请稍后重试", noData().getText().toString());

        // The data is restored while failing is set, so this retry still gets a 500.
        backend.getData().add("categories", categories);
        failing = true;
        noData().performClick();
        await();
        assertTrue(noData().isShown());
        assertEquals("服务器异常，请稍后重试", noData().getText().toString());

        backend.stop();
        // Points the app straight at the stopped backend, bypassing the proxy, so the connection
        // itself fails.
        setting("api_base_url", backend.getBaseUrl());
        noData().performClick();
        waitUntil(() -> noData().isShown());
        assertEquals("网络未连接，请检查网络设置", noData().getText().toString());

        // The new backend gets a fresh port, and the app talks to it directly from now on.
        backend = BackendServer.start(0);
        setting("api_base_url", backend.getBaseUrl());
        noData().performClick();
        waitUntil(() -> rows() == 4);
        assertFalse(noData().isShown());
        assertEquals(ALL, groups());
    }

    @Test
    public void priceRules() {
        open(column(11), "102");
        View priced = row("雪花勇闯天涯");
        // Price split as integer "¥45" and decimals ".00", with the original price ¥50 struck
        // through; a row without an original price hides it.
        assertEquals("¥45|.00|¥50", t(priced, R.id.tv_price, R.id.tv_price_sterm, R.id.tv_original_price));
        TextView original = priced.findViewById(R.id.tv_original_price);
        assertTrue(original.isShown() && (original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(0xFFD91F2F, ((TextView) priced.findViewById(R.id.tv_price)).getCurrentTextColor());
        assertEquals("G", vis(row("青岛啤酒经典"), R.id.tv_original_price));
        View unpriced = row("哈尔滨冰纯");
        // A row without a price shows ¥0.00 and no quantity picker.
        assertEquals("|¥0|.00 G", t(unpriced, R.id.tv_price_header, R.id.tv_price, R.id.tv_price_sterm) + " "
                + vis(unpriced, R.id.view_number_batch));

        setting("login_type", 1);
        open(column(11), "102");
        // Logged out, a row without a price invites login, while a priced row still shows its
        // price; pickers and the bottom bar are gone.
        assertEquals("登录后可查看价格，立即登录|", t(row("哈尔滨冰纯"), R.id.tv_price_header, R.id.tv_price));
        assertEquals("¥45", t(row("雪花勇闯天涯"), R.id.tv_price));
        assertEquals("GG", vis(row("雪花勇闯天涯"), R.id.view_number_batch) + vis(root(), R.id.bottom));

        setting("login_type", 2);
        // login_type 2 with user_state 0 shows a waiting-for-approval header instead.
        setting("user_state", 0);
        open(column(11), "102");
        assertEquals("审核通过后可查看价格", t(row("哈尔滨冰纯"), R.id.tv_price_header));
    }

    @Test
    public void quantityBounds() {
        open(column(11), "101");
        View min = row("泸州老窖特曲52度");
        // Minimum order 2: one plus goes straight to 2 in both the picker and the cart.
        plus(min, 1);
        assertEquals("2 2", count(min) + " " + YDatabase.getInstance().queryShopCartCache("50004", "50004").getCount());
        picker(min).iv_batch_number_minus.performClick();
        await();
        assertEquals("0", count(min));
        assertEquals("起购数量为2箱", ShadowToast.getTextOfLatestToast());
        // Minus from the minimum drops to 0, shows a toast and deletes the cart row.
        assertNull(YDatabase.getInstance().queryShopCartCache("50004", "50004"));

        View limited = row("五粮液普五52度");
        plus(limited, 4);
        // Limit 3: four plus clicks stop at 3 with a limit toast.
        assertEquals("3", count(limited));
        assertEquals("限购数量为3箱", ShadowToast.getTextOfLatestToast());

        plus(row("郎酒红花郎10年53度"), 1);
        // One plus shows 6 in the picker while the cart row holds 1.
        assertEquals("6 1", count(row("郎酒红花郎10年53度")) + " "
                + YDatabase.getInstance().queryShopCartCache("50007", "50007").getCount());

        plus(row("茅台王子酒53度"), 1); // 限时惠: kept under its promotion id, also when the list reloads
        tapGroup("啤酒");
        tapGroup("白酒");
        plus(row("茅台王子酒53度"), 1);
        // Kept under promotion id 9201 as source, and the count survives the reload caused by
        // switching groups.
        assertEquals("2 2", count(row("茅台王子酒53度")) + " "
                + YDatabase.getInstance().queryShopCartCache("50002", "9201").getCount());

        View soldOut = row("剑南春水晶剑52度");
        // A sold-out row hides the picker and offers an arrival notice instead.
        assertEquals("G到货通知", vis(soldOut, R.id.view_number_batch) + t(soldOut, R.id.tv_has_store_notify));
    }

    @Test
    public void followNoticePriceRequestAndShop() throws Exception {
        open(column(11), "101");
        TextView follow = row("茅台飞天53度").findViewById(R.id.add_action);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        await();
        assertEquals("+关注", follow.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已取消关注"));
        // Unfollowing logs IsFollow "0" on the follow event.
        assertEquals("0", event("Area_Category_Product_Follow", "IsFollow"));
        follow.performClick();
        await();
        assertEquals("已关注", follow.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已关注，"));

        TextView notice = row("剑南春水晶剑52度").findViewById(R.id.tv_has_store_notify);
        notice.performClick();
        await();
        assertEquals("已订阅", notice.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订阅成功"));
        notice.performClick();
        await();
        // Once subscribed, a second tap sends no new notice request.
        assertEquals(1, sent("/product/arrivalNotice").size());

        row("泸州老窖头曲").findViewById(R.id.inStoreView).performClick();
        assertTrue(route(), route().matches("ejiupi://store/detail\\?fromShopCart=false&shop=\\{.*801.*易酒商行.*"));

        tapGroup("啤酒");
        View unpriced = row("哈尔滨冰纯");
        assertEquals("VG", vis(unpriced, R.id.apply_product) + vis(row("百威啤酒"), R.id.apply_product));
        unpriced.findViewById(R.id.apply_product).performClick();
        // Asking for a price needs confirmation in a dialog; the backend then records the request
        // for sku 50014.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await();
        assertEquals("50014", backend.getPriceRequests().get(0).get("productSkuId").getAsString());
        assertEquals("此商品价格正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
    }
}
