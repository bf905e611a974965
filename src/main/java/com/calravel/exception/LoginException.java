/*
 * A checked exception that carries only a message, for unusable login input.
 */
package com.calravel.exception;

/**
 * The entered login data can't be used, e.g. an empty user name or password.
 */
public class LoginException extends Exception {
    public LoginException(String message) {
        super(message);
    }
}
