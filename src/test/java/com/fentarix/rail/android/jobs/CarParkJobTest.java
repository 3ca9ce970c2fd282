/*
 * Drives the car park ticket screens through AppHost as a user would: opening the section from the
 * side menu, filtering the list with the toolbar search, then each way to pay, checking the intent
 * that each one starts. Both tests read the list straight from its adapter through rows and
 * enabled, so section headers show up as their titles among the car park names. The search and
 * clickRow helpers look the screen up again or wait before acting, since the toolbar and list are
 * rebuilt asynchronously. Each step relies on host.content() already being the screen that the
 * step before it opened.
 */
package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.io.model.nre.SectionItemImpl;
import com.fentarix.rail.android.ui.fragment.carpark.CarParkListFragment;
import com.fentarix.rail.android.ui.fragment.carpark.CarParkPayOptionsFragment;
import com.fentarix.rail.android.ui.fragment.carpark.CarParkTicketViaPhoneFragment;
import com.fentarix.rail.android.ui.fragment.carpark.CarParkTicketViaSmsFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.londonmidland.ontrack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** Car park tickets from the menu: list, search, and paying by web, SMS and phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarParkJobTest {

    @Test
    public void listSearchAndPayByWebSmsAndPhone() throws Exception {
        AppHost host = new AppHost();
        FragmentActivity home = host.home();
        host.menu("Car park tickets");
        // Ten rows are five letter headers and five car parks; waiting on both the fragment type
        // and the count keeps the assertion from reading a list that is still loading.
        host.waitFor(() -> host.content() instanceof CarParkListFragment && rows(host).size() == 10);
        assertEquals(List.of("M", "Milton Keynes Central", "N", "Northampton", "S", "Stratford-upon-Avon",
                "T", "Tring", "W", "Watford Junction"), rows(host));

        // Search narrows by the start of a word in the name
        host.waitFor(() -> search(home, "Junc") && rows(host).equals(List.of("Watford Junction")));
        // Clearing the query must bring all ten rows back, headers included; search returns true
        // so it can sit inside the wait condition and be retried until the rows match.
        host.waitFor(() -> search(home, "") && rows(host).size() == 10);

        // Web: the leaving-app dialog, then the browser on the car park's page
        clickRow(host, "Milton Keynes Central", CarParkPayOptionsFragment.class);
        // Passing null because this option opens a dialog rather than a new screen, so clickRow
        // has no fragment to wait for.
        clickRow(host, "Pay online", null);
        AlertDialog dialog = (AlertDialog) host.dialog(host.content(), LeavingAppWarningDialogFragment.class);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's button, so the browser
        // intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the oldest recorded intent off the queue, so each later
        // read sees only what the next tap started.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.operator.example/car-parks/7003", web.getDataString());

        // SMS: security number and the one-week ticket
        clickRow(host, "Pay by text", CarParkTicketViaSmsFragment.class);
        ((TextView) home.findViewById(R.id.car_park_credit_card_security_number_et)).setText("123");
        // Picking the one-week option before the call button changes the middle number of the
        // message body; the second test shows the body when this option is left alone.
        home.findViewById(R.id.car_park_sms_one_week).performClick();
        home.findViewById(R.id.car_park_sms_call_btn).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:81025", sms.getDataString());
        // The body is the typed security number and then two numbers; the last is the same number
        // that ends this car park's web address checked above.
        assertEquals("park 123 901 7003", sms.getStringExtra("sms_body"));

        // Phone, from the SMS screen
        home.findViewById(R.id.car_park_purchase_and_register_by_phone_btn).performClick();
        // The phone screen is opened from the SMS screen, so it sits one level deeper in the back
        // stack.
        host.waitFor(() -> host.content() instanceof CarParkTicketViaPhoneFragment);
        // Hands the phone screen to host.capture with the target/jobs folder and the name
        // carpark-phone; nothing about the result is asserted.
        host.capture(new File("target/jobs"), "carpark-phone");
        home.findViewById(R.id.car_park_phone_call_btn).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:03069990123", call.getDataString());

        // The car park picked now leads the list under the recent header
        home.onBackPressed();
        home.onBackPressed();
        home.onBackPressed();
        host.waitFor(() -> host.content() instanceof CarParkListFragment);
        // Twelve rows: the ten from before plus the recent header and the car park just picked.
        host.waitFor(() -> rows(host).size() == 12);
        // The picked car park now appears twice, once under the recent header and again under its
        // letter.
        assertEquals(List.of("Recent searches", "Milton Keynes Central", "M", "Milton Keynes Central"), rows(host).subList(0, 4));
        host.capture(new File("target/jobs"), "carpark");
    }

    @Test
    public void payOptionsFollowWhatTheCarParkOffers() {
        AppHost host = new AppHost();
        FragmentActivity home = host.home();
        host.menu("Car park tickets");
        host.waitFor(() -> host.content() instanceof CarParkListFragment && rows(host).size() == 10);
        ListView list = (ListView) host.content().getView().findViewById(android.R.id.list);
        // The index comes from rows over the same adapter, so isEnabled is asked about the very
        // row that shows Stratford-upon-Avon.
        assertFalse("a free car park has nothing to pay", list.getAdapter().isEnabled(rows(host).indexOf("Stratford-upon-Avon")));

        clickRow(host, "Northampton", CarParkPayOptionsFragment.class);
        // One flag per pay option, in adapter order: for Northampton the second option is off, and
        // for Tring below it is the first.
        assertEquals(List.of(true, false, true), enabled(host));
        home.onBackPressed();
        host.waitFor(() -> host.content() instanceof CarParkListFragment);
        // Waits on Tring rather than on a count, because the recent header and Northampton are now
        // added above it and the total has changed.
        host.waitFor(() -> rows(host).contains("Tring"));
        // Tring is now below the recent search: the user scrolls to it.
        ((ListView) host.content().getView().findViewById(android.R.id.list)).setSelection(rows(host).indexOf("Tring"));
        // Tring is picked after the setSelection scroll, since clickRow can only find a row that
        // has a view on screen.
        clickRow(host, "Tring", CarParkPayOptionsFragment.class);
        assertEquals(List.of(false, true, true), enabled(host));

        // The one-day ticket is the default
        clickRow(host, "Pay by text", CarParkTicketViaSmsFragment.class);
        ((TextView) home.findViewById(R.id.car_park_credit_card_security_number_et)).setText("987");
        home.findViewById(R.id.car_park_sms_call_btn).performClick();
        // With the one-week option untouched the middle number is 801 instead of 901, and the last
        // number differs from the 7003 of Milton Keynes Central because another car park was
        // picked.
        assertEquals("park 987 801 7002", shadowOf(home).getNextStartedActivity().getStringExtra("sms_body"));
    }

    /**
     * Types the query into the toolbar's search box as the screen shows it now: the toolbar's menu
     * is made again once the side menu has closed, which closes a search box opened before.
     */
    static boolean search(FragmentActivity home, String query) {
        // The menu item is looked up on every call, since one found earlier may belong to a
        // toolbar menu that has since been rebuilt.
        android.view.MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding only when collapsed keeps a search box already open, along with its query.
        if (!item.isActionViewExpanded()) {
            item.expandActionView();
        }
        SearchView search = (SearchView) item.getActionView();
        // Setting the query only when it differs avoids a new filter pass on every retry of the
        // caller's wait; false means the query is not submitted.
        if (!query.contentEquals(search.getQuery())) {
            search.setQuery(query, false);
        }
        // Always true, so the caller's condition goes on to check the rows.
        return true;
    }

    /**
     * Reads isEnabled for every adapter position, headers included, in list order; the current
     * screen must hold a ListView with the android list id.
     */
    static List<Boolean> enabled(AppHost host) {
        ListView list = (ListView) host.content().getView().findViewById(android.R.id.list);
        List<Boolean> enabled = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            enabled.add(list.getAdapter().isEnabled(i));
        }
        return enabled;
    }

    /**
     * Car park rows give their name and every other row its title; the cast assumes any
     * non-CarPark row is a SectionItemImpl and would throw ClassCastException otherwise.
     */
    static List<String> rows(AppHost host) {
        ListView list = (ListView) host.content().getView().findViewById(android.R.id.list);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            rows.add(row instanceof CarPark ? ((CarPark) row).getName() : ((SectionItemImpl) row).getTitle());
        }
        return rows;
    }

    /** Taps the shown row with the text, which must be one a user can pick, and waits for the next screen. */
    static void clickRow(AppHost host, String text, Class<? extends Fragment> next) {
        // The list is taken once from the screen shown before the tap; the wait for the next
        // screen below does not use it.
        ListView list = (ListView) host.content().getView().findViewById(android.R.id.list);
        // Waits until a view with the text is laid out in the list; rows scrolled out of sight
        // have no view, which is why the Tring row is scrolled to first.
        host.waitFor(() -> AppHost.text(list, text) != null);
        // getPositionForView maps the shown view back to its adapter position, so the enabled
        // check is made on the same row that host.tap will hit.
        assertTrue(text + " can be picked", list.getAdapter().isEnabled(list.getPositionForView(AppHost.text(list, text))));
        host.tap(text);
        if (next != null) {
            host.waitFor(() -> next.isInstance(host.content()));
        }
    }
}
