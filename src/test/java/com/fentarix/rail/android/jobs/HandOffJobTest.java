/*
 * Checks the menu entries and links that leave the app: each shows
 * LeavingAppWarningDialogFragment, and confirming it starts a browser or maps intent whose address
 * is asserted. The door-to-door test also covers the dialog's wording with and without the maps
 * package installed, and its don't-show-again box, which is read back through PrefsHelperFactory
 * and lets later hand-offs start without the dialog. The menu helper finds the side menu fragment
 * that owns the menu's dialogs, and ok confirms a dialog and idles the main looper so the started
 * intent is recorded.
 */
package com.fentarix.rail.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.customer.SeniorRailDayFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.ui.fragment.menu.MenuFragment;
import com.londonmidland.ontrack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hand-offs to other apps through the leaving-app dialog, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class HandOffJobTest {

    @Test
    public void delayRepayMenuOpensTheClaimPageAfterTheDialog() {
        AppHost host = new AppHost();
        FragmentActivity home = host.home();
        host.menu("Delay repay");
        // The dialog from a menu entry is a child of the menu fragment, not of the content screen.
        AlertDialog dialog = (AlertDialog) host.dialog(menu(home), LeavingAppWarningDialogFragment.class);
        assertEquals("You will be taken to the Example Rail website to claim Delay Repay.", AppHost.message(dialog));
        // Confirming starts the browser intent, which is on the queue once ok has idled the
        // looper.
        ok(dialog);
        assertEquals("https://www.operator.example/help-and-contact/journey-problems/delay-repay",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void doorToDoorWordingFollowsTheMapsAppAndDontShowAgainSkipsTheDialog() {
        AppHost host = new AppHost();
        FragmentActivity home = host.home();
        host.menu("Door to door planner");
        AlertDialog dialog = (AlertDialog) host.dialog(menu(home), LeavingAppWarningDialogFragment.class);
        assertEquals("The door to door planner opens in your browser.", AppHost.message(dialog));
        // Cancel starts nothing and keeps the prompt, even with the box ticked
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        // Cancel is pressed with the box ticked, to show the tick alone does not store the choice.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted work of the cancel button before checking that nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(PrefsHelperFactory.getInstance().isLeavingAppPromptDisabled());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Installing a package with the maps app's name is what switches both the wording and the
        // address below.
        shadowOf(home.getPackageManager()).installPackage(maps);
        host.menu("Door to door planner");
        dialog = (AlertDialog) host.dialog(menu(home), LeavingAppWarningDialogFragment.class);
        assertEquals("The door to door planner opens in your maps app.", AppHost.message(dialog));
        assertEquals("Don't show this again", ((CheckBox) dialog.findViewById(R.id.checkbox)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        ok(dialog);
        // With that package present, confirming starts a maps directions address instead of the
        // operator's website.
        assertEquals("https://maps.google.com/maps?dirflg=r", shadowOf(home).getNextStartedActivity().getDataString());
        // Confirming with the box ticked is what stores the disabled prompt.
        assertTrue(PrefsHelperFactory.getInstance().isLeavingAppPromptDisabled());

        // From now on the hand-off starts at once (the host drops the plain record of it)
        while (shadowOf(home).getNextStartedActivityForResult() != null) { }
        // With the prompt disabled, no dialog fragment is added under its tag and the address is
        // started for a result.
        host.menu("Delay repay");
        assertNull(menu(home).getChildFragmentManager().findFragmentByTag(LeavingAppWarningDialogFragment.TAG));
        // Read from the for-result queue, which the loop above emptied, so this is the Delay repay
        // intent.
        assertEquals("https://www.operator.example/help-and-contact/journey-problems/delay-repay",
                shadowOf(home).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void seniorRailDaysLinkOpensItsPageAfterTheDialog() {
        // Listed in the customer-service menu only in the Southern build, which opens this screen
        AppHost host = new AppHost();
        FragmentActivity home = host.home();
        ((NavigationController) home).navigateTo(SeniorRailDayFragment.newInstance(), null, true);
        // Waits until the senior rail days screen is the one displayed.
        host.shows(SeniorRailDayFragment.class);
        TextView description = (TextView) host.content().getView().findViewById(R.id.senior_rail_paragraph);
        Spanned text = (Spanned) description.getText();
        // No URLSpan in the text: the link is a ClickableSpan, so tapping it goes through the
        // app's dialog rather than straight to a browser.
        assertEquals(0, text.getSpans(0, text.length(), android.text.style.URLSpan.class).length);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The link's span covers just the words "our website".
        assertEquals("our website", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // onClick is called directly on the span, as a tap on the link would.
        links[0].onClick(description);
        // The dialog here belongs to the content screen, not to the menu.
        ok((AlertDialog) host.dialog(host.content(), LeavingAppWarningDialogFragment.class));
        assertEquals("https://www.operator.example/offers/senior-rail-days", shadowOf(home).getNextStartedActivity().getDataString());
    }

    static Fragment menu(FragmentActivity home) {
        // The first MenuFragment found in the activity; get(0) throws if the menu is not there.
        return AppHost.fragments(home, MenuFragment.class).get(0);
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work of the positive button so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
