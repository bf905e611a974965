/*
 * An immutable pair that RequestInterceptor turns into an HTTP Basic Authorization header on each
 * request.
 */
package com.calravel.rbm;

/**
 * Login and password of an RBM account.
 */
public class Credentials {

    public final String username;
    public final String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
