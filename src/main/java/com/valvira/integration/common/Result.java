/*
 * Serializable result with a string code, description and debug text; getResultCode maps the code
 * onto ResultCode constants.
 */
package com.valvira.integration.common;

import android.util.Log;

import java.io.Serializable;

public class Result implements Serializable {
    public static Result OK = new Result(ResultCode.OK.toString());
    private String code;
    private String description;
    private String debug;

    public Result() {
    }

    public Result(String code) {
        this.code = code;
    }

    /**
     * Codes starting with a digit are matched by hand. Any other code goes through valueOf; a null
     * or unknown code makes valueOf throw, which is logged and turned into UNKNOWN.
     */
    public ResultCode getResultCode() {
        ResultCode code;
        // special case because "0703" is not valid Java identifier
        if ("0703".equals(this.code)) {
            code = ResultCode.P0703;
        } else if ("0707".equals(this.code)) {
            code = ResultCode.P0707;
        } else {
            try {
                code = ResultCode.valueOf(this.code);
            } catch (Exception e) {
                Log.wtf(ResultCode.class.getSimpleName(),
                        "Unhandled callback: " + this.code);
                code = ResultCode.UNKNOWN;
            }
        }
        return code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public String getDescription() {

        // A missing description falls back to a generic connection message.
        return description == null ? "Unable to connect to server."
                + "Please try again later." : description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String value) {
        this.debug = value;
    }
}
