/*
 * Shows violation records in a list, one row per Violationdata entry, with location, content,
 * fine, points and time text. Rows are recycled through a ViewHolder stored as the view tag, and
 * each bind of a non-null record rewrites all five fields.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.model.ViolationResultModel;

import java.util.List;

public class ViolationListViewAdapter extends BaseAdapter {

	private List<ViolationResultModel.Violationdata> violationdataList;
	private Context mContext;

	public ViolationListViewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing shows until setViolationdataList supplies
		// records.
		return violationdataList==null?0:violationdataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only the list is null-checked; the position is expected to be below getCount, as it is
		// when getView asks for it.
		return violationdataList==null?null:violationdataList.get(position);
	}

	@Override
	public long getItemId(int postion) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_violationresult, null);
			mViewHolder = new ViewHolder();
			mViewHolder.addressView = (TextView) convertView.findViewById(R.id.violation_address_textview);
			mViewHolder.contentView = (TextView) convertView.findViewById(R.id.violation_content_textview);
			mViewHolder.payView = (TextView) convertView.findViewById(R.id.violation_pay_textview);
			mViewHolder.scoreView = (TextView) convertView.findViewById(R.id.violation_score_textview);
			mViewHolder.timeView = (TextView) convertView.findViewById(R.id.violation_time_textview);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Each field is set on every bind, with null turned into "", so a recycled row never shows
		// text from its previous record.
		ViolationResultModel.Violationdata violationdata=(ViolationResultModel.Violationdata) getItem(position);
		if(violationdata!=null){
			mViewHolder.addressView.setText(violationdata.getLocation()==null?"":violationdata.getLocation());
			mViewHolder.contentView.setText(violationdata.getContent()==null?"":violationdata.getContent());
			// The fine and the points get a leading space when present, so a pay of "200" is shown
			// as " 200".
			mViewHolder.payView.setText(violationdata.getPay()==null?"":" "+violationdata.getPay());
			mViewHolder.scoreView.setText(violationdata.getScore()==null?"":" "+violationdata.getScore());
			mViewHolder.timeView.setText(violationdata.getTime()==null?"":violationdata.getTime());
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView addressView,contentView,payView,scoreView,timeView;
	}

	public List<ViolationResultModel.Violationdata> getViolationdataList() {
		return violationdataList;
	}

	public void setViolationdataList(List<ViolationResultModel.Violationdata> mViolationdataList) {
		// Only the list reference is stored; rows change when the list next redraws.
		this.violationdataList = mViolationdataList;
	}

	

}
