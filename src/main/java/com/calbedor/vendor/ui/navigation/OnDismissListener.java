/*
 * Declares a listener that NavBarLayout.onCloseMenu calls with the bar whose overflow popup
 * closed.
 */
package com.calbedor.vendor.ui.navigation;

public interface OnDismissListener {

	public void onDismiss(NavBarLayout navBarLayout);
}
