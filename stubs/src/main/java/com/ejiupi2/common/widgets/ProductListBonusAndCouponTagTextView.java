package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the host's bonus/coupon tag line: shows the tag's text, or hides itself when there
 * is no tag.
 */
public class ProductListBonusAndCouponTagTextView extends TextView {

    public ProductListBonusAndCouponTagTextView(Context context) {
        super(context);
    }

    public ProductListBonusAndCouponTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagText(Object tag, boolean showBorder, Object extra) {
        String text = tag == null ? "" : String.valueOf(tag);
        setText(text);
        setVisibility(text.isEmpty() ? GONE : VISIBLE);
    }
}
