/*
 * Merges partial title, text and image updates into remembered state and pushes the result to the
 * app's media session helper. update() changes only the fields it is given and pushes the current
 * state at once. For a changed, non-empty image URL it also starts an asynchronous load whose
 * callback pushes again with the loaded bitmap. The fields are shared between update() and that
 * callback. When no bitmap is available, a default art bitmap is decoded once and reused.
 */
package com.calravel.pma.feature.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.android.app.Ctx;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.core.resizer.Resizer;
import com.calravel.pma.core.resizer.Size;

/**
 * Keeps the media session metadata in sync with the player.
 */
public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    private final Player player;

    public NotificationHelper(Player player) {
        this.player = player;
    }

    /**
     * A null argument to update() keeps the previous value; the empty string is the starting value
     * and, for mImageUrl, means no image.
     */
    String mTitle = "";
    String mText = "";
    String mImageUrl = "";

    /**
     * Set only by the loader callback for the current URL; cleared when the URL becomes empty or
     * null.
     */
    Bitmap mCachedImageBitmap;
    /**
     * Static, so it is decoded at most once and shared by every instance.
     */
    private static Bitmap defaultArtImage;

    /**
     * Example: update("A", null, "u1", true) followed by update(null, "B", "u1", false) keeps
     * title "A" and sets text "B". Because "u1" equals mImageUrl, the second call starts no load
     * and reuses the cached bitmap.
     */
    public void update(String title, String text, String imageUrl, Boolean isPlaying) {
        if (title != null) {
            mTitle = title;
        }

        if (text != null) {
            mText = text;
        }

        // An unchanged URL skips reloading; LangUtils.equals is used for the comparison instead of
        // calling equals on a possibly null field.
        if (imageUrl != null && !LangUtils.equals(imageUrl, mImageUrl)) {
            mImageUrl = imageUrl;
            
            if (imageUrl.isEmpty()) {
                mCachedImageBitmap = null;
            }
            else {
                String resizedUrl = NotificationHelper.resize(imageUrl);

                // The request uses the resized URL. The callback maps it back through
                // getThisOrOriginalUrl so it can be compared with mImageUrl, which holds the
                // original.
                ImageLoader.getInstance().loadImage(resizedUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {

                        // Ignore results for an image that is no longer the current one
                        String thisImageUrl = Resizer.getThisOrOriginalUrl(imageUri);
                        // If update() switched to another URL while this load ran, the result is
                        // dropped, so an older image cannot replace a newer one.
                        if (!LangUtils.equals(thisImageUrl, mImageUrl)) {
                            return;
                        }
                        mCachedImageBitmap = loadedImage;
                        updateMediaSession(mTitle, mText, NotificationHelper.this.mImageUrl, mCachedImageBitmap);

                    }
                });
            }

        } else if (imageUrl == null) {
            // Unlike a null title or text, a null URL clears the image.
            mImageUrl = "";
            mCachedImageBitmap = null;
        }

        // Runs before any load completes, so until the callback fires the session keeps the
        // previously cached bitmap, or the default art if there is none.
        updateMediaSession(mTitle, mText, mImageUrl, mCachedImageBitmap);
    }

    void updateMediaSession(String title, String text, String imageUrl, Bitmap art){

        // -1 is sent in live mode; otherwise the player's current duration is read on each push.
        long duration = -1;
        if (!player.isLiveMode()) {
            duration = player.getDuration();
        }

        if (art == null) {
            art = getDefaultArtImage();
        }

        App.ctx().getMediaSessionHelper().updateMediaSessionIfNeeded(
                title, text, duration, imageUrl, art);
    }

    private static Bitmap getDefaultArtImage() {
        final int appIconId = getAppIconId();
        if (defaultArtImage == null) {
            defaultArtImage = BitmapFactory.decodeResource(Ctx.res(), appIconId);
        }
        return defaultArtImage;
    }

    private static String resize(String original) {
        // Requests a 1:1 version with size argument 100 and no justification.
        return Resizer.createResizerUriOrNull(
                original, Size.Ratio1x1, 100, Resizer.Justify.NONE, null);
    }


    /**
     * Returns the drawable used as the default album art.
     */
    public static int getAppIconId() {
        return R.drawable.default_album_art;
    }
}
