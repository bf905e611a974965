/*
 * Fills playlist item views from a SongInfo. createHolder looks up a row's views once, and
 * updateHolder then writes the track text, cover image, store links and an optional HTML text from
 * resources. Text views with empty content are hidden through setHtmlOrGone, and link views are
 * hidden when their URL is empty. One lazily built set of image options serves every cover load.
 */
package com.calravel.pma.feature.nowplaying.view;

import static com.calravel.commons.lang.LangUtils.isNotEmpty;
import static com.calravel.commons.lang.LangUtils.require;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calravel.R;
import com.calravel.commons.android.util.Ui;
import com.calravel.commons.ktx.android.ViewExtKt;
import com.calravel.pma.feature.nowplaying.data.SongInfo;

import java.util.List;

/**
 * Helper functions for playlist views.
 */
public class PlaylistViewHelper {

	/**
	 * Built on first use by getDisplayOptions, then reused.
	 */
	private static DisplayImageOptions sDisplayOptions;

    /**
     * Empty or failing URLs show the default album art. The view is reset before loading so a
     * recycled row doesn't keep the previous cover, and images are cached in memory and on disk.
     */
    public static DisplayImageOptions getDisplayOptions() {
        if (sDisplayOptions == null) {
            sDisplayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_album_art)
                    .showImageOnFail(R.drawable.default_album_art)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .build();
        }
        return sDisplayOptions;
    }

	/**
	 * The row takes the parent's current height so it fills the parent. If inflation gave no
	 * layout params, params of the parent's type are created; other parent types are left without
	 * params.
	 */
	public static View createCenteredView(ViewGroup parent) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_live_playlist_centered, parent, false);

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (null != layoutParams) {
			layoutParams.height = parent.getHeight();
		} else {
			if (parent instanceof AbsListView) {
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
			} else if (parent instanceof RecyclerView) {
				view.setLayoutParams(new RecyclerView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						parent.getHeight()));
			}
		} 
		return view;
	}

	/**
	 * The selected state lets marquee-ellipsized text scroll.
	 */
	public static Holder createHolder(View view) {
		Holder holder = new Holder();
		holder.text1 = Ui.findView(view, R.id.text1);
		holder.text2 = Ui.findView(view, R.id.text2);
		holder.text3 = Ui.findView(view, R.id.text3);
		holder.text4 = Ui.findView(view, R.id.text4);
		holder.text1.setSelected(true);
		holder.text2.setSelected(true);
		holder.text3.setSelected(true);
		holder.text4.setSelected(true);
		holder.iconImageView = Ui.findView(view, R.id.iconImageView);
		holder.itunesTextView = Ui.findView(view, R.id.itunesTextView);
		holder.amazonTextView = Ui.findView(view, R.id.amazonTextView);
		holder.arkivTextView = Ui.findView(view, R.id.arkivTextView);
		holder.additionalTextView = Ui.findView(view, R.id.additional_text);
		return holder;
	}
	
	/**
	 * Passes newLine=false, so the parts of a line are joined with commas.
	 */
	public static void updateHolder(Holder holder, final SongInfo songInfo) {
		updateTrackInfo(holder.text1, holder.text2, holder.text3, holder.text4, songInfo, false);
		updateCover(holder.iconImageView, songInfo);
		updateStoreLinks(holder.itunesTextView, holder.amazonTextView, holder.arkivTextView, songInfo);
		updateAdditionalText(holder.additionalTextView);
	}


    /**
     * The text comes from a string resource and is rendered as HTML with clickable links. An empty
     * resource hides the view.
     */
    private static void updateAdditionalText(TextView additionalTextView) {
        String additional = additionalTextView.getResources().getString(R.string.centeredPlaylist_additionalText);
        if (isNotEmpty(additional)) {
            additionalTextView.setVisibility(View.VISIBLE);

            additionalTextView.setText(Html.fromHtml(additional));
            additionalTextView.setMovementMethod(LinkMovementMethod.getInstance());

            additionalTextView.setOnClickListener((View v) -> {
                // The click only opens a URI when the view carries a String tag.
                if (v.getTag() == null) {
                    return;
                }
                Uri uri = Uri.parse((String) v.getTag());
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            });
        } else {
            additionalTextView.setVisibility(View.GONE);
        }
    }

	public static void updateCover(ImageView cover, SongInfo songInfo) {
		ImageLoader.getInstance().displayImage(songInfo.getThumbnailUrl(), cover,
                getDisplayOptions());
	}
	
	/**
	 * Example: track name "Song" and track number "3" give "Song, Track no. 3". Conductor "X"
	 * gives "X, conductor", or "X,\n conductor" when newLine is true. Each of the four builders
	 * feeds one TextView.
	 */
	public static void updateTrackInfo(TextView text1, TextView text2, TextView text3, TextView text4,
			SongInfo songInfo, boolean newLine) {
		StringBuilder nameString = new StringBuilder(40);
		StringBuilder artistString = new StringBuilder(40);
		StringBuilder composerString = new StringBuilder(40);
		StringBuilder conductorString = new StringBuilder(40);
		
		String newLineOrComma = null;
		if (newLine) {
			newLineOrComma = "\n";
		} else {
			newLineOrComma = ", ";
		}

		if (isNotEmpty(songInfo.getTrackName())) {
			if (nameString.length() > 0) {
				nameString.append(newLineOrComma);
			}
			nameString.append(songInfo.getTrackName());
		}

		if (isNotEmpty(songInfo.getTrackNumber())) {
			if (nameString.length() > 0) {
				nameString.append(newLineOrComma);
			}
			nameString.append("Track no. ");
			nameString.append(songInfo.getTrackNumber());
		}

		// Artist and ensembles share the second line.
		if (isNotEmpty(songInfo.getArtistName())) {
			artistString.append(songInfo.getArtistName());
		}
		if (isNotEmpty(songInfo.getEnsembles())) {
			if (artistString.length() > 0)
				artistString.append(newLineOrComma);
			artistString.append(songInfo.getEnsembles());
		}

		if (isNotEmpty(songInfo.getComposerName())) {
			composerString.append(songInfo.getComposerName());
		}

		if (isNotEmpty(songInfo.getConductor())) {
			conductorString.append(songInfo.getConductor());
			conductorString.append(",");
			conductorString
					.append(newLine ? "\n " : " ");
			conductorString.append("conductor");
		}

		setHtmlOrGone(text1, nameString.toString());
		setHtmlOrGone(text2, artistString.toString());
		setHtmlOrGone(text3, composerString.toString());
		setHtmlOrGone(text4, conductorString.toString());
	}
	
	/**
	 * Each store button is shown only when its URL is non-empty.
	 */
	public static void updateStoreLinks(TextView itunesTextView, TextView amazonTextView, TextView arkivTextView,
			final SongInfo songInfo) {
		setOnClickOrHide(itunesTextView, songInfo.getItunesUrl());
		setOnClickOrHide(amazonTextView, songInfo.getAmazonUrl());
		setOnClickOrHide(arkivTextView, songInfo.getArkivUrl());
	}

    /**
     * There must be at least as many texts as views; extra texts are ignored.
     */
    static void updateTrackInfoWithText(List<TextView> tvs, String[] texts) {
        require(tvs.size() <= texts.length, "Not enough lines to fill TextViews");
        for (int i = 0, tvsSize = tvs.size(); i < tvsSize; i++) {
            setHtmlOrGone(tvs.get(i), texts[i]);
        }
    }

    private static void setOnClickOrHide(TextView textView, final String url) {
		if (isNotEmpty(url)) {
			textView.setVisibility(View.VISIBLE);
			textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(url);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                    v.getContext().startActivity(myIntent);
                }
            });
		} else {
			textView.setVisibility(View.GONE);
		}
	}


	/**
	 * A null view is ignored. Empty text, or HTML that renders to nothing, turns the view's
	 * display off, and otherwise the text is set and selected.
	 */
	private static void setHtmlOrGone(TextView textView, String htmlText) {

		if (textView == null) {
			return;
		}
		Spanned spanned = isNotEmpty(htmlText) ? Html.fromHtml(htmlText) : null;
		boolean isShow = isNotEmpty(spanned);
        ViewExtKt.setDisplaying(textView, isShow);
        if (isShow) {
            textView.setText(spanned);
            textView.setSelected(true);
        }
	}

	/**
	 * Filled by createHolder and read by updateHolder; a layout without one of these ids leaves
	 * that field for the update calls to handle.
	 */
	public static class Holder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		ImageView iconImageView;
		TextView itunesTextView;
		TextView amazonTextView;
		TextView arkivTextView;
		TextView additionalTextView;
	}
}
