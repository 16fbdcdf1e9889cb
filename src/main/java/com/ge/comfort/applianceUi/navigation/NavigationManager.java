/*
 * Keeps one shared registry of the appliances shown in navigation and turns any one of them into a
 * list of menu rows. addAppliance maps a type code to a main activity and that activity's menu
 * list. buildMenuItems reads the appliance's presence and keeps only the menus whose availability
 * flag matches it. NavigationMenu titles resolve through a label table keyed by small integer
 * codes. The label strings live in static fields read from app resources, and each new
 * NavigationManager copies them into its table, so refreshLabels reloads the strings and then
 * replaces the shared instance with a new, empty one.
 */
package com.ge.comfort.applianceUi.navigation;

import com.ge.comfort.R;
import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner.PortableAirConditionerMainActivity;
import com.ge.comfort.applianceUi.airConditioner.splitairconditioner.SplitAirConditionerMainActivity;
import com.ge.comfort.applianceUi.wac2019.Wac2019MainActivity;
import com.ge.comfort.applianceUi.waterfilter.WaterFilterMainActivity;
import com.ge.comfort.applianceUi.waterheater.WaterHeaterMainActivity;
import com.ge.comfort.applianceUi.watersoftener.WaterSoftenerMainActivity;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Navigation manager
 */
public class NavigationManager {

