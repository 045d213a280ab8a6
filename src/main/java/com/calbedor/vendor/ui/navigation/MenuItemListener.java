package com.calbedor.vendor.ui.navigation;

/**
 * Receives a chosen NavBarMenuItem, from the bar, the overflow popup or the title popup.
 */
public interface MenuItemListener {
	public boolean onOptionsItemSelected(NavBarMenuItem item);
}
