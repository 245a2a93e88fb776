/*
 * Wraps the views of the add-product form: it finds the name field, code text and commit button in
 * the given activity's layout, and passes commit clicks to a registered ISubmitParams. The base
 * class hooks get the photo grid and adapter from the methods below. It has to be built after the
 * activity has set its content view, because every view is looked up in that layout.
 */
package com.mirito.shopmall.proudct.specialcategory.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ejiupi2.common.base.BasePhotoChooseView;
import com.ejiupi2.common.temporary.adapter.EvaluationPhotosAdapter;
import com.mirito.shopmall.proudct.specialcategory.R;

public class AddProductLayout extends BasePhotoChooseView implements View.OnClickListener{

    public EditText productNameEdit;
    public TextView codeNumText;
    public TextView commitButton;

    public ISubmitParams submitListener;


    public AddProductLayout(Activity view) {
        super(view);
        productNameEdit = (EditText) view.findViewById(R.id.et_product_name);
        codeNumText = (TextView) view.findViewById(R.id.code_num);
        commitButton = (TextView) view.findViewById(R.id.commit);
        // Clicks are routed through onClick below, which reacts only to this button.
        commitButton.setOnClickListener(this);
    }

    public void setSubmitListener(ISubmitParams listener) {
        this.submitListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == commitButton) {
            // Until a listener is set, commit clicks do nothing.
            if (submitListener != null) {
                submitListener.onSubmit();
            }
        }
    }

    @Override
    public GridView initGridView(Activity view) {
        return (GridView) view.findViewById(R.id.grid_view);
    }

    @Override
    public EvaluationPhotosAdapter initAdapter(Activity view) {
        // The adapter is given photosModelList, an inherited field, so the grid shows the photos
        // the base class holds.
        return new EvaluationPhotosAdapter(view, photosModelList);
    }

    /**
     * Implemented by AddProductInMyShelfActivity to start the upload.
     */
    public interface ISubmitParams {
         void onSubmit();
    }
}
