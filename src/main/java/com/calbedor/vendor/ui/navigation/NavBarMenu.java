/*
 * Holds the ordered NavBarMenuItem list for one bar, together with a status listener shared with
 * every item. setStatusListener pushes the listener onto existing items, and addItem hands it to
 * new ones, so item changes reach the bar. getVisibleItems and getNonActionItems split the visible
 * items by their showAsNavBar flag.
 */
package com.calbedor.vendor.ui.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavBarMenu {

	/**
	 * Returned as is by getNavBarMenuItemList, so callers see and can change the live list.
	 */
	private List<NavBarMenuItem> menuItems = new ArrayList<NavBarMenuItem>();

	private NavBarMenuItemStatusChangedListener statusListener = null;

	/**
	 * Also assigned to items already added; later items receive it through addItem.
	 */
	public void setStatusListener(NavBarMenuItemStatusChangedListener listener) {
		statusListener = listener;
		for (int i = 0; i < menuItems.size(); i++) {
			NavBarMenuItem item = menuItems.get(i);
			item.statusListener = listener;
		}
	}

	/**
	 * Shorthand that uses display style 0, DISPLAY_ICON.
	 */
	public NavBarMenuItem addItem(int itemId, int scrImage, int title,
			boolean showAsNavBarMenu) {
		return addItem(itemId, scrImage, title, showAsNavBarMenu, 0);
	}

	/**
	 * New items start enabled and visible (visible code 0); duplicate ids are not checked.
	 */
	public NavBarMenuItem addItem(int itemId, int scrImage, int title,
			boolean showAsNavBarMenu, int displayStyle) {
		NavBarMenuItem item = new NavBarMenuItem(itemId, scrImage, title,
				displayStyle, showAsNavBarMenu, true, 0, statusListener);
		menuItems.add(item);
		return item;
	}

	public List<NavBarMenuItem> getNavBarMenuItemList() {
		return menuItems;
	}

	public NavBarMenuItem getMenuItem(int itemId) {
		NavBarMenuItem item = null;
		for (NavBarMenuItem menuItem : menuItems) {
			if (menuItem.getItemId() == itemId) {
				item = menuItem;
				break;
			}
		}
		return item;
	}

	/**
	 * Visible items kept out of the bar, in list order; these fill the overflow popup.
	 */
	public List<NavBarMenuItem> getNonActionItems() {
		List<NavBarMenuItem> menuList = new ArrayList<NavBarMenuItem>();

		for (int i = 0; i < menuItems.size(); i++) {
			NavBarMenuItem item = menuItems.get(i);
			if ((item.isVisible() == true) && (!item.isShowAsNavBar())) {
				menuList.add(item);
			}
		}
		return menuList;
	}

	/**
	 * Visible items shown in the bar, in list order.
	 */
	public List<NavBarMenuItem> getVisibleItems() {
		List<NavBarMenuItem> menuList = new ArrayList<NavBarMenuItem>();

		for (int i = 0; i < menuItems.size(); i++) {
			NavBarMenuItem item = menuItems.get(i);
			if ((item.isVisible() == true) && (item.isShowAsNavBar())) {
				menuList.add(item);
			}
		}
		return menuList;
	}

	public int size() {
		return menuItems.size();
	}
}
