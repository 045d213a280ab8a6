/*
 * Shows a grid of service categories inside one FlowLayout child and reacts to taps on them.
 * setCategoryConfigList stores the list and rebuilds every item, sizing each one to the screen
 * width divided by the column count. Tapping an item whose category is available opens
 * NewServiceListActivity with its id and name. Tapping any other item shakes its icon, using one
 * animation shared by all items. onMeasure sizes this group from its children, and onLayout then
 * places the FlowLayout at the top-left corner at that measured size.
 */
package com.calbedor.vendor.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.NewServiceListActivity;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.CategoryConfigModel;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.PicassoUtil;

import java.util.List;

public class NewMainConfigView extends ViewGroup {
	private FlowLayout flowLayout;

	/**
	 * Only buildItems reads this, so a change through setColunms applies only to items built
	 * afterwards. It divides the screen width, so it must not be zero.
	 */
	private int columns = 4;
	/**
	 * Created on the first tap on an unavailable category and reused for every later one.
	 */
	private TranslateAnimation shakeAnimation;

	private Context mContext;
	private List<CategoryConfigModel.CategoryConfig> categoryConfigList;

	public NewMainConfigView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public NewMainConfigView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public NewMainConfigView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places the single FlowLayout at the top-left corner at the size set in onMeasure,
		// ignoring padding and the bounds passed in.
		flowLayout.layout(0, 0, flowLayout.getMeasuredWidth(),
				flowLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthResult = 0;
		int heightResult = 0;
		int childHeightMeasureSpec;

		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom();
		int count = getChildCount();
		int line_height = 0;

		// Children are placed in rows: xpos runs along the current row, and ypos marks the row's
		// top, starting below the top padding.
		int xpos = 0;
		int ypos = getPaddingTop();

		int maxWidth = 0;
		// Children may grow up to the available height only when the parent caps it. Otherwise,
		// including EXACTLY, they are measured with no height limit.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.AT_MOST);
		} else {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.getLayoutParams();
				child.measure(MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.AT_MOST), childHeightMeasureSpec);
				int childw = child.getMeasuredWidth();
				int childh = child.getMeasuredHeight();
				int vspacing = 0;
				int hspacing = 0;
				// line_height holds the tallest child seen so far and is not reset for each row.
				// Both spacings are fixed at zero.
				line_height = Math.max(line_height, childh + vspacing);
				// A child that would overflow starts a new row. With a width of 1000, a first
				// child 1000 wide fits, because 1000 is not greater than 1000, and sets maxWidth
				// to 1000.
				if (xpos + childw > width) {
					xpos = 0;
					ypos += line_height;
				} else {
					maxWidth = Math.max(maxWidth, xpos + childw);
				}
				xpos += childw + hspacing;
			}
		}
		// Height is the row top plus the tallest child when unbounded. Under AT_MOST it is the
		// smaller of that and the available height, and under EXACTLY it is the available height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightResult = ypos + line_height;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			if (ypos + line_height < height) {
				heightResult = ypos + line_height;
			} else {
				heightResult = height;
			}
		} else {
			heightResult = height;
		}
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		// EXACTLY fills the width. In other modes it shrinks to the widest row, never below the
		// suggested minimum and never above the available width.
		if (wMode == MeasureSpec.EXACTLY) {
			setMeasuredDimension(width, heightResult);
		} else {
			widthResult = Math.min(
					Math.max(maxWidth, getSuggestedMinimumWidth()), width);
			setMeasuredDimension(widthResult, heightResult);
		}
	}

	/**
	 * Every constructor calls this, so flowLayout exists before measuring, layout or
	 * setCategoryConfigList.
	 */
	private void initView(Context context) {
		flowLayout = new FlowLayout(context);
		addView(flowLayout);
	}

	private void buildItems() {
		// Clearing first makes repeated calls replace the items instead of appending to them. A
		// null list leaves the grid empty.
		flowLayout.removeAllViews();
		int width = Const.screenWidth / columns;
		if (categoryConfigList != null) {
			int size = categoryConfigList.size();
			for (int i = 0; i < size; i++) {
				// Inflated without a parent. The inner linear layout then gets the column width,
				// e.g. a screen width of 1080 over 4 columns gives 270 per item.
				View subView = LayoutInflater.from(mContext)
						.inflate(R.layout.list_item_servicecategory, null);
				LinearLayout linearLayout = (LinearLayout) subView
						.findViewById(R.id.service_category_content_linearlayout);
				final ImageView imageView = (ImageView) subView
						.findViewById(R.id.service_category_imageview);
				TextView textview = (TextView) subView
						.findViewById(R.id.serviename_textview);
				LayoutParams layoutParams = linearLayout.getLayoutParams();
				layoutParams.width = width;
				linearLayout.setLayoutParams(layoutParams);
				final CategoryConfigModel.CategoryConfig categoryConfig = categoryConfigList.get(i);
				// A null entry still gets an item, showing the layout's defaults. Its taps do
				// nothing, since handleCategoryClick ignores null.
				if (categoryConfig != null) {
					PicassoUtil.getInstance(mContext).downPic(
							categoryConfig.getImageUrl(), imageView,
							R.drawable.default_service,
							R.drawable.default_service);
					textview.setText(categoryConfig.getName());
				}
				subView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleCategoryClick(categoryConfig, imageView);
					}
				});
				flowLayout.addView(subView);
			}
		}
	}

	/**
	 * Rebuilds the items at once, so set the column count before calling this.
	 */
	public void setCategoryConfigList(List<CategoryConfigModel.CategoryConfig> categoryConfigList) {
		this.categoryConfigList = categoryConfigList;
		buildItems();
	}

	public void setColunms(int colunms) {
		this.columns = colunms;
	}

	private void handleCategoryClick(CategoryConfigModel.CategoryConfig categoryConfig, ImageView imageView) {
		if (categoryConfig != null) {
			if ("Y".equals(categoryConfig.getAvailable())) {
				Bundle bundle = new Bundle();
				// Only an available flag of exactly "Y" opens the list. The id is passed as a
				// string under "ID" and the name under "NAME".
				bundle.putString("ID", "" + categoryConfig.getCate_id());
				bundle.putString("NAME", categoryConfig.getName());
				IntentUtils.activityJump(mContext, NewServiceListActivity.class,
						Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
			} else {
				if (shakeAnimation == null) {
					// Moves the icon from 30 px right to 30 px left in 100 ms. Four repeats in
					// reverse mode make five passes, 500 ms in all.
					shakeAnimation = new TranslateAnimation(30, -30, 0, 0);
					shakeAnimation.setDuration(100);
					shakeAnimation.setRepeatCount(4);
					shakeAnimation.setRepeatMode(Animation.REVERSE);
				}
				imageView.startAnimation(shakeAnimation);
			}
		}
	}
}
