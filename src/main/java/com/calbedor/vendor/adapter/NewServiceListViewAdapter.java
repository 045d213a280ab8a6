/*
 * A list adapter that turns a list of service models into rows, each showing a dealer header, one
 * service offer and a hidden "more" section. Callers hand it the list and the location flag
 * through setters, then the list view pulls rows through getCount, getItem and getView. getView
 * reuses row views through a ViewHolder cached in the view tag. It fills the header via
 * bindServiceInfo and the offer via bindSalesInfo, and attaches two click handlers that open
 * WebViewActivity with a page address built from the model's ids.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.NewServiceSearchModel.ServiceModel;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.PicassoUtil;
import com.calbedor.vendor.utils.UMSUtil;
import com.calbedor.vendor.view.CustomRatingBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.List;

public class NewServiceListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The pattern has no required integer digit, so 0.5 formats as ".50" rather than "0.50";
	 * getView adds the missing zero itself.
	 */
	private DecimalFormat distanceFormat = new DecimalFormat(".00");
	/**
	 * Selects the text in the distance slot: formatted kilometres when true, the zone name when
	 * false.
	 */
	private boolean isOpenLocation; 
	/**
	 * Held as given, not copied; while null, getCount reports 0 and getItem returns null.
	 */
	private List<ServiceModel> serviceModelList;
	private String serviceCateId;
    private String parentCateId;

	public NewServiceListViewAdapter(Context context){
		mContext = context;
	}
	
	public void setServiceCateId(String mServiceCateId){
		serviceCateId = mServiceCateId;
	}
	
	public void setParentCateId(String mParentCateId) {
	    this.parentCateId = mParentCateId;
	}
	
	@Override
	public int getCount() {
		return serviceModelList == null ? 0 : serviceModelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end yield null, and getView then binds nothing for that row.
		if(serviceModelList != null && position < serviceModelList.size()){
			return serviceModelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoler = null;
		// A new row is inflated without a parent, and its child views are looked up once and
		// stored in the tag so recycled rows skip findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_searchservice, null);
			viewHoler = new ViewHolder();
			viewHoler.headView  =  (LinearLayout) convertView.findViewById(R.id.servicehead_view);
			viewHoler.mServiceImageview = (ImageView)convertView.findViewById(R.id.service_imageview);
			viewHoler.mServiceNameTextivew = (TextView)convertView.findViewById(R.id.servicename_textivew);
			viewHoler.mFoursTagImageview = (ImageView)convertView.findViewById(R.id.fours_tag_imageview);
			viewHoler.mRating = (CustomRatingBar)convertView.findViewById(R.id.ratingbar);
			// Disabled so the bar only displays the dealer rating and cannot be changed by touch.
			viewHoler.mRating.setEnabled(false);
			viewHoler.mRatingTextview = (TextView)convertView.findViewById(R.id.rating_textview);
			viewHoler.mAddressTextview = (TextView)convertView.findViewById(R.id.address_textview);
			viewHoler.mDistanceTextview = (TextView)convertView.findViewById(R.id.distance_textview);

			viewHoler.contentView = (LinearLayout) convertView.findViewById(R.id.servicecontent_view);
			viewHoler.mServiceTitleTextview = (TextView)convertView.findViewById(R.id.service_title_textview);
			viewHoler.mServicePriceTextview = (TextView)convertView.findViewById(R.id.service_price_textview);
			viewHoler.mServiceDiscountTextview = (TextView)convertView.findViewById(R.id.service_discount_textview);
			viewHoler.mServiceDiscountTextview.getPaint().setAntiAlias(true);//抗锯齿  
			// The strike-through flag is OR'd into the existing paint flags so the original price
			// appears crossed out; it is set only at inflation because recycled rows keep their
			// holder's paint.
			viewHoler.mServiceDiscountTextview.getPaint().setFlags(viewHoler.mServiceDiscountTextview.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   
			viewHoler.mServiceSellCountTextview = (TextView)convertView.findViewById(R.id.service_sellcount_textview);
			viewHoler.mBuyTextview = (TextView)convertView.findViewById(R.id.buy_textview);

			viewHoler.mMoreLinearlayout = (LinearLayout)convertView.findViewById(R.id.more_linearlayout);
			viewHoler.mMoreServiceTextview = (TextView)convertView.findViewById(R.id.more_service_textview);
			convertView.setTag(viewHoler);
		}else{
			viewHoler = (ViewHolder) convertView.getTag();
		}

		final ServiceModel serviceModel = (ServiceModel)getItem(position);
		if(serviceModel != null){
			// Both listeners are replaced on every bind, so a recycled row's handlers always
			// capture the model now shown rather than an earlier one.
			viewHoler.contentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					String serviceTypeId = serviceModel.getServiceType();
					String productid = serviceModel.getProductId();

					final Bundle bundle = new Bundle();
					// Service type, product id and the default car id constant are concatenated
					// into the query as they stand.
					bundle.putString("URL", "http://shop.example/app/product.html?serviceType="+serviceTypeId+"&productId="+productid+"&carId="+Const.USER_DEFAULT_CARID);
					bundle.putBoolean("SHOULDSHOW_HOME", true);
					IntentUtils.activityJump(mContext, WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
				}
			});

			//商家详细信息
			viewHoler.headView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(serviceModel != null){
						final Bundle bundle = new Bundle();
						bundle.putBoolean("SHOULDSHOW_HOME", true);
						bundle.putString("URL", "http://shop.example/app/business.html?dealerId="+serviceModel.getDealerID());
						IntentUtils.activityJump(mContext, WebViewActivity.class, -1, bundle);
					}
					// The stat event is posted on every header tap, after the page has been
					// opened.
					UMSUtil.postStatEvent(mContext, "shangjiaxiangqing_click", null);
				}
			});

			String dealerName = serviceModel.getDealerName();
			// Names of 7 or more characters keep their first 6 plus "...", e.g. "ABCDEFGH" becomes
			// "ABCDEF..."; shorter names pass unchanged.
			if(dealerName != null && dealerName.length() >= 7){
				dealerName = dealerName.substring(0, 6);
				dealerName = dealerName + "...";
			}
			viewHoler.mServiceNameTextivew.setText(dealerName);
			viewHoler.mFoursTagImageview.setVisibility(serviceModel.isFours()? View.VISIBLE : View.GONE);

			String distance = "";
			// Example: "3.2" parses to 3.2, formats to "3.20" and ends as "3.20km"; "0.5" formats
			// to ".50", gets a leading "0" and ends as "0.50km".
			if(isOpenLocation){
				distance = serviceModel.getDistance();
				if(distance != null && !"".equals(distance)){
					try {
						float distanceKm = Float.parseFloat(distance);
						distance = distanceFormat.format(distanceKm);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if(distance != null && distance.indexOf(".") == 0){
						distance = "0" + distance;
					}
					distance = distance + "km";
				}
			}else {
				//区域
				distance = serviceModel.getZoneName();
				if(distance == null){
					distance = "";
				} else if (distance.length() > 3) {
					distance = distance.substring(0, 3) + "...";
				}
			}
			// bindServiceInfo writes the name and tag again from the untruncated dealer name under
			// the same rule, then sets rating, address and the distance text built above.
			bindServiceInfo(serviceModel.getDealerName(), serviceModel.isFours(), distance, serviceModel.getDealer_level(), serviceModel.getAddr(), viewHoler);

			// A non-empty small image URL is loaded with the default drawable as placeholder and
			// error image; otherwise the default is set directly so a recycled row loses its old
			// picture.
			if(serviceModel.getSmallImgUrl() != null && !"".equals(serviceModel.getSmallImgUrl())){
				try{
					PicassoUtil.getInstance(mContext).downPic(serviceModel.getSmallImgUrl(),viewHoler.mServiceImageview,R.drawable.default_business,R.drawable.default_business);
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				viewHoler.mServiceImageview.setImageResource(R.drawable.default_business);
			}

			if(serviceModel != null){
				String successfilDeal = "";
				// The sold-count label appears only for a positive count; zero or less leaves it
				// empty.
				if(serviceModel.getSalesNum() > 0){
					successfilDeal = "已售" + serviceModel.getSalesNum();
				}
				bindSalesInfo(serviceModel.getServiceName(), successfilDeal, serviceModel.getExpense(), serviceModel.getOrigiPrice(), viewHoler);
			}
			// The "more" section is hidden on every bind.
			viewHoler.mMoreLinearlayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	public List<ServiceModel> getServiceModelList() {
		return serviceModelList;
	}

	/**
	 * The list is not refreshed here; since this is a BaseAdapter, the caller must call
	 * notifyDataSetChanged to redraw rows.
	 */
	public void setServiceModelList(List<ServiceModel> mServiceModelList) {
		this.serviceModelList = mServiceModelList;
	}

	public boolean isIsOpenLocation() {
		return isOpenLocation;
	}

	/**
	 * Takes effect for rows bound after the change.
	 */
	public void setIsOpenLocation(boolean mIsOpenLocation) {
		this.isOpenLocation = mIsOpenLocation;
	}

	private void bindServiceInfo(String dealerName,boolean isFours,String distance,String shopRatingValue,String address,NewServiceListViewAdapter.ViewHolder viewHoler){
		if(dealerName != null){
			if(dealerName != null && dealerName.length() >= 7){
				dealerName = dealerName.substring(0, 6);
				dealerName = dealerName + "...";
			}
			viewHoler.mServiceNameTextivew.setText(dealerName);
		}else{
			viewHoler.mServiceNameTextivew.setText("");
		}
		viewHoler.mFoursTagImageview.setVisibility(isFours? View.VISIBLE : View.GONE);
		// The rating is reset to 0 first so a recycled row does not keep the previous dealer's
		// stars when this value is null or unparsable; the text view still shows the raw string.
		viewHoler.mRating.setRating(0);
		if(shopRatingValue != null){
			try {
				float ratingValue = Float.parseFloat(shopRatingValue);
				viewHoler.mRating.setRating(ratingValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		viewHoler.mRatingTextview.setText(shopRatingValue);
		viewHoler.mAddressTextview.setText(address);
		viewHoler.mDistanceTextview.setText(distance);
	}

	/**
	 * 绑定销售信息
	 */
	private void bindSalesInfo(String serviceName,String successfilDeal,String expense,String origiPrice,NewServiceListViewAdapter.ViewHolder viewHoler){
		// Prices and count are shown as the given strings, with no formatting.
		viewHoler.mServiceTitleTextview.setText(serviceName);
		viewHoler.mServiceSellCountTextview.setText(successfilDeal);
		viewHoler.mServicePriceTextview.setText(expense);
		viewHoler.mServiceDiscountTextview.setText(origiPrice);
	}
	
	/**
	 * Fields fall into three groups matching the row's layout: dealer header, service content and
	 * the "more" section.
	 */
	public static class ViewHolder{
		LinearLayout headView;
		ImageView mServiceImageview;
		TextView  mServiceNameTextivew;
		ImageView mFoursTagImageview;
		CustomRatingBar mRating;
		TextView mRatingTextview;
		TextView mAddressTextview;
		TextView mDistanceTextview;

		LinearLayout contentView;
		TextView mServiceTitleTextview;
		TextView mServicePriceTextview;
		TextView mServiceDiscountTextview;
		TextView mServiceSellCountTextview;
		TextView mBuyTextview;

		LinearLayout mMoreLinearlayout;
		TextView mMoreServiceTextview;
	}
}
