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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.io.model.nre.SectionItemImpl;
import com.fentarix.rail.android.ui.activity.HomeActivity;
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

/** Job 33: car park tickets from the menu: list, search, and paying by web, SMS and phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarParkJobTest {

    @Test
    public void listSearchAndPayByWebSmsAndPhone() throws Exception {
        AppHost host = Jobs.home();
        FragmentActivity home = (FragmentActivity) host.current();
        Jobs.openMenuItem(host, home, "Car park tickets", CarParkListFragment.class);
        host.runUntil(() -> rows(home).size() == 10, 15000);
        assertEquals(List.of("M", "Milton Keynes Central", "N", "Northampton", "S", "Stratford-upon-Avon",
                "T", "Tring", "W", "Watford Junction"), rows(home));

        // Search narrows by the start of a word in the name
        android.view.MenuItem item = ((Toolbar) Jobs.find(home.getWindow().getDecorView(), Toolbar.class)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        search.setQuery("Junc", false);
        host.runUntil(() -> rows(home).equals(List.of("Watford Junction")), 15000);
        search.setQuery("", false);
        host.runUntil(() -> rows(home).size() == 10, 15000);

        // Web: the leaving-app dialog, then the browser on the car park's page
        clickRow(host, home, "Milton Keynes Central", CarParkPayOptionsFragment.class);
        clickRow(host, home, "Pay online", null);
        host.run(300);
        AlertDialog dialog = Jobs.leavingDialog(Jobs.content(home));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.operator.example/car-parks/7003", web.getDataString());

        // SMS: security number and the one-week ticket
        clickRow(host, home, "Pay by text", CarParkTicketViaSmsFragment.class);
        ((TextView) home.findViewById(R.id.car_park_credit_card_security_number_et)).setText("123");
        home.findViewById(R.id.car_park_sms_one_week).performClick();
        home.findViewById(R.id.car_park_sms_call_btn).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:81025", sms.getDataString());
        assertEquals("park 123 901 7003", sms.getStringExtra("sms_body"));

        // Phone, from the SMS screen
        home.findViewById(R.id.car_park_purchase_and_register_by_phone_btn).performClick();
        host.runUntil(() -> Jobs.content(home) instanceof CarParkTicketViaPhoneFragment, 15000);
        host.capture(new File("target/jobs"), "carpark-phone");
        ((View) Jobs.find(home.getWindow().getDecorView(), android.widget.Button.class)).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:03069990123", call.getDataString());

        // The car park picked now leads the list under the recent header
        home.onBackPressed();
        home.onBackPressed();
        home.onBackPressed();
        host.runUntil(() -> Jobs.content(home) instanceof CarParkListFragment, 15000);
        host.runUntil(() -> rows(home).size() == 12, 15000);
        assertEquals(List.of("Recent searches", "Milton Keynes Central", "M", "Milton Keynes Central"), rows(home).subList(0, 4));
        host.capture(new File("target/jobs"), "carpark");
    }

    @Test
    public void payOptionsFollowWhatTheCarParkOffers() {
        AppHost host = Jobs.home();
        FragmentActivity home = (FragmentActivity) host.current();
        Jobs.openMenuItem(host, home, "Car park tickets", CarParkListFragment.class);
        host.runUntil(() -> rows(home).size() == 10, 15000);
        ListView list = (ListView) Jobs.content(home).getView().findViewById(android.R.id.list);
        assertFalse("a free car park has nothing to pay", list.getAdapter().isEnabled(rows(home).indexOf("Stratford-upon-Avon")));

        clickRow(host, home, "Northampton", CarParkPayOptionsFragment.class);
        assertEquals(List.of(true, false, true), enabled(home));
        home.onBackPressed();
        host.runUntil(() -> Jobs.content(home) instanceof CarParkListFragment, 15000);
        host.runUntil(() -> rows(home).contains("Tring"), 15000);
        clickRow(host, home, "Tring", CarParkPayOptionsFragment.class);
        assertEquals(List.of(false, true, true), enabled(home));

        // The one-day ticket is the default
        clickRow(host, home, "Pay by text", CarParkTicketViaSmsFragment.class);
        ((TextView) home.findViewById(R.id.car_park_credit_card_security_number_et)).setText("987");
        home.findViewById(R.id.car_park_sms_call_btn).performClick();
        assertEquals("park 987 801 7002", shadowOf(home).getNextStartedActivity().getStringExtra("sms_body"));
    }

    static List<Boolean> enabled(FragmentActivity home) {
        ListView list = (ListView) Jobs.content(home).getView().findViewById(android.R.id.list);
        List<Boolean> enabled = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            enabled.add(list.getAdapter().isEnabled(i));
        }
        return enabled;
    }

    static List<String> rows(FragmentActivity home) {
        ListView list = (ListView) Jobs.content(home).getView().findViewById(android.R.id.list);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            rows.add(row instanceof CarPark ? ((CarPark) row).getName() : ((SectionItemImpl) row).getTitle());
        }
        return rows;
    }

    static void clickRow(AppHost host, FragmentActivity home, String text, Class<? extends Fragment> next) {
        ListView list = (ListView) Jobs.content(home).getView().findViewById(android.R.id.list);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (Jobs.find(row, text) != null) {
                assertTrue(text + " can be picked", ((android.widget.ListAdapter) adapter).isEnabled(i));
                list.performItemClick(row, i, adapter.getItemId(i));
                if (next != null) {
                    host.runUntil(() -> next.isInstance(Jobs.content(home)), 15000);
                }
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
