package com.fentarix.rail.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class to provide utilities for Camera API and JPG pictures
 */
public final class CameraUtils {

    public static final void scanMediaFile(Context context, String path, MediaScannerConnection.OnScanCompletedListener completedListener) {
        // Scans one file as image/jpeg so the media store picks it up; the listener is called when
        // the scan finishes.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, completedListener);
    }

    public static final File createImageFile() throws IOException {
        // Create a image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String prefix = "photo" + timeStamp + "_";
        File photo = File.createTempFile(prefix, ".jpeg", CameraUtils.getPhotoDirectory());
        return photo;
    }

    public static final File getPhotoDirectory() {
        // Photos go in a subfolder of the shared public Pictures directory; the property manager
        // supplies the folder name.
        File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
                CameraUtils.getPhotoFolderName());
        //system will not punish you. this method returns false if folder is
        //already created.
        photoDir.mkdirs();
        return photoDir;
    }

    private static final String getPhotoFolderName() {
        return PropertyManagerFactory.getPropertyManager()
                .getPhotoFolderName();
    }
}
