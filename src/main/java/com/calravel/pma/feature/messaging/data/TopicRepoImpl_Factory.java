/*
 * Creates TopicRepoImpl objects around an AppDatabase, pulling the database from its provider on
 * each get call and passing it to the constructor.
 */
package com.calravel.pma.feature.messaging.data;

import com.calravel.pma.app.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TopicRepoImpl_Factory implements Factory<TopicRepoImpl> {
  private final Provider<AppDatabase> dbProvider;

  public TopicRepoImpl_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TopicRepoImpl get() {
    return newInstance(dbProvider.get());
  }

  public static TopicRepoImpl_Factory create(Provider<AppDatabase> dbProvider) {
    return new TopicRepoImpl_Factory(dbProvider);
  }

  /**
   * Direct construction path for a caller that already has the database.
   */
  public static TopicRepoImpl newInstance(AppDatabase db) {
    return new TopicRepoImpl(db);
  }
}
