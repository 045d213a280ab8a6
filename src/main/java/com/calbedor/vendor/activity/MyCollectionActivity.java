/*
 * Shows the user's collection as a ViewPager with a single MyCollectionFragment page created with
 * "1". The page-change callbacks do nothing. The nav bar shows the title with an up button, and a
 * tap on nav_bar_icon finishes the screen. Because registerReceiver returns true, the base class
 * listens for broadcasts; the filter adds "GOTO_HOME" to the base actions, and receiving it also
 * finishes the screen.
 */
package com.calbedor.vendor.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.VendorViewPagerAdatpter;
import com.calbedor.vendor.fragment.BaseFragment;
import com.calbedor.vendor.fragment.MyCollectionFragment;
import com.calbedor.vendor.ui.navigation.NavBarLayout;

/**
 * 我的收藏
 * 
 */
public class MyCollectionActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	
	private ViewPager viewPager;
	private VendorViewPagerAdatpter pagerAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mycollection;
	}

	@Override
	protected void findView() {
		viewPager = (ViewPager) findViewById(R.id.collection_tab_viewpager);
		viewPager.setOnPageChangeListener(this);		
		pagerAdapter = new VendorViewPagerAdatpter(getSupportFragmentManager(),new BaseFragment[]{new MyCollectionFragment("1")});
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.mycollection);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle bundle) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int postion) {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nav_bar_icon:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initBroadcastFilter(IntentFilter filter) {
		// super runs first so the base activity's actions stay in the filter alongside
		// "GOTO_HOME".
		super.initBroadcastFilter(filter);
		filter.addAction("GOTO_HOME");
	}
	
	@Override
	public void onReceive(final String Action, final int CodeId,
			final Bundle bundle) {
		// The base handler runs for every action before this one checks for "GOTO_HOME".
		super.onReceive(Action, CodeId, bundle);
		if (Action.equals("GOTO_HOME")){			
			finish();									
		} 
	}

}
