/*
 * Shows a red-packet dialog that reports a bonus amount and an extra tip line, and closes from
 * either the confirm button or the close icon. BaseDialog drives it through the overridden hooks:
 * setContentView supplies the layout, and initViews looks up the views and attaches the click
 * handlers.
 */
package com.mirito.shopmall.proudct.specialcategory.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.widgets.BaseDialog;
import com.landingtech.ejiupi2.R;
import com.mirito.shopmall.proudct.specialcategory.model.rs.MyShelfProductListVO;

public class RedBagDaliog extends BaseDialog {

    private TextView moneyText;
    private Button knowButton;
    private TextView tipsText;
    private ImageView closeButton;

    public RedBagDaliog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_category_red_bag;
    }

    @Override
    protected void initViews(Window window) {
        moneyText = window.findViewById(R.id.red_bg_money);
        knowButton = window.findViewById(R.id.red_bg_know);
        tipsText = window.findViewById(R.id.second_tips);
        closeButton = window.findViewById(R.id.iv_close);
        bindClickListeners();
    }

    /**
     * moneyText is assigned only in initViews, so this method and setTips depend on that having
     * run first. A null bonusAmount is shown as 0 inside the message text.
     */
    public void showBonus(MyShelfProductListVO myShelfProductListVO) {
        moneyText.setText("本次获得" + (myShelfProductListVO.bonusAmount == null ? 0 : myShelfProductListVO.bonusAmount) + "元红包");
    }

    public void setTips(String tips){
        tipsText.setText(tips);
    }

    @Override
    protected float setAlpha() {
        // 1.0f is the top of the 0 to 1 alpha range.
        return 1.0f;
    }

    private void bindClickListeners() {
        // Both buttons dismiss only while the dialog is showing, so a repeated tap after it has
        // closed does nothing.
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dissMiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dissMiss();
                }
            }
        });
    }
}
