/*
 * Sends Google Analytics hits through the application's shared tracker. Event holds the code that
 * builds event hits, and all its send overloads end in the four-argument form. Every other nested
 * class except View fixes a category string and forwards its action, label and optional value to
 * one of Event's overloads. View sets the tracker's screen name, sends an app-view hit and maps
 * journey-planner station pickers to screen names.
 */
package com.fentarix.rail.android.app.analytics;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerId;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.google.analytics.tracking.android.MapBuilder;

public class Analytics {

    public static final class Event {

        public static void send(String category, String action) {
            send(category, action, null);
        }

        public static void send(String category, String action, String label) {
            send(category, action, label, null);
        }

        /**
         * Every event overload ends here; label and value may be null and are passed to
         * MapBuilder.createEvent as given.
         */
        public static void send(String category, String action, String label, Long value) {

            GAGApplication.getInstance().getTracker().send(MapBuilder.createEvent(category, action, label, value).build());
        }

        public static void sendFormatted(String category, String action, String label) {
            // String.format with "%s" turns a null label into the text "null", whereas the plain
            // send passes null through.
            send(category, action, String.format("%s", label), null);
        }

        public static void send(String category, String action, String label, String detail, Long value) {
            // Label and detail are joined with " - ". For example, label "Search" and detail
            // "Euston" give "Search - Euston", and a null detail shows as "null".
            send(category, action, String.format("%s - %s", label, detail), value);
        }
    }

    public static final class CommonJourneyEvent {

        public static void send(String action) {
            send(action, null);
        }

        public static void send(String action, String label) {
            send(action, label, null);
        }

        public static void send(String action, String label, Long value) {
            // Each CommonJourneyEvent overload ends here with the category fixed as
            // "CommonJourneys".
            Event.send("CommonJourneys", action, label, value);
        }


    }

    public static final class SavedStationsEvent {

        public static void send(String action) {
            // Passes null for both label and value.
            send(action, null, null);
        }

        public static void send(String action, String label, Long value) {
            Event.send("SavedStations", action, label, value);
        }

        public static void sendFormatted(String action, String label) {
            // Uses the formatted path, so a null label is sent as the string "null".
            Event.sendFormatted("SavedStations", action, label);

        }


    }

    public static final class TwitterEvent {

        public static void send(String action) {
            // Uses the two-argument overload, so label and value are both null.
            Event.send("Twitter", action);
        }
    }

    public static final class MenuEvent {

        public static void send(String action) {
            send(action, null);
        }

        public static void send(String action, String label) {
            Event.send("Menu", action, label);
        }
    }

    public static final class StationInfoEvent {

        public static void send(String action) {
            send(action, null);
        }

        public static void send(String action, String label) {
            Event.send("StationInfo", action, label);
        }
    }

    public static final class JourneyPlannerEvent {

        public static void send(String action) {
            send(action, null);
        }

        public static void send(String action, String label) {
            // The cast picks the Long overload. A bare null would match both the Long and the
            // String three-argument overloads and not compile.
            send(action, label, (Long) null);
        }

        public static void send(String action, String label, Long value) {
            Event.send("JourneyPlanner", action, label, value);

        }

        public static void send(String action, String label, String detail) {
            // Goes through the five-argument form, so label and detail become one combined label
            // with a null value.
            Event.send("JourneyPlanner", action, label, detail, null);
        }
    }

    public static final class DashboardEvent {

        public static void sendVisibility(String eventName, String type, boolean isHidden) {
            // The label records the new state; for example, type "Weather" hidden gives "HIDDEN:
            // Weather".
            Event.send("Dashboard", eventName, isHidden ? String.format("HIDDEN: %s", type) : String.format("SHOWN: %s", type));
        }
    }

    public static final class BuyTicketEvent {

        public static void send(String eventName, String type) {
            Event.send("BuyTickets", eventName, type);
        }
    }

    public static final class WebViewEvent {

        public static void send(String eventName, String type) {
            Event.send("WebView", eventName, type);
        }
    }

    public static final class TicketWalletEvent {

        public static void send(String action) {
            send(action, null);
        }

        public static void send(String action, String label) {
            Event.send("TicketWallet", action, label);
        }
    }

    public static final class CTAEvent {

        public static void send(String action) {
            send(action, null);
        }

        public static void send(String action, String label) {
            Event.send("EmptyStateCallToAction", action, label);
        }
    }

    public static final class DynamicBannerEvent {

        public static void send(String action) {
            send(action, null);
        }

        public static void send(String action, String label) {
            Event.send("DynamicBanner", action, label);
        }
    }

    public static final class CarParkEvent {

        public static void send(String action) {
            send(action, null);
        }

        public static void send(String action, String label) {
            Event.send("CarPark", action, label);
        }
    }

    public static final class CustomerServicesEvent {

        public static void send(String eventName, String type) {
            Event.send("CustomerServices", eventName, type);
        }
    }

    public static final class RainbowBoardEvent {

        public static void sendVisibility(String eventName, String type, boolean isHidden) {
            // Same HIDDEN/SHOWN label format as DashboardEvent.sendVisibility, under the
            // "Rainbowboard" category.
            Event.send("Rainbowboard", eventName, isHidden ? String.format("HIDDEN: %s", type) : String.format("SHOWN: %s", type));
        }
    }

    public static final class TFLEvent {

        public static void sendVisibility(String eventName, String type, boolean isHidden) {
            // Same HIDDEN/SHOWN label format, under the "TFL" category.
            Event.send("TFL", eventName, isHidden ? String.format("HIDDEN: %s", type) : String.format("SHOWN: %s", type));
        }
    }

    public static final class WalkThroughEvent {

        public static void send(String action) {
            // Uses the three-argument overload with a null label, which then sends a null value.
            Event.send("WalkThrough", action, null);
        }
    }

    public static final class View {

        public static void sendScreen(String screenName) {
            // The screen name is set on the shared tracker itself, so it stays on later hits until
            // another sendScreen call replaces it.
            GAGApplication.getInstance().getTracker().set("&cd", screenName);
            // Sent after the field is set, so this app-view hit carries the new screen name.
            GAGApplication.getInstance().getTracker().send(MapBuilder.createAppView().build());

        }

        public static void sendJourneyPlannerScreen(StationPickerId stationPickerId, StationsJourneyType journeyType) {
            String screenName;
            switch (stationPickerId) {
                case SAVED:
                    // FROM_TO maps to the "Leaving" names and every other journey type to
                    // "GoingTo"; for example, SAVED with FROM_TO gives
                    // "JourneyPlannerLeavingSaved".
                    screenName = journeyType == StationsJourneyType.FROM_TO ? "JourneyPlannerLeavingSaved" : "JourneyPlannerGoingToSaved";
                    break;
                case RECENT:
                    screenName = journeyType == StationsJourneyType.FROM_TO ? "JourneyPlannerLeavingRecent" : "JourneyPlannerGoingToRecent";
                    break;
                case SEARCH:
                    screenName = journeyType == StationsJourneyType.FROM_TO ? "JourneyPlannerLeavingSearch" : "JourneyPlannerGoingToSearch";
                    break;
                // Any picker id other than SAVED, RECENT or SEARCH falls here and is reported as
                // the near-you screen.
                default:
                    screenName = journeyType == StationsJourneyType.FROM_TO ? "JourneyPlannerLeavingNearYou" : "JourneyPlannerGoingToNearYou";
                    break;
            }

            // Every branch assigns screenName, so a screen hit is always sent once the switch
            // completes.
            View.sendScreen(screenName);
        }
    }
}
