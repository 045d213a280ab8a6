/*
 * Shows five image tiles from an inflated layout and makes each one a shortcut that opens a
 * service list for one category. setCategoryConfigList stores the list that both the tile click
 * handlers and refreshImages read, with list position i matching tile i. Images load only when the
 * list has exactly five entries, but clicks work for any position inside the list. onMeasure
 * stacks children in full-width rows and onLayout places the inflated content at the view's
 * origin.
 */
package com.calbedor.vendor.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.NewServiceListActivity;
import com.calbedor.vendor.model.CategoryConfigModel;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class MainPageConfigView extends ViewGroup {

	private Context mContext;
	private View contentView;
	private CategoryConfigModel categoryConfigModel;
	/**
	 * Null until setCategoryConfigList is called; it is read at click time, so replacing it
	 * changes where tiles lead without registering new listeners.
	 */
	private List<CategoryConfigModel.CategoryConfig>	categoryConfigList;
	/**
	 * Holds the tiles in layout order, one through five; this order fixes which list position each
	 * tile shows and opens.
	 */
	private List<ImageView> imageViews;

	public MainPageConfigView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public MainPageConfigView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		this.mContext = mContext;
		initView();
	}
	public MainPageConfigView(Context mContext, AttributeSet attrs, int defStyle) {
		super(mContext, attrs, defStyle);
		this.mContext = mContext;
		initView();
	}

	private void initView() {
		// With a null parent, the layout attributes of the inflated root are not applied, so
		// addView below gives it the default params of this ViewGroup.
		View view = LayoutInflater.from(mContext).inflate(R.layout.mainpage_config_one, null);
		imageViews = new ArrayList<ImageView>();
		ImageView serviceOneImageview = (ImageView) view.findViewById(R.id.service_one_imageview);
		imageViews.add(serviceOneImageview);
		ImageView serviceTwoImageview = (ImageView) view.findViewById(R.id.service_two_imageview);
		imageViews.add(serviceTwoImageview);
		ImageView serviceThreeImageview = (ImageView) view.findViewById(R.id.service_three_imageview);
		imageViews.add(serviceThreeImageview);
		ImageView serviceFourImageview = (ImageView) view.findViewById(R.id.service_four_imageview);
		imageViews.add(serviceFourImageview);
		ImageView serviceFiveImageview = (ImageView) view.findViewById(R.id.service_five_imageview);
		imageViews.add(serviceFiveImageview);

		int imageViewListSize = imageViews.size();
		for (int i=0;i<imageViewListSize;i++){
			// The loop index is copied into a final local so each anonymous listener keeps its own
			// tile position.
			final int index = i;
			imageViews.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click before any list is set, or on a tile past the list's end, does
					// nothing; with a three-entry list, tiles four and five are ignored.
					if (null != categoryConfigList&& index< categoryConfigList.size()){
						CategoryConfigModel.CategoryConfig categoryConfig = categoryConfigList.get(index);
						openCategory(categoryConfig);
					}
				}
			});
		}
		contentView = view;
		addView(view);
	}
	private void openCategory(CategoryConfigModel.CategoryConfig categoryConfig){
		if (null!=categoryConfig){
			Bundle data = new Bundle();
			// The id is turned into a string by concatenation, so an id of 128 is sent as "128".
			data.putString("ID",""+categoryConfig.getCate_id());
			data.putString("NAME",categoryConfig.getName());
			// The new-task flag is needed because the stored context may not be an activity.
			IntentUtils.activityJump(mContext, NewServiceListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK,data);
		}
	}
	public void setCategoryConfigModel(CategoryConfigModel mCategoryConfigModel){
		this.categoryConfigModel = mCategoryConfigModel;
	}
	public void setCategoryConfigList(List<CategoryConfigModel.CategoryConfig>	mCategoryConfigList){
		this.categoryConfigList = mCategoryConfigList;
		refreshImages();
	}
	private void refreshImages(){
		// On a size mismatch no image changes, but the list is already stored, so clicks still
		// open categories.
		if (null == categoryConfigList || categoryConfigList.size()!=imageViews.size()){
			return;
		}
		int categoryConfigListSize = categoryConfigList.size();
		for (int i=0;i<categoryConfigListSize;i++){
			CategoryConfigModel.CategoryConfig categoryConfig = categoryConfigList.get(i);
			// Each listed category id gets its own drawable as background and as the download's
			// placeholder and error image; any other id gets the big placeholder on the first two
			// tiles and the small one on the rest.
			if (128 == categoryConfig.getCate_id()){
				imageViews.get(i).setBackgroundResource(R.drawable.xiche);
				PicassoUtil.getInstance(mContext).downPic(categoryConfig.getImageUrl(),imageViews.get(i),R.drawable.xiche,R.drawable.xiche);
			}else if (108 == categoryConfig.getCate_id()){
				imageViews.get(i).setBackgroundResource(R.drawable.glass_film);
				PicassoUtil.getInstance(mContext).downPic(categoryConfig.getImageUrl(),imageViews.get(i),R.drawable.glass_film,R.drawable.glass_film);
			}else if (181 == categoryConfig.getCate_id()){
				imageViews.get(i).setBackgroundResource(R.drawable.xiaobaoyang);
				PicassoUtil.getInstance(mContext).downPic(categoryConfig.getImageUrl(),imageViews.get(i),R.drawable.xiaobaoyang,R.drawable.xiaobaoyang);
			}else if (182 == categoryConfig.getCate_id()){
				imageViews.get(i).setBackgroundResource(R.drawable.dabaoyang);
				PicassoUtil.getInstance(mContext).downPic(categoryConfig.getImageUrl(),imageViews.get(i),R.drawable.dabaoyang,R.drawable.dabaoyang);
			}else if (180 == categoryConfig.getCate_id()){
				imageViews.get(i).setBackgroundResource(R.drawable.banjinpenqi);
				PicassoUtil.getInstance(mContext).downPic(categoryConfig.getImageUrl(),imageViews.get(i),R.drawable.banjinpenqi,R.drawable.banjinpenqi);
			}else{
				if (0==i || 1==i){
					imageViews.get(i).setBackgroundResource(R.drawable.placeholder_big);
					PicassoUtil.getInstance(mContext).downPic(categoryConfig.getImageUrl(),imageViews.get(i),R.drawable.placeholder_big,R.drawable.placeholder_big);
				}else{
					imageViews.get(i).setBackgroundResource(R.drawable.placeholder_small);
					PicassoUtil.getInstance(mContext).downPic(categoryConfig.getImageUrl(),imageViews.get(i),R.drawable.placeholder_small,R.drawable.placeholder_small);
				}
			}
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
		int count = this.getChildCount();
		int line_height = 0;

		int xpos = this.getPaddingLeft();
		int ypos = this.getPaddingTop();
		int childHeightMeasureSpec;
		// Only an AT_MOST parent passes its height limit on; under EXACTLY or UNSPECIFIED each
		// child is measured with unlimited height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
		{
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.AT_MOST);
		}
		else
		{
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		int maxWidth = 0;

		for (int i = 0; i < count; i++)
		{
			View child = this.getChildAt(i); //获取子view
			if (child.getVisibility() == GONE)
				continue;

			//set the child's width
			child.getLayoutParams();
			// Every child is measured at the full inner width, so each one fills a row by itself.
			child.measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					childHeightMeasureSpec);

			int childw = child.getMeasuredWidth(); //子view宽
			int childh = child.getMeasuredHeight(); //子view高

			int vspacing = 0;
			int hspacing = 0;

			// line_height keeps the tallest child seen so far and is not reset when a new row
			// starts.
			line_height = Math.max(line_height, childh + vspacing);

			// For an inner width of 300 and two 300-wide children, the first fits (0+300 is not
			// over 300) and sets maxWidth to 300; the second gives 600, so it starts a new row and
			// ypos grows by line_height.
			if ((xpos + childw) > width){    //换行
				xpos = this.getPaddingLeft();
				ypos += line_height;
			}
			else{
				//same line
				maxWidth = Math.max(maxWidth, (xpos + childw));
			}

			xpos += childw + hspacing;  //水平相加

		}

		// UNSPECIFIED takes the content height, AT_MOST takes the smaller of content and limit,
		// and EXACTLY keeps the size minus padding.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			height = ypos + line_height;
		}
		else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
		{
			if ((ypos + line_height) < height)
				height = ypos + line_height;
		}

		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		if (wMode == MeasureSpec.EXACTLY)
		{
			this.setMeasuredDimension(width, height);
		}
		else
		{
			// Without an exact width, the width is maxWidth raised to the suggested minimum, then
			// capped at the inner width.
			this.setMeasuredDimension(Math.min(
					Math.max(maxWidth, this.getSuggestedMinimumWidth()), width), height);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only contentView is positioned, at the origin with its measured size.
		contentView.layout(0, 0,
				contentView.getMeasuredWidth(),
				contentView.getMeasuredHeight());
	}
}
