/*
 * Shows five order tabs, each a label with an indicator view, over a ViewPager whose five
 * OrderFragment pages are in the same order, so tab index i and page index i always mean the same
 * list. mCurrentIndex holds the selected index and is set from three places: the launching intent
 * in initData, label taps in onClick, and page changes in onPageSelected. Each path passes that
 * index to TextUtils to mark the label and show its indicator. initData relies on the arrays and
 * pager that findView fills, so findView must have run first. Two broadcast actions close the
 * screen.
 */
package com.calbedor.vendor.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.VendorViewPagerAdatpter;
import com.calbedor.vendor.fragment.BaseFragment;
import com.calbedor.vendor.fragment.OrderFragment;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class OrderListActivity extends BaseActivity 
			implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private ViewPager mViewPager;
	/**
	 * Both arrays share indexes 0 to 4 with the pager pages, and the TextUtils helpers take a
	 * whole array plus the one index to highlight.
	 */
	private TextView[] tabTextViews;
	private View[] tabIndicatorViews;
	private int mCurrentIndex = 0;

	private VendorViewPagerAdatpter viewPagerAdapter;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_order;
	}

	@Override
	protected void findView() {
		tabTextViews = new TextView[5];
		tabIndicatorViews = new View[5];
		
		tabTextViews[0] = (TextView)findViewById(R.id.all_order_textview);
        tabIndicatorViews[0] = findViewById(R.id.all_order_view);
        tabTextViews[1] = (TextView)findViewById(R.id.pending_payment_textview);
        tabIndicatorViews[1] = findViewById(R.id.pending_payment_view);
        tabTextViews[2] = (TextView)findViewById(R.id.non_consumption_textview);
        tabIndicatorViews[2] = findViewById(R.id.non_consumption_view);
        tabTextViews[3] = (TextView)findViewById(R.id.pengding_comment_textview);
        tabIndicatorViews[3] = findViewById(R.id.pengding_comment_view);
        tabTextViews[4] = (TextView)findViewById(R.id.list_refund_textview);
        tabIndicatorViews[4] = findViewById(R.id.list_refund_view);
		mViewPager = (ViewPager) findViewById(R.id.order_tab_viewpager);
		// Registering this routes swipes and setCurrentItem page changes to onPageSelected, which
		// keeps the tabs in step.
		mViewPager.setOnPageChangeListener(this);
		
		// The fragment order here must match the label order above, because the adapter pages and
		// the tab arrays are indexed alike; each page gets its own code string.
		BaseFragment[] fagments = new BaseFragment[5];
		OrderFragment allOrderFragment = new OrderFragment("11");
		fagments[0] = allOrderFragment;
		OrderFragment orderFragment = new OrderFragment("00");
		fagments[1] = orderFragment;
		OrderFragment nonCounsunptionFragment = new OrderFragment("01");
		fagments[2] = nonCounsunptionFragment;
		OrderFragment pendingCommnetFragment = new OrderFragment("02");
		fagments[3] = pendingCommnetFragment;
		OrderFragment listRefundFragment = new OrderFragment("99");
		fagments[4] = listRefundFragment;
		
		viewPagerAdapter = new VendorViewPagerAdatpter(getSupportFragmentManager(),fagments);
		mViewPager.setAdapter(viewPagerAdapter);
		
		// Only the labels are clickable here; the indicator views just show the selection.
		tabTextViews[0].setOnClickListener(this);
		tabTextViews[1].setOnClickListener(this);
		tabTextViews[2].setOnClickListener(this);
        tabTextViews[3].setOnClickListener(this);
        tabTextViews[4].setOnClickListener(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.my_order);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Reset first so a launch with no bundle opens tab 0.
		mCurrentIndex = 0;
		Bundle paramBundle = getIntent().getBundleExtra("BUNDLE");
		if(paramBundle != null){
			// Bundle.getInt returns 0 for a missing key, so a bundle without "PARAMS" also lands
			// on tab 0.
			mCurrentIndex = paramBundle.getInt("PARAMS");
		}
		
		TextUtils.setViewSelectState(tabTextViews,mCurrentIndex);
		TextUtils.setViewVisiable(tabIndicatorViews, mCurrentIndex);
		// Passing false skips the scroll animation; if the page actually changes, the pager also
		// calls onPageSelected, which repeats the same tab update.
		mViewPager.setCurrentItem(mCurrentIndex,false);
	}

	@Override
	protected String getStatPVName() {
		return "wodedingdan_pv";
	}
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	@Override
	protected void initBroadcastFilter(IntentFilter filter) {
		// The super call keeps the base actions before the two extra ones are added.
		super.initBroadcastFilter(filter);
		filter.addAction("GOTO_HOME");
		filter.addAction("GOTO_MINETAB");
	}
	@Override
	public void onReceive(String acttion, int tag, Bundle bundle) {
		super.onReceive(acttion, tag, bundle);
		// Either action closes this screen; other actions are left to the super call above.
		if(acttion.equals("GOTO_HOME") || acttion.equals("GOTO_MINETAB")){
			finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		String statStr = null;
		int id = view.getId();
		// Each label case sets the index, updates the tabs and jumps the pager without animation;
		// all but the first also name a statistic, e.g. tapping pending payment sets index 1 and
		// posts "daifukuan_click".
		switch (id) {
		case R.id.all_order_textview:
			mCurrentIndex = 0;
			TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
			TextUtils.setViewVisiable(tabIndicatorViews, mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex, false);
			break;
		case R.id.pending_payment_textview:
			mCurrentIndex = 1;
			TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
			TextUtils.setViewVisiable(tabIndicatorViews, mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex, false);
			statStr = "daifukuan";
			break;
		case R.id.non_consumption_textview:
			mCurrentIndex = 2;
			TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
			TextUtils.setViewVisiable(tabIndicatorViews, mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex, false);
			statStr = "weishiyong";
			break;
		case R.id.pengding_comment_textview:
			mCurrentIndex = 3;
			TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
			TextUtils.setViewVisiable(tabIndicatorViews, mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex, false);
			statStr = "daidianping";
			break;
		case R.id.list_refund_textview:
			mCurrentIndex = 4;
			TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
			TextUtils.setViewVisiable(tabIndicatorViews, mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex, false);
			statStr = "tuikuandan";
			break;
		// The nav bar icon reaches this listener through setHomeAsUp(this).
		case R.id.nav_bar_icon://头部返回
			finish();
			break;
		default:
			break;
		}
		// The first tab, the back icon and unknown views leave statStr null, so they post no
		// event.
		if(!android.text.TextUtils.isEmpty(statStr)){
			postStatEvent(statStr + "_click", null);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int postion) {
		// Only the index and visuals are updated here; calling setCurrentItem again is not needed
		// since the pager already shows this page.
		mCurrentIndex = postion;
		TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
        TextUtils.setViewVisiable(tabIndicatorViews, mCurrentIndex);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
}
