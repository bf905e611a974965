/*
 * Fetches a member's status with Retrofit and judges it. requestUserInfo builds a client on the
 * base url from string resources, with Gson turning the body into MembershipInfo. It returns an
 * unexecuted Call, which the caller runs; isEligible then reads the parsed result.
 */
package com.calravel.pma.feature.allegsw.membership.entity;

import com.calravel.R;
import com.calravel.commons.android.app.Ctx;

import java.time.Instant;
import java.time.format.DateTimeParseException;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the membership service about a member and decides whether the membership grants access.
 */
public final class Model {

    interface Api {
        @GET("membership")
        Call<MembershipInfo> userInfo(@Query("username") String username);
    }

    private Model() {
    }

    public static Call<MembershipInfo> requestUserInfo(String username) {
        return new Retrofit.Builder()
            .baseUrl(Ctx.str(R.string.allegsw__api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api.class)
            .userInfo(username);
    }

    /**
     * Eligible only with an active membership whose expiration date is still ahead.
     */
    public static boolean isEligible(MembershipInfo info) {
        // A null result, an inactive member or a missing date all count as not eligible.
        if (info == null || !info.active || info.expirationDate == null) {
            return false;
        }
        try {
            // The date is compared with the device clock, and isAfter is strict, so a date equal
            // to now already counts as expired.
            return Instant.parse(info.expirationDate).isAfter(Instant.now());
        } catch (DateTimeParseException e) {
            // A date that cannot be parsed denies access instead of throwing.
            return false;
        }
    }
}
