/*
 * Unpacks zipped SQLite files shipped in assets under databases/<version>.zip. installDatabase
 * copies the archive's first entry into the app's databases folder. extractToTempFile copies that
 * entry into a cache temp file for an upgrade. Both rely on openZip to position the stream on the
 * first entry and on copyEntry to write the bytes and close the streams.
 */
package com.fentarix.rail.android.util;

import android.content.Context;

import com.fentarix.rail.android.app.GAGApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DatabaseUtils {

    private static final String databaseDir;
    static {
        // Computed once when the class loads, so GAGApplication.getInstance must be non-null
        // before any method here is first used.
        databaseDir = GAGApplication.getInstance().getApplicationInfo().dataDir + "/databases";
    }


    public static void installDatabase(Context context, final String databaseVersion,
            final String databaseName, final boolean shouldOverwrite) {
        //Open your local database as the input stream
        final String assetZipPath = "databases/" + databaseVersion + ".zip";
        File file = new File(databaseDir + "/" + databaseName);
        QLog.logWarningFormat("DBPath: %s", file.getAbsolutePath());
        // An existing file is kept unless shouldOverwrite is true; overwriting truncates the file
        // and rewrites it.
        if (!file.exists() || shouldOverwrite) {
            QLog.logInfo("Copying database from assets...");
            InputStream myInput;
            try {
                myInput = context.getAssets().open(assetZipPath);

                File dbLocation = new File(databaseDir + "/");
                if (!dbLocation.exists()) {
                    dbLocation.mkdir();
                }
                // Copy the database into the destination
                ZipInputStream zin = openZip(myInput);
                if (zin != null) {
                    FileOutputStream output = new FileOutputStream(databaseDir + "/" + databaseName);
                    copyEntry(zin, output);
                    QLog.logWarning("database copy complete");
                } else {
                    // IllegalAccessError is an Error, not an IOException, so the catches below do
                    // not stop it and it reaches the caller.
                    throw new IllegalAccessError("Archive is missing a SQLite database file");
                }
            } catch (FileNotFoundException e) {
                // A missing asset or an unwritable target is logged and swallowed, so callers get
                // no signal of failure.
                QLog.logError(
                        "Missing " + assetZipPath + " file in assets or target folder not writable",
                        e);
            } catch (IOException e) {
                QLog.logError("Unable to extract " + assetZipPath + " to data directory", e);
            }
        } else {
            QLog.logInfo("Current file exists don't overwrite");
        }
    }

    /**
     * Extract sql file from archive to temp folder and return File object to read it from.
     *
     * @return temp file for upgrade.
     * @throws IOException in case IO won't work.
     */
    public static File extractToTempFile(Context context, final String version) throws IOException {
        final String assetZipPath = "databases/" + version + ".zip";
        // Created in the cache dir with prefix ontrack and suffix sql, with no dot added. The
        // caller owns the file and its deletion.
        File tempFile = File.createTempFile("ontrack", "sql", context.getCacheDir());
        ZipInputStream zin = openZip(context.getAssets().open(assetZipPath));
        if (zin != null) {
            FileOutputStream out = new FileOutputStream(tempFile);
            copyEntry(zin, out);
        } else {
            throw new IllegalAccessError("Archive is missing a SQLite upgrade file");
        }
        return tempFile;
    }

    /**
     * Open archive from InputStream and return first entry if exist for extraction or null
     * otherwise.
     *
     * @return first entry.
     */
    private static ZipInputStream openZip(InputStream source) throws IOException {
        // Returns a stream already positioned on the first entry, or null for an archive with no
        // entries. Later entries are never read.
        ZipInputStream zin = new ZipInputStream(source);
        ZipEntry ze = zin.getNextEntry();
        if (ze != null) {
            QLog.logInfo("extracting file: '" + ze.getName() + "'...");
        } else {
            zin = null;
        }
        return zin;
    }

    /**
     * Copy content from InputStream to OutputStream
     */
    private static void copyEntry(ZipInputStream zin, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int length;

        // ZipInputStream returns -1 at the end of the current entry, so this loop copies exactly
        // one entry. Both streams are closed afterwards.
        while ((length = zin.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        output.flush();
        output.close();
        zin.close();
    }

}
