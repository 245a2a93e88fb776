/*
 * Lets the user report a product for a scanned code that matched nothing, by sending one photo and
 * a name. The code comes in as an intent extra. AddProductLayout supplies the photo list and name
 * field and calls onSubmit on commit. Submitting is two steps: the upload presenter first uploads
 * the photo and hands its path to onSucess, then one post request sends the code, that path and
 * the name. A successful post closes the screen, and a failed step shows a toast. Analytics events
 * go out before the upload and after the post result.
 */
package com.mirito.shopmall.proudct.specialcategory.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ejiupi2.common.agentbean.Arg;
import com.ejiupi2.common.base.BasePhotoChooseActivity;
import com.ejiupi2.common.callback.ModelCallBackTest;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.common.widgets.toast.ToastView;
import com.ejiupi2.person.presenter.YJPAddProductUploadPresenter;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.analyze.AnalyzeAreaTools;
import com.mirito.shopmall.proudct.specialcategory.model.rq.AddNoCodeVO;
import com.mirito.shopmall.proudct.specialcategory.model.rq.RQAddNoCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddProductInMyShelfActivity extends BasePhotoChooseActivity implements YJPAddProductUploadPresenter.IUploadState, AddProductLayout.ISubmitParams {

    /**
     * ScanZBarActivity puts its lastCode under this key when it opens this screen.
     */
    public static final String EXTRA_CODE = "AddProductInMyShelf";

    /**
     * Holds only the path from the latest upload; onSucess clears it first, so a repeated upload
     * never sends an earlier path too.
     */
    private List<String> photoPaths = new ArrayList<>();

    private TextView codeNumView;
    private String code;
    /**
     * Read once here and reused by every toast on this screen.
     */
    private int toastWidth;

    /**
     * 上传图片的presenter
     */
    YJPAddProductUploadPresenter uploadPresenter;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        setContentView(R.layout.specialcategory_activity_my_shelf_add);
        init("添加产品");

        // onSubmit uploads only element 0 of the photo list, so the count is set to one.
        super.maxPhotoCount = 1;
        code = getIntent().getStringExtra(EXTRA_CODE);

        codeNumView = (TextView) findViewById(R.id.code_num);
        codeNumView.setText(code);

        toastWidth = (int) getResources().getDimension(R.dimen.bg_toast_width);

        uploadPresenter = new YJPAddProductUploadPresenter(this);
        uploadPresenter.setIUploadState(this);

        // layout_2 is inherited; it is built after setContentView because AddProductLayout looks
        // its views up in this activity's layout.
        layout_2 = new AddProductLayout(this);
        ((AddProductLayout) layout_2).setSubmitListener(this);

    }

    @Override
    public void reload() {

    }

    @Override
    public void onSubmit() {
        // An empty photo list stops the submit with a toast; the product name is not checked here.
        if (layout_2.getPhotoList().size() == 0) {
            ToastUtils.show(this, "请选择图片");
        } else {
            // The report event is logged before the upload starts, whatever the outcome.
            AnalyzeAreaTools.trackRichScanReport(code,((AddProductLayout) layout_2).productNameEdit.getText().toString(),"ShortCut_RichScan_Report");
            // Photo list entries are treated as file paths; the outcome arrives in onSucess or
            // onUploadFailed.
            uploadPresenter.uploadFile(new File((String) layout_2.getPhotoList().get(0)));
        }
    }

    @Override
    public void onSucess(String path) {
        // Second step: runs only after a successful upload, with the path the presenter returns.
        photoPaths.clear();
        photoPaths.add(path);

        // The name is read from the edit text now, so edits made during the upload are sent.
        AddNoCodeVO vo = new AddNoCodeVO(code, photoPaths, ((AddProductLayout) layout_2).productNameEdit.getText().toString());
        RQAddNoCode rq = new RQAddNoCode(this, vo);
        ApiUtils.post(this, ApiUrls.添加无sku产品.getUrl(this), rq, new ModelCallBackTest(this) {
            @Override
            protected Class<?> getModleClass() {
                return RSBase.class;
            }

            @Override
            public void onSericeExp(Exception e) {
                // The result event uses 0 for failure here and 1 for success below.
                AnalyzeAreaTools.trackRichScanReportResult(code, ((AddProductLayout) layout_2).productNameEdit.getText().toString(),0, "ShortCut_RichScan_Report");
                ToastView.makeText(AddProductInMyShelfActivity.this.mContext, "添加失败", 0).setIcon(R.drawable.toast_tishi).setBgWidth(toastWidth).show();
            }

            @Override
            public void onSuccess(RSBase obj) {
                AnalyzeAreaTools.trackRichScanReportResult(code, ((AddProductLayout) layout_2).productNameEdit.getText().toString(),1, "ShortCut_RichScan_Report");
                ToastView.makeText(AddProductInMyShelfActivity.this.mContext, "添加成功", 0).setBgWidth(toastWidth).show();
                // When opened from ScanZBarActivity, closing this screen brings it back to the
                // front, and its onStart calls restartScan again.
                AddProductInMyShelfActivity.this.finish();
            }
        });
    }

    @Override
    public void onUploadFailed(String message) {
        // A failed upload never reaches the add request; the presenter's message is shown as
        // given.
        ToastView.makeText(mContext, message, 0).setIcon(R.drawable.toast_tishi).setBgWidth(toastWidth).show();
    }

    @Override
    protected String setPageName() {
        return "快捷进货_扫码_上报";
    }

    @Override
    protected String getPageId() {
        return "ShortCut_RichScan_Report";
    }

    @Override
    protected <T> Object getPageStartBusiness() {
        return buildPageArgs();
    }

    @Override
    protected <T> Object getPageEndBusiness() {
        return buildPageArgs();
    }

    /**
     * The page start and page end events both carry the same Code argument.
     */
    private Map<String, Object> buildPageArgs() {
        return new Arg.Builder().put("Code", code).build().getArgs();
    }
}
