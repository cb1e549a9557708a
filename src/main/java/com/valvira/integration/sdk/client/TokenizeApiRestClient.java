/*
 * Sends a credit-card tokenization request as an authorized JSON POST and turns each handled
 * outcome into a CreditCardTokenResponseTO. sendJsonPostRequest returns either the server body or
 * app-result JSON built by createAppResult for HTTP errors, timeouts and other failures, and
 * creditCardToken parses whichever string it gets. cancelled and unhandledCallbackId build
 * responses from app-result JSON with no network call. Gson, the connection manager and the error
 * helpers are inherited from BaseRestClient.
 */
package com.valvira.integration.sdk.client;

import android.util.Log;

import com.valvira.integration.common.Result;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.sdk.BaseRestClient;
import com.valvira.integration.sdk.model.CreditCardTokenization;
import com.valvira.integration.sdk.model.request.CreditCardTokenRequestTO;
import com.valvira.integration.sdk.model.response.CreditCardTokenResponseTO;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.HttpConnectionManager;
import com.belsanor.android.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class TokenizeApiRestClient extends BaseRestClient {

	private static final String TAG = UserApiRestClient.class.getSimpleName();

	private final String tokenizeApiCreditCardTokenUrl = Constants.env.TOKENIZE_API_ENDPOINT + "/creditCards";

	public HttpURLConnection urlConnection;

	/**
	 * If Gson yields null, as it does for an empty success body, the setter call below throws and
	 * the catch turns that into ERRJSON.
	 */
	public CreditCardTokenResponseTO creditCardToken(String authorizationToken, CreditCardTokenRequestTO requestTO) {
		try {
			String jsonRequest = gson.toJson(requestTO);

			String jsonResult = sendJsonPostRequest(tokenizeApiCreditCardTokenUrl, authorizationToken, jsonRequest);

			// Success bodies and app-result JSON from sendJsonPostRequest are both read as a
			// tokenization, and as the response, which keeps an app result when there is one. The
			// response then carries the request's callback id.
			CreditCardTokenization tokenRequest = gson.fromJson(jsonResult, CreditCardTokenization.class);

			CreditCardTokenResponseTO responseTO = gson.fromJson(jsonResult, CreditCardTokenResponseTO.class);
			responseTO.setCreditCardTokenization(tokenRequest);
			responseTO.setCallbackId(requestTO.getCallbackId());

			// if result is not set because the response contains the token and
			// the result set to OK
			if (responseTO.getResult() == null) {
				responseTO.setResult(Result.OK);
			}

			return responseTO;

		} catch (Exception e) {
			// Network failures are already caught inside sendJsonPostRequest, so this mostly sees
			// serialization or parse errors; the response built here carries no callback id.
			String jsonResult = createAppResult(ResultCode.ERRJSON.toString(),
					"Error in parse JSON from http to java object " + CreditCardTokenResponseTO.class.getSimpleName() + ".  Error: " + e.toString());

			CreditCardTokenResponseTO responseTO = gson.fromJson(jsonResult, CreditCardTokenResponseTO.class);

			return responseTO;
		}
	}

	/**
	 * Produces a CANCELLED response without contacting the server and without a callback id.
	 */
	public CreditCardTokenResponseTO cancelled() {
		String jsonResult = createAppResult(ResultCode.CANCELLED.toString(), "Request was canceled by application.");

		CreditCardTokenResponseTO responseTO = gson.fromJson(jsonResult, CreditCardTokenResponseTO.class);
		return responseTO;
	}

	/**
	 * Keeps the request's callback id so the NOCALLBACK reply can still be tied to its request.
	 */
	public CreditCardTokenResponseTO unhandledCallbackId(CreditCardTokenRequestTO requestTO) {
		String jsonResult = createAppResult(ResultCode.NOCALLBACK.toString(), "Unhandled Callback Id");

		CreditCardTokenResponseTO responseTO = gson.fromJson(jsonResult, CreditCardTokenResponseTO.class);
		responseTO.setCallbackId(requestTO.getCallbackId());

		return responseTO;
	}

	/**
	 * Returns the raw body for statuses below 400; otherwise returns app-result JSON built from
	 * the API's error code and description, or a bare ERRHTTP or TIMEOUT code when none can be
	 * read.
	 */
	private String sendJsonPostRequest(String strURL, String authorizationToken, String request) {
		LogUtils.i("TokenizeApiRestClient.sendJsonPostRequest(" + strURL + ")");
		String jsonResult = null;
		HttpURLConnection connection = null;
		InputStream is = null;

		try {
			connection = HttpConnectionManager.getInstance()
					.excuteJsonPostUsingHttpsConnectionWithAuthorizationHeader(strURL, authorizationToken, request);

			int status = connection.getResponseCode();
			// HttpURLConnection reports -1 for an unknown length, which the fallback below treats
			// like an empty body.
			int contentLength = connection.getContentLength();

			Map<String, List<String>> headerFields = connection.getHeaderFields();
			LogUtils.i("/creditcards response headers:");
			for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
				LogUtils.i(entry.getKey() + "=" + entry.getValue());
			}

			String contentType = null;
			if (status < 400) {
				is = new BufferedInputStream(connection.getInputStream());
				contentType = connection.getContentType();
			} else {
				Log.e(TAG, "Error in TokenizeApiRestClient.sendJsonPostRequest: HttpStatus [" + connection.getResponseCode() + "]");
				// getErrorStream is null when the server sent no error body, and getInputStream
				// then throws on an error status.
				InputStream inputStream = connection.getErrorStream();
				if (inputStream == null) {
					try {
						inputStream = connection.getInputStream();
					} catch (IOException ioException) {
						// A positive declared length means a body existed but could not be read,
						// so the call ends as ERRHTTP in the generic catch; a length of 0 or -1
						// gives an empty body.
						if (contentLength > 0) {
							throw new RuntimeException(ioException);
						} else {
							inputStream = new ByteArrayInputStream(new byte[0]);
						}
					}
				}

				if (inputStream != null) {
					contentType = connection.getContentType();
					is = new BufferedInputStream(inputStream);
				}
			}

			if (is != null) {
				jsonResult = httpConnectionManager.convertResponseToString(is, contentType);
			}

			// In case request result in error
			if (status >= 400) {
				// without an error body there is no API error to resolve
				String[] apiError = is != null ? getApiErrorCodeAndDescription(jsonResult, this.gson) : null;
				// Index 0 holds the API error code, which resolveAppResultCode maps to an app
				// result code, and index 1 holds its description.
				if (apiError != null) {
					String errorCode = apiError[0];
					String errorDescription = apiError[1];

					Log.e(TAG, "Error in TokenizeApiRestClient.sendJsonPostRequest: ApiError [code=" + errorCode + "] - " + errorDescription);
					jsonResult = createAppResult(this.resolveAppResultCode(errorCode), errorDescription);
				} else
					jsonResult = createAppResult(ResultCode.ERRHTTP.toString());
			}

		} catch (TimeoutException timeoutE) {
			// Java requires these narrower catches before Exception; both timeout and socket
			// failures are reported as TIMEOUT.
			jsonResult = createAppResult(ResultCode.TIMEOUT.toString());
			Log.e(TAG, "SocketTimeoutException in TokenizeApiRestClient.sendJsonPostRequest: " + timeoutE.toString());
		} catch (SocketException socketE) {
			jsonResult = createAppResult(ResultCode.TIMEOUT.toString());
			Log.e(TAG, "SocketException in TokenizeApiRestClient.sendJsonPostRequest: " + socketE.toString());
		} catch (Exception e) {
			jsonResult = createAppResult(ResultCode.ERRHTTP.toString());
			Log.e(TAG, "Exception in TokenizeApiRestClient.sendJsonPostRequest: " + e.toString());

		} finally {

			// A failed close is only logged, so it never replaces the result already chosen.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, "TokenizeApiRestClient.sendJsonPostRequest - Error in close https connection: " + e.toString());
				}
			}

			if (connection != null) {
				connection.disconnect();
			}
		}

		System.out.println("================\n" + jsonResult);
		return jsonResult;
	}
}
