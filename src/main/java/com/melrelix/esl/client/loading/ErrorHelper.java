package com.melrelix.esl.client.loading;

import com.melrelix.esl.client.entity.CusHttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorHelper {

    private ErrorHelper() {
    }

    /**
     * A message for the user describing why a request failed.
     */
    public static String getErrorMessage(Throwable t) {
        if (t instanceof CusHttpException) {
            return "Not found on the server (" + ((CusHttpException) t).getDetailMessage() + ")";
        } else if (t instanceof SocketTimeoutException) {
            return "The server did not answer in time";
        } else if (t instanceof ConnectException || t instanceof UnknownHostException) {
            return "No network connection to the server";
        }
        return "Request failed";
    }
}
