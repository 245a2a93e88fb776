/*
 * A RecyclerView adapter that draws brand chips from the BrandAreaVo list passed to setBrandList.
 * Each bind styles the chip either as the "更多" entry or by its brandSelected flag, and installs a
 * click handler. Clicking "更多" toggles its isShowArrow and asks the listener to fold or unfold
 * through foldingVisible. Clicking any other chip selects every entry with the same brandId,
 * redraws all rows, and then reports onBrandChecked. The adapter writes these flags into the very
 * objects in the caller's list, so the caller sees the selection.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.model.BrandAreaVo;
import com.mirito.shopmall.proudct.specialcategory.viewmodel.YJPCategoryAreaFragmentView;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandItemViewHolder> {
    private Context context;
    private List<BrandAreaVo> brandList;

    public BrandAdapter(Context context){
        this.context = context;
    }
    /**
     * The list reference is kept as given and every row is redrawn. A null list shows no rows,
     * because getItemCount returns 0.
     */
    public void setBrandList(List<BrandAreaVo> brandList) {
        this.brandList = brandList;

        notifyDataSetChanged();
    }

    @Override
    public BrandItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BrandItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public BrandItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BrandItemViewHolder holder = new BrandItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category_b_brand, parent, false));
        return holder;
    }

    public void bindItem(BrandItemViewHolder holder, int position) {
        holder.bind(brandList.get(position));
    }

    @Override
    public int getItemCount() {
        return brandList == null ? 0 : brandList.size();
    }

    /**
     * This listener is optional. Every click path checks it for null, so selection still updates
     * when no listener is set.
     */
    private YJPCategoryAreaFragmentView.IGroupOnItemOnclick itemClickListener;
    public void setOnItemClickListener(YJPCategoryAreaFragmentView.IGroupOnItemOnclick listener) {
        this.itemClickListener = listener;
    }

    class BrandItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView arrowView;

        public BrandItemViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_brand);
            this.arrowView = (ImageView) itemView.findViewById(R.id.iv_parent_category);
        }

        public void bind(final BrandAreaVo area) {
            // The "更多" chip always gets the pink text and its own background, whatever its
            // brandSelected flag says. brandName must be non-null for every entry, or this
            // comparison throws.
            if(area.brandName.equals("更多")) {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.pink_v2));
                nameView.setBackgroundResource(R.drawable.bg_brand_tv);
            }else {
                nameView.setTextColor(area.brandSelected ? ContextCompat.getColor(context, R.color.pink_v2) : ContextCompat.getColor(context, R.color.black_v2));
                nameView.setBackgroundResource(R.drawable.bg_category_b_new_select_brand);
            }
            nameView.setSelected(area.brandSelected);
            nameView.setText(area.brandName);
            arrowView.setVisibility(area.isShowArrow ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the text that bind set from brandName, so it matches the same
                    // entry as the check in bind.
                    if(nameView.getText().toString().equals("更多")) {
                        // The model flag and the arrow's selected state flip without a redraw. The
                        // arrow's visibility is only recomputed on the next bind.
                        area.isShowArrow = !area.isShowArrow;
                        arrowView.setSelected(area.isShowArrow);
                        if(itemClickListener != null) itemClickListener.foldingVisible(brandList, area);
                    }else {
                        // Selection matches on brandId, not identity, so entries sharing an id
                        // become selected together and all others are cleared. The "更多" entry is
                        // cleared too unless its id matches. Every entry's brandId must be
                        // non-null.
                        for (int i = 0; i < brandList.size(); i++) {
                            if (brandList.get(i).brandId.equals(area.brandId)) {
                                brandList.get(i).brandSelected = true;
                            } else {
                                brandList.get(i).brandSelected = false;
                            }
                        }
                        // A full redraw is needed because the previously selected chip may sit in
                        // another holder and must lose its pink color.
                        notifyDataSetChanged();

                        if (itemClickListener != null)
                            itemClickListener.onBrandChecked(area);
                    }

                }
            });

        }

    }
}
