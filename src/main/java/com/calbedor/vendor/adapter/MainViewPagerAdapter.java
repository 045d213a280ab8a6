/*
 * Supplies the main screen's three pager pages from fragments created once in the constructor,
 * indexed by the TAB_INDEX constants, and also acts as the page-change listener. On each page
 * selection it shows the activity's nav bar only for the category tab and hides it for the other
 * two. It clears the nav bar's menu listener for all three tabs and then passes the new index to
 * the activity.
 */
package com.calbedor.vendor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calbedor.vendor.activity.MainActivity;
import com.calbedor.vendor.fragment.BaseFragment;
import com.calbedor.vendor.fragment.CategoryFragment;
import com.calbedor.vendor.fragment.HomeFragment;
import com.calbedor.vendor.fragment.MineFragment;
import com.calbedor.vendor.ui.navigation.NavBarLayout;

public class MainViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{
	public static final int TAB_INDEX_EXPLOSIONMODELS=0;//爆品车型索引
	public static final int TAB_INDEX_CATEGORY=1;//分类索引
	public static final int TAB_INDEX_MINE=2;//我的索引
	private MainActivity activity;
	/**
	 * The array has a fixed size, so getCount is 3 and getItem returns the same instance each time
	 * a page is requested.
	 */
	private BaseFragment[] fragments=new BaseFragment[3];
	/**
	 * @param activity
	 */
	public MainViewPagerAdapter(MainActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		fragments[0]=new HomeFragment();
		fragments[1]=new CategoryFragment();
		fragments[2]=new MineFragment();
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragments[arg0];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		NavBarLayout navBarLayout = activity.getNavBarLayout();
		// An index outside the three tabs leaves the nav bar unchanged but still updates the
		// activity's current index.
		switch (position) {
		case TAB_INDEX_EXPLOSIONMODELS:
			navBarLayout.hide();
			navBarLayout.setNavBarMenuListener(null);
			break;
		case TAB_INDEX_CATEGORY:
			navBarLayout.show();
			navBarLayout.setNavBarMenuListener(null);
			break;
		case TAB_INDEX_MINE:
			navBarLayout.hide();
			navBarLayout.setNavBarMenuListener(null);
			break;
		default:
			break;
		}
		activity.setCurrentIndex(position);
	}

}
