/*
 * Lists service categories with their item counts and highlights the single selected row.
 * setExplosionCategoryList supplies the data. setSelectPostion moves the highlight and refreshes
 * the list at once, so getView repaints every visible row with the new selection state.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.model.ExplosionCategoryModel;

import java.util.List;

public class ExplosionCategoryAdapter extends BaseAdapter{

	private Context mContext;
	private List<ExplosionCategoryModel.ExplosionCategory> categories;
	/**
	 * -1 matches no position, so every row starts unhighlighted: white and slightly transparent.
	 */
	private int selectPosition = -1;
	
	public ExplosionCategoryAdapter(Context context){
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return (categories == null || position > categories.size() - 1) ? null : categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_explosioncategory, null);
			viewHolder = new ViewHolder();
			viewHolder.mExplosionCategoryLinearlayout = (LinearLayout) convertView.findViewById(R.id.explosion_category_linearlayout);
			viewHolder.mExplosionCategoryTextview = (TextView) convertView.findViewById(R.id.explosion_category_textview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ExplosionCategoryModel.ExplosionCategory category = (ExplosionCategoryModel.ExplosionCategory) getItem(position);
		if(category != null){
			// Each row reads as the name followed by the count in parentheses; for example, a name
			// "Wash" with amount 12 shows "Wash(12)". A null name gives blank text.
			viewHolder.mExplosionCategoryTextview.setText(category.getServiceName() == null ? "" : category.getServiceName() + "(" + category.getAmount() + ")");
		}
		
		// Background and alpha are set in both branches so a recycled row loses the previous row's
		// highlight. The selected row is fully opaque on the highlight colour, and the others are
		// 80% opaque on white.
		if(position == selectPosition){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.explosion_category_bg));
			convertView.setAlpha(1);
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
			convertView.setAlpha(0.8f);
		}
		return convertView;
	}
	
	public static class ViewHolder{
		public LinearLayout mExplosionCategoryLinearlayout;
		public TextView mExplosionCategoryTextview;
	}

	public void setExplosionCategoryList(List<ExplosionCategoryModel.ExplosionCategory> explosionCategoryList) {
		this.categories = explosionCategoryList;
	}

	public void setSelectPostion(int selectPostion) {
		this.selectPosition = selectPostion;
		notifyDataSetChanged();
	}
}
