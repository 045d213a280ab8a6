/*
 * A ViewPager that passes its scroll offsets to a linked CirclePagerIndicator and tells an
 * optional InterceptListener when a touch starts and when it stops. onDown fires on ACTION_DOWN.
 * onCancel fires on up or cancel, and on any move that has gone further vertically than
 * horizontally since the last down.
 */
package com.calbedor.vendor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerView extends ViewPager {
	private CirclePagerIndicator indicator;
	private InterceptListener interceptListener;
	/**
	 * Position of the latest ACTION_DOWN seen in onInterceptTouchEvent. Move events measure their
	 * travel from this point.
	 */
	private int lastDownX = 0;
	private int lastDownY = 0;

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicator(CirclePagerIndicator indicator) {
		this.indicator = indicator;
	}

	public void setInterceptListener(InterceptListener listener) {
		interceptListener = listener;
	}

	public interface InterceptListener {
		public void onDown();

		public void onCancel();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (indicator != null) {
			// The indicator gets the raw scroll offsets before ViewPager's own handling. With no
			// indicator set, scrolling reaches only the pager.
			indicator.onScrolled(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 刷新当前坐标点为接触的点
			lastDownX = x;
			lastDownY = y;
			if (interceptListener != null) {
				interceptListener.onDown();
			}
		} else if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
			// 停止滑动
			if (interceptListener != null) {
				interceptListener.onCancel();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int xDis = Math.abs(lastDownX - x);
			int yDis = Math.abs(lastDownY - y);
			// 竖向移动大于横向移动时取消
			if ((yDis - xDis) > 0) {
				if (interceptListener != null) {
					interceptListener.onCancel();
				}
			}
		}

		// The listener calls never change whether the pager intercepts; ViewPager alone decides.
		return super.onInterceptTouchEvent(event);
	}

	// 处理整个事件
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Repeats the up/cancel handling of onInterceptTouchEvent for events delivered straight to
		// the pager. The return value is still ViewPager's.
		if (arg0.getAction() == MotionEvent.ACTION_CANCEL) {
			if (interceptListener != null) {
				interceptListener.onCancel();
			}
		} else {
			if (arg0.getAction() == MotionEvent.ACTION_UP) {
				if (interceptListener != null) {
					interceptListener.onCancel();
				}
			}
		}
		return super.onTouchEvent(arg0);
	}
}
