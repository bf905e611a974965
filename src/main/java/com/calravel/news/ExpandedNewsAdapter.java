/*
 * Backs an expandable list whose groups are NewsFeedModel entries and whose children are their
 * Segment items. Each child row shows an HTML title, a tag-stripped summary, an audio marker and
 * an asynchronously loaded thumbnail. The adapter keeps its own copy of the feed list and replaces
 * it through setNewsFeeds, which does not notify the list. Every header opens its group when
 * drawn. The isGroupViewHidden and isArrowShowed flags choose between an empty header and a titled
 * header with or without the arrow. Thumbnails use Universal Image Loader with shared, lazily
 * built options and a listener that tints the background while loading.
 */
package com.calravel.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calravel.R;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.pma.core.resizer.Resizer;
import com.calravel.pma.core.resizer.Size;

import java.util.ArrayList;

public class ExpandedNewsAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Private copy of the feeds; the constructor and setNewsFeeds both copy the list they receive,
     * so later changes to the caller's list are not seen until setNewsFeeds is called again.
     */
    private ArrayList<NewsFeedModel> mData;
    public static final int IMAGE_WIDTH = 200;
    public static final int IMAGE_HEIGHT = 200;
    private DisplayImageOptions displayOptions;
    /**
     * When false, the header's arrow view is set GONE; when true, VISIBLE.
     */
    private boolean isArrowShowed;
    /**
     * Read in getGroupView: when true each header is inflated from empty_view instead of
     * item_news_header; setting it does not notify, so it applies on the next redraw.
     */
    public boolean isGroupViewHidden;

    public ArrayList<NewsFeedModel> getData() {
        return mData;
    }

    /**
     * Built once and reused for every row: a 500 ms fade-in, caching in memory and on disc, the
     * no_image drawable for an empty or failed URI, and a reset of the view before loading so a
     * recycled row does not keep showing its previous thumbnail.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .build();
        }
        return displayOptions;
    }

    public ExpandedNewsAdapter(Context context, ArrayList<NewsFeedModel> data) {
        mContext = context;
        mData = new ArrayList<NewsFeedModel>(data);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the data with a copy but does not notify; the caller has to call
     * notifyDataSetChanged afterwards, as the activity does.
     */
    public void setNewsFeeds(ArrayList<NewsFeedModel> newsFeeds) {
        mData = new ArrayList<NewsFeedModel>(newsFeeds);
    }

    public void setArrowShowed(boolean arrowShowed) {
        this.isArrowShowed = arrowShowed;
        // Redraws the headers so the new arrow visibility applies at once.
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int newsFeedModelIndex, int segmentIndex) {
        // Only indices past the end are checked; such positions yield null instead of throwing.
        if (newsFeedModelIndex < mData.size() && segmentIndex < mData.get(newsFeedModelIndex).segments.size()) {
            return mData.get(newsFeedModelIndex).segments.get(segmentIndex);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position serves as its id, and getGroupId likewise returns the group position.
        return childPosition;
    }

    @Override
    public View getChildView(int newsFeedModelIndex, int segmentIndex, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // The holder caches only the inflated row; its subviews are looked up again on every bind.
        NewsRowHolder rowHolder;
        if (convertView == null) {
            rowHolder = new NewsRowHolder();
            rowHolder.view = mInflater.inflate(R.layout.item_news_row, parent, false);
            rowHolder.view.setTag(rowHolder);
        } else
            rowHolder = (NewsRowHolder) convertView.getTag();
        // For a position past the data the row is returned as is, with whatever content it already
        // had.
        if (newsFeedModelIndex < mData.size() && segmentIndex < mData.get(newsFeedModelIndex).segments.size()) {
            Segment segment = mData.get(newsFeedModelIndex).segments.get(segmentIndex);
            TextView rowTitle = rowHolder.view.findViewById(R.id.newsTitle);
            TextView rowSubTitle = rowHolder.view.findViewById(R.id.newsSubTitle);
            ImageView speakerIcon = rowHolder.view.findViewById(R.id.speakerIcon);

            rowTitle.setText(Html.fromHtml(segment.getTitle()));
            // Tags are stripped by a lazy regex before HTML decoding, so only entities remain:
            // "<b>Tom &amp; Jo</b>" becomes "Tom &amp; Jo" and is shown as "Tom & Jo".
            rowSubTitle.setText(Html.fromHtml(segment.getShortDescription().replaceAll("<.+?>", "")));
            String audioUrl = segment.getAudioUrl();
            // INVISIBLE rather than GONE keeps the icon's space in the row when there is no audio.
            if (audioUrl != null && audioUrl.length() > 0) {
                speakerIcon.setVisibility(View.VISIBLE);
            } else {
                speakerIcon.setVisibility(View.INVISIBLE);
            }
            // If this yields null, the empty-URI drawable from getDisplayOptions is shown instead.
            String searchpreviewUrl = Resizer.createResizerUriOrNull(segment.getImageUrl(), Size.Ratio1x1, 100, Resizer.Justify.NONE, null);

            ImageView thumbImage = rowHolder.view.findViewById(R.id.newsThumbnail);

            // Loading runs asynchronously; imageLoadingListener tints the view background until
            // the load ends.
            ImageLoader.getInstance().displayImage(searchpreviewUrl, thumbImage, getDisplayOptions(), imageLoadingListener);
        }
        return rowHolder.view;
    }

    @Override
    public int getChildrenCount(int newsFeedModelIndex) {
        // A group whose segments list is null counts as having no children.
        if (newsFeedModelIndex < mData.size() && mData != null && mData.get(newsFeedModelIndex).segments != null) {
            return mData.get(newsFeedModelIndex).segments.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int newsFeedModelIndex) {
        if (newsFeedModelIndex < mData.size())
            return mData.get(newsFeedModelIndex);
        else
            return 0;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Each call expands its group, and the activity's group click listener consumes clicks, so
     * groups stay open; convertView is ignored and a new header is inflated every time.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ((ExpandableListView) parent).expandGroup(groupPosition);
        View view;
        if (isGroupViewHidden) {
            view = mInflater.inflate(R.layout.empty_view, parent, false);
        } else {
            view = mInflater.inflate(R.layout.item_news_header, parent, false);
            if (!isArrowShowed) {
                view.findViewById(R.id.arrowTextView).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.arrowTextView).setVisibility(View.VISIBLE);
            }
            // The title is set only when the position lies within the data.
            if (groupPosition < mData.size()) {
                ((TextView) view.findViewById(R.id.rowTitle))
                        .setText(mData.get(groupPosition).title);
            }
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }


    /**
     * Holder for the list register items.
     */
    public class NewsRowHolder {
        /**
         * Hold reference to the item view.
         */
        View view;
        /**
         * Hold reference to the item's segment.
         */
        Segment segments;
    }

    /**
     * {@link ImageLoadingListener} for changing background when loading an
     * image
     */
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        // Shows the loading colour behind the image while it loads; the other three callbacks
        // reset it to transparent, so each way a load can end clears it.
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (view != null) {
                view.setBackgroundColor(view.getResources().getColor(R.color.image_loading_bg));
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view != null) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (view != null) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    };

}
