/*
 * Carries the display and playback data for one video screen as public, mutable fields.
 */
package com.calravel.pma.feature.pbs.mm.presenters.dto;

import android.net.Uri;

import com.google.common.base.Strings;
import com.calravel.commons.funx.Either;
import com.calravel.pma.feature.pbs.mm.presenters.ShowInteractor;

import java.util.Collections;
import java.util.Set;

public class ViewInfo {
    public String id;
    public String slug;
    public String title;
    public String subtitle;
    public String description;
    public String image;
    public long[] chapters;

    public Either<String, ShowInteractor.SelectedVideo> video;
    public boolean passport;
    /**
     * Defaults to an empty set so that isForKids works without a null check. Assigning null here
     * would make isForKids throw.
     */
    public Set<String> scopes = Collections.emptySet();
    public String parentId;

    public String showTitle;
    public String showSlug;
    public String webPage;
    public Uri adTagUrl;

    public boolean isForKids() {
        return scopes.contains("kids");
    }

    @Override
    public String toString() {
        // Returns an empty string rather than null when title is unset.
        return Strings.nullToEmpty(title);
    }
}
