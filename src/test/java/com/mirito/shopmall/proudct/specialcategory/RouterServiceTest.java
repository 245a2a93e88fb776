/*
 * Checks each SpeciaCategoryService entry as reached through the router. The fragment entries must
 * hand a fragment, with its arguments, to the callback. The activity entries must start the right
 * activity with its extras, whether started from an activity, a fragment or the application. A
 * shelf add-to-cart tap must navigate a cart route whose SKU then sits in the local cart database.
 * Every service call adds to the shared results list. Column data comes from the test backend's
 * "columns" JSON, and fragments are shown in a freshly set up FragmentHostActivity.
 */
package com.mirito.shopmall.proudct.specialcategory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.common.base.FragmentHostActivity;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.landingtech.ejiupi2.EjiupiApplication;
import com.mirito.shopmall.proudct.specialcategory.ui.SpecialAreaCategoryActivity;
import com.mirito.shopmall.proudct.specialcategory.ui.StoreCategoryAreaFragment;
import com.mirito.shopmall.proudct.specialcategory.ui.YJPCategoryAreaFragment;
import com.mirito.shopmall.proudct.specialcategory.ui.YJPMyShelfActivity;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.mirito.shopmall.proudct.specialcategory.ui.SpecialAreaCategoryActivity.EXTRA_CURRENT_CATEGORY;
import static com.mirito.shopmall.proudct.specialcategory.ui.SpecialAreaCategoryActivity.EXTRA_CURRENT_COLUMN_ID;
import static com.mirito.shopmall.proudct.specialcategory.ui.SpecialAreaCategoryActivity.EXTRA_PURCHASE_COLUMNS;
import static org.robolectric.Shadows.shadowOf;

/** Each SpeciaCategoryService entry through the router proxy, and a host route. */
public class RouterServiceTest extends HostTestCase {
    /**
     * Callback results from the service calls, in arrival order. lastFragment reads the newest
     * one. The activity test reads index 3 as the fourth call's result, which holds only if each
     * call adds exactly one result.
     */
    private final List<RouterCallback.Result> results = new ArrayList<>();

    /**
     * Parses the backend's "columns" array afresh on each call, so changes a test makes to the
     * returned list stay local. The tests read entry 0 as columnId "11" and entry 1 as "12".
     */
    private ArrayList<PurchaseColumnListVO> columns() {
        return new Gson().fromJson(backend.getData().get("columns"), new TypeToken<ArrayList<PurchaseColumnListVO>>() {
        }.getType());
    }

    /**
     * A plain host activity, created, started and resumed by setup(). Fragments are shown in it
     * and activities are started from it.
     */
    private FragmentHostActivity host() {
        return Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
    }

    /**
     * Requires the newest result to have code 0, then casts its data to Fragment; any other
     * payload fails the cast.
     */
    private Fragment lastFragment() {
        RouterCallback.Result result = results.get(results.size() - 1);
        assertEquals(0, result.getCode());
        return (Fragment) result.getData();
    }

