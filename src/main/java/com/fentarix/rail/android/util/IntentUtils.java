package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Builds the intents that hand a task to another app (browser, dialler, SMS, email, camera). */
public final class IntentUtils {

    /** True when some activity on the device can handle the intent. */
    public static final boolean canHandle(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static final boolean canHandleIntent(Context context, Intent intent) {
        return canHandle(context, intent);
    }

    public static final boolean isIntentResolvable(Context context, Intent intent) {
        return canHandle(context, intent);
    }

    /** Opens the url in whichever app handles it, usually the browser. */
    public static final Intent createUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static final Intent createIntent(String url) {
        return createUrlIntent(url);
    }

    public static final Intent createBrowserIntent(String url) {
        return createUrlIntent(url);
    }

    public static final Intent webIntent(String url) {
        return createUrlIntent(url);
    }

    public static final Intent fromUrl(String url) {
        return createUrlIntent(url);
    }

    /** Public transport directions; the maps app takes the link when installed, else the browser. */
    public static final Intent createDoorToDoorIntent(Context context) {
        return createUrlIntent("https://maps.google.com/maps?dirflg=r");
    }

    /** Opens the dialler with the number filled in; the user places the call. */
    public static final Intent dialIntent(String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    }

    public static final Intent createCallIntent(String phoneNumber) {
        return dialIntent(phoneNumber);
    }

    public static final Intent createSmsIntent(String number, String message) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", message);
        return intent;
    }

    /** The camera writes the picture to the given file. */
    public static final Intent createCameraIntent(File file) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /** An email chooser addressed to the recipient, with subject and body filled in. */
    public static final Intent emailIntent(Context context, String chooserTitle, String recipient, String subject, String body) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return Intent.createChooser(intent, chooserTitle);
    }

    public static final Intent createFeedbackEmailIntent(Context context, String chooserTitle, String recipient, String subject, String body) {
        return emailIntent(context, chooserTitle, recipient, subject, body);
    }

    /**
     * An email to the recipient with a copy to cc and the files attached (none when attachments
     * is null). Not wrapped in a chooser, so callers can check that an email app exists.
     */
    public static final Intent createEmailIntent(Context context, String subject, String recipient, String cc, String body, Uri[] attachments) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
        intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachments != null) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(attachments)));
        }
        return intent;
    }
}
