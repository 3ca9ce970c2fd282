/*
 * Builds a navigation menu from items loaded by MenuItemTask, puts primary items (with icons) and
 * secondary items into two layouts, and routes taps to sections. A tap goes through openMenuItem:
 * unless it re-taps the selected train tickets item, it waits for the host's animateContentOpen to
 * finish, clears the back stack, swaps in a section fragment or shows a leaving-app dialog, then
 * animates the content closed and highlights the tapped position. The animating and menuAnimated
 * flags gate both animations, and selectedPosition and menuAnimated survive recreation through the
 * saved bundle. Bus events can reset the selection to 0 or reopen an item by its title. The host
 * activity must implement NavigationController; MenuController is optional and only receives the
 * close notice.
 */
package com.fentarix.rail.android.ui.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.MenuClosedEvent;
import com.fentarix.rail.android.app.events.MenuItemEvent;
import com.fentarix.rail.android.app.events.MenuOpenedEvent;
import com.fentarix.rail.android.app.events.MenuResetEvent;
import com.fentarix.rail.android.ui.activity.MenuController;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.carpark.CarParkListFragment;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceParentFragment;
import com.fentarix.rail.android.ui.fragment.dialog.InterceptDialogFragmentResponse;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.fragment.ticketwallet.MyAccountParentFragment;
import com.fentarix.rail.android.ui.fragment.ticketwallet.TicketWalletParentFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.MenuItemTask;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SELECTED_MENU_POSITION = "state_selected_menu_position";
    private static final String STATE_MENU_ANIMATED = "state_menu_animated";
    /**
     * One shared bus instance; this fragment is only registered on it between onResume and
     * onPause.
     */
    private final Bus bus = BusProvider.getInstance().getBus();
    /**
     * Both controllers are set in onAttach only when the activity implements the interface,
     * otherwise they stay null.
     */
    private NavigationController navigationController;
    private MenuController menuController;
    /**
     * Position of the highlighted item, compared against each item view's tag; the reset event
     * returns it to 0.
     */
    private int selectedPosition = 0;
    /**
     * Kept from onCreateView so createItemView can inflate rows later, when the asynchronous item
     * load completes.
     */
    private LayoutInflater layoutInflater;
    /**
     * Filled only when MenuItemTask reports its items; openMenuItem indexes it by position, so it
     * assumes the load has finished.
     */
    private MenuItem[] menuItems;
    /**
     * Package-private so the generated injector can assign both layouts; reset sets them back to
     * null.
     */
    LinearLayout primaryMenuLayout;
    LinearLayout secondaryMenuLayout;
    /**
     * True only while the close animation runs, from closeMenu until its listener fires.
     */
    private volatile boolean animating = false;
    /**
     * True from the end of the start transition until animateContentClose completes. It is
     * restored from saved state so recreation keeps the flag.
     */
    private boolean menuAnimated = false;

    /**
     * Alias of this fragment passed to the leaving-app dialog helpers.
     */
    Fragment fragment = this;

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationController) {
            navigationController = (NavigationController) activity;
        }
        if (activity instanceof MenuController) {
            menuController = (MenuController) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state; a fresh one keeps position 0 and menuAnimated
        // false.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_MENU_POSITION);
            menuAnimated = savedInstanceState.getBoolean(STATE_MENU_ANIMATED);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        this.layoutInflater = inflater;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Items arrive asynchronously, so the layouts are filled in the callback rather than here.
        new MenuItemTask(new MenuItemTask.Listener() {
            @Override
            public void onMenuItemsReady(MenuItem[] items) {
                menuItems = items;
                populateMenus(primaryMenuLayout, secondaryMenuLayout);
            }
        }).execute();
    }


    @Override
    public void onPause() {
        // Unregistering while paused means bus events posted in that time are not delivered to
        // this fragment.
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_MENU_POSITION, selectedPosition);
        outState.putBoolean(STATE_MENU_ANIMATED, menuAnimated);
    }

    @Override
    public void onClick(View v) {
        // The tag set in populateMenus is the item's tag, used directly as the index into
        // menuItems, so tags must equal array positions.
        openMenuItem((Integer) v.getTag());
    }

    /**
     * These two handlers subscribe to open and close events but take no action.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void subscribeMenuOpened(final MenuOpenedEvent event) {

    }

    @SuppressWarnings("unused")
    @Subscribe
    public void subscribeMenuClosed(final MenuClosedEvent event) {
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void subscribeResetMenuToDashboard(MenuResetEvent event) {
        // selectMenuPosition sets selectedPosition again and then refreshes the highlight in both
        // layouts.
        selectedPosition = 0;
        selectMenuPosition(0);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void subscribeMenuItem(MenuItemEvent event) {
        // Resetting to 0 first sends the request through the full open path: if train tickets sits
        // at position 3 and is selected, the event still opens it instead of only reselecting,
        // unless that item is at position 0.
        selectedPosition = 0;

        // Find matching menu item and retap it
        int menuStringId = event.menuStringId;
        // The string array index is used as the menuItems position, so both must list items in the
        // same order; every matching title is opened, so a duplicate title opens twice.
        String[] menuTitles = getResources().getStringArray(R.array.menu);
        for (int i = 0; i < menuTitles.length; i++) {
            String menuTitle = menuTitles[i];
            if (menuTitle.equals(getString(menuStringId))) {
                openMenuItem(i);
            }
        }
    }

    // Opens the section of the menu item at the given position after clearing the back stack.
    private void openMenuItem(final int position) {
        // The loaded item's title is compared against string resources to choose the section
        // below.
        final String title = menuItems[position].title;

        // Re-tapping the selected train tickets item only updates the selection
        if (selectedPosition == position &&
                title.equals(getString(R.string.menu_train_tickets))) {
            selectMenuPosition(position);
            notifyMenuClosed();

        } else {
            // Everything below waits until the open transition's listener fires.
            runAfterMenuClosed(new Runnable() {
                @Override
                public void run() {

                    // Clear the back stack
                    clearBackStack();

                    // For the dashboard the back-stack clear is the whole change, leaving whatever
                    // the host shows underneath.
                    if (title.equals(getString(R.string.menu_your_dashboard))) {
                        // The dashboard needs no new fragment
                    } else if (title.equals(getString(R.string.menu_journey_planner))) {

                        Analytics.View.sendScreen("StationPicker");
                        Analytics.MenuEvent.send("OpenJourneyPlanner");

                        BaseFragment planner = StationFragmentHelper
                                .startFragment(StationsParentFragment.class, StationsJourneyType.FROM_TO, StationPickerClient.JOURNEY_PLANNER, null);

                        showFragment(planner, null);
                    } else if (title.equals(getString(R.string.menu_live_trains))) {

                        Analytics.View.sendScreen("DeparturesArrivals");
                        Analytics.MenuEvent.send("OpenDeparturesAndArrivals");

                        BaseFragment liveTrains =
                                StationFragmentHelper.startFragment(StationsParentFragment.class, StationsJourneyType.LIVE, StationPickerClient.DEPARTURE_AND_ARRIVALS,
                                        null);

                        // Only this branch passes a screen name to replaceFragment; the others
                        // pass null.
                        showFragment(liveTrains, "DeparturesArrivals");

                    } else if (title.equals(getString(R.string.menu_train_tickets))) {

                        Analytics.MenuEvent.send("OpenBuyNow");

                        showFragment(OtrlWebViewFragment.newInstance("https://tickets.example/in-app/search?appVersion=2.5", 3), null);

                    } else if (title.equals(getString(R.string.menu_ticket_wallet))) {
                        // Unlike the other sections, opening the ticket wallet sends no menu
                        // analytics event.
                        showFragment(TicketWalletParentFragment.create(), null);
                    } else if (title.equals(getString(R.string.menu_my_account))) {

                        Analytics.MenuEvent.send("OpenMyAccount");

                        showFragment(MyAccountParentFragment.newInstance(), null);
                    } else if (title.equals(getString(R.string.menu_car_park_tickets))) {

                        Analytics.MenuEvent.send("OpenCarParking");

                        showFragment(CarParkListFragment.newInstance(), null);

                    } else if (title.equals(getString(R.string.menu_customer_service))) {

                        Analytics.MenuEvent.send("OpenCustomerService");

                        showFragment(CustomerServiceParentFragment.newInstance(), null);
                    } else if (title.equals(getString(R.string.menu_delay_repay)))  {

                        Analytics.MenuEvent.send("OpenDelayRepay");

                        // Delay repay and door to door show dialogs instead of replacing the
                        // content, after the back stack has already been cleared.
                        openDelayRepay();
                    } else if (title.equals(getString(R.string.menu_door_to_door))) {

                        Analytics.MenuEvent.send("OpenDoorToDoorJourneyPlanner");

                        openDoorToDoorPlanner();
                    }
                    // closeMenu only starts when menuAnimated is true, which the open listener set
                    // just before running this block.
                    closeMenu();
                    // The highlight changes at once, while the close animation is still running.
                    selectMenuPosition(position);
                }
            });
        }
    }

    /**
     * Protected so a subclass can replace this dialog; the dialog callbacks only log analytics,
     * and positive and neutral log the same confirm event.
     */
    protected void openDelayRepay() {
        LeavingAppWarningDialogFragment.show(
                fragment,
                IntentUtils.createUrlIntent("https://www.operator.example/help-and-contact/journey-problems/delay-repay"),
                fragment.getResources().getString(R.string.customer_serv_deplay_repay),
                fragment.getResources().getString(R.string.dialog_leaving_app_for_delay, fragment.getResources().getString(R.string.toc_name)),
                new InterceptDialogFragmentResponse() {
                    @Override
                    public void onNegative() {
                        Analytics.MenuEvent.send("DelayRepayCancelOpen");
                    }

                    @Override
                    public void onPositive() {
                        Analytics.MenuEvent.send("DelayRepayConfirmOpen");
                    }

                    @Override
                    public void onNeutral() {
                        Analytics.MenuEvent.send("DelayRepayConfirmOpen");
                    }
                });
    }

    private void openDoorToDoorPlanner() {

        // The browser message is the default; it becomes the maps message only when the named
        // package is installed.
        int message = R.string.dialog_leaving_app_journey_planner_browser_message;
        if (isPackageInstalled("com.google.android.apps.maps", getActivity())) {
            message = R.string.dialog_leaving_app_journey_planner_maps_message;
        }

        LeavingAppWarningDialogFragment.show(
                fragment,
                IntentUtils.createDoorToDoorIntent(getActivity()),
                R.string.dialog_leaving_app_journey_planner_title,
                message,
                new InterceptDialogFragmentResponse() {
                    @Override
                    public void onNegative() {
                        Analytics.MenuEvent.send("DoorToDoorJourneyPlannerCancelOpen");
                    }

                    @Override
                    public void onPositive() {
                        Analytics.MenuEvent.send("DoorToDoorJourneyPlannerConfirmOpen");
                    }

                    @Override
                    public void onNeutral() {
                        Analytics.MenuEvent.send("DoorToDoorJourneyPlannerConfirmOpen");
                    }
                });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; the flag only selects what info is loaded.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void runAfterMenuClosed(final Runnable action) {
        // Runs only when no close animation is running and the content is not already opened;
        // otherwise the action is not run and nothing is queued.
        if ((!animating) && (!menuAnimated)) {
            navigationController.animateContentOpen(new SimpleAnimatorListener() {
                @Override
                public void onAnimationFinished(View view) {
                    // The flags are updated before the action so that its closeMenu call sees
                    // menuAnimated as true.
                    animating = false;
                    menuAnimated = true;
                    action.run();
                }
            });
        }
    }

    private void closeMenu() {
        // Starts only after an open transition and never during another close; setting animating
        // at once makes a second call return without effect.
        if (!animating && menuAnimated) {
            animating = true;
            navigationController.animateContentClose(new SimpleAnimatorListener() {
                @Override
                public void onAnimationFinished(View view) {
                    animating = false;
                    menuAnimated = false;

                    // Once the content is closed, the host MenuController, if any, is told.
                    notifyMenuClosed();
                }
            });
        }
    }

    private void showFragment(BaseFragment fragment, final String screenName) {
        // Every section swap goes through the host's replaceFragment.
        navigationController.replaceFragment(fragment, screenName, false);
    }

    private void notifyMenuClosed() {
        if (menuController != null) {
            menuController.closeMenu();
        }
    }

    private Fragment clearBackStack() {
        FragmentManager fragmentManager = getTopFragmentManager();
        // Popping the first entry with POP_BACK_STACK_INCLUSIVE removes it and every entry above
        // it, so the stack ends empty; on an empty stack nothing is popped.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            // The immediate pop finishes before the new section fragment is shown.
            fragmentManager.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // Returns the host's current fragment after the pop.
        return navigationController.getCurrentFragment();
    }

    /**
     * Final, so subclasses use but cannot change how both layouts are kept in step with
     * selectedPosition.
     */
    protected final void selectMenuPosition(int position) {
        selectedPosition = position;
        updateSelection(primaryMenuLayout, position);
        updateSelection(secondaryMenuLayout, position);
    }

    /**
     * Both layouts are scanned because positions are unique across them: with position 4 selected,
     * only the child tagged 4, in whichever layout holds it, ends up selected.
     */
    private void updateSelection(ViewGroup container, int selectedPosition) {
        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child != null) {
                // The cast needs every child to carry an Integer tag, as populateMenus sets on
                // each item view.
                int childPosition = (int) child.getTag();
                child.setSelected(selectedPosition == childPosition);
            }
        }
    }


    private void populateMenus(ViewGroup primaryMenu, ViewGroup secondaryMenu) {
        // The null check on the primary layout guards both, as the injector binds the two layouts
        // together.
        if (primaryMenu != null) {
            // Clearing first means a repeated call rebuilds the rows rather than adding
            // duplicates.
            primaryMenu.removeAllViews();
            secondaryMenu.removeAllViews();

            for (int i = 0; i < menuItems.length; i++) {
                MenuItem menuItem = menuItems[i];
                ViewGroup menuContainer;
                TextView textView;
                // Only primary items get a left-hand icon; secondary items show text alone.
                if (menuItem.primary) {
                    menuContainer = primaryMenu;
                    textView = createItemView(primaryMenu, true);
                    textView.setCompoundDrawablesWithIntrinsicBounds(menuItem.iconResId, 0, 0, 0);
                } else {
                    menuContainer = secondaryMenu;
                    textView = createItemView(secondaryMenu, false);
                }

                textView.setText(menuItem.title);
                // This tag becomes the position used by onClick and the selection methods.
                textView.setTag(menuItem.tag);
                textView.setOnClickListener(this);
                // Restores the highlight on rebuild, for example after recreation with a saved
                // position.
                markIfSelected(textView);
                menuContainer.addView(textView);
            }
        }
    }

    private TextView createItemView(ViewGroup menu, boolean primary) {
        TextView textView;
        if (primary) {
            // Inflating with the parent but not attaching gives the row its layout params;
            // populateMenus adds it itself.
            textView = (TextView) layoutInflater.inflate(R.layout.element_primary_menu_item, menu, false);
        } else {
            textView = (TextView) layoutInflater.inflate(R.layout.element_secondary_menu_item, menu, false);
        }
        return textView;
    }

    /**
     * Only sets the selected state on a match and never clears it, since each row is freshly
     * inflated; returns whether it matched.
     */
    private boolean markIfSelected(TextView textView) {
        int currentItemPosition = (int) textView.getTag();
        if (selectedPosition == currentItemPosition) {
            textView.setSelected(true);
            return true;
        }
        return false;
    }
}
