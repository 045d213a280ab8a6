package com.calbedor.vendor.ui.navigation;

/**
 * 导航菜单的监听接口
 */
public interface onNavBarMenuListener extends MenuItemListener {
    /**
     * 第一次调用该方法的时候
     * 
     * @return 返回创建好的NavBarMenu
     */
    public NavBarMenu onCreateOptionsMenu();

    /**
     * 调用完onCreateOptionsMenu后，准备弹出框的时候，调用的方法
     * 
     * @param menu
     *            :刚创建好的菜单menu
     */
    public void onPrepareOptionsMenu(NavBarMenu menu);

}
