/*
 * Injects SegmentDetailsActivity's members by overriding BaseActivity's inject hook with a single
 * pass through the activity's component.
 */
package com.calravel.pma.feature.main.view;

import com.calravel.app.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class. If using the Gradle plugin, this is swapped as the base class via bytecode transformation.
 */
public abstract class Hilt_SegmentDetailsActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_SegmentDetailsActivity() {
    super();
  }

  @Override
  protected void inject() {
    // Later calls return at once; the flag is set before injecting, so a re-entrant call cannot
    // repeat it.
    if (!injected) {
      injected = true;
      ((SegmentDetailsActivity_GeneratedInjector) this.generatedComponent()).injectSegmentDetailsActivity(UnsafeCasts.<SegmentDetailsActivity>unsafeCast(this));
    }
  }
}
