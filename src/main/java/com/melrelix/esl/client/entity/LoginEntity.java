/*
 * Login request body built with setters only. Since there are no getters, its fields are read by
 * the serializer that turns it into the request.
 */
package com.melrelix.esl.client.entity;

/**
 * Login request body; password is the MD5 hex of the typed password.
 */
public class LoginEntity {

    private String username;
    private String password;
    private String ipAddress;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
