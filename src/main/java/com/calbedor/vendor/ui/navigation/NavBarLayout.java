/*
 * Implements a navigation bar view with a home icon area, a title area that can act as a
 * drop-down, and a row of action items. A listener supplies a NavBarMenu; the bar shows items
 * flagged for the bar in the action row. If any item is kept out of the bar, a synthesized "more"
 * item is appended that opens a MenuPopupHelper with the remaining items. Item setters notify
 * menuItemStatusListener, which clears and rebuilds the whole row. Bitmaps are rendered through
 * BitmapRGBHandler.handleRGB with themeColor, and resource ids are kept in view tags so
 * refreshIcon can redraw them after setThemeColor.
 */
package com.calbedor.vendor.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.utils.BitmapRGBHandler;
import com.calbedor.vendor.R;

import java.util.List;

public class NavBarLayout extends FrameLayout implements
		MenuPresenter.Callback {
	private static final String TAG = NavBarLayout.class.getSimpleName();

	private View rootView;

	private onNavBarMenuListener menuListener;

	/**
	 * Supplied by menuListener; null while no listener is set, and replaced by a fresh
	 * onCreateOptionsMenu result every time a listener is set.
	 */
	private NavBarMenu menu;

	/**
	 * Overflow popup, created once when the first "more" item is built and reused afterwards; null
	 * until then.
	 */
	private MenuPopupHelper popupMenuHelper;

	private OnDismissListener dismissListener;

	private View titleAreaView;

	/**
	 * Drop-down for the spinner title, rebuilt on each setSpinnerTitle call that has a listener
	 * and nulled when the listener is null.
	 */
	private TitlePopupWindow titlePopupWindow;
	
	/**
	 * Pixel size from the navbar_size dimension, used as both width and height of every view added
	 * to the action row.
	 */
	private int iconSize;
	
	/**
	 * Stays 0 until setThemeColor is called; changing it redraws nothing until refreshIcon runs.
	 */
	private int themeColor;
	
	public void setThemeColor(int color){
		this.themeColor = color;
	}

	/**
	 * Null drops the menu and empties the action row. A non-null listener builds a new menu and
	 * attaches the status listener so item setters rebuild the bar. It clears the row before
	 * refilling it so views are not duplicated.
	 */
	public void setNavBarMenuListener(onNavBarMenuListener l) {
		this.menuListener = l;
		if (l == null) {
			menu = null;
			((LinearLayout) rootView
					.findViewById(R.id.layout_nav_bar_action))
					.removeAllViews();
		} else {
			menu = l.onCreateOptionsMenu();
			menu.setStatusListener(menuItemStatusListener);
			((LinearLayout) rootView
					.findViewById(R.id.layout_nav_bar_action))
					.removeAllViews();
			refreshActionItems();
		}
	}

	/**
	 * Returns null when no menu is set or no item has the id; with duplicate ids the first match
	 * wins.
	 */
	public NavBarMenuItem getMenuItem(int itemId) {
		if (menu != null) {
			return menu.getMenuItem(itemId);
		} else {
			return null;
		}
	}

	/**
	 * Clears the menu and action row, the spinner arrow and title click handler, the title and
	 * subtitle, and hides the home area while removing its click listener.
	 */
	public void resetLayout() {
		setNavBarMenuListener(null);
		setSpinnerTitle(null, 0, null);
		setTitle(0);
		setSubTitle(0);
		setHomeIcon(0, null);
	}

	public NavBarLayout(Context context) {
		this(context, null);
	}

	public NavBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化主体部分
		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_nav_bar, null);
		titleAreaView = rootView.findViewById(R.id.nav_bar_title_area);
		// The layout was inflated without a parent, so its root's layout attributes are dropped
		// and addView attaches it with this FrameLayout's default parameters.
		this.addView(rootView);
		iconSize = getResources().getDimensionPixelSize(R.dimen.navbar_size);
	}

	public void setNavBarBackgroundResource(int drawableRes) {
		rootView.setBackgroundResource(drawableRes);
	}

	public void setNavBarBackgroundColor(int color) {
		rootView.setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Applies one height to the home area, the title area container and the action row, editing
	 * each view's LayoutParams and setting them back so a new layout is requested.
	 */
	public void setHight(int height) {
		ViewGroup.LayoutParams lp = rootView.findViewById(
				R.id.layout_nav_bar_home).getLayoutParams();
		lp.height = height;
		rootView.findViewById(R.id.layout_nav_bar_home)
				.setLayoutParams(lp);

		lp = rootView.findViewById(R.id.layout_nav_bar_title_area)
				.getLayoutParams();
		lp.height = height;
		rootView.findViewById(R.id.layout_nav_bar_title_area)
				.setLayoutParams(lp);

		lp = rootView.findViewById(R.id.layout_nav_bar_action)
				.getLayoutParams();
		lp.height = height;
		rootView.findViewById(R.id.layout_nav_bar_action)
				.setLayoutParams(lp);
	}

	public void showHomeArea() {
		rootView.findViewById(R.id.layout_nav_bar_home).setVisibility(
				View.VISIBLE);
	}

	public void hideHomeArea() {
		// INVISIBLE, unlike GONE, keeps the area's space in the layout.
		rootView.findViewById(R.id.layout_nav_bar_home).setVisibility(
				View.INVISIBLE);
	}

	public void setHomeAsUp(final Activity context) {
		setHomeIcon(R.drawable.icon_navbar_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon finishes the given activity directly.
				context.finish();
			}
		});
	}

	public void setHomeBackListener(OnClickListener listener) {
		setHomeIcon(R.drawable.icon_navbar_back, listener);
	}

	/**
	 * A resource of 0 hides the home area and keeps the previous bitmap and tag. Otherwise the id
	 * is stored as the view's tag so refreshIcon can re-render it with a new theme color.
	 */
	public void setHomeIcon(int iconRes) {
		if (iconRes == 0) {
			hideHomeArea();
		} else {
			showHomeArea();
		}

		if (iconRes != 0) {
			Bitmap bitmap = BitmapRGBHandler.handleRGB(getContext(), iconRes,
					0xffffff, themeColor, getResources().getColor(R.color.theme_title_transparent_color));
			((ImageView) rootView.findViewById(R.id.nav_bar_icon))
					.setTag(iconRes);
			((ImageView) rootView.findViewById(R.id.nav_bar_icon))
					.setImageBitmap(bitmap);
		}
	}

	/**
	 * Works like setHomeIcon(int), but the click listener is replaced even when iconRes is 0, so
	 * passing null removes any earlier handler.
	 */
	public void setHomeIcon(int iconRes, OnClickListener listener) {
		if (iconRes == 0) {
			hideHomeArea();
		} else {
			showHomeArea();
		}

		if (iconRes != 0) {
			Bitmap bitmap = BitmapRGBHandler.handleRGB(getContext(), iconRes,
					0xffffff, themeColor, getResources().getColor(R.color.theme_title_transparent_color));
			((ImageView) rootView.findViewById(R.id.nav_bar_icon))
					.setTag(iconRes);
			((ImageView) rootView.findViewById(R.id.nav_bar_icon))
					.setImageBitmap(bitmap);
		}
		((ImageView) rootView.findViewById(R.id.nav_bar_icon))
				.setOnClickListener(listener);
	}

	/**
	 * Re-renders each themed bitmap with the current themeColor. The home icon is rebuilt from its
	 * stored resource tag, and each action view from the item on its button tag, grey_light when
	 * disabled. The spinner arrow is redrawn only while visible. Title text colors are left
	 * unchanged.
	 */
	public void refreshIcon() {
		ImageView homeIcon = (ImageView) rootView
				.findViewById(R.id.nav_bar_icon);
		if(homeIcon != null){
			Integer icon = (Integer) homeIcon.getTag();
			if(icon != null && icon != 0){
				Bitmap bitmap = BitmapRGBHandler.handleRGB(getContext(), icon,
						0xffffff, themeColor, getResources().getColor(R.color.theme_title_transparent_color));
				homeIcon.setImageBitmap(bitmap);
			}
		}
		
		// 遍历刷新 menu图标
		LinearLayout iconArea = (LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action);
		int count = iconArea.getChildCount();
		for(int i=0; i<count; i++){
			View view = iconArea.getChildAt(i);
			if(view != null){
				ImageView button = (ImageView) view.findViewById(R.id.nav_bar_action_visiable_item);
				TextView text = (TextView) view.findViewById(R.id.nav_bar_action_visiable_item_text);
				// Each child of the action row comes from addActionItemView, which tags its button
				// with the item.
				NavBarMenuItem item = (NavBarMenuItem) button.getTag();
				if (item.getIcon() != 0
						&& item.getDisplayStyle() != NavBarMenuItem.DISPLAY_TITLE) {
					Bitmap bitmap = BitmapRGBHandler.handleRGB(getContext(),
							item.getIcon(), 0xffffff, item.isEnable() ? themeColor
									: getResources().getColor(R.color.grey_light),
							getResources().getColor(
									R.color.theme_title_transparent_color));
					button.setImageBitmap(bitmap);
					button.setVisibility(View.VISIBLE);
				} else {
					button.setVisibility(View.GONE);
				}
				
				// Text is reset whatever the display style; the text view's visibility set at
				// build time still decides whether it shows.
				if (item.getTitle() != 0) {
					text.setText(getContext().getResources().getString(item.getTitle()));
				} else {
					text.setText(null);
				}
			}
		}
		
		// 刷新展开图标
		ImageView arrowIcon = (ImageView) rootView.findViewById(R.id.nav_bar_title_arrow);
		if(arrowIcon.getVisibility() == View.VISIBLE){
			Bitmap bitmap = BitmapRGBHandler.handleRGB(getContext(), R.drawable.icon_nav_bar_arrow,
					0xffffff, themeColor, getResources().getColor(R.color.theme_title_transparent_color));
			arrowIcon.setImageBitmap(bitmap);
		}
		
	}

	/**
	 * Resource id 0 clears the title.
	 */
	public void setTitle(int title) {
		if (title != 0) {
			((TextView) rootView.findViewById(R.id.nav_bar_title))
					.setText(title);
		} else {
			((TextView) rootView.findViewById(R.id.nav_bar_title))
					.setText(null);
		}
	}

	/**
	 * Null or empty text clears the title.
	 */
	public void setTitle(CharSequence title) {
		if (!TextUtils.isEmpty(title)) {
			((TextView) rootView.findViewById(R.id.nav_bar_title))
					.setText(title);
		} else {
			((TextView) rootView.findViewById(R.id.nav_bar_title))
					.setText(null);
		}
	}

	public void setTitleListener(OnClickListener listener) {
		((TextView) rootView.findViewById(R.id.nav_bar_title))
				.setOnClickListener(listener);
	}

	public void setTitle(String title) {
		((TextView) rootView.findViewById(R.id.nav_bar_title))
				.setText(title);
	}

	public void setTitleColor(int color) {
		((TextView) rootView.findViewById(R.id.nav_bar_title))
				.setTextColor(color);
	}

	/**
	 * The size is taken in raw pixels, not scaled units.
	 */
	public void setTitleSize(float textSize) {
		((TextView) rootView.findViewById(R.id.nav_bar_title))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * Requires the title's parent to be a RelativeLayout; any other parent makes the cast throw
	 * ClassCastException.
	 */
	public void setTitleTop(int topMargin) {
		TextView mTitle = (TextView) rootView.findViewById(R.id.nav_bar_title);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle
				.getLayoutParams();
		params.topMargin = topMargin;
		mTitle.setLayoutParams(params);
	}

	/**
	 * 0 hides the subtitle with GONE and leaves its previous text in place.
	 */
	public void setSubTitle(int subtitle) {
		TextView textView = ((TextView) rootView
				.findViewById(R.id.nav_bar_subtitle));
		if (subtitle == 0) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(subtitle);
		}
	}

	public void setSubTitle(String subtitle) {
		TextView textView = ((TextView) rootView
				.findViewById(R.id.nav_bar_subtitle));
		// Null or empty hides it the same way as resource 0.
		if (TextUtils.isEmpty(subtitle)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(subtitle);
		}
	}

	public void setSubTitleColor(int color) {
		((TextView) rootView.findViewById(R.id.nav_bar_subtitle))
				.setTextColor(color);
	}

	/**
	 * Turns the title into a drop-down over subMenu's items. A null subMenu hides the arrow and
	 * removes the click handler; an empty subMenu only hides the arrow. selectIndex outside the
	 * list throws IndexOutOfBoundsException: with three items, 3 or -1 fails. The title comes from
	 * the selected item's title resource, and 0 clears it.
	 */
	public void setSpinnerTitle(NavBarMenu subMenu, int selectIndex,
			MenuItemListener listener) {
		View titleArea = rootView.findViewById(R.id.nav_bar_title_area);
		ImageView arrowIcon = (ImageView) rootView.findViewById(R.id.nav_bar_title_arrow);
		if (subMenu == null) {
			arrowIcon.setVisibility(View.GONE);
			titleArea.setOnClickListener(null);
		} else {
			List<NavBarMenuItem> data = subMenu.getNavBarMenuItemList();
			if (data.size() > 0) {
				if (selectIndex >= data.size() || selectIndex < 0) {
					throw new IndexOutOfBoundsException();
				}

				// Without a listener the title and a click handler are still installed, but the
				// handler does nothing because titlePopupWindow is null.
				if (listener == null) {
					arrowIcon.setVisibility(View.GONE);
					titlePopupWindow = null;
				} else {
					arrowIcon.setVisibility(View.VISIBLE);
					titlePopupWindow = new TitlePopupWindow(
							this, titleArea, LinearLayout.LayoutParams.MATCH_PARENT,
							listener, data, selectIndex);
					// 刷新展开图标
					if(arrowIcon.getVisibility() == View.VISIBLE){
						Bitmap bitmap = BitmapRGBHandler.handleRGB(getContext(), R.drawable.icon_nav_bar_arrow,
								0xffffff, themeColor, getResources().getColor(R.color.theme_title_transparent_color));
						arrowIcon.setImageBitmap(bitmap);
					}
				}

				setTitle(data.get(selectIndex).getTitle());
				// A click closes the popup if it is open and then shows it again, so every click
				// leaves it showing.
				titleArea.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (titlePopupWindow != null
								&& titlePopupWindow.isShowing()) {
							titlePopupWindow.dismiss();
						}
						if (titlePopupWindow != null) {
							titlePopupWindow
									.showPopWindow(4);
						}
					}
				});
			} else {
				arrowIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Builds the menu on layout when a listener is set but no menu exists yet.
		if (menuListener != null && menu == null) {
			menu = menuListener.onCreateOptionsMenu();
			menu.setStatusListener(menuItemStatusListener);
			((LinearLayout) rootView
					.findViewById(R.id.layout_nav_bar_action))
					.removeAllViews();
			refreshActionItems();
		}

	}

	/**
	 * Shows the item's title as a short toast when it has one, and returns true so the long press
	 * is consumed and no click follows.
	 */
	private View.OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			NavBarMenuItem item = (NavBarMenuItem) v.getTag();
			if (item != null && item.getTitle() != 0) {
				Toast.makeText(
						getContext(),
						getContext().getResources().getString(item.getTitle()),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	};

	/**
	 * Bound only to enabled action views; the synthesized "more" item opens the overflow popup and
	 * every other item goes to menuListener.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NavBarMenuItem item = (NavBarMenuItem) v.getTag();
			if (item.getItemId() == R.id.action_bar_more_id) {
				showPopupMenu();
				return;
			}
			if (menuListener != null) {
				menuListener.onOptionsItemSelected(item);
			}

		}
	};

	/**
	 * 添加item
	 */
	private void addActionItemView(NavBarMenuItem item, int themeColor) {
		// The themeColor parameter shadows the field, and callers pass the field. Items not meant
		// for the bar are skipped without adding a view.
		if (!item.isShowAsNavBar()) {
			return;
		}
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_nav_bar_active_item, null);
		ImageView button = (ImageView) view
				.findViewById(R.id.nav_bar_action_visiable_item);
		TextView text = (TextView) view
				.findViewById(R.id.nav_bar_action_visiable_item_text);
		
		if (item.isEnable()) {
			view.setEnabled(true);
			view.setOnClickListener(itemClickListener);
		} else {
			view.setEnabled(false);
			view.setOnClickListener(null);
		}
		// Display style sets the first visibility: DISPLAY_ALL shows both views, DISPLAY_ICON
		// hides the text, DISPLAY_TITLE hides the image. Any other value keeps the inflated
		// defaults.
		if (item.getDisplayStyle() == NavBarMenuItem.DISPLAY_ALL) {
			button.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
		} else if (item.getDisplayStyle() == NavBarMenuItem.DISPLAY_ICON) {
			button.setVisibility(View.VISIBLE);
			text.setVisibility(View.GONE);
		} else if (item.getDisplayStyle() == NavBarMenuItem.DISPLAY_TITLE) {
			button.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
		}

		// The image is then forced GONE when there is no icon resource or the style is title-only,
		// overriding the step above.
		if (item.getIcon() != 0
				&& item.getDisplayStyle() != NavBarMenuItem.DISPLAY_TITLE) {
			Bitmap bitmap = null;
			if (item.isEnable()) {
				bitmap = BitmapRGBHandler.handleRGB(getContext(),
						item.getIcon(), 0xffffff, themeColor,
						getResources().getColor(
								R.color.theme_title_transparent_color));
			} else {
				int grey = button.getContext().getResources()
						.getColor(R.color.grey_light);
				bitmap = BitmapRGBHandler
						.handleRGB(getContext(), item.getIcon(), 0xffffff,
								grey,
								getResources()
										.getColor(
												R.color.theme_title_transparent_color));
			}
			button.setImageBitmap(bitmap);
			button.setVisibility(View.VISIBLE);
		} else {
			button.setImageDrawable(null);
			button.setVisibility(View.GONE);
		}
		// The button carries the item for refreshIcon; the row view carries it for click and
		// long-click handling.
		button.setTag(item);

		// Enabled items get themeColor text, disabled ones grey_light; with no title or an
		// icon-only style the text is cleared.
		if (item.getTitle() != 0
				&& item.getDisplayStyle() != NavBarMenuItem.DISPLAY_ICON) {
			if (item.isEnable()) {
				text.setTextColor(themeColor);
			} else {
				int grey = button.getContext().getResources()
						.getColor(R.color.grey_light);
				text.setTextColor(grey);
			}
			text.setText(getContext().getResources().getString(item.getTitle()));
		} else {
			text.setText(null);
		}

		view.setTag(item);
		view.setOnLongClickListener(longClickListener);

		// The "more" view anchors the overflow popup; the anchor is reset on every rebuild because
		// earlier views were removed from the row.
		if (item.getItemId() == R.id.action_bar_more_id) {
			initPopupMenu(view);
			if (popupMenuHelper != null) {
				popupMenuHelper.setAnchorView(view);
			}
		}

		((LinearLayout) rootView
				.findViewById(R.id.layout_nav_bar_action)).addView(
				view, iconSize, iconSize);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	/**
	 * Registered on the menu and its items; any notifying setter clears the action row and
	 * rebuilds it from the current menu state.
	 */
	private NavBarMenuItemStatusChangedListener menuItemStatusListener = new NavBarMenuItemStatusChangedListener() {

		@Override
		public void onMenuItemStatusChanged() {
			((LinearLayout) rootView
					.findViewById(R.id.layout_nav_bar_action))
					.removeAllViews();
			refreshActionItems();
		}
	};

	/**
	 * Requires a non-null menu. Visible bar items are added in list order, then one "more" item if
	 * any item is kept out of the bar. hasNonActionItems counts hidden items too, while
	 * showPopupMenu opens only when a visible non-bar item exists.
	 */
	private void refreshActionItems() {
		boolean hasNonActionItem = hasNonActionItems();
		List<NavBarMenuItem> actionList = menu.getNavBarMenuItemList();
		for (NavBarMenuItem item : actionList) {
			if (item.isShowAsNavBar() && item.isVisible()) {
				addActionItemView(item,  themeColor);
			}
		}
		if (hasNonActionItem) {
			// The "more" item uses display style 0 (icon only) and title 0, so its long press
			// shows nothing. It is enabled and visible and reports to the same status listener.
			NavBarMenuItem bar = new NavBarMenuItem(
					R.id.action_bar_more_id, R.drawable.icon_navbar_more_menu,
					0, 0, true, true, 0, menuItemStatusListener);
			addActionItemView(bar,  themeColor);
		}
	}

	private boolean hasNonActionItems() {
		List<NavBarMenuItem> menuList = menu.getNavBarMenuItemList();
		for (NavBarMenuItem item : menuList) {
			if (!item.isShowAsNavBar()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Relays the popup closing to the dismiss listener, passing this bar.
	 */
	@Override
	public void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing) {
		if (dismissListener != null) {
			dismissListener.onDismiss(this);
		}
	}

	/**
	 * Items chosen in the overflow popup reach menuListener just as bar items do.
	 */
	@Override
	public void onClickMenuItem(NavBarMenu menu, NavBarMenuItem menuItem) {
		if (menuListener != null) {
			menuListener.onOptionsItemSelected(menuItem);
		}
	}

	public void dismiss() {
		if (popupMenuHelper != null) {
			popupMenuHelper.dismiss();
		}
	}

	/**
	 * False when the popup has never been created.
	 */
	public boolean isShowing() {
		if (popupMenuHelper == null) {
			return false;
		}
		return popupMenuHelper.isShowing();
	}

	/**
	 * The anchor given here is used only on first creation; later anchors come from setAnchorView.
	 */
	public void initPopupMenu(View anchorView) {
		if (popupMenuHelper == null) {
			popupMenuHelper = new MenuPopupHelper(
					getContext(), anchorView);
			popupMenuHelper.setCallback(this);
		}
	}

	/**
	 * Opens only when visible non-bar items exist. The menu is bound and the view updated,
	 * onPrepareOptionsMenu lets the listener adjust items, and then the popup is shown.
	 */
	public void showPopupMenu() {
		if (popupMenuHelper != null && menu != null
				&& menu.getNonActionItems().size() > 0) {
			popupMenuHelper.setNavBarMenu(menu);
			popupMenuHelper.updateMenuView(true);
			if (menuListener != null) {
				menuListener.onPrepareOptionsMenu(menu);
			}
			popupMenuHelper.show();
		}
	}

	public View getNavBarTitleAreaView() {
		return titleAreaView;
	}

}
