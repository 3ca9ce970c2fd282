/*
 * Builds and filters the ticket wallet's fare list. collectFares flattens orders into one list
 * sorted by outward start time. filterFares narrows that list with predicates chosen by a numeric
 * filter code, and the message methods pick string resources for the same code. sameFares compares
 * two fare lists by size and by an order-dependent hash.
 */
package com.fentarix.rail.android.util;

import android.text.TextUtils;

import com.fentarix.rail.android.io.model.otrl.DateInvalidPredicate;
import com.fentarix.rail.android.io.model.otrl.DateValidPredicate;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Order;
import com.fentarix.rail.android.io.model.otrl.SeasonTicketPredicate;
import com.fentarix.rail.android.io.model.otrl.TicketFilterPredicate;
import com.fentarix.rail.android.io.model.otrl.Trip;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TicketWalletHelper {

    /**
     * Walks every trip of every order and gathers all of its fares, then sorts them by the outward
     * journey's getValidFromInMillis, earliest first. Collections.sort is stable, so fares with
     * equal start times keep the order in which they were collected. An empty order list gives an
     * empty list.
     */
    public static List<Fare> collectFares(final List<Order> orders) {
        final List<Fare> fares = new ArrayList<>();
        for (final Order order : orders) {
            for (final Trip trip : order.getTripList()) {
                fares.addAll(trip.getAllFares());
            }
        }
        Collections.sort(fares, new Comparator<Fare>() {
            @Override
            public int compare(final Fare lhs, final Fare rhs) {
                return new Long(lhs.getOutwardJourney().getValidFromInMillis())
                        .compareTo(new Long(rhs.getOutwardJourney().getValidFromInMillis()));
            }
        });
        return fares;
    }

    /**
     * Keeps an element only if every predicate accepts it; with no predicates, every element is
     * kept. Each predicate is still applied after an earlier one has failed, and the result keeps
     * the input order.
     */
    public static <T> Collection<T> filter(final Collection<T> target, final TicketFilterPredicate<T>... predicates) {
        // The result is an ArrayList, which is what lets filterFares cast it to List.
        final Collection<T> result = new ArrayList<T>();
        for (final T element: target) {
            boolean valid = true;
            for (final TicketFilterPredicate<T> predicate: predicates) {
                if (!predicate.apply(element)) {
                    valid = false;
                }
            }
            if (valid) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Filter the passed list of fares using with the defined filterCode
     * (0: all valid, 1: valid day tickets, 2: valid season tickets, 3: previous purchases)
     * @param filterCodeId current filter ID
     * @param fares the list of all fares
     * @return the filtered list of fares depending on the user selection
     */
    public static List<Fare> filterFares(final int filterCodeId, final List<Fare> fares) {
        final List<Fare> result;
        switch (filterCodeId) {
            case 0:
                result = (List<Fare>) filter(fares, new DateValidPredicate());
                break;
            case 1:
                result = (List<Fare>) filter(fares, new DateValidPredicate(),
                        new SeasonTicketPredicate(false));
                break;
            case 2:
                result = (List<Fare>) filter(fares, new DateValidPredicate(),
                        new SeasonTicketPredicate(true));
                break;
            case 3:
                result = (List<Fare>) filter(fares, new DateInvalidPredicate());
                break;
            // Any code outside 0 to 3 gives an empty list rather than an error.
            default:
                result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Codes 1, 2 and 3 have their own empty-list text; 0 and any unknown code share the general
     * text.
     */
    public static int getEmptyMessageRes(final int filterCodeId) {
        final int bodyText;
        switch (filterCodeId) {
            case 3 :
                bodyText = R.string.you_do_not_have_any_previous_purchases;
                break;
            case 1 :
                bodyText = R.string.you_do_not_have_any_day_tickets;
                break;
            case 2 :
                bodyText = R.string.you_do_not_have_any_season_tickets;
                break;
            default:
                bodyText = R.string.you_do_not_have_any_tickets;
        }
        return bodyText;
    }

    /**
     * Only code 2 asks the user to buy a season ticket; every other code, including unknown ones,
     * gives the train ticket text.
     */
    public static int getBuyMessageRes(final int filterCodeId) {
        final int result;
        switch (filterCodeId) {
            case 2:
                result = R.string.buy_a_season_ticket;
                break;
            default:
                result = R.string.buy_a_train_ticket;
                break;
        }
        return result;
    }

    /**
     * Lists of different sizes never match. Otherwise each list's fare hashes are folded as h =
     * 31*h + hashFare(fare), so order counts: hashes a then b give 31*a + b, while b then a give
     * 31*b + a. Equal totals are taken as equal lists; the fares themselves are not compared, and
     * int overflow wraps.
     */
    public static boolean sameFares(final List<Fare> fares1, final List<Fare> fares2) {
        boolean result = false;
        if (fares1.size() == fares2.size()) {
            int hash1 = 0, hash2 = 0;
            for (final Fare fare : fares1) {
                hash1 = (31 * hash1) + hashFare(fare);
            }
            for (final Fare fare : fares2) {
                hash2 = (31 * hash2) + hashFare(fare);
            }
            result = (hash1 == hash2);
        }
        return result;
    }

    /**
     * Mixes in the trip id, the route and ticket type names, origin, destination, the outward
     * valid-from and valid-to, and the journey dates, each with the usual 31 multiplier. A null
     * route or ticket type name adds 0.
     */
    private static int hashFare(final Fare fare) {
        int result = 0;
        result = 31 * result + fare.getTripId();
        result = 31 * result +
                (fare.getRoute().getName() != null ? fare.getRoute().getName().hashCode() : 0);
        result = 31 * result +
                (fare.getTicketType().getName() != null ? fare.getTicketType().getName().hashCode() : 0);
        result = 31 * result + fare.getOrigin().hashCode();
        result = 31 * result + fare.getDestination().hashCode();
        result = 31 * result + fare.getDecoratedOutwardJourney().getValidFrom().hashCode();
        result = 31 * result + fare.getDecoratedOutwardJourney().getValidTo().hashCode();
        result = 31 * result + fare.getJourneyDates().hashCode();
        return result;
    }

    /**
     * A CRS is shown as is; an all-digit code (an NLC, not a CRS) gives "". "12a" and null are
     * returned unchanged.
     */
    public static String formatCrs(final String value) {
        if (value != null && TextUtils.isDigitsOnly(value)) {
            return "";
        }
        return value;
    }
}
