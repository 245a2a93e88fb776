package com.ejiupi2.productnew.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.widgets.BatchNumberView;
import com.ejiupi2.common.widgets.NumberChooseView;
import com.ejiupi2.common.widgets.ProductImageLayout;
import com.ejiupi2.productnew.interfaces.OnBatchAddClickListener;
import com.landingtech.ejiupi2.R;
import com.landingtech.tools.utils.StringUtil;
import com.lantarix.util.Tools;

/**
 * Stand-in for the host's simple product row: picture, name, price split into currency symbol,
 * amount and "/unit", and a quantity picker whose changes go into sku.mCurrentNumber and then to
 * the OnBatchAddClickListener. Subclasses are inner classes of adapters, so this class declares no
 * member named context, items, getItemCount, subscribeArrivalNotice or TYPE_TITLE.
 */
public class SimpleYJPProductViewHolder extends RecyclerView.ViewHolder {
    public Context mContext;
    public TextView tv_price_header;
    public TextView tv_price;
    public TextView tv_price_sterm;
    protected ProductImageLayout productImageLayout;
    protected TextView productNameText;
    protected BatchNumberView batchNumberView;
    private ProductSkuVO boundSku;
    private OnBatchAddClickListener onBatchAddClickListener;

    public SimpleYJPProductViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        productImageLayout = (ProductImageLayout) itemView.findViewById(R.id.productImage);
        productNameText = (TextView) itemView.findViewById(R.id.tvProductName);
        tv_price_header = (TextView) itemView.findViewById(R.id.tv_price_header);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_price_sterm = (TextView) itemView.findViewById(R.id.tv_price_sterm);
        batchNumberView = (BatchNumberView) itemView.findViewById(R.id.view_number_batch);
        batchNumberView.setOnNumberChangeListener(new NumberChooseView.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int number) {
                if (boundSku == null) {
                    return;
                }
                boundSku.mCurrentNumber = number / batchNumberView.getBreakUpQuantity();
                if (onBatchAddClickListener != null) {
                    onBatchAddClickListener.onMinusOrPlusPrice(boundSku);
                }
            }

            @Override
            public void aboveMaxCount(int max) {
                Toast.makeText(mContext, "最多可购买" + max + batchNumberView.getNumberUnit(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void belowMinCount(int min) {
                if (min > 1) {
                    Toast.makeText(mContext, "起购数量为" + min + batchNumberView.getNumberUnit(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Binds the SKU; the promotion type changes nothing in this row. */
    public void show(ProductSkuVO sku, int promotionType) {
        boundSku = sku;
        productImageLayout.setShow(sku, true, true);
        productNameText.setText(sku.productName);
        tv_price_header.setText(StringUtil.getCurrencySymbol());
        tv_price.setText(Tools.formatDouble(sku.price));
        tv_price_sterm.setText(sku.saleUnit == null ? "" : "/" + sku.saleUnit);

        // Same quantity rules as the category list rows: unpacked sale counts in the small unit,
        // partner products have no stock cap, and the purchase limit caps both.
        batchNumberView.setNumberUnit(sku.unpackSale ? sku.minUnit : sku.saleUnit);
        batchNumberView.setBreakUpQuantity(sku.unpackSale ? sku.saleSpecQuantity : 1);
        int maxNumber = sku.saleMode == ApiConstants.ProductSaleMode.合作.model ? 10000 : sku.canSellStoreCount;
        batchNumberView.setMinNumber(Math.max(1, sku.minPurchaseNum));
        batchNumberView.setMaxNumber(Math.min(maxNumber, sku.getLimitCount()));
        batchNumberView.setCurrentNumber(sku.mCurrentNumber, false);
    }

    public void setOnBatchAddClickListener(OnBatchAddClickListener listener) {
        onBatchAddClickListener = listener;
    }
}
