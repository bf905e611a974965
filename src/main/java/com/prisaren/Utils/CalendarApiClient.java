/*
 * Builds and caches a Retrofit proxy for a calendar events REST API and declares four asynchronous
 * queries against it. getCalendarApiClient creates the proxy on the first call and returns that
 * same instance afterwards. Each query reads one of two calendar paths and lists single events
 * ordered by start time, with up to 2500 per request. Results arrive through the supplied Callback
 * instead of being returned.
 */
package com.prisaren.Utils;

import com.prisaren.Models.Calendar;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class CalendarApiClient {
    /**
     * Null until the first getCalendarApiClient call.
     */
    private static CalendarApiInterface instance;

    public static CalendarApiInterface getCalendarApiClient() {
        if (instance == null) {
            instance = new RestAdapter.Builder().setEndpoint("https://www.googleapis.com/calendar/v3/calendars").build().create(CalendarApiInterface.class);
        }

        return instance;
    }

    /**
     * The get methods bound events by timeMin and timeMax. The search methods take only timeMin
     * plus a free-text q, so they have no upper time limit.
     */
    public interface CalendarApiInterface {
        @GET("/info%40radio.example/events?singleEvents=true&orderBy=startTime&alwaysIncludeEmail=false&key=YOUR_GOOGLE_API_KEY&maxResults=2500")
        void getClassicalCalendar(@Query("timeMin") String startTime, @Query("timeMax") String endTime, Callback<Calendar> callback);

        @GET("/radio.example_openaircalendarid%40group.calendar.google.com/events?singleEvents=true&orderBy=startTime&alwaysIncludeEmail=false&key=YOUR_GOOGLE_API_KEY&maxResults=2500")
        void getOpenAirCalendar(@Query("timeMin") String startTime, @Query("timeMax") String endTime, Callback<Calendar> callback);

        @GET("/info%40radio.example/events?singleEvents=true&orderBy=startTime&alwaysIncludeEmail=false&key=YOUR_GOOGLE_API_KEY&maxResults=2500")
        void searchClassicalCalendar(@Query("timeMin") String startTime, @Query("q") String query, Callback<Calendar> callback);

        @GET("/radio.example_openaircalendarid%40group.calendar.google.com/events?singleEvents=true&orderBy=startTime&alwaysIncludeEmail=false&key=YOUR_GOOGLE_API_KEY&maxResults=2500")
        void searchOpenAirCalendar(@Query("timeMin") String startTime, @Query("q") String query, Callback<Calendar> callback);
    }

}
