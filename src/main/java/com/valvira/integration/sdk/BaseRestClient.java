package com.valvira.integration.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valvira.helper.GsonHelper;
import com.valvira.integration.common.ResultCode;
import com.belsanor.android.util.HttpConnectionManager;
import com.belsanor.android.util.LogUtils;

public class BaseRestClient {

     /**
      * One Gson instance is shared by every client and by subclasses.
      */
     public static final Gson gson = GsonHelper.createGson();
     protected HttpConnectionManager httpConnectionManager;
     
     public BaseRestClient() 
     {
          httpConnectionManager = HttpConnectionManager.getInstance();
     }

     /**
      * Creates a result JSON object with a default description.
      * @param code the ResultCode to use for the JSON object
      * @return the JSON representation of the Result object
      */
     protected String createAppResult(String code) {
          // Used when there is no server-provided text, for example after a timeout or when an
          // error body could not be read.
          String description = "Unable to connect to server. Please try again later.";
          return createAppResult(code, description);
     }

     /**
      * Creates a result JSON object with a description as passed in the description parameter
      * @param code the ResultCode to use for the JSON object
      * @param description the description to use for the JSON object
      * @return the JSON representation of the Result object
      */
     protected String createAppResult(String code, String description)
     {
          // Values are written as escaped JSON strings so quotes or backslashes cannot break the object
          String safeDescription = new JsonPrimitive(String.valueOf(description)).toString();
          // String.valueOf turns null into the text "null", so a null code is written as "code" :
          // "null" rather than a JSON null.
          String safeCode = new JsonPrimitive(String.valueOf(code)).toString();
          return "{" +
                "\"result\" : {" +
                "    \"description\" : " + safeDescription + "," +
                "    \"code\" : " + safeCode +
                "  }" +
                "}";
     }

     /**
      * Maps an API error code to the application's ResultCode; unknown codes map to ERRHTTP.
      */
     protected static String resolveAppResultCode(String apiErrorCode) {
          // A null or empty code, or any unrecognized code, maps to ERRHTTP. Matching ignores
          // case, so "ACCESS_DENIED" also maps.
          if (apiErrorCode != null && apiErrorCode.length() > 0) 
          {
               if (apiErrorCode.equalsIgnoreCase("access_denied")) {
                    return ResultCode.OAUTH_ACCESS_DENIED.toString();
               } else if (apiErrorCode.equalsIgnoreCase("verification_declined")) {
                    return ResultCode.TOKENIZATION_VERIFICATION_DECLINED.toString();
               }
          }
          return ResultCode.ERRHTTP.toString();
     }
     
     /**
      * Returns {code, description} from an error body. It returns null for empty input, JSON
      * arrays, JSON null, or objects that have neither field. Text that Gson cannot parse throws
      * out of this method.
      */
     protected String[] getApiErrorCodeAndDescription(String jsonAsString, Gson gson)
     {
          LogUtils.i("getApiErrorCodeAndDescription("+jsonAsString+")");
          if (jsonAsString == null || jsonAsString.length() <= 0)
          {
               return null;
          }
          String code = null;
          String description = null;
          JsonElement element = gson.fromJson(jsonAsString, JsonElement.class);
          if (element.isJsonObject())
          {
               JsonObject jobj = element.getAsJsonObject();
               // "error" wins over "code". For the description, the order is "error_description",
               // then "description", then "message". Either slot in the result may be null.
               if (jobj.has("error"))
               {
                    code = jobj.get("error").getAsString();
               }
               else if (jobj.has("code"))
               {
                    code = jobj.get("code").getAsString();
               }

               if (jobj.has("error_description"))
               {
                    description = jobj.get("error_description").getAsString();
               }
               else if (jobj.has("description"))
               {
                    description = jobj.get("description").getAsString();
               }
               else if (jobj.has("message"))
               {
                    description = jobj.get("message").getAsString();
               }
               if ((code != null) || (description != null))
               {
                    return new String[] { code, description };
               }
               return null;
          }
          else if (element.isJsonArray())
          {
               return null;
          }
          else if (element.isJsonNull())
          {
               return null;
          }
          // A bare JSON primitive gives an empty code and the raw text as the description.
          return new String[] { "", jsonAsString };
     }

     
}
