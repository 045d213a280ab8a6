/*
 * Binds a list of order records to rows of a list view, one inflated row per order, and wires each
 * row's actions. getView fills the row's text fields from the order at that position and hides the
 * coupon block and navigation icon for one order type. Tapping the row opens an order detail page
 * in a web view, the phone icon confirms and then opens the dialer, and the navigation icon
 * launches an external map app with a driving route. The list is supplied through setOrderInfoList
 * and may stay null, which shows an empty list.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.ui.DialogFactory;
import com.android.common.ui.DialogFactory.WarningDialogListener;
import com.android.common.utils.ToastUtils;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.MyOrderModel.OrderInfo;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.utils.IntentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UnUserOrderListViewAdapter extends BaseAdapter {

	private List<OrderInfo> orderInfoList;              //订单数据集合
	private Context mContext;                           //上下文
	/**
	 * One formatter instance is shared by every row; formatDateTime uses it to print only the
	 * year, month and day in the device's default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public UnUserOrderListViewAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		// A null list, as before setOrderInfoList is first called, counts as zero rows.
		return orderInfoList == null ? 0 : orderInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0 to size minus 1, or a null list, give null instead of throwing, so
		// getView must handle a null order.
		return (orderInfoList != null && position >= 0 && position <= orderInfoList.size()-1) ? orderInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and kept in the tag so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_unuserorder, null);
			viewHolder = new ViewHolder();
			viewHolder.mOrderInfoRelativelayout = (RelativeLayout) convertView.findViewById(R.id.order_info_relativelayout);
			viewHolder.mServiceNameTextview = (TextView) convertView.findViewById(R.id.service_name_textview);
			viewHolder.mValidateTimeTextview = (TextView) convertView.findViewById(R.id.validate_time_textview);
			viewHolder.mCounponCodeLinearlayout = (LinearLayout) convertView.findViewById(R.id.counpon_code_linearlayout);
			viewHolder.mCounponCodeTextview = (TextView) convertView.findViewById(R.id.counpon_code_textview);
			viewHolder.mServiceNameRelativelayout = (RelativeLayout) convertView.findViewById(R.id.service_name_relativelayout);
			viewHolder.mBusinessNameTextview = (TextView) convertView.findViewById(R.id.business_name_textview);
			viewHolder.mPhoneCallImageview = (ImageView) convertView.findViewById(R.id.phone_call_imageview);
			viewHolder.mAddressLinearLayout = (LinearLayout) convertView.findViewById(R.id.address_linearLayout);
			viewHolder.mNavigatorImageview = (ImageView) convertView.findViewById(R.id.navigator_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Views are recycled, so every field below is set on each call, with empty text in the
		// else branches, to clear values left over from an earlier order.
		final OrderInfo orderInfo = (OrderInfo) getItem(position);
		if (orderInfo != null) {
			if (orderInfo.getServiceTypeName() != null) {
				// Names longer than five characters keep only their first four plus an ellipsis,
				// so a six-character name shows four characters and "..."; a five-character name
				// is shown whole.
				if (orderInfo.getServiceTypeName().length() > 5) {
					viewHolder.mServiceNameTextview.setText(orderInfo.getServiceTypeName().substring(0, 4)+"...");
				} else {
					viewHolder.mServiceNameTextview.setText(orderInfo.getServiceTypeName());
				}
			} else {
				viewHolder.mServiceNameTextview.setText("");
			}
			viewHolder.mCounponCodeTextview.setText(""+orderInfo.getSecurityCode());//券号
			if (orderInfo.getPrefer() != null) {
				viewHolder.mValidateTimeTextview.setText("有效期至:"+formatDateTime(orderInfo.getPrefer().getEndDateTimeLong()));  //有效期
			} else {
				viewHolder.mValidateTimeTextview.setText("");
			}
			if (orderInfo.getDealer() != null && orderInfo.getDealer().getName() != null) {  //商家名称
				// The dealer name has its own cut-off: eight or more characters become the first
				// six plus an ellipsis, while seven or fewer are shown as they are.
				if (orderInfo.getDealer().getName().length() > 7) {
					viewHolder.mBusinessNameTextview.setText(orderInfo.getDealer().getName().substring(0, 6)+"...");
				} else {
					viewHolder.mBusinessNameTextview.setText(""+orderInfo.getDealer().getName());
				}
			} else {
				viewHolder.mBusinessNameTextview.setText("");
			}
			// For order type id "60" both the coupon block and the navigation icon are hidden; the
			// comparison is on the string, so a null id leaves them visible.
			viewHolder.mCounponCodeLinearlayout.setVisibility(("60".equals(orderInfo.getOrderTypeId()) ? View.GONE : View.VISIBLE));//服务券
			viewHolder.mNavigatorImageview.setVisibility(("60".equals(orderInfo.getOrderTypeId()) ? View.GONE : View.VISIBLE));//导航
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mPhoneCallImageview.getLayoutParams();
			// The phone icon's right margin depends on the navigator's visibility set just above:
			// zero when the navigator is gone, else ten times Const.oneDip as a gap before it.
			// Both branches set it because the params belong to a recycled view.
			if (viewHolder.mNavigatorImageview.getVisibility() == View.GONE) {
				layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, layoutParams.bottomMargin);
			} else {
				layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, Const.oneDip*10, layoutParams.bottomMargin);
			}
			viewHolder.mPhoneCallImageview.setLayoutParams(layoutParams);
		}
		// Listeners are replaced on each bind so they capture the order of the current position
		// rather than one from a previous use of the row.
		viewHolder.mOrderInfoRelativelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The detail address carries the order's id and type id as query parameters and is
				// passed to WebViewActivity under the key "URL".
				String orderDetailUrl = "http://m.carservice.example/app/orderinfo.html?orderId="+orderInfo.getId()+"&orderTypeId="+orderInfo.getOrderTypeId();  //订单详情URL地址
				bundle.putString("URL", orderDetailUrl);
				IntentUtils.activityJump(UnUserOrderListViewAdapter.this.mContext, WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
			}
		});
		
		viewHolder.mPhoneCallImageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderInfo != null && orderInfo.getDealer() != null) {
					// The dialer is opened only after the user confirms in the warning dialog; the
					// middle and cancel callbacks do nothing.
					DialogFactory.createWarningDialog(mContext, 0, "温馨提示", "您将拨打电话"+orderInfo.getDealer().getPhone400(), mContext.getString(R.string.common_ok), mContext.getString(R.string.common_cancel), 0, new WarningDialogListener() {
						
						@Override
						public void onWarningDialogOK(int warnId) {
							// ACTION_DIAL opens the dialer with the dealer's number filled in but
							// does not place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"+orderInfo.getDealer().getPhone400()));
							mContext.startActivity(intent);
						}
						
						@Override
						public void onWarningDialogMiddle(int warnId) {
							
						}
						
						@Override
						public void onWarningDialogCancel(int warnId) {
							
						}
					});
				}
			}
		});
		
		viewHolder.mNavigatorImageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderInfo != null && orderInfo.getDealer() != null) {
					startNavigation(orderInfo.getDealer().getLatitude(), orderInfo.getDealer().getLongitude());
				}
			}
		});
		return convertView;
	}
	
	//调起百度地图APP进行导航
	private void startNavigation(String latitude, String longitude) {
		// The start point of the route comes from the location kept in the common settings; the
		// dealer's latitude and longitude are the destination.
		CommonSetting commonSetting = VendorAppContext.getInstance().mSettings.Common();  //获取定位的位置信息
		try {
			String uri = "intent://map/direction?origin=latlng:"+
					commonSetting.getCurrentLatitdu()+","+commonSetting.getCurrentLongitude()+"|name:我家"+"&destination=latlng:"+
					latitude+","+longitude+"|name:终点&mode=driving&region=北京市&src=示例公司|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			// Parsing the intent URI or starting the map app may throw, for instance when the
			// target package is not installed; any exception is caught below and turned into a
			// toast.
			Intent it = Intent.getIntent(uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);
		} catch (Exception e) {
			// 若没有安装百度APP
			ToastUtils.showShortToast(mContext, R.string.please_install_mapapp);
		}
	}

	/**
	 * The list reference is stored as given and not copied; this method does not refresh the view
	 * itself.
	 */
	public void setOrderInfoList(List<OrderInfo> mOrderInfoList) {
		this.orderInfoList = mOrderInfoList;
	}
	/**
	 * 转换日期格式
	 */
	private String formatDateTime(long strTime) {
		// A zero time yields an empty string rather than a formatted date.
		if (0L == strTime) {
			return "";
		}
		return dateFormat.format(new Date(strTime));
	}
	
	/**
	 * Holds the child views of one inflated row, found once in getView and reused through the
	 * row's tag.
	 */
	public class ViewHolder {
		public RelativeLayout mOrderInfoRelativelayout;//订单内容
		public TextView mServiceNameTextview;//服务类型
		public TextView mValidateTimeTextview;//有效期
		public LinearLayout mCounponCodeLinearlayout;//券号
		public TextView mCounponCodeTextview;//券号
		public RelativeLayout mServiceNameRelativelayout;//商家名称与电话
		public TextView mBusinessNameTextview;//商家名称
		public ImageView mPhoneCallImageview;//电话
		public LinearLayout mAddressLinearLayout;//地址与电话
		public ImageView mNavigatorImageview;//导航
	}
}
