/*
 * Drives the shelf's barcode scanner and the report screen under Robolectric, checking toasts,
 * views, started intents and the analytics events that YJPAgent records. Scans go in through
 * handleDecode on the scanner's CaptureHelper, which is read out by reflection. The helper stops
 * decoding while a reply is pending, and the tests wait for it to resume. Replies come from the
 * inherited backend object unless fake starts a loopback HttpServer and points api_base_url at it.
 * open sets the shared scanner and helper fields, so every scan helper needs open or openScanner
 * to run first.
 */
package com.mirito.shopmall.proudct.specialcategory.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.temporary.adapter.EvaluationPhotosAdapter;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.zxing.CaptureHelper;
import com.mirito.shopmall.proudct.specialcategory.HostTestCase;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.ui.AddProductInMyShelfActivity;
import com.mirito.shopmall.proudct.specialcategory.ui.ScanZBarActivity;
import com.mirito.shopmall.proudct.specialcategory.ui.YJPMyShelfActivity;
import com.sun.net.httpserver.HttpServer;
import com.yjp.analytics.EvenBaseArg;
import com.yjp.analytics.YJPAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf's barcode scanner and the report screen for unknown codes. */
public class ScanAndReportTest extends HostTestCase {
    /**
     * Codes whose outcomes the tests pin down: SHELVED is the only one of them logged with
     * CodeResult 1. UNKNOWN leads to the report screen, and NO_SKU, ADDED and REFUSED each give
     * their own toast while the gift bonus is off.
     */
    private static final String SHELVED = "6901000050025", NO_SKU = "6901000090001", UNKNOWN = "6900000000000",
            ADDED = "6901000050001", REFUSED = "6901000050019";
    /**
     * Toast for a successful scan with the bonus off; the bonus toasts reuse its first clause and
     * replace the rest.
     */
    private static final String PLAIN_OK = "扫码成功,已在本店类目中成功上架,继续扫码可以添加更多产品";
    /**
     * Appears both in the bonus dialog and at the end of the next scan's toast once the daily
     * bonus limit is reached.
     */
    private static final String LIMIT = "今日活动已达上限,明日请继续扫码参加活动";

    /**
     * Every server that fake starts is kept here so stopFakes can shut it down after the test;
     * otherwise it would keep its port and thread.
     */
    private final List<HttpServer> fakes = new ArrayList<>();
    private ScanZBarActivity scanner;
    private CaptureHelper helper;

