/*
 * Keeps a content-provider table of top banners in step with a banner list fetched from a server,
 * and tracks which banners the user has dismissed. sync fixes the order: server banners are
 * inserted, or updated by id when their lastupdated text is later; stored ids missing from the
 * server list are deleted; dismissals older than a week are cleared; and finally banners still
 * dismissed are dropped from the caller's list. All reads and writes go through the
 * ContentResolver on JourneyContract.TopBanner.contentUri, and single-banner operations select
 * rows by banner_id.
 */
package com.fentarix.rail.android.io.provider.topbanner;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.JourneyContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopBannerDataHelper {
  public static void sync(Context context, List<TopBanner> serverBanners){
    // A null or empty server list returns before any step, so stored banners are neither deleted
    // as stale nor have their dismissals reset.
    if(serverBanners == null || serverBanners.size() == 0){
      return;
    }

    insertOrUpdateBanners(context, serverBanners);
    removeStaleBanners(context, serverBanners);
    // Runs before removeDismissed so that banners whose dismissal has expired are no longer
    // filtered out.
    resetOldDismissals(context);
    // Mutates serverBanners in place: the caller's list loses every banner whose stored row is
    // dismissed, while the rows themselves stay in storage.
    removeDismissed(context, serverBanners);
  }


  /**
   * Each server banner costs one hasBanner query and, when found, a getBanner query. An update
   * happens only when the server lastupdated is strictly later. An id repeated in the list is
   * inserted on its first pass and only compared on later passes.
   */
  public static void insertOrUpdateBanners(Context context, List<TopBanner> serverBanners){
    for (int i=0; i < serverBanners.size(); i++){

      if (hasBanner(context, serverBanners.get(i).getId())){
        TopBanner localBanner = getBanner(context, serverBanners.get(i).getId());
        if(isLaterThan(serverBanners.get(i).getLastupdated(),localBanner.getLastupdated())) {
          updateBanner(context, serverBanners.get(i), localBanner.getId());
        }
      }
      else{
        insertBanner(context, serverBanners.get(i));
      }
    }
  }

  /**
   * Deletes stored banners whose id is absent from serverBanners and updates the rest under the
   * same lastupdated rule as insertOrUpdateBanners.
   */
  public static void removeStaleBanners(Context context, List<TopBanner> serverBanners){

    List<TopBanner> localBanners = getAllBanners(context);
    List<String> serverBannerIds = new ArrayList<>();

    for(int i = 0; i < serverBanners.size(); i++) {
      serverBannerIds.add(serverBanners.get(i).getId());
    }


    for (int j = 0; j <localBanners.size(); j++) {
      // serverBannerIds is built in serverBanners order, so indexExists also indexes
      // serverBanners; for a repeated id the first entry wins.
      int indexExists=serverBannerIds.indexOf(localBanners.get(j).getId());

      if(indexExists!=-1) {
        TopBanner localBanner = getBanner(context, localBanners.get(j).getId());
        if(isLaterThan(serverBanners.get(indexExists).getLastupdated(),localBanner.getLastupdated())) {
          updateBanner(context, serverBanners.get(indexExists), localBanners.get(j).getId());
        }
      }
      else{
        deleteBanner(context, localBanners.get(j).getId());
      }
    }
  }

  /**
   * Checks if the banner already exists in DB
   */
  public static boolean hasBanner(Context context, String id) {
    boolean res = false;
    String whereClause = "banner_id=?";

    String[] whereArgs = new String[1];
    whereArgs[0] = id;
    String[] columns = JourneyContract.TopBanner.columns;

    Cursor cursor = context.getContentResolver().query(
        JourneyContract.TopBanner.contentUri, columns, whereClause,
        whereArgs, null);

    int count = cursor.getCount();
    if (count>0) {
      res = true;
    }

    cursor.close();
    return res;
  }

  /**
   * Gets the banner with the specified id, returns null if not found
   */
  public static TopBanner getBanner(Context context, String id) {
    TopBanner res = null;
    String whereClause = "banner_id=?";

    String[] whereArgs = new String[1];
    whereArgs[0] = id;
    String[] columns = JourneyContract.TopBanner.columns;

    Cursor cursor = context.getContentResolver().query(
        JourneyContract.TopBanner.contentUri, columns, whereClause,
        whereArgs, null);

    try{
      if(cursor != null){
        // The break keeps only the first row, so several rows under one banner_id yield just one
        // banner; no row leaves the result null.
        while(cursor.moveToNext()){
          res = TopBanner.from(cursor);
          break;
        }
      }
    }
    finally {
      cursor.close();
    }

    return res;
  }

  /**
   * Inserts a new banner
   */
  public static void insertBanner(Context context, TopBanner banner) {
    ContentResolver resolver = context.getContentResolver();
    resolver.insert(JourneyContract.TopBanner.contentUri, banner.toContentValues());
  }


  /**
   * Updates a  banner with the specified id
   */
  public static void updateBanner(Context context, TopBanner banner, String id) {
    String where = "banner_id=?";
    String[] whereArgs = new String[] { id };

    ContentResolver resolver = context.getContentResolver();
    resolver.update(JourneyContract.TopBanner.contentUri,
        banner.toContentValues(), where, whereArgs);
  }


  /**
   * sets a dismissed flag to true/false in storage
   */
  public static void setDismissed(Context context, String id, boolean isDismissed) {
    ContentResolver resolver = context.getContentResolver();
    String whereClause = "banner_id=?";
    String[] whereArgs = new String[1];
    whereArgs[0] = id;

    ContentValues cv = new ContentValues(2);
    // Keys must match the column names created in the top_banner schema, including is_dismessed.
    cv.put("is_dismessed", isDismissed?1:0);

    // Clearing the flag leaves dismiss_timestamp as it was; only dismissing stamps the current
    // time in milliseconds.
    if(isDismissed){
      cv.put("dismiss_timestamp", System.currentTimeMillis());
    }

    resolver.update(JourneyContract.TopBanner.contentUri, cv, whereClause,
        whereArgs);
  }

  /**
   * Refreshes all the dismiss states that are older than a week
   */
  public static void resetOldDismissals(Context context) {
    long now = System.currentTimeMillis();
    // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which is within int range, so rows dismissed at or
    // before exactly one week ago match.
    long deathLimit = now - (7 * 24 * 60 * 60 * 1000);

    ContentValues cv = new ContentValues(1);
    cv.put("is_dismessed", 0);

    // Only rows that are still dismissed are cleared, and their dismiss_timestamp is kept.
    String where = "is_dismessed=? AND "
        + "dismiss_timestamp<=?";

    String[] args = new String[] { "1", Long.toString(deathLimit) };

    ContentResolver resolver = context.getContentResolver();
    resolver.update(JourneyContract.TopBanner.contentUri, cv, where, args);
  }

  /**
   * Get all banners from storage.
   */
  public static ArrayList<TopBanner> getAllBanners(Context context) {

    ArrayList<TopBanner> data = new ArrayList<>();
    String[] selectionArgs = null;
    TopBanner item = null;

    ContentResolver cr = context.getContentResolver();
    Cursor cursor = cr.query(JourneyContract.TopBanner.contentUri,
        JourneyContract.TopBanner.columns, null, selectionArgs, null);
    try {
      while (cursor.moveToNext()) {
        item = TopBanner.from(cursor);
        data.add(item);
      }
    } finally {
      cursor.close();
    }

    return data;
  }

  /**
   * Deletes a banner from storage
   */
  public static void deleteBanner(Context context, String id) {
    String where = "banner_id=?";
    String[] whereArgs = new String[] { id };

    ContentResolver resolver = context.getContentResolver();
    resolver.delete(JourneyContract.TopBanner.contentUri, where, whereArgs);
  }


  /**
   * Checks if abc comes after xyz in time
   */
  public static boolean isLaterThan(String abc, String xyz) {

    // Minute precision applies, so two values in the same minute compare equal and give false. A
    // string that fails to parse also gives false, and the callers then leave the stored row
    // unchanged. parse reads from the start of the text, so trailing characters such as seconds
    // are ignored.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Date abcDate = null;
    Date xyzDate = null;
    try {
      abcDate = sdf.parse(abc);
      xyzDate = sdf.parse(xyz);

      return (abcDate.compareTo(xyzDate)) > 0;

    } catch (ParseException e) {
      return false;
    }


  }

  /**
   * Removes dismissed banners from the server fetched list
   */
  public static void removeDismissed(Context context, List<TopBanner> serverBanners) {

    String[] selectionArgs = {"1"};
    String[] projection = {"banner_id"};
    Cursor cursor = context.getContentResolver().query(JourneyContract.TopBanner.contentUri, projection, "is_dismessed=?", selectionArgs, null);


    try {

      if (cursor != null) {
        while (cursor.moveToNext()) {
          // banner_id is an INTEGER column; getString yields its decimal text, which is compared
          // with getId.
          String id = cursor.getString(cursor.getColumnIndex("banner_id"));

          //Remove the dismissed banner from serverBanners list fetched
          for(int i = 0; i < serverBanners.size(); i++){
            if(serverBanners.get(i).getId().equals(id)){
              // Removing and then breaking drops only the first matching entry and stops before
              // the shifted list is read further.
              serverBanners.remove(i);
              break;
            }
          }
        }
      }
    } finally {
      cursor.close();
    }
  }

}
