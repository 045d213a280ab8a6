package com.calbedor.vendor.ui.navigation;

/**
 * A view that shows NavBarMenu items; ItemView is one row of it.
 */
public interface NavBarMenuView {

	public interface ItemView {
		public void initialize(NavBarMenuItem itemData);

		public NavBarMenuItem getItemData();

		public void setTitle(CharSequence title);

		public void setIcon(int iconResId);

		public void setCheckable(boolean checkable);

		public void setChecked(boolean checked);

		public void setShortcut(boolean showShortcut, char shortcutKey);

		public boolean showsIcon();

		public boolean prefersCondensedTitle();
	}
}
