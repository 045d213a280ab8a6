package com.calbedor.vendor.ui.navigation;

/**
 * Shows a NavBarMenu and reports back through its Callback.
 */
public interface MenuPresenter {

	public void setCallback(Callback callback);

	/**
	 * Rebinds the shown items to the menu's current state.
	 */
	public void updateMenuView(boolean cleared);

	public interface Callback {
		public void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing);

		public void onClickMenuItem(NavBarMenu menu, NavBarMenuItem menuItem);
	}
}