    @After
    public void stopFakes() {
        for (HttpServer s : fakes) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            s.stop(0);
        }
    }

    // ---- one test per job ----

    @Test
    public void job1_shelfOpensScannerThatShowsTipAndSendsScannedCode() {
        // The tip text comes from this settings JSON; without it, as in
        // codeValidationTypedEntryTorchAndBack, the tip view is GONE.
        setting("value_settings", "{\"扫码提示文案\":\"扫描商品条码即可上架\"}");
        shadowOf(application()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Starts from the service entry point so the shelf and then the scanner get the real
        // launch intents.
        service().startMyshelfActivity(null, context());
        Intent shelfIntent = shadowOf(application()).getNextStartedActivity();
        YJPMyShelfActivity shelf = Robolectric.buildActivity(YJPMyShelfActivity.class, shelfIntent).setup().get();
        // Lets the shelf's startup work finish before the scan button is clicked.
        settle();
        shelf.findViewById(R.id.img_scan).performClick();
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ScanZBarActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);

        TextView tip = scanner.findViewById(R.id.scan_tips);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("扫描商品条码即可上架", tip.getText().toString());
        // While the submit is pending, the scanner shows the wait toast and decoding is off; it
        // turns back on only when the reply has been handled.
        assertTrue(helper.handleDecode(new Result(SHELVED, null, null, BarcodeFormat.EAN_13)));
        assertEquals("正在提交扫描结果,请耐心等待", ShadowToast.getTextOfLatestToast());
        assertFalse(helper.isDecoding());
        waitUntil(helper::isDecoding);
        assertEquals(PLAIN_OK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job2_unknownCodeOpensReportScreenWithCodeAndEvent() {
        openScanner();
        Intent report = scanForReport(UNKNOWN);
        assertEquals(UNKNOWN, report.getStringExtra(AddProductInMyShelfActivity.EXTRA_CODE));
        assertEquals("请拍照上传我们将尽快为您找到此产品", ShadowToast.getTextOfLatestToast());
        // The unknown code is logged with CodeResult 0, the same as the other codes that do not
        // get shelved.
        assertEquals(list(UNKNOWN + ":0"), scanEvents());
    }

    @Test
    public void job3_reportUploadsPhotoThenPostsCodePathAndName() throws Exception {
        openScanner();
        // Builds the report screen from the intent the scanner started, so the code extra is the
        // one a real scan passes on.
        AddProductInMyShelfActivity report = Robolectric.buildActivity(AddProductInMyShelfActivity.class,
                scanForReport(UNKNOWN)).setup().get();
        assertEquals(UNKNOWN, ((TextView) report.findViewById(R.id.code_num)).getText().toString());
        // Known bytes go in so the upload can be compared byte for byte below.
        byte[] bytes = pickPhoto(report);
        ((EditText) report.findViewById(R.id.et_product_name)).setText("新品啤酒");
        report.findViewById(R.id.commit).performClick();
        // Commit uploads the photo first and then posts the report; the activity finishes only
        // after both succeed.
        waitUntil(report::isFinishing);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes, backend.getUpload("/uploads/1-p.jpg"));
        assertEquals(1, backend.getReports().size());
        JsonObject posted = backend.getReports().get(0);
        assertEquals(UNKNOWN, posted.get("code").getAsString());
        // imageUrls holds the path that the upload reply returned, not the local file.
        assertEquals("/uploads/1-p.jpg", posted.getAsJsonArray("imageUrls").get(0).getAsString());
        assertEquals(1, posted.getAsJsonArray("imageUrls").size());
        assertEquals("新品啤酒", posted.get("productName").getAsString());
        // 1001 is the user id set up by the host test case; the bonus test switches to 1002.
        assertEquals("1001", posted.get("userId").getAsString());
        EvenBaseArg click = event("ShortCut_RichScan_Report");
        assertEquals("新品啤酒", click.getParams().get("ProductName"));
        assertEquals("1", event("ShortCut_RichScan_ReportResult").getParams().get("IsSuccess"));
        assertEquals(UNKNOWN, event("page_start", "ShortCut_RichScan_Report").getParams().get("Code"));
    }

    // ---- rules and error paths ----

    @Test
    public void codeValidationTypedEntryTorchAndBack() {
        openScanner();
        assertEquals(View.GONE, scanner.findViewById(R.id.scan_tips).getVisibility());

        // An empty result is rejected on the spot, so decoding never pauses (unlike in scan).
        assertTrue(helper.handleDecode(new Result("", null, null, BarcodeFormat.EAN_13)));
        assertEquals("没有扫到条形码", ShadowToast.getTextOfLatestToast());
        assertTrue(helper.isDecoding());
        // A letter inside the digits fails the barcode check, and again nothing is sent.
        assertTrue(helper.handleDecode(new Result("69010A0050025", null, null, BarcodeFormat.EAN_13)));
        assertEquals("没有扫到正确的条形码", ShadowToast.getTextOfLatestToast());
        assertTrue(helper.isDecoding());
        settle();
        // No progress view after settling shows that neither bad code reached the network;
        // scanEvents stays empty for the same reason.
        assertNull("nothing is sent", scanner.findViewById(android.R.id.content).findViewWithTag(BaseActivity.PROGRESS_TAG));
        assertTrue(scanEvents().isEmpty());

        scanner.findViewById(R.id.ensure).performClick();
        assertEquals("请输入条形码", ShadowToast.getTextOfLatestToast());
        ((EditText) scanner.findViewById(R.id.search_ed)).setText("AB-12");
        scanner.findViewById(R.id.ensure).performClick();
        waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent report = shadowOf(scanner).getNextStartedActivity();
        assertEquals("typed code is sent as typed", "AB-12", report.getStringExtra(AddProductInMyShelfActivity.EXTRA_CODE));

        // Each click of the top toggle flips the torch, so two clicks return it to off.
        scanner.findViewById(R.id.iv_top_change).performClick();
        assertTrue(helper.f().isTorchOn());
        scanner.findViewById(R.id.iv_top_change).performClick();
        assertFalse(helper.f().isTorchOn());

        // Back sets RESULT_OK before finishing.
        scanner.findViewById(R.id.layout_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void eachScanStateHasItsToastAndEvent() {
        openScanner();
        assertEquals(PLAIN_OK, scan(SHELVED));
        assertEquals("抱歉，该产品还未在该城市上架。我们将尽快上架处理", scan(NO_SKU));
        assertEquals(" 已经添加到我的货架", scan(ADDED));
        assertEquals(" 该产品无法加入货架", scan(REFUSED));
        // None of these scans shows a dialog or starts an activity, because the bonus setting is
        // off.
        assertNull("no dialog without the gift bonus", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals(list(SHELVED + ":1", NO_SKU + ":0", ADDED + ":0", REFUSED + ":0"),
                scanEvents());
    }

    @Test
    public void giftBonusTipsFollowTheRuleCount() {
        setting("user_id", "1002");
        setting("app_setting", "{\"enableScanMyShelfGiftBonus\":true}");
        // 2.5 is set on the backend data so the test shows that decimals reach the toast and the
        // dialog unrounded.
        backend.getData().getAsJsonObject("scanBonus").addProperty("bonusAmount", 2.5); // decimals reach the user
        openScanner();
        String ok = "扫码成功,已在本店类目中成功上架";
        // Trace: scans 1 and 2 count down 2 then 1, scan 3 pays a bonus (dialog), scan 4 counts 2
        // again, scan 6 pays again and hits the limit, and scan 7 gets LIMIT instead of a count.
        assertEquals(ok + "茅台飞天53度,再扫2个产品,可获得2.5元红包奖励", scan("6901000050001"));
        assertEquals(ok + "茅台王子酒53度,再扫1个产品,可获得2.5元红包奖励", scan("6901000050002"));
        scan("6901000050003");
        assertBonusDialog("继续扫码，获取更多红包");
        assertEquals(ok + "泸州老窖特曲52度,再扫2个产品,可获得2.5元红包奖励", scan("6901000050004"));
        scan("6901000050005");
        scan("6901000050006");
        assertBonusDialog(LIMIT);
        assertEquals(ok + "郎酒红花郎10年53度," + LIMIT, scan("6901000050007"));
        // Every scan, bonus or not, logs one result event.
        assertEquals(7, scanEvents().size());
    }

    @Test
    public void scanFailuresShowNoDataViewAndScanningResumes() throws Exception {
        openScanner();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        // No active network gives the offline text, and the request is never sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("网络未连接，请检查网络设置", scanFails());
        // Restored so the later scans reach the loopback server.
        shadowOf(cm).setActiveNetworkInfo(connected);

        // A success:false reply shows the generic server-error text, not the reply's desc.
        fake("/shelf/scan", "{\"success\":false,\"desc\":\"条码有误\"}");
        assertEquals("服务器错误，请稍后重试", scanFails());
        // With no paths given, every request gets HTTP 500, which gives a different error text.
        fake();
        assertEquals("服务器异常，请稍后重试", scanFails());
        // Failed scans log no result events.
        assertTrue(scanEvents().isEmpty());
    }

    @Test
    public void reportRefusesNoPhotoAndStaysOnUploadOrPostFailure() throws Exception {
        Intent intent = new Intent(context(), AddProductInMyShelfActivity.class)
                .putExtra(AddProductInMyShelfActivity.EXTRA_CODE, UNKNOWN);
        AddProductInMyShelfActivity report = Robolectric.buildActivity(AddProductInMyShelfActivity.class, intent)
                .setup().get();
        report.findViewById(R.id.commit).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // Without a photo, commit is refused before the click event is logged.
        assertNull(eventOrNull("ShortCut_RichScan_Report"));

        pickPhoto(report);
        // With one photo picked, the grid holds only that photo and no add cell, so a second photo
        // can't be picked.
        assertEquals("only one photo: no add cell left", 1,
                ((GridView) report.findViewById(R.id.grid_view)).getAdapter().getCount());
        fake("/file/upload", "{\"success\":false,\"desc\":\"图片太大\"}");
        report.findViewById(R.id.commit).performClick();
        // An upload failure shows the reply's desc as the toast.
        waitUntil(() -> "图片太大".equals(ShadowToast.getTextOfLatestToast()));

        // Only the upload path is mapped, so the report post afterwards gets HTTP 500.
        fake("/file/upload", "{\"success\":true,\"data\":\"/uploads/9-p.jpg\"}");
        report.findViewById(R.id.commit).performClick();
        waitUntil(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", event("ShortCut_RichScan_ReportResult").getParams().get("IsSuccess"));
        // After the failure the screen stays open, so the user can try again.
        assertFalse(report.isFinishing());
    }

    // ---- helpers ----

    private android.app.Application application() {
        return (android.app.Application) context();
    }

    /** The scanner as the shelf opens it. */
    private void openScanner() {
        // Builds the intent directly instead of going through the shelf, with CLEAR_TOP set as in
        // the shelf launch.
        open(new Intent(context(), ScanZBarActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void open(Intent intent) {
        // setup() runs the activity through create, start and resume, so the helper exists and is
        // decoding by the time it is read.
        scanner = Robolectric.buildActivity(ScanZBarActivity.class, intent).setup().get();
        try {
            // The field is private; if it is renamed, the lookup fails and the test fails with an
            // AssertionError.
            Field f = ScanZBarActivity.class.getDeclaredField("captureHelper");
            f.setAccessible(true);
            helper = (CaptureHelper) f.get(scanner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue(helper.isDecoding());
    }

    /** Scans a numeric code, waits for the reply (scanning resumes) and returns the latest toast. */
    private String scan(String code) {
        // Only for codes that reach the server: codes that fail the local check keep decoding on,
        // so the next assert would fail.
        assertTrue(helper.handleDecode(new Result(code, null, null, BarcodeFormat.EAN_13)));
        assertFalse(helper.isDecoding());
        waitUntil(helper::isDecoding);
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent scanForReport(String code) {
        scan(code);
        // getNextStartedActivity consumes the intent, so a second call for the same scan would
        // return null.
        Intent report = shadowOf(scanner).getNextStartedActivity();
        assertEquals(AddProductInMyShelfActivity.class.getName(), report.getComponent().getClassName());
        return report;
    }

    /** Scans, expects the no-data view, returns its text after tapping it away. */
    private String scanFails() {
        scan(SHELVED);
        // The no-data view is found by tag under the content root rather than by id.
        TextView noData = scanner.findViewById(android.R.id.content).findViewWithTag(BaseActivity.NO_DATA_TAG);
        assertEquals(View.VISIBLE, noData.getVisibility());
        String text = noData.getText().toString();
        // Tapping hides the view, so the next scanFails call starts from a hidden view.
        noData.performClick();
        assertEquals(View.GONE, noData.getVisibility());
        return text;
    }

    private void assertBonusDialog(String tips) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The amount is fixed at 2.5, so this is valid only after the bonus test's setup.
        assertEquals("本次获得2.5元红包", ((TextView) dialog.findViewById(R.id.red_bg_money)).getText().toString());
        assertEquals(tips, ((TextView) dialog.findViewById(R.id.second_tips)).getText().toString());
        dialog.findViewById(R.id.red_bg_know).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Picks a photo file through the grid's add cell; returns its bytes. */
    private byte[] pickPhoto(Activity activity) throws Exception {
        File file = new File(context().getCacheDir(), "p.jpg");
        byte[] bytes = "photo-bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        GridView grid = activity.findViewById(R.id.grid_view);
        // The add cell is the adapter's last position; its view is built fresh and clicked to
        // start the pick.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EvaluationPhotosAdapter.REQUEST_PICK_PHOTO, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Sends the cache file's URI back as the picker result, as a gallery pick would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return bytes;
    }

    /** Scan result events as "code:result". */
    private List<String> scanEvents() {
        List<String> out = new ArrayList<>();
        // Keeps the order in which the events were recorded, so the tests' lists follow scan
        // order.
        for (EvenBaseArg e : YJPAgent.getEvents()) {
            if (e.getFsource().equals("ShortCut_RichScan_EventResult")) {
                assertEquals("ShortCut_RichScan", e.getPageID());
                // Events are filtered on fsource alone, and the page assertion then fails the test
                // if a scan result was logged under another page.
                out.add(e.getParams().get("Code") + ":" + e.getParams().get("CodeResult"));
            }
        }
        return out;
    }

    private static List<String> list(String... items) {
        return java.util.Arrays.asList(items);
    }

    private EvenBaseArg event(String fsource) {
        return event(fsource, "ShortCut_RichScan_Report");
    }

    private EvenBaseArg event(String fsource, String pageId) {
        // Keeps the last match, so with repeated events the latest one wins; assertNotNull fails
        // with the fsource as its message.
        EvenBaseArg found = null;
        for (EvenBaseArg e : YJPAgent.getEvents()) {
            if (e.getFsource().equals(fsource) && pageId.equals(e.getPageID())) {
                found = e;
            }
        }
        assertNotNull(fsource, found);
        return found;
    }

    /**
     * Returns the first match on any page, or null so the caller can assert that an event was
     * never logged.
     */
    private EvenBaseArg eventOrNull(String fsource) {
        for (EvenBaseArg e : YJPAgent.getEvents()) {
            if (e.getFsource().equals(fsource)) {
                return e;
            }
        }
        return null;
    }

    /** A stand-in server for failures: the given paths answer their JSON, any other path HTTP 500. */
    private void fake(String... pathAndJson) throws Exception {
        Map<String, String> replies = new HashMap<>();
        // Arguments come in path/JSON pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last path.
        for (int i = 0; i < pathAndJson.length; i += 2) {
            replies.put(pathAndJson[i], pathAndJson[i + 1]);
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                // Drains the request body before replying so the client's upload completes.
                while (in.read() >= 0) {
                    // drain
                }
            }
            String json = replies.get(ex.getRequestURI().getPath());
            // Any unmapped path gets status 500 with the body error, which the app must treat as a
            // failure.
            byte[] out = (json == null ? "error" : json).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(json == null ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        fakes.add(server);
        // An IPv6 literal has to be bracketed to go in a URL.
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        // Later requests go to this server; another fake call replaces the URL, while servers
        // started earlier keep running until stopFakes.
        setting("api_base_url", "http://" + host + ":" + server.getAddress().getPort());
    }
}
