/*
 * Reads barcodes from the camera, or a code typed by the user, and sends each accepted code to
 * MyScanPresenter. The presenter answers through showScanResult or showError. The camera callback
 * rejects empty or non-numeric codes with a toast and restarts scanning. Typed codes are only
 * checked for emptiness. lastCode keeps the most recent code, which goes to the add-product screen
 * and to analytics. showScanResult picks a toast, a red-packet dialog or the add-product screen
 * from the returned state and then restarts scanning. The capture helper is driven from the
 * activity lifecycle methods.
 */
package com.mirito.shopmall.proudct.specialcategory.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.common.tools.Util_V2;
import com.ejiupi2.commonbusiness.common.bean.resp.BatchSettingVO;
import com.ejiupi2.main.presenter.GetSettingValuePresenter;
import com.google.zxing.Result;
import com.king.zxing.CaptureHelper;
import com.king.zxing.ViewfinderView;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.analyze.AnalyzeAreaTools;
import com.mirito.shopmall.proudct.specialcategory.model.rs.MyShelfProductListVO;
import com.mirito.shopmall.proudct.specialcategory.model.rs.ProductListVO;
import com.mirito.shopmall.proudct.specialcategory.presenter.MyScanPresenter;
import com.mirito.shopmall.proudct.specialcategory.presenter.MyScanView;
import com.mirito.shopmall.proudct.specialcategory.widget.RedBagDaliog;

import java.util.List;
import java.util.Map;

/**
 * 我的货架扫码页面
 * 使用king zxing
 */
public class ScanZBarActivity extends BaseActivity implements MyScanView {

    public static final String EXTRA_BACK_CODE = "back_code";

    private ImageView backButton;
    private ImageView flashButton;
    private EditText searchEdit;
    private TextView ensureButton;
    private RelativeLayout bottomLayout;
    private FrameLayout container;
    private TextView scanTipsText;

    /**
     * Starts false, so the first tap on the flash button passes true to the helper.
     */
    private boolean flashOn = false;

    /**
     * Created with the activity; initViews attaches this view before any scan can reach it.
     */
    private MyScanPresenter presenter = new MyScanPresenter();
    private CaptureHelper captureHelper;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;

