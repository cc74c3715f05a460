/*
 * Holds the login answer, nested inside body: a token, the first flag, the role and the store id.
 */
package com.melrelix.esl.client.net.response;

/**
 * Answer of /V1/app/Login.
 */
public class LoginDataBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private String token;
        private boolean first;
        private String role;
        /**
         * This is 0 when the answer has no store id.
         */
        private int storeId;

        public String getToken() {
            return token;
        }

        public boolean isFirst() {
            return first;
        }

        public String getRole() {
            return role;
        }

        public int getStoreId() {
            return storeId;
        }
    }
}
