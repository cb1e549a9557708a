/*
 * Calls the Instance ID web API over HTTPS with a server-key Authorization header. getMyTopics
 * issues a GET and returns the topic names the given token is subscribed to. createNewTopic POSTs
 * an empty JSON object to bind the token to a named topic. Both open the connection through get or
 * post, read the body with readStream only on HTTP 200, log and swallow every failure, and
 * disconnect in finally. Callers therefore see an empty set or false instead of an exception.
 */
package com.belsanor.alerts.fcm;

import android.util.Log;

import com.valvira.helper.ValidationHelper;
import com.belsanor.android.util.HttpConnectionManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * to validate the Firebase Cloud Messaging topic name if it already exits or a new topic name:
 *  https://iid.googleapis.com/iid/info/{FCM_ID}?details=true
 *
 * to create and new topic name:
 * https://iid.googleapis.com/iid/v1/{FCM_ID}/rel/topics/{DEV_TOPIC_NAME} => response: {}
 *
 * notes:
 * - add header Authorization=key={FCM_SERVER_KEY}
 */

public class IntervalFirebaseService {

    private static final String TAG = IntervalFirebaseService.class.getSimpleName();

    private static final String FCM_SERVER_KEY = "YOUR_FCM_SERVER_KEY";
    /**
     * The single %s takes the token verbatim, with no URL encoding.
     */
    private static final String FCM_MY_TOPICS_ENDPOINT = "https://iid.googleapis.com/iid/info/%s?details=true";
    /**
     * The placeholders take the token first and then the topic name, both inserted without
     * encoding.
     */
    private static final String FCM_CREATE_NEW_TOPICS_ENDPOINT = "https://iid.googleapis.com/iid/v1/%s/rel/topics/%s";

    /**
     * Used both as the POST body and as the exact response createNewTopic treats as success.
     */
    private static final String JSON_EMPTY = "{}";

    private static final String AUTHORIZATION_HEADER = "Authorization";

    private HttpConnectionManager httpConnectionManager = HttpConnectionManager.getInstance();

    /**
     * Never returns null. The set is empty after a non-200 status, an I/O or parse error, or a
     * response without rel.topics.
     */
    public static Set<String> getMyTopics(final String fcmId) {
        Set<String> myTopics = new HashSet<String>();

        HttpURLConnection conn = null;
        String endPoint = String.format(FCM_MY_TOPICS_ENDPOINT, fcmId);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(AUTHORIZATION_HEADER, "key=" + FCM_SERVER_KEY);

        try {
            conn = get(endPoint, headers);

            // For the GET built by get, reading the response code is what actually connects and
            // sends the request.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String responseBody = readResponseAsString(conn);

                Log.i(TAG, responseBody);

                // Malformed text throws JSONException, which is caught below. The has checks are
                // needed because getJSONObject throws when a key is absent.
                JSONObject jsonObj = new JSONObject(responseBody);

                // in case there was a result with the json expected result
                if (jsonObj != null &&
                        jsonObj.has("rel") &&
                        jsonObj.getJSONObject("rel") != null &&
                        jsonObj.getJSONObject("rel").has("topics") &&
                        jsonObj.getJSONObject("rel").getJSONObject("topics") != null) {

                    // Only the key names of the topics object are collected, and their values are
                    // ignored. For example, {"rel":{"topics":{"news":{}}}} yields the set
                    // {"news"}.
                    for (Iterator<String> iter = jsonObj.getJSONObject("rel").getJSONObject("topics").keys(); iter.hasNext(); ) {
                        myTopics.add(iter.next());
                    }
                }
            } else {
                Log.e(TAG, "Http Error [" + conn.getResponseCode() + "] trying to connect to: " + endPoint);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error trying to connect to: " + endPoint, e);
        } catch (JSONException e) {
            Log.e(TAG, "Error (JSONException) trying to parse response from: " + endPoint, e);
        } catch (Exception e) {
            // Catches anything else, such as a ClassCastException when the URL does not open an
            // HTTPS connection.
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // conn stays null when get or post throws before returning, so there is nothing to
            // disconnect.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return myTopics;
    }

    /**
     * Returns true only for status 200 with a body exactly equal to "{}". Because readStream drops
     * the final newline, a response of "{}\n" still matches.
     */
    public static boolean createNewTopic(final String fcmId, final String newTopic) {
        boolean isTopicCreated = false;

        HttpURLConnection conn = null;
        String endPoint = String.format(FCM_CREATE_NEW_TOPICS_ENDPOINT, fcmId, newTopic);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(AUTHORIZATION_HEADER, "key=" + FCM_SERVER_KEY);

        try {
            // postJson adds Content-Type to this map. The map is local, so that mutation does not
            // leak to other calls.
            conn = postJson(endPoint, headers, JSON_EMPTY);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String responseBody = readResponseAsString(conn);

                isTopicCreated = JSON_EMPTY.equals(responseBody);

            } else {
                Log.e(TAG, "Http Error [" + conn.getResponseCode() + "] trying to connect to: " + endPoint);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error trying to connect to: " + endPoint, e);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return isTopicCreated;
    }

    /**
     * Only configures the connection and does not contact the server. The request goes out when
     * the caller first reads the response. headers must not be null.
     */
    private static HttpsURLConnection get(String url, Map<String, String> headers) throws IOException {
        ValidationHelper.nonNull(url);

        logGetRequest(url, headers);

        HttpsURLConnection conn = createHttpsConnection(url);

        conn.setDoOutput(false);
        conn.setUseCaches(false);

        conn.setRequestMethod("GET");

        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }

        return conn;
    }

    /**
     * Mutates the caller's map by adding the JSON Content-Type before delegating.
     */
    private static HttpsURLConnection postJson(String url, Map<String, String> headers, String json) throws IOException {
        headers.put("Content-Type", "application/json");

        return post(url, headers, json);
    }

    /**
     * Unlike get, this writes the body before returning, so the returned connection has already
     * sent its request and only the response remains to read.
     */
    private static HttpsURLConnection post(String url, Map<String, String> headers, String body) throws IOException {
        ValidationHelper.nonNull(url);
        ValidationHelper.nonNull(body);

        logPostRequest(url, headers, body);

        // getBytes uses the platform default charset. The declared length is taken from these
        // bytes rather than from the character count, so multibyte text still matches.
        byte[] bytes = body.getBytes();

        HttpsURLConnection conn = createHttpsConnection(url);

        conn.setDoOutput(true);
        conn.setUseCaches(false);

        // Fixed-length streaming sends the body without buffering it and must be set before
        // connecting. The number of bytes written has to equal bytes.length.
        conn.setFixedLengthStreamingMode(bytes.length);

        conn.setRequestMethod("POST");

        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }

        OutputStream out = null;
        try {
            out = conn.getOutputStream();

            out.write(bytes);
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        } finally {
            // Runs on success too. Closing the output stream completes the request body before the
            // caller reads the response.
            closeQuietly(out);
        }

        return conn;
    }

