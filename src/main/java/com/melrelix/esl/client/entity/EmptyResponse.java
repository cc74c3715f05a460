package com.melrelix.esl.client.entity;

import okhttp3.y;

/**
 * Keeps only the request passed to the constructor.
 */
public class EmptyResponse {

    public EmptyResponse(y request) {
        mRequest = request;
    }

    private y mRequest;
}