    /** Shown views under v that the test accepts. */
    private static List<View> shown(View v, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        // A view that is not VISIBLE cuts off its whole subtree, so a matching view under a hidden
        // ancestor is not returned.
        if (v != null && v.getVisibility() == View.VISIBLE) {
            if (test.test(v)) {
                out.add(v);
            }
            // The loop condition re-checks ViewGroup, so leaf views simply skip the loop.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) v).getChildAt(i), test));
            }
        }
        return out;
    }

    @Test
    public void methodEntriesHandTheFragmentWithItsArgumentsToTheCallback() {
        // The host app stand-in (the manifest's application) registered the module, so the proxy exists.
        assertTrue(context() instanceof EjiupiApplication);
        PurchaseColumnListVO column = columns().get(0);
        // Passes the callback, the first column, category id "101" and the flag that the fragment
        // keeps under "frist_load_data".
        service().getYJPCategoryFragmentInstance(results::add, column, "101", true);
        final Fragment area = lastFragment();
        assertTrue(area instanceof YJPCategoryAreaFragment);
        Bundle args = area.getArguments();
        assertEquals("11", ((PurchaseColumnListVO) args.getSerializable("YJPCategoryAreaFragment")).columnId);
        assertEquals("101", args.getString("HomepageCategoryAreaFragment"));
        assertTrue(args.getBoolean("frist_load_data"));
        FragmentHostActivity host = host();
        host.showFragment(area);
        // The product name appears only after the shown fragment has loaded its list from the
        // backend, so this waits for that load.
        waitUntil(() -> !shown(area.getView(), v -> v instanceof TextView
                && "茅台飞天53度".equals(((TextView) v).getText().toString())).isEmpty());

        JsonObject shop = backend.getData().getAsJsonArray("shops").get(0).getAsJsonObject();
        // Brands and coupons are passed as the JSON text of the first shop's "banners" and
        // "coupons", and the fragment must keep both strings verbatim.
        String brands = shop.get("banners").toString();
        String coupons = shop.get("coupons").toString();
        service().getStoreCategoryAreaFragment(results::add, host, brands, coupons, "801");
        Fragment store = lastFragment();
        assertTrue(store instanceof StoreCategoryAreaFragment);
        assertEquals(brands, store.getArguments().getString("brands"));
        assertEquals(coupons, store.getArguments().getString("coupons"));
        assertEquals("801", store.getArguments().getString("shop_id"));
    }

    @Test
    public void activityEntriesStartTheirActivityWithExtrasFromAContextOrAFragment() {
        ArrayList<PurchaseColumnListVO> columns = columns();
        FragmentHostActivity host = host();
        // Starts from the activity with the second column: the intent carries all three columns,
        // current column "12" and category "102".
        service().startSpecialAreaCategoryActivity(results::add, host, columns, columns.get(1), "102");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecialAreaCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, ((List<?>) intent.getSerializableExtra(EXTRA_PURCHASE_COLUMNS)).size());
        assertEquals("12", ((PurchaseColumnListVO) intent.getSerializableExtra(EXTRA_CURRENT_COLUMN_ID)).columnId);
        assertEquals("102", intent.getStringExtra(EXTRA_CURRENT_CATEGORY));

        // A bare Fragment added to the host, so the ByFragment entry starts through it and the
        // start is recorded on the host activity.
        Fragment from = new Fragment();
        host.showFragment(from);
        service().startSpecialAreaCategoryActivityByFragment(results::add, from, columns, columns.get(0), null);
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecialAreaCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", ((PurchaseColumnListVO) intent.getSerializableExtra(EXTRA_CURRENT_COLUMN_ID)).columnId);
        // A null category leaves the extra out of the intent entirely, rather than storing null.
        assertFalse(intent.hasExtra(EXTRA_CURRENT_CATEGORY));

        service().startMyshelfActivity(results::add, host);
        assertEquals(YJPMyShelfActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Given the application context instead of an activity, the start is recorded on the
        // application and must carry FLAG_ACTIVITY_NEW_TASK, which Android requires for starts
        // outside an activity.
        service().startYJPCategoryAreaFragmentForResult(results::add, context());
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YJPMyShelfActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, results.get(3).getCode());
    }

    @Test
    public void addShopCartRouteWritesTheRecommendedProductIntoTheCart() {
        // Selects user "1002" before the shelf loads; the test then relies on an item_add_cart
        // button being shown for that user.
        setting("user_id", "1002");
        FragmentHostActivity host = host();
        service().startMyshelfActivity(results::add, host);
        // Builds the shelf from the exact intent the service started, as the system would launch
        // it.
        YJPMyShelfActivity shelf = Robolectric.buildActivity(YJPMyShelfActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Predicate<View> addButton = v -> v.getId() == R.id.item_add_cart;
        waitUntil(() -> !shown(shelf.getWindow().getDecorView(), addButton).isEmpty());
        shown(shelf.getWindow().getDecorView(), addButton).get(0).performClick();
        // There is no single condition to wait for after the click, so settle idles until the cart
        // work has finished.
        settle();
        List<String> routes = EjiupiRouter.getNavigatedRoutes();
        String route = routes.get(routes.size() - 1);
        assertTrue(route, route.startsWith("ejiupi://shopcart/add?skuVOs="));
        // The route's skuVOs parameter is a JSON array of ProductSkuVO. The first entry's sku id
        // and local source id are the key of its cart row.
        ProductSkuVO sku = new Gson().fromJson(Uri.parse(route).getQueryParameter("skuVOs"), ProductSkuVO[].class)[0];
        ShopCartCache row = YDatabase.getInstance().queryShopCartCache(sku.productSkuId, sku.getLocalSourceIdInfo());
        assertNotNull(sku.productSkuId + " not in the cart", row);
        assertEquals(1, row.getCount());
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }
}
