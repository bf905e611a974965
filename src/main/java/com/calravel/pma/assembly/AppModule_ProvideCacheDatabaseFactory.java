/*
 * Dagger Factory for CacheDatabase. get resolves a Context and calls AppModule through
 * provideCacheDatabase, whose checkNotNullFromProvides throws NullPointerException on a null
 * result.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.pra.app.cache.CacheDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideCacheDatabaseFactory implements Factory<CacheDatabase> {
  // Which Context this yields is decided by whoever passes the provider to create.
  private final Provider<Context> ctxProvider;

  public AppModule_ProvideCacheDatabaseFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public CacheDatabase get() {
    // Each call reaches AppModule again, because this factory keeps no instance between calls.
    return provideCacheDatabase(ctxProvider.get());
  }

  public static AppModule_ProvideCacheDatabaseFactory create(Provider<Context> ctxProvider) {
    return new AppModule_ProvideCacheDatabaseFactory(ctxProvider);
  }

  public static CacheDatabase provideCacheDatabase(Context ctx) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCacheDatabase(ctx));
  }
}
