/*
 * Fetches a page feed from the Facebook Graph API and turns its posts into Segment objects.
 * getSegments rewrites a source URL containing "id=" into the feed endpoint, using an app access
 * token from requestAccessToken. Any other URL is fetched unchanged. requestFacebookFeed parses
 * the JSON with Gson into the nested Response and Post classes. postToSegment then skips wall
 * posts and fills a segment with an HTML description built by createDescription. Network failures
 * yield an empty token or an empty list rather than an exception.
 */
package com.calravel.model.impl.web;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.gson.GsonBuilder;
import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.connection.http.Httpx;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.rbm.entity.DisplayMethod;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.pma.feature.main.view.SegmentDetailsHtml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookClient {
	private static final String API_URL = "https://graph.facebook.com/";
	private static final boolean HACK_FOR_VIDEO_ICON = true;

	private static final String API_VERSION = "3.0";
	/**
	 * All endpoint templates below share this versioned prefix.
	 */
	private static final String BASE_URL = API_URL + "v" + API_VERSION + "/";
	private static final String EP_ACCESS_TOKEN = BASE_URL + "oauth/access_token?grant_type=client_credentials&client_id=%s&client_secret=%s";
	private static final String EP_PICTURE = BASE_URL + "%s/picture?redirect=true&access_token=%s";
	private static final String EP_FEED = BASE_URL + "%s/feed?fields=full_picture,from,message,link,source,name,description,caption,status_type,updated_time&access_token=%s";

	public static ArrayList<Segment> getSegments(String sourceUrl) {
		// Everything after "id=" up to the end is taken as the page id, so any later query
		// parameters become part of it; for example "...?id=123" yields "123".
		int idx = sourceUrl.indexOf("id=");
		if (idx > -1)
			sourceUrl = String.format(EP_FEED, sourceUrl.substring(idx + 3), requestAccessToken());

		// A new token is requested on every call that rewrites the URL.
		return requestFacebookFeed(sourceUrl);
	}

	public static String requestAccessToken()
	{
		// Stays empty on any caught failure, and the feed request is then sent with an empty
		// token.
		String result = "";
		String URL = String.format(EP_ACCESS_TOKEN, App.ctx().getResources().getString(R.string.facebookGraphId),
				App.ctx().getResources().getString(R.string.facebookGraphSecret));
		try {
			String json = Httpx.getString(URL);
			JSONObject object = new JSONObject(json);
			// Throws JSONException when the field is absent, which is caught below.
			result = object.getString("access_token");
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static ArrayList<Segment> requestFacebookFeed(String url)
	{
		ArrayList<Segment> segments = new ArrayList<>();
		try {
			String json = Httpx.getString(url);

			Response response = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
					.create()
					.fromJson(json, Response.class);
			// A response with no data array yields an empty list.
			int length = response.data == null ? 0 : response.data.length;
			for (int i = 0; i < length; i++) {
				Segment segment = postToSegment(response.data[i]).orNull();
				if (segment != null) {
					// The id is the post's index in the response, so skipped posts leave gaps: if
					// post 1 is a wall post, the ids are 0 and 2.
					segment.setId(i);
					segment.setNewsFeed(true);
					segment.setDisplayMethod(DisplayMethod.InAppDescription);
					segments.add(segment);
				}
			}
		} catch (IOException e) {
			// Only IOException is caught here; other exceptions, such as parse errors, reach the
			// caller.
			e.printStackTrace();
		}

		return segments;
	}

	private static Optional<Segment> postToSegment(Post post){
		// Posts with status wall_post are treated as ads and produce no segment.
		boolean ads = (post.status_type == StatusType.wall_post);
		if (ads) 
            return Optional.absent();
        
        Segment segment = new Segment();
		segment.setGuid(post.link);
		segment.setUrl("");
		segment.setFeedUrl(post.link);

		// from defaults to Profile.EMPTY, so a post without a from field adds a null author
		// instead of failing.
		segment.addAuthor(post.from.name);
        segment.setAirDate(post.updated_time);

        segment.setVideoUrl(post.source);
        segment.setImageUrl(post.full_picture);
        segment.setSegmentDescription(createDescription(post) + SegmentDetailsHtml.linkBlockOrEmpty(post.link));

		// Title precedence: the name, then the message cut after 40 characters, then empty.
		String title =
				LangUtils.isNotEmpty(post.name) ? post.name
				: LangUtils.isNotEmpty(post.message) ? truncate(post.message, 40)
				: "";
		segment.setTitle(title);

		return Optional.of(segment);
	}

	private static String createDescription(Post post) {
		StringBuilder builder = new StringBuilder();
		if (LangUtils.isNotEmpty(post.message)) {
			builder.append("<p>");
			// Text is HTML-escaped before it is placed inside the markup.
			builder.append(TextUtils.htmlEncode(post.message));
			builder.append("</p>");
		}

		boolean hasDescription = LangUtils.isNotEmpty(post.description);
		boolean hasCaption = LangUtils.isNotEmpty(post.caption);
		if (hasCaption || hasDescription) {
			// Description and caption go into a smaller indented block, emitted only when at least
			// one of them is present.
			builder.append("<div style='padding:0em 1em; font-size:80%'>");

			if (hasDescription) {
				builder.append("<p>");
				builder.append(TextUtils.htmlEncode(post.description));
				builder.append("</p>");
			}

			if (hasCaption) {
				builder.append("<p style='color:gray; text-transform:uppercase; font-family:sans-serif'>");
				builder.append(TextUtils.htmlEncode(post.caption));
				builder.append("</p>");
			}

			builder.append("</div>");
		}

		return builder.toString();
	}

	private static String truncate(String source, int min) {
		// Cuts at the first space at or after index min and appends "..."; a 60-character message
		// with spaces at 12 and 43 keeps 43 characters. Text with no such space is returned whole.
		int pos = source.indexOf(" ", min);
		return pos > 0 ? source.substring(0, pos) + "..." : source;
	}

	private static class Response {
		Post [] data;
	}

	@SuppressWarnings("UnusedDeclaration")
	public static class Post {
		/**
		 * Gson keeps this default when the JSON omits from.
		 */
		Profile from = Profile.EMPTY;
		String message;
		String link;
		String full_picture;
		String caption;
		String description;
		String name;

		// post types
		PostType type;
		String source;			// link for video post
		StatusType status_type;

		// will be converted
		Date updated_time;

		// dummy
		String object_id;
		String story;
	}

	static class Profile {
		/**
		 * One shared empty profile whose name is null.
		 */
		static final Profile EMPTY = new Profile();
		String name;
	}

	// TypeAdapter not required because will pass as string
	enum PostType {
		/**
		 * Gson matches JSON strings to constants by name; an unknown value becomes null.
		 */
		link, status, photo, video, offer;
	}

	enum StatusType {
		/**
		 * Of these values, only wall_post changes behaviour, in postToSegment.
		 */
		mobile_status_update, created_note, added_photos, added_video, shared_story,
		created_group, created_event, wall_post, app_created_story, published_story,
		tagged_in_photo, approved_friend;
	}
}
