/*
 * Holds one station's codes, name, alias, coordinates, address, facilities, icon, list position
 * and nine origin/destination/via flags grouped as default, season and smartcard. Rows come in
 * through fromCursor, which reads only some columns, and objects move between components as a
 * Parcelable whose constructor reads fields in exactly the order writeToParcel writes them. copy()
 * reuses that same round trip, so any field added to one side of the parcel code must be added to
 * the other in the same slot.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.ui.fragment.stations.StationIcon;
import com.fentarix.rail.android.util.CursorUtils;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Station implements Parcelable {

  private String nlc;
  private String crs;
  private String address;

  /**
   * Starts as an immutable empty list; fromCursor replaces it with a fixed-size Arrays.asList
   * view, and a parcel read gives an ArrayList, so whether add() works depends on where the object
   * came from.
   */
  private List<String> detailedFacilities = Collections.emptyList();

  private String name;
  private String alias;
  private double longitude;
  private double latitude;
  private boolean isGroup;
  private boolean isNationalRail;

  private boolean defaultOrigin;
  private boolean defaultDestination;
  private boolean defaultVia;
  private boolean seasonOrigin;
  private boolean seasonDestination;
  private boolean seasonVia;
  private boolean smartcardOrigin;
  private boolean smartcardDestination;
  private boolean smartcardVia;

  /**
   * Marked transient, which keeps it out of default Java serialization, yet writeToParcel still
   * carries it as an ordinal.
   */
  private transient StationIcon icon = null;

  private int position;

  public Station() {
  }

  /**
   * Reads the exact sequence writeToParcel writes; swapping two reads of the same type would
   * silently put values in the wrong fields rather than fail.
   */
  public Station(Parcel p) {
    nlc = p.readString();
    crs = p.readString();

    address = p.readString();
    detailedFacilities = p.createStringArrayList();

    name = p.readString();
    alias = p.readString();
    longitude = p.readDouble();
    latitude = p.readDouble();
    // The int slot holds an ordinal, or -1 when no icon was set, which StationIcon.fromOrdinal
    // decodes.
    icon = StationIcon.fromOrdinal(p.readInt());

    position = p.readInt();

    // Booleans travel as ints; only 1 reads as true, any other value as false.
    isGroup = p.readInt() == 1;
    isNationalRail = p.readInt() == 1;

    defaultOrigin = p.readInt() == 1;
    defaultDestination = p.readInt() == 1;
    defaultVia = p.readInt() == 1;

    seasonOrigin = p.readInt() == 1;
    seasonDestination = p.readInt() == 1;
    seasonVia = p.readInt() == 1;

    smartcardOrigin = p.readInt() == 1;
    smartcardDestination = p.readInt() == 1;
    smartcardVia = p.readInt() == 1;

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(nlc);
    dest.writeString(crs);

    dest.writeString(address);
    // A null list is written as a -1 length and comes back from createStringArrayList as null, not
    // as an empty list.
    dest.writeStringList(detailedFacilities);

    dest.writeString(name);
    dest.writeString(alias);
    dest.writeDouble(longitude);
    dest.writeDouble(latitude);
    dest.writeInt(icon != null ? icon.ordinal() : -1);

    dest.writeInt(position);

    dest.writeInt(isGroup ? 1 : 0);
    dest.writeInt(isNationalRail ? 1 : 0);

    dest.writeInt(defaultOrigin ? 1 : 0);
    dest.writeInt(defaultDestination ? 1 : 0);
    dest.writeInt(defaultVia ? 1 : 0);

    dest.writeInt(seasonOrigin ? 1 : 0);
    dest.writeInt(seasonDestination ? 1 : 0);
    dest.writeInt(seasonVia ? 1 : 0);

    dest.writeInt(smartcardOrigin ? 1 : 0);
    dest.writeInt(smartcardDestination ? 1 : 0);
    dest.writeInt(smartcardVia ? 1 : 0);
  }

  public static final Creator<Station> CREATOR = new Creator<Station>() {

    @Override
    public Station createFromParcel(Parcel source) {
      return new Station(source);
    }

    @Override
    public Station[] newArray(int size) {
      return new Station[size];
    }
  };


  /**
   * Deep-copies by writing this station into a pooled Parcel, rewinding, and reading a new
   * instance back, so the copy gets its own facilities ArrayList; the Parcel is recycled even if
   * reading throws.
   */
  public Station copy() {
    Parcel p = Parcel.obtain();
    writeToParcel(p, 0);
    // writeToParcel leaves the position at the end of the data; without rewinding, the read would
    // start past everything written.
    p.setDataPosition(0);
    try {
      return CREATOR.createFromParcel(p);
    } finally {
      p.recycle();
    }
  }

  /**
   * Builds one Station per cursor row, in row order; a null or empty cursor yields an empty list,
   * never null. The cursor is left on its last row.
   */
  public static ArrayList<Station> fromCursor(Cursor c) {
    ArrayList<Station> result = new ArrayList<>();
    if (c != null) {
      int count = c.getCount();
      if (count > 0) {
        for (int i = 0; i < count; i++) {
          result.add(fromCursor(c, i));
        }
      }
    }
    return result;
  }

  /**
   * Moves the cursor to the given row and reads only codes, name, alias, coordinates, facilities,
   * address, icon and group flag; position, the national-rail flag and the nine journey-end flags
   * keep their defaults of 0 and false.
   */
  public static Station fromCursor(Cursor c, int position) {
    c.moveToPosition(position);
    Station s = new Station();
    s.setNlc(CursorUtils.getStringOrNull(c, "nlc"));
    s.setCrs(CursorUtils.getStringOrNull(c, "crs"));
    s.setName(CursorUtils.getStringOrNull(c, "name"));
    s.setAlias(CursorUtils.getStringOrNull(c, "alias"));
    s.setLongitude(CursorUtils.getDoubleOrZero(c, "longitude"));
    s.setLatitude(CursorUtils.getDoubleOrZero(c, "latitude"));
    String facilities = CursorUtils.getStringOrNull(c, "facilities");
    // A null or empty string keeps the default empty list; otherwise it is split on commas, so
    // "a,b," gives [a, b] because String.split drops trailing empty pieces, while spaces after
    // commas are kept.
    if (!TextUtils.isEmpty(facilities)) {
      List<String> list = Arrays.asList(facilities.split(","));
      s.setDetailedFacilities(list);
    }
    s.setAddress(CursorUtils.getStringOrNull(c, "address"));
    s.setIcon(StationIcon.fromName(CursorUtils.getStringOrNull(c, "icon")));
    // The group flag is true only when the column holds exactly 1.
    s.setIsGroup(CursorUtils.getIntOrZero(c, "is_group") == 1);
    return s;
  }

  public String getNlc() {
    return nlc;
  }

  public void setNlc(String nlc) {
    this.nlc = nlc;
  }

  public String getCrs() {
    return crs;
  }

  public void setCrs(String crs) {
    this.crs = crs;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public List<String> getDetailedFacilities() {
    return detailedFacilities;
  }

  public void setDetailedFacilities(List<String> detailedFacilities) {
    this.detailedFacilities = detailedFacilities;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public StationIcon getIcon() {
    return icon;
  }

  public void setIcon(StationIcon icon) {
    this.icon = icon;
  }

  public boolean isGroup() {
    return isGroup;
  }

  public boolean isNationalRail() {
    return isNationalRail;
  }

  public void setIsNationalRail(boolean isNationalRail) {
    this.isNationalRail = isNationalRail;
  }

  public void setIsGroup(boolean isGroup) {
    this.isGroup = isGroup;
  }

  public boolean getDefaultOrigin() {
    return defaultOrigin;
  }

  public void setDefaultOrigin(boolean defaultOrigin) {
    this.defaultOrigin = defaultOrigin;
  }

  public boolean getDefaultDestination() {
    return defaultDestination;
  }

  public void setDefaultDestination(boolean defaultDestination) {
    this.defaultDestination = defaultDestination;
  }

  public boolean getDefaultVia() {
    return defaultVia;
  }

  public void setDefaultVia(boolean defaultVia) {
    this.defaultVia = defaultVia;
  }

  public boolean getSeasonOrigin() {
    return seasonOrigin;
  }

  public void setSeasonOrigin(boolean origin) {
    this.seasonOrigin = origin;
  }

  public boolean getSeasonDestination() {
    return seasonDestination;
  }

  public void setSeasonDestination(boolean destination) {
    this.seasonDestination = destination;
  }

  public boolean getSeasonVia() {
    return seasonVia;
  }

  public void setSeasonVia(boolean via) {
    this.seasonVia = via;
  }

  public boolean getSmartcardOrigin() {
    return smartcardOrigin;
  }

  public void setSmartcardOrigin(boolean origin) {
    this.smartcardOrigin = origin;
  }

  public boolean getSmartcardDestination() {
    return smartcardDestination;
  }

  public void setSmartcardDestination(boolean destination) {
    this.smartcardDestination = destination;
  }

  public boolean getSmartcardVia() {
    return smartcardVia;
  }

  public void setSmartcardVia(boolean via) {
    this.smartcardVia = via;
  }

  public boolean isDefaultOrigin() {
    return defaultOrigin;
  }

  public boolean isDefaultDestination() {
    return defaultDestination;
  }

  public boolean isDefaultVia() {
    return defaultVia;
  }

  public boolean isSeasonOrigin() {
    return seasonOrigin;
  }

  public boolean isSeasonDestination() {
    return seasonDestination;
  }

  public boolean isSeasonVia() {
    return seasonVia;
  }

  public boolean isSmartcardOrigin() {
    return smartcardOrigin;
  }

  public boolean isSmartcardDestination() {
    return smartcardDestination;
  }

  public boolean isSmartcardVia() {
    return smartcardVia;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Group stations are named through the station_name_all_format string resource with the name as
   * its argument; a null context or a non-group station returns the bare name, which may itself be
   * null.
   */
  public String getFormattedName(Context context) {
    if (context != null && isGroup) {
      return context.getString(R.string.station_name_all_format, name);
    }
    return name;
  }
}
