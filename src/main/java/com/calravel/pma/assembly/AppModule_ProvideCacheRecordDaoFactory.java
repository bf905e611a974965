/*
 * Dagger Factory that derives CacheRecordDao from CacheDatabase, so the DAO depends on the
 * database binding rather than on a Context. get resolves the database, then asks AppModule for
 * the DAO.
 */
package com.calravel.pma.assembly;

import com.calravel.pra.app.cache.CacheDatabase;
import com.calravel.pra.app.cache.CacheRecordDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideCacheRecordDaoFactory implements Factory<CacheRecordDao> {
  private final Provider<CacheDatabase> cacheDatabaseProvider;

  public AppModule_ProvideCacheRecordDaoFactory(Provider<CacheDatabase> cacheDatabaseProvider) {
    this.cacheDatabaseProvider = cacheDatabaseProvider;
  }

  @Override
  public CacheRecordDao get() {
    return provideCacheRecordDao(cacheDatabaseProvider.get());
  }

  public static AppModule_ProvideCacheRecordDaoFactory create(Provider<CacheDatabase> cacheDatabaseProvider) {
    return new AppModule_ProvideCacheRecordDaoFactory(cacheDatabaseProvider);
  }

  public static CacheRecordDao provideCacheRecordDao(CacheDatabase cacheDatabase) {
    // The static form lets a caller that already holds the database get the DAO without a
    // provider, and a null result still throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCacheRecordDao(cacheDatabase));
  }
}
