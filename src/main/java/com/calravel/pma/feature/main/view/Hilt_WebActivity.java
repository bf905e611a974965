/*
 * Hooks WebActivity into injection by overriding BaseActivity's inject, so its members are set
 * once per instance.
 */
package com.calravel.pma.feature.main.view;

import com.calravel.app.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class. If using the Gradle plugin, this is swapped as the base class via bytecode transformation.
 */
public abstract class Hilt_WebActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_WebActivity() {
    super();
  }

  @Override
  protected void inject() {
    // Without this guard, every call would reassign all injected members.
    if (!injected) {
      injected = true;
      ((WebActivity_GeneratedInjector) this.generatedComponent()).injectWebActivity(UnsafeCasts.<WebActivity>unsafeCast(this));
    }
  }
}
