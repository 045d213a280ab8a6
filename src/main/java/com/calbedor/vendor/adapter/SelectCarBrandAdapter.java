/*
 * Supplies a sectioned list of car brands. Each section is a list of CarsBrand held in a
 * SparseArray and is headed by the tag of its first brand. Item rows show a brand's name and logo,
 * and the row whose brand id equals selectedId gets the selected tint. The parent
 * SectionedBaseAdapter calls these section methods, and setData and setSelectedId replace the
 * state they read.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.model.CarsBrand;

import java.util.List;

/**
 * 列表分类适配器
 */
public class SelectCarBrandAdapter extends SectionedBaseAdapter {
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private boolean showFavor;

	/**
	 * Sections are read both as a count through size() and as keys through get(section), so the
	 * keys are expected to run from 0 to size() minus 1; a key that is not present yields null
	 * from get.
	 */
	private SparseArray<List<CarsBrand>> data = new SparseArray<List<CarsBrand>>();
	
	/**
	 * At -1, no row is tinted unless some brand has id -1.
	 */
	private int selectedId = -1;

	public SelectCarBrandAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setShowFavor(boolean showFavor) {
		this.showFavor = showFavor;
	}

	public int getSelectedId() {
		return selectedId;
	}

	@Override
	public Object getItem(int section, int position) {
		// A negative position returns null here and -1 from getItemId, instead of indexing into
		// the section's list.
		if(position<0){
			return null;
		}
		return data.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		if(position<0){
			return -1;
		}
		return data.get(section).get(position).getId();
	}

	@Override
	public int getSectionCount() {
		return data.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Returns 0 for a section past the end or a section with no list.
		if (data != null && data != null && section < data.size() && data.get(section) != null) {
			return data.get(section).size();
		} else {
			return 0;
		}
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		CarsBrand carsBrand = data.get(section).get(position);
		// A new row is inflated on every call, so the selected tint is never carried over to
		// another brand's row.
		convertView = mInflater.inflate(R.layout.list_item_select_card_brand, parent, false);
		TextView carBrandNameText = (TextView) convertView.findViewById(R.id.list_item_select_card_brand_name);
		ImageView carBrandLogoImage = (ImageView) convertView.findViewById(R.id.list_item_select_card_brand_logo);

		//常选车型不需要显示图标
        if(carsBrand != null && carsBrand.isIsLoveCar()){
            carBrandLogoImage.setVisibility(View.GONE);
        }else{
            carBrandLogoImage.setVisibility(View.VISIBLE);
        }
		carBrandNameText.setText(carsBrand.getName());
		if (carsBrand.getLogoUrl() != null) {
			// The logo is loaded through setImage on the app context's mHttpQueue, and only when a
			// URL is present.
			VendorAppContext.getInstance().mHttpQueue.setImage(carBrandLogoImage, carsBrand.getLogoUrl());
		}
		if (carsBrand.getId() == selectedId) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.select_car_selected));
		}
		return convertView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		TextView textView;

		LinearLayout layout = null;
		if (convertView == null) {
			layout = (LinearLayout) mInflater.inflate(R.layout.list_item_tag, null);
		} else {
			layout = (LinearLayout) convertView;
		}

		textView = (TextView) layout.findViewById(R.id.list_item_tagview);

		// An empty, missing or untagged section gets an empty header.
		if (data != null && section < data.size() && data.get(section) != null && data.get(section).size() > 0 && data.get(section).get(0).getTag() != null) {
			textView.setText(data.get(section).get(0).getTag());
		} else {
			textView.setText("");
		}

		return (layout);
	}

	public void setData(SparseArray<List<CarsBrand>> brandList) {
		this.data = brandList;
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}

}
