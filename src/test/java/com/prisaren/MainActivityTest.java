package com.prisaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisaren.Fragments.AllStoriesFragment;
import com.prisaren.Handlers.RssHandler;
import com.prisaren.Utils.RssReader;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * The feed hosts are not reachable here, so the all-news feed is parsed from a local document and
 * handed to the host the way RssReader hands over a downloaded one. The activity is started, not
 * resumed: resuming selects the first drawer entry, which sends an analytics event, and the analytics
 * implementation is not served (play-services-analytics 8.4.0 is there to compile against only).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CPRApplication.class)
public class MainActivityTest {
    private static final String FEED = "<rss><channel><title>All News</title>"
            + "<item><title>First story</title><pubDate>Thu, 05 Mar 2020 09:00:00 -0700</pubDate></item>"
            + "<item><title>Second story</title><pubDate>Fri, 06 Mar 2020 10:30:00 -0700</pubDate></item>"
            + "<item><title>First story</title><pubDate>Thu, 05 Mar 2020 09:00:00 -0700</pubDate></item>"
            + "</channel></rss>";

    @Test
    public void allNewsListShowsTheFeedStories() throws Exception {
        // Robolectric does not create the manifest's content providers by itself
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).create().start().get();
        activity.pushFragment(AllStoriesFragment.newInstance(RssReader.ALL_NEWS_URL), AllStoriesFragment.TAG, "News", true);
        shadowOf(Looper.getMainLooper()).idle();

        RssHandler handler = new RssHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(FEED)), handler);
        activity.feedRetrieved(handler.getResult(), RssReader.ALL_NEWS_URL, null);

        ListView list = ((AllStoriesFragment) activity.getSupportFragmentManager().findFragmentByTag(AllStoriesFragment.TAG)).getListView();
        ListAdapter adapter = list.getAdapter();
        // The repeated story is dropped by the handler
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals("Second story", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("MARCH 6, 2020", ((TextView) row.findViewById(R.id.date_text)).getText().toString());
    }
}
