/*
 * Defines a no-argument callback that item setters fire on change; NavBarLayout's implementation
 * rebuilds its action row.
 */
package com.calbedor.vendor.ui.navigation;

public abstract interface NavBarMenuItemStatusChangedListener {
	public abstract void onMenuItemStatusChanged();
}
