/*
 * Looks up stations by CRS or NLC code through one process-wide LRU cache. On a miss it reads the
 * journey content provider and caches each station it finds. getInstance returns null until
 * initialize has run, and only the first initialize call sets the size. When no row is found, or
 * no Context is given, the caller gets an uncached stub named after the code, so the provider is
 * queried again next time. CRS and NLC lookups share one key space, keyed by the raw code.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.stations.StationIcon;

public class StationLruCache extends LruCache<String, Station> {

    /**
     * This column order fixes the cursor indexes read in loadStation, so the two must be changed
     * together.
     */
    private static final String[] PROJECTION =
            {"name", "crs", "nlc", "latitude", "longitude", "alias", "icon", "is_group",
                    "is_national_rail"};

    private static StationLruCache instance;

    public static void initialize(int size) {
        if (instance == null) {
            instance = new StationLruCache(size);
        }
    }

    public static StationLruCache getInstance() {
        return instance;
    }

    /**
     * The default sizeOf counts every entry as 1, so maxSize is the number of stations kept.
     */
    private StationLruCache(int maxSize) {
        super(maxSize);
    }

    public Station getStationByCrs(String crs, Context context) {
        return loadStation(crs, context, JourneyContract.Stations.buildCrsUri(crs));
    }

    public Station getStationByNlc(String nlc, Context context) {
        return loadStation(nlc, context, JourneyContract.Stations.buildNlcUri(nlc));
    }

    /** Looked up as a CRS code. */
    public Station getStation(String code, Context context) {
        return getStationByCrs(code, context);
    }

    /** Drops the cached station, so the next lookup reads the provider again. */
    public void evict(String key) {
        remove(key);
    }

    private Station loadStation(String key, Context context, Uri uri) {
        Station station = null;
        // A null or empty key returns null without touching the cache or the provider.
        if (!TextUtils.isEmpty(key)) {
            station = get(key);
            if (station == null) {
                if (context != null) {
                    final Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
                    try {
                        if (cursor.moveToFirst()) {
                            station = new Station();
                            station.setName(cursor.getString(0));
                            station.setCrs(cursor.getString(1));
                            station.setNlc(cursor.getString(2));
                            station.setLatitude(cursor.getDouble(3));
                            station.setLongitude(cursor.getDouble(4));
                            station.setAlias(cursor.getString(5));
                            station.setIcon(StationIcon.fromName(cursor.getString(6)));
                            // A stored 1 means true; any other value reads as false.
                            station.setIsGroup(cursor.getInt(7) == 1);
                            station.setIsNationalRail(cursor.getInt(8) == 1);
                            put(key, station);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // For example, a CRS lookup of "ABC" that finds no row returns a station named
                // "ABC" with crs "ABC". Whether crs or nlc is set depends only on whether the URI
                // text contains "crs".
                if (station == null && !TextUtils.isEmpty(key)) {
                    // Build a pretend stub station.
                    station = new Station();
                    station.setName(key);
                    if (uri.toString().contains("crs")) {
                        station.setCrs(key);
                    } else {
                        station.setNlc(key);
                    }
                }
            }
        }
        return station;
    }

}
