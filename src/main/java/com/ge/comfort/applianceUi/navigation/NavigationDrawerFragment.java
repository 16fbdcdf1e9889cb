/*
 * Fills the navigation drawer with appliance headers and the selected appliance's menu rows, and
 * turns clicks in it into screen changes. The list has two states, held in expanded. Collapsed
 * shows one header at row 0 followed by its menus; expanded shows one header per appliance in
 * NavigationManager order. Clicking a header expands the list, and clicking an appliance while
 * expanded collapses to it; a different appliance also gets launchRunnable posted after
 * launchDelay. Clicking a menu row stores its menuId in pendingPosition and closes the drawer, and
 * the close callback passes that id to ApplianceMainActivity.
 */
package com.ge.comfort.applianceUi.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.ThemeWrapper;
import com.ge.comfort.applianceUi.dashboard.DashboardCardInfo;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends AnalyticsFragmentV4 implements DrawerMenuAdapter.ClickListener {

    private RecyclerView recyclerView;
    private DrawerMenuAdapter menuAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onRosterUpdated(final ArrayList appliances) {
        }

        @Override
        public void onReceivedData(LegacyDataResponse dataResponse) {
        }
    };

    /**
     * Rebuilds NavigationManager from every appliance the appliance manager holds, then finds the
     * one whose id equals the activity's "SelectedJid" extra. Its index becomes selectedPosition,
     * or 0 when nothing matches or the extra is absent. The rows for that index come from
     * NavigationManager.
     */
    public List buildMenuItems() {
        String selectedApplianceJid;
        NavigationManager navigationManager = NavigationManager.getInstance();
        ApplianceMangerKt applianceManager = ApplianceMangerKt.Companion.getInstance();

        // Double check the SelectedJid!
        selectedApplianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        applianceManager.getSize();

        selectedPosition = 0;

        // Cleared first so that repeated calls do not add each appliance twice.
        navigationManager.clear();
        for ( Appliance a : ApplianceMangerKt.Companion.getInstance().getApplianceValues()) {
            navigationManager.addAppliance(applianceManager.getType(a.getProductId()), a.getProductId(), applianceManager.getNickName(a.getProductId()));
        }

        for (int i = 0; i < navigationManager.getApplianceCount(); ++i) {
            NavigationManager.NavigationAppliance navigationAppliance = navigationManager.getAppliance(i);
            if (navigationAppliance.getId().equals(selectedApplianceJid)) {
                selectedPosition = i;
                break;
            }
        }

        return navigationManager.buildMenuItems(selectedPosition);
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /**
     * Must run before the drawer is used; the stored drawerLayout is what a menu click closes.
     */
    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);

                // Without this reset, closing the drawer again without a click would send the last
                // menu id a second time.
                pendingPosition = -1;
                getActivity().invalidateOptionsMenu();
            }


            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);

                // The stored menu choice runs only once the drawer has finished closing; the host
                // activity must be an ApplianceMainActivity or the cast fails.
                if (pendingPosition != -1) {
                    ((ApplianceMainActivity) getActivity()).onNavigationMenuSelected(pendingPosition);
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Below 60% open, the toolbar fades as 1 - offset, so 0.3 gives alpha 0.7. Past
                // that point it keeps the last alpha set, which is above 0.4.
                float threshold = .6f;
                if (slideOffset < threshold) {
                    toolbar.setAlpha(1 - slideOffset);
                }
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // Posted to the view's UI-thread queue so it runs after the current setup. The custom icon
        // is set after syncState, which sets the toggle's own indicator on the toolbar.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
                toolbar.setNavigationIcon(R.drawable.g_menu_icon);
            }
        });
        // The toggle calls this listener when its drawer indicator is disabled; it pops the
        // fragment back stack.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Row 0 holds a header in both states, so only that row is redrawn.
     */
    public void refreshHeader() {
        menuAdapter.notifyItemChanged(0);
    }

    /**
     * Rebuilds the rows. When a menu row past the first was last picked and still exists, the
     * highlight moves from row 1 to that row so it survives the rebuild.
     */
    public void updateMenuSelection() {
        List list = buildMenuItems();

        if (selectedIndex > 1) {
            boolean addButtonPresent = (list != null);
            boolean titlePresent = list.size() > selectedIndex;

            if (addButtonPresent & titlePresent) {
                // Clear the default selection
                ((NavigationItemInfo) list.get(1)).selected = false;

                // Highlight the selected item
                ((NavigationItemInfo) list.get(selectedIndex)).selected = true;
            }
        }
        menuAdapter.setItems(list);
    }

    /**
     * True while the drawer lists every appliance; flipped by clicks in onItemClick.
     */
    private boolean expanded = false;
    /**
     * Index of the shown appliance in NavigationManager; shared by buildMenuItems and onItemClick.
     */
    private int selectedPosition = 0;

    @Override
    public void onItemClick(View view, int position) {
        // -1 is RecyclerView.NO_POSITION, sent when the clicked row has no current position.
        if (position == -1) return;

        NavigationItemInfo itemInfo = menuAdapter.getItem(position);
        NavigationManager navigationManager = NavigationManager.getInstance();


        if (expanded) {
            // In the expanded list, row j is appliance j in NavigationManager, so the row position
            // is also the appliance index.
            selectedPosition = position;

            // Remove all but selected appliance
            int itemCount = menuAdapter.getItemCount();


            // Read before rows are removed; a selected row here is the appliance already on
            // screen.
            boolean alreadySelected = menuAdapter.getItem(position).selected;

            int appliance = 0;
            // Removes every row except the clicked one: rows before it are removed at index 0, and
            // rows after it at index 1. With rows A, B, C and B clicked, remove(0) leaves B, C; B
            // is kept; remove(1) leaves only B.
            for (int i = 0; i < itemCount; ++i) {

                // Keep the item we clicked
                if (i == position) {
                    appliance = 1;
                } else {
                    // remove the rest
                    menuAdapter.removeItem(appliance);
                }
            }

            // Highlight the remaining header
            menuAdapter.getItem(0).selected = Boolean.TRUE;
            // The kept appliance becomes the collapsed header, marked selected so that it shows
            // its icon.
            menuAdapter.notifyItemChanged(0);

            NavigationManager.NavigationAppliance navigationAppliance = navigationManager.getAppliance(selectedPosition);
            if (navigationAppliance != null) {

                ApplianceMangerKt applianceManager = ApplianceMangerKt.Companion.getInstance();
                String applianceJid = navigationAppliance.getId();
                // Presence is compared with the literal "available", and the result picks which
                // menu set is listed.
                boolean available = applianceManager.getPresence(applianceJid).equals("available");

                for (int i = 0; i < navigationAppliance.getMenuCount(); ++i) {
                    NavigationManager.NavigationMenu menu = navigationAppliance.getMenu(i);

                    // Only menus whose available flag matches the appliance's current
                    // "available" presence are listed.
                    if (menu.available == available) {
                        NavigationItemInfo addNavigationItemInfo = new NavigationItemInfo(null, menu, Boolean.FALSE, false, menu.getTitleResId());
                        menuAdapter.addItem(addNavigationItemInfo);
                    }
                }

                menuAdapter.headerSelected = false;
                expanded = false;

                // Only a different appliance starts a launch, after launchDelay ms; picking the
                // one already shown just collapses the list. For a new appliance, selectedIndex
                // goes back to the first menu row.
                if (!alreadySelected) {
                    selectedIndex = 1;
                    selectedAppliance = navigationAppliance;
                    handler.postDelayed(launchRunnable, launchDelay);
                }


                // Highlights the remembered menu row; for an unchanged appliance, that is the one
                // picked before expanding. getItem returns null if the new list is shorter.
                if (menuAdapter.getItem(selectedIndex) != null) {
                    menuAdapter.getItem(selectedIndex).selected = Boolean.TRUE;
                    menuAdapter.notifyItemChanged(selectedIndex);
                }
            }


        } else if (itemInfo.header) {
            int itemCount = menuAdapter.getItemCount();

            // Leaves only the header at row 0 by removing row 1, itemCount - 1 times.
            for (int i = 0; i < itemCount - 1; i++) {
                menuAdapter.removeItem(1);
            }

            NavigationManager.NavigationAppliance selectedNavigationAppliance = menuAdapter.getItem(0).appliance;

            // Rebuilds the appliance list around the existing header: each other appliance is
            // inserted at its own index, pushing the header down until its own index is reached.
            // With appliances A, B, C and header B: A is inserted at 0, giving A, B; row 1 is B
            // and is marked selected; C is inserted at 2.
            for (int i = 0, j = 0; i < navigationManager.getApplianceCount(); i++, ++j) {
                NavigationManager.NavigationAppliance navigationAppliance = NavigationManager.getInstance().getAppliance(i);

                // Identity comparison, so the header must hold the same NavigationAppliance object
                // that NavigationManager returns.
                if (selectedNavigationAppliance == navigationAppliance) {
                    menuAdapter.getItem(j).selected = Boolean.TRUE;
                    menuAdapter.notifyItemChanged(j);
                } else {
                    NavigationItemInfo addNavigationItemInfo = new NavigationItemInfo(navigationAppliance, null, Boolean.FALSE, Boolean.TRUE, -1);
                    menuAdapter.insertItem(j, addNavigationItemInfo);
                }
            }

            // Headers now show the back caret, and the next click on any row is handled as an
            // appliance pick.
            menuAdapter.headerSelected = true;
            expanded = true;

        } else {
            // Stores the menu's id, not its row; onDrawerClosed acts on it.
            pendingPosition = menuAdapter.getItem(position).menuId;

            int itemCount = menuAdapter.getItemCount();

            // Row 0 is the header and is left as it is; every menu row is cleared before the
            // clicked one is marked.
            for (int i = 1; i < itemCount; ++i) {
                menuAdapter.getItem(i).selected = Boolean.FALSE;
                menuAdapter.notifyItemChanged(i);
            }
            menuAdapter.getItem(position).selected = Boolean.TRUE;
            menuAdapter.notifyItemChanged(position);
            // Remembered so that updateMenuSelection and a later collapse to the same appliance
            // restore the highlight.
            selectedIndex = position;

            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops a launch still waiting on the handler, so it does not run after the fragment is
        // gone.
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_button, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = view.findViewById(R.id.menu_list);
        // buildMenuItems reads the host activity's intent, so the activity must already be
        // attached here.
        menuAdapter = new DrawerMenuAdapter(getActivity(), buildMenuItems());

        menuAdapter.setClickListener(this);

        menuAdapter.headerSelected = false;

        recyclerView.setAdapter(menuAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onPause() {
        // The listener is registered only between onResume and onPause.
        LegacyManager.getInstance().removeListener(legacyListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LegacyManager.getInstance().addListener(legacyListener);
    }


    /**
     * Milliseconds between picking a new appliance and launching its activity.
     */
    private static int launchDelay = 700;
    private int selectedIndex = 1;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the fragment.
     */
    private Handler handler = new Handler();
    private NavigationManager.NavigationAppliance selectedAppliance;
    /**
     * Opens the chosen appliance's activity, passing its id, presence, theme and card colour as
     * extras. "SelectedJid" is the same key that buildMenuItems reads from its activity's intent.
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the target in
     * the task.
     */
    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            ApplianceMangerKt applianceManager = ApplianceMangerKt.Companion.getInstance();
            Intent intent = new Intent(getActivity(), selectedAppliance.getActivityClass());

            String selectedJid = selectedAppliance.getId();
            String selectedProductCode = applianceManager.getType(selectedJid);

            intent.putExtra("SelectedJid", selectedJid);
            intent.putExtra("SelectedPresence", applianceManager.getPresence(selectedJid));
            intent.putExtra("SelectedTheme", ThemeWrapper.getThemeResourceId(getActivity(), selectedProductCode));
            // A card info is built here only to read its colour resource.
            intent.putExtra("SelectedColor", DashboardCardInfo.createCardInfo(selectedProductCode, selectedJid, "", "").colorResId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }
    };

    /**
     * Menu id waiting for the drawer to close, or -1 when there is none.
     */
    private int pendingPosition = -1;
}
