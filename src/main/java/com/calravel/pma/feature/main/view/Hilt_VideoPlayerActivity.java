/*
 * Runs member injection for VideoPlayerActivity once, through the component returned by the
 * inherited generatedComponent.
 */
package com.calravel.pma.feature.main.view;

import com.calravel.app.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class. If using the Gradle plugin, this is swapped as the base class via bytecode transformation.
 */
public abstract class Hilt_VideoPlayerActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_VideoPlayerActivity() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The cast of the component assumes it implements VideoPlayerActivity_GeneratedInjector, and
      // the cast of this assumes the instance is a VideoPlayerActivity.
      injected = true;
      ((VideoPlayerActivity_GeneratedInjector) this.generatedComponent()).injectVideoPlayerActivity(UnsafeCasts.<VideoPlayerActivity>unsafeCast(this));
    }
  }
}
