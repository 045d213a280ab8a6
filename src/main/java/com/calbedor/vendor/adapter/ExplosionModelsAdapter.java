/*
 * Binds a list of BusinessModel deals to rows of an adapter view, inflating one row layout per
 * recycled view and caching its child views in an ExplosionHolder stored as the view's tag. For
 * each row, getView fills in the category badge, the discount on a ten-point scale, prices, place,
 * sales count and end time. It marks the row as sold out when the end time has passed or sales
 * reach the limit. Tapping a row opens WebViewActivity with a product URL built from the deal's
 * id. The list is held by reference and can be swapped through setExplosionModelArray.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.model.BusinessModel;
import com.calbedor.vendor.utils.IntentUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExplosionModelsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing list shared by reference with the caller; getCount and getItem treat null as empty.
	 */
	private ArrayList<BusinessModel> explosionModelArray;
	/**
	 * One integer digit at least and one decimal: 8 formats as "8.0", 0.5 as "0.5".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.0");
	/**
	 * Formats end times as two-digit month and day with their unit markers, then 24-hour hours and
	 * minutes, in the default time zone.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日 HH:mm");

	public ExplosionModelsAdapter(Context context,
			ArrayList<BusinessModel> explosionModelArray) {
		mContext = context;
		this.explosionModelArray = explosionModelArray;
	}

	public int getCount() {
		return explosionModelArray != null ? explosionModelArray.size() : 0;
	}

	/**
	 * Returns null for a null or empty list; otherwise an out-of-range position throws from
	 * ArrayList.get.
	 */
	public Object getItem(int position) {
		return explosionModelArray == null||explosionModelArray.size()==0 ? null : explosionModelArray
				.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The framework may pass back a used row, so each label, visibility and colour below is
	 * written on every path through a model, or it would keep the previous row's value.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ExplosionHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_explosionmodel_item, null);
			viewHolder = new ExplosionHolder();
			viewHolder.typeLayout = (RelativeLayout) convertView
					.findViewById(R.id.explosion_type_relativeLayout);
			viewHolder.typeNameView = (TextView) convertView
					.findViewById(R.id.service_typename_textview);
			viewHolder.discountView = (TextView) convertView
					.findViewById(R.id.service_discount_textview);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.explosionmodel_title_textview);
			viewHolder.originalPriceView = (TextView) convertView
					.findViewById(R.id.undiscount_price_textview);
			viewHolder.discountPriceView = (TextView) convertView
					.findViewById(R.id.discount_price_textview);
			// The anti-alias and strike-through flags live on the TextView's Paint, so setting
			// them once at inflation lasts for every reuse of the view; OR-ing keeps the flags
			// already set.
			viewHolder.originalPriceView.getPaint().setAntiAlias(true);
			viewHolder.originalPriceView.getPaint().setFlags(
					viewHolder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.endTimeView = (TextView) convertView
					.findViewById(R.id.endtime_textview);
			viewHolder.zoneNameView = (TextView) convertView
					.findViewById(R.id.zonename_textview);
			viewHolder.addressView = (TextView) convertView
					.findViewById(R.id.address_detail_textview);
			viewHolder.sellCountView = (TextView) convertView
					.findViewById(R.id.have_sellcount_textview);
			viewHolder.sellUpView = (ImageView) convertView
					.findViewById(R.id.sell_up_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExplosionHolder) convertView.getTag();
		}

		BusinessModel businessModel = null;
		// Accepts only positions inside the current list, for example 0 to 2 when the list has
		// three items.
		if (position <= explosionModelArray.size() - 1) {
			businessModel = explosionModelArray.get(position);
			if (businessModel != null) {
				String serviceName = businessModel.getServiceName();
				// Called before truncation, so the name check for service id "10" sees the full
				// text.
				setCategoryBackground(businessModel.getServiceId(),
						viewHolder.typeLayout, serviceName);
				// Names longer than five characters keep their first four plus "...", so a
				// six-character name becomes four characters and the ellipsis.
				if(serviceName!=null&&serviceName.length()>5){
					serviceName = serviceName.substring(0, 4)+"...";
				}
				// Runs after truncation on a two-character name, so the longer replacement label
				// is never cut.
				if (serviceName!=null&&"喷漆".equals(serviceName)) {
					serviceName = "钣金喷漆";
				}
				viewHolder.typeNameView.setText(serviceName == null ? ""
						: serviceName);
				try {
					// Discount on a ten-point scale: 45 / 90 * 10 = 5, shown as "5.0折". A null or
					// non-numeric price throws, and the label is cleared.
					float discountValue = (Float.parseFloat(businessModel
							.getDiscountPrice()) / Float
							.parseFloat(businessModel.getOrigiPrice())) * 10;
					String discountValueStr = priceFormat.format(discountValue);
					if (discountValueStr != null
							&& discountValueStr.length() == 2) {
						discountValueStr = "0.0";
					}
					viewHolder.discountView.setText(discountValueStr + "折");
				} catch (Exception e) {
					// Clearing the label stops a recycled row from showing the previous deal's
					// discount.
					viewHolder.discountView.setText("");
					e.printStackTrace();
				}

				viewHolder.titleView.setText(businessModel.getLongName() == null ? ""
						: businessModel.getLongName());
				viewHolder.originalPriceView
						.setText(businessModel.getOrigiPrice() == null ? ""
								: businessModel.getOrigiPrice());
				viewHolder.discountPriceView.setText(businessModel
						.getDiscountPrice() + "");
				viewHolder.zoneNameView
						.setText(businessModel.getZoneName() == null ? ""
								: businessModel.getZoneName());
				viewHolder.addressView
						.setText(businessModel.getAddress() == null ? ""
								: businessModel.getAddress());
				// Hidden when nothing has sold; the text is still set, so it is current when the
				// view shows again.
				viewHolder.sellCountView
						.setVisibility(businessModel.getSaleCount() > 0 ? View.VISIBLE
								: View.GONE);
				viewHolder.sellCountView.setText(businessModel.getSaleCount()
						+ "人已买");
				// The end-time label is cleared, then written only when the time parses; 0 gives an
				// empty label.
				viewHolder.endTimeView.setText("");
				if (businessModel.getEndTime() != null) {
					try {
						long time = Long.parseLong(businessModel.getEndTime());
						String dateTime = formatEndTime(time);
						if(dateTime!=null)
						{
							viewHolder.endTimeView.setText(dateTime);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Parsed again for the sold-out test. Long.parseLong throws NumberFormatException
				// for null or non-numeric text, which leaves endDate at 0. Since 0 is before now,
				// such a row shows as sold out.
				long endDate=0;
				String endTime = businessModel.getEndTime();
				try {
					endDate=Long.parseLong(endTime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Expired or sold out: show the sold-out marker and grey out the title
				if(endDate<System.currentTimeMillis()||businessModel.getSaleCount()>=businessModel.getLimitCount()){
					viewHolder.sellUpView.setVisibility(View.VISIBLE);
					viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.main_text_colornine));
				}else {
					viewHolder.sellUpView.setVisibility(View.GONE);
					viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.main_text_colorfour));
				}
				
			}
		}

		final BusinessModel paramBusinessModel = businessModel;
		// Each bind replaces the previous listener, so a recycled row opens the deal it now shows;
		// with no model, the id sent is empty.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String id ="";
				if(paramBusinessModel!=null){
					id = paramBusinessModel.getId();
				}
				Bundle bundle = new Bundle();
				bundle.putBoolean("SHOULDSHOW_HOME",true);
				// The current time is appended as the t parameter, so each tap builds a different
				// URL.
				bundle.putString("URL", "http://m.shop.example/v2/app/product.html?serviceType=70&serviceId="+id+"&t="+System.currentTimeMillis());
				// Hands the target class, the new-task flag and the bundle holding the URL and
				// home flag to IntentUtils.activityJump.
				IntentUtils.activityJump(mContext, WebViewActivity.class,Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
			}
		});
		return convertView;
	}

	/**
	 * Child views found once at inflation and kept as the row's tag, so rebinding skips
	 * findViewById.
	 */
	class ExplosionHolder {
		RelativeLayout typeLayout;
		TextView typeNameView;
		TextView discountView;
		TextView titleView;
		TextView originalPriceView;
		TextView discountPriceView;
		TextView endTimeView;
		TextView zoneNameView;
		TextView addressView;
		ImageView sellUpView;
		TextView sellCountView;
	}

	public ArrayList<BusinessModel> getExplosionModelArray() {
		return explosionModelArray;
	}

	/**
	 * Only swaps the reference; nothing here notifies observers, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setExplosionModelArray(
			ArrayList<BusinessModel> mExplosionModelArray) {
		explosionModelArray = mExplosionModelArray;
	}

	/**
	 * Maps 0 to an empty string and anything else to timeFormat's text, so the result is never
	 * null.
	 */
	private String formatEndTime(long time) {
		String dateTime;
		if (0 == time) {
			dateTime = "";
		} else {
			dateTime = timeFormat.format(new Date(time));
		}
		return dateTime;
	}

	/**
	 * Chooses the badge by exact string match on the service id, so "08" and "8" select different
	 * drawables. A null or unlisted id falls through to category_washcar.
	 */
	private void setCategoryBackground(String serviceId,
			RelativeLayout relativeLayout, String serviceName) {

		if ("20".equals(serviceId)) {
			relativeLayout.setBackgroundResource(R.drawable.category_washcar);
		} else if ("04".equals(serviceId)) {
			relativeLayout
					.setBackgroundResource(R.drawable.category_littlemaintance);
		} else if ("08".equals(serviceId)) {
			relativeLayout
					.setBackgroundResource(R.drawable.category_bigmaintance);
		} else if ("98".equals(serviceId) || "97".equals(serviceId)) {
			relativeLayout
					.setBackgroundResource(R.drawable.category_sprayint_metal);
		} else if ("47".equals(serviceId)) {
			relativeLayout
					.setBackgroundResource(R.drawable.category_enginecleaning);
		} else if ("21".equals(serviceId)) {
			relativeLayout.setBackgroundResource(R.drawable.category_film);
		} else if ("18".equals(serviceId)) {
			relativeLayout.setBackgroundResource(R.drawable.category_carsound);
		} else if ("15".equals(serviceId)) {
			relativeLayout
					.setBackgroundResource(R.drawable.category_aircleaning);
		} else if ("8".equals(serviceId)) {
			relativeLayout
					.setBackgroundResource(R.drawable.category_glazing);
		} else if ("9".equals(serviceId)) {
			relativeLayout
					.setBackgroundResource(R.drawable.category_coatingplatedcrystal);
		} else if ("17".equals(serviceId)) {
			relativeLayout
					.setBackgroundResource(R.drawable.category_chassisarmor);
		} else if ("7".equals(serviceId)) {
			relativeLayout
					.setBackgroundResource(R.drawable.category_wax);
		} else if ("10".equals(serviceId)) {
			// For id "10", only the exact full service name selects the interior-cleaning
			// drawable; any other name, null included, uses category_washcar.
			if (serviceName!=null&&"内饰清洗".equals(serviceName)) {
				relativeLayout
				.setBackgroundResource(R.drawable.category_interior_cleaning);
			} else {
				relativeLayout
				.setBackgroundResource(R.drawable.category_washcar);
			}
		} else {
			relativeLayout.setBackgroundResource(R.drawable.category_washcar);
		}

	}
}
