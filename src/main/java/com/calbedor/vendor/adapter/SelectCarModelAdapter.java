/*
 * Shows car models as rows of names from a list that the caller swaps in with setList. Each call
 * to getView inflates a new row and sets the model's name in it, and item ids are the row
 * positions.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.model.CarsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 */
public class SelectCarModelAdapter extends BaseAdapter {
	
    private LayoutInflater mInflater;

	/**
	 * Starts empty, so getCount returns 0 before setList is called; setList stores the caller's
	 * list by reference.
	 */
	private List<CarsModel> list = new ArrayList<CarsModel>();

    public SelectCarModelAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }
    
    public void setList(List<CarsModel> list) {
        this.list = list;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarsModel carModel = list.get(position);
		convertView = mInflater.inflate(R.layout.list_item_select_card_model, parent, false);
		TextView carModelNameText = (TextView) convertView.findViewById(R.id.list_item_select_card_model_name);

		carModelNameText.setText(carModel.getName());
		
		return convertView;
	}
	
}
