/*
 * Walks the host's screens one after another through the router service, using backend data:
 * special area, category fragment, store fragment, shelf, the scanner opened from the shelf, and
 * the shelf for a second user. For each screen, show waits for an expected text, prints the
 * visible texts and renders the decor view into target/screens/<name>.png. Screens whose text
 * never appeared are collected in missing, and the run fails on them only at the end. The system
 * property "screen" limits the run to one named screen.
 */
package com.mirito.shopmall.proudct.specialcategory;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ejiupi2.common.base.FragmentHostActivity;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mirito.shopmall.proudct.specialcategory.ui.ScanZBarActivity;
import com.mirito.shopmall.proudct.specialcategory.ui.SpecialAreaCategoryActivity;
import com.mirito.shopmall.proudct.specialcategory.ui.YJPMyShelfActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what the host does, screen after screen, through the router service with the
 * backend stand-in's data; prints each screen's visible texts and saves it as
 * target/screens/&lt;name&gt;.png. Not a test (its name does not end in Test); run it with
 * {@code mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false}, adding
 * {@code -Dscreen=<name>} for one screen: special-area, category, store, shelf, shelf-empty, scanner.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartExample extends HostTestCase {
    /**
     * Empty when no -Dscreen is given, and wanted then accepts every screen.
     */
    private final String only = System.getProperty("screen", "");
    /**
     * Payloads the fragment callbacks handed over; each screen takes the last one added.
     */
    private final List<Object> delivered = new ArrayList<>();
    /**
     * Entries of the form "name (no text)" for screens whose text did not appear in time; their
     * pictures are still saved.
     */
    private final List<String> missing = new ArrayList<>();

    @Test
    public void start() throws IOException {
        ArrayList<PurchaseColumnListVO> columns = new Gson().fromJson(backend.getData().get("columns"),
                new TypeToken<ArrayList<PurchaseColumnListVO>>() {
                }.getType());
        // Registers the parsed columns through the static PurchaseColumnListVO.setItems before any
        // screen opens.
        PurchaseColumnListVO.setItems(columns);
        JsonObject shop = backend.getData().getAsJsonArray("shops").get(0).getAsJsonObject();
        // Every start goes from this launcher except the scanner, which is started from the shelf.
        FragmentHostActivity launcher = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();

        if (wanted("special-area")) {
            // A null callback is passed because activity entries start an activity and the run
            // keeps no result from them.
            service().startSpecialAreaCategoryActivity(null, launcher, columns, columns.get(0), null);
            show("special-area", started(launcher, SpecialAreaCategoryActivity.class), "茅台飞天53度");
        }
        if (wanted("category")) {
            // Uses the second column with category "102" and the first-load flag set.
            service().getYJPCategoryFragmentInstance(r -> delivered.add(r.getData()), columns.get(1), "102", true);
            show("category", hosting((Fragment) delivered.get(delivered.size() - 1)), "青岛啤酒经典");
        }
        if (wanted("store")) {
            service().getStoreCategoryAreaFragment(r -> delivered.add(r.getData()), launcher,
                    shop.get("banners").toString(), shop.get("coupons").toString(), "801");
            show("store", hosting((Fragment) delivered.get(delivered.size() - 1)), "泸州老窖头曲");
        }
        // The shelf opens when either screen is wanted, since the scanner is reached only through
        // the shelf's scan button.
        if (wanted("shelf") || wanted("scanner")) {
            setting("user_id", "1001");
            service().startMyshelfActivity(null, launcher);
            Activity shelf = started(launcher, YJPMyShelfActivity.class);
            if (wanted("shelf")) {
                show("shelf", shelf, "茅台飞天53度");
            }
            if (wanted("scanner")) {
                // The host's settings carry the scanner's tip line.
                setting("value_settings", "{\"扫码提示文案\":\"扫描商品条形码，加入我的货架\"}");
                // The scan tap is expected to start ScanZBarActivity. Camera and storage
                // permissions are granted first so that a permission request does not intervene.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                shelf.findViewById(R.id.img_scan).performClick();
                show("scanner", started(shelf, ScanZBarActivity.class), "扫描商品条形码，加入我的货架");
            }
        }
        if (wanted("shelf-empty")) {
            // Same shelf entry under user "1002", awaiting the same product name.
            setting("user_id", "1002");
            service().startMyshelfActivity(null, launcher);
            show("shelf-empty", started(launcher, YJPMyShelfActivity.class), "茅台飞天53度");
        }
        // Reached only after every wanted screen was shown and saved, so one failure lists all
        // screens that lacked their data.
        assertTrue("screens whose data did not show: " + missing, missing.isEmpty());
    }

    private boolean wanted(String name) {
        return only.isEmpty() || only.equals(name);
    }

    /** The activity just started from {@code from}, created as the system would. */
    private static Activity started(Activity from, Class<? extends Activity> type) {
        // Takes the intent recorded as started from the activity and sets up the given activity
        // class with it; the class is not read from the intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The host's plain activity showing the fragment the service handed back. */
    private static Activity hosting(Fragment fragment) {
        // A fresh host for each fragment, so screens do not share one activity.
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        host.showFragment(fragment);
        return host;
    }

    /** Waits for the screen's data, then prints its visible texts and saves its picture. */
    private void show(String name, Activity activity, String expected) throws IOException {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        try {
            waitUntil(() -> {
                // collect appends, so the list is cleared before each poll.
                texts.clear();
                collect(decor, texts);
                return texts.contains(expected);
            });
        } catch (AssertionError e) {
            missing.add(name + " (no " + expected + ")");
        }
        // Lets pending requests finish, so the printed texts and the picture show the final state.
        settle();
        texts.clear();
        collect(decor, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")\n" + String.join(" | ", texts));

        // Measures and lays out the decor at exactly 1080x1920 pixels. That matches the configured
        // w360dp-h640dp at xxhdpi (3x): 360*3=1080 and 640*3=1920. The NATIVE graphics mode makes
        // the draw produce real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first save; later calls find it present.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }

    /** Texts of the TextViews shown on screen, in tree order. */
    private static void collect(View v, List<String> out) {
        // isShown also checks the ancestors, and getGlobalVisibleRect is false when no part of the
        // view is on screen. Unlike HostTestCase.texts, this also skips views that are clipped or
        // scrolled away.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are skipped, so blank labels do not show up as empty entries.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
