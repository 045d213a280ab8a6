/*
 * Shows search history entries or suggestions as rows of text, one key from the model at each
 * position. getView reuses a recycled row when one is passed in and writes the key into its
 * searchkey_textview. getItem guards against a null list and an out-of-range position.
 * setSuggestionModelList only swaps the list reference.
 */
package com.calbedor.vendor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.model.SuggestionInfoModel;

import java.util.List;

/**
 * Shows the key of each search history entry or suggestion. The list is held by reference, not copied.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<SuggestionInfoModel.SuggestionModel> searchHistoryArrayList;
	
	public SearchHistoryAdapter(Context context, List<SuggestionInfoModel.SuggestionModel> mSearchHistoryArrayList) {
		this.mContext = context;
		this.searchHistoryArrayList = mSearchHistoryArrayList;
	}

	@Override
	public int getCount() {
		return searchHistoryArrayList == null ? 0 : searchHistoryArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list or a position past the end, e.g. position 2 in a
		// two-item list.
		return searchHistoryArrayList == null || searchHistoryArrayList.size() == 0 || position > searchHistoryArrayList.size()-1 ? null : searchHistoryArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; the text view is looked up on
		// every call because no holder is cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_searchhistory_item, null);
		}
		
		TextView textview = (TextView) convertView.findViewById(R.id.searchkey_textview);
		
		SuggestionInfoModel.SuggestionModel searchHistoryModel = searchHistoryArrayList.get(position);
		
		textview.setText(searchHistoryModel.getKey());
		
		return convertView;
	}
	
	public List<SuggestionInfoModel.SuggestionModel> getSearchHistoryArrayList() {
		return searchHistoryArrayList;
	}

	/**
	 * Swaps the reference; the list view shows the new entries after notifyDataSetChanged is
	 * called.
	 */
	public void setSuggestionModelList(List<SuggestionInfoModel.SuggestionModel> mSearchHistoryArrayList) {
		this.searchHistoryArrayList = mSearchHistoryArrayList;
	}

}
