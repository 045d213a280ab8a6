/*
 * Renders dealer search results as list rows and opens a dealer's web page when a row is tapped.
 * getView inflates a row once and caches its child views in a SearchResultViewHolder stored as the
 * view's tag. It then fills those views from the SearchResultModelInfo at that position. The
 * result list is replaced through setSearchResultArrayList, which does not notify, so the caller
 * must refresh the list afterwards.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.model.SearchHistoryModel;
import com.calbedor.vendor.utils.IntentUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class BusinessListViewAdapter extends BaseAdapter{

	private Context mContext;
	private List<SearchHistoryModel.SearchResultModelInfo> searchResults;
	
	public BusinessListViewAdapter(Context context){
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return searchResults == null ? 0 : searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return searchResults == null ? null : searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new SearchResultViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_searchresult, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.search_title_textview);
			viewHolder.dealerBadgeImageView = (ImageView) convertView.findViewById(R.id.search_imageview);
			viewHolder.distanceTextView = (TextView) convertView.findViewById(R.id.distance_textview);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			// The rating bar only displays the dealer level; disabling it stops touches from
			// changing the rating.
			viewHolder.ratingBar.setEnabled(false);
			viewHolder.ratingTextView = (TextView) convertView.findViewById(R.id.rating_textview);
			viewHolder.descriptionTextView = (TextView) convertView.findViewById(R.id.description_textview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (SearchResultViewHolder) convertView.getTag();
		}
		
		SearchHistoryModel.SearchResultModelInfo resultModelInfo = null;
		// Guards against positions past the end of the list, so an out-of-range position binds
		// nothing and leaves the click listener with no item.
		if(searchResults != null && position <= searchResults.size() - 1){
			resultModelInfo = searchResults.get(position);
			if(resultModelInfo != null){
				String dealerName = resultModelInfo.getName();
				// Names over 15 characters are cut to their first 14 plus "...", so a 20-character
				// name shows as 17 characters.
				if(dealerName != null && dealerName.length() > 15){
					String temp = dealerName.substring(0, 14);
					dealerName = temp + "...";
				}
				viewHolder.titleTextView.setText(dealerName == null ? "" : dealerName);
				viewHolder.dealerBadgeImageView.setVisibility(resultModelInfo.isFours() ? View.VISIBLE : View.GONE);
				// Distance gets a "km" suffix, or is blank when the model has no distance.
				viewHolder.distanceTextView.setText(resultModelInfo.getDist() == null ? "" : resultModelInfo.getDist() + "km");
				viewHolder.ratingBar.setRating(resultModelInfo.dealerLevel());
				viewHolder.ratingTextView.setText(resultModelInfo.getDealerLevel() == null ? "" : resultModelInfo.dealerLevel() + "");
				// The description line is hidden entirely when the brand name is null or empty, so
				// it takes no space. Otherwise it shows the brand name after a fixed label.
				if(resultModelInfo.getBrandName() == null || "".equals(resultModelInfo.getBrandName())){
					viewHolder.descriptionTextView.setVisibility(View.GONE);
				}else{
					viewHolder.descriptionTextView.setVisibility(View.VISIBLE);
					viewHolder.descriptionTextView.setText(resultModelInfo.getBrandName() == null ? "" : "主营品牌:" + resultModelInfo.getBrandName());
				}
			}
		}
		
		// The listener is replaced on every bind because a recycled row moves to a new item, and
		// it reads this final copy of the item captured at bind time.
		final SearchHistoryModel.SearchResultModelInfo resultModelInfo2 = resultModelInfo;
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// A row bound without an item does nothing when tapped. Otherwise it opens
				// WebViewActivity with SHOULDSHOW_HOME set to true and a URL carrying the dealer's
				// id.
				if(resultModelInfo2 != null){
					Bundle bundle = new Bundle();
					bundle.putBoolean("SHOULDSHOW_HOME", true);
					bundle.putString("URL", "http://vendor.example/app/business.html?dealerId=" + resultModelInfo2.getId());
					IntentUtils.activityJump(mContext, WebViewActivity.class, -1, bundle);
				}
			}
			
		});
		
		return convertView;
	}
	
	class SearchResultViewHolder{
		ImageView dealerBadgeImageView;
		TextView titleTextView;
		TextView distanceTextView;
		RatingBar ratingBar;
		TextView ratingTextView;
		TextView descriptionTextView;
	}

	public List<SearchHistoryModel.SearchResultModelInfo> getSearchResultArrayList() {
		return searchResults;
	}

	public void setSearchResultArrayList(List<SearchHistoryModel.SearchResultModelInfo> mSearchResultArrayList) {
		this.searchResults = mSearchResultArrayList;
	}
}
