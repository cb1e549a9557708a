/*
 * Base for REST clients that POST a Gson-serialized request and turn the reply into a response
 * object. jsonCall serializes the request and getPostStringData sends it. That method returns the
 * body, or on an HTTP error or exception a built JSON body with an error code. The request's
 * convertJsonResponse may rewrite the body before Gson parses it into the caller's type. Failures
 * come back as response objects whose result code names the problem rather than as thrown
 * exceptions.
 */
package com.valvira.integration.rest;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.valvira.integration.common.Result;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.HttpConnectionManager;
import com.belsanor.android.util.LogUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

public class BaseManagerService {

    private static final String TAG = BaseManagerService.class.getSimpleName();
    /**
     * Shared by both adapters below; each use locks on it because SimpleDateFormat is not
     * thread-safe.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Same setup as GsonHelper.createGson: GregorianCalendar is written and Calendar is read as a
     * day-only "yyyy-MM-dd" string.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(GregorianCalendar.class, new JsonSerializer<GregorianCalendar>() {
                public JsonElement serialize(GregorianCalendar date, Type type, JsonSerializationContext context) {
                    String formattedDate;
                    synchronized (formatter) {
                        formattedDate = formatter.format(date.getTime());
                    }
                    return new JsonPrimitive(formattedDate);
                }
            })
            .registerTypeAdapter(Calendar.class, new JsonDeserializer<Calendar>() {
                public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {
                    if (!(json instanceof JsonPrimitive)) {
                        throw new JsonParseException("The date should be a string value");
                    }

                    Calendar calendar = Calendar.getInstance();
                    try {
                        Date date;
                        synchronized (formatter) {
                            date = formatter.parse(json.getAsString());
                        }
                        calendar.setTime(date);

                        return calendar;
                    } catch (ParseException e) {
                        throw new JsonSyntaxException(json.getAsString(), e);
                    }

                }
            }).create();

    public HttpURLConnection urlConnection;
    protected final String GETAWAY_ENDPOINT = Constants.env.GETAWAY_ENDPOINT;
    protected final String GETAWAY_ENDPOINT_LOGIN = Constants.env.GETAWAY_ENDPOINT_LOGIN;
    protected final String GETAWAY_ENDPOINT_EIW = Constants.env.GETAWAY_ENDPOINT_EIW;
    protected final String GETAWAY_ENDPOINT_BPM = Constants.env.GETAWAY_ENDPOINT_BPM;
    protected HttpConnectionManager httpConnectionManager = HttpConnectionManager.getInstance();

    /**
     * Builds a NOCALLBACK response and copies the request's callback id onto it, so the caller can
     * still match it to its request.
     */
    public AbstractResponseTO unhandledCallbackId(AbstractRequestTO request) {
        AbstractResponseTO result = gson.fromJson("{"
                + "\"result\" : {"
                + "    \"description\" : \"Unhandled Callback Id\","
                + "    \"code\" : \"" + ResultCode.NOCALLBACK.toString() + "\""
                + "  }"
                + "}", AbstractResponseTO.class);
        result.setCallbackId(request.getCallbackId());
        return result;
    }

    /**
     * Unlike unhandledCallbackId, no callback id is set on this response.
     */
    public static AbstractResponseTO cancelled() {
        return gson.fromJson("{"
                + "\"result\" : {"
                + "    \"description\" : \"Request was canceled by application.\","
                + "    \"code\" : \"" + ResultCode.CANCELLED.toString() + "\""
                + "  }"
                + "}", AbstractResponseTO.class);

    }

