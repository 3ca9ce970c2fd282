package com.fentarix.rail.android.ui.fragment.dashboard;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.deserializer.nexusalpha.RainbowParserFactory;
import com.fentarix.rail.android.io.model.nexusalpha.Rainbowboard;
import com.fentarix.rail.android.io.model.nexusalpha.RouteHelper;
import com.fentarix.rail.android.io.services.RainbowboardService;
import com.fentarix.rail.android.secure.Keys;
import com.fentarix.rail.android.util.PropertyManagerFactory;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;

/**
 * Helper class that will connect to the rainbow service and update routes until it's canceled
 *
 */
public class RainbowboardWidgetHelper {

    /**
     * Our servie put in charge of connecting to the service and parsing it
     */
    private final RainbowboardService service = new RestAdapter.Builder()
            .setEndpoint("https://api.example/nexus-alpha-rainbow/")
            .setConverter(new XmlPullParserConverter())
            .setClient(new OkClient(GAGApplication.getInstance().getOkHttpClient()))
            .setRequestInterceptor(new RequestInterceptor() {
                // Runs for every request made through this service, so each call carries the auth
                // header.
                @Override
                public void intercept(RequestInterceptor.RequestFacade request) {
                    addAuthHeader(request);
                }
            })
            .build()
            .create(RainbowboardService.class);

    /**
     * The subscription this helper is using to connect to the service
     */
    private Subscription subscription;
    /**
     * The callback used to inform the widget that updates are available
     */
    private RainbowWidgetController controller;

    /**
     * Empty constructor
     */
    public RainbowboardWidgetHelper() {
    }

    /**
     * Creates a new RainbowboardWidgetHelper
     *
     * @param controller the callback to which the helper will inform when updates are available
     */
    public RainbowboardWidgetHelper(RainbowWidgetController controller) {
        // The controller may stay null (empty constructor). The completion and error actions then
        // do nothing.
        this.controller = controller;
    }

    /**
     * Cancels current fetch process
     */
    public void cancel() {
        // Does nothing before the first fetch. Only the subscription stored by the latest
        // fetchRoutes call is reached.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Fetches latest routes
     */
    public void fetchRoutes() {
        // Each call replaces the stored subscription. A caller that cancels must do so on the same
        // helper that fetched.
        subscription = service.getRoutes(PropertyManagerFactory.getPropertyManager().getRainbowboardId())
                .map(createRouteMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(createErrorAction())
                .doOnCompleted(createCompletionAction())
                // The error is handled by doOnError; the empty error action keeps it from being
                // thrown again here.
                .subscribe(Actions.empty(), Actions.empty());
    }

    /**
     * @return the rainbow mapper, which will populate each route
     */
    private Func1<Rainbowboard, Rainbowboard> createRouteMapper() {
        return new Func1<Rainbowboard, Rainbowboard>() {
            @Override
            public Rainbowboard call(Rainbowboard rainbowboard) {
                // Updates the parsed board's routes and passes on the same instance it was given.
                RouteHelper.updateRoutes(rainbowboard);
                return rainbowboard;
            }
        };
    }

    /**
     * @return an action when the rainbow board have been updated
     */
    private Action0 createCompletionAction() {
        return new Action0() {
            @Override
            public void call() {
                // Guards against a helper built with the empty constructor.
                if (controller != null) {
                    controller.onRainbowLoaded();
                }
            }
        };
    }

    /**
     * @return an action to perform when the update failed
     */
    private Action1<Throwable> createErrorAction() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            // The throwable is not inspected: every failure maps to onRainbowLoadFailed.
            public void handleError(Throwable cause) {
                if (controller != null) {
                    controller.onRainbowLoadFailed();
                }
            }
        };
    }

    /**
     * Adds an 'Authorization' header to the request
     *
     * @param request the request onto which the header will be applied
     */
    private static void addAuthHeader(RequestInterceptor.RequestFacade request) {
        // Uses the HTTP Basic scheme, with the stored key appended after "Basic ".
        request.addHeader("Authorization", "Basic " + Keys.RAINBOW_AUTH);
    }

    /**
     * XMLPullParser converter
     */
    static final class XmlPullParserConverter implements Converter {
        /**
         * Private, so only this helper's service setup creates it.
         */
        private XmlPullParserConverter() {
        }

        @Override
        public Object fromBody(TypedInput body, Type type) {
            Rainbowboard rainboard = null;
            try {
                rainboard = RainbowParserFactory.createParser(body.in()).parse();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return rainboard;
        }

        @Override
        public TypedOutput toBody(Object object) {
            // The service only reads responses, so any attempt to build a request body throws.
            throw new UnsupportedOperationException("This Converter support GET request only");
        }
    }
}
