/*
 * Gson target for updateTagLabel: an errcode and a list of BodyBean entries, each holding one
 * string read from a JSON key named "200".
 */
package com.melrelix.esl.client.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagUpdateResponse {

    /**
     * One entry per object in the JSON body array; null when the body key is absent.
     */
    private List<BodyBean> body;
    private int errcode;

    public List<BodyBean> getBody() {
        return body;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public static class BodyBean {

        // Value stored under the JSON key "200"
        @SerializedName("200")
        private String statusCode;

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }
    }
}
