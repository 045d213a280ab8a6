/*
 * Supplies a ViewPager with pre-built banner pages, one ViewHolder per banner in the BannerModel,
 * which must be set before pages are created. Each page index is mapped back to a holder with a
 * modulo over the banner count, so with many pages the same holders repeat and swiping appears to
 * loop.
 */
package com.calbedor.vendor.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.vendor.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class BannerPagerAdapter extends PagerAdapter {

	private List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();

	private BannerModel bannerModel;
	
	public BannerPagerAdapter(List<ViewHolder> viewHolderList) {
		this.viewHolders = viewHolderList;
	}

	@Override
	public int getCount() {
		// With more than two banners the count is 1000, so paging can run far in either direction.
		// With one or two banners it is the real size, and with no model or list it is 0.
		return (bannerModel == null || bannerModel.getList() == null) ? 0 : (bannerModel.getList().size() <= 2 ? bannerModel.getList().size() : 1000);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		position = position % bannerModel.getList().size();
		ViewHolder viewHolder = viewHolders.get(position);
		container.removeView(viewHolder.mView);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		try {
			// For example, page 7 with 3 banners shows holder 1, so the holder list needs at least
			// as many entries as there are banners.
			position = position % bannerModel.getList().size();
			ViewHolder viewHolder = viewHolders.get(position);
			container.addView(viewHolder.mView);
			view = viewHolder.mView;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

	public static class ViewHolder {
		public ImageView mBannerImageView;
		public View mView;
		int state = 0;
	}

	public BannerModel getBannerModel() {
		return bannerModel;
	}

	public void setBannerModel(BannerModel mBannerModel) {
		this.bannerModel = mBannerModel;
	}
}
