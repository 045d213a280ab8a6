/*
 * Shows service categories as fixed-width items inside a single FlowLayout child, which every
 * constructor creates through initView. setCategoryConfigList stores the list and rebuilds all
 * items, colouring and iconing each by whether its category is active. Only active items are
 * clickable; a click opens NewServiceListActivity with the category name and id. onMeasure wraps
 * children into rows and sizes this view to them, and onLayout places the FlowLayout at the
 * top-left corner.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.NewServiceListActivity;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.CategoryConfigModel;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.PicassoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示分类信息
 *
 */
public class CategoryFlowLayout extends ViewGroup {

    private Context mContext;
    private List<CategoryConfigModel.CategoryConfig> categoryConfigList;
    private FlowLayout flowLayout;
    /**
     * Shared by all instances: maps an image-name key, with any ".png" suffix already removed, to
     * a bundled drawable used as the icon of an active category.
     */
    private static Map<String, Integer> categoryIconMap = new HashMap<String, Integer>();
    
    static{
    	categoryIconMap.put("tiemo", R.drawable.allcategory_glass_film);    // 膜
    	categoryIconMap.put("xiche", R.drawable.allcategory_washcar);       // 清洗  洗车
    	categoryIconMap.put("banjinpenqi", R.drawable.allcategory_spray_paintedsheet_metal); //钣金喷漆   喷漆
    	categoryIconMap.put("xiaobaoyang", R.drawable.allcategory_little_maintance);   //小保养
    	categoryIconMap.put("dabaoyang", R.drawable.allcategory_bigmaintance);    // 大保养
    	categoryIconMap.put("neishiqingxi", R.drawable.allcategory_interior_cleaning);  // 内室清洗  内室清洗
    	categoryIconMap.put("kongtiaoqingxi", R.drawable.allcategory_aircleaning);  //  空调清洗
    	categoryIconMap.put("fadongjicangqingxi", R.drawable.allcategory_engine_cleaning);  // 发动机舱洗    发动机舱清洗
    	categoryIconMap.put("dala", R.drawable.allcategory_wax);      // 打蜡美容
    	categoryIconMap.put("fengyou", R.drawable.allcategory_glazing);  // 封釉
    	categoryIconMap.put("dumodujing", R.drawable.allcategory_coating); //  镀膜镀晶   镀膜
    	categoryIconMap.put("dipanzhuangjia", R.drawable.allcategory_chassis_armor);   // 底盘装甲
    	categoryIconMap.put("qichegeyin", R.drawable.allcategory_carsound);     // 汽车隔音
    }

    public CategoryFlowLayout(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public CategoryFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public CategoryFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }


    /**
     * The FlowLayout is the only child this class adds, and populateItems fills it rather than
     * this view.
     */
    private void initView(Context con) {
        flowLayout = new FlowLayout(con);
        addView(flowLayout);
    }


