/*
 * A navigation menu row that binds one NavBarMenuItem to a title TextView and an icon ImageView
 * inflated only when first needed. The title view is looked up in onFinishInflate, so initialize
 * must run after inflation; it then copies visibility, title, icon and enabled state from the
 * item. The icon sits at index 0, ahead of the title. Checkable, checked and shortcut calls do
 * nothing.
 */
package com.calbedor.vendor.ui.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;

/**
 * 导航菜单选项
 */
public class ListMenuItemView extends LinearLayout implements NavBarMenuView.ItemView {

	private NavBarMenuItem menuItem;
	private LayoutInflater mInflater;
	private boolean showIcon;

	private ImageView iconView;

	private TextView titleView;

	public ListMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public ListMenuItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundDrawable(null);

		titleView = (TextView) findViewById(R.id.title);
	}

	@Override
	public void initialize(NavBarMenuItem itemData) {
		menuItem = itemData;

		setVisibility(itemData.isVisible() ? VISIBLE : GONE);

		// The item title is a string resource ID, so setTitle gets non-null text here and the
		// title stays visible.
		setTitle(getResources().getString(itemData.getTitle()));
		// setIcon reads menuItem, so it must follow the assignment above.
		setIcon(itemData.getIcon());
		setEnabled(itemData.isEnable());

	}

	@Override
	public NavBarMenuItem getItemData() {
		return menuItem;
	}

	@Override
	public void setIcon(int iconResId) {
		boolean show = true;
		// showIcon is never set and stays false, so an item whose own icon is 0 shows no icon even
		// if a nonzero iconResId is passed.
		if (menuItem.getIcon() == 0 && !showIcon) {
			show = false;
		}

		// With no icon view yet, a 0 resource creates nothing; an existing view is hidden instead.
		if (show && (iconView != null || iconResId != 0)) {
			if (iconView == null) {
				addIconView();
			}

			if (iconResId != 0) {
				iconView.setImageResource(iconResId);
				if (iconView.getVisibility() != VISIBLE) {
					iconView.setVisibility(VISIBLE);
				}
			} else {
				iconView.setVisibility(GONE);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (iconView != null) {
			// Make sure the icon is square
			ViewGroup.LayoutParams lp = getLayoutParams();
			LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
			// Only a fixed positive row height applies: a 48px row with icon width 0 gives the
			// icon width 48, making it square.
			if (lp.height > 0 && iconLp.width <= 0) {
				iconLp.width = lp.height;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void addIconView() {
		// Inflating with attachToRoot false gives the icon LinearLayout params for onMeasure,
		// before addView places it first.
		iconView = (ImageView) getInflater().inflate(R.layout.list_menu_item_icon, this, false);
		addView(iconView, 0);
	}

	@Override
	public void setTitle(CharSequence title) {
		if (title != null) {
			titleView.setText(title);
			if (titleView.getVisibility() != VISIBLE) {
				titleView.setVisibility(VISIBLE);
			}
		} else {
			if (titleView.getVisibility() != GONE)
				titleView.setVisibility(GONE);
		}
	}

	@Override
	public void setCheckable(boolean checkable) {
	}

	@Override
	public void setChecked(boolean checked) {
	}

	@Override
	public void setShortcut(boolean showShortcut, char shortcutKey) {

	}

	@Override
	public boolean showsIcon() {
		return showIcon;
	}

	@Override
	public boolean prefersCondensedTitle() {
		return false;
	}

	private LayoutInflater getInflater() {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(getContext());
		}
		return mInflater;
	}

}
