/*
 * Shows a NavBarMenu's overflow items in a PopupWindow under an anchor view. The menu and callback
 * are set after construction. The first show builds the ListView and window, and later shows reuse
 * them, resizing the window to the widest row each time. The adapter fetches the menu's non-action
 * items on every call, so updateMenuView only has to notify it. Every close, by tap, outside
 * touch, back key or dismiss, reaches the callback through onDismiss.
 */
package com.calbedor.vendor.ui.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calbedor.vendor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Overflow popup of a NavBarLayout: lists the menu's visible items that are not shown in the bar,
 * one popup_menu_item_layout row (a ListMenuItemView) each, dropped down from the anchor view.
 * A tap closes the popup and reports the item through the Callback.
 */
public class MenuPopupHelper implements MenuPresenter, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private View anchorView;
	private NavBarMenu menu;
	private Callback callback;
	private PopupWindow popupWindow;
	private MenuAdapter adapter;

	public MenuPopupHelper(Context context, View anchorView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.anchorView = anchorView;
		adapter = new MenuAdapter();
	}

	@Override
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}

	public void setNavBarMenu(NavBarMenu menu) {
		this.menu = menu;
	}

	@Override
	public void updateMenuView(boolean cleared) {
		adapter.notifyDataSetChanged();
	}

	public void show() {
		// Without an anchor nothing is shown, and a call while the popup is open does not show it
		// again.
		if (anchorView == null || isShowing()) {
			return;
		}
		// The window, its list and its listeners are created once and kept for later shows.
		if (popupWindow == null) {
			ListView listView = new ListView(mContext);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable with a background, so a touch outside or the back key closes it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.setOnDismissListener(this);
		}
		// Width is measured again before each show so it follows the current item titles; height
		// stays WRAP_CONTENT.
		popupWindow.setWidth(measureContentWidth(popupWindow.getContentView()));
		popupWindow.showAsDropDown(anchorView);
	}

	public void dismiss() {
		if (isShowing()) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NavBarMenuItem item = adapter.getItem(position);
		// The item is looked up before dismissing, and the callback hears of both the close,
		// through onDismiss, and the click.
		dismiss();
		if (callback != null) {
			callback.onClickMenuItem(menu, item);
		}
	}

	@Override
	public void onDismiss() {
		// Always reports true for allMenusAreClosing, whatever closed the popup.
		if (callback != null) {
			callback.onCloseMenu(menu, true);
		}
	}

	/**
	 * The widest row, so no title is cut.
	 */
	private int measureContentWidth(View parent) {
		int width = 0;
		View itemView = null;
		// UNSPECIFIED lets each row take its natural width: rows measuring 120 and 180 px give a
		// 180 px popup. The same itemView goes back in as convertView, so at most one row is
		// inflated for measuring.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			itemView = adapter.getView(i, itemView, (ViewGroup) parent);
			itemView.measure(spec, spec);
			width = Math.max(width, itemView.getMeasuredWidth());
		}
		return width;
	}

	private class MenuAdapter extends BaseAdapter {

		private List<NavBarMenuItem> getItems() {
			// Before a menu is set the popup has no rows instead of failing.
			return menu != null ? menu.getNonActionItems() : new ArrayList<NavBarMenuItem>();
		}

		@Override
		public int getCount() {
			return getItems().size();
		}

		@Override
		public NavBarMenuItem getItem(int position) {
			// The list is fetched from the menu on each call, so positions follow the menu's
			// current non-action items.
			return getItems().get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getItemId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is only rebound, and the layout's root view must implement
			// NavBarMenuView.ItemView for the cast that follows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.popup_menu_item_layout, parent, false);
			}
			((NavBarMenuView.ItemView) convertView).initialize(getItem(position));
			return convertView;
		}
	}
}
