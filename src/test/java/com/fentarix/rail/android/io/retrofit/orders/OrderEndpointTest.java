/*
 * Runs the orders endpoint end to end. Preferences hold a stale access token plus a refresh token
 * and user id. The application's shared OkHttp client gets SessionInterceptor in front, and the
 * Retrofit adapter adds AuthenticationInterceptor and a Gson converter using
 * OrderResponseDeserializer. The callback result is awaited on AppHost, then checked for a
 * replaced token and for decorated fare data.
 */
package com.fentarix.rail.android.io.retrofit.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.deserializer.otrl.OrderResponseDeserializer;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthenticationInterceptor;
import com.fentarix.rail.android.io.retrofit.interceptors.SessionInterceptor;
import com.fentarix.rail.android.util.TicketWalletHelper;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/** A stale customer token is refreshed, then the orders arrive decorated. */
@RunWith(RobolectricTestRunner.class)
public class OrderEndpointTest {

    @Test
    public void staleTokenIsRefreshedAndOrdersArriveDecorated() throws Exception {
        PrefsHelper prefs = PrefsHelperFactory.getInstance();
        prefs.setAccessToken("stale");
        prefs.setRefreshToken("rt-42-c8f1");
        prefs.setUserId("42");
        // Inserting at index 0 puts SessionInterceptor ahead of every interceptor already on the
        // shared client, so it sees each request first.
        GAGApplication.getInstance().getOkHttpClient().interceptors().add(0, new SessionInterceptor());
        OtrlRestAdapterBuilder builder = new OtrlRestAdapterBuilder();
        builder.setRequestInterceptor(new AuthenticationInterceptor());
        builder.setConverter(new GsonConverter(new GsonBuilder()
                .registerTypeAdapter(OrderResponse.class, new OrderResponseDeserializer()).create()));
        // A one-slot array lets the anonymous callback hand back either the OrderResponse or the
        // RetrofitError; null means no answer has arrived yet.
        final Object[] answer = new Object[1];
        builder.build().create(OrderEndpoint.class).getOrders(prefs.getSessionToken(), new Callback<OrderResponse>() {
            public void success(OrderResponse orders, Response response) { answer[0] = orders; }
            public void failure(RetrofitError error) { answer[0] = error; }
        });
        // Blocks until a callback fills the slot or the 30000 limit passes; on timeout the slot
        // stays null, and the next assertion fails with the message "null".
        new AppHost().runUntil(() -> answer[0] != null, 30000);

        assertTrue(String.valueOf(answer[0]), answer[0] instanceof OrderResponse);
        // A changed access token shows that the refresh path ran before the orders request
        // succeeded.
        assertFalse("stale".equals(prefs.getAccessToken()));
        List<Fare> fares = TicketWalletHelper.collectFares(((OrderResponse) answer[0]).getOrders());
        assertFalse(fares.isEmpty());
        assertEquals("Travel by any permitted route", fares.get(0).getDecoratedOutwardJourney().getRestrictions());
    }
}
