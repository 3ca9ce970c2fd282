package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two split positions, where -1 means no split. A fresh instance has neither split.
 */
public class StationJourneyDetailSplitInfo implements Parcelable {

    public static final Creator<StationJourneyDetailSplitInfo> CREATOR = new Creator<StationJourneyDetailSplitInfo>() {
        @Override
        public StationJourneyDetailSplitInfo createFromParcel(final Parcel in) {
            return new StationJourneyDetailSplitInfo(in);
        }

        @Override
        public StationJourneyDetailSplitInfo[] newArray(final int size) {
            return new StationJourneyDetailSplitInfo[size];
        }
    };

    /**
     * -1 is the "no split" marker tested by hasFirstSplit and hasSecondSplit. Any other value,
     * including 0, counts as a split.
     */
    private int firstSplit = -1;
    private int secondSplit = -1;

    public StationJourneyDetailSplitInfo() {
    }

    /**
     * Reads firstSplit then secondSplit, matching writeToParcel.
     */
    public StationJourneyDetailSplitInfo(final Parcel in) {
        firstSplit = in.readInt();
        secondSplit = in.readInt();
    }

    public boolean hasFirstSplit() {
        return firstSplit != -1;
    }

    public boolean hasSecondSplit() {
        return secondSplit != -1;
    }

    /**
     * An arriving service split from several origins; the first split is the origin's index.
     */
    public boolean hasArrivalSplit() {
        return hasFirstSplit();
    }

    /**
     * A departing service splits for several destinations; the second split is the destination's
     * index.
     */
    public boolean hasDepartureSplit() {
        return hasSecondSplit();
    }

    /**
     * True only when both positions are -1.
     */
    public boolean hasNoSplit() {
        return !hasFirstSplit() && !hasSecondSplit();
    }

    public void clearFirstSplit() {
        setFirstSplit(-1);
    }

    public void clearSecondSplit() {
        setSecondSplit(-1);
    }

    public int getFirstSplit() {
        return firstSplit;
    }

    public void setFirstSplit(int firstSplit) {
        this.firstSplit = firstSplit;
    }

    public int getSecondSplit() {
        return secondSplit;
    }

    public void setSecondSplit(int secondSplit) {
        this.secondSplit = secondSplit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(firstSplit);
        dest.writeInt(secondSplit);
    }

    @Override
    public boolean equals(final Object o) {
        // If the object is compared with itself then return true
        if (this == o) {
            return true;
        }

        // Check if o is an instance of StationJourneyDetailSplitInfo or not. "null instanceof [type]" also returns false.
        if (!(o instanceof StationJourneyDetailSplitInfo)) {
            return false;
        }

        StationJourneyDetailSplitInfo location = (StationJourneyDetailSplitInfo) o;

        return secondSplit == location.secondSplit
            && firstSplit == location.firstSplit;
    }

    @Override
    public int hashCode() {
        // With both positions unset, this gives 31 * -1 + -1 = -32.
        int result = firstSplit;
        result = 31 * result + secondSplit;
        return result;
    }
}
