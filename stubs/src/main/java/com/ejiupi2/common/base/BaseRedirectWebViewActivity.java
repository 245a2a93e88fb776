package com.ejiupi2.common.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ejiupi2.common.model.WebModel;

/**
 * Stand-in for the host's web page activity: shows the title of the {@code web_data} WebModel
 * extra in a title bar and loads its URL in a WebView.
 */
public class BaseRedirectWebViewActivity extends BaseActivity {

    public static final String EXTRA_WEB_DATA = "web_data";

    private TextView titleView;
    private WebView webView;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(pad, pad, pad, pad);
        page.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        page.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);

        WebModel model = (WebModel) getIntent().getSerializableExtra(EXTRA_WEB_DATA);
        if (model != null) {
            init(model.getTitle());
            titleView.setText(model.getTitle());
            if (model.getUrl() != null) {
                webView.loadUrl(model.getUrl());
            }
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
