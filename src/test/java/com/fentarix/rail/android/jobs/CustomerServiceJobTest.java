/*
 * Walks the customer-service section: its list, the contact and about screens, and the delay repay
 * claim form, filled field by field through spinners, date and time pickers, the station picker
 * and the camera, then sent by email. When an outside app is needed, installApp registers an
 * activity and intent filter with Robolectric's package manager, so a test can first see the toast
 * shown when no app is found and then the intent that gets started. The before and after hooks
 * switch spinner selection to device behaviour around each test, which is why laidOut has to run
 * before the form's spinners are read. Intents are read off the activity's started queue one at a
 * time, oldest first.
 */
package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.ui.fragment.customer.AboutFragment;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceParentFragment;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment;
import com.fentarix.rail.android.ui.fragment.customer.DatePickerDialogFragment;
import com.fentarix.rail.android.ui.fragment.customer.DelayRepayFragment;
import com.fentarix.rail.android.ui.fragment.customer.TimePickerDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.londonmidland.ontrack.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The customer-service list, contact us, about, and the delay repay claim form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerServiceJobTest {

    /** A spinner tells its listener of a selection at its next layout, as on a device. */
    @Before
    public void spinnersAsOnADevice() {
        // Set before each test makes its AppHost, so every spinner reports setSelection to its
        // listener only after the next layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersAsBefore() {
        // Cleared after each test so the property does not carry into other test classes run in
        // the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void customerServiceListContactUsAndAbout() throws Exception {
        AppHost host = new AppHost();
        FragmentActivity home = host.home();
        host.menu("Customer service");
        // visibleTexts returns the shown texts in screen order, so the assertion below checks the
        // rows and their order together.
        host.shows(CustomerServiceParentFragment.class);
        assertEquals(List.of("Station information", "Contact us", "Delay repay", "Visit our website", "Terms and conditions",
                "Send app feedback", "About"), AppHost.visibleTexts(host.content().getView()));
        host.tap("Send app feedback");
        // The started intent wraps another under EXTRA_INTENT, as a chooser does; the recipient is
        // read from the inner intent.
        Intent feedback = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("app.feedback@operator.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        host.tap("Visit our website");
        ((android.support.v7.app.AlertDialog) host.dialog(host.content(), LeavingAppWarningDialogFragment.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button so the browser intent is on the queue before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.operator.example/", shadowOf(home).getNextStartedActivity().getDataString());

        click(host, "Contact us", CustomerServicesContactFragment.class);
        host.tap("Email us");
        Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A mailto: address with no recipient in it; the address travels in EXTRA_EMAIL instead.
        assertEquals("mailto:", email.getDataString());
        assertEquals("customer.relations@operator.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Example Rail customer enquiry", email.getStringExtra(Intent.EXTRA_SUBJECT));
        host.tap("Call us");
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:03069990123", call.getDataString());

        // Back from the contact screen returns to the list, which must show again before About can
        // be tapped.
        home.onBackPressed();
        host.waitFor(() -> host.content() instanceof CustomerServiceParentFragment);
        click(host, "About", AboutFragment.class);
        String about = String.join("\n", AppHost.visibleTexts(host.content().getView()));
        // The texts are joined with newlines, so this expects one view whose text ends in "Example
        // Rail " with a trailing space, followed by a view starting "Example Rail for Android".
        assertTrue(about, about.contains("Example Rail \nExample Rail for Android"));
    }

    @Test
    public void delayRepayClaimFormSendsTheClaimWithItsPhoto() throws Exception {
        AppHost host = new AppHost();
        FragmentActivity home = host.home();
        host.menu("Customer service");
        host.shows(CustomerServiceParentFragment.class);
        click(host, "Delay repay", DelayRepayFragment.class);
        host.capture(new File("target/jobs"), "delay-repay");
        // This view serves until the station picker navigates away; after that and after
        // recreation the form is looked up again from the current screen.
        View form = host.content().getView();

        ((Spinner) form.findViewById(R.id.delay_repay_form_title)).setSelection(4);
        type(form, R.id.delay_repay_form_first_name, "Ada");
        type(form, R.id.delay_repay_form_last_name, "Lovelace");
        type(form, R.id.delay_repay_form_address_line_1, "1 High Street");
        type(form, R.id.delay_repay_form_town, "Tring");
        type(form, R.id.delay_repay_form_postcode, "HP23 4AA");
        type(form, R.id.delay_repay_form_phone_number, "07700900123");
        type(form, R.id.delay_repay_form_email, "ada@example.org");
        ((Spinner) form.findViewById(R.id.delay_repay_form_ticket_type)).setSelection(1);
        // Typed as 12.5; the email body shows it as 12.50.
        type(form, R.id.delay_repay_form_price, "12.5");
        ((Spinner) form.findViewById(R.id.delay_repay_form_reason)).setSelection(1);
        ((Spinner) form.findViewById(R.id.delay_repay_form_delay)).setSelection(2);
        // The four spinners were set without a layout in between, so their listeners have not run
        // yet; waiting here lets the form record title, ticket type, reason and delay before
        // anything reads them.
        laidOut(host, form);

        form.findViewById(R.id.delay_repay_form_date).performClick();
        DatePickerDialog date = (DatePickerDialog) host.dialog(host.content(), DatePickerDialogFragment.class);
        // updateDate counts months from zero, so 0 is January and the field later reads
        // 15/01/2026.
        date.updateDate(2026, 0, 15);
        ok(host, date);
        form.findViewById(R.id.delay_repay_form_depart_time).performClick();
        TimePickerDialog depart = (TimePickerDialog) host.dialog(host.content(), TimePickerDialogFragment.class);
        // The form shows 08:05 with leading zeros; the arrival time of 09:40 is only checked in
        // the email body.
        depart.updateTime(8, 5);
        ok(host, depart);
        form.findViewById(R.id.delay_repay_form_arrival_time).performClick();
        TimePickerDialog arrival = (TimePickerDialog) host.dialog(host.content(), TimePickerDialogFragment.class);
        arrival.updateTime(9, 40);
        ok(host, arrival);

        pickStation(host, R.id.delay_repay_form_from, "Tring");
        pickStation(host, R.id.delay_repay_form_to, "Watford Junction");
        // Looked up from the current screen, since pickStation left the form and came back to it.
        View filled = host.content().getView();
        assertEquals("15/01/2026", text(filled, R.id.delay_repay_form_date));
        assertEquals("08:05", text(filled, R.id.delay_repay_form_depart_time));
        assertEquals("Tring", text(filled, R.id.delay_repay_form_from));
        assertEquals("Watford Junction", text(filled, R.id.delay_repay_form_to));

        // No camera app: the toast; then the camera writes the photo
        filled.findViewById(R.id.delay_repay_form_photo_picker).performClick();
        // The first tap comes before any camera app is registered, so it only shows the toast and
        // leaves no intent on the queue.
        assertEquals("Failed to start camera", ShadowToast.getTextOfLatestToast());
        // A null type gives a filter with no data type, which matches the image capture intent.
        installApp(home, "camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        host.click(filled.findViewById(R.id.delay_repay_form_photo_picker));
        Intent camera = shadowOf(home).getNextStartedActivity();
        // The camera is told where to write through EXTRA_OUTPUT; the test writes a JPEG there
        // itself before reporting success.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(photo);
        // Delivers RESULT_OK back to the activity that started the camera, as the camera app would
        // on finishing.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // A second photo, taken while the form is recreated behind the camera, replaces the first
        host.click(filled.findViewById(R.id.delay_repay_form_photo_picker));
        Intent retake = shadowOf(home).getNextStartedActivity();
        // Recreation happens while the camera is still out, so its result must go to the new
        // activity, fetched with host.current().
        host.recreate();
        FragmentActivity recreated = (FragmentActivity) host.current();
        Uri retaken = retake.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(retaken);
        // The result is given to the recreated activity; the form there must still know where the
        // second photo was written.
        shadowOf(recreated).receiveResult(retake, Activity.RESULT_OK, new Intent());
        // Looked up again because recreation built a new form view.
        filled = host.content().getView();

        // No email app: the toast; with one, the claim goes by email with the photo
        host.click(filled.findViewById(R.id.delay_repay_form_button));
        assertEquals("No email application found!", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so once the mail app is registered the next read sees the claim
        // alone.
        assertNull(shadowOf(recreated).getNextStartedActivity());
        // Registered for ACTION_SEND_MULTIPLE with message/rfc822, matching a claim that carries a
        // photo; the season-ticket test, which has no photo, registers ACTION_SEND.
        installApp(recreated, "mail", Intent.ACTION_SEND_MULTIPLE, "message/rfc822");
        host.click(filled.findViewById(R.id.delay_repay_form_button));
        Intent claim = shadowOf(recreated).getNextStartedActivity();
        assertEquals("delay.repay@operator.example", claim.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("ada@example.org", claim.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        ArrayList<Uri> attached = claim.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the retaken photo is attached, so the second capture replaced the first and
        // survived recreation.
        assertEquals(List.of(retaken), attached);
        // CRLF line ends become bars so the whole body fits into one string; a double bar is a
        // blank line.
        String body = claim.getStringExtra(Intent.EXTRA_TEXT).replace("\r\n", "|");
        // The spinner choices show up here: title position 4 gives Dr, ticket type 1 return,
        // reason 1 a cancelled train and delay 2 the 60 to 119 minutes band.
        assertEquals("Name: Dr Ada Lovelace ||Address: 1 High Street|Tring|HP23 4AA||Phone: 07700900123||Email: ada@example.org|"
                + "|Ticket Type: return||Price: 12.50||From: Tring|To: Watford Junction||Date: 15/01/2026|Scheduled departure time: 08:05|"
                + "Scheduled arrival time: 09:40||Reason for delay: My train was cancelled||Delay: 60 to 119 minutes|", body);

        // The mail app sends it: the confirmation, and back to the list
        shadowOf(recreated).receiveResult(claim, Activity.RESULT_OK, new Intent());
        // A RESULT_OK from the mail app brings the confirmation toast and then a return to the
        // customer-service list.
        assertEquals("Delay repay form completed", ShadowToast.getTextOfLatestToast());
        host.waitFor(() -> host.content() instanceof CustomerServiceParentFragment);
    }

    @Test
    public void delayRepaySeasonTicketPhotocardNoFutureDateAndNoPhoto() throws Exception {
        AppHost host = new AppHost();
        FragmentActivity home = host.home();
        host.menu("Customer service");
        host.shows(CustomerServiceParentFragment.class);
        click(host, "Delay repay", DelayRepayFragment.class);
        View form = host.content().getView();
        ((Spinner) form.findViewById(R.id.delay_repay_form_ticket_type)).setSelection(2);
        // Waits for the ticket type's listener to run before checking the photocard field that it
        // shows.
        laidOut(host, form);
        // Ticket type position 2 is a weekly season ticket, which makes the photocard id field
        // visible.
        assertEquals(View.VISIBLE, form.findViewById(R.id.delay_repay_form_photo_card_id).getVisibility());
        type(form, R.id.delay_repay_form_photo_card_id, "PC123");

        // The calendar ends today: no day after it can be picked
        form.findViewById(R.id.delay_repay_form_date).performClick();
        DatePickerDialog date = (DatePickerDialog) host.dialog(host.content(), DatePickerDialogFragment.class);
        // Compared within 60000 ms of now, since the maximum date is set a little before this line
        // runs.
        assertTrue(Math.abs(date.getDatePicker().getMaxDate() - System.currentTimeMillis()) < 60000);
        ok(host, date);
        // Confirming without changing the date keeps today's, shown as dd/MM/yyyy.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), text(form, R.id.delay_repay_form_date));

        installApp(home, "mail", Intent.ACTION_SEND, "message/rfc822");
        // The send button is pressed with performClick here, where the other test goes through
        // host.click.
        form.findViewById(R.id.delay_repay_form_button).performClick();
        Intent claim = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, claim.getAction());
        // With no photo taken there is no attachment extra at all, not an empty list.
        assertNull(claim.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        String body = claim.getStringExtra(Intent.EXTRA_TEXT);
        // The photocard line comes right after the ticket type, separated by a blank line.
        assertTrue(body, body.contains("Ticket Type: season_weekly\r\n\r\nPhotocard ID: PC123\r\n"));
        // Called last so the re-enable posted by the send button's click runs before anything else
        // uses the main looper.
        clickable();
    }

    /** Taps the text on the screen and waits for the screen it opens. */
    static void click(AppHost host, String text, Class<? extends Fragment> next) {
        // host.shows waits until the expected screen is the one displayed.
        host.tap(text);
        host.shows(next);
    }

    /** A spinner tells its listener of a selection at its next layout: waits for the form's. */
    static void laidOut(AppHost host, View form) {
        // isLayoutRequested stays true until a spinner has been laid out, so noneMatch over every
        // Spinner in the form ends the wait only once all of them have been.
        host.waitFor(() -> AppHost.views(form, Spinner.class).stream().noneMatch(View::isLayoutRequested));
    }

    /** ButterKnife's click debouncing is static: its re-enable, posted on the main thread, runs before the next tap. */
    static void clickable() {
        // Idling runs every main-looper task that is due, the posted re-enable among them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms a picker and waits for it to close. */
    static void ok(AppHost host, android.app.AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls isShowing until the dismissal set off by the positive button has taken effect.
        host.waitFor(() -> !dialog.isShowing());
    }

    /**
     * setText on an EditText fires its text watchers, as typing would.
     */
    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static String text(View form, int id) {
        // The text is read as the field currently displays it.
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Taps the station field, searches the picker's search tab for the name and picks the row. */
    static void pickStation(AppHost host, int field, String name) {
        host.content().getView().findViewById(field).performClick();
        // host.pick takes the name twice, once for each of its two text arguments; shows then
        // waits for the form to return.
        host.pick(name, name);
        host.shows(DelayRepayFragment.class);
    }

    static void writePhoto(Uri photo) throws Exception {
        // The URI's path is opened as a plain file, so the camera output location must be a path
        // the test can write to.
        try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
            // An 8 by 8 bitmap compressed as JPEG at quality 90 gives a real image file for the
            // form to attach.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Installs an app whose activity takes the action (and type), as a user would. */
    static void installApp(Activity activity, String name, String action, String type) throws Exception {
        // The component is built from the name, so "mail" gives package org.example.mail with
        // activity org.example.mail.Main.
        ComponentName app = new ComponentName("org.example." + name, "org.example." + name + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Activities need CATEGORY_DEFAULT to match implicit intents passed to startActivity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With no type, the filter matches only intents that carry no MIME type.
        if (type != null) filter.addDataType(type);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
