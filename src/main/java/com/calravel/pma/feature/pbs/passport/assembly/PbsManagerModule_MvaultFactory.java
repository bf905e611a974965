/*
 * Supplies MvaultImpl instances for injection: get() pulls a Context from the injected provider on
 * each call and hands it to PbsManagerModule.INSTANCE.mvault through the static mvault helper.
 */
package com.calravel.pma.feature.pbs.passport.assembly;

import android.content.Context;

import com.calravel.pma.feature.pbs.passport.data.MvaultImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PbsManagerModule_MvaultFactory implements Factory<MvaultImpl> {
  private final Provider<Context> ctxProvider;

  public PbsManagerModule_MvaultFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public MvaultImpl get() {
    return mvault(ctxProvider.get());
  }

  public static PbsManagerModule_MvaultFactory create(Provider<Context> ctxProvider) {
    return new PbsManagerModule_MvaultFactory(ctxProvider);
  }

  public static MvaultImpl mvault(Context ctx) {
    // checkNotNullFromProvides throws if the module method returns null, so injection never yields
    // a null MvaultImpl.
    return Preconditions.checkNotNullFromProvides(PbsManagerModule.INSTANCE.mvault(ctx));
  }
}
