/*
 * Groups the Otto bus events that LiveTrainListViewFragment subscribes to: a request error
 * carrying a message, a request success carrying a response, and a refresh request.
 */
package com.fentarix.rail.android.ui.fragment.live;

import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;

public class LiveTrainsEvents {

    public static final class DepartureBoardRequestErrorEvent {

        private String message;

        public String getMessage() {
            return message;
        }
    }

    public static final class DepartureBoardRequestSuccessEvent {

        private DepartureBoardResponse response;

        public DepartureBoardResponse getResponse() {
            return response;
        }
    }

    public static final class DepartureBoardRefreshEvent {

        boolean clearFilter;

        /**
         * Only the first argument counts. For example, new DepartureBoardRefreshEvent(true) clears
         * the filter, while calling it with no argument leaves clearFilter false.
         */
        public DepartureBoardRefreshEvent(final Boolean... clearFilter) {
            if (clearFilter != null && clearFilter.length > 0) {
                this.clearFilter = clearFilter[0];
            }
        }
    }
}
