/*
 * Shows car series names in a list, one row per series, and tags each row with its series id. The
 * row whose id equals the stored selected id gets the selected colour. The caller supplies data
 * through setList and the selection through setSelectedId, and neither call refreshes the list by
 * itself.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.model.CarsSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * title:选择二级车系的adapter
 *
 */
public class SelectCarSeriesAdapter extends BaseAdapter {

    private List<CarsSeries> seriesList = new ArrayList<CarsSeries>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Defaults to 0, so before setSelectedId is called a series whose id is 0 is the one
     * highlighted.
     */
    private int selectedId;

    public SelectCarSeriesAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<CarsSeries> list){
        seriesList = list;
    }

    @Override
    public int getCount() {
        return seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarsSeries series = seriesList.get(position);

        // convertView is ignored and a new row is inflated every time, so a row never keeps a
        // highlight from the position it showed before.
        convertView = mInflater.inflate(R.layout.list_item_select_card_series, parent, false);
        TextView seriesNameView = (TextView) convertView.findViewById(R.id.list_item_select_card_series_name);
        seriesNameView.setText(series.getName());
        // The row view carries the series id as its tag, so code that holds only the view can read
        // which series it shows.
        convertView.setTag(series.getId());
       if(series.getId()==selectedId) {
           convertView.setBackgroundColor(mContext.getResources().getColor(R.color.select_car_selected));
       }
        return convertView;
    }

    public void setSelectedId(int idStr){
        selectedId=idStr;
    }

}
