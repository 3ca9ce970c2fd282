/*
 * Fetches banner messages with Retrofit and RxJava, stores them locally and hands them, sorted, to
 * the banner view. load subscribes once. The response is written to the local store first, then on
 * the main thread the success action sorts and shows the banners and the completion action ends
 * the load. On an error the stored banners are read back, sorted and shown instead, and the load
 * is ended the same way. cancel drops the subscription so that no later callback reaches the view.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nre.MessageApi;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.topbanner.TopBannerDataHelper;
import com.fentarix.rail.android.io.services.TopBannerService;
import com.fentarix.rail.android.util.PropertyManagerFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Responsible for loading messages from API and passing on the result to the banner view for
 * display.
 */
public class DashboardParentWidgetHelper {

    private final IDashboardBannerWidgetView bannerView;
    /**
     * Set by load and used by cancel. It is null before the first load, and cancel does nothing
     * then.
     */
    private Subscription subscription;

    public DashboardParentWidgetHelper(IDashboardBannerWidgetView bannerView) {
        this.bannerView = bannerView;
    }

    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void load() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api-combined-messages.example")
                .setClient(new OkClient(GAGApplication.getInstance().getOkHttpClient()))
                .build();
        TopBannerService service = restAdapter.create(TopBannerService.class);
        // The sync runs before observeOn, on the thread that emits the response. Only the three
        // callbacks run on the main thread, where the view may change its layout.
        subscription = service.getMessage("YOUR_MESSAGES_API_KEY",
                PropertyManagerFactory.getPropertyManager().getValue())
                .map(createCacheFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        createSuccessAction(),
                        createErrorAction(),
                        createCompleteAction());
    }

    private Func1<MessageApi, MessageApi> createCacheFunc() {
        return new Func1<MessageApi, MessageApi>() {
            @Override
            public MessageApi call(MessageApi messages) {
                // If the sync throws, RxJava routes the exception to the error action, which then
                // shows the stored banners instead.
                TopBannerDataHelper.sync(GAGApplication.getInstance().getApplicationContext(), messages.getMessages());

                return messages;
            }
        };
    }

    private Action1<MessageApi> createSuccessAction() {
        return new Action1<MessageApi>() {
            @Override
            public void call(MessageApi messages) {
                onMessages(messages);
            }

            public void onMessages(MessageApi messages) {
                // A response with no message list skips showBanners. The completion action still
                // ends the load, so the view keeps its earlier banners.
                if (messages.getMessages() != null) {
                    ArrayList<TopBanner> topBanners = messages.getMessages();
                    // The list is sorted by time before being split by severity, so each severity
                    // group stays newest first.
                    sortByLastUpdated(topBanners);
                    ArrayList<TopBanner> sortedList = sortBySeverity(topBanners);
                    bannerView.showBanners(sortedList);
                }
            }
        };
    }

    private Action1<Throwable> createErrorAction() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                // Fall back to the stored banners
                ArrayList<TopBanner> topBanners = TopBannerDataHelper.getAllBanners(GAGApplication.getInstance().getApplicationContext());
                sortByLastUpdated(topBanners);
                ArrayList<TopBanner> sortedList = sortBySeverity(topBanners);
                bannerView.showBanners(sortedList);
                // An error ends the stream without the completion action, so hideBanners must also
                // run from this path.
                bannerView.hideBanners();
            }
        };
    }

    private Action0 createCompleteAction() {
        return new Action0() {
            @Override
            public void call() {
                bannerView.hideBanners();
            }
        };
    }

    /**
     * Returns a new list holding the severity 1 banners, then the severity 0 ones, each group in
     * input order; banners of any other severity are not in it. Example: severities 0, 1, 0, 1
     * give the second and fourth banners, then the first and third.
     */
    private ArrayList<TopBanner> sortBySeverity(ArrayList<TopBanner> topBanners) {
        ArrayList<TopBanner> unknownBanners = new ArrayList<TopBanner>();

        /**
         * First add all the messages with severity 1
         */
        for (int i = 0; i < topBanners.size(); i++) {
            if (topBanners.get(i).getSeverity() == 1) {
                unknownBanners.add(topBanners.get(i));
            }
        }

        /**
         * Then add the messages with severity 0
         */
        for (int i = 0; i < topBanners.size(); i++) {
            if (topBanners.get(i).getSeverity() == 0) {
                unknownBanners.add(topBanners.get(i));
            }
        }

        return unknownBanners;
    }

    /**
     * Sort messages by lastupdated field - newest at top
     */
    private void sortByLastUpdated(ArrayList<TopBanner> topBanners) {
        // Sorts newest first, in place. Each outer slot is swapped with any later banner dated
        // after it, so the slot ends up holding the newest of the rest. Example: 10:00, 12:00,
        // 11:00 becomes 12:00, 10:00, 11:00 after the first slot, then 12:00, 11:00, 10:00.
        int outerLoop, innerLoop;

        for (outerLoop = 0; outerLoop < topBanners.size(); outerLoop++) {
            TopBanner outerBanner = topBanners.get(outerLoop);

            for (innerLoop = outerLoop + 1; innerLoop < topBanners.size(); innerLoop++) {
                TopBanner innerBanner = topBanners.get(innerLoop);

                if (isEarlierDate(outerBanner.getLastupdated(), innerBanner.getLastupdated())) {
                    topBanners.set(outerLoop, innerBanner);
                    topBanners.set(innerLoop, outerBanner);
                    // The swapped-in banner becomes the slot's value, so the rest of this pass
                    // compares against it.
                    outerBanner = innerBanner;
                }
            }
        }
    }

    /**
     * Whether date a is earlier than date b, both in the form "yyyy-MM-dd HH:mm"
     */
    private boolean isEarlierDate(String a, String b) {
        boolean flag = false;
        // A string that fails to parse makes the result false, so that pair is left unswapped.
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date dateA = dateTimeFormat.parse(a);
            Date dateB = dateTimeFormat.parse(b);

            if (dateA.compareTo(dateB) < 0) {
                flag = true;
            }
        } catch (ParseException e) {
        }

        return flag;
    }
}
