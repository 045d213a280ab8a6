/*
 * Pairs one LoveCarInfo with a SlideView; it only stores the two references and does no work with
 * them.
 */
package com.calbedor.vendor.model;

import com.calbedor.vendor.view.SlideView;

public class LoveCarItem {
	private MyLoveCarModel.LoveCarInfo loveCarInfo;
	private SlideView slideView;

	public MyLoveCarModel.LoveCarInfo getLoveCarInfo() {
		return loveCarInfo;
	}

	public void setLoveCarInfo(MyLoveCarModel.LoveCarInfo mLoveCarInfo) {
		this.loveCarInfo = mLoveCarInfo;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView mSlideView) {
		this.slideView = mSlideView;
	}

}
