/*
 * Obtains an OAuth access token with the password grant and turns every outcome into an
 * AccessTokenResponseTO instead of an exception. accessToken builds a URL-encoded form body and
 * passes it to sendFormEncodedPostRequest, which posts it through the shared
 * HttpConnectionManager. That method returns either the server's body or a result JSON built by
 * createAppResult for HTTP, timeout and other failures. accessToken parses that one string twice,
 * once as the token and once as the response envelope, and joins the two. cancelled and
 * unhandledCallbackId build fixed error responses the same way, without any network call.
 */
package com.valvira.integration.sdk.client;

import android.util.Log;

import com.valvira.integration.common.Result;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.sdk.BaseRestClient;
import com.valvira.integration.sdk.model.AccessToken;
import com.valvira.integration.sdk.model.request.AccessTokenRequestTO;
import com.valvira.integration.sdk.model.response.AccessTokenResponseTO;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class AuthProviderRestClient extends BaseRestClient {

     /**
      * Tag used for the android.util.Log error messages.
      */
     private static final String TAG = AuthProviderRestClient.class.getSimpleName();


     private final String clientId = "YOUR_CLIENT_ID";
     private final String clientSecret = Constants.env.API_CLIENT_SECRET;
     private final String grantType = "password";
     /**
      * URLEncoder turns the '+' into "%2B", so the server receives a literal plus sign between the
      * two roles rather than a space.
      */
     private final String scope = "ROLE_USER+ROLE_TOKENIZE";
     private final String oauthProviderAccessTokenUrl = Constants.env.OAUTH_PROVIDER_ENDPOINT +"/access-token";

     public HttpURLConnection urlConnection;
     /**
      * Any exception in this block becomes an ERRJSON response. That includes a null username or
      * password, which makes URLEncoder.encode throw.
      */
     public AccessTokenResponseTO accessToken(AccessTokenRequestTO accessTokenRequest) {

          AccessTokenResponseTO accessTokenResponse;

          try {

               StringBuilder bldrFormEncodedRequest = new StringBuilder();
               // Each value is encoded as UTF-8, so a password such as "a&b" is sent as "a%26b"
               // and cannot split into an extra parameter.
               bldrFormEncodedRequest.append("grant_type=").append(URLEncoder.encode(grantType, "UTF-8"));
               bldrFormEncodedRequest.append("&client_id=").append(URLEncoder.encode(clientId, "UTF-8"));
               bldrFormEncodedRequest.append("&client_secret=").append(URLEncoder.encode(clientSecret, "UTF-8"));
               bldrFormEncodedRequest.append("&scope=").append(URLEncoder.encode(scope, "UTF-8"));
               bldrFormEncodedRequest.append("&username=").append(URLEncoder.encode(accessTokenRequest.getUsername(), "UTF-8"));
               bldrFormEncodedRequest.append("&password=").append(URLEncoder.encode(accessTokenRequest.getPassword(), "UTF-8"));

               String formEncodedRequest = bldrFormEncodedRequest.toString();
               String accessTokenResponseJson = sendFormEncodedPostRequest(oauthProviderAccessTokenUrl, formEncodedRequest);

               // The same JSON is read into both types: token fields go into AccessToken and the
               // result envelope goes into the response, which then holds the token.
               AccessToken accessTokenFromJsonResponse = gson.fromJson(accessTokenResponseJson, AccessToken.class);

               // Populate response, with callbackId from request
               accessTokenResponse = gson.fromJson(accessTokenResponseJson, AccessTokenResponseTO.class);
               accessTokenResponse.setAccessToken(accessTokenFromJsonResponse);
               accessTokenResponse.setCallbackId(accessTokenRequest.getCallbackId());
               // A successful token body normally carries no result object, so the result defaults
               // to OK. A result written by createAppResult is kept.
               if (accessTokenResponse.getResult()==null)
               {
                    accessTokenResponse.setResult(Result.OK);
               }
          }
          catch (Exception e) {
               // On this path the callbackId from the request is not copied onto the response.
               String familiarName = AccessTokenResponseTO.class.getSimpleName();
               String message = "Error in parse JSON from http to java object "+familiarName+".  Error: " + e.toString();
               accessTokenResponse = gson.fromJson(createAppResult(ResultCode.ERRJSON.toString(), message), AccessTokenResponseTO.class);
          }
          return accessTokenResponse;
     }

     public AccessTokenResponseTO cancelled()
     {
          // The response is built by parsing createAppResult's JSON, so it has the same shape as a
          // real error response but no callbackId.
          AccessTokenResponseTO accessTokenResponse = gson.fromJson(createAppResult(ResultCode.CANCELLED.toString(),
               "Request was canceled by application."), AccessTokenResponseTO.class);
          return accessTokenResponse;
     }

     public AccessTokenResponseTO unhandledCallbackId(AccessTokenRequestTO accessTokenRequest) 
     {
          AccessTokenResponseTO accessTokenResponse = gson.fromJson(createAppResult(ResultCode.NOCALLBACK.toString(), "Unhandled Callback Id"), AccessTokenResponseTO.class);
          // Unlike cancelled, this keeps the request's callbackId so the caller can still match
          // the response.
          accessTokenResponse.setCallbackId(accessTokenRequest.getCallbackId());
          return accessTokenResponse;
     }

     /**
      * Posts a form-encoded request over HTTPS.
      * 
      * @param url
      *           The url.
      * @param request
      *           The form-encoded request body.
      * @return the response content, or a JSON result describing the error.
      */
     private String sendFormEncodedPostRequest(String url, String request) {
          LogUtils.i("AuthProviderRestClient.sendFormEncodedPostRequest("+url+")");
          String httpResponseJson = null;
          HttpURLConnection connection = null;
          InputStream responseStream = null;
          try {

               connection = httpConnectionManager.excuteFormEncodedPostUsingHttpsConnection(url, request);
               int statusCode = connection.getResponseCode();
               // HttpURLConnection reports -1 when the length is unknown; the value only matters
               // if reading the error body fails.
               int headerContentLength = connection.getContentLength();

               LogUtils.i("/access-token response headers:");
               for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    LogUtils.i(entry.getKey()+"="+entry.getValue());
               }

               // Every status below 400, including redirects, is treated as success and its body
               // is returned unchanged.
               if (statusCode < 400) 
               {
                    responseStream = new BufferedInputStream(connection.getInputStream());
                    httpResponseJson = httpConnectionManager.convertResponseToString(responseStream, connection.getContentType());
               }
               else 
               {
                    Log.e(TAG, "Error in AuthProviderRestClient.sendFormEncodedPostRequest: HttpStatus [" + connection.getResponseCode() + "]");
                    String[] apiErrorCodeAndDescription = null;
                    // getErrorStream returns null when there is no error body, so the input stream
                    // is tried next.
                    InputStream errorStream = connection.getErrorStream();
                    if (errorStream == null) {
                         // No error stream: fall back to the input stream.
                         try {
                              errorStream = connection.getInputStream();
                         } catch (IOException ioe) 
                         {
                              // A positive Content-Length with no readable body is thrown on and
                              // caught by the Exception handler below, which yields ERRHTTP. A
                              // zero or unknown length is read as an empty body instead.
                              if (headerContentLength > 0) {
                                   // Contradicting statuscode and content-header.
                                   throw new RuntimeException(ioe);
                              } else {
                                   // Response-body is empty.
                                   errorStream = new ByteArrayInputStream(new byte[0]);
                              }
                         }
                    }
                    if (errorStream != null) {
                         responseStream = new BufferedInputStream(errorStream);
                         String httpResponseContent = httpConnectionManager.convertResponseToString(responseStream, connection.getContentType());
                         apiErrorCodeAndDescription = getApiErrorCodeAndDescription(httpResponseContent, gson);
                    }
                    if (apiErrorCodeAndDescription != null) {
                         String apiErrorCode = apiErrorCodeAndDescription[0];
                         String apiErrorDescription = apiErrorCodeAndDescription[1];
                         Log.e(TAG, "Error in AuthProviderRestClient.sendFormEncodedPostRequest: ApiError [code=" + apiErrorCode + "] - " + apiErrorDescription);
                         // For example, a body {"error":"access_denied","error_description":"Bad
                         // credentials"} gives ["access_denied", "Bad credentials"], which becomes
                         // an OAUTH_ACCESS_DENIED result described as "Bad credentials".
                         String appResultCode = resolveAppResultCode(apiErrorCode);
                         httpResponseJson = createAppResult(appResultCode, apiErrorDescription);
                    } else {
                         // Without a code or description from the body, the result is ERRHTTP with
                         // the default "Unable to connect" text.
                         httpResponseJson = createAppResult(ResultCode.ERRHTTP.toString());
                    }
               }
          } catch (TimeoutException e) {
               httpResponseJson = createAppResult(ResultCode.TIMEOUT.toString());
               Log.e(TAG, "SocketTimeoutException in AuthProviderRestClient.sendFormEncodedPostRequest: " + e.toString());
          } catch (SocketException e) {
               httpResponseJson = createAppResult(ResultCode.TIMEOUT.toString());
               Log.e(TAG, "SocketException in AuthProviderRestClient.sendFormEncodedPostRequest: " + e.toString());
          } catch (Exception e) {
               httpResponseJson = createAppResult(ResultCode.ERRHTTP.toString());
               Log.e(TAG, "Exception in AuthProviderRestClient.sendFormEncodedPostRequest: " + e.toString());
          } finally {
               // The stream is closed before disconnecting, and a failed close is only logged, so
               // the JSON built above is still returned.
               if (responseStream != null) {
                    try {
                         responseStream.close();
                    } catch (IOException e) {
                         // Logged only; the response is still returned.
                         Log.e(TAG, "AuthProviderRestClient.sendFormEncodedPostRequest - Error in close http connection: " + e.toString());
                    }
               }
               if (connection != null) {
                    connection.disconnect();
               }
          }
          return httpResponseJson;
     }

}
