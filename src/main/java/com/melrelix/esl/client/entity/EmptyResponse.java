/*
 * Stores the OkHttp Request passed to its constructor in a private field, which has no accessor.
 */
package com.melrelix.esl.client.entity;

import okhttp3.Request;

public class EmptyResponse {

    public EmptyResponse(Request request) {
        mRequest = request;
    }

    private Request mRequest;
}
