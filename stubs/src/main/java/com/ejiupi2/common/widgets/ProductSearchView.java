package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.landingtech.ejiupi2.R;

/**
 * Stand-in for the host's search bar: a search box (R.id.et_search) and a voice button
 * (R.id.iv_voice). Taps on either go to the OnViewClickListener with the box's text.
 */
public class ProductSearchView extends LinearLayout implements View.OnClickListener {
    private final EditText searchEdit;
    private final ImageView voiceImage;
    private OnViewClickListener onViewClickListener;

    public ProductSearchView(Context context) {
        this(context, null);
    }

    public ProductSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        searchEdit = new EditText(context);
        searchEdit.setId(R.id.et_search);
        searchEdit.setSingleLine(true);
        searchEdit.setBackground(null);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchEdit.setHint("搜索商品");
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        searchEdit.setGravity(Gravity.CENTER_VERTICAL);
        searchEdit.setPadding(pad, 0, pad, 0);
        searchEdit.setOnClickListener(this);
        addView(searchEdit, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        voiceImage = new ImageView(context);
        voiceImage.setId(R.id.iv_voice);
        voiceImage.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        voiceImage.setPadding(pad, 0, pad, 0);
        voiceImage.setOnClickListener(this);
        addView(voiceImage, new LayoutParams((int) (40 * density), LayoutParams.MATCH_PARENT));
        setSearchEditenable(false);
    }

    @Override
    public void onClick(View v) {
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(v, searchEdit.getText().toString());
        }
    }

    /** false: the box takes no typing, so a tap on it is a click that opens search. */
    public void setSearchEditenable(boolean enable) {
        searchEdit.setFocusable(enable);
        searchEdit.setFocusableInTouchMode(enable);
        searchEdit.setCursorVisible(enable);
    }

    /** Turns off the copy/paste menu of the search box. */
    public void clearCustomSelectionActionMode() {
        searchEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /** The hint names the column; without a column name the default hint stays. */
    public void setColumnNameHint(PurchaseColumnListVO column) {
        if (column != null && column.columnName != null && !column.columnName.isEmpty()) {
            searchEdit.setHint(column.columnName);
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        onViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onViewClick(View v, String text);
    }
}
