/*
 * Lists business type names for single selection, marking the selected row with a status icon. The
 * types come from setBusinessType and the selection from setSelectPosition. Neither setter
 * refreshes the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;

public class BusinessTypeAdapter extends BaseAdapter{

	private Context mContext;
	private String[] businessTypes;
	/**
	 * -1 matches no row, so no row shows the selection icon until a position is chosen.
	 */
	private int selectPosition = -1;
	
	public BusinessTypeAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return businessTypes == null ? 0 : businessTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return (businessTypes == null || position > businessTypes.length - 1) ? null : businessTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_businesstype, null);
			viewHolder.businessTypeLayout = (RelativeLayout) convertView.findViewById(R.id.businesstype_relativelayout);
			viewHolder.businessTextView = (TextView) convertView.findViewById(R.id.businesstype_textview);
			viewHolder.foursImageView = (ImageView) convertView.findViewById(R.id.fours_imageview);
			viewHolder.selectStatusImageView = (ImageView) convertView.findViewById(R.id.businesstype_selectstatus_imageview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String businessType = (String) getItem(position);
		if(businessType != null){
			viewHolder.businessTextView.setText(businessType);
			// The extra icon appears only for the type whose text equals this fixed label; every
			// other type hides it.
			viewHolder.foursImageView.setVisibility("4S店商家".equals(businessType) ? View.VISIBLE : View.GONE);
		}
		
		// Set on every bind, including rows with no type, so a recycled row never keeps the
		// selection icon from its previous position.
		viewHolder.selectStatusImageView.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
		
		return convertView;
	}
	
	public static class ViewHolder{
		RelativeLayout businessTypeLayout;
		TextView businessTextView;
		ImageView foursImageView;
		ImageView selectStatusImageView;
	}

	public void setBusinessType(String[] businessType) {
		this.businessTypes = businessType;
	}
	
	public void setSelectPosition(int selectPosition){
		this.selectPosition = selectPosition;
	}
}
