package com.belsanor.android.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/**
 * The one place the app opens HTTP connections. Each connection gets connect and read time-outs;
 * a time-out while sending or reading is thrown as a TimeoutException. The "Https" methods open
 * whatever scheme the URL names.
 */
public class HttpConnectionManager {

	private static final String TAG = HttpConnectionManager.class.getSimpleName();
	private static final int CONNECT_TIMEOUT_MILLIS = 30 * 1000;
	private static final int READ_TIMEOUT_MILLIS = 60 * 1000;
	private static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";

	private static final HttpConnectionManager instance = new HttpConnectionManager();

	public static HttpConnectionManager getInstance() {
		return instance;
	}

	/**
	 * A JSON POST connection, not yet connected.
	 */
	public HttpURLConnection createHttpPostConnection(String url) throws IOException {
		return openConnection(url, "POST", CONTENT_TYPE_JSON);
	}

	/**
	 * The connection for an https URL: the same as createHttpPostConnection, which keeps the
	 * platform's certificate and host name checks.
	 */
	public HttpURLConnection createUnsafeHttpsPostConnection(String url) throws IOException, GeneralSecurityException {
		return createHttpPostConnection(url);
	}

	/**
	 * Sends the payload (UTF-8) and waits for the response status, so getResponseCode() answers at
	 * once afterwards.
	 */
	public void sendRequestWithPayload(HttpURLConnection connection, String payload) throws IOException, TimeoutException {
		try {
			OutputStream out = connection.getOutputStream();
			try {
				out.write(payload.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			connection.getResponseCode();
		} catch (SocketTimeoutException e) {
			throw timeout(e);
		}
	}

	/**
	 * The body of a successful response.
	 */
	public String convertResponseToString(HttpURLConnection connection) throws IOException, TimeoutException {
		return convertResponseToString(connection.getInputStream(), connection.getContentType());
	}

	/**
	 * Reads the stream to its end, in the charset the content type names (UTF-8 if none), and
	 * closes it.
	 */
	public String convertResponseToString(InputStream inputStream, String contentType) throws IOException, TimeoutException {
		String charset = "UTF-8";
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				if (part.trim().toLowerCase(Locale.US).startsWith("charset=")) {
					charset = part.trim().substring("charset=".length()).replace("\"", "");
				}
			}
		}
		StringBuilder response = new StringBuilder();
		Reader reader = new InputStreamReader(inputStream, charset);
		try {
			char[] buffer = new char[4096];
			for (int count; (count = reader.read(buffer)) != -1;) {
				response.append(buffer, 0, count);
			}
		} catch (SocketTimeoutException e) {
			throw timeout(e);
		} finally {
			reader.close();
		}
		return response.toString();
	}

	public HttpURLConnection excuteFormEncodedPostUsingHttpsConnection(String url, String formEncodedRequest) throws IOException, TimeoutException {
		return execute(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8", null, formEncodedRequest);
	}

	public HttpURLConnection excuteJsonPostUsingHttpsConnectionWithAuthorizationHeader(String url, String authorization, String json) throws IOException, TimeoutException {
		return execute(url, "POST", CONTENT_TYPE_JSON, authorization, json);
	}

	public HttpURLConnection excuteJsonPutUsingHttpsConnectionWithAuthorizationHeader(String url, String authorization, String json) throws IOException, TimeoutException {
		return execute(url, "PUT", CONTENT_TYPE_JSON, authorization, json);
	}

	/**
	 * The body of a GET answered with 200, or "" when the call fails in any way.
	 */
	public String sendGetRequest(String url) {
		HttpURLConnection connection = null;
		try {
			connection = openConnection(url, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return convertResponseToString(connection);
			}
			Log.e(TAG, "sendGetRequest(" + url + "): Http Status Code " + connection.getResponseCode());
		} catch (Exception e) {
			Log.e(TAG, "sendGetRequest(" + url + "): " + e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return "";
	}

	private HttpURLConnection execute(String url, String method, String contentType, String authorization, String body)
			throws IOException, TimeoutException {
		HttpURLConnection connection = openConnection(url, method, contentType);
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		boolean sent = false;
		try {
			sendRequestWithPayload(connection, body);
			sent = true;
		} finally {
			if (!sent) {
				connection.disconnect();
			}
		}
		return connection;
	}

	private HttpURLConnection openConnection(String url, String method, String contentType) throws IOException {
		// Spaces (a keyword such as "Palm Springs") are sent as %20, as Android's HttpURLConnection does.
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
		connection.setReadTimeout(READ_TIMEOUT_MILLIS);
		connection.setUseCaches(false);
		connection.setRequestMethod(method);
		if (contentType != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
		}
		return connection;
	}

	private static TimeoutException timeout(SocketTimeoutException e) {
		TimeoutException timeout = new TimeoutException(e.getMessage());
		timeout.initCause(e);
		return timeout;
	}
}
