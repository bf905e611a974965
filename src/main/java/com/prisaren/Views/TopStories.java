/*
 * Shows the featured and top stories of one RSS feed, chosen by updateView(), with Facebook and
 * Twitter buttons that open a URL picked for that feed. updateView() takes the feed from the
 * hosting MainActivity and rebuilds a row of page dots. It then fills stories in one of two ways.
 * If the layout has a pager, an adapter pages through up to STORY_LIMIT stories, and an optional
 * featured fragment sits beside it. Otherwise up to five fixed containers each get a
 * TopStoryFragment. The feed and fromFeed fields are shared with the adapter and the listeners.
 */
package com.prisaren.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisaren.Fragments.TopStoryFragment;
import com.prisaren.MainActivity;
import com.prisaren.Models.RssFeed;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;

public class TopStories extends RelativeLayout {
    private static final String NEWS_FACEBOOK_URL = "https://www.facebook.com/CPRnews";
    private static final String CLASSICAL_FACEBOOK_URL = "https://www.facebook.com/CPRclassical";
    private static final String INDIE_FACEBOOK_URL = "https://www.facebook.com/indie1023";
    private static final String HOME_FACEBOOK_URL = "https://www.facebook.com/ColoradoPublicRadio";
    private static final String NEWS_TWITTER_URL = "https://twitter.com/newscpr";
    private static final String CLASSICAL_TWITTER_URL = "https://twitter.com/cprclassical";
    private static final String INDIE_TWITTER_URL = "https://twitter.com/indie1023";
    private static final String HOME_TWITTER_URL = "https://twitter.com/copublicradio";
    /**
     * Caps the dots and the pager pages. A feed with 20 items gives 15 pages and 15 dots.
     */
    private static final int STORY_LIMIT = 15;

    /**
     * fromFeed is compared against these five URLs to pick the feed, the social links and the
     * label text. A URL matching none of them leaves the previously loaded feed in place.
     */
    private static final String HOME_FEED = "https://www.radio-station.example/rss/app/featured_content_home.rss";
    private static final String HOME_FEED_SINGLE = "https://www.radio-station.example/rss/app/featured_content_home_main.rss";
    private static final String NEWS_FEED = "https://www.radio-station.example/rss/app/featured_content_news.rss";
    private static final String CLASSICAL_FEED = "https://www.radio-station.example/rss/app/featured_content_classical.rss";
    private static final String OPENAIR_FEED = "https://www.radio-station.example/rss/app/featured_content_openair.rss";

    /**
     * updateView() looks up fragments by these tags to remove those added by an earlier call
     * before adding new ones. FRAGMENT_TAG is the featured story in the pager layout, and the
     * numbered tags go with the five fixed containers.
     */
    private static final String FRAGMENT_TAG = "FEATURED_STORY";
    private static final String FRAGMENT_TAG_1 = "TOP_STORY_1";
    private static final String FRAGMENT_TAG_2 = "TOP_STORY_2";
    private static final String FRAGMENT_TAG_3 = "TOP_STORY_3";
    private static final String FRAGMENT_TAG_4 = "TOP_STORY_4";
    private static final String FRAGMENT_TAG_5 = "TOP_STORY_5";

    private Context context;
    private RssFeed feed;
    private String fromFeed;
    private StoryPagerAdapter storyPagerAdapter;
    private ViewPager pager;
    private LinearLayout dotLayout;
    private RelativeLayout loadingLayout;
    private TextView firstLabel;
    private TextView secondLabel;
    private LinearLayout tabletStoriesLayout;
    private LinearLayout featuredStoryLayout;

    public TopStories(Context context) {
        super(context);
        init(context);
    }

