package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.dachaowang.R;

/**
 * Tells the server's data from its error object {"ErrorCode": ..., "ErrorText": ...}.
 */
public class ValidateHelper {

    /** The server's error text, or null when the answer is data. */
    private static String errorOf(String response) {
        // There are three outcomes: null for data, "" for an empty answer, "null" or an answer
        // that cannot be parsed, else the server's text.
        if (TextUtils.isEmpty(response) || "null".equals(response.trim())) {
            return "";
        }
        try {
            Object json = JSON.parse(response);
            // Only an object with "ErrorCode" is an error; arrays and other objects are data.
            if (json instanceof JSONObject && ((JSONObject) json).containsKey("ErrorCode")) {
                return ((JSONObject) json).getString("ErrorText");
            }
            return null;
        } catch (Exception e) {
            return "";
        }
    }

    /** True for data; for an error the server's text is shown. */
    public static boolean isValidData(Context context, String response) {
        String error = errorOf(response);
        // An empty error text still counts as a failure, but nothing is shown.
        if (error != null && context != null && !TextUtils.isEmpty(error)) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
        return error == null;
    }

    /** True for data; for an error the server's text is shown when showError is set. */
    public static boolean isValidData(Context context, String response, boolean showError) {
        // With showError off, nothing is shown.
        return showError ? isValidData(context, response) : errorOf(response) == null;
    }

    /** True for data, false for an error object or an answer that is no data. */
    public static boolean isHogeValidData(Context context, String response) {
        return errorOf(response) == null;
    }

    /**
     * "success" for data; "bind" when the server's error code is "bind" (the account must be bound
     * first; its text is shown); otherwise the server's error text, "" for an answer that is no data.
     */
    public static String getHogeValidData(Context context, String response, IValidateListener listener) {
        String error = errorOf(response);
        if (error == null) {
            return "success";
        }
        // errorOf already parsed the answer as an object here. A numeric code reads as its digits
        // and so never equals "bind".
        if (!TextUtils.isEmpty(error) && "bind".equals(JSON.parseObject(response).getString("ErrorCode"))) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            return "bind";
        }
        return error;
    }

    /** Does the action again once the account is bound. */
    public interface IValidateListener {
        void doNextAction();
    }

    /** Tells why a request failed: no connection, or a connection error. */
    public static void showFailureError(Activity activity, String error) {
        if (activity != null) {
            // Connected means the request itself failed; otherwise the network is down.
            Toast.makeText(activity, Util.isConnected() ? R.string.error_connection : R.string.no_connection,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
