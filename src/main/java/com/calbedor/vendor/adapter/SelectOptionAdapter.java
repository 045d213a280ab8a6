/*
 * Supplies rows for a two-level option picker backed by a string array. A first-level adapter uses
 * one layout and paints the row at selectedIndex white and every other row grey. A second-level
 * adapter uses another layout with no highlight. Both kinds reuse rows through a ViewHolder kept
 * as the view tag, and the text is set only when the position falls inside the array.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.vendor.R;

/**
 * details: 选择列表Adapter
 */
public class SelectOptionAdapter extends BaseAdapter {
    private String[] itemArray;
    private Context mContext;
    private boolean isFirstLevel;//是否是第一级
    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until
     * setSelectItemIndex is called.
     */
    private int selectedIndex = -1;//被选中item index

    /**
     * 用于初始化筛选的第一级item
     *
     * @param context
     * @param isFirstLevel
     */
    public SelectOptionAdapter(Context context, boolean isFirstLevel) {
        // itemArray stays null here, so getCount returns 0 until setItemArray supplies the
        // options.
        mContext = context;
        this.isFirstLevel = isFirstLevel;
    }

    /**
     * 用于初始化筛选的第二级item
     *
     * @param context
     * @param itemArray
     */
    public SelectOptionAdapter(Context context, String[] itemArray) {
        // isFirstLevel keeps its default false, so rows from this adapter use the second-level
        // layout.
        mContext = context;
        this.itemArray = itemArray;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list rather than failing.
        return itemArray == null ? 0 : itemArray.length;
    }

    @Override
    public Object getItem(int position) {
        return itemArray == null ? null : itemArray[position];
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 初始化第一级item
        ViewHolder mViewHolder;
        // isFirstLevel is fixed for the adapter's life, so a recycled row always comes from the
        // same layout and its tag is a holder of the matching shape.
        if (isFirstLevel == true) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_selectoptionone, null);
                mViewHolder = new ViewHolder();
                mViewHolder.textView = (TextView) convertView.findViewById(R.id.select_optionone_textview);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // The background is set on every bind, whether the row is new or recycled, so a reused
            // row does not keep the previous position's colour.
            if (selectedIndex == position) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
            } else {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_grey));
            }
        } else {// 初始化第二级item
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_selectoptiontwo, null);
                mViewHolder = new ViewHolder();
                mViewHolder.textView = (TextView) convertView.findViewById(R.id.select_optiontwo_textview);
                // Only second-level holders look up the divider; first-level holders leave
                // dividerView null.
                mViewHolder.dividerView = convertView.findViewById(R.id.bottom_divider_view);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
        }

        // This skips any position outside 0..length-1 or a null array, and in that case the row
        // keeps whatever text it had.
        if (position >= 0 && itemArray != null && position <= itemArray.length - 1) {
            mViewHolder.textView.setText(itemArray[position]);
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        View dividerView;
    }

    public String[] getItemArray() {
        return itemArray;
    }

    public void setItemArray(String[] mItemArray) {
        this.itemArray = mItemArray;
    }

    public int getSelectItemIndex() {
        return selectedIndex;
    }

    public void setSelectItemIndex(int mSelectItemIndex) {
        // Only stores the index; rows repaint in the new colours when the list next rebinds them.
        this.selectedIndex = mSelectItemIndex;
    }

}
