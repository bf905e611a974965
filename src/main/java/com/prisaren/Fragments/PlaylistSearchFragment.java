/*
 * Builds the playlist search form, fills it from saved search terms or clears it, and on request
 * checks the range fields and saves the form to shared preferences as JSON. The four date and time
 * fields are set through PlaylistSearchDatePickerFragment and PlaylistSearchTimePickerFragment,
 * which find this fragment by TAG and call setSearchDate or setSearchTime. The stream argument can
 * switch the form to a Classical layout with extra fields and a COMPOSER label. The same argument
 * decides which PlaylistSearchTerms constructor builds the saved terms and which getter refills
 * the first field. initView needs both the activity and the inflated views, so it runs from
 * whichever of onAttach and onCreateView finds the other already present.
 */
package com.prisaren.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.Models.PlaylistSearchTerms;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PlaylistSearchFragment extends Fragment {

    private static final String ARG_STREAM = "ARG_STREAM";
    /**
     * When true, initView restores the last saved search terms; when false or absent, the form
     * starts blank.
     */
    public static final String ARG_PREPOPULATE = "ARG_PREPOPULATE";
    /**
     * The picker fragments look this fragment up by this tag, so it must be added under it for
     * picked dates and times to reach it.
     */
    public static final String TAG = "CPR PlaylistSearchFragment";

    /**
     * Preference key for the Gson JSON of the PlaylistSearchTerms written by saveSearchTerms and
     * read back by initView.
     */
    public static final String PLAYLIST_SEARCH_TERMS_KEY = "PLAYLIST_SEARCH_TERMS_KEY";

    /**
     * Set in onAttach only when the host is a MainActivity; used for the fragment manager,
     * preferences, alert dialogs and the input method service.
     */
    private MainActivity mActivity;
    private View mView;
    private View mRootView;

    private EditText mArtistEdit;
    private EditText mPerformedByEdit;
    private EditText mConductorEdit;
    private EditText mSoloistsEdit;
    private EditText mTitleEdit;
    private EditText mAlbumEdit;
    private EditText mLabelEdit;
    private EditText mLabelNumEdit;
    private TextView mStartDateText, mEndDateText;
    private TextView mStartTimeText, mEndTimeText;

    @SuppressWarnings("unused")
    public static PlaylistSearchFragment newInstance(String stream, boolean prepopulate) {
        PlaylistSearchFragment fragment = new PlaylistSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREAM, stream);
        args.putBoolean(ARG_PREPOPULATE, prepopulate);
        fragment.setArguments(args);
        return fragment;
    }

    public PlaylistSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.playlist_search, container, false);

        TextView artistLabel = mRootView.findViewById(R.id.artist_label);
        artistLabel.setTypeface(FontFactory.getProximaNovaSemiBold());
        // Classical streams relabel the first field as COMPOSER and show the extra classical
        // fields; other streams keep the label and layout visibility as inflated.
        if ("Classical".equals(getArguments().getString(ARG_STREAM))) {
            artistLabel.setText("COMPOSER");
            mRootView.findViewById(R.id.classical_layout).setVisibility(View.VISIBLE);
            // For tablet, make "Performed by" visible
            LinearLayout perfByLayout = mRootView.findViewById(R.id.performed_by_tablet_layout);
            // findViewById returns null when the inflated layout lacks this view, so the check
            // skips it there.
            if (perfByLayout != null) {
                perfByLayout.setVisibility(View.VISIBLE);
            }
        }
        mArtistEdit = mRootView.findViewById(R.id.artist_edit);
        mArtistEdit.setTypeface(FontFactory.getProximaNovaSemiBold());
        // Adds 10 dp of left padding, converted to pixels. Passing zero for the other sides
        // replaces any padding the layout set on them.
        mArtistEdit.setPadding(Utils.dpToPx(mRootView.getContext(), 10), 0, 0, 0);

        ((TextView) mRootView.findViewById(R.id.performed_by_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mPerformedByEdit = mRootView.findViewById(R.id.performed_by_edit);
        mPerformedByEdit.setTypeface(FontFactory.getProximaNovaSemiBold());
        mPerformedByEdit.setPadding(Utils.dpToPx(mRootView.getContext(), 10), 0, 0, 0);

        ((TextView) mRootView.findViewById(R.id.conductor_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mConductorEdit = mRootView.findViewById(R.id.conductor_edit);
        mConductorEdit.setTypeface(FontFactory.getProximaNovaSemiBold());
        mConductorEdit.setPadding(Utils.dpToPx(mRootView.getContext(), 10), 0, 0, 0);

        ((TextView) mRootView.findViewById(R.id.soloists_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mSoloistsEdit = mRootView.findViewById(R.id.soloists_edit);
        mSoloistsEdit.setTypeface(FontFactory.getProximaNovaSemiBold());
        mSoloistsEdit.setPadding(Utils.dpToPx(mRootView.getContext(), 10), 0, 0, 0);

        ((TextView) mRootView.findViewById(R.id.title_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mTitleEdit = mRootView.findViewById(R.id.title_edit);
        mTitleEdit.setTypeface(FontFactory.getProximaNovaSemiBold());
        mTitleEdit.setPadding(Utils.dpToPx(mRootView.getContext(), 10), 0, 0, 0);

        ((TextView) mRootView.findViewById(R.id.album_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mAlbumEdit = mRootView.findViewById(R.id.album_edit);
        mAlbumEdit.setTypeface(FontFactory.getProximaNovaSemiBold());
        mAlbumEdit.setPadding(Utils.dpToPx(mRootView.getContext(), 10), 0, 0, 0);

        ((TextView) mRootView.findViewById(R.id.label_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mLabelEdit = mRootView.findViewById(R.id.label_edit);
        mLabelEdit.setTypeface(FontFactory.getProximaNovaSemiBold());
        mLabelEdit.setPadding(Utils.dpToPx(mRootView.getContext(), 10), 0, 0, 0);

        ((TextView) mRootView.findViewById(R.id.label_num_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mLabelNumEdit = mRootView.findViewById(R.id.label_num_edit);
        mLabelNumEdit.setTypeface(FontFactory.getProximaNovaSemiBold());
        mLabelNumEdit.setPadding(Utils.dpToPx(mRootView.getContext(), 10), 0, 0, 0);

        ((TextView) mRootView.findViewById(R.id.start_date_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mStartDateText = mRootView.findViewById(R.id.start_date_text);
        mStartDateText.setTypeface(FontFactory.getProximaNovaSemiBold());
        // Opens a date picker flagged as the start picker; its result comes back through
        // setSearchDate with isFromDate true.
        mStartDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistSearchDatePickerFragment datePickerFragment =
                    PlaylistSearchDatePickerFragment.newInstance(true);
                datePickerFragment.show(mActivity.getSupportFragmentManager(),
                                         PlaylistSearchDatePickerFragment.class.getSimpleName());
            }
        });

        ((TextView) mRootView.findViewById(R.id.start_time_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mStartTimeText = mRootView.findViewById(R.id.start_time_text);
        mStartTimeText.setTypeface(FontFactory.getProximaNovaSemiBold());
        // Opens a time picker flagged as the start picker; its result comes back through
        // setSearchTime with isFromTime true.
        mStartTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistSearchTimePickerFragment timePickerFragment =
                    PlaylistSearchTimePickerFragment.newInstance(true);
                timePickerFragment.show(mActivity.getSupportFragmentManager(),
                                        PlaylistSearchTimePickerFragment.class.getSimpleName());
            }
        });

        ((TextView) mRootView.findViewById(R.id.end_date_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mEndDateText = mRootView.findViewById(R.id.end_date_text);
        mEndDateText.setTypeface(FontFactory.getProximaNovaSemiBold());
        // The false flag routes the picked date into the end date field.
        mEndDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistSearchDatePickerFragment datePickerFragment =
                    PlaylistSearchDatePickerFragment.newInstance(false);
                datePickerFragment.show(mActivity.getSupportFragmentManager(),
                                        PlaylistSearchDatePickerFragment.class.getSimpleName());
            }
        });

        ((TextView) mRootView.findViewById(R.id.end_time_label)).setTypeface(FontFactory.getProximaNovaSemiBold());
        mEndTimeText = mRootView.findViewById(R.id.end_time_text);
        mEndTimeText.setTypeface(FontFactory.getProximaNovaSemiBold());
        mEndTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistSearchTimePickerFragment timePickerFragment =
                    PlaylistSearchTimePickerFragment.newInstance(false);
                timePickerFragment.show(mActivity.getSupportFragmentManager(),
                                        PlaylistSearchTimePickerFragment.class.getSimpleName());
            }
        });

        // onAttach normally runs before onCreateView, so the activity is known here and initView
        // can fill the new views. The null check covers the case where it is not.
        if (mActivity != null) {
            initView();
        }

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }

        // Covers the other order: if the views already exist when the fragment attaches, they are
        // filled now.
        if (mRootView != null) {
            initView();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        InputMethodManager imm =
                (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard when the fragment stops, using the artist field's window token
        // for the form's window.
        imm.hideSoftInputFromWindow(mArtistEdit.getWindowToken(),0);
    }

    public String getStream() {
        return getArguments().getString(ARG_STREAM);
    }

    /**
     * Fills the fields from saved terms when prepopulation is requested and terms exist. Otherwise
     * it clears every field so no earlier text remains.
     */
    public void initView() {
        if (getArguments().getBoolean(ARG_PREPOPULATE, false)) {
            Gson gson = new Gson();
            // Falls back to an empty string when nothing is saved. Gson returns null for empty
            // input, which sends control to the clearing code below.
            String json = PrefHelper.getSharedPreferences(mActivity).getString(PLAYLIST_SEARCH_TERMS_KEY, "");
            PlaylistSearchTerms playlistSearchTerms = gson.fromJson(json, PlaylistSearchTerms.class);

            if (playlistSearchTerms != null) {
                // For Classical the first field shows the composer, matching the COMPOSER label
                // set in onCreateView; other streams show the artist.
                mArtistEdit.setText("Classical".equals(getStream())
                        ? playlistSearchTerms.getComposer() : playlistSearchTerms.getArtist());

                mPerformedByEdit.setText(playlistSearchTerms.getPerformedBy());
                mConductorEdit.setText(playlistSearchTerms.getConductor());
                mSoloistsEdit.setText(playlistSearchTerms.getSoloists());
                mTitleEdit.setText(playlistSearchTerms.getTitle());
                mAlbumEdit.setText(playlistSearchTerms.getAlbum());
                mLabelEdit.setText(playlistSearchTerms.getLabel());
                mLabelNumEdit.setText(playlistSearchTerms.getLabelNum());
                mStartDateText.setText(playlistSearchTerms.getStartDate());
                mEndDateText.setText(playlistSearchTerms.getEndDate());
                mStartTimeText.setText(playlistSearchTerms.getStartTime());
                mEndTimeText.setText(playlistSearchTerms.getEndTime());

                // Returns early so the clearing code below does not wipe the restored values.
                return;
            }
        }

        mArtistEdit.setText("");
        mPerformedByEdit.setText("");
        mConductorEdit.setText("");
        mSoloistsEdit.setText("");
        mTitleEdit.setText("");
        mAlbumEdit.setText("");
        mLabelEdit.setText("");
        mLabelNumEdit.setText("");
        mStartDateText.setText("");
        mEndDateText.setText("");
        mStartTimeText.setText("");
        mEndTimeText.setText("");
    }

    /**
     * Checks the range fields, then saves the form and returns true. If a range is half filled, it
     * shows an alert, returns false and leaves the saved terms unchanged.
     */
    public boolean saveSearchTerms() {
        // A start value needs some end value and vice versa
        if (!(((mStartDateText.getText().toString().isEmpty() && mStartTimeText.getText().toString().isEmpty())
                || !mEndDateText.getText().toString().isEmpty() || !mEndTimeText.getText().toString().isEmpty())
            && ((mEndDateText.getText().toString().isEmpty() && mEndTimeText.getText().toString().isEmpty())
                || !mStartDateText.getText().toString().isEmpty() || !mStartTimeText.getText().toString().isEmpty()))) {
            // The test reads: either the start side is empty or the end side has a value, and
            // either the end side is empty or the start side has a value. With only a start date
            // and both end fields blank, the first part fails and this alert shows. A start time
            // with an end date passes, because a date and a time count together as one side.
            new AlertDialog.Builder(mActivity)
                    .setTitle("Search")
                    .setMessage("You must supply both start and end values to search a range.")
                    .setPositiveButton("OK", null)
                    .show();
            return false;
        }

        // Classical streams use the twelve-argument constructor, which takes the performed by,
        // conductor and soloists fields. Other streams use the nine-argument one, which leaves
        // those fields out even if they hold text.
        PlaylistSearchTerms playlistSearchTerms = "Classical".equals(getArguments().getString(ARG_STREAM))
                ? new PlaylistSearchTerms(mArtistEdit.getText().toString(),
                                          mPerformedByEdit.getText().toString(),
                                          mConductorEdit.getText().toString(),
                                          mSoloistsEdit.getText().toString(),
                                          mTitleEdit.getText().toString(),
                                          mAlbumEdit.getText().toString(),
                                          mLabelEdit.getText().toString(),
                                          mLabelNumEdit.getText().toString(),
                                          mStartDateText.getText().toString(),
                                          mEndDateText.getText().toString(),
                                          mStartTimeText.getText().toString(),
                                          mEndTimeText.getText().toString())
                : new PlaylistSearchTerms(mArtistEdit.getText().toString(),
                                          mTitleEdit.getText().toString(),
                                          mAlbumEdit.getText().toString(),
                                          mLabelEdit.getText().toString(),
                                          mLabelNumEdit.getText().toString(),
                                          mStartDateText.getText().toString(),
                                          mEndDateText.getText().toString(),
                                          mStartTimeText.getText().toString(),
                                          mEndTimeText.getText().toString());

        Gson gson = new Gson();
        String json = gson.toJson(playlistSearchTerms);
        // Stored under PLAYLIST_SEARCH_TERMS_KEY, where initView reads it back when prepopulating.
        PrefHelper.savePref(mActivity, PLAYLIST_SEARCH_TERMS_KEY, json);
        return true;
    }

    /**
     * Called by the date picker. Writes the date into the start or end date field as a four-digit
     * year, two-digit month and two-digit day joined by hyphens; the calendar's time of day is
     * ignored.
     */
    public void setSearchDate(Calendar calendar, boolean isFromDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (isFromDate) {
            mStartDateText.setText(dateFormat.format(calendar.getTime()));
        } else {
            mEndDateText.setText(dateFormat.format(calendar.getTime()));
        }
    }

    public void setSearchTime(Calendar calendar, boolean isFromTime) {
        // Formats a twelve-hour time with minutes and an AM/PM marker, then lowercases it, so
        // 14:05 becomes 02:05 pm in an English default locale. The calendar's date part is
        // ignored.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        if (isFromTime) {
            mStartTimeText.setText(dateFormat.format(calendar.getTime()).toLowerCase());
        } else {
            mEndTimeText.setText(dateFormat.format(calendar.getTime()).toLowerCase());
        }
    }

}
