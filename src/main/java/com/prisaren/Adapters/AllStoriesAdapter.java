/*
 * Binds the items of an RSS feed to list rows that show a thumbnail, publication date, title,
 * optional description and a listen button. updateAdapter swaps in the feed and highlight colour
 * and refreshes the list. getView inflates a row once, caches its child views in a ViewHolder and
 * rebinds them for each position. A listen tap reads the item stored on the button, saves
 * category, stream URL and title as preferences, sets the current stream to "CUSTOM_MP3" and asks
 * MainActivity to play. Row styling depends on the allow_landscape integer resource.
 */
package com.prisaren.Adapters;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.Models.RssFeed;
import com.prisaren.Models.RssItem;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class AllStoriesAdapter extends BaseAdapter {

	/**
	 * Null until updateAdapter is first called; until then getCount reports an empty list.
	 */
	private RssFeed mFeed;
	/**
	 * Applied to the date label only when a row is first inflated, so rows already created keep
	 * the colour they were built with.
	 */
	private int mHighlightColor;
	
	public void updateAdapter(RssFeed feed, int highlightColor) {
		mFeed = feed;
		mHighlightColor = highlightColor;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Returns 0 when either the feed or its item list is null, so getItem is not reached in
		// that state.
		return (mFeed != null && mFeed.getRssItems() != null) ? mFeed.getRssItems().size() : 0;
	}

	@Override
	public RssItem getItem(int position) {
		return mFeed.getRssItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RssItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_stories_story, parent, false);
			TextView listenButtonText = convertView.findViewById(R.id.listen_button_text);
			if (listenButtonText != null) {
				listenButtonText.setTypeface(FontFactory.getProximaNovaBold());
			}
			holder = new ViewHolder();
			holder.thumb = convertView.findViewById(R.id.thumb);
			holder.dateText = convertView.findViewById(R.id.date_text);
			holder.dateText.setTypeface(FontFactory.getProximaNovaBold());
			// The date background highlight is applied only when the allow_landscape integer
			// resource equals 0.
			boolean allowLandscape = convertView.getResources().getInteger(R.integer.allow_landscape) == 0;
			if (allowLandscape) {
				holder.dateText.setBackgroundColor(mHighlightColor);
			}
			holder.title = convertView.findViewById(R.id.title);
			holder.title.setTypeface(FontFactory.getProximaNovaSemiBold());
			holder.description = convertView.findViewById(R.id.description);
			if (holder.description != null) {
				holder.description.setTypeface(FontFactory.getProximaNovaSemiBold());
			}
			holder.listenButton = convertView.findViewById(R.id.listen_button);
			// One listener is created per inflated row. It takes the item from the button tag,
			// which getView resets on every bind, so a recycled row plays the story it currently
			// shows.
			holder.listenButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RssItem item = (RssItem) v.getTag();

					MainActivity activity = Utils.getMainActivityFromView(v);
					if (activity != null) {
						// The category is chosen by comparing this adapter's feed by reference
						// with the activity's three feeds; if none matches, the stored category is
						// left as it was.
						if (activity.getAllNewsFeed() == mFeed) {
							PrefHelper.savePref(v.getContext(), "CUSTOM_MP3_CATEGORY_KEY", "News");
						} else if (activity.getAllClassicalFeed() == mFeed) {
							PrefHelper.savePref(v.getContext(), "CUSTOM_MP3_CATEGORY_KEY", "Classical");
						} else if (activity.getAllOpenAirFeed() == mFeed) {
							PrefHelper.savePref(v.getContext(), "CUSTOM_MP3_CATEGORY_KEY", "Indie 102.3");
						}
						// The stream URL and plain-text title are saved before the current stream
						// is switched and playStream is called.
						PrefHelper.savePref(v.getContext(), "CUSTOM_MP3_STREAM_KEY", item.getListenUrl());
						PrefHelper.savePref(v.getContext(), "CUSTOM_MP3_TITLE_KEY", Utils.fromHtml(item.getTitle()).toString());
						Utils.setCurrentStream(v.getContext(), "CUSTOM_MP3");
						activity.playStream();
					}

				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set zebra-stripe background color
		boolean allowLandscape = convertView.getResources().getInteger(R.integer.allow_landscape) == 0;
		if (allowLandscape) {
			// Odd positions get white and even ones the zebra colour; for example, position 3 is
			// white and position 4 is striped.
			convertView.setBackgroundColor(position % 2 == 1 ? Color.WHITE : ContextCompat.getColor(convertView.getContext(), R.color.zebra_stripe_bg_color));
		}

		holder.title.setText(Utils.fromHtml(item.getTitle()));
		
		if (holder.description != null)
			holder.description.setText(item.getDescription() == null ? "" : Utils.fromHtml(item.getDescription()));
		// Thumbnails are resized to 84x60 dp, or to 260x160 dp when allow_landscape is 1; a failed
		// load shows the fail drawable.
		int thumbMaxWidth = Utils.dpToPx(parent.getContext(), 84);
		int thumbMaxHeight = Utils.dpToPx(parent.getContext(), 60);
		if (convertView.getResources().getInteger(R.integer.allow_landscape) == 1) {
			thumbMaxWidth = Utils.dpToPx(parent.getContext(), 260);
			thumbMaxHeight = Utils.dpToPx(parent.getContext(), 160);
		}
		Picasso.get().load(item.getImageUrl())
				.resize(thumbMaxWidth, thumbMaxHeight)
				.error(R.drawable.fail)
				.into(holder.thumb);
		// Month name, day and year, upper-cased before display.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy");
		holder.dateText.setText(dateFormat.format(item.getPubDate()).toUpperCase());
		// Hidden when the item has no listen URL, whether it is null or empty.
		holder.listenButton.setVisibility((item.getListenUrl() == null || item.getListenUrl().isEmpty()) ? View.GONE : View.VISIBLE);
		holder.listenButton.setTag(item);
		holder.rssItem = item;
		
		return convertView;
	}

	public static class ViewHolder {
		ImageView thumb;
		TextView dateText;
		TextView title;
		TextView description;
		/**
		 * Set on every bind, so outside code can read which item a row currently shows.
		 */
		public RssItem rssItem;
		View listenButton;
	}
}
