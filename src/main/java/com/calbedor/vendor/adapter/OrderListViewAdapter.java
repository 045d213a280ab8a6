/*
 * Binds a list of orders to the rows of an order list and picks which button group each row shows
 * from the order's state code. getView inflates a row or reuses one, caches its child views in a
 * ViewHolder stored as the view's tag, and switches button visibility by state. It then calls
 * fillViews to fill the row's text and rebinds every click handler to that row's order. Refund and
 * delete taps go to an OrderOperationListener that the caller sets. Comment and pay taps open
 * AddCommentActivity or ConfirmOrderActivity with a bundle under "PARAMS". The order list and the
 * listener are replaced through setters and held by reference.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.VLog;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.AddCommentActivity;
import com.calbedor.vendor.activity.ConfirmOrderActivity;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.model.MyOrderModel.OrderInfo;
import com.calbedor.vendor.model.SubmitOrderResultModel;
import com.calbedor.vendor.utils.IntentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Null until setOrderInfoList is called; while it is null, getCount returns 0 and getView
	 * binds no data.
	 */
	private List<MyOrderModel.OrderInfo> orderInfoList;
	public class OrderType {
		public static final int ALL_ORDER = 0;
		public static final int PENDINGPAYMENT_ORDER = 1;
		public static final int NONCONSUMPTION_ORDER = 2;
		public static final int PENINGCOMMENT_ORDER = 3;
		public static final int LISTREFUND_ORDER = 4;
	}
	private String orderStatus;
	
	/**
	 * Shared by formatTime for every time shown in a row; values are formatted in the device's
	 * default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	
	public OrderListViewAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Called when a row's refund or delete button is tapped, with that row's order, which may be null.
	 */
	public static interface OrderOperationListener {
		void orderRefund(MyOrderModel.OrderInfo orderInfo);
		void orderDelete(MyOrderModel.OrderInfo orderInfo);
	}
	
	/**
	 * Optional; while it is null, refund and delete taps do nothing.
	 */
	private OrderOperationListener orderRefundListener;
	
	public OrderOperationListener getOrderRefundListener() {
		return orderRefundListener;
	}

	public void setOrderRefundListener(OrderOperationListener mOrderRefundListener) {
		this.orderRefundListener = mOrderRefundListener;
	}

	@Override
	public int getCount() {
		return orderInfoList == null ? 0 : orderInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or empty or the position is past
		// the end, e.g. position 3 with a 3-item list; getView skips binding when it gets null.
		if (orderInfoList != null && orderInfoList.size() > 0
				&& position <= orderInfoList.size() - 1) {
			return orderInfoList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views are looked up once, then cached in the tag so
		// that recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.type_textview);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.orderstatus_textview);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_textview);
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.price_textview);
			viewHolder.effectiveTimeText = (TextView) convertView.findViewById(R.id.order_effectivetime_textview);
			viewHolder.appointmentText = (TextView) convertView.findViewById(R.id.order_appointment_textview);
			viewHolder.onSaleText = (TextView) convertView.findViewById(R.id.order_onsale_textview);
			viewHolder.totalMoneyText = (TextView) convertView.findViewById(R.id.total_amountofmoney_textview);
			viewHolder.totalAmountText = (TextView) convertView.findViewById(R.id.total_amount_textview);
			viewHolder.payLayout = (RelativeLayout) convertView.findViewById(R.id.pay_relativelayout);
			viewHolder.payText = (TextView) convertView.findViewById(R.id.pay_textview);
			viewHolder.operationLayout = (RelativeLayout) convertView.findViewById(R.id.other_operation_relativelayout);
			viewHolder.refundText = (TextView) convertView.findViewById(R.id.refund_textview);
			viewHolder.addCommentText = (TextView) convertView.findViewById(R.id.addcomment_textview);
			viewHolder.deleteOneText = (TextView) convertView.findViewById(R.id.delete_orderone_textview);
			viewHolder.deleteTwoText = (TextView) convertView.findViewById(R.id.delete_ordertwo_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderInfo orderInfo = null;
		if (orderInfoList != null) {
			orderInfo = (OrderInfo) getItem(position);
			
			if (orderInfo != null) {
				// State "00" shows only the pay group and the listed states show only the
				// operation group; any other state code changes neither group's visibility.
				if ("00".equals(orderInfo.getStateId())) {
					viewHolder.payLayout.setVisibility(View.VISIBLE);
					viewHolder.operationLayout.setVisibility(View.GONE);
				} else if ("01".equals(orderInfo.getStateId())
						|| "03".equals(orderInfo.getStateId())
						|| "04".equals(orderInfo.getStateId())
						|| "99".equals(orderInfo.getStateId())
						|| "90".equals(orderInfo.getStateId())
						|| "91".equals(orderInfo.getStateId())
						|| "93".equals(orderInfo.getStateId())) {
					viewHolder.payLayout.setVisibility(View.GONE);
					viewHolder.operationLayout.setVisibility(View.VISIBLE);
					// Within the operation group, each of the three branches sets the visibility
					// of the refund, comment and second delete buttons, so a recycled row does not
					// keep the buttons of the order it showed before.
					if ("01".equals(orderInfo.getStateId())) {
						viewHolder.refundText.setVisibility(View.VISIBLE);
						// setEnabled(true) and the orange style undo the disabled look that a
						// recycled refunded row may still carry.
						viewHolder.refundText.setEnabled(true);
						viewHolder.refundText.setText("申请退款");
						viewHolder.refundText.setTextColor(mContext.getResources().getColor(android.R.color.white));
						viewHolder.refundText.setBackgroundResource(R.drawable.btn_orange);
						viewHolder.addCommentText.setVisibility(View.GONE);
						viewHolder.deleteTwoText.setVisibility(View.GONE);
					} else if ("99".equals(orderInfo.getStateId()) || "99".equals(orderInfo.getStateId()) || "90".equals(orderInfo.getStateId())
							|| "91".equals(orderInfo.getStateId()) || "93".equals(orderInfo.getStateId())) {
						viewHolder.refundText.setVisibility(View.VISIBLE);
						// These states show the refund button disabled with the has_refund label;
						// the second delete button appears only for "99" and "93", e.g. "90" shows
						// the label but no delete button.
						viewHolder.refundText.setEnabled(false);
						viewHolder.refundText.setText(mContext.getString(R.string.has_refund));
						viewHolder.refundText.setTextColor(mContext.getResources().getColor(R.color.main_text_colorfive));
						viewHolder.refundText.setBackgroundResource(R.drawable.nor_refund);
						viewHolder.addCommentText.setVisibility(View.GONE);
						viewHolder.deleteTwoText.setVisibility("99".equals(orderInfo.getStateId()) || "93".equals(orderInfo.getStateId()) ? View.VISIBLE : View.GONE);
					} else {
						// The states left here, "03" and "04", replace the refund button with the
						// comment and delete buttons.
						viewHolder.refundText.setVisibility(View.GONE);
						viewHolder.addCommentText.setVisibility(View.VISIBLE);
						viewHolder.deleteTwoText.setVisibility(View.VISIBLE);
						// When isAssessed() is true, the comment button shows the has_comment label
						// and is disabled.
						if (orderInfo.isAssessed()) {
							viewHolder.addCommentText.setText(mContext.getResources().getString(R.string.has_comment));
							viewHolder.addCommentText.setEnabled(false);
							viewHolder.addCommentText.setTextColor(mContext.getResources().getColor(R.color.main_text_colorfive));
							viewHolder.addCommentText.setBackgroundResource(R.drawable.nor_refund);
						} else {
							viewHolder.addCommentText.setText(mContext.getResources().getString(R.string.add_comment));
							viewHolder.addCommentText.setEnabled(true);
							viewHolder.addCommentText.setTextColor(mContext.getResources().getColor(android.R.color.white));
							viewHolder.addCommentText.setBackgroundResource(R.drawable.btn_orange);
						}
					}
				}
				
				// Runs after the visibility switch and fills the text of the same row.
				fillViews(orderInfo,viewHolder);
			}
		}
		
		// Handlers are set on every call, not only when a row is inflated, because a recycled row
		// must act on the order it now shows. The final copies let the anonymous listeners capture
		// that order, which is null when the row has none.
		final OrderInfo paramOrderInfo = orderInfo;
		
		viewHolder.addCommentText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Without an order the activity still starts, with an empty bundle.
				if (paramOrderInfo != null) {
					bundle.putSerializable("PARAMS", paramOrderInfo);	
				}
				IntentUtils.activityJump(mContext, AddCommentActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
			}
		});
		
		final OrderInfo refundOrderInfo = orderInfo;
		
		viewHolder.refundText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (orderRefundListener != null) {
					orderRefundListener.orderRefund(refundOrderInfo);
				}
					
			}
		});
		
		View.OnClickListener deleteClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (orderRefundListener != null) {
					orderRefundListener.orderDelete(refundOrderInfo);
				}
			}
		};
		viewHolder.deleteOneText.setOnClickListener(deleteClick);
		viewHolder.deleteTwoText.setOnClickListener(deleteClick);
		
		// Only rows that have an order react. The tap builds a SubmitOrderResultModel from the
		// order's trans number, car name, id and the order itself. The formatted schedule time is
		// sent separately under "APPOINTTIME" and is empty when the schedule time is 0.
		viewHolder.payText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (refundOrderInfo != null) {
					SubmitOrderResultModel submitOrderResultModel = new SubmitOrderResultModel();
					submitOrderResultModel.setTransNo(refundOrderInfo.getTransNo());
					submitOrderResultModel.setCarName(refundOrderInfo.getCarName());
					submitOrderResultModel.setId(refundOrderInfo.getId());
					submitOrderResultModel.setOrderInfo(refundOrderInfo);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("PARAMS", submitOrderResultModel);
					bundle.putString("APPOINTTIME", formatTime(refundOrderInfo.getScheduleTime()));
					IntentUtils.activityJump(mContext, ConfirmOrderActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
				}
			}
		});
		return convertView;
	}

	/**
	 * Writes the order's fields into the row's views; getView calls it only after it has chosen
	 * the button layout, and it does nothing for a null order.
	 */
	private void fillViews(final OrderInfo orderInfo,final ViewHolder viewHolder) {
		if (orderInfo != null) {
			VLog.e("initTextView", "orderInfo.getOrderTypeId:" + orderInfo.getOrderTypeId() + "    " + (orderInfo.getPrefer() == null ? null : orderInfo.getPrefer().getName()) + "===" + orderInfo.getPreferId());
			viewHolder.typeText.setText(orderInfo.getServiceTypeName() == null ? "" : orderInfo.getServiceTypeName());
			// Order types "20" and "70" hide the appointment time and "10" shows it; other type
			// codes leave its visibility unchanged.
			if ("20".equals(orderInfo.getOrderTypeId())) {
				viewHolder.appointmentText.setVisibility(View.GONE);
			} else if ("10".equals(orderInfo.getOrderTypeId())) {
				viewHolder.appointmentText.setVisibility(View.VISIBLE);
			} else if ("70".equals(orderInfo.getOrderTypeId())) {
                viewHolder.appointmentText.setVisibility(View.GONE);
            }
			// The status label follows the same state groups as the buttons in getView; for states
			// "03" and "04" it also depends on isAssessed.
			if ("00".equals(orderInfo.getStateId())) {
				viewHolder.statusText.setText("待付款");
			} else if ("01".equals(orderInfo.getStateId())) {
				viewHolder.statusText.setText("未消费");
			} else if ("03".equals(orderInfo.getStateId())
					|| "04".equals(orderInfo.getStateId())) {
				viewHolder.statusText.setText(orderInfo.isAssessed() ? "已评价" : "待评价");
			} else if ("99".equals(orderInfo.getStateId()) || "93".equals(orderInfo.getStateId())
					|| "91".equals(orderInfo.getStateId())
					|| "90".equals(orderInfo.getStateId())) {
				viewHolder.statusText.setText("已退款");
			}
			// The code label is hidden for state "00" and shown for every other state.
			viewHolder.onSaleText.setVisibility("00".equals(orderInfo.getStateId()) ? View.GONE : View.VISIBLE);
			
			// The title and validity line are written only when getPrefer() and its name are both
			// non-null; otherwise both keep their previous text.
			if (orderInfo.getPrefer() != null) {
				if (orderInfo.getPrefer().getName() != null) {
					viewHolder.titleText.setText(orderInfo.getPrefer().getName());
					// Type "20" shows the schedule time as the validity; other types parse
					// getPrefer().getEndDateTime() as milliseconds since the epoch.
					if ("20".equals(orderInfo.getOrderTypeId())) {
                        viewHolder.effectiveTimeText.setText("订单有效期:" + formatTime(orderInfo.getScheduleTime()));
                    } else {
                    	// Stays 0 when the string is null or not a number, e.g. "abc" throws
                    	// NumberFormatException, which is caught, and formatTime(0) returns "", so
                    	// the line shows only its prefix.
                    	long endDateTime = 0;
                        try {
                        	if (orderInfo.getPrefer().getEndDateTime() != null) {
                        		endDateTime = Long.parseLong(orderInfo.getPrefer().getEndDateTime());
                        	}
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        viewHolder.effectiveTimeText.setText("订单有效期:" + formatTime(endDateTime));
                    }
				}
			}
			viewHolder.priceText.setText("¥" + orderInfo.getExpense());
			viewHolder.appointmentText.setText("预约到店时间:" + formatTime(orderInfo.getScheduleTime()));
			// With no security code the label shows only its prefix.
			viewHolder.onSaleText.setText(orderInfo.getSecurityCode() == null ? "优惠码:" : "优惠码:"
					+ orderInfo.getSecurityCode());
			viewHolder.totalAmountText.setText("数量: " + orderInfo.getAmount());
			// A null total clears the field; otherwise the field shows the total's string form.
			viewHolder.totalMoneyText.setText(orderInfo.getTotal() == null ? "" : "" + orderInfo.getTotal());
		}
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String mOrderStatus) {
		this.orderStatus = mOrderStatus;
	}

	/**
	 * Returns the adapter's own reference, so changes made through it appear in the rows once the
	 * list view redraws.
	 */
	public List<MyOrderModel.OrderInfo> getOrderInfoList() {
		return orderInfoList;
	}

	/**
	 * Stores the list by reference; the list view shows the new data after notifyDataSetChanged is
	 * called.
	 */
	public void setOrderInfoList(List<MyOrderModel.OrderInfo> mOrderInfoList) {
		this.orderInfoList = mOrderInfoList;
	}
	
	/**
	 * Holds one row's child views in that row's tag, so getView looks each one up only when the
	 * row is first inflated.
	 */
	class ViewHolder {
		private TextView typeText;
		private TextView appointmentText;
		private TextView titleText;
		private TextView effectiveTimeText;
		private TextView onSaleText;
		private TextView priceText;
		private TextView statusText;
		private TextView totalMoneyText;
		private TextView totalAmountText;
		private RelativeLayout payLayout;
		private TextView payText;
		private RelativeLayout operationLayout;
		private TextView addCommentText;
		private TextView refundText;
		private TextView deleteOneText;
		private TextView deleteTwoText;

	}
	
	/**
	 * Returns "" for 0, which the callers use to mean no time. Any other value is passed to Date
	 * as milliseconds since the epoch and shown as year-month-day hours:minutes.
	 */
	private String formatTime(long time) {
        return 0 == time ? "" : dateFormat.format(new Date(time));
    }
	
}