    /**
     * Both the camera and manual entry set it. showScanResult reads it for the add-product intent
     * and for analytics. onStop empties it, so a result that arrives after the screen stops
     * reports an empty code.
     */
    private String lastCode = "";


    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.specialcategory_activity_my_shelf_scan);

        initViews();
        showScanTips();
        bindClickListeners();
    }

    private void initViews() {
        // Attached first so presenter callbacks always have a view to call.
        presenter.attach(this);

        backButton = (ImageView) findViewById(R.id.layout_back);
        flashButton = (ImageView) findViewById(R.id.iv_top_change);
        searchEdit = (EditText) findViewById(R.id.search_ed);
        ensureButton = (TextView) findViewById(R.id.ensure);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        container = (FrameLayout) findViewById(R.id.container);
        scanTipsText = (TextView) findViewById(R.id.scan_tips);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        viewfinderView = findViewById(R.id.viewfinderView);

        // Initialize capture helper
        initCaptureHelper();
    }

    /**
     * Has to run after surfaceView and viewfinderView are found, because both go into the helper's
     * constructor.
     */
    private void initCaptureHelper() {
        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView) {
            @Override
            public void a(Result rawResult) {
                // Stored before any checks, so a rejected code still replaces the previous
                // lastCode.
                lastCode = rawResult.getText();
                if (TextUtils.isEmpty(rawResult.getText())) {
                    ToastUtils.show(ScanZBarActivity.this.mContext, "没有扫到条形码");
                    restartScan();
                } else {
                    if (!Util_V2.isNumeric(rawResult.getText())) {
                        ToastUtils.show(ScanZBarActivity.this.mContext, "没有扫到正确的条形码");
                        restartScan();
                    } else {
                        // No restartScan on this path; scanning resumes in showScanResult or
                        // showError once the presenter answers.
                        ToastUtils.show(ScanZBarActivity.this.mContext, "正在提交扫描结果,请耐心等待");
                        presenter.scanProduct(ScanZBarActivity.this.mContext, rawResult.getText());
                    }
                }
            }
        };
        captureHelper.d(true);
        captureHelper.i(true);
        captureHelper.a();
    }

    private void showScanTips() {
        // A missing settings map, or a missing or empty tip, hides the tip text; otherwise the
        // stored text is shown.
        Map<String, Object> map = SPStorage.getValueSettings(this);
        if (map == null) {
            scanTipsText.setVisibility(View.GONE);
        } else {
            String tips = (String) map.get(GetSettingValuePresenter.SettingValues.扫码提示文案.value);
            if (TextUtils.isEmpty(tips)) {
                scanTipsText.setVisibility(View.GONE);
            } else {
                scanTipsText.setText(tips);
            }
        }
    }

    private void setupStatusBar() {
        // On 5.0 and above both blocks run: the status bar is made translucent, then its color is
        // set to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // for version 5.0 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always returns RESULT_OK, even when nothing was scanned.
                setResult(RESULT_OK);
                finish();
            }
        });
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped here and the new value is passed to the helper on each tap.
                flashOn = !flashOn;
                captureHelper.f().a(flashOn);
            }
        });

        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed codes are only checked for emptiness, not for being numeric as camera
                // codes are.
                lastCode = searchEdit.getText().toString();
                if (TextUtils.isEmpty(lastCode)) {
                    ToastUtils.show(ScanZBarActivity.this, "请输入条形码");
                } else {
                    presenter.scanProduct(ScanZBarActivity.this, lastCode);
                }
            }
        });

    }

    private void restartScan() {
        if (captureHelper != null) {
            captureHelper.e();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from AddProductInMyShelfActivity.
        restartScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (captureHelper != null) {
            captureHelper.b();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureHelper != null) {
            captureHelper.c();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        lastCode = "";
    }

    @Override
    protected void onDestroy() {
        if (captureHelper != null) {
            captureHelper.d();
        }
        super.onDestroy();
    }

    @Override
    public void reload() {
    }

    @Override
    public void showScanResult(MyShelfProductListVO vo) {
        List<ProductListVO> list = vo.productList;
        // Compares the returned state with the MyShelfState types. No product info logs 0 and
        // opens the add-product screen with lastCode.
        if (vo.state == ApiConstants.MyShelfState.无对应产品信息需要用户申请.type) {
            reportScanResult(0);
            ToastUtils.show(this, "请拍照上传我们将尽快为您找到此产品");
            Intent intent = new Intent(this, AddProductInMyShelfActivity.class);
            intent.putExtra(AddProductInMyShelfActivity.EXTRA_CODE, lastCode);
            startActivity(intent);

        } else if (vo.state == ApiConstants.MyShelfState.有对应SKU成功加入我的货架.type) {

            // Bonus handling applies only when the app setting exists and
            // enableScanMyShelfGiftBonus is true; otherwise a plain success toast is shown.
            BatchSettingVO settingVO = SPStorage.getAppSetting(this);

            if (settingVO == null ||!settingVO.enableScanMyShelfGiftBonus ){
                ToastUtils.show(this, "扫码成功,已在本店类目中成功上架,继续扫码可以添加更多产品");

            } else {
                // A non-null bonusAmount shows the dialog. ruleScanCount 0 or below picks the
                // daily-limit tip, so 0 shows the limit text and 3 asks the user to keep scanning.
                if (vo.bonusAmount != null) {
                    // 根据剩余扫码次数选择提示
                    String keepTips = "";
                    if (vo.ruleScanCount <= 0) {
                        keepTips = "今日活动已达上限,明日请继续扫码参加活动";

                    } else {
                        keepTips = "继续扫码，获取更多红包";
                    }
                    RedBagDaliog dialog = new RedBagDaliog(this);
                    dialog.showBonus(vo);

                    dialog.setTips(keepTips);

                    // A new dialog is built on each result, and show is called only if it is not
                    // already showing.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    String name = "";
                    // Uses the first product's name, or an empty string when the list is null or
                    // empty.
                    if (list == null || list.isEmpty()) {
                        name = "";
                    } else {
                        name = list.get(0).productName;
                    }

                    // Only exactly zero picks the limit text here. Any other value, negatives
                    // included, gives the remaining-count text: remainScanCount 2 and
                    // ruleBonusAmount 5 ask for 2 more scans for a 5 yuan red packet.
                    if(vo.ruleScanCount == 0){
                        ToastUtils.show(this, "扫码成功,已在本店类目中成功上架"+name+",今日活动已达上限,明日请继续扫码参加活动");
                    }else {
                        ToastUtils.show(this, "扫码成功,已在本店类目中成功上架" + name +",再扫" + vo.remainScanCount + "个产品,可获得" + vo.ruleBonusAmount + "元红包奖励");
                    }
                }
            }
            // Every path in the success state logs 1.
            reportScanResult(1);

        } else if (vo.state == ApiConstants.MyShelfState.有产品信息无对应SKU.type) {
            ToastUtils.show(this, "抱歉，该产品还未在该城市上架。我们将尽快上架处理");
            reportScanResult(0);

        } else if (vo.state == ApiConstants.MyShelfState.产品无sku且已经添加.type) {
            ToastUtils.show(this, " 已经添加到我的货架");
            reportScanResult(0);

        } else if (vo.state == ApiConstants.MyShelfState.该产品无法加入货架.type) {
            ToastUtils.show(this, " 该产品无法加入货架");
            reportScanResult(0);

        }
        // Scanning restarts after every state, including states not listed above and the jump to
        // the add-product screen.
        restartScan();

    }

    private void reportScanResult(int state){
        AnalyzeAreaTools.trackRichScanResult(lastCode,state,"ShortCut_RichScan");
    }

    @Override
    public void showError(int error, @StringRes int msg) {
        // Error 1 shows the no-data view without a message; any other error passes the msg
        // resource.
        if (error == 1) {
            setNoDataViewShow(error, null, 0);
        } else {
            setNoDataViewShow(error, msg, 0);
        }
        restartScan();
    }

    @Override
    public void onShowLoding() {
        setProgersssDialogVisible(true);
    }

    @Override
    public void onHideLoding() {
        setProgersssDialogVisible(false);
    }

    @Override
    protected String getPageId() {
        return "ShortCut_RichScan";
    }

    @Override
    protected String setPageName() {
        return "快捷进货_扫码";
    }
}
