package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landingtech.ejiupi2.R;

/**
 * Stand-in for the host's quantity picker: a minus image, the number and a plus image.
 * The count (what setCurrentNumber, min and max talk about) is shown and reported multiplied by
 * the break-up quantity, so a listener gets count * breakUpQuantity.
 */
public class NumberChooseView extends LinearLayout {
    protected ImageView minusView;
    protected TextView numberView;
    protected ImageView plusView;

    private int minNumber = 1;
    private int maxNumber = Integer.MAX_VALUE;
    private int currentNumber;
    private int breakUpQuantity = 1;
    private String numberUnit = "";
    private OnNumberChangeListener onNumberChangeListener;

    public NumberChooseView(Context context) {
        this(context, null);
    }

    public NumberChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(26);
        minusView = new ImageView(context);
        minusView.setImageResource(R.drawable.ic_product_list_minus_1);
        addView(minusView, new LayoutParams(size, size));
        numberView = new TextView(context);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        numberView.setTextColor(0xFF333333);
        numberView.setGravity(Gravity.CENTER);
        numberView.setMinWidth(dp(36));
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        plusView = new ImageView(context);
        plusView.setImageResource(R.drawable.ic_product_list_plus_1);
        addView(plusView, new LayoutParams(size, size));
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minus();
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                plus();
            }
        });
        showNumber();
    }

    /** Empty goes straight to the minimum; past the maximum nothing changes and aboveMaxCount is told. */
    private void plus() {
        int next = currentNumber < minNumber ? minNumber : currentNumber + 1;
        if (next > maxNumber) {
            if (onNumberChangeListener != null) {
                onNumberChangeListener.aboveMaxCount(maxNumber * breakUpQuantity);
            }
            return;
        }
        setCurrentNumber(next, true);
    }

    /** Below the minimum the count drops to 0 (out of the cart) and belowMinCount is told. */
    private void minus() {
        if (currentNumber <= 0) {
            return;
        }
        int next = currentNumber - 1;
        if (next < minNumber) {
            next = 0;
            if (onNumberChangeListener != null) {
                onNumberChangeListener.belowMinCount(minNumber * breakUpQuantity);
            }
        }
        setCurrentNumber(next, true);
    }

    private void showNumber() {
        numberView.setText(String.valueOf(currentNumber * breakUpQuantity));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCurrentNumber(int number, boolean notify) {
        currentNumber = number;
        showNumber();
        if (notify && onNumberChangeListener != null) {
            onNumberChangeListener.onNumberChange(currentNumber * breakUpQuantity);
        }
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getBreakUpQuantity() {
        return breakUpQuantity;
    }

    public void setBreakUpQuantity(int breakUpQuantity) {
        this.breakUpQuantity = breakUpQuantity > 0 ? breakUpQuantity : 1;
        showNumber();
    }

    public String getNumberUnit() {
        return numberUnit;
    }

    public void setNumberUnit(String numberUnit) {
        this.numberUnit = numberUnit == null ? "" : numberUnit;
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        onNumberChangeListener = listener;
    }

    /** Told of each change (count * break-up quantity) and of taps past the limits. */
    public interface OnNumberChangeListener {
        void onNumberChange(int number);

        void aboveMaxCount(int max);

        void belowMinCount(int min);
    }
}
