/*
 * Lazily builds one Retrofit proxy for the playlist REST API. It declares two kinds of
 * asynchronous lookups, each in a CL form returning PlaylistEntryCL lists and a CO form returning
 * PlaylistEntryCO lists. One kind fetches the playlist for a given date. The other searches, with
 * every filter placed in a fixed URL path slot rather than in query parameters.
 */
package com.prisaren.Utils;

import com.prisaren.Models.PlaylistEntryCL;
import com.prisaren.Models.PlaylistEntryCO;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;

public class PlaylistApiClient {
    /**
     * Null until the first getPlaylistApiClient call, then shared by every caller.
     */
    private static PlaylistApiInterface instance;

    public static PlaylistApiInterface getPlaylistApiClient() {
        if (instance == null) {
            instance = new RestAdapter.Builder().setEndpoint("https://playlist.radio.example/api").build().create(PlaylistApiInterface.class);
        }

        return instance;
    }

    public interface PlaylistApiInterface {
        /**
         * The date is substituted right after the literal "selectDate:" prefix, inside the same
         * path segment.
         */
        @GET("/playlistCL/selectDate:{selectDate}")
        void getClassicalPlaylist(@Path("selectDate") String date, Callback<List<PlaylistEntryCL>> callback);

        @GET("/playlistCO/selectDate:{selectDate}")
        void getOpenAirPlaylist(@Path("selectDate") String date, Callback<List<PlaylistEntryCO>> callback);

        /**
         * Every filter has a fixed slot in the path, so the caller supplies all ten values in this
         * order. limit and offset are Strings, so paging numbers are converted by the caller; for
         * example, a limit of 20 with an offset of 40 passes "20" and "40".
         */
        @GET("/searchCL/limit:{limit}/offset:{offset}:/composer:{composer}/orchestra:{orchestra}/conductor:{conductor}/soloist:{soloist}/title:{title}/album:{album}/label:{label}/label_num:{label_num}")
        void searchClassicalPlaylist(@Path("limit") String limit, @Path("offset") String offset, @Path("composer") String composer, @Path("orchestra") String orchestra, @Path("conductor") String conductor, @Path("soloist") String soloist, @Path("title") String title, @Path("album") String album, @Path("label") String label, @Path("label_num") String labelNumber, Callback<List<PlaylistEntryCL>> call);

        /**
         * Overload of the search above that appends startTime and endTime segments. Which URL is
         * requested depends only on which overload the caller invokes.
         */
        @GET("/searchCL/limit:{limit}/offset:{offset}:/composer:{composer}/orchestra:{orchestra}/conductor:{conductor}/soloist:{soloist}/title:{title}/album:{album}/label:{label}/label_num:{label_num}/startTime:{startTime}/endTime:{endTime}")
        void searchClassicalPlaylist(@Path("limit") String limit, @Path("offset") String offset, @Path("composer") String composer, @Path("orchestra") String orchestra, @Path("conductor") String conductor, @Path("soloist") String soloist, @Path("title") String title, @Path("album") String album, @Path("label") String label, @Path("label_num") String labelNumber, @Path("startTime") String startTime, @Path("endTime") String endTime, Callback<List<PlaylistEntryCL>> call);

        /**
         * The CO search takes artist in place of the composer, orchestra, conductor and soloist
         * slots of the CL search.
         */
        @GET("/searchCO/limit:{limit}/offset:{offset}:/artist:{artist}/title:{title}/album:{album}/label:{label}/label_num:{label_num}")
        void searchOpenAirPlaylist(@Path("limit") String limit, @Path("offset") String offset, @Path("artist") String artist, @Path("title") String title, @Path("album") String album, @Path("label") String label, @Path("label_num") String labelNumber,  Callback<List<PlaylistEntryCO>> call);

        /**
         * Time-bounded overload of the CO search, adding startTime and endTime segments.
         */
        @GET("/searchCO/limit:{limit}/offset:{offset}:/artist:{artist}/title:{title}/album:{album}/label:{label}/label_num:{label_num}/startTime:{startTime}/endTime:{endTime}")
        void searchOpenAirPlaylist(@Path("limit") String limit, @Path("offset") String offset, @Path("artist") String artist, @Path("title") String title, @Path("album") String album, @Path("label") String label, @Path("label_num") String labelNumber, @Path("startTime") String startTime, @Path("endTime") String endTime, Callback<List<PlaylistEntryCO>> call);
    }

}
