/*
 * Runs one HTTP exchange for a RoboSpice request and turns HTTP and parse failures into a
 * JourneyResultException with a localized message. Subclasses supply the URL, headers, method,
 * optional body and a parser. loadDataFromNetwork calls them in that order, writes the body, reads
 * the status code and hands the response stream to parseResponse. A 3xx first triggers a
 * captive-portal check over Wi-Fi, and 4xx and 5xx go through handleHttpError. A parse exception
 * or a null result becomes a generic parse error, and each error raised through throwRequestError
 * also switches off retries.
 */
package com.fentarix.rail.android.io.request;

import android.content.res.Resources;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

public abstract class BaseRequest<T> extends OkHttpSpiceRequest<T> {

    /**
     * Taken from the application singleton at construction, so subclasses and the error paths can
     * look up localized strings without a Context.
     */
    protected final Resources resources;

    public BaseRequest(Class<T> clazz) {
        super(clazz);
        resources = GAGApplication.getInstance().getResources();
    }

    public abstract String getUrl();

    public abstract Map<String, String> getHeaders();

    public abstract RequestMethod getMethod();

    /**
     * Returning null means no request body is written.
     */
    public abstract String getBody() throws ParserConfigurationException, TransformerException;

    /**
     * A JourneyResultException thrown here reaches the caller unchanged. Any other exception, or a
     * null return, becomes the generic parse-failure error.
     */
    public abstract T parseResponse(InputStream stream)
            throws JourneyResultException, IOException, InterruptedException, ParserConfigurationException, SAXException;

    @Override
    public T loadDataFromNetwork() throws Exception {
        BufferedInputStream input = null;
        Writer writer = null;
        try {
            // A new URL factory wraps the app-wide OkHttp client on each call, so that client's
            // settings apply to every request.
            OkUrlFactory factory = new OkUrlFactory(GAGApplication.getInstance().getOkHttpClient());
            URL url = new URL(getUrl());
            HttpURLConnection connection = factory.open(url);
            connection.setRequestMethod(getMethod().toString());
            // Redirects are not followed, so a 3xx reaches the status check below, where it is
            // treated as a possible captive portal.
            connection.setInstanceFollowRedirects(false);

            // A null map sends no extra headers.
            Map<String, String> headers = getHeaders();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            final String body = getBody();
            QLog.logVerbose(body);
            if (body != null) {
                connection.setDoInput(true);
                // The fixed length must be the UTF-8 byte count, not the character count. A body
                // of "café" is 4 characters but 5 bytes, and the writer below encodes with the
                // same charset.
                connection.setFixedLengthStreamingMode(body.getBytes("UTF-8").length);

                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(body);
                // Closing here flushes the buffered body before the response is read. The finally
                // block closes it again without effect.
                writer.close();
            }


            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // line arrives.
            final int responseCode = connection.getResponseCode();
            if (responseCode >= 300 && responseCode < 400) {
                if (isBehindWalledGarden()) {
                    throwRequestError(resources.getString(R.string.request_error_public_hotspot));
                }
            } else {
                if (responseCode < 400) {
                    input = new BufferedInputStream(connection.getInputStream());
                } else {
                    // handleHttpError always throws for codes of 400 and above, so this error
                    // stream is only closed, never parsed.
                    input = new BufferedInputStream(connection.getErrorStream());
                    handleHttpError(responseCode);
                }
            }
            T result = null;
            try {
                result = parseResponse(input);
            } catch (JourneyResultException e) {
                throw e;
            } catch (Exception e) {
                throwRequestError(resources.getString(R.string.request_error_failed_to_parse));
            }
            // A parser that returns null is treated the same as one that throws.
            if (result == null) {
                throwRequestError(resources.getString(R.string.request_error_failed_to_parse));
            }
            return result;
        } finally {
            // closeQuietly ignores null, so this works whether or not a body was sent or a stream
            // was opened.
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Maps an HTTP error status to a localized message; callers pass codes of 400 and above.
     * Because throwRequestError always throws, the first matching check wins: 401 hits the auth
     * case, 404 skips the switch and gets the general 4xx message, and 503 gets the 5xx message.
     */
    protected void handleHttpError(int statusCode) throws JourneyResultException {
        switch (statusCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_FORBIDDEN:
            case HttpURLConnection.HTTP_PROXY_AUTH:
                throwRequestError(resources.getString(R.string.request_error_auth));
                break;
        }

        if (statusCode >= 400 && statusCode < 500) {
            throwRequestError(resources.getString(R.string.request_error_400_general));
        }

        if (statusCode >= 500) {
            throwRequestError(resources.getString(R.string.request_error_500_general));
        }
    }

    protected void throwRequestError(final String message) throws JourneyResultException {
        setRetryPolicy(null); // no retries once the request has failed with an error
        throw new JourneyResultException(message);
    }

    /**
     * Decides whether a redirect came from a captive Wi-Fi portal by probing an endpoint that
     * answers 204 No Content on an open connection. Off Wi-Fi it returns false at once. On Wi-Fi,
     * any other status or an IOException counts as a walled garden.
     */
    private boolean isBehindWalledGarden() {
        if (ConnectionUtils.isWifi(ConnectionUtils.getCurrentNetworkInfo())) {
            try {

                URL url = new URL("http://clients3.google.com/generate_204");
                OkUrlFactory factory = new OkUrlFactory(getOkHttpClient());
                HttpURLConnection connection = factory.open(url);
                // Ten-second connect and read limits keep the probe from stalling the request on a
                // dead hotspot.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Redirects and caching are off, so neither a portal's redirect nor a cached reply
                // can pass for the real 204.
                connection.setInstanceFollowRedirects(false);
                connection.setUseCaches(false);
                InputStream in = null;
                try {
                    in = connection.getInputStream();
                    // Any status but 204, such as a portal's 302 or a 200 login page, means the
                    // network is intercepting traffic.
                    return connection.getResponseCode() != 204;
                } finally {
                    IOUtils.closeQuietly(in);
                    connection.disconnect();
                }

            } catch (IOException e) {
                QLog.logWarning("Walled garden check error", e);
            }
            return true;
        }
        return false;
    }

    /**
     * The constant name is sent as the HTTP method through toString.
     */
    public enum RequestMethod {
        OPTIONS, GET, HEAD, POST, PUT, DELETE, TRACE
    }
}
