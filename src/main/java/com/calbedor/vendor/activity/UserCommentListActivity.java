/*
 * Shows a shop's user reviews as four swipeable tabs. Each tab is a CommentFragment built from the
 * same dealerId and serviceId; the fragments differ only in their third constructor argument.
 * Index i ties together tabTextViews[i], indicatorViews[i] and fragments[i]. A tab click and a
 * page swipe both write that index into mCurrentIndex, then restyle the tab labels and indicators
 * to match.
 */
package com.calbedor.vendor.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.VendorViewPagerAdatpter;
import com.calbedor.vendor.fragment.BaseFragment;
import com.calbedor.vendor.fragment.CommentFragment;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 用户评价列表
 *
 */
public class UserCommentListActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	
	/**
	 * Tab labels in pager order (all, good, middle, bad); TextUtils.setViewSelectState marks the
	 * one at mCurrentIndex.
	 */
	private TextView[] tabTextViews;
	/**
	 * Underline views in the same order as tabTextViews, shown for the current index by
	 * TextUtils.setViewVisiable.
	 */
	private View[] indicatorViews;
	/**
	 * Index of the selected tab and page; it starts at 0, so the first tab is highlighted when
	 * initData runs.
	 */
	private int mCurrentIndex;
	private ViewPager mViewPager;
	private VendorViewPagerAdatpter pagerAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activitiy_usercommentlist;
	}

	@Override
	protected void findView() {
		findViewById(R.id.all_comment_linearlayout).setOnClickListener(this);
		findViewById(R.id.good_comment_linearlayout).setOnClickListener(this);
		findViewById(R.id.middle_comment_linearlayout).setOnClickListener(this);
		findViewById(R.id.bad_comment_linearlayout).setOnClickListener(this);
		tabTextViews = new TextView[4];
		tabTextViews[0] = (TextView) findViewById(R.id.all_comment_textview);
		tabTextViews[1] = (TextView) findViewById(R.id.good_comment_textview);
		tabTextViews[2] = (TextView) findViewById(R.id.middle_comment_textview);
		tabTextViews[3] = (TextView) findViewById(R.id.bad_comment_textview);
		indicatorViews = new View[4];
		indicatorViews[0] = findViewById(R.id.all_comment_view);
		indicatorViews[1] = findViewById(R.id.good_comment_view);
		indicatorViews[2] = findViewById(R.id.middle_comment_view);
		indicatorViews[3] = findViewById(R.id.bad_comment_view);
		mViewPager = (ViewPager) findViewById(R.id.commentlist_tab_viewpager);
		mViewPager.setOnPageChangeListener(UserCommentListActivity.this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.user_comment);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle saveInstanceState) {
		// Relies on findView having filled both arrays already; this styles tab 0 before the pager
		// has an adapter.
		TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
		TextUtils.setViewVisiable(indicatorViews, mCurrentIndex);
		// The intent must carry a "BUNDLE" extra holding "dealerId" and "serviceId"; every
		// fragment is built from those two values.
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		String dealerId = bundle.getString("dealerId");
		String serviceId = bundle.getString("serviceId");
		BaseFragment[] fragments = new BaseFragment[4];
		 
		
		// Fragment order must match the tab order in findView, because the pager position and the
		// tab index are the same number.
		CommentFragment allCommentFragment = new CommentFragment(dealerId,serviceId,0);
		fragments[0] = allCommentFragment;
		CommentFragment goodCommentFragment = new CommentFragment(dealerId,serviceId,9);
		fragments[1] = goodCommentFragment;
		CommentFragment middleCommentFragment = new CommentFragment(dealerId,serviceId,5);
		fragments[2] = middleCommentFragment;
		CommentFragment badCommentFragment = new CommentFragment(dealerId,serviceId,1);
		fragments[3] = badCommentFragment;
		pagerAdapter = new VendorViewPagerAdatpter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(pagerAdapter);
		// A limit of 3 keeps the other three pages alive beside the visible one, so all four
		// fragments stay created while the user switches tabs.
		mViewPager.setOffscreenPageLimit(3);
	}

	@Override
	protected String getStatPVName() {
		return "fuwupingjia_pv";
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.all_comment_linearlayout:
			mCurrentIndex = 0;
			TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
			TextUtils.setViewVisiable(indicatorViews, mCurrentIndex);
			// A smooth scroll to a different page also fires onPageSelected, which repeats the
			// same restyling with the same index.
			mViewPager.setCurrentItem(mCurrentIndex, true);
			break;
		case R.id.good_comment_linearlayout:
			mCurrentIndex = 1;
			TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
			TextUtils.setViewVisiable(indicatorViews, mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex, true);
			break;
		case R.id.middle_comment_linearlayout:
			mCurrentIndex = 2;
			TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
			TextUtils.setViewVisiable(indicatorViews, mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex, true);
			break;
		case R.id.bad_comment_linearlayout:
			mCurrentIndex = 3;
			TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
			TextUtils.setViewVisiable(indicatorViews, mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex, true);
			break;
		case R.id.nav_bar_icon:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the tabs in step when the user swipes instead of tapping a tab.
		mCurrentIndex = arg0;
		TextUtils.setViewSelectState(tabTextViews, mCurrentIndex);
		TextUtils.setViewVisiable(indicatorViews, mCurrentIndex);
	}

}