    public TopStories(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopStories(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopStories(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The constructors share this method. The pager and tabletStoriesLayout may be absent from the
     * inflated layout, and later code checks them for null. Whether the pager exists decides which
     * layout path updateView() takes.
     */
    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.top_stories, this);

        setBackgroundColor(Color.WHITE);

        dotLayout = findViewById(R.id.dot_layout);
        loadingLayout = findViewById(R.id.loading_layout);

        firstLabel = findViewById(R.id.first_label);
        firstLabel.setTypeface(FontFactory.getProximaNovaBold());

        secondLabel = findViewById(R.id.second_label);
        secondLabel.setTypeface(FontFactory.getProximaNovaBold());

        tabletStoriesLayout = findViewById(R.id.tablet_stories_layout);
        featuredStoryLayout = findViewById(R.id.featured_story_layout);

        pager = findViewById(R.id.pager);

        if (pager != null) {
            // A limit below one is under the ViewPager minimum, so the pager falls back to keeping
            // one page on each side of the current one.
            pager.setOffscreenPageLimit(0);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each dot's tag is its page index, set in updateView(), so only the dot for
                    // the newly selected page ends up selected.
                    for (int i = 0; i < dotLayout.getChildCount(); i++) {
                        View dot = dotLayout.getChildAt(i);
                        dot.setSelected(position == (int) dot.getTag());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        findViewById(R.id.facebook_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL stays empty when fromFeed matches no known feed, for example before the
                // first updateView() call. The click is then ignored.
                String url = "";

                // Both home feeds map to the same social page.
                if (HOME_FEED.equals(fromFeed) || HOME_FEED_SINGLE.equals(fromFeed)) {
                    url = HOME_FACEBOOK_URL;
                } else if (NEWS_FEED.equals(fromFeed)) {
                    url = NEWS_FACEBOOK_URL;
                } else if (CLASSICAL_FEED.equals(fromFeed)) {
                    url = CLASSICAL_FACEBOOK_URL;
                } else if (OPENAIR_FEED.equals(fromFeed)) {
                    url = INDIE_FACEBOOK_URL;
                }

                if (!url.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        });

        findViewById(R.id.twitter_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same feed-to-page mapping as the Facebook button, with its own set of
                // URLs.
                String url = "";

                if (HOME_FEED.equals(fromFeed) || HOME_FEED_SINGLE.equals(fromFeed)) {
                    url = HOME_TWITTER_URL;
                } else if (NEWS_FEED.equals(fromFeed)) {
                    url = NEWS_TWITTER_URL;
                } else if (CLASSICAL_FEED.equals(fromFeed)) {
                    url = CLASSICAL_TWITTER_URL;
                } else if (OPENAIR_FEED.equals(fromFeed)) {
                    url = INDIE_TWITTER_URL;
                }

                if (!url.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * color tints both labels and, by comparison with the four highlight colors, picks the dot
     * drawable. Every fragment transaction here is committed allowing state loss, so the call
     * doesn't throw if it runs after the activity has saved its state.
     */
    public void updateView(String fromFeed, int color, FragmentManager fragmentManager) {
        firstLabel.setTextColor(color);
        secondLabel.setTextColor(color);

        // Stored before anything else, because the adapter and both social buttons read this field
        // whenever they run.
        this.fromFeed = fromFeed;

        // Null when the context isn't a MainActivity. The feed field then keeps whatever value it
        // held before.
        MainActivity mainActivity = Utils.getMainActivityFromContext(context);

        if (mainActivity != null) {
            if (HOME_FEED.equals(fromFeed)) {
                feed = mainActivity.getTopStoriesHomeFeed();
            } else if (HOME_FEED_SINGLE.equals(fromFeed)) {
                feed = mainActivity.getFeaturedStoryHomeFeed();
            } else if (NEWS_FEED.equals(fromFeed)) {
                feed = mainActivity.getFeaturedNewsFeed();
            } else if (CLASSICAL_FEED.equals(fromFeed)) {
                feed = mainActivity.getFeaturedClassicalFeed();
            } else if (OPENAIR_FEED.equals(fromFeed)) {
                feed = mainActivity.getFeaturedOpenAirFeed();
            }
        }

        // The item count capped at STORY_LIMIT, or 0 for a missing or empty feed. For example, 4
        // items give 4 and 22 give 15.
        int stories = 0;

        if (feed != null && feed.getRssItems() != null && feed.getRssItems().size() > 0) {
            stories = feed.getRssItems().size() > STORY_LIMIT ? STORY_LIMIT : feed.getRssItems().size();
        }

        if (dotLayout != null) {
            dotLayout.removeAllViews();

            // A single story gets no indicator, so dots appear only for two or more stories.
            if (stories > 1) {
                for (int i = 0; i < stories; i++) {
                    View view = new View(context);

                    // Each dot is 8dp square, and every dot after the first has a 9dp gap before
                    // it.
                    LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(context, 8), Utils.dpToPx(context, 8));
                    dividerLayoutParams.setMargins(i > 0 ? Utils.dpToPx(context, 9) : 0, 0, 0, 0);
                    view.setLayoutParams(dividerLayoutParams);

                    // A color matching none of the four highlights gives resource 0, which leaves
                    // the dot with no background.
                    view.setBackgroundResource(color == ContextCompat.getColor(getContext(), R.color.home_highlight) ? R.drawable.dot_cpr :
                            color == ContextCompat.getColor(getContext(), R.color.classical_highlight) ? R.drawable.dot_classical :
                                    color == ContextCompat.getColor(getContext(), R.color.news_highlight) ? R.drawable.dot_news :
                                            color == ContextCompat.getColor(getContext(), R.color.openair_highlight) ? R.drawable.dot_openair : 0);

                    // Dot 0 starts selected, and onPageSelected moves the selection as the pager
                    // changes page.
                    view.setSelected(i == 0);

                    view.setTag(i);

                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dot's tag holds its index, so tapping a dot jumps to that page.
                            pager.setCurrentItem((int) v.getTag());
                        }
                    });

                    dotLayout.addView(view);
                }
            }
        }

        if (pager != null) {

            // A featured fragment from an earlier call is removed first so repeated calls don't
            // stack fragments in the same container.
            TopStoryFragment existingFragment = (TopStoryFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

            if (existingFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(existingFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            // The separate featured story appears only for the home feed, and only when the
            // single-story home feed has items. It shows item 0 of that single feed.
            if (HOME_FEED.equals(fromFeed) && mainActivity.getFeaturedStoryHomeFeed() != null && mainActivity.getFeaturedStoryHomeFeed().getRssItems() != null && mainActivity.getFeaturedStoryHomeFeed().getRssItems().size() > 0) {
                firstLabel.setText("FEATURED STORY");
                secondLabel.setVisibility(View.VISIBLE);
                featuredStoryLayout.setVisibility(View.VISIBLE);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.featured_story_fragment_container, TopStoryFragment.newInstance(0, HOME_FEED_SINGLE, false), FRAGMENT_TAG);
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                firstLabel.setText("TOP STORIES");
                secondLabel.setVisibility(View.GONE);
                featuredStoryLayout.setVisibility(View.GONE);
            }

            // The adapter is created only once, on the first call whose feed has items. After
            // that, calls only notify it, and its getCount() and getItem() read the current feed
            // and fromFeed fields.
            if (storyPagerAdapter == null && feed != null && feed.getRssItems() != null && feed.getRssItems().size() > 0) {
                storyPagerAdapter = new StoryPagerAdapter(fragmentManager);

                pager.setAdapter(storyPagerAdapter);
            } else if (storyPagerAdapter != null) {
                storyPagerAdapter.notifyDataSetChanged();
            }
        } else {
            // Without a pager, stories go into fixed containers. For each container, the fragment
            // from an earlier call is removed and then a new one is added to the same container.
            TopStoryFragment topStory1Fragment = (TopStoryFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_1);

            if (topStory1Fragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(topStory1Fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
            // fragmentNum is the next item index of fromFeed to show. It becomes 1 when container
            // 1 shows item 0 of fromFeed, and stays 0 when container 1 shows the featured story
            // instead. With a featured story, containers 2 to 5 show home items 0 to 3. Without
            // one, containers 2 to 4 show items 1 to 3.
            int fragmentNum = 0;
            // This local shadows the feed field and only names the feed URL for container 1. Code
            // after this block sees the field again.
            String feed = fromFeed;

            if (HOME_FEED.equals(fromFeed) && mainActivity.getFeaturedStoryHomeFeed() != null && mainActivity.getFeaturedStoryHomeFeed().getRssItems() != null && mainActivity.getFeaturedStoryHomeFeed().getRssItems().size() > 0) {
                firstLabel.setText("FEATURED STORY");
                secondLabel.setVisibility(View.VISIBLE);
                feed = HOME_FEED_SINGLE;
            } else {
                firstLabel.setText("TOP STORIES");
                secondLabel.setVisibility(View.GONE);

                fragmentNum++;
            }

            // Container 1 is the only one created with true as the third argument.
            fragmentTransaction1.add(R.id.top_story_1_container, TopStoryFragment.newInstance(0, feed, true), FRAGMENT_TAG_1);
            fragmentTransaction1.commitAllowingStateLoss();

            TopStoryFragment topStory2Fragment = (TopStoryFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_2);

            if (topStory2Fragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(topStory2Fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
            // The post-increment passes the current index and then advances it, so each later
            // container shows the next item.
            fragmentTransaction2.add(R.id.top_story_2_container, TopStoryFragment.newInstance(fragmentNum++, fromFeed, false), FRAGMENT_TAG_2);
            fragmentTransaction2.commitAllowingStateLoss();

            TopStoryFragment topStory3Fragment = (TopStoryFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_3);

            if (topStory3Fragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(topStory3Fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            FragmentTransaction fragmentTransaction3 = fragmentManager.beginTransaction();
            fragmentTransaction3.add(R.id.top_story_3_container, TopStoryFragment.newInstance(fragmentNum++, fromFeed, false), FRAGMENT_TAG_3);
            fragmentTransaction3.commitAllowingStateLoss();

            TopStoryFragment topStory4Fragment = (TopStoryFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_4);

            if (topStory4Fragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(topStory4Fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            FragmentTransaction fragmentTransaction4 = fragmentManager.beginTransaction();
            fragmentTransaction4.add(R.id.top_story_4_container, TopStoryFragment.newInstance(fragmentNum++, fromFeed, false), FRAGMENT_TAG_4);
            fragmentTransaction4.commitAllowingStateLoss();

            // An earlier fragment in container 5 is removed for every feed, but a new one is added
            // only for the home feed. For other feeds the container is left empty.
            TopStoryFragment topStory5Fragment = (TopStoryFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_5);

            if (topStory5Fragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(topStory5Fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            if (HOME_FEED.equals(fromFeed)) {
                FragmentTransaction fragmentTransaction5 = fragmentManager.beginTransaction();
                fragmentTransaction5.add(R.id.top_story_5_container, TopStoryFragment.newInstance(fragmentNum++, fromFeed, false), FRAGMENT_TAG_5);
                fragmentTransaction5.commitAllowingStateLoss();
            }
        }

        // Reads the feed field, not the shadowing local. With no items, the loading panel shows
        // and the fixed-container layout hides, even though fragments were added above.
        if (feed == null || feed.getRssItems() == null || feed.getRssItems().size() == 0) {
            loadingLayout.setVisibility(View.VISIBLE);
            if (tabletStoriesLayout != null) {
                tabletStoriesLayout.setVisibility(View.GONE);
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (tabletStoriesLayout != null) {
                tabletStoriesLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pages are built on demand for indexes 0 to getCount() - 1. Both methods read the outer feed
     * and fromFeed fields at call time, so they follow the latest updateView() call.
     */
    private class StoryPagerAdapter extends FragmentStatePagerAdapter {
        public StoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Every page is a TopStoryFragment for the same index of the current fromFeed, created
            // with false as the third argument.
            return TopStoryFragment.newInstance(position, fromFeed, false);
        }

        @Override
        public int getCount() {
            // Uses the same cap as the stories count in updateView(), so the number of pages
            // matches the number of dots. A null or empty feed gives 0 pages.
            return feed != null && feed.getRssItems() != null && feed.getRssItems().size() > 0 ? feed.getRssItems().size() > STORY_LIMIT ? STORY_LIMIT : feed.getRssItems().size() : 0;
        }
    }
}
