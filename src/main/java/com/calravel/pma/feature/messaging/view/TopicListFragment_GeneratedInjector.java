/*
 * Entry point installed in the fragment component, which implements it; Hilt_TopicListFragment
 * casts the component to it to inject TopicListFragment's fields.
 */
package com.calravel.pma.feature.messaging.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Ties the entry point to TopicListFragment.
 */
@OriginatingElement(
    topLevelClass = TopicListFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface TopicListFragment_GeneratedInjector {
  void injectTopicListFragment(TopicListFragment topicListFragment);
}
