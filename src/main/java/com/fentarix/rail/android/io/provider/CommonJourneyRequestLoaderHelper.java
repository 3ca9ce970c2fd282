/*
 * Loads the saved journeys from the journey content provider and turns each row into a
 * CommonJourneyRequest for a standard real-time enquiry. start builds the query and hands it to a
 * JourneyProviderManager, which reports back through onLoadFinished; pause and resume destroy and
 * restart that manager's loaders. Each finished load converts every row, looks up station aliases
 * through StationLruCache, and passes the whole list, possibly empty, to the listener.
 */
package com.fentarix.rail.android.io.provider;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;

import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.StationLruCache;

import java.util.ArrayList;

public class CommonJourneyRequestLoaderHelper implements JourneyProviderListener {

  private CommonJourneyRequestLoaderListener listener;
  private Context context;
  private Fragment fragment;
  private JourneyQuery query;
  private JourneyProviderManager providerManager;

  /**
   * Private, so every instance gets its context, fragment and listener from the public
   * constructor.
   */
  private CommonJourneyRequestLoaderHelper() {
    // Do nothing
  }

  public CommonJourneyRequestLoaderHelper(Context context, Fragment fragment,
      CommonJourneyRequestLoaderListener listener) {
    this.context = context;
    this.fragment = fragment;
    this.listener = listener;
  }

  /**
   * Must run before pause or resume, since both use providerManager, which only start assigns.
   */
  public void start() {
    query = new JourneyQueryBuilder()
        .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.SavedJourneys.contentUri))
        .setUri(JourneyContract.SavedJourneys.contentUri)
        .addProjection("_id")
        .addProjection("journey_id")
        .addProjection("origin")
        .addProjection("destination")
        .addProjection("via")
        .addProjection("toc")
        .addProjection("direct_trains")
        .setSortOrder("position ASC,timestamp DESC")
        .build();

    providerManager = new JourneyProviderManager(context, fragment, query, this);
    providerManager.startLoaders();
  }

  public void pause() {
    providerManager.destroyLoaders();
  }

  public void resume() {
    providerManager.restartLoaders();
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor, JourneyQuery query) {

    final int journeyIdIndex;
    final int originIndex;
    final int destinationIndex;
    final int viaIndex;
    final int tocIndex;
    final int directTrainsIndex;

    final ArrayList<CommonJourneyRequest> favourites = new ArrayList<>();
    // Rewinds to before the first row so the loop reads every row even if the cursor was already
    // moved.
    cursor.moveToPosition(-1);

    if (cursor.getCount() > 0) {
      // Indexes are looked up in the helper's own query field, not in the query argument.
      journeyIdIndex = this.query.getColumnIndex("journey_id");
      originIndex = this.query.getColumnIndex("origin");
      destinationIndex = this.query.getColumnIndex("destination");
      viaIndex = this.query.getColumnIndex("via");
      tocIndex = this.query.getColumnIndex("toc");
      directTrainsIndex = this.query.getColumnIndex("direct_trains");
    } else {
      // With no rows the loop never runs, so these zeros are never read.
      journeyIdIndex = 0;
      originIndex = 0;
      destinationIndex = 0;
      viaIndex = 0;
      tocIndex = 0;
      directTrainsIndex = 0;
    }
    while (cursor.moveToNext()) {

      CommonJourneyRequest journeyRequest = new CommonJourneyRequest();

      journeyRequest.setEnquiryType(RealTimeEnquiryType.STANDARD);
      journeyRequest.setJourneyId(cursor.getString(journeyIdIndex));
      final String originCrs = cursor.getString(originIndex);
      journeyRequest.setOrigin(new CrsCode().setCode(originCrs));
      // The names shown for origin and destination are the cached station aliases found by CRS
      // code.
      final String originAlias =
          StationLruCache.getInstance().getStationByCrs(originCrs, context).getAlias();
      journeyRequest.setOriginName(originAlias);
      final String destinationCrs = cursor.getString(destinationIndex);
      journeyRequest.setDestination(new CrsCode().setCode(destinationCrs));
      final String destinationAlias =
          StationLruCache.getInstance().getStationByCrs(destinationCrs, context).getAlias();
      journeyRequest.setDestinationName(destinationAlias);

      final String viaCrs = cursor.getString(viaIndex);
      // The via and toc columns may be null; the request then has no via or no operator.
      if (viaCrs != null) {
        journeyRequest.setVia(new CrsCode().setCode(viaCrs));
      }

      final String toc = cursor.getString(tocIndex);
      if (toc != null) {
        Operator operator = new Operator();
        operator.setName(toc);
        operator.setMode(Operator.Mode.SHOW);
        journeyRequest.setOperator(operator);
      }

      // Every favourite asks for any fare class and one adult, whatever was saved.
      journeyRequest.setFareRequestDetails(new FareRequestDetails().setFareClass(FareClass.ANY).setAdultCount(1));
      // Only a stored 1 means direct trains only; 0 or any other value gives false.
      journeyRequest.setDirectTrainsOnly(cursor.getInt(directTrainsIndex) == 1);

      favourites.add(journeyRequest);
    }
    // Called once per finished load, with rows in the query's sort order.
    listener.onJourneysLoaded(favourites);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }
}