    /**
     * Steps: serialize, POST, let the request rewrite the reply, parse into valueType, copy the
     * callback id. The parsed object is cast to AbstractResponseTO, so a valueType outside that
     * hierarchy fails here and lands in the catch.
     */
    protected <T> T jsonCall(String httpUrl, AbstractRequestTO request, Class<T> valueType) {
        T o;
        String jsonRequest;
        String jsonResponse;
        AbstractResponseTO to;

        try {
            jsonRequest = gson.toJson(request);
            jsonResponse = getPostStringData(httpUrl, jsonRequest);
            jsonResponse = request.convertJsonResponse(jsonResponse);

            to = (AbstractResponseTO) gson.fromJson(jsonResponse, valueType);
            o = (T) to;
            to.setCallbackId(request.getCallbackId());
            // A reply that parses but has no result object gets a NORESULT result, so callers
            // still find a code.
            if (to.getResult() == null) {
                Result result = new Result();
                result.setCode(ResultCode.NORESULT.toString());
                result.setDescription("The service did not return a result object.");
                result.setDebug("DEBUG");
                to.setResult(result);
            }
        } catch (Exception e) {
            // Also reached when the reply is empty: Gson parses it to null and setCallbackId
            // throws. The error object built here has no callback id.
            String error = "Error in parse JSON from http to java object " + valueType.getSimpleName()
                    + ".  Error: " + e.toString();
            // the message is written as an escaped JSON string
            o = gson.fromJson("{"
                    + "\"result\" : {"
                    + "    \"description\" : " + gson.toJson(error) + ","
                    + "    \"code\" : \"" + ResultCode.ERRJSON.toString() + "\""
                    + "  }"
                    + "}", valueType);
        }
        return o;
    }


    /**
     * On HTTP 200 it returns the body. Any other status, such as 500, yields code ERRHTTP and logs
     * the status. A TimeoutException or SocketException yields TIMEOUT, and any other exception
     * ERRHTTP. The connection is disconnected in finally on every path once it has been created.
     */
    private String getPostStringData(String strUrl, String request) {
        LogUtils.e("getPostStringData(" + strUrl + ")");

        HttpURLConnection urlConnection = null;
        String response;
        try {
            // isHttps picks the connection type.
            if (isHttps(strUrl)) {
                urlConnection = httpConnectionManager.createUnsafeHttpsPostConnection(strUrl);
            } else {
                urlConnection = httpConnectionManager.createHttpPostConnection(strUrl);
            }
            httpConnectionManager.sendRequestWithPayload(urlConnection, request);

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                response = (httpConnectionManager.convertResponseToString(urlConnection));
            } else {
                response = "{"
                        + "\"result\" : {"
                        + "    \"description\" : \"Unable to connect to server. Please try again later.\","
                        + "    \"code\" : \"" + ResultCode.ERRHTTP.toString() + "\""
                        + "  }" + "}";
                Log.e(TAG, "Error in getPostStringData: Http Status Code " + urlConnection.getResponseCode());
            }
        } catch (TimeoutException e) {
            response = "{"
                    + "\"result\" : {"
                    + "    \"description\" : \"Unable to connect to server. Please try again later.\","
                    + "    \"code\" : \"" + ResultCode.TIMEOUT.toString() + "\""
                    + "  }" + "}";
            Log.e(TAG, "SocketTimeoutException in getPostStringData: " + e.toString());
        } catch (SocketException e) {
            response = "{"
                    + "\"result\" : {"
                    + "    \"description\" : \"Unable to connect to server. Please try again later.\","
                    + "    \"code\" : \"" + ResultCode.TIMEOUT.toString() + "\""
                    + "  }" + "}";
            Log.e(TAG, "SocketException in getPostStringData: " + e.toString());
        } catch (Exception e) {
            response = "{"
                    + "\"result\" : {"
                    + "    \"description\" : \"Unable to connect to server. Please try again later.\","
                    + "    \"code\" : \"" + ResultCode.ERRHTTP.toString() + "\""
                    + "  }" + "}";
            Log.e(TAG, "Exception in getPostStringData: " + e.toString());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // The full response body is printed to standard output as well as returned.
        System.out.println("================\n" + response);
        return response;
    }

    private boolean isHttps(String strUrl) {
        // True when "https" appears anywhere in the URL string, not only in the scheme.
        return strUrl.contains("https");
    }

}
