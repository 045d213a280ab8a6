/*
 * A popup menu with share and home entries, built from a layout and sized to a third of the
 * display width at content height. Home sends a GOTO_HOME broadcast through the app context and
 * then dismisses. Share dismisses first and then calls the registered ShareListener, if one is
 * set. The popup is focusable, has a transparent background and its own animation style, and
 * closes when a touch is released above the pop_layout area of its content.
 */
package com.calbedor.vendor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;

public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {

	private View contentView;
	private LinearLayout shareLayout;
	private LinearLayout homeLayout;
	private ShareListener shareListener;

	public CustomPopupWindow(Activity context) {
		super(context);

		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popwindow_custom, null);
		shareLayout = (LinearLayout) contentView
				.findViewById(R.id.share_linearlayout);
		homeLayout = (LinearLayout) contentView
				.findViewById(R.id.home_linearlayout);
		shareLayout.setOnClickListener(CustomPopupWindow.this);
		homeLayout.setOnClickListener(CustomPopupWindow.this);
		context.getWindowManager().getDefaultDisplay().getHeight();
		// Pixel width of the default display, read through the deprecated Display API. It is used
		// only to size the popup.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 設置彈出窗體的View
		this.setContentView(contentView);
		// 設置彈出窗體的寬

		this.setWidth(w / 3);
		// 設置彈出窗體的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 設置彈出窗體可點擊
		this.setFocusable(true);
		// 設置彈出窗體動畫效果
		this.setAnimationStyle(R.style.custom_popwindow_style);
		// 實例化一個透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 設置彈出窗體的背景
		this.setBackgroundDrawable(dw);
		// contentView添加OnTouchListener監聽判斷獲取觸屏位置如果在選擇框外面則銷毀彈出框
		contentView.setOnTouchListener(new View.OnTouchListener() {
			// Compares the release point with the top of pop_layout. Example: with pop_layout at
			// top 40, a release at y 25 dismisses and one at y 60 keeps the popup open. Returning
			// true consumes every touch on the content view itself.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.home_linearlayout:
			// Navigation is requested by broadcast, so the popup holds no reference to the target
			// screen.
			VendorAppContext.getInstance().getBroadcast()
					.sendBroadcast("GOTO_HOME", 0, null);
			dismiss();
			break;
		case R.id.share_linearlayout:
			// The popup is dismissed before showShare runs, so the callback finds it already
			// closed.
			dismiss();
			if (null != shareListener) {
				shareListener.showShare();
			}
			break;

		default:
			break;
		}
	}

	public interface ShareListener {
		public void showShare();
	}

	public void setShareListener(ShareListener mShareListener) {
		this.shareListener = mShareListener;
	}

}
