/*
 * An implementation keeps a single int id. Its changes arrive as a Flow of boxed Integer values,
 * since Java generics cannot hold int.
 */
package com.calravel.pma.feature.main.interactor;

import kotlinx.coroutines.flow.Flow;

/**
 * The id of the channel the user has selected, and its changes. Java, so that Kotlin callers may
 * use both the accessors and the property forms.
 */
public interface SelectedChannelIdRepo {

    int getSelectedChannelId();

    void setSelectedChannelId(int id);

    Flow<Integer> getUpdates();
}
