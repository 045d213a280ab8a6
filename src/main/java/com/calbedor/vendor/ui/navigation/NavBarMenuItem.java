/*
 * Describes one menu entry by its id, icon and title resource ids (0 meaning none), and by its
 * display style, bar placement, enabled, visible and checked flags. The setters for title, icon,
 * placement, enabled, visible and checked call the status listener, which in NavBarLayout rebuilds
 * the action row. setDisplayStyle and setItemId do not notify, so their changes appear only at the
 * next rebuild.
 */
package com.calbedor.vendor.ui.navigation;

public class NavBarMenuItem {
	public static final int DISPLAY_ICON = 0;
	public static final int DISPLAY_TITLE = 1;
	public static final int DISPLAY_ALL = 2;

	private int itemId;

	private int icon;

	private int title;

	private boolean showAsNavBar;

	/**
	 * Package-private so NavBarMenu can replace it on existing items.
	 */
	NavBarMenuItemStatusChangedListener statusListener;

	private int displayStyle = DISPLAY_ALL;

	private boolean enabled = true;

	/**
	 * 0 means visible and any other value hides the item; for example, setVisible(1) makes
	 * isVisible return false.
	 */
	private int visible = 0;

	private boolean checked = false;

	/**
	 * Protected, so items are built inside this package or by subclasses, as NavBarMenu.addItem
	 * does.
	 */
	protected NavBarMenuItem(int itemId, int scrImage, int title,
			int displayStyle, boolean showAsActionBarMenu, boolean enable,
			int visiable,
			NavBarMenuItemStatusChangedListener statusListener) {
		this.itemId = itemId;
		this.icon = scrImage;
		this.title = title;
		this.displayStyle = displayStyle;
		this.showAsNavBar = showAsActionBarMenu;
		this.enabled = enable;
		this.visible = visiable;
		this.statusListener = statusListener;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public int getDisplayStyle() {
		return displayStyle;
	}

	public void setDisplayStyle(int displayStyle) {
		this.displayStyle = displayStyle;
	}

	public boolean isShowAsNavBar() {
		return this.showAsNavBar;
	}

	public void setShowAsNavBar(boolean showAsActionBarMenu) {
		this.showAsNavBar = showAsActionBarMenu;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public boolean isEnable() {
		return enabled;
	}

	public void setEnable(boolean enabled) {
		this.enabled = enabled;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public boolean isVisible() {
		return visible == 0;
	}

	public void setVisible(int visible) {
		this.visible = visible;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Stores the flag read by isChecked and notifies the listener.
	 */
	public void setCheckable(boolean checkable) {
		this.checked = checkable;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public int getItemId() {
		return itemId;
	}
	
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
}
