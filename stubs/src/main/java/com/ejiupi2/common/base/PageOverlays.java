package com.ejiupi2.common.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landingtech.ejiupi2.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in helper of the host page framework: builds the no-data view and the progress overlay
 * that BaseActivity and BaseFragment put over their content.
 */
final class PageOverlays {

    /** Tag of the no-data TextView: {@code root.findViewWithTag(NO_DATA_TAG)}. */
    static final String NO_DATA_TAG = "no_data_view";
    /** Tag of the progress overlay. */
    static final String PROGRESS_TAG = "progress_view";

    private PageOverlays() {
    }

    /** A full-size clickable TextView; a tap hides it and runs {@code retry}. */
    static TextView newNoDataView(Context context, final Runnable retry) {
        final TextView tv = new TextView(context);
        tv.setTag(NO_DATA_TAG);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        tv.setTextColor(Color.DKGRAY);
        tv.setBackgroundColor(Color.WHITE);
        tv.setClickable(true);
        tv.setVisibility(View.GONE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setVisibility(View.GONE);
                retry.run();
            }
        });
        return tv;
    }

    /** Shows the message (or the default text of the type) and the image above it. */
    static void showNoData(TextView tv, int type, String msg, int imgRes) {
        tv.setText(msg != null ? msg : defaultMessage(tv.getContext(), type));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0);
        tv.setVisibility(View.VISIBLE);
    }

    /** Type 1 no network, 3 server error, 4 exception, anything else no data. */
    static String defaultMessage(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.nonetwork_v2);
            case 3:
                return context.getString(R.string.servicerr_v2);
            case 4:
                return context.getString(R.string.serviceexp_v2);
            default:
                return "暂无数据";
        }
    }

    /** A centred spinner over a full-size clickable layer that blocks taps underneath. */
    static View newProgressView(Context context) {
        FrameLayout layer = new FrameLayout(context);
        layer.setTag(PROGRESS_TAG);
        layer.setClickable(true);
        ProgressBar bar = new ProgressBar(context);
        layer.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layer;
    }

    /** Adds {@code overlay} on top of {@code root} when it is not already a child of it. */
    static void attach(ViewGroup root, View overlay) {
        if (overlay.getParent() == root) {
            overlay.bringToFront();
            return;
        }
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        ViewGroup.LayoutParams lp;
        if (root instanceof RelativeLayout) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (root instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        root.addView(overlay, lp);
        overlay.bringToFront();
    }

    /** Page business object (a Map) as the String map of an analytics event. */
    static HashMap<String, String> toParams(Object business) {
        HashMap<String, String> params = new HashMap<>();
        if (business instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) business).entrySet()) {
                params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return params;
    }
}
