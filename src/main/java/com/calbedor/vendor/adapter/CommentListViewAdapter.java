/*
 * Shows customer comments as list rows with the date, phone number, text, purchased service and,
 * when present, the dealer's reply. getView reuses rows through a CommentViewHolder kept in the
 * view's tag. It fills them from the Comment that getItem returns for the position. The list is
 * replaced through setCommentArrayList, which does not refresh the list itself.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.model.CommentModel;
import com.calbedor.vendor.utils.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentListViewAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * One day-level pattern is shared by all rows and passed to DateFormatUtil for each comment's
	 * creation time. SimpleDateFormat instances are not thread-safe, so this one suits use only on
	 * the thread that binds rows.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private List<CommentModel.Comment> comments;
	
	public CommentListViewAdapter(Context context){
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end instead of throwing, and getView checks for that
		// null before binding anything.
		return (comments == null || position > comments.size() - 1) ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_comment_item, null);
			viewHolder = new CommentViewHolder();
			viewHolder.commentTimeTextView = (TextView) convertView.findViewById(R.id.comment_time_textview);
			viewHolder.userPhoneTextView = (TextView) convertView.findViewById(R.id.user_phone_textview);
			viewHolder.commentContentTextView = (TextView) convertView.findViewById(R.id.comment_content_textview);
			viewHolder.mServiceNameTextview = (TextView) convertView.findViewById(R.id.service_name_textview);
			viewHolder.dealerReplyLayout = (LinearLayout) convertView.findViewById(R.id.dealer_reply_linearlayout);
			viewHolder.dealerReplyTextView = (TextView) convertView.findViewById(R.id.dealer_reply_textview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (CommentViewHolder) convertView.getTag();
		}
		
		CommentModel.Comment comment = (CommentModel.Comment) getItem(position);
		if(comment != null){
			viewHolder.commentTimeTextView.setText(DateFormatUtil.formatDateTime(comment.getCreateTime(), dateFormat));
			viewHolder.userPhoneTextView.setText(comment.getMobile() == null ? "" : comment.getMobile());
			viewHolder.commentContentTextView.setText(comment.getContent() == null ? "" : comment.getContent());
			// The service line shows a fixed label followed by the service name, or stays blank
			// when the comment has no service name.
			viewHolder.mServiceNameTextview.setText(comment.getPreferName() == null ? "" : "购买服务:" + comment.getPreferName());
			// Only the first dealer reply is shown, and the reply area is hidden when the reply
			// list is null or empty. Visibility is set in both branches so a recycled row does not
			// keep a reply belonging to another comment.
			if(comment.getBackList() != null && comment.getBackList().size() > 0){
				viewHolder.dealerReplyLayout.setVisibility(View.VISIBLE);
				CommentModel.DealerReply dealerReply = comment.getBackList().get(0);
				viewHolder.dealerReplyTextView.setText(dealerReply.getContent());
			}else{
				viewHolder.dealerReplyLayout.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	class CommentViewHolder{
		TextView commentTimeTextView;
		TextView userPhoneTextView;
		TextView commentContentTextView;
		TextView mServiceNameTextview;
		LinearLayout dealerReplyLayout;
		TextView dealerReplyTextView;
	}

	public List<CommentModel.Comment> getCommentArrayList() {
		return comments;
	}

	public void setCommentArrayList(List<CommentModel.Comment> mCommentArrayList) {
		this.comments = mCommentArrayList;
	}
}
