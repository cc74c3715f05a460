/*
 * Turns a request failure into a message from the app's resources, chosen by the exception's type.
 */
package com.melrelix.esl.client.loading;

import android.content.Context;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.ESLApplication;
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
        // This uses the application context, so it works only after ESLApplication.onCreate has
        // run.
        Context context = ESLApplication.getInstance();
        if (t instanceof CusHttpException) {
            // The exception's detail text fills the message's placeholder.
            return context.getString(R.string.error_not_found, ((CusHttpException) t).getDetailMessage());
        } else if (t instanceof SocketTimeoutException) {
            return context.getString(R.string.error_timeout);
        } else if (t instanceof ConnectException || t instanceof UnknownHostException) {
            // A refused connection and an unresolved host both show the no-network message.
            return context.getString(R.string.error_no_network);
        }
        // Any other throwable, null included, gets the generic message.
        return context.getString(R.string.error_request_failed);
    }
}
