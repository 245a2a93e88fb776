/*
 * Feeds a two-level expandable list: each QueryCategoryAreaVo is a group row and its sonCategorys
 * entries are its child rows. setData swaps in the caller's list and redraws. The count and lookup
 * methods tolerate a null list or null children, while the view methods read the list directly at
 * the positions they are given. Group rows show an arrow and a selection marker driven by the
 * group's isSelected flag and its expanded state; child rows turn red when their own isSelected is
 * set.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.tools.ApiConstants;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.model.QueryCategoryAreaVo;
import com.mirito.shopmall.proudct.specialcategory.model.SonCategorysVO;

import java.util.List;

public class CategoryAreaBLeftListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference, not copied; null until setData is called.
     */
    private List<QueryCategoryAreaVo> groups;


    public CategoryAreaBLeftListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<QueryCategoryAreaVo> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Yields 0 for a null or empty list, a null group, or a group with null children.
        return groups == null || groups.size() <= 0 || groups.get(groupPosition) == null ? 0 :
                groups.get(groupPosition).sonCategorys == null ? 0 : groups.get(groupPosition).sonCategorys.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group or its child list is null or empty; otherwise returns the
        // child at that index.
        return groups == null || groups.get(groupPosition) == null ? null : groups.get(groupPosition).sonCategorys == null
                ? null : groups.get(groupPosition).sonCategorys.isEmpty() ? null : groups.get(groupPosition).sonCategorys.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups, for example (0,1) and (1,0) both give 1, and hasStableIds
        // reports false.
        return groupPosition + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_categoryb_left_group, null);

        QueryCategoryAreaVo group = groups.get(groupPosition);
        View mSelectedBg = convertView.findViewById(R.id.view_parent_category);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_parent_category);
        // Requires group.name to be non-null; the trimmed name is what is displayed.
        tvName.setText(group.name.trim());

        ImageView ivParent = (ImageView) convertView.findViewById(R.id.iv_parent_category);
        tvName.setSelected(isExpanded);

        // Groups of the 赚钱推荐 category type show no arrow. Other groups show ic_shangjiantou when
        // selected and expanded, ic_b_xiajiantou when selected and collapsed, and
        // ic_xiajiantou_shelf when not selected.
        if (group.categoryType == ApiConstants.ProductCategoryType.赚钱推荐.type) {
            ivParent.setVisibility(View.GONE);
        } else {
            ivParent.setVisibility(View.VISIBLE);
            if (group.isSelected && isExpanded) {
                ivParent.setBackgroundResource(R.drawable.ic_shangjiantou);
            }
            if (group.isSelected && !isExpanded) {
                ivParent.setBackgroundResource(R.drawable.ic_b_xiajiantou);
            }
            if (!group.isSelected) {
                ivParent.setBackgroundResource(R.drawable.ic_xiajiantou_shelf);
            }
        }
        if (isExpanded) {
            mSelectedBg.setVisibility(View.VISIBLE);
        } else {
            mSelectedBg.setVisibility(View.INVISIBLE);
        }
        // Runs after the expansion check and sets the marker's visibility again, so the final
        // state follows isSelected. The name is red2_v2 when selected and black_v2 otherwise.
        if (group.isSelected) {
            mSelectedBg.setVisibility(View.VISIBLE);
            tvName.setTextColor(ContextCompat.getColor(context, R.color.red2_v2));
        } else {
            mSelectedBg.setVisibility(View.INVISIBLE);
            tvName.setTextColor(ContextCompat.getColor(context, R.color.black_v2));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_categoryb_left_b_child, null);
        // Reads the child straight from the list, so sonCategorys must be non-null for this group.
        SonCategorysVO child = groups.get(groupPosition).sonCategorys.get(childPosition);
        int textColor;
        TextView tvItem = (TextView) convertView.findViewById(R.id.tv_item);
        tvItem.setText(child.sonName);
        // The text color and the selected state both follow the child's isSelected flag.
        textColor = child.isSelected ? R.color.red2_v2 : R.color.black_v2;
        tvItem.setSelected(child.isSelected);
        tvItem.setTextColor(ContextCompat.getColor(context, textColor));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report clicks on child rows.
        return true;
    }
}
