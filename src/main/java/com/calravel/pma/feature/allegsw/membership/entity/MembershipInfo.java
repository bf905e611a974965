/*
 * Gson fills these public fields from the membership response by their serialized names; a key
 * missing from the response leaves its field at the Java default, which is null, or false for
 * active.
 */
package com.calravel.pma.feature.allegsw.membership.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A member's status as the membership service reports it.
 */
public class MembershipInfo {
    @SerializedName("username")
    public String username;

    @SerializedName("active")
    public boolean active;

    /**
     * ISO-8601 date and time, e.g. 2026-12-31T23:59:59Z.
     */
    @SerializedName("expiration_date")
    public String expirationDate;
}