    private static HttpsURLConnection createHttpsConnection(String url) throws IOException {
        URL urlObject = new URL(url);

        // TODO: use pool connections
        return (HttpsURLConnection) urlObject.openConnection();
    }

    private static String readResponseAsString(HttpURLConnection conn) throws IOException {
        return readStream(conn.getInputStream());
    }

    /**
     * Rejoins the lines with '\n', so "\r\n" terminators are normalized. An empty stream gives "".
     */
    private static String readStream(InputStream stream) throws IOException {
        InputStreamReader streamReader = null;
        BufferedReader reader = null;

        try {
            streamReader = new InputStreamReader(ValidationHelper.nonNull(stream));
            reader = new BufferedReader(streamReader);

            StringBuilder content = new StringBuilder();

            String newLine;
            do {
                newLine = reader.readLine();
                if (newLine != null) {
                    content.append(newLine).append('\n');
                }
            } while (newLine != null);

            // The guard skips trimming when nothing was read, since setLength(-1) would throw.
            if (content.length() > 0) {
                // Remove last \n
                content.setLength(content.length() - 1);
            }

            return content.toString();
        } finally {
            // Closing the reader already closes the wrapped streams. The later calls run anyway
            // and are harmless because closeQuietly discards their checked exceptions.
            closeQuietly(reader);
            closeQuietly(streamReader);
            closeQuietly(stream);
        }
    }

    // Authorization header values carry the server key, so they are masked in the logs
    private static String headerValueForLog(Map.Entry<String, String> header) {
        // The key comparison is exact and case-sensitive, so a lowercase "authorization" header
        // would be logged unmasked.
        return AUTHORIZATION_HEADER.equals(header.getKey()) ? "****" : header.getValue();
    }

    private static void logGetRequest(String url, Map<String, String> headers) {
        Log.d(TAG, "Sending GET to " + url);

        if (!url.startsWith("https://")) {
            Log.d(TAG, "URL does not use https: " + url);
        }

        for (Map.Entry<String, String> header : headers.entrySet()) {
            Log.d(TAG, String.format("Header: [%s, %s]", header.getKey(), headerValueForLog(header)));
        }
    }

    private static void logPostRequest(String url, Map<String, String> headers, String body) {
        Log.d(TAG, "Sending POST to " + url);

        if (!url.startsWith("https://")) {
            Log.d(TAG, "URL does not use https: " + url);
        }

        for (Map.Entry<String, String> header : headers.entrySet()) {
            Log.d(TAG, String.format("Header: [%s, %s]", header.getKey(), headerValueForLog(header)));
        }

        // The request body is logged in full; only header values pass through the mask.
        Log.d(TAG, "POST Request body: " + body);
    }

    /**
     * Swallows checked exceptions such as IOException from close, but rethrows RuntimeException so
     * that programming errors still surface.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs both calls in sequence: it lists the token's topics, then binds it to the topic
     * "dev9039593", which the string concatenation produces.
     */
    public static void main(String[] args) {
        String fcmId = "YOUR_FCM_TOKEN";

        Set<String> myTopics = getMyTopics(fcmId);

        for (String topic : myTopics) {
            Log.d(TAG, topic);
        }

        boolean response = createNewTopic(fcmId, "dev" + 9039593);

        Log.d(TAG, response + "");
    }
}