    /**
     * 根据数据填充条目
     */
    private void populateItems() {
        // Requires setCategoryConfigList to have stored a non-null list; a null list throws
        // NullPointerException here, while an empty list only clears the items.
        int productModelListSize = categoryConfigList.size();
        // Integer division splits the screen width minus 6 pixels into three columns, e.g. a
        // screenWidth of 1080 gives (1080 - 6) / 3 = 358 pixels per item.
        int width = (Const.screenWidth - 6) / 3;
        //先移除所有已经添加的条目
        flowLayout.removeAllViews();

        for (int i = 0; i < productModelListSize; i++) {
            final CategoryConfigModel.CategoryConfig categoryConfig = categoryConfigList.get(i);
            View popularItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_category_item, null);
            LinearLayout categoryContentLinearlayout = (LinearLayout) popularItemView.findViewById(R.id.category_content_linearlayout);
            ImageView categoryImageView = (ImageView) popularItemView.findViewById(R.id.category_imageview);
            TextView titleTextview = (TextView) popularItemView.findViewById(R.id.category_title_textview);
            // Active and inactive categories differ in text colour, icon and clickability, so the
            // same getActive() result is checked again below.
            if (categoryConfig.getActive()) {
                titleTextview.setTextColor(mContext.getResources().getColor(R.color.flow_text_checked));
            } else {
                titleTextview.setTextColor(mContext.getResources().getColor(R.color.main_text_colornine));
            }
            titleTextview.setText(categoryConfig.getName());

            String categoryImageName = categoryConfig.getDefaultImageName();
            // Drops everything from the first ".png" onward so the name matches the icon map keys,
            // e.g. "abc.png" becomes "abc"; a null or suffix-less name passes through unchanged.
            if(categoryImageName != null && categoryImageName.indexOf(".png") >= 0){
            	categoryImageName = categoryImageName.substring(0,categoryImageName.indexOf(".png"));
            }
            bindItemImage(categoryImageView, categoryConfig.getImageUrl(), categoryImageName, categoryConfig.getActive());

            // Inactive items get no click listener, so tapping them does nothing.
            if (categoryConfig.getActive()) {
                categoryContentLinearlayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("NAME", categoryConfig.getName());
                        // Appending "" converts the id to a String, because the receiving screen
                        // reads both values as strings under the keys "NAME" and "ID".
                        bundle.putString("ID", categoryConfig.getCate_id() + "");
                        // FLAG_ACTIVITY_NEW_TASK is passed along because mContext may not be an
                        // Activity, and starting an activity from a non-Activity context requires
                        // that flag.
                        IntentUtils.activityJump(mContext, NewServiceListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
                    }

                });
            }

            // Only the width is overridden, so the height set by the item layout is kept.
            ViewGroup.LayoutParams popularContentLinearLayoutParams = categoryContentLinearlayout.getLayoutParams();
            popularContentLinearLayoutParams.width = width;
            categoryContentLinearlayout.setLayoutParams(popularContentLinearLayoutParams);
            flowLayout.addView(popularItemView);
        }

    }
    
    /**
     * @param imageview
     * @param imageUrl    图片下载链接
     * @param categoryImageName  自带图片
     */
    private void bindItemImage(ImageView imageview, String imageUrl, String categoryImageName, boolean activie) {   	
    	// Inactive categories always show not_opened. Active ones show their mapped icon, or
    	// category_other when the name is missing from the map; a null name also falls to
    	// category_other.
    	int defaultResId = 0;
    	if(activie){
    		//已开通服务
    		if(categoryIconMap.containsKey(categoryImageName)){
        		defaultResId = categoryIconMap.get(categoryImageName);
        	}else{
        		defaultResId = R.drawable.category_other;
        	}
    	}else{
    		//未服务
    		defaultResId = R.drawable.not_opened;
    	}
        
    	// The bundled icon is set as the background, so it stays separate from the image content
    	// that may be set from imageUrl.
    	imageview.setBackgroundResource(defaultResId);
    	PicassoUtil.getInstance(mContext).downPic(imageUrl, imageview);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions the FlowLayout at its measured size from the origin; any other child is left
        // unplaced.
        flowLayout.layout(0, 0, flowLayout.getMeasuredWidth(), flowLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both available sizes exclude padding, and the measured size set at the end is based on
        // them.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int count = getChildCount();

        int line_height = 0;
        int maxWith = 0;
        int xpos = 0;
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // An AT_MOST height limit is passed on to children; under EXACTLY or UNSPECIFIED, children
        // are measured with no height limit.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                child.getLayoutParams();

                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);


                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();

                int vspacing = 0;
                int hspacing = 0;

                // line_height keeps the tallest child seen so far across all rows, and the total
                // height adds it once after the last row.
                line_height = Math.max(line_height, childh + vspacing);

                // When a child would overrun the width, it starts a new row. E.g. with widthSize
                // 300, three 120×50 children go to x 0 and 120, and then the third wraps, so ypos
                // grows by 50.
                if (xpos + childw > widthSize) {
                    xpos = 0;
                    ypos += line_height;
                } else {
                    maxWith = Math.max(maxWith, xpos + childw);
                }
                xpos += childw + hspacing;
            }
        }

        // UNSPECIFIED takes the content height, AT_MOST takes the smaller of the content and
        // available heights, and EXACTLY keeps the available height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = ypos + line_height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + line_height < heightSize) {
                heightSize = ypos + line_height;
            }
        }
        // Without an exact width, the widest row is used, kept between the suggested minimum width
        // and the available width.
        if (widthMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            setMeasuredDimension(Math.min(Math.max(maxWith, getSuggestedMinimumWidth()), widthSize), heightSize);
        }
    }


    /**
     * Replaces the list reference and rebuilds every item at once, so each call discards the
     * previous item views.
     */
    public void setCategoryConfigList(List<CategoryConfigModel.CategoryConfig> mCategoryConfigList) {
        this.categoryConfigList = mCategoryConfigList;
        populateItems();
    }


}
