/*
 * Shows one story from one of the main activity's RSS feeds as a thumbnail plus title, and opens
 * the story in a web view fragment when tapped. The feed URL, item index and size flag travel in
 * the arguments bundle built by newInstance and are read back in onCreateView, which picks the
 * large or small layout. updateView looks the feed up on the activity by URL, loads the image and
 * title, and stores the item as the root view's tag for the click handler. onAttach and
 * onCreateView each call updateView only once the other's half, the activity or the view, is
 * ready.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.Models.RssFeed;
import com.prisaren.Models.RssItem;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;
import com.squareup.picasso.Picasso;

/**
 * Top Story Fragment holds the data for a single top story.
 */
public class TopStoryFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreateView; renaming one side alone makes the value
     * fall back to its default.
     */
    private static final String ARG_STORY_INDEX = "ARG_STORY_INDEX";
    private static final String ARG_STORY_FEED = "ARG_STORY_FEED";
    private static final String ARG_STORY_LARGE = "ARG_STORY_LARGE";

    private View rootView;
    private MainActivity activity;
    private String storyFeed;
    private int storyIndex;
    private boolean storyLarge;
    private RssItem story;
    private ImageView thumb;
    private TextView description;


    public static TopStoryFragment newInstance(int storyIndex, String storyFeed, boolean storyLarge) {
        TopStoryFragment fragment = new TopStoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STORY_INDEX, storyIndex);
        args.putString(ARG_STORY_FEED, storyFeed);
        args.putBoolean(ARG_STORY_LARGE, storyLarge);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to the small layout, no feed and index 0; with no feed URL
        // updateView finds no feed and the view stays empty.
        storyLarge = getArguments() == null ? false : getArguments().getBoolean(ARG_STORY_LARGE, false);
        storyFeed = getArguments() == null ? null : getArguments().getString(ARG_STORY_FEED, null);
        storyIndex = getArguments() == null ? 0 : getArguments().getInt(ARG_STORY_INDEX, 0);

        if (storyLarge){
            rootView = inflater.inflate(R.layout.top_story_large, container, false);
        } else {
            rootView = inflater.inflate(R.layout.top_story, container, false);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the RssItem stored by updateView; before a story has loaded it is
                // null and the tap does nothing.
                RssItem item = (RssItem) v.getTag();

                if (item != null && item.getLink() != null && !item.getLink().isEmpty()){

                    // Category is chosen in priority order: a recognized keyword first, then the
                    // feed URL, else News. For example, keywords "classical" give Classical
                    // whatever the feed, while unknown keywords on an openair feed give Indie
                    // 102.3.
                    String category = "News";
                    if (!getStreamFromKeywords(item.getKeywords()).isEmpty()){
                        category = getStreamFromKeywords(item.getKeywords());
                    } else if ("https://www.radio-station.example/rss/app/featured_content_openair.rss".equals(storyFeed) ||
                                    "https://www.radio-station.example/rss/app/all_openair.rss".equals(storyFeed)){
                        category = "Indie 102.3";
                    } else if ("https://www.radio-station.example/rss/app/featured_content_classical.rss".equals(storyFeed) ||
                                    "https://www.radio-station.example/rss/app/all_classical.rss".equals(storyFeed)){
                        category = "Classical";
                    }

                    activity.pushFragment(WebViewFragment.newInstance(
                            item.getLink(),
                            item.getTitle(),
                            true, category),
                            WebViewFragment.TAG, category, true);

                    Utils.sendStoryEvent(storyFeed, item.getLink());
                }

            }
        });

        thumb = rootView.findViewById(R.id.thumb);
        description = rootView.findViewById(R.id.description);
        description.setTypeface(FontFactory.getProximaNovaSemiBold());

        if (activity != null) updateView();

        return rootView;
    }

    /**
     * Maps keywords case-insensitively onto one spelling, so "NEWS" becomes News; anything else,
     * null included, yields an empty string that the caller treats as no match.
     */
    private String getStreamFromKeywords(String keywords){
        if ("News".equalsIgnoreCase(keywords)){
            return "News";
        } else if ("Classical".equalsIgnoreCase(keywords)){
            return "Classical";
        } else if ("Indie 102.3".equalsIgnoreCase(keywords)){
            return "Indie 102.3";
        } else {
            return "";
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            this.activity = (MainActivity) context;
        }

        // Covers re-attaching when the view already exists; on a first attach rootView is still
        // null and onCreateView does the update.
        if (rootView != null) updateView();
    }

    /**
     * Points an existing fragment at another feed or item without recreating it; the view and the
     * activity must already exist, since updateView dereferences both. The arguments bundle is not
     * changed, so a recreated fragment returns to its original values.
     */
    public void updateArguments(String storyFeed, int storyIndex){
        this.storyFeed = storyFeed;
        this.storyIndex = storyIndex;
        updateView();
    }

    /**
     * Given a String, determines whether there are keywords and if so,
     * returns the appropriate color to display.
     */
    private int getHighlightColor(String keywords){
        if ("News".equalsIgnoreCase(keywords)){
            return ContextCompat.getColor(getContext(), R.color.news_highlight);
        } else if ("Indie 102.3".equalsIgnoreCase(keywords)){
            return ContextCompat.getColor(getContext(), R.color.openair_highlight);
        } else if ("Classical".equalsIgnoreCase(keywords)){
            return ContextCompat.getColor(getContext(), R.color.classical_highlight);
        } else {
            return 0;
        }
    }

    private void updateView(){

        RssFeed feed = null;

        // Only these five feed URLs resolve to an activity feed; any other URL, including the all_
        // feeds checked in the click handler, leaves feed null and nothing is drawn.
        if ("https://www.radio-station.example/rss/app/featured_content_home_main.rss".equals(storyFeed)){
            feed = activity.getFeaturedStoryHomeFeed();
        } else if ("https://www.radio-station.example/rss/app/featured_content_home.rss".equals(storyFeed)) {
            feed = activity.getTopStoriesHomeFeed();
        } else if ("https://www.radio-station.example/rss/app/featured_content_news.rss".equals(storyFeed)) {
            feed = activity.getFeaturedNewsFeed();
        } else if ("https://www.radio-station.example/rss/app/featured_content_classical.rss".equals(storyFeed)){
            feed = activity.getFeaturedClassicalFeed();
        } else if ("https://www.radio-station.example/rss/app/featured_content_openair.rss".equals(storyFeed)){
            feed = activity.getFeaturedOpenAirFeed();
        }

        // An index past the list, for example index 3 with three items, leaves the previous image
        // and text in place.
        if (feed != null && feed.getRssItems() != null && feed.getRssItems().size() > storyIndex){

            story = feed.getRssItems().get(storyIndex);
            rootView.setTag(story);

            if (storyLarge){
                // The image is resized to its slot in dp converted to pixels, 334 by 238 for large
                // and 84 by 60 for small, with the fail drawable shown if loading fails.
                Picasso.get()
                        .load(story.getImageUrl())
                        .resize(Utils.dpToPx(activity, 334), Utils.dpToPx(activity, 238))
                        .error(R.drawable.fail)
                        .into(thumb);
            } else {
                Picasso.get()
                        .load(story.getImageUrl())
                        .resize(Utils.dpToPx(activity, 84), Utils.dpToPx(activity, 60))
                        .error(R.drawable.fail)
                        .into(thumb);
                }

            String keywords = "";
            int highlightColor = 0;

            // Keyword prefixes are shown only for the two home feeds.
            if ("https://www.radio-station.example/rss/app/featured_content_home.rss".equals(storyFeed) ||
                    "https://www.radio-station.example/rss/app/featured_content_home_main.rss".equals(storyFeed)){
                keywords = story.getKeywords();
                if (keywords != null && !keywords.isEmpty()){
                    highlightColor = getHighlightColor(keywords);
                    keywords += " • ";
                }
            }

            // Keywords with no known color, such as "Sports", still get the separator appended but
            // land here, so only the title is shown.
            if (highlightColor == 0) {
                description.setText(Utils.fromHtml(story.getTitle()));
            } else {
                Spannable spanned = new SpannableString(keywords + Utils.fromHtml(story.getTitle()));
                // Stopping three characters short leaves the space, bullet and space uncolored;
                // for "News • Title" the span covers indices 0 to 4, the word News alone.
                spanned.setSpan(new ForegroundColorSpan(highlightColor), 0, keywords.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.setText(spanned);
            }
        }
    }
}
