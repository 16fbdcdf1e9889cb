package com.ge.comfort.applianceUi.navigation;

/**
 * One row of the drawer: an appliance header (appliance set, menuId -1) or a menu entry of the
 * appliance above it (menu set, menuId its label code).
 */
public class NavigationItemInfo {
    public NavigationManager.NavigationAppliance appliance;
    public NavigationManager.NavigationMenu menu;
    public boolean selected;
    public boolean header;
    public int menuId;

    public NavigationItemInfo(NavigationManager.NavigationAppliance appliance, NavigationManager.NavigationMenu menu,
                              boolean selected, boolean header, int menuId) {
        this.appliance = appliance;
        this.menu = menu;
        this.selected = selected;
        this.header = header;
        this.menuId = menuId;
    }
}
