/*
 * Plain mutable holder with public fields; any field not filled stays null.
 */
package com.calravel.pma.feature.registration.entity;

/**
 * Values entered in the registration form or taken from a third-party account.
 */
public class FormData {
    public String firstName;
    public String lastName;
    public String email;
    public String password;
}
