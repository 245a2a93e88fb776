/*
 * RecyclerView adapter that lists shelf categories as selectable text items. Each row shows
 * categoryName and a selected or unselected style taken from isSelected. A click reports the row's
 * position to an ISelectItemOnclick listener. The adapter never changes selection itself, so the
 * caller must update isSelected on the items and call setCategories or another notify method to
 * redraw.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter.viewholder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.model.rs.MyShelfProductListVO;

import java.util.List;

/**
 * 我的货架 分类条目的 adapter
 */
public class ShelfItemViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, which getItemCount treats as empty; it is held by reference, so changes made by
     * the caller show after the next notify.
     */
    private List<MyShelfProductListVO> categories;

    private ISelectItemOnclick itemSelectListener;

    public ShelfItemViewHolder(List<MyShelfProductListVO> categories) {
        this.categories = categories;
    }

    /**
     * Swaps in the new list and redraws every row.
     */
    public void setCategories(List<MyShelfProductListVO> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public List<MyShelfProductListVO> getCategories() {
        return categories;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_select_item_tv, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The listener gets the position captured at bind time, so rows must be rebound after inserts
     * or removals for the reported positions to stay correct. The listener field is read on each
     * click, so a listener set after binding still works.
     */
    public void bindItemViewHolder(ItemViewHolder holder, final int position) {
        holder.setCategoryName(categories.get(position).categoryName);
        holder.setSelectedState(categories.get(position).isSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelect(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The unchecked cast holds because onCreateViewHolder creates an ItemViewHolder for every
        // viewType.
        bindItemViewHolder((ItemViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView categoryText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            categoryText = (TextView) itemView.findViewById(R.id.tv_item);
        }

        public void setCategoryName(String categoryName) {
            categoryText.setText(categoryName);
        }

        public void setSelectedState(boolean isSelected) {
            // Both branches set the text color and the background, so a rebound row never keeps
            // the style from its previous item.
            if (isSelected) {
                categoryText.setTextColor(
                        ContextCompat.getColor(categoryText.getContext(), R.color.red0_v2));
                categoryText.setBackgroundResource(R.drawable.bg_tv_item_selected);
            } else {
                categoryText.setTextColor(
                        ContextCompat.getColor(categoryText.getContext(), R.color.gray1_v2));
                categoryText.setBackgroundResource(R.drawable.bg_tv_item_select);
            }
        }
    }

    public void setItemSelectListener(ISelectItemOnclick itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public interface ISelectItemOnclick {
        void onItemSelect(int position);
    }
}
