package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the host's list-row quantity picker: a NumberChooseView whose minus and plus
 * images are public so rows can swap their pictures.
 */
public class BatchNumberView extends NumberChooseView {
    public ImageView iv_batch_number_minus;
    public ImageView iv_batch_number_plus;

    public BatchNumberView(Context context) {
        this(context, null);
    }

    public BatchNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iv_batch_number_minus = minusView;
        iv_batch_number_plus = plusView;
    }
}
