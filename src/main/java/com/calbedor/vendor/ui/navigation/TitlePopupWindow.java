/*
 * Shows a menu of NavBarMenuItem rows in a PopupWindow anchored to a view or to the nav bar, and
 * reports the chosen item. The constructor builds the list, adapter and window once. showPopWindow
 * then picks a placement, and every placement toggles: it dismisses the window when it is already
 * showing instead of showing it again. A row click sets the nav bar title to the item's title,
 * passes the item to the MenuItemListener and dismisses the window. The adapter reads the shared
 * list field, and selectedPosition decides which row shows the check mark.
 */
package com.calbedor.vendor.ui.navigation;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.utils.DipPixUtil;
import com.calbedor.vendor.R;

import java.util.List;

public class TitlePopupWindow implements AdapterView.OnItemClickListener {
	/**
	 * 在view的上方弹出
	 */
	public static final int SHOW_WINDOW_AT_VIEW_UP = 0;
	/**
	 * 在view的左边弹出
	 */
	public static final int SHOW_WINDOW＿AT_VIEW_LEFT = 1;
	/**
	 * 在view的右边弹出
	 */
	public static final int SHOW_WINDOW＿AT_VIEW_RIGHT = 2;
	/**
	 * 在view的底部弹出
	 */
	public static final int SHOW_WINDOW＿AT_VIEW_DOWN = 3;
	/**
	 * 在view的底部居中弹出
	 */
	public static final int SHOW_WINDOW_AT_VIEW_DOWN_CENTER = 4;
	private ListView mListView;
	private Context mContext;
	/**
	 * Shared with MenuAdapter; a null list gives zero rows.
	 */
	private List<NavBarMenuItem> list;
	private View anchorView;
	private PopupWindow popupWindow;
	private MenuItemListener itemListener;
	/**
	 * Screen size, read once in the constructor and used for the window width and the centered
	 * drop-down offset.
	 */
	private DipPixUtil.DisplayRect displayRect;
	private NavBarLayout navBarLayout;

