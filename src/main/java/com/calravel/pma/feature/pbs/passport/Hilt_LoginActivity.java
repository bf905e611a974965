/*
 * Gives LoginActivity its field injection through BaseActivity's inject hook. The first call casts
 * the component to LoginActivity_GeneratedInjector and injects this activity, and the injected
 * flag turns every later call into a no-op.
 */
package com.calravel.pma.feature.pbs.passport;

import com.calravel.app.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class. If using the Gradle plugin, this is swapped as the base class via bytecode transformation.
 */
public abstract class Hilt_LoginActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_LoginActivity() {
    super();
  }

  @Override
  protected void inject() {
    // Keeps fields from being injected twice if inject runs more than once.
    if (!injected) {
      injected = true;
      ((LoginActivity_GeneratedInjector) this.generatedComponent()).injectLoginActivity(UnsafeCasts.<LoginActivity>unsafeCast(this));
    }
  }
}
