/*
 * Carries eight on-board facility flags, from first class through catering to wheelchair access,
 * between Android components as a Parcelable. Each flag is written as an int 1 or 0 and read back
 * in the same fixed order, from firstClass to wheelchair. The no-argument constructor leaves all
 * eight false.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class Facilities implements Parcelable {
    private boolean firstClass;
    private boolean firstClassMeal;
    private boolean firstClassRestaurant;
    private boolean hotFood;
    private boolean buffet;
    private boolean restaurant;
    private boolean trolley;
    private boolean wheelchair;

    /**
     * Android rebuilds instances through this static CREATOR when reading a Parcel.
     */
    public static final Parcelable.Creator<Facilities> CREATOR = new Parcelable.Creator<Facilities>() {
        public Facilities createFromParcel(Parcel in) {
            return new Facilities(in);
        }

        public Facilities[] newArray(int size) {
            return new Facilities[size];
        }
    };

    public Facilities() {
    }

    /**
     * Reads must follow writeToParcel order exactly; a flag is true only when the int read equals
     * 1.
     */
    public Facilities(Parcel in) {
        firstClass = in.readInt() == 1;
        firstClassMeal = in.readInt() == 1;
        firstClassRestaurant = in.readInt() == 1;
        hotFood = in.readInt() == 1;
        buffet = in.readInt() == 1;
        restaurant = in.readInt() == 1;
        trolley = in.readInt() == 1;
        wheelchair = in.readInt() == 1;
    }

    /**
     * Reports the firstClass flag. Unlike the other getters, it uses an "are" prefix.
     */
    public boolean areFirstClass() {
        return firstClass;
    }

    public void setFirstClass(boolean firstClass) {
        this.firstClass = firstClass;
    }

    public boolean hasFirstClassMeal() {
        return firstClassMeal;
    }

    public void setFirstClassMeal(boolean firstClassMeal) {
        this.firstClassMeal = firstClassMeal;
    }

    public boolean hasFirstClassRestaurant() {
        return firstClassRestaurant;
    }

    public void setFirstClassRestaurant(boolean firstClassRestaurant) {
        this.firstClassRestaurant = firstClassRestaurant;
    }

    public boolean hasHotFood() {
        return hotFood;
    }

    public void setHotFood(boolean hotFood) {
        this.hotFood = hotFood;
    }

    public boolean hasBuffet() {
        return buffet;
    }

    public void setBuffet(boolean buffet) {
        this.buffet = buffet;
    }

    public boolean hasRestaurant() {
        return restaurant;
    }

    public void setRestaurant(boolean restaurant) {
        this.restaurant = restaurant;
    }

    public boolean hasTrolley() {
        return trolley;
    }

    public void setTrolley(boolean trolley) {
        this.trolley = trolley;
    }

    public boolean hasWheelchair() {
        return wheelchair;
    }

    public void setWheelchair(boolean wheelchair) {
        this.wheelchair = wheelchair;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change of order here needs the same change in the Parcel constructor, or flags land
        // in the wrong fields.
        dest.writeInt(firstClass ? 1 : 0);
        dest.writeInt(firstClassMeal ? 1 : 0);
        dest.writeInt(firstClassRestaurant ? 1 : 0);
        dest.writeInt(hotFood ? 1 : 0);
        dest.writeInt(buffet ? 1 : 0);
        dest.writeInt(restaurant ? 1 : 0);
        dest.writeInt(trolley ? 1 : 0);
        dest.writeInt(wheelchair ? 1 : 0);
    }
}
