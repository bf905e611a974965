/*
 * Shows one radio stream's playlist, either for a chosen day or for saved search terms, and
 * fetches each list asynchronously into a ListView. The stream name kept in the fragment arguments
 * picks the path: "Classical" uses PlaylistEntryCL with ClassicalPlaylistAdapter, and any other
 * value uses PlaylistEntryCO with OpenAirPlaylistAdapter. onCreateView and onAttach each call
 * initView once the other's state exists. initView either starts the first day load or rebuilds
 * the list from the cached result. loadPlaylist and search start requests and show the spinner,
 * and the two Retrofit callbacks cache the result and update the views only when the response URL
 * is for a search or for the day still being browsed. A shared-preference flag records whether the
 * last request was a search, so a restored view shows the matching header.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisaren.Adapters.ClassicalPlaylistAdapter;
import com.prisaren.Adapters.OpenAirPlaylistAdapter;
import com.prisaren.MainActivity;
import com.prisaren.Models.PlaylistEntryCL;
import com.prisaren.Models.PlaylistEntryCO;
import com.prisaren.Models.PlaylistSearchTerms;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PlaylistApiClient;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StreamPlaylistFragment extends Fragment{

    public static final String TAG = "CPR StreamPlaylistFragment";

    /**
     * Bundle key for the stream name; the value "Classical" selects the classical path and every
     * other value selects the open-air path.
     */
    private static final String ARG_STREAM = "ARG_STREAM";
    /**
     * Preference key for a boolean: search() sets it to true when it starts a request and
     * loadPlaylist() sets it to false, so initView knows which header to restore.
     */
    private static final String LAST_REQUEST_SEARCH_KEY = "LAST_REQUEST_SEARCH_KEY";

    /**
     * Last list a callback delivered for each stream; it is null before any response and after a
     * failure, and initView reuses it to rebuild the adapter without a new request.
     */
    private List<PlaylistEntryCL> mCurrentClassicalPlaylist;
    private List<PlaylistEntryCO> mCurrentOpenAirPlaylist;

    private ListView mListView;
    private TextView mEmptyText;

    /**
     * Day being browsed; it stays null until initView first runs, so null doubles as "nothing
     * loaded yet". The callbacks format it to tell stale day responses apart.
     */
    private Calendar mCurrentBrowseDay;
    /**
     * Set only when the host is a MainActivity; used as the Context for adapters, colours and
     * preferences and for pushing the search screen.
     */
    private MainActivity mMainActivity;
    private View mRootView;

    private ProgressBar mSpinner;

    private TextView mColorTextBar;
    private TextView mBrowseButton;
    private TextView mSearchButton;
    private TextView mSearchTermsText;
    private LinearLayout mSearchLayout;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment; the
     * stream goes through newInstance instead.
     */
    public StreamPlaylistFragment(){}


    @SuppressWarnings("WeakerAccess")
    public static StreamPlaylistFragment newInstance(String stream) {
        StreamPlaylistFragment fragment = new StreamPlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREAM, stream);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mRootView = inflater.inflate(R.layout.stream_playlist, container, false);

        mSearchLayout = mRootView.findViewById(R.id.search_layout);

        mBrowseButton = mRootView.findViewById(R.id.browse_by_day_button);
        mBrowseButton.setTypeface(FontFactory.getProximaNovaBold());
        mBrowseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the date picker as a dialog on the activity's fragment manager under the
                // tag "Date Picker".
                PlaylistDatePickerFragment newFragment = new PlaylistDatePickerFragment();
                Calendar.getInstance();
                newFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
            }
        });

        mSearchButton = mRootView.findViewById(R.id.search_playlist_button);
        mSearchButton.setTypeface(FontFactory.getProximaNovaBold());
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean passed on is true only while the button reads "MODIFY SEARCH", which
                // showSearchLayout sets and loadPlaylist resets, so it tells the search screen
                // whether a search is active.
                mMainActivity.pushFragment(PlaylistSearchFragment.newInstance(getArguments().getString(ARG_STREAM), mSearchButton.getText().toString().equals("MODIFY SEARCH")), "CPR PlaylistSearchFragment", getArguments().getString(ARG_STREAM), true);
            }
        });

        mColorTextBar = mRootView.findViewById(R.id.color_text_bar);
        mColorTextBar.setTypeface(FontFactory.getProximaNovaBold());

        mSpinner = mRootView.findViewById(R.id.spinner);
        mListView = mRootView.findViewById(R.id.list_view);

        mEmptyText = mRootView.findViewById(R.id.empty_text);
        mEmptyText.setTypeface(FontFactory.getProximaNovaSemiBold());

        mSearchTermsText = mRootView.findViewById(R.id.search_terms_text);
        mSearchTermsText.setTypeface(FontFactory.getProximaNovaBold());

        TextView searchResultsLabel = mRootView.findViewById(R.id.search_results_label);
        searchResultsLabel.setTypeface(FontFactory.getProximaNovaSemiBold());

        TextView clearSearchButton = mRootView.findViewById(R.id.clear_search_button);
        clearSearchButton.setTypeface(FontFactory.getProximaNovaBold());
        // Clearing a search reloads the current browse day. That resets the button text, hides the
        // search banner and sets the search flag back to false.
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlaylist();
            }
        });
        // onAttach normally runs before this method, so the activity is usually known here; if it
        // is not, the check in onAttach calls initView once the views exist.
        if (mMainActivity != null) {
            initView();
        }
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }

        // Covers the other order, where the view hierarchy already exists when the fragment
        // attaches.
        if (mRootView != null) {
            initView();
        }
    }


    /**
     * Needs both mRootView's child views and mMainActivity to be set, which is why only the two
     * lifecycle guards above call it.
     */
    private void initView(){
        String s = getArguments().getString(ARG_STREAM);

        if ("Classical".equals(s)) {
            mColorTextBar.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.classical_highlight));
        } else {
            mColorTextBar.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.openair_highlight));
        }


        // First run: browse today and fetch it. Later runs rebuild from the cached list and make
        // no network call.
        if (mCurrentBrowseDay == null) {
            mCurrentBrowseDay = Calendar.getInstance();
            loadPlaylist();
        } else {

            if ("Classical".equals(s)) {
                // The list shows only when the cached list is non-null and non-empty, and the
                // empty text takes its place otherwise. For example, a cached list of 0 entries
                // gives list GONE and empty text VISIBLE, and a null list after a failure gives
                // the same.
                mListView.setVisibility(mCurrentClassicalPlaylist != null && mCurrentClassicalPlaylist.size() != 0 ?
                        View.VISIBLE : View.GONE);

                mEmptyText.setVisibility(mCurrentClassicalPlaylist != null && mCurrentClassicalPlaylist.size() != 0 ?
                        View.GONE : View.VISIBLE);

                // The adapter is built even when the cached list is null, which matches what the
                // failure callbacks do.
                mListView.setAdapter(new ClassicalPlaylistAdapter(mMainActivity, mCurrentClassicalPlaylist));

            } else {
                mListView.setVisibility(mCurrentOpenAirPlaylist != null && mCurrentOpenAirPlaylist.size() != 0 ?
                        View.VISIBLE : View.GONE);

                mEmptyText.setVisibility(mCurrentOpenAirPlaylist != null && mCurrentOpenAirPlaylist.size() != 0 ?
                        View.GONE : View.VISIBLE);

                mListView.setAdapter(new OpenAirPlaylistAdapter(mMainActivity, mCurrentOpenAirPlaylist));
            }

            SharedPreferences settings = PrefHelper.getSharedPreferences(mMainActivity);
            // Defaults to false when the key was never written, so the date header is shown.
            boolean lastRequestWasSearch = settings.getBoolean(LAST_REQUEST_SEARCH_KEY, false);

            if (lastRequestWasSearch) {
                // Reads the same JSON terms that search() reads, so the restored banner matches
                // the last search request.
                String searchTerms = PrefHelper.getSharedPreferences(mMainActivity).getString
                        ("PLAYLIST_SEARCH_TERMS_KEY", "");
                Gson gson = new Gson();
                PlaylistSearchTerms terms = gson.fromJson(searchTerms, PlaylistSearchTerms.class);
                showSearchLayout(terms);
                mColorTextBar.setText("SEARCH RESULTS");
            } else {
                setColorBarText();
            }

            // The spinner is hidden because the views come from the cache; a request still in
            // flight will update them again when its callback runs.
            mSpinner.setVisibility(View.GONE);
        }
    }


    @SuppressWarnings("WeakerAccess")
    public String getStream(){ return getArguments().getString(ARG_STREAM); }


    /**
     * Receives both day and search results for the classical stream; the request URL tells them
     * apart.
     */
    private Callback<List<PlaylistEntryCL>> ClassicalPlaylistCallback = new Callback<List<PlaylistEntryCL>>() {

        @Override
        public void success(List<PlaylistEntryCL> list, Response response) {

            //if a search, remove the 1st object
            if (response.getUrl().contains("searchCL")) {
                // A search response drops its first element; the size check keeps an empty list
                // from throwing on remove(0).
                if (list.size() > 0) {
                    list.remove(0);
                }
            }

            // The list is cached before the staleness check below, so every success replaces the
            // cached list whether or not the views are refreshed.
            mCurrentClassicalPlaylist = list;

            // Rebuilds the day key that loadPlaylist sends: yyyy-MM-dd, UTF-8 bytes, Base64 with
            // no line breaks, then URL-encoded so it can be compared with the URL text. A
            // 10-character date gives 16 Base64 characters ending in "==", which become "%3D%3D".
            SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
            String browseDate = dateFormatDate.format(mCurrentBrowseDay.getTime());

            String date = "";
            try {
                //base64 encode
                byte[] data = browseDate.getBytes("UTF-8");
                date = URLEncoder.encode((Base64.encodeToString(data, Base64.NO_WRAP)), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, date stays empty and only search responses pass the check
                // below. UTF-8 is a charset every Java platform must support.
                Log.e("CPR", "Error encoding string.", e);
            }

            //make sure this response is for a search or the current browse day
            if ( response.getUrl().contains("searchCL") ||
                    ( !date.isEmpty() && response.getUrl().contains(date)) ) {

                mListView.setAdapter(new ClassicalPlaylistAdapter(mMainActivity, mCurrentClassicalPlaylist));

                mListView.setVisibility(mCurrentClassicalPlaylist != null && mCurrentClassicalPlaylist.size() != 0 ?
                        View.VISIBLE : View.GONE);

                mEmptyText.setVisibility(mCurrentClassicalPlaylist != null && mCurrentClassicalPlaylist.size() != 0 ?
                        View.GONE : View.VISIBLE);

                // The spinner is hidden only for a response that is accepted, so a stale reply
                // leaves the spinner of the newer request running.
                mSpinner.setVisibility(View.GONE);
            }
        }

        @Override
        public void failure(RetrofitError error) {

            // Cleared before the check, so a later initView shows the empty text for this stream.
            mCurrentClassicalPlaylist = null;


            SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
            String browseDate = dateFormatDate.format(mCurrentBrowseDay.getTime());

            String date = "";
            try {
                //base64 encode
                byte[] data = browseDate.getBytes("UTF-8");
                date = URLEncoder.encode((Base64.encodeToString(data, Base64.NO_WRAP)), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("CPR", "Error encoding string.", e);
            }

            //make sure this response is for a search or the current browse day
            if ( error.getUrl().contains("searchCL") ||
                    ( !date.isEmpty() && error.getUrl().contains(date)) ) {

                // An adapter over the null list replaces whatever an earlier request had shown.
                mListView.setAdapter(new ClassicalPlaylistAdapter(mMainActivity, mCurrentClassicalPlaylist));

                mListView.setVisibility(View.GONE);

                mEmptyText.setVisibility(View.VISIBLE);

                mSpinner.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Mirrors the classical callback for every other stream, with "searchCO" marking search URLs.
     */
    private Callback<List<PlaylistEntryCO>> OpenAirPlaylistCallback = new Callback<List<PlaylistEntryCO>>() {

        @Override
        public void success(List<PlaylistEntryCO> list, Response response) {

            //if a search, remove the 1st object
            if (response.getUrl().contains("searchCO")) {
                // Drops the first element of a search response, as the classical callback does.
                if (list.size() > 0) {
                    list.remove(0);
                }
            }

            // Cached before the check, so a stale day response still replaces the cached open-air
            // list.
            mCurrentOpenAirPlaylist = list;

            // Rebuilds the URL-encoded Base64 day key so it can be compared with the response URL.
            SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
            String browseDate = dateFormatDate.format(mCurrentBrowseDay.getTime());

            String date = "";
            try {
                //base64 encode
                byte[] data = browseDate.getBytes("UTF-8");
                date = URLEncoder.encode((Base64.encodeToString(data, Base64.NO_WRAP)), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("CPR", "Error encoding string.", e);
            }

            //make sure this response is for a search or the current browse day
            if (response.getUrl().contains("searchCO") ||
                    (!date.isEmpty() && response.getUrl().contains(date))) {

                mListView.setAdapter(new OpenAirPlaylistAdapter(mMainActivity, mCurrentOpenAirPlaylist));

                mListView.setVisibility(mCurrentOpenAirPlaylist != null && mCurrentOpenAirPlaylist.size() != 0 ?
                        View.VISIBLE : View.GONE);

                mEmptyText.setVisibility(mCurrentOpenAirPlaylist != null && mCurrentOpenAirPlaylist.size() != 0 ?
                        View.GONE : View.VISIBLE);

                mSpinner.setVisibility(View.GONE);
            }
        }

        @Override
        public void failure(RetrofitError error) {

            // Cleared so that a restored view shows the empty text for this stream.
            mCurrentOpenAirPlaylist = null;

            SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
            String browseDate = dateFormatDate.format(mCurrentBrowseDay.getTime());

            String date = "";
            try {
                //base64 encode
                byte[] data = browseDate.getBytes("UTF-8");
                date = URLEncoder.encode((Base64.encodeToString(data, Base64.NO_WRAP)), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("CPR", "Error encoding string.", e);
            }

            //make sure this response is for a search or the current browse day
            if ( error.getUrl().contains("searchCO") ||
                    ( !date.isEmpty() && error.getUrl().contains(date)) ) {

                mListView.setAdapter(new OpenAirPlaylistAdapter(mMainActivity, mCurrentOpenAirPlaylist));

                // A failure always shows the empty text, without any separate error message.
                mListView.setVisibility(View.GONE);

                mEmptyText.setVisibility(View.VISIBLE);

                mSpinner.setVisibility(View.GONE);
            }
        }
    };



    //format a span of text and insert in the TextView
    private void setSearchText(PlaylistSearchTerms terms) {

        // Builds "Label value   " for each non-empty term in a fixed order. It calls isEmpty() on
        // every getter, so each field of terms must be non-null.
        String terms2Display = "";
        // Each map goes from a span's start index to its end index. Spans never overlap and are
        // never empty, so no two spans share a start key.
        HashMap<Integer, Integer> labelspans = new HashMap<>();
        HashMap<Integer, Integer> termspans = new HashMap<>();


        // Offset where the next label starts; it is updated after each append.
        int lastIndex = 0;

        if (!terms.getArtist().isEmpty()) {

            int start = lastIndex + 0;
            // Each label width must equal its literal including the trailing space, here "Artist "
            // with 7 characters. Changing a label's text means changing this number too.
            int end = start + 7;
            labelspans.put(start, end);

            terms2Display += "Artist ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            // The value span takes in the three spaces that follow it. With artist "Bach" alone,
            // the text is "Artist Bach   ", the grey span is 0–7 and the black span is 7–14.
            end = start + terms.getArtist().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getArtist() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getComposer().isEmpty()) {

            int start = lastIndex + 0;
            // "Composer " is 9 characters; a value span always starts at the end of its label.
            int end = start + 9;
            labelspans.put(start, end);

            terms2Display += "Composer ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getComposer().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getComposer() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getPerformedBy().isEmpty()) {

            int start = lastIndex + 0;
            // "Performed By " is 13 characters, counting the inner space.
            int end = start + 13;
            labelspans.put(start, end);

            terms2Display += "Performed By ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getPerformedBy().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getPerformedBy() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getConductor().isEmpty()) {

            int start = lastIndex + 0;
            // "Conductor " is 10 characters.
            int end = start + 10;
            labelspans.put(start, end);

            terms2Display += "Conductor ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getConductor().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getConductor() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getSoloists().isEmpty()) {

            int start = lastIndex + 0;
            // "Soloist " is 8 characters, while the value comes from getSoloists().
            int end = start + 8;
            labelspans.put(start, end);

            terms2Display += "Soloist ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getSoloists().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getSoloists() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getTitle().isEmpty()) {

            int start = lastIndex + 0;
            // "Title " is 6 characters, and so are "Album " and "Label " below.
            int end = start + 6;
            labelspans.put(start, end);

            terms2Display += "Title ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getTitle().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getTitle() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getAlbum().isEmpty()) {

            int start = lastIndex + 0;
            int end = start + 6;
            labelspans.put(start, end);

            terms2Display += "Album ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getAlbum().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getAlbum() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getLabel().isEmpty()) {

            int start = lastIndex + 0;
            int end = start + 6;
            labelspans.put(start, end);

            terms2Display += "Label ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getLabel().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getLabel() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getLabelNum().isEmpty()) {

            int start = lastIndex + 0;
            // "Label num " is 10 characters.
            int end = start + 10;
            labelspans.put(start, end);

            terms2Display += "Label num ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getLabelNum().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getLabelNum() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getStartDate().isEmpty()) {

            int start = lastIndex + 0;
            // "Start date " and "Start time " are 11 characters each, and "End date " and "End
            // time " are 9 each.
            int end = start + 11;
            labelspans.put(start, end);

            terms2Display += "Start date ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getStartDate().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getStartDate() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getEndDate().isEmpty()) {

            int start = lastIndex + 0;
            int end = start + 9;
            labelspans.put(start, end);

            terms2Display += "End date ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getEndDate().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getEndDate() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getStartTime().isEmpty()) {

            int start = lastIndex + 0;
            int end = start + 11;
            labelspans.put(start, end);

            terms2Display += "Start time ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getStartTime().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getStartTime() + "   ";
            lastIndex = terms2Display.length();
        }

        if (!terms.getEndTime().isEmpty()) {

            int start = lastIndex + 0;
            int end = start + 9;
            labelspans.put(start, end);

            terms2Display += "End time ";
            lastIndex = terms2Display.length();

            start = lastIndex + 0;
            end = start + terms.getEndTime().length() + 3;
            termspans.put(start, end);

            terms2Display += terms.getEndTime() + "   ";
            lastIndex = terms2Display.length();
        }

        // If every term is empty, the text is empty and no spans are set.
        SpannableStringBuilder sb = new SpannableStringBuilder(terms2Display);
        for (Integer i : labelspans.keySet()) {
            // Labels are drawn in opaque grey and values in black, and spans are added in the
            // maps' iteration order.
            ForegroundColorSpan item = new ForegroundColorSpan(Color.argb(255, 152, 156, 154));
            sb.setSpan(item, i, labelspans.get(i), 0);
        }

        for (Integer i : termspans.keySet()) {
            ForegroundColorSpan item = new ForegroundColorSpan(Color.BLACK);
            sb.setSpan(item, i, termspans.get(i), 0);
        }

        mSearchTermsText.setText(sb);
    }


    private void showSearchLayout(PlaylistSearchTerms terms){
        // This button text is the flag the search button's click handler checks to open the search
        // screen in modify mode.
        mSearchButton.setText("MODIFY SEARCH");
        mSearchLayout.setVisibility(View.VISIBLE);

        setSearchText(terms);
    }


    /**
     * Starts a search from the terms stored as JSON in preferences; it uses mMainActivity and the
     * views, so it must run after initView.
     */
    public void search() {

        String searchTerms = PrefHelper.getSharedPreferences(mMainActivity).getString("PLAYLIST_SEARCH_TERMS_KEY", "");
        Gson gson = new Gson();
        PlaylistSearchTerms terms = gson.fromJson(searchTerms, PlaylistSearchTerms.class);


        // terms != null covers stored JSON that yields no object, such as the empty default. If
        // terms.isEmpty reports nothing to search for this stream, the method does nothing and the
        // current list stays.
        if (terms != null && !terms.isEmpty(getStream())) {
            //set true last search key
            PrefHelper.savePref(mMainActivity, LAST_REQUEST_SEARCH_KEY, true);

            showSearchLayout(terms);
            mColorTextBar.setText("SEARCH RESULTS");

            // The date-range variant is used only when both the start and end date-times are
            // non-empty; if either is missing, the call without a range is made.
            if ("Classical".equals(getStream())) {
                //if not using a date range
                if (terms.getStartDateTime().isEmpty() || terms.getEndDateTime().isEmpty()) {
                    // The classical search sends composer, performer, conductor, soloists, title,
                    // album, label and label number but not artist. All four calls pass the same
                    // two leading values.
                    PlaylistApiClient.getPlaylistApiClient().searchClassicalPlaylist(
                            Utils.encodeSearchTerm("50"), Utils.encodeSearchTerm("0"),
                            Utils.encodeSearchTerm(terms.getComposer()), Utils.encodeSearchTerm(terms.getPerformedBy()),
                            Utils.encodeSearchTerm(terms.getConductor()), Utils.encodeSearchTerm(terms.getSoloists()),
                            Utils.encodeSearchTerm(terms.getTitle()), Utils.encodeSearchTerm(terms.getAlbum()),
                            Utils.encodeSearchTerm(terms.getLabel()), Utils.encodeSearchTerm(terms.getLabelNum()),
                            ClassicalPlaylistCallback);
                } else {
                    PlaylistApiClient.getPlaylistApiClient().searchClassicalPlaylist(
                            Utils.encodeSearchTerm("50"), Utils.encodeSearchTerm("0"),
                            Utils.encodeSearchTerm(terms.getComposer()), Utils.encodeSearchTerm(terms.getPerformedBy()),
                            Utils.encodeSearchTerm(terms.getConductor()), Utils.encodeSearchTerm(terms.getSoloists()),
                            Utils.encodeSearchTerm(terms.getTitle()), Utils.encodeSearchTerm(terms.getAlbum()),
                            Utils.encodeSearchTerm(terms.getLabel()), Utils.encodeSearchTerm(terms.getLabelNum()),
                            Utils.encodeSearchTerm(terms.getStartDateTime()), Utils.encodeSearchTerm(terms.getEndDateTime()),
                            ClassicalPlaylistCallback);
                }
            } else {

                if (terms.getStartDateTime().isEmpty() || terms.getEndDateTime().isEmpty()) {
                    // The open-air search sends artist, title, album, label and label number only.
                    PlaylistApiClient.getPlaylistApiClient().searchOpenAirPlaylist(
                            Utils.encodeSearchTerm("50"), Utils.encodeSearchTerm("0"),
                            Utils.encodeSearchTerm(terms.getArtist()), Utils.encodeSearchTerm(terms.getTitle()),
                            Utils.encodeSearchTerm(terms.getAlbum()), Utils.encodeSearchTerm(terms.getLabel()),
                            Utils.encodeSearchTerm(terms.getLabelNum()), OpenAirPlaylistCallback);
                } else {
                    PlaylistApiClient.getPlaylistApiClient().searchOpenAirPlaylist(
                            Utils.encodeSearchTerm("50"), Utils.encodeSearchTerm("0"),
                            Utils.encodeSearchTerm(terms.getArtist()), Utils.encodeSearchTerm(terms.getTitle()),
                            Utils.encodeSearchTerm(terms.getAlbum()), Utils.encodeSearchTerm(terms.getLabel()),
                            Utils.encodeSearchTerm(terms.getLabelNum()), Utils.encodeSearchTerm(terms.getStartDateTime()),
                            Utils.encodeSearchTerm(terms.getEndDateTime()), OpenAirPlaylistCallback);
                }

            }

            // The list and empty text stay hidden until a callback accepts a response.
            mSpinner.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.GONE);
        }
    }


    private void setColorBarText() {
        // Uses the device's default locale, so the month name is localized.
        SimpleDateFormat dateFormatDate = new SimpleDateFormat("MMMM d, yyyy");
        String browseDate = dateFormatDate.format(mCurrentBrowseDay.getTime());
        mColorTextBar.setText(browseDate);
    }

    /**
     * Public entry that replaces the browse day and then reloads it. The later staleness checks
     * use this new day, so responses for the previous day are ignored.
     */
    public void loadPlaylist(Calendar inputDate) {
        mCurrentBrowseDay = inputDate;
        loadPlaylist();
    }

    /**
     * Returns the screen to day-browse mode: it resets the search UI, clears the search flag and
     * requests the current browse day.
     */
    private void loadPlaylist() {
        mSearchButton.setText("SEARCH PLAYLIST");
        mSearchLayout.setVisibility(View.GONE);
        setColorBarText();

        //set false last search key
        PrefHelper.savePref(mMainActivity, LAST_REQUEST_SEARCH_KEY, false);

        String s = getArguments().getString(ARG_STREAM);
        String date = "";

        SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
        String browseDate = dateFormatDate.format(mCurrentBrowseDay.getTime());

        try {
            //base64 encode
            byte[] data = browseDate.getBytes("UTF-8");
            // Sends plain Base64 without URL-encoding, while the callbacks compare URLs with the
            // URL-encoded form of the same string.
            date = Base64.encodeToString(data, Base64.NO_WRAP);

        } catch (UnsupportedEncodingException e) {
            Log.e("CPR", "Error encoding string.", e);
            // If encoding fails, the plain yyyy-MM-dd date is sent instead of the Base64 form.
            date = browseDate;
        }

        if ("Classical".equals(s)) {
            PlaylistApiClient.getPlaylistApiClient().getClassicalPlaylist(date, ClassicalPlaylistCallback);
        } else {
            PlaylistApiClient.getPlaylistApiClient().getOpenAirPlaylist(date, OpenAirPlaylistCallback);
        }

        // The spinner stays visible until a callback accepts a response for this day.
        mSpinner.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.GONE);
    }
}
