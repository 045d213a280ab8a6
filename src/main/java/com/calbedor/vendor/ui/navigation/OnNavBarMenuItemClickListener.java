/*
 * Declares a single-method callback that receives a NavBarMenuItem and returns a boolean.
 */
package com.calbedor.vendor.ui.navigation;

public abstract interface OnNavBarMenuItemClickListener {
	public abstract boolean onMenuItemClick(NavBarMenuItem actionNavBarMenuItem);
}
