/*
 * Shows a list of podcast episodes and lets the user open an episode's link or add it to or remove
 * it from the playlist. updateAdapter stores the episode list and a podcast key, and gives each
 * episode its list index as an ID. getView inflates a row or reuses one, then binds the title,
 * date, played state and playlist state to it. refreshPlayedFlags copies played flags in from
 * another list, matching by title. The info button and the playlist toggle keep the bound episode
 * in their view tag, so each click acts on the episode the row shows at that moment.
 */
package com.prisaren.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisaren.Fragments.WebViewFragment;
import com.prisaren.MainActivity;
import com.prisaren.Models.PodcastEpisode;
import com.prisaren.Models.PodcastEpisodeList;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PodcastListAdapter extends BaseAdapter {

    ArrayList<PodcastEpisode> mEpisodes;
    /**
     * Set by every updateAdapter call. It is compared with the playlist key to decide whether to
     * show drag handles and whether to reload the list after a toggle, and it is passed to story
     * events.
     */
    String mPodcastKey;

    final int INVALID_ID = -1;
    /**
     * Filled by updateAdapter with episode-to-index entries and never cleared, so a later list
     * overwrites only the keys it shares with earlier lists.
     */
    HashMap<PodcastEpisode, Integer> mIdMap = new HashMap<>();

    /**
     * Copies the played flag from episodes in the given list that have the same title.
     */
    public void refreshPlayedFlags(ArrayList<PodcastEpisode> otherEpisodes) {
        // Without a list nothing happens, and no change is notified. For each episode the inner
        // loop stops at the first title match, so with duplicate titles the earliest match in
        // otherEpisodes wins. Episodes with no match keep their own flag.
        if (mEpisodes != null) {
            for (PodcastEpisode e : mEpisodes) {
                for (PodcastEpisode otherEpisode : otherEpisodes) {
                    // A pair is skipped when either side has no RSS item.
                    if (e.getRssItem() != null && otherEpisode.getRssItem() != null) {
                        if (e.getRssItem().getTitle().equals(otherEpisode.getRssItem().getTitle())) {
                            e.setHasBeenPlayed(otherEpisode.hasBeenPlayed());
                            break;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Hold an ID for each episode in the list, keyed by the episode.
     */
    public void updateAdapter(ArrayList<PodcastEpisode> episodes, String podcastKey) {

        if (mIdMap == null) {
            mIdMap = new HashMap<>();
        }

        // The key is stored even when episodes is null. In that case the previous list stays shown
        // and no change is notified.
        mPodcastKey = podcastKey;

        if (episodes == null) {
            return;
        }

        mEpisodes = episodes;
        // IDs are list positions. For example, a list of three episodes maps them to 0, 1 and 2.
        for (int i = 0; i < mEpisodes.size(); ++i) {
            mIdMap.put(mEpisodes.get(i), i);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEpisodes == null ? 0 : mEpisodes.size();
    }

    @Override
    public PodcastEpisode getItem(int position) {
        return mEpisodes != null && mEpisodes.size() > position ? mEpisodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions outside 0 to the map size, positions with no episode and episodes with no map
        // entry all give INVALID_ID (-1).
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        PodcastEpisode item = getItem(position);
        if (item == null) {
            return INVALID_ID;
        }
        Integer id = mIdMap.get(item);
        return id == null ? INVALID_ID : id;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are reported as stable only below API 21.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PodcastEpisode podcastEpisode = getItem(position);

        ViewHolder holder;
        // Subviews are looked up and listeners attached only when a row is inflated. A reused row
        // gets its ViewHolder back from the view tag and is only rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_list_entry, parent, false);

            holder = new ViewHolder();

            holder.parent = convertView.findViewById(R.id.parent);
            holder.dragger = convertView.findViewById(R.id.dragger);
            // The drag handle is shown only for the playlist key, and this is decided once, when
            // the row is inflated.
            if ("MY_PLAYLIST_EPISODES_KEY".equals(mPodcastKey)) {
                holder.dragger.setVisibility(View.VISIBLE);
            }

            holder.title = convertView.findViewById(R.id.podcast_title);
            holder.title.setTypeface(FontFactory.getProximaNovaBold());
            holder.dateText = convertView.findViewById(R.id.date_text);
            holder.dateText.setTypeface(FontFactory.getProximaNovaBold());

            holder.infoButton = convertView.findViewById(R.id.info_button);
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The episode comes from the tag at click time, not from the position this row
                    // was first inflated for.
                    PodcastEpisode podcastEpisode = (PodcastEpisode) v.getTag();

                    // An episode without a link does nothing here. Binding also hides the button
                    // for such episodes.
                    if (podcastEpisode.getRssItem() == null || podcastEpisode.getRssItem().getLink() == null || podcastEpisode.getRssItem().getLink().isEmpty()) {
                        return;
                    }

                    String link = podcastEpisode.getRssItem().getLink();

                    MainActivity mainActivity = Utils.getMainActivityFromView(v);
                    if (mainActivity != null) {
                        mainActivity.pushFragment(WebViewFragment.newInstance(link, podcastEpisode.getRssItem().getTitle(), true, podcastEpisode.getSeriesTitle()), "CPR WebViewFragment", null, true);
                        Utils.sendStoryEvent(mPodcastKey, link);
                    }
                }
            });

            holder.playlistToggle = convertView.findViewById(R.id.playlist_toggle);
            holder.playlistToggle.setTypeface(FontFactory.getProximaNovaBold());

            holder.playlistToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PodcastEpisode episode = (PodcastEpisode) v.getTag();
                    if (episode == null) {
                        return;
                    }

                    // The selected state mirrors playlist membership as set during binding. The
                    // click removes or adds the episode to match, then flips the state and the
                    // label.
                    if (v.isSelected()) {
                        Utils.removeFromPlaylist(v.getContext(), episode);
                    } else {
                        Utils.addToPlaylist(v.getContext(), episode);
                    }

                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        ((TextView) v).setText("REMOVE FROM PLAYLIST");
                    } else {
                        ((TextView) v).setText("ADD TO PLAYLIST");
                    }

                    // On the playlist screen the list is read again from the stored JSON so that
                    // the change shows at once. A missing or empty value gives a null list, and
                    // updateAdapter then returns without changing the rows.
                    if ("MY_PLAYLIST_EPISODES_KEY".equals(mPodcastKey)) {
                        String json = PrefHelper.getSharedPreferences(v.getContext()).getString("MY_PLAYLIST_EPISODES_KEY", "");
                        Gson gson = new Gson();
                        PodcastEpisodeList episodes = gson.fromJson(json, PodcastEpisodeList.class);
                        ArrayList<PodcastEpisode> items = episodes == null ? null : episodes.getEpisodes();
                        updateAdapter(items, mPodcastKey);
                    }
                }
            });

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (podcastEpisode != null) {

            // Row backgrounds alternate by position: even rows are white and odd rows are gray.
            holder.parent.setBackgroundResource(position % 2 == 0 ? R.drawable.podcast_entry_bg_color_white : R.drawable.podcast_entry_bg_color_gray);

            // With a null RSS item the title and date are cleared. Otherwise a publish date is
            // assumed.
            if (podcastEpisode.getRssItem() == null) {
                holder.title.setText("");
                holder.dateText.setText("");
            } else {
                holder.title.setText(Utils.fromHtml(podcastEpisode.getRssItem().getTitle()));

                // The pattern gives the full month name, the day without padding and a four-digit
                // year.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy");
                holder.dateText.setText(sdf.format(podcastEpisode.getRssItem().getPubDate()));
            }

            // Played episodes get the dark date background and unplayed ones the green one.
            holder.dateText.setBackgroundColor(
                    ContextCompat.getColor(
                            convertView.getContext(),
                            podcastEpisode.hasBeenPlayed() ? R.color.podcast_date_bg_dark : R.color.podcast_date_bg_green));

            // Playlist membership is checked again on every bind, so a reused row never keeps the
            // state of the episode it showed before.
            if (Utils.isInPlaylist(convertView.getContext(), podcastEpisode)) {
                holder.playlistToggle.setSelected(true);
                holder.playlistToggle.setText("REMOVE FROM PLAYLIST");
            } else {
                holder.playlistToggle.setSelected(false);
                holder.playlistToggle.setText("ADD TO PLAYLIST");
            }

            // The tags are reset on every bind so that the listeners attached at inflation find
            // the current episode.
            holder.playlistToggle.setTag(podcastEpisode);
            holder.infoButton.setTag(podcastEpisode);

            if (podcastEpisode.getRssItem() == null || (podcastEpisode.getRssItem().getLink() == null || podcastEpisode.getRssItem().getLink().isEmpty())) {
                holder.infoButton.setVisibility(View.GONE);
            } else {
                holder.infoButton.setVisibility(View.VISIBLE);
            }

            holder.episode = podcastEpisode;
        }

        return convertView;
    }

    public ArrayList<PodcastEpisode> getEpisodes() {
        return mEpisodes;
    }

    public String getPodcastKey() {
        return mPodcastKey;
    }

    /**
     * Holds a row's subviews so a reused row needs no lookups. episode holds the last episode
     * bound to the row.
     */
    public static class ViewHolder {
        public TextView dateText;
        RelativeLayout parent;
        View dragger;
        TextView playlistToggle;
        TextView title;
        View infoButton;
        public PodcastEpisode episode;
    }
}
