/*
 * Holds one saved username and password pair; both values are fixed at construction.
 */
package com.lanrato.riversdk.core.login.model;

/**
 * A saved account of the recent-accounts list.
 */
public class LoginAccount {

    private String username;

    private String password;

    public LoginAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns the same value as getUsername under a second spelling.
     */
    public String getUserName() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
