/*
 * Answers a WebView file-upload request from OtrlWebViewFragment by letting the user take a photo
 * or pick an image, then passing the result back to the page's callback. openFileChooser and
 * onShowFileChooser store a single-Uri or Uri-array callback and show a dialog. The chosen option
 * starts an activity on the fragment with request code 7 for camera or 8 for gallery. The fragment
 * must forward the result to onActivityResult, which builds a Uri and calls deliverResult. The
 * camera output path is kept in cameraImagePath across this round trip and is exposed by its
 * getter and setter.
 */
package com.fentarix.rail.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;

import java.io.File;

public class PhotoChooserHelper {

    /**
     * Set by showChooserDialog and used later by getPathFromUri, so that method needs a dialog to
     * have been shown first.
     */
    private OtrlWebViewFragment fragment;
    /**
     * Both callbacks are kept until replaced. If both entry methods were called on the same
     * helper, each later result goes to both callbacks.
     */
    private ValueCallback<Uri> uriCallback;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Written when the camera intent is built, and read back in onActivityResult when the result
     * intent carries no data string.
     */
    private String cameraImagePath;

    public void openFileChooser(OtrlWebViewFragment fragment, ValueCallback<Uri> uriCallback) {
        this.uriCallback = uriCallback;
        showChooserDialog(fragment);
    }

    public void onShowFileChooser(OtrlWebViewFragment fragment, ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        showChooserDialog(fragment);
    }

    private void showChooserDialog(OtrlWebViewFragment fragment) {
        this.fragment = fragment;

        final CharSequence[] options = {"Camera", "Gallery"};
        AlertDialog.Builder chooserDialog = new AlertDialog.Builder(fragment.getActivity());
        chooserDialog.setTitle("Upload photo");
        // The order of options sets the request code: item 0, Camera, starts with 7 and item 1,
        // Gallery, with 8, matching the cases in onActivityResult.
        chooserDialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0 :
                        fragment.startActivityForResult(createCameraIntent(), 7);
                        break;
                    case 1 :
                        fragment.startActivityForResult(createGalleryIntent(), 8);
                        break;
                }
                dialog.dismiss();
            }
        });
        // Cancelling the dialog still calls deliverResult, so the stored callback receives an
        // empty Uri instead of nothing.
        chooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                deliverResult(null);
            }
        });
        chooserDialog.show();
    }

    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file in the public Pictures directory, named <current
        // millis>.jpg. The camera app writes to that file through EXTRA_OUTPUT.
        cameraImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        return intent;
    }

    private Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    /**
     * A result other than RESULT_OK, or an unknown request code, delivers an empty Uri. A
     * non-empty data string is preferred over cameraImagePath, because a picked image arrives as
     * the intent's data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result = null;

        if (resultCode == Activity.RESULT_OK) {
            String path = null;

            if (data != null && !TextUtils.isEmpty(data.getDataString())) {
                path = data.getDataString();
            } else {
                path = cameraImagePath;
            }

            if (path != null) {
                switch (requestCode) {
                    case 7:
                        result = Uri.parse(path).getScheme() == null ? Uri.fromFile(new File(path)) : Uri.parse(path);
                        break;
                    case 8:
                        Uri rawUri = Uri.parse(path);
                        // Below API 19, a content Uri is looked up in MediaStore to get a file
                        // path. If the lookup returns null or empty, the original string is kept.
                        if (rawUri.getScheme().equals("content") && Build.VERSION.SDK_INT < 19) {
                            String pathFromUri = getPathFromUri(rawUri);
                            path = TextUtils.isEmpty(pathFromUri) ? path : pathFromUri;
                        }
                        result = Uri.parse(path);
                        break;
                }
            }
        }
        deliverResult(result);
    }

    /**
     * Queries the DATA column and reads it from the first row. Returns null when the cursor is
     * null or has no rows. loadInBackground is called directly, so the query runs on the calling
     * thread, and the finally block closes the cursor even if the column is missing.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;

        String[] projection = { MediaStore.Images.Media.DATA };
        CursorLoader cl = new CursorLoader(fragment.getActivity(), uri, projection, null, null, null);
        Cursor cursor = cl.loadInBackground();
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * A null result becomes an empty Uri before delivery. The array callback receives that Uri
     * wrapped in a one-element array.
     */
    private void deliverResult(Uri uri) {
        if (uri == null) {
            uri = Uri.parse("");
        }
        if (uriCallback != null) {
            uriCallback.onReceiveValue(uri);
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[] {uri});
        }
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    public void setCameraImagePath(String cameraImagePath) {
        this.cameraImagePath = cameraImagePath;
    }
}
