/*
 * Lets the user attach a camera photo and shows it as a thumbnail. A click creates a temporary
 * image file and has the parent fragment start the camera with request code 101. onActivityResult
 * passes the captured file, or a content URI for code 100, to loadImage. loadImage records the
 * URI, hands it to the parent DelayRepayFragment and draws it through Picasso. The file path and
 * URI are written to saved state so a capture still pending when the fragment is recreated can
 * finish. After a capture the file goes to the media scanner, whose URI then replaces the file
 * URI.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.CameraUtils;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class DelayRepayPhotoFragment extends BaseFragment {

  /**
   * Obtained in the constructor from the application instance, so no attached context is needed.
   */
  protected final Picasso picasso;
  LinearLayout photoLayout;
  ImageView imageView;
  /**
   * Set when a capture starts and cleared once the scanner returns a URI; while set, its path is
   * saved and restored.
   */
  private File tempImageFile;
  private Uri imageUri;

  public DelayRepayPhotoFragment() {
    this.picasso = Picasso.with(GAGApplication.getInstance());
  }

  public static final DelayRepayPhotoFragment newInstance(final Uri imageUri) {
    final DelayRepayPhotoFragment fragment = new DelayRepayPhotoFragment();
    final Bundle args = new Bundle(1);
    args.putParcelable("extra_image_uri", imageUri);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Initialize image URI
    imageUri = getArguments().getParcelable("extra_image_uri");
    // Saved state takes precedence over the arguments. The path of a pending camera capture is
    // always restored, and stands in for the URI when the state holds none.
    if (savedInstanceState != null) {
      imageUri = savedInstanceState.getParcelable("extra_image_uri");
      final String imagePath = savedInstanceState.getString("extra_image_path");
      if (imagePath != null) {
        tempImageFile = new File(imagePath);
        if (imageUri == null) {
          imageUri = Uri.fromFile(tempImageFile);
        }
      }
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_delay_photo_picker, container, false);
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 100:
        if (resultCode == Activity.RESULT_OK) {
          // Code 100 expects the picked URI in the result intent; a missing URI leaves the current
          // image in place.
          final Uri uri = data.getData();
          if (uri != null) {
            loadImage(uri);
          }
        }
        break;
      case 101:
        // The URI is built from tempImageFile, not from the result intent; if no file is recorded,
        // a successful result is ignored.
        if (resultCode == Activity.RESULT_OK && tempImageFile != null) {
          final Uri uri = Uri.fromFile(tempImageFile);
          loadImage(uri);
          CameraUtils.scanMediaFile(getActivity(), tempImageFile.getPath(), new ScanListener());
        }
        break;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so the thumbnail and the parent's photo are restored after recreation;
    // a null URI shows the camera icon.
    loadImage(imageUri);
  }

  private void loadImage(final Uri uri) {
    imageUri = uri;
    if (imageUri != null) {
      ((DelayRepayFragment) getParentFragment()).setPhoto(uri);
      picasso.load(imageUri)
          .placeholder(R.drawable.ic_action_camera)
          .resizeDimen(R.dimen.delay_repay_photo_size, R.dimen.delay_repay_photo_size)
          .centerCrop()
          .into(imageView);
    }
    else {
      picasso.load(R.drawable.ic_action_camera)
          .into(imageView);
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Both entries are optional; onCreate turns a path without a URI into the file URI of that
    // path.
    if (tempImageFile != null) {
      outState.putString("extra_image_path", tempImageFile.getAbsolutePath());
    }
    if (imageUri != null) {
      outState.putParcelable("extra_image_uri", imageUri);
    }
  }

  public void onPhotoPickerClick(final View view) {
    // Each click makes a new temp file, replacing any earlier one in tempImageFile.
    final File tempFile = createTempImageFile();
    if (tempFile == null) {
      Toast.makeText(getActivity(), "Failed to start camera", Toast.LENGTH_SHORT).show();
    }
    else {
      final Intent intent = IntentUtils.createCameraIntent(tempFile);
      if (!IntentUtils.canHandleIntent(getActivity(), intent)) {
        Toast.makeText(getActivity(), "Failed to start camera", Toast.LENGTH_SHORT).show();
      }
      else {
        // Started from the parent fragment, so the result with code 101 is delivered to the parent
        // first.
        getParentFragment().startActivityForResult(intent, 101);
      }
    }
  }

  private File createTempImageFile() {
    File file = null;
    try {
      file = CameraUtils.createImageFile();
      // tempImageFile changes only when creation succeeds; on IOException it keeps its old value
      // and null is returned.
      tempImageFile = file.getAbsoluteFile();
    }
    catch (final IOException e) {
      QLog.logError("Failed to create temp image file", e);
    }
    return file;
  }

  /**
   * A non-static inner class, so it holds the fragment until the scan completes.
   */
  class ScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(final String path, final Uri uri) {
      // On success the file URI is replaced by the scanner's URI, and tempImageFile is cleared so
      // it is not restored later. A null URI keeps the file URI. The scanner calls back on its own
      // thread, so the image is loaded on the main thread.
      if (uri != null) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            imageUri = uri;
            loadImage(imageUri);
            tempImageFile = null;
          }
        });
      }
    }
  }
}
