/*
 * Drives the shop-mode category fragment under Robolectric, end to end. Each test builds the
 * fragment through the router service with banner and coupon JSON taken from the test backend's
 * first shop. It hosts the fragment in a FragmentHostActivity and waits for the product list to
 * render before asserting. Helpers find the carousel pages, coupon rows and sent broadcasts, so
 * tests can tap views and then check toasts, dialogs, started activities and the cart database.
 * The controller, host and fragment fields are overwritten by each open call, so a test that opens
 * several times only asserts on the latest fragment. Claims and coupon refreshes go through the
 * backend, so most checks wait with waitUntil or settle.
 */
package com.mirito.shopmall.proudct.specialcategory.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ejiupi2.backend.BackendServer;
import com.ejiupi2.common.base.FragmentHostActivity;
import com.ejiupi2.common.fragment.DealerCouponsObtainModel;
import com.ejiupi2.common.model.WebModel;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.FixedScroller;
import com.ejiupi2.common.widgets.BatchNumberView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mirito.shopmall.proudct.specialcategory.HostTestCase;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.ui.StoreCategoryAreaFragment;
import com.mirito.ydatabase.YDatabase;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop category page as the host opens it (router service, plain host activity). */
public class StoreCategoryAreaTest extends HostTestCase {
    /**
     * Used both to slice the backend's JSON into the strings the fragment is given and to parse
     * coupon JSON back into models.
     */
    private final Gson gson = new Gson();
    /**
     * Replaced on every open call; find, sent and the view helpers read only the most recent
     * fragment and host.
     */
    private ActivityController<FragmentHostActivity> controller;
    private FragmentHostActivity host;
    private StoreCategoryAreaFragment fragment;

    /**
     * The first entry of the backend's "shops" array; every banner and coupon fixture in this
     * class comes from it.
     */
    private JsonObject shop() {
        return backend.getData().getAsJsonArray("shops").get(0).getAsJsonObject();
    }

    /**
     * The shop's banner array serialised unchanged, passed to the service as its brands argument.
     */
    private String banners() {
        return gson.toJson(shop().get("banners"));
    }

    /** The shop's coupons as DealerCouponsObtainModel JSON, the first {@code n} of them. */
    private String coupons(int n) {
        // Parsing into DealerCouponsObtainModel and back keeps only that model's fields; subList
        // throws if the shop has fewer than n coupons.
        List<DealerCouponsObtainModel> list = gson.fromJson(shop().get("coupons"),
                new TypeToken<List<DealerCouponsObtainModel>>() { }.getType());
        return gson.toJson(list.subList(0, n));
    }

    private void open(String brands, String coupons) {
        // The service hands the fragment back through a callback; the one-slot array lets the
        // lambda write it out, and the cast below relies on the callback having run before the
        // call returns.
        final Fragment[] out = new Fragment[1];
        // The last argument is the shop id that the type 9 banner case in bannerTypeDispatch
        // expects to see in its store route.
        service().getStoreCategoryAreaFragment(r -> out[0] = r.getData(), context(), brands, coupons, "801");
        fragment = (StoreCategoryAreaFragment) out[0];
        // setup() runs create, start and resume, so the host can show the fragment at once.
        controller = Robolectric.buildActivity(FragmentHostActivity.class).setup();
        host = controller.get();
        host.showFragment(fragment);
        // Waits for a product name from the shop's list to appear, so no test queries the views
        // before the products have loaded.
        waitUntil(() -> texts(fragment.getView()).contains("泸州老窖头曲"));
    }

    /**
     * The generic return type lets callers assign straight to any View subtype without a cast.
     */
    private <T extends View> T find(int id) {
        return fragment.getView().findViewById(id);
    }

    private void idle() {
        // Runs every main-looper task that is already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UltraViewPager pager() {
        // The carousel is the first child of the banner RecyclerView rather than a view in the
        // fragment layout.
        RecyclerView rv = find(R.id.rv_store_category_banner);
        return (UltraViewPager) rv.getChildAt(0);
    }