    /**
     * Static initializers run in textual order, so these ten strings are read before the instance
     * field below is built. They therefore need the application instance to be ready when this
     * class loads.
     */
    public static String cancelLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_main);
    public static String okLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_ac_notifications);
    public static String backLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_notifications);
    public static String settingsLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_history);
    public static String nameLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_settings);
    public static String deleteLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_filter);
    public static String editLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_online_resources);
    public static String addLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_product_info);
    public static String unknownLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_flow_alert);
    public static String helpLabel = ComfortApplication.getInstance().getString(R.string.navigation_menu_troubleshooting);

    // Single instance
    private static NavigationManager instance = new NavigationManager();

    // Appliances shown in the navigation
    private List appliances = Collections.emptyList();

    // Strings to store by their label code
    private SparseArray labels;

    /**
     * One menu entry of an appliance. available picks the presence state in which the entry is
     * listed: buildMenuItems shows it only when the flag equals whether the appliance's presence
     * is "available".
     */
    public static class NavigationMenu {
        public boolean available;
        private int titleResId;
        private Fragment fragment;

        /**
         * Constructor
         */
        public NavigationMenu(int titleResId, boolean available) {
            this.titleResId = titleResId;
            this.fragment = null;
            this.available = available;
        }

        public int getTitleResId() {
            return titleResId;
        }

        /**
         * Uses titleResId as a label code into the shared instance's table, not as an Android
         * resource ID; a code outside 0 to 9 gives an empty string.
         */
        public String getTitle() {
            return getInstance().getLabel(titleResId);
        }
    }



    /**
     * Pairs an appliance id and display name with the activity class to open and a raw list of
     * menus; getMenu casts each element, so every element must be a NavigationMenu.
     */
    public static class NavigationAppliance {
        private Class activityClass;
        private String id;
        private String name;
        private List menus;

        public Class getActivityClass() {return activityClass;}
        public String getId() {
            return id;
        }
        public NavigationMenu getMenu(int index) {
            return (NavigationMenu)menus.get(index);
        }
        public int getMenuCount() {
            return menus.size();
        }
        public String getName() {
            return name;
        }
        /**
         * The name is the only field that changes after construction; updateApplianceName relies
         * on this setter.
         */
        public void setName(String _name) { name = _name; }

        /**
         * Constructor
         */
        public NavigationAppliance(String id, String name, Class activityClass, List menus) {
            Collections.emptyList();
            this.id = id;
            this.menus = menus;
            this.name = name;
            this.activityClass = activityClass;
        }
    }

    public static NavigationManager getInstance() {
        return instance;
    }

    /**
     * Get a label from the sparse array
     */
    private String getLabel(int labelCode) {
        // SparseArray.get returns null for a missing key, and that null becomes an empty string so
        // titles are never null.
        String label = (String)labels.get(labelCode);
        return (label == null) ? "" : label;
    }

    /**
     * Add an appliance to the current list
     * @param type
     * @param id
     */
    public void addAppliance(String type, String id, String name) {
        // Determine which appliance this is
        NavigationAppliance navAppliance;
        // Six two-character codes are recognized, each taking its menus from the matching
        // activity's static factory. Any other code, including a different letter case such as
        // "0E", is silently ignored. Ids are not checked, so adding the same id twice gives two
        // entries.
        switch (type) {
            case "16": // Portable Air Conditioner
                navAppliance = new NavigationAppliance(id, name, PortableAirConditionerMainActivity.class, PortableAirConditionerMainActivity.createNavigationMenus());
                appliances.add(navAppliance);
                break;

            case "0e": // Split Air Conditioner
                navAppliance = new NavigationAppliance(id, name, SplitAirConditionerMainActivity.class, SplitAirConditionerMainActivity.createNavigationMenus());
                appliances.add(navAppliance);
                break;

            case "0a": // Wac 2019
                navAppliance = new NavigationAppliance(id, name, Wac2019MainActivity.class, Wac2019MainActivity.createNavigationMenus());
                appliances.add(navAppliance);
                break;

            case "10": // Water filter
                navAppliance = new NavigationAppliance(id, name, WaterFilterMainActivity.class, WaterFilterMainActivity.navigationMenus());
                appliances.add(navAppliance);
                break;

            case "15": // Water softener
                navAppliance = new NavigationAppliance(id, name, WaterSoftenerMainActivity.class, WaterSoftenerMainActivity.getNavigationMenus());
                appliances.add(navAppliance);
                break;

            case "00": // Water heater
                navAppliance = new NavigationAppliance(id, name, WaterHeaterMainActivity.class, WaterHeaterMainActivity.buildNavigationMenus());
                appliances.add(navAppliance);
                break;

            default:
                break;
        }
    }

    /**
     * Clear the appliance list
     */
    public void clear() {
        // Empties the list in place; the label table is left as it is.
        appliances.clear();
    }

    /**
     * Build the navigation items for the appliance at the given index
     */
    public List buildMenuItems(int index) {
        // An empty registry yields an empty list whatever the index. Otherwise the index is not
        // range-checked, and an out-of-range value makes the get below throw.
        List items = new ArrayList();
        if (!appliances.isEmpty()) {
            NavigationAppliance appliance = (NavigationAppliance)appliances.get(index);
            // Presence must be exactly the string "available"; any other value counts as not
            // available.
            boolean available = ApplianceMangerKt.Companion.getInstance().getPresence(appliance.getId()).equals("available");

            // Header row carrying the appliance itself, with no menu and -1 as its title code.
            items.add(new NavigationItemInfo(appliance, null, true, true, -1));
            for (int i = 0; i < appliance.getMenuCount(); i++) {
                NavigationMenu menu = appliance.getMenu(i);
                // Keeps a menu only when its flag matches presence. With menus A (true) and B
                // (false), an available appliance gives header plus A, and any other presence
                // gives header plus B.
                if (menu.available == available) {
                    items.add(new NavigationItemInfo(null, menu, false, false, menu.getTitleResId()));
                }
            }

            // Default the first menu to being selected
            if (items.size() > 1)
                ((NavigationItemInfo)items.get(1)).selected = true;
        }
        // The result is either empty or the header at index 0 followed by the matching menus.
        // Index 1 is marked selected only when at least one menu matched.
        return items;
    }

    public NavigationAppliance getAppliance(int index) {
        // Unlike buildMenuItems, returns null for any index outside the list instead of throwing.
        return (index >= 0 && index < appliances.size()) ? (NavigationAppliance)appliances.get(index) : null;
    }

    public int getApplianceCount() {
        return appliances.size();
    }

    /**
     * Refresh labels
     */
    public void refreshLabels(Context context) {
        // Re-reads each string from the given context. The new values reach the label table only
        // because the instance is rebuilt below.
        NavigationManager.cancelLabel = context.getString(R.string.navigation_menu_main);
        NavigationManager.okLabel = context.getString(R.string.navigation_menu_ac_notifications);
        NavigationManager.backLabel = context.getString(R.string.navigation_menu_notifications);
        NavigationManager.settingsLabel = context.getString(R.string.navigation_menu_history);
        NavigationManager.nameLabel = context.getString(R.string.navigation_menu_settings);
        NavigationManager.deleteLabel = context.getString(R.string.navigation_menu_filter);
        NavigationManager.editLabel = context.getString(R.string.navigation_menu_online_resources);
        NavigationManager.addLabel = context.getString(R.string.navigation_menu_product_info);
        NavigationManager.helpLabel = context.getString(R.string.navigation_menu_troubleshooting);
        NavigationManager.unknownLabel = context.getString(R.string.navigation_menu_flow_alert);

        // The new instance copies the refreshed strings but starts with an empty appliance list,
        // so appliances have to be added again.
        instance = new NavigationManager();
    }

    /**
     * Update the appliance name
     */
    public void updateApplianceName(String applianceId, String name) {
        // Renames only the first entry whose id matches; if nothing matches, the list is
        // unchanged.
        for (NavigationAppliance appliance : (List<NavigationAppliance>)appliances) {
            if (appliance.getId().equals(applianceId)) {
                appliance.setName(name);
                break;
            }
        }
    }

    /**
     * Constructor
     */
    private NavigationManager() {
        // A mutable list, since addAppliance and clear modify it in place.
        appliances = new ArrayList();

        labels = new SparseArray();
        // Codes 0 to 9 follow the declaration order of the static fields; NavigationMenu
        // titleResId values are looked up by these codes.
        labels.append(0, cancelLabel);
        labels.append(1, okLabel);
        labels.append(2, backLabel);
        labels.append(3, settingsLabel);
        labels.append(4, nameLabel);
        labels.append(5, deleteLabel);
        labels.append(6, editLabel);
        labels.append(7, addLabel);
        labels.append(8, unknownLabel);
        labels.append(9, helpLabel);
    }
}
