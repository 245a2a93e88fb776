/*
 * Holds the empty-state row of the shelf recommendation list, where the scan text is the only
 * wired view. A click on that text is passed to a listener supplied by the caller.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ejiupi2.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.proudct.specialcategory.R;

public class MyShelfRecommendEmptyViewHolder extends BaseViewHolder {

    private TextView scanText;

    public MyShelfRecommendEmptyViewHolder(View view) {
        super(view);
        scanText = (TextView) view.findViewById(R.id.scan_tv);
    }
    public interface OnEmptyClickListener {
        void onEmptyClick(View view);
    }

    /**
     * Each call replaces the earlier click handler. With a null listener the text still accepts
     * clicks, but they do nothing.
     */
    public void setEmptyClickListener(String text, String desc, final OnEmptyClickListener listener) {
        scanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onEmptyClick(v);
                }
            }
        });
    }
}
