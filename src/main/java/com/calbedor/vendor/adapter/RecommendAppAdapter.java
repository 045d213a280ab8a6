/*
 * Shows a list of recommended apps as rows in an Android list view. The caller passes the items to
 * setRecommendAppModelList, and the count stays zero until it does. For each row, getView reuses a
 * recycled view when one is given, or else inflates a new one and keeps its three child views in a
 * holder attached as the view's tag. It then fills in the name, the description and an icon loaded
 * from the item's URL.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.model.RecommendAppModel;
import com.calbedor.vendor.utils.PicassoUtil;

import java.util.List;

public class RecommendAppAdapter extends BaseAdapter {

	private List<RecommendAppModel.AppModel> appModelList;
	
	private Context mContext;
	
	public RecommendAppAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return appModelList == null ? 0 : appModelList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a position outside the list, e.g. position 3 in a
		// three-item list.
		return (appModelList == null || position < 0 || position > (appModelList.size() - 1)) ? null : appModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder viewHolder = null;
		
		// The tag set in this branch is what the else branch casts back, so rows built here always
		// carry an AppViewHolder.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_recomendapp, null);
			viewHolder = new AppViewHolder();
			viewHolder.appIconImageView = (ImageView) convertView.findViewById(R.id.appicon_imageview);
			viewHolder.appNameTextView = (TextView) convertView.findViewById(R.id.appname_textview);
			viewHolder.appDescTextView = (TextView) convertView.findViewById(R.id.appdescription_textview);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AppViewHolder) convertView.getTag();
		}
		
		RecommendAppModel.AppModel recommendAppModel = (RecommendAppModel.AppModel) getItem(position);
		// With a null item, a reused row keeps whatever text and icon it last showed.
		if(recommendAppModel != null) {
			viewHolder.appNameTextView.setText(recommendAppModel.getName());
			viewHolder.appDescTextView.setText(recommendAppModel.getDesc());
			// The icon is fetched by URL through the PicassoUtil singleton.
			PicassoUtil.getInstance(mContext).downPic(recommendAppModel.getIconUrl(), viewHolder.appIconImageView);
		}
		
		return convertView;
	}
	
	/**
	 * Keeps the caller's list reference, so later changes to that list show up in the next
	 * getCount and getView calls.
	 */
	public void setRecommendAppModelList(List<RecommendAppModel.AppModel> mRecommendAppModelList) {
		this.appModelList = mRecommendAppModelList;
	}
	
	class AppViewHolder {
		ImageView appIconImageView;
		TextView appNameTextView, appDescTextView;
	}

}
