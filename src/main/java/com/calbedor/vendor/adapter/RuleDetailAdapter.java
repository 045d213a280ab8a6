/*
 * Shows the lines of a rule's details (part name, action type and price) as rows in an Android
 * list view. The caller passes the items to setRuleDetailModelList, and the count stays zero until
 * it does. For each row, getView reuses a recycled view when one is given, or else inflates a new
 * one and caches its three text views in a ViewHolder attached as the view's tag. It then copies
 * the item's fields into those views.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.model.RuleDetailModel;

import java.util.List;

/**
 * 规则详情适配器
 */
public class RuleDetailAdapter extends BaseAdapter {

	private List<RuleDetailModel> ruleDetailModelList;   // 规则详情列表
	
	private Context mContext;
	
	public RuleDetailAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return ruleDetailModelList == null ? 0 : ruleDetailModelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a missing list or a position outside it, e.g. -1 or the list's size.
		return (ruleDetailModelList == null || position > (ruleDetailModelList.size() -1) || position < 0) ? null : ruleDetailModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// Every row inflated here gets a ViewHolder tag, which is why the cast in the else branch
		// holds for views this adapter made.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_ruledetail, null);
			
			viewHolder = new ViewHolder();
			viewHolder.partNameTextView = (TextView) convertView.findViewById(R.id.ruledetail_servicename_textview);
			viewHolder.actionTypeTextView = (TextView) convertView.findViewById(R.id.ruledetail_servicetype_textview);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.ruledetail_serviceprice_textview);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		RuleDetailModel ruleDetailModel = (RuleDetailModel) getItem(position);
		// If the item is null, a reused row keeps its earlier text.
		if(ruleDetailModel != null) {
			viewHolder.partNameTextView.setText(ruleDetailModel.getPartName());
			viewHolder.actionTypeTextView.setText(ruleDetailModel.getActionType());
			viewHolder.priceTextView.setText(ruleDetailModel.getPrice());
		}
		
		return convertView;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setRuleDetailModelList(List<RuleDetailModel> mRuleDetailModelList) {
		this.ruleDetailModelList = mRuleDetailModelList;
	}
	
	
	public static class ViewHolder {
		TextView partNameTextView, actionTypeTextView, priceTextView;
	}
}