    /** Pages through the carousel to the banner's image. */
    private View banner(String bannerId) {
        UltraViewPager p = pager();
        // The carousel only holds views near the current page, so each page is selected without
        // animation and the looper drained before searching for the "bannerId_<id>" content
        // description.
        for (int i = 0; i < p.getAdapter().getCount(); i++) {
            p.setCurrentItem(i, false);
            idle();
            ArrayList<View> found = new ArrayList<>();
            p.findViewsWithText(found, "bannerId_" + bannerId, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        // A missing banner becomes a test failure here instead of a null that would fail later
        // with a less clear error.
        throw new AssertionError("no banner " + bannerId);
    }

    /** The coupon row at {@code i}, scrolled into view. */
    private View couponRow(int i) {
        RecyclerView rv = find(R.id.rv_store_category_coupon);
        // scrollToPosition only records the target; measuring and laying out again at the current
        // size binds the holder now, so findViewHolderForAdapterPosition does not return null.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String button(int i) {
        // The claim button's label carries the coupon's state, for example 领取 before a claim and
        // 已领 after it.
        return ((TextView) couponRow(i).findViewById(R.id.btn_get)).getText().toString();
    }

    private int couponCount() {
        RecyclerView rv = find(R.id.rv_store_category_coupon);
        // The adapter stays null until coupons have been set, which counts as 0.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private boolean sent(String action) {
        // Robolectric keeps every broadcast sent since the test began, so a match may come from
        // any earlier step.
        for (Intent i : shadowOf(host.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The user claims a shop coupon elsewhere (another device), straight at the backend. */
    private void claimElsewhere(String promotionId) throws Exception {
        // Claims for user 1001 in city 701 directly at the backend, so the fragment's list goes
        // stale; fails unless the reply contains "success":true.
        assertTrue(post("/coupon/receiveShop", "{\"userId\":\"1001\",\"cityId\":\"701\",\"data\":\"" + promotionId + "\"}").contains("\"success\":true"));
    }

    // ---- one test per job ----

    @Test
    public void job1_shopCategoriesAndProducts() {
        open(banners(), coupons(3));
        List<String> shown = texts(fragment.getView());
        // The shop's categories and the first product show, one category is left out, the dealer
        // shop row is hidden, and the cart bar stays INVISIBLE.
        assertTrue(shown.containsAll(Arrays.asList("白酒", "啤酒", "饮料", "泸州老窖头曲", "500ml*6瓶")));
        assertFalse(shown.contains("葡萄酒"));
        assertFalse("dealer shop row hidden", shown.contains("易酒商行"));
        assertEquals(View.INVISIBLE, find(R.id.bottom).getVisibility());
    }

    @Test
    public void job2_bannersFromBrandsJsonLoopWithIndicator() throws Exception {
        open(banners(), coupons(3));
        UltraViewPager p = pager();
        // The fixture has four banners; with more than one, the carousel shows an indicator and
        // loops.
        assertEquals(4, p.getAdapter().getCount());
        assertNotNull(p.getIndicator());
        assertTrue(((UltraViewPagerAdapter) p.getWrapAdapter()).isEnableLoop());
        // Reads ViewPager's private mScroller by reflection to check that the carousel installed a
        // FixedScroller.
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        assertTrue(scroller.get(p.getViewPager()) instanceof FixedScroller);
        int before = p.getCurrentItem();
        // 6.5 seconds of clock should give exactly one auto-advance; the modulo covers the wrap,
        // e.g. from page 3 back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals((before + 1) % 4, p.getCurrentItem());
        assertEquals(View.VISIBLE, find(R.id.rl_close_banner).getVisibility());
    }

    @Test
    public void job3_couponBannerClaimsThroughBackend() {
        open(banners(), coupons(3));
        // Banner 9601 claims a coupon: the tap toasts 优惠券领取中, then a dialog shows the success
        // message once the backend replies.
        banner("9601").performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowToast.showedToast("优惠券领取中"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("领取成功!", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void job4_shopCouponsShowAndClaim() {
        // Only one coupon is passed in, so a count of 3 proves the fragment fetched the full list
        // from the backend.
        open(banners(), coupons(1));
        waitUntil(() -> couponCount() == 3);
        List<String> row = texts(couponRow(0));
        // Row texts in order: amount, button label, spending threshold and scope line.
        assertEquals(Arrays.asList("10", "领取", "满300元可用", "仅限易酒商行商品"), row);
        // Tapping the whole row claims, not just the button; afterwards the button reads 已领 and is
        // disabled.
        couponRow(2).performClick();
        waitUntil(() -> "已领".equals(button(2)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(couponRow(2).findViewById(R.id.btn_get).isEnabled());
    }

    @Test
    public void job5_quantityChangeWritesCartAndBroadcasts() {
        open(banners(), coupons(3));
        RecyclerView products = find(R.id.swipe_target);
        // The first product row's quantity picker; one plus tap should store a count of 1 for sku
        // 50030 and send STORE_UPDATE_AMOUNT.
        BatchNumberView picker = products.getChildAt(0).findViewById(R.id.view_number_batch);
        picker.iv_batch_number_plus.performClick();
        idle();
        assertEquals(1, YDatabase.getInstance().queryShopCartCache("50030", "50030").getCount());
        assertTrue(sent(StoreCategoryAreaFragment.STORE_UPDATE_AMOUNT));
    }

    // ---- rules and error paths ----

    @Test
    public void shopModeListRules() {
        open(banners(), coupons(3));
        ExpandableListView tree = find(R.id.list_left_category);
        // Clicking group 1 expands it and loads that category's products.
        tree.performItemClick(tree.getChildAt(1), 1, tree.getItemIdAtPosition(1));
        waitUntil(() -> texts(fragment.getView()).contains("百威啤酒"));
        assertTrue(tree.isGroupExpanded(1));
        // Group 2's flat position depends on how many children group 1 now shows, so it is
        // computed from the packed position and made relative to the first visible child before
        // getChildAt.
        int drinks = tree.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2));
        tree.performItemClick(tree.getChildAt(drinks - tree.getFirstVisiblePosition()), drinks, tree.getItemIdAtPosition(drinks));
        waitUntil(() -> texts(fragment.getView()).contains("王老吉"));
        assertTrue(tree.isGroupExpanded(2));
        // Expanding one group collapses the other.
        assertFalse("single expand", tree.isGroupExpanded(1));
        assertFalse(texts(fragment.getView()).contains("易酒商行"));
        SwipeToLoadLayout swipe = find(R.id.swipeToLoadLayout);
        // Refresh and load-more are off in shop mode, so switching them on leaves both false.
        swipe.setRefreshing(true);
        swipe.setLoadingMore(true);
        assertFalse(swipe.isRefreshing() || swipe.isLoadingMore());
        // Calling onResume directly checks that resuming does not bring back the cart totals.
        fragment.onResume();
        assertEquals("no cart totals in shop mode", View.INVISIBLE, find(R.id.bottom).getVisibility());
    }

    @Test
    public void bannerCountRules() {
        // A one-banner array (the second fixture banner): no indicator, no loop, and 6.5 seconds
        // of clock leaves page 0.
        open("[" + gson.toJson(shop().getAsJsonArray("banners").get(1)) + "]", coupons(3));
        UltraViewPager p = pager();
        assertEquals(1, p.getAdapter().getCount());
        assertNull(p.getIndicator());
        assertFalse(((UltraViewPagerAdapter) p.getWrapAdapter()).isEnableLoop());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals(0, p.getCurrentItem());

        // An empty array and a null both hide the banner list; the empty array also hides the
        // close button.
        open("[]", coupons(3));
        assertEquals(View.GONE, find(R.id.rv_store_category_banner).getVisibility());
        assertEquals(View.GONE, find(R.id.rl_close_banner).getVisibility());
        open(null, null);
        assertEquals(View.GONE, find(R.id.rv_store_category_banner).getVisibility());
    }

    @Test
    public void showHideBroadcastsAndCloseButton() {
        open(banners(), coupons(3));
        waitUntil(() -> couponCount() == 3);
        // STORE_HIDDEN_BRANDS hides the banner, its close button, the coupon title and the coupon
        // list.
        host.sendBroadcast(new Intent(StoreCategoryAreaFragment.STORE_HIDDEN_BRANDS));
        idle();
        for (int id : new int[]{R.id.rv_store_category_banner, R.id.rl_close_banner, R.id.rl_coupon_title, R.id.rv_store_category_coupon}) {
            assertEquals(View.GONE, find(id).getVisibility());
        }
        // coupons arriving while hidden stay hidden
        fragment.setUserVisibleHint(true);
        // settle lets the reload started by the visibility hint finish, so the check sees the
        // state after the coupons arrive.
        settle();
        assertEquals(View.GONE, find(R.id.rv_store_category_coupon).getVisibility());
        host.sendBroadcast(new Intent(StoreCategoryAreaFragment.STORE_SHOW_BRANDS));
        idle();
        for (int id : new int[]{R.id.rv_store_category_banner, R.id.rl_close_banner, R.id.rl_coupon_title, R.id.rv_store_category_coupon}) {
            assertEquals(View.VISIBLE, find(id).getVisibility());
        }
        // After the close button is tapped, a hide then show cycle brings the coupons back but not
        // the banner.
        find(R.id.rl_close_banner).performClick();
        host.sendBroadcast(new Intent(StoreCategoryAreaFragment.STORE_HIDDEN_BRANDS));
        idle();
        host.sendBroadcast(new Intent(StoreCategoryAreaFragment.STORE_SHOW_BRANDS));
        idle();
        assertEquals("closed for good", View.GONE, find(R.id.rv_store_category_banner).getVisibility());
        assertEquals(View.GONE, find(R.id.rl_close_banner).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.rv_store_category_coupon).getVisibility());
    }

    /** Every BannerType branch of StoreBannerListener, tapped on the carousel. */
    @Test
    public void bannerTypeDispatch() {
        // Loads the backend's columns into PurchaseColumnListVO's static items first; the type 7
        // banner with targetId 12 routes using that column's name, while targetId 99 is not among
        // them and starts nothing.
        PurchaseColumnListVO.setItems(gson.fromJson(backend.getData().get("columns"),
                new TypeToken<List<PurchaseColumnListVO>>() { }.getType()));
        // Each case is the bannerType plus extra fields, then the expected parts; the first must
        // be a prefix of what is seen, later ones a prefix or suffix; "+item" means the intent
        // carries an "item" extra, and a trailing space means it does not.
        String[][] cases = {
                {"2, targetId:'101', skipSpecialAreaId:'11'", "ejiupi://search/products/intent?data={\"categoryId\":\"101\",\"specialAreaId\":\"11\"} +item"},
                {"3, promotionType:1, targetId:'9301'", "ejiupi://product/combine/intent?data={\"promotionId\":\"9301\"", "+item"},
                {"3, promotionType:4, targetId:'50001'", "ejiupi://product/detail/intent?sku={\"skuId\":\"50001\"", "+item"},
                {"3, promotionType:5, targetId:'50002'", "ejiupi://product/detail/intent?sku={\"skuId\":\"50002\"", "+item"},
                {"3, promotionType:6, targetId:'9701'", "ejiupi://promotion/fullreduce?type=6&id=9701 "},
                {"3, promotionType:7, targetId:'9702'", "ejiupi://promotion/fullreduce?type=7&id=9702 "},
                {"3, promotionType:2, targetId:'9201', skipSpecialAreaId:'11'", "ejiupi://promotion/detail/intent?data={\"eventId\":\"9201\",\"promotionType\":2,\"specialAreaId\":\"11\",\"item\":{\"columnId\":\"11\"", "+item"},
                {"4", "ejiupi://user/certification "},
                {"5, skipUrl:'https://m.example.com/a', title:'活动页'", "com.ejiupi2.common.base.BaseRedirectWebViewActivity web:https://m.example.com/a|活动页 +item"},
                {"6, targetId:'50011'", "ejiupi://product/detail/intent?sku={\"skuId\":\"50011\"", "+item"},
                {"7, targetId:'12'", "ejiupi://main/specialarea/intent?column={\"columnId\":\"12\",\"columnName\":\"啤酒饮料\"", "+item"},
                {"8, targetParam:'青岛'", "ejiupi://search/products?data={\"searchKey\":\"青岛\"} "},
                {"9, targetParam:'801'", "ejiupi://store/detail?fromShopCart=false&shop={\"shopId\":\"801\"} "},
                {"7, targetId:'99'", "none"},
        };
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < cases.length; i++) {
            // Case 0, for example, becomes {bannerId:'b0x',bannerType:2, targetId:'101',
            // skipSpecialAreaId:'11'}, giving each banner a content description that banner() can
            // find.
            json.append(i == 0 ? "" : ",").append("{bannerId:'b").append(i).append("x',bannerType:").append(cases[i][0]).append('}');
        }
        open(json.append(']').toString(), coupons(3));
        for (int i = 0; i < cases.length; i++) {
            banner("b" + i + "x").performClick();
            idle();
            Intent next = shadowOf(host).getNextStartedActivity();
            // The conditional binds looser than +, so the concatenation is all in the non-null
            // branch: decoded data URI or component class, then " web:url|title" when web_data is
            // present, then a space and "+item" when that extra is present.
            String seen = next == null ? "none" : (next.getData() != null ? Uri.decode(next.getDataString()) : next.getComponent().getClassName())
                    + (next.hasExtra("web_data") ? " web:" + ((WebModel) next.getSerializableExtra("web_data")).getUrl()
                    + "|" + ((WebModel) next.getSerializableExtra("web_data")).getTitle() : "")
                    + " " + (next.hasExtra("item") ? "+item" : "");
            for (int k = 1; k < cases[i].length; k++) {
                // The first expected part must start the text; later parts may instead end it.
                assertTrue(cases[i][0] + " -> " + seen, seen.startsWith(cases[i][k]) || k > 1 && seen.endsWith(cases[i][k]));
            }
            // Each tap must start exactly one activity; a second one would leak into the next
            // case's check.
            assertNull(cases[i][0], shadowOf(host).getNextStartedActivity());
        }
    }

    /** A second tap while claiming only toasts; a refused claim shows no dialog; no dialog on a finishing activity. */
    @Test
    public void bannerCouponClaimGuard() {
        open(banners(), coupons(3));
        // The banner is found once so both taps hit the same view while the first claim is in
        // flight.
        View coupon = banner("9601");
        coupon.performClick();
        coupon.performClick();
        // Two quick taps leave a single toast, the claim-in-progress text, before any reply.
        assertEquals("guard toasts at once", 1, ShadowToast.shownToastCount());
        assertEquals("优惠券领取中", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == 1);
        // settle lets the reply land: one more toast and exactly one dialog.
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A second claim of the same coupon is refused, so no new dialog.
        banner("9601").performClick();
        settle();
        assertEquals("already claimed: no dialog", 1, ShadowDialog.getShownDialogs().size());
        // With another user id and the host finishing, a claim shows no dialog.
        setting("user_id", "1002");
        host.finish();
        banner("9601").performClick();
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void couponStatesAndTitle() {
        // Login types 0 and 1 keep the coupons as passed (see couponLoadRules), so the edited JSON
        // is what gets shown.
        setting("login_type", 1);
        // Only the first coupon is marked received; the second shows 已领完 from its own fixture
        // data, and the third can still be claimed.
        String json = coupons(3).replaceFirst("\"alreadyReceived\":false", "\"alreadyReceived\":true");
        open(banners(), json);
        settle();
        assertEquals(Arrays.asList("已领", "已领完", "领取"), Arrays.asList(button(0), button(1), button(2)));
        assertFalse(couponRow(0).findViewById(R.id.btn_get).isEnabled());
        assertFalse(couponRow(1).findViewById(R.id.btn_get).isEnabled());
        assertTrue(couponRow(2).findViewById(R.id.btn_get).isEnabled());
        couponRow(0).performClick();
        settle();
        assertEquals("已领过优惠券", ShadowToast.getTextOfLatestToast());
        couponRow(1).performClick();
        settle();
        assertEquals("优惠券已领完", ShadowToast.getTextOfLatestToast());
        // Taps on the received and exhausted rows only toast locally; no claim request adds a
        // third toast.
        assertEquals("only the two local toasts", 2, ShadowToast.shownToastCount());
        find(R.id.rl_coupon_title).performClick();
        // Tapping the coupon title sends STORE_COUPON_CENTER.
        assertTrue(sent(StoreCategoryAreaFragment.STORE_COUPON_CENTER));
    }

    /** Coupons come from the backend only for a logged-in user, on resume and when visible. */
    @Test
    public void couponLoadRules() throws Exception {
        // For login types 0 and 1 the passed single coupon stays; nothing is fetched.
        for (int loginType : new int[]{0, 1}) {
            setting("login_type", loginType);
            open(banners(), coupons(1));
            settle();
            assertEquals(1, couponCount());
        }
        // Login type 2 fetches the full list of three.
        setting("login_type", 2);
        open(banners(), coupons(1));
        waitUntil(() -> couponCount() == 3);
        // After claims made elsewhere, a pause and resume refetches so row 0 shows 已领, and a
        // visibility hint refetches so row 2 does too.
        claimElsewhere("9401");
        controller.pause().resume();
        waitUntil(() -> "已领".equals(button(0)));
        claimElsewhere("9403");
        fragment.setUserVisibleHint(true);
        waitUntil(() -> "已领".equals(button(2)));
    }

    /** A tap during a claim is ignored; a refused claim shows the server's desc; no reply shows 领取失败. */
    @Test
    public void couponClaimGuardAndFailures() throws Exception {
        open(banners(), coupons(3));
        waitUntil(() -> couponCount() == 3);
        couponRow(0).performClick();
        // The second tap lands while the first claim runs and must send nothing, so only one toast
        // appears.
        couponRow(0).performClick();
        waitUntil(() -> "已领".equals(button(0)));
        settle();
        assertEquals("one claim only", 1, ShadowToast.shownToastCount());

        // Coupon 9403 is claimed behind the fragment's back, so the tap is refused; the toast
        // carries the server's desc and the button stays 领取.
        claimElsewhere("9403");
        couponRow(2).performClick();
        settle();
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals("领取", button(2));

        // A server started and stopped at once gives a base URL with nothing listening, so the
        // claim gets no reply.
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        setting("api_base_url", gone.getBaseUrl());
        couponRow(2).performClick();
        waitUntil(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取", button(2));
    }

    /** The list is replaced while a claim runs: only the tapped coupon is marked received. */
    @Test
    public void couponListReplacedDuringClaim() {
        open(banners(), coupons(3));
        waitUntil(() -> couponCount() == 3);
        couponRow(0).performClick();
        List<DealerCouponsObtainModel> list = gson.fromJson(coupons(3), new TypeToken<List<DealerCouponsObtainModel>>() { }.getType());
        // Replaces the list with just the third coupon while the first row's claim is in flight;
        // the success must not mark the row now at position 0.
        fragment.setDealerCoupons(list.subList(2, 3));
        waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取", button(0));
    }
}