	public TitlePopupWindow(NavBarLayout navBarLayout, View anchorView, int animStyle,
	         MenuItemListener listener, List<NavBarMenuItem> list, int menuIndex) {
		this.navBarLayout = navBarLayout;
		mContext = navBarLayout.getContext();
		this.anchorView = anchorView;
		this.list = list;
		itemListener = listener;
		displayRect = DipPixUtil.getWindowDiaplay(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_title_menu_list, null);
		mListView = (ListView) view.findViewById(R.id.title_menu_list_listview);
		MenuAdapter adapter = new MenuAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// An index of -1, or one outside the list, checks no row, because getView marks only the
		// row where position == selectedPosition.
		adapter.setSelectedIndex(menuIndex);
		// Width is the screen width divided by 2.3 and truncated, e.g. 1080 px gives 469; height
		// wraps the content.
		popupWindow = new PopupWindow(view, (int) (displayRect.getWidth() / 2.3), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// With focus and outside touch enabled, a touch outside the window dismisses it and the
		// Back key goes to the window.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.nav_bar_title_popupwindow_bg));
		// Zero or a negative style keeps the platform's default animation.
		if (animStyle > 0) {
			popupWindow.setAnimationStyle(animStyle);
		}

	}

	/**
	 * Shows the window with a raw gravity and x/y offsets relative to anchorView's window, or
	 * dismisses it if it is already showing.
	 */
	public void showPopWindow(int gravity, int x, int y) {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				popupWindow.showAtLocation(anchorView, gravity, x, y);

			}
		}
	}

	/**
	 * Any value other than the five position constants does nothing.
	 */
	public void showPopWindow(int position) {
		switch (position) {
		case SHOW_WINDOW_AT_VIEW_UP:
			showAboveAnchor();
			break;
		case SHOW_WINDOW＿AT_VIEW_LEFT:
			showLeftOfAnchor();
			break;
		case SHOW_WINDOW＿AT_VIEW_RIGHT:
			showRightOfAnchor();
			break;
		case SHOW_WINDOW＿AT_VIEW_DOWN:
			showBelowAnchor();
			break;
		case SHOW_WINDOW_AT_VIEW_DOWN_CENTER:
			showBelowCenter();
			break;
		default:
			break;
		}
	}

	/*
	 * 在某控件上方显示
	 */
	private void showAboveAnchor() {

		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				// y is the anchor's screen top minus the measured height of the window's content.
				// x lines up with the anchor's left edge.
				View content = popupWindow.getContentView();
				// The height limit is the anchor's screen top, so the content is measured against
				// the space above it; e.g. an anchor top of 800 and content 300 tall gives y =
				// 500.
				content.measure(View.MeasureSpec.makeMeasureSpec(popupWindow.getWidth(), View.MeasureSpec.EXACTLY),
				         View.MeasureSpec.makeMeasureSpec(location[1], View.MeasureSpec.AT_MOST));
				popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0],
				         location[1] - content.getMeasuredHeight());
			}
		}
	}

	/*
	 * 在某控件下方显示
	 */
	private void showBelowAnchor() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				// Uses the platform's drop-down placement just below the anchor's bottom-left
				// corner.
				popupWindow.showAsDropDown(anchorView);
			}
		}
	}

	private void showBelowCenter() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				int w = popupWindow.getWidth();
				// Drops below navBarLayout, not anchorView. The x offset is half the spare screen
				// width, e.g. (1080 - 469) / 2 = 305, which centers the window when navBarLayout
				// starts at the screen's left edge.
				popupWindow.showAsDropDown(navBarLayout, (displayRect.getWidth() - w) / 2, 0);

			}
		}
	}

	/*
	 * 在某控件左边显示
	 */
	private void showLeftOfAnchor() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				// x is the anchor's left minus the window width, so the window's right edge meets
				// the anchor, e.g. 600 - 469 = 131; the tops line up.
				popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(),
				         location[1]);

			}
		}
	}

	/*
	 * 在某控件右边显示
	 */
	private void showRightOfAnchor() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				// x is just past the anchor's right edge, its left plus its width; the tops line
				// up.
				popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth(),
				         location[1]);

			}
		}
	}

	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		}
		return false;
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View convertView, int position, long arg3) {
		// The item comes from the row's tag set in getView, not from the position argument.
		NavBarMenuItem item = (NavBarMenuItem) convertView.getTag();
		navBarLayout.setTitle(item.getTitle());
		itemListener.onOptionsItemSelected(item);
		dismiss();
	}

	private class MenuAdapter extends BaseAdapter {
		/**
		 * -1 means no row is checked.
		 */
		private int selectedPosition = -1;

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		/**
		 * Returns null only when the list is null; an index outside the list throws from List.get.
		 */
		public NavBarMenuItem getItemAt(int pos) {
			return list != null ? list.get(pos) : null;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			if (list != null) {
				return getItemAt(position).getItemId();
			}
			return 0;
		}

		public void setSelectedIndex(int index) {
			selectedPosition = index;
			// Redraws the rows so the check mark moves to the new index.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			View view = convertView;
			// Reuses convertView when one is given; only new rows are inflated.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.layout_title_menu_item, null);
			}
			NavBarMenuItem item = getItemAt(position);
			// Two tags: the default tag holds the item and the R.id.id_position tag holds the row
			// index; both click paths read them back.
			view.setTag(item);
			view.setTag(R.id.id_position, position);
			view.setOnClickListener(clickListener);
			ImageView titleIconImageView = (ImageView) view.findViewById(R.id.title_item_icon);
			TextView titleContentTextView = (TextView) view.findViewById(R.id.title_item_content);
			ImageView checked = (ImageView) view.findViewById(R.id.title_item_checked);
			int iconId = item.getIcon();
			int titleId = item.getTitle();
			// Icon and title are resource IDs. Zero or a negative value hides the icon or blanks
			// the text, so a recycled row keeps no stale icon or title.
			if (iconId > 0) {
				titleIconImageView.setImageResource(iconId);
				titleIconImageView.setVisibility(View.VISIBLE);
			} else {
				titleIconImageView.setVisibility(View.GONE);
			}
			if (titleId > 0) {
				titleContentTextView.setText(titleId);
			} else {
				titleContentTextView.setText("");
			}
			// The check mark is set both ways because rows are recycled.
			if (position == selectedPosition) {
				checked.setVisibility(View.VISIBLE);
			} else {
				checked.setVisibility(View.GONE);
			}
			return view;
		}

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the clicked index as the selection for rows drawn later, then does the
				// same title update, callback and dismissal as onItemClick.
				selectedPosition = (Integer) v.getTag(R.id.id_position);
				NavBarMenuItem item = (NavBarMenuItem) v.getTag();
				navBarLayout.setTitle(item.getTitle());
				itemListener.onOptionsItemSelected(item);
				dismiss();
			}
		};

	}

}
