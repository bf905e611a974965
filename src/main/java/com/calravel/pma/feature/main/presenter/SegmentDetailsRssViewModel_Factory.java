/*
 * Creates SegmentDetailsRssViewModel, which takes no dependencies, so get simply calls
 * newInstance. Because the factory holds no state, create returns a single shared instance kept in
 * a lazily loaded holder class.
 */
package com.calravel.pma.feature.main.presenter;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SegmentDetailsRssViewModel_Factory implements Factory<SegmentDetailsRssViewModel> {
  @Override
  public SegmentDetailsRssViewModel get() {
    return newInstance();
  }

  public static SegmentDetailsRssViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SegmentDetailsRssViewModel newInstance() {
    return new SegmentDetailsRssViewModel();
  }

  private static final class InstanceHolder {
    static final SegmentDetailsRssViewModel_Factory INSTANCE = new SegmentDetailsRssViewModel_Factory();
  }
}
