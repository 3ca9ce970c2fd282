/*
 * Describes a station's accessibility facilities as availability flags and free-text notes, and
 * converts them between three forms. toContentValues turns an instance into a database row keyed
 * by a station code and stores each flag as its text value. fromCursor reads the same column names
 * back and parses that text with Available.parse. The string setters parse input the same way, so
 * unmatched text becomes UNDEFINED rather than an error. The Parcel constructor and writeToParcel
 * pass flags as enum ordinals and notes as strings, in one shared fixed order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.fentarix.rail.android.util.CursorUtils;

public class ImpairedAccess implements Parcelable {

    /**
     * The framework finds this field by name to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ImpairedAccess> CREATOR = new Parcelable.Creator<ImpairedAccess>() {
        @Override
        public ImpairedAccess createFromParcel(Parcel in) {
            return new ImpairedAccess(in);
        }

        @Override
        public ImpairedAccess[] newArray(int size) {
            return new ImpairedAccess[size];
        }
    };

    /**
     * Flags start at UNDEFINED, and every later assignment goes through Available.parse or
     * Available.values(), neither of which yields null. So the Available getters and
     * toContentValues never meet a null flag; notes, by contrast, may be null.
     */
    private String helplineContact;
    private Available customHelpPointsAvailable = Available.UNDEFINED;
    private String customHelpPointsNote;
    private Available staffHelpAvailable = Available.UNDEFINED;
    private String staffHelpNote;
    /**
     * inductionLoop is the one flag with no matching note field.
     */
    private Available inductionLoop = Available.UNDEFINED;
    private Available accessibleTicketMachinesAvailable = Available.UNDEFINED;
    private String accessibleTicketMachinesNote;
    private Available accessibleBookingOfficeCounterAvailable = Available.UNDEFINED;
    private String accessibleBookingOfficeCounterNote;
    private Available rampForTrainAccessAvailable = Available.UNDEFINED;
    private String rampForTrainAccessNote;
    /**
     * This note and stepAccessFreeNote are the only notes with no flag of their own.
     */
    private String nearestStationWithMoreFacilitiesNote;
    private Available nationalKeyToiletsAvailable = Available.UNDEFINED;
    private String nationalKeyToiletsNote;
    private String stepAccessFreeNote;
    private Available impairedMobilitySetDownAvailable = Available.UNDEFINED;
    private String impairedMobilitySetDownNote;
    private Available wheelchairsAvailable = Available.UNDEFINED;
    private String wheelchairsNote;
    private Available taxisAvailable = Available.UNDEFINED;
    private String taxisNote;
    private Available accessiblePublicTelephonesAvailable = Available.UNDEFINED;
    private String accessiblePublicTelephonesNote;
    private Available ticketGateAvailable = Available.UNDEFINED;
    private String ticketGateNote;

    /**
     * Produces a blank instance with every flag UNDEFINED and every note null; fromCursor also
     * returns this form when it cannot read a row.
     */
    public ImpairedAccess() {
    }

    /**
     * Reads in writeToParcel's order. Each flag comes back as an index into Available.values(), so
     * the stored int must lie between 0 and 3; a value outside that range throws
     * ArrayIndexOutOfBoundsException. Inserting or reordering constants in Available changes which
     * flag an index names.
     */
    public ImpairedAccess(Parcel in) {
        helplineContact = in.readString();
        customHelpPointsAvailable = Available.values()[in.readInt()];
        customHelpPointsNote = in.readString();
        staffHelpAvailable = Available.values()[in.readInt()];
        staffHelpNote = in.readString();
        inductionLoop = Available.values()[in.readInt()];
        accessibleTicketMachinesAvailable = Available.values()[in.readInt()];
        accessibleTicketMachinesNote = in.readString();
        accessibleBookingOfficeCounterAvailable = Available.values()[in.readInt()];
        accessibleBookingOfficeCounterNote = in.readString();
        rampForTrainAccessAvailable = Available.values()[in.readInt()];
        rampForTrainAccessNote = in.readString();
        nearestStationWithMoreFacilitiesNote = in.readString();
        nationalKeyToiletsAvailable = Available.values()[in.readInt()];
        nationalKeyToiletsNote = in.readString();
        stepAccessFreeNote = in.readString();
        impairedMobilitySetDownAvailable = Available.values()[in.readInt()];
        impairedMobilitySetDownNote = in.readString();
        wheelchairsAvailable = Available.values()[in.readInt()];
        wheelchairsNote = in.readString();
        taxisAvailable = Available.values()[in.readInt()];
        taxisNote = in.readString();
        accessiblePublicTelephonesAvailable = Available.values()[in.readInt()];
        accessiblePublicTelephonesNote = in.readString();
        ticketGateAvailable = Available.values()[in.readInt()];
        ticketGateNote = in.readString();
    }

    /**
     * Takes whatever string, or null, the cursor helper returns for the column and matches it
     * case-insensitively against the Available values. Null or unmatched text gives UNDEFINED.
     */
    private static final Available parseAvailable(Cursor c, String column) {
        return Available.parse(CursorUtils.getStringOrNull(c, column));
    }

    /**
     * Builds an instance from the row at position. If the cursor is null or cannot move there, it
     * returns the blank default instead of failing. For example, position 5 on a 3-row cursor
     * makes moveToPosition return false. On success the cursor is left at that position.
     */
    public static ImpairedAccess fromCursor(Cursor c, int position) {
        ImpairedAccess a = new ImpairedAccess();
        if (c == null || !c.moveToPosition(position)) {
            return a;
        }
        // These column names must match the ones written by toContentValues for a saved row to
        // read back unchanged. station_crs is not read here.
        a.helplineContact = CursorUtils.getStringOrNull(c, "helpline_contact");
        a.customHelpPointsAvailable = parseAvailable(c, "custom_help_points_available");
        a.customHelpPointsNote = CursorUtils.getStringOrNull(c, "custom_help_points_note");
        a.staffHelpAvailable = parseAvailable(c, "staff_help_available");
        a.staffHelpNote = CursorUtils.getStringOrNull(c, "staff_help_note");
        a.inductionLoop = parseAvailable(c, "induction_loop");
        a.accessibleTicketMachinesAvailable = parseAvailable(c, "accessible_ticket_machines_available");
        a.accessibleTicketMachinesNote = CursorUtils.getStringOrNull(c, "accessible_ticket_machines_note");
        a.accessibleBookingOfficeCounterAvailable = parseAvailable(c, "accessible_booking_office_counter_available");
        a.accessibleBookingOfficeCounterNote = CursorUtils.getStringOrNull(c, "accessible_booking_office_counter_note");
        a.rampForTrainAccessAvailable = parseAvailable(c, "ramp_for_train_access_available");
        a.rampForTrainAccessNote = CursorUtils.getStringOrNull(c, "ramp_for_train_access_note");
        a.nearestStationWithMoreFacilitiesNote = CursorUtils.getStringOrNull(c, "nearest_station_with_more_facilities_note");
        a.nationalKeyToiletsAvailable = parseAvailable(c, "national_key_toilets_available");
        a.nationalKeyToiletsNote = CursorUtils.getStringOrNull(c, "national_key_toilets_note");
        a.stepAccessFreeNote = CursorUtils.getStringOrNull(c, "step_access_free_note");
        a.impairedMobilitySetDownAvailable = parseAvailable(c, "impaired_mobility_set_down_available");
        a.impairedMobilitySetDownNote = CursorUtils.getStringOrNull(c, "impaired_mobility_set_down_note");
        a.wheelchairsAvailable = parseAvailable(c, "wheelchairs_available");
        a.wheelchairsNote = CursorUtils.getStringOrNull(c, "wheelchairs_note");
        a.taxisAvailable = parseAvailable(c, "taxis_available");
        a.taxisNote = CursorUtils.getStringOrNull(c, "taxis_note");
        a.accessiblePublicTelephonesAvailable = parseAvailable(c, "accessible_public_telephones_available");
        a.accessiblePublicTelephonesNote = CursorUtils.getStringOrNull(c, "accessible_public_telephones_note");
        a.ticketGateAvailable = parseAvailable(c, "ticket_gate_available");
        a.ticketGateNote = CursorUtils.getStringOrNull(c, "ticket_gate_note");
        return a;
    }


    /**
     * Produces one row for the station given by stationCrs. The capacity of 27 is the station code
     * plus the 26 fields. Flags are stored as their text values, so YES becomes "true", and
     * fromCursor later parses "true" back to YES.
     */
    public ContentValues toContentValues(String stationCrs) {
        ContentValues cv = new ContentValues(27);
        // The station code is not a field of this class, so it must come from the caller each time
        // a row is built.
        cv.put("station_crs", stationCrs);
        cv.put("helpline_contact", getHelplineContact());
        // Getters return the enum, and .value gives the text that fromCursor's parse expects.
        cv.put("custom_help_points_available", getCustomHelpPointsAvailable().value);
        cv.put("custom_help_points_note", getCustomHelpPointsNote());
        cv.put("staff_help_available", getStaffHelpAvailable().value);
        cv.put("staff_help_note", getStaffHelpNote());
        cv.put("induction_loop", getInductionLoop().value);
        cv.put("accessible_ticket_machines_available", getAccessibleTicketMachinesAvailable().value);
        cv.put("accessible_ticket_machines_note", getAccessibleTicketMachinesNote());
        cv.put("accessible_booking_office_counter_available", getAccessibleBookingOfficeCounterAvailable().value);
        cv.put("accessible_booking_office_counter_note", getAccessibleBookingOfficeCounterNote());
        cv.put("ramp_for_train_access_available", getRampForTrainAccessAvailable().value);
        cv.put("ramp_for_train_access_note", getRampForTrainAccessNote());
        cv.put("nearest_station_with_more_facilities_note", getNearestStationWithMoreFacilitiesNote());
        cv.put("national_key_toilets_available", getNationalKeyToiletsAvailable().value);
        cv.put("national_key_toilets_note", getNationalKeyToiletsNote());
        cv.put("step_access_free_note", getStepAccessFreeNote());
        cv.put("impaired_mobility_set_down_available", getImpairedMobilitySetDownAvailable().value);
        cv.put("impaired_mobility_set_down_note", getImpairedMobilitySetDownNote());
        cv.put("wheelchairs_available", getWheelchairsAvailable().value);
        cv.put("wheelchairs_note", getWheelchairsNote());
        cv.put("taxis_available", getTaxisAvailable().value);
        cv.put("taxis_note", getTaxisNote());
        cv.put("accessible_public_telephones_available", getAccessiblePublicTelephonesAvailable().value);
        cv.put("accessible_public_telephones_note", getAccessiblePublicTelephonesNote());
        cv.put("ticket_gate_available", getTicketGateAvailable().value);
        cv.put("ticket_gate_note", getTicketGateNote());
        return cv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads: flags as ordinals (YES 0, NO 1, UNKNOWN 2,
     * UNDEFINED 3) and notes as strings, which may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(helplineContact);
        dest.writeInt(customHelpPointsAvailable.ordinal());
        dest.writeString(customHelpPointsNote);
        dest.writeInt(staffHelpAvailable.ordinal());
        dest.writeString(staffHelpNote);
        dest.writeInt(inductionLoop.ordinal());
        dest.writeInt(accessibleTicketMachinesAvailable.ordinal());
        dest.writeString(accessibleTicketMachinesNote);
        dest.writeInt(accessibleBookingOfficeCounterAvailable.ordinal());
        dest.writeString(accessibleBookingOfficeCounterNote);
        dest.writeInt(rampForTrainAccessAvailable.ordinal());
        dest.writeString(rampForTrainAccessNote);
        dest.writeString(nearestStationWithMoreFacilitiesNote);
        dest.writeInt(nationalKeyToiletsAvailable.ordinal());
        dest.writeString(nationalKeyToiletsNote);
        dest.writeString(stepAccessFreeNote);
        dest.writeInt(impairedMobilitySetDownAvailable.ordinal());
        dest.writeString(impairedMobilitySetDownNote);
        dest.writeInt(wheelchairsAvailable.ordinal());
        dest.writeString(wheelchairsNote);
        dest.writeInt(taxisAvailable.ordinal());
        dest.writeString(taxisNote);
        dest.writeInt(accessiblePublicTelephonesAvailable.ordinal());
        dest.writeString(accessiblePublicTelephonesNote);
        dest.writeInt(ticketGateAvailable.ordinal());
        dest.writeString(ticketGateNote);
    }

    public String getHelplineContact() {
        return helplineContact;
    }

    public void setHelplineContact(String helplineContact) {
        this.helplineContact = helplineContact;
    }

    /**
     * Returns the parsed enum, not the raw text. Use .value for the stored text form, as
     * toContentValues does.
     */
    public Available getCustomHelpPointsAvailable() {
        return customHelpPointsAvailable;
    }

    /**
     * Flag setters take raw text and parse it. "TRUE" stores YES, while "yes" stores UNDEFINED,
     * because matching is against "true", "false" and "unknown" ignoring case.
     */
    public void setCustomHelpPointsAvailable(String customHelpPointsAvailable) {
        this.customHelpPointsAvailable = Available.parse(customHelpPointsAvailable);
    }

    public String getCustomHelpPointsNote() {
        return customHelpPointsNote;
    }

    public void setCustomHelpPointsNote(String customHelpPointsNote) {
        this.customHelpPointsNote = customHelpPointsNote;
    }

    public Available getStaffHelpAvailable() {
        return staffHelpAvailable;
    }

    public void setStaffHelpAvailable(String staffHelpAvailable) {
        this.staffHelpAvailable = Available.parse(staffHelpAvailable);
    }

    public String getStaffHelpNote() {
        return staffHelpNote;
    }

    public void setStaffHelpNote(String staffHelpNote) {
        this.staffHelpNote = staffHelpNote;
    }

    public Available getInductionLoop() {
        return inductionLoop;
    }

    /**
     * Unlike the other flag setters, this name has no Available suffix, but it parses its input
     * the same way.
     */
    public void setInductionLoop(String inductionLoop) {
        this.inductionLoop = Available.parse(inductionLoop);
    }

    public Available getAccessibleTicketMachinesAvailable() {
        return accessibleTicketMachinesAvailable;
    }

    public void setAccessibleTicketMachinesAvailable(String accessibleTicketMachinesAvailable) {
        this.accessibleTicketMachinesAvailable = Available.parse(accessibleTicketMachinesAvailable);
    }

    public String getAccessibleTicketMachinesNote() {
        return accessibleTicketMachinesNote;
    }

    public void setAccessibleTicketMachinesNote(String accessibleTicketMachinesNote) {
        this.accessibleTicketMachinesNote = accessibleTicketMachinesNote;
    }

    public Available getAccessibleBookingOfficeCounterAvailable() {
        return accessibleBookingOfficeCounterAvailable;
    }

    public void setAccessibleBookingOfficeCounterAvailable(String accessibleBookingOfficeCounterAvailable) {
        this.accessibleBookingOfficeCounterAvailable = Available.parse(accessibleBookingOfficeCounterAvailable);
    }

    public String getAccessibleBookingOfficeCounterNote() {
        return accessibleBookingOfficeCounterNote;
    }

    public void setAccessibleBookingOfficeCounterNote(String accessibleBookingOfficeCounterNote) {
        this.accessibleBookingOfficeCounterNote = accessibleBookingOfficeCounterNote;
    }

    public Available getRampForTrainAccessAvailable() {
        return rampForTrainAccessAvailable;
    }

    public void setRampForTrainAccessAvailable(String rampForTrainAccessAvailable) {
        this.rampForTrainAccessAvailable = Available.parse(rampForTrainAccessAvailable);
    }

    public String getRampForTrainAccessNote() {
        return rampForTrainAccessNote;
    }

    public void setRampForTrainAccessNote(String rampForTrainAccessNote) {
        this.rampForTrainAccessNote = rampForTrainAccessNote;
    }

    public String getNearestStationWithMoreFacilitiesNote() {
        return nearestStationWithMoreFacilitiesNote;
    }

    public void setNearestStationWithMoreFacilitiesNote(String nearestStationWithMoreFacilitiesNote) {
        this.nearestStationWithMoreFacilitiesNote = nearestStationWithMoreFacilitiesNote;
    }

    public Available getNationalKeyToiletsAvailable() {
        return nationalKeyToiletsAvailable;
    }

    public void setNationalKeyToiletsAvailable(String nationalKeyToiletsAvailable) {
        this.nationalKeyToiletsAvailable = Available.parse(nationalKeyToiletsAvailable);
    }

    public String getNationalKeyToiletsNote() {
        return nationalKeyToiletsNote;
    }

    public void setNationalKeyToiletsNote(String nationalKeyToiletsNote) {
        this.nationalKeyToiletsNote = nationalKeyToiletsNote;
    }

    public String getStepAccessFreeNote() {
        return stepAccessFreeNote;
    }

    public void setStepAccessFreeNote(String stepAccessFreeNote) {
        this.stepAccessFreeNote = stepAccessFreeNote;
    }

    public Available getImpairedMobilitySetDownAvailable() {
        return impairedMobilitySetDownAvailable;
    }

    public void setImpairedMobilitySetDownAvailable(String impairedMobilitySetDownAvailable) {
        this.impairedMobilitySetDownAvailable = Available.parse(impairedMobilitySetDownAvailable);
    }

    public String getImpairedMobilitySetDownNote() {
        return impairedMobilitySetDownNote;
    }

    public void setImpairedMobilitySetDownNote(String impairedMobilitySetDownNote) {
        this.impairedMobilitySetDownNote = impairedMobilitySetDownNote;
    }

    public Available getWheelchairsAvailable() {
        return wheelchairsAvailable;
    }

    public void setWheelchairsAvailable(String wheelchairsAvailable) {
        this.wheelchairsAvailable = Available.parse(wheelchairsAvailable);
    }

    public String getWheelchairsNote() {
        return wheelchairsNote;
    }

    public void setWheelchairsNote(String wheelchairsNote) {
        this.wheelchairsNote = wheelchairsNote;
    }

    public Available getTaxisAvailable() {
        return taxisAvailable;
    }

    public void setTaxisAvailable(String taxisAvailable) {
        this.taxisAvailable = Available.parse(taxisAvailable);
    }

    public String getTaxisNote() {
        return taxisNote;
    }

    public void setTaxisNote(String taxisNote) {
        this.taxisNote = taxisNote;
    }

    public Available getAccessiblePublicTelephonesAvailable() {
        return accessiblePublicTelephonesAvailable;
    }

    public void setAccessiblePublicTelephonesAvailable(String accessiblePublicTelephonesAvailable) {
        this.accessiblePublicTelephonesAvailable = Available.parse(accessiblePublicTelephonesAvailable);
    }

    public String getAccessiblePublicTelephonesNote() {
        return accessiblePublicTelephonesNote;
    }

    public void setAccessiblePublicTelephonesNote(String accessiblePublicTelephonesNote) {
        this.accessiblePublicTelephonesNote = accessiblePublicTelephonesNote;
    }

    public Available getTicketGateAvailable() {
        return ticketGateAvailable;
    }

    public void setTicketGateAvailable(String ticketGateAvailable) {
        this.ticketGateAvailable = Available.parse(ticketGateAvailable);
    }

    public String getTicketGateNote() {
        return ticketGateNote;
    }

    public void setTicketGateNote(String ticketGateNote) {
        this.ticketGateNote = ticketGateNote;
    }

    /**
     * Availability state paired with the text it has in storage. toContentValues writes value and
     * parse maps it back, so changing a value string stops earlier saved rows from reading back as
     * the same state. Parcels use ordinals, so the order of the constants matters as well.
     */
    public enum Available {
        YES("true"),
        NO("false"),
        UNKNOWN("unknown"),
        UNDEFINED("");

        /**
         * Stored text form. It is compared ignoring case, so two constants must not share a value,
         * or parse would return only the first.
         */
        public final String value;

        Available(String value) {
            this.value = value;
        }

        /**
         * Returns the first constant whose value equals the input, ignoring case. equalsIgnoreCase
         * returns false for null, so null falls through to UNDEFINED. For example, "False" matches
         * NO, and "maybe" matches nothing and gives UNDEFINED.
         */
        public static Available parse(String str) {
            for (Available a : values()) {
                if (a.value.equalsIgnoreCase(str)) {
                    return a;
                }
            }
            return UNDEFINED;
        }
    }

}
