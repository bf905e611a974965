/*
 * Lazily creates and caches a Retrofit proxy for the station site. It exposes one asynchronous
 * call that delivers the active campaigns as a CampaignResponse.
 */
package com.prisaren.Utils;

import com.prisaren.Models.CampaignResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

public class PledgeApiClient {
    /**
     * Null until first requested, then reused.
     */
    private static PledgeApiInterface instance;

    public static PledgeApiInterface getPledgeApiClient() {
        if (instance == null) {
            instance = new RestAdapter.Builder().setEndpoint("https://www.radio.example").build().create(PledgeApiInterface.class);
        }

        return instance;
    }

    public interface PledgeApiInterface {
        @GET("/sites/all/modules/custom/station_api_blocks/data/active-campaigns.php")
        void getActiveCampaigns(Callback<CampaignResponse> callback);
    }

}
