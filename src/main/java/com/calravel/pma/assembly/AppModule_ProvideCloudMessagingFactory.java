/*
 * Dagger Factory for CloudMessaging, which needs four collaborators: FirebaseMessaging, the
 * AppDatabase, StationService and PbsPassportManager. get resolves all four providers and hands
 * the results to AppModule through provideCloudMessaging, which throws NullPointerException if the
 * module returns null.
 */
package com.calravel.pma.assembly;

import com.calravel.messaging.CloudMessaging;
import com.calravel.pma.StationService;
import com.calravel.pma.app.data.db.AppDatabase;
import com.calravel.pma.feature.pbs.passport.PbsPassportManager;
import com.google.firebase.messaging.FirebaseMessaging;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideCloudMessagingFactory implements Factory<CloudMessaging> {
  private final Provider<FirebaseMessaging> fcmProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<StationService> stationServiceProvider;

  private final Provider<PbsPassportManager> pbsProvider;

  // The four providers are stored as given and read only when get runs, so building the factory
  // creates none of the dependencies.
  public AppModule_ProvideCloudMessagingFactory(Provider<FirebaseMessaging> fcmProvider, Provider<AppDatabase> databaseProvider, Provider<StationService> stationServiceProvider, Provider<PbsPassportManager> pbsProvider) {
    this.fcmProvider = fcmProvider;
    this.databaseProvider = databaseProvider;
    this.stationServiceProvider = stationServiceProvider;
    this.pbsProvider = pbsProvider;
  }

  @Override
  public CloudMessaging get() {
    // Providers are resolved left to right in parameter order, fcm first. If one throws, the later
    // ones are never asked and AppModule is not called.
    return provideCloudMessaging(fcmProvider.get(), databaseProvider.get(), stationServiceProvider.get(), pbsProvider.get());
  }

  public static AppModule_ProvideCloudMessagingFactory create(Provider<FirebaseMessaging> fcmProvider, Provider<AppDatabase> databaseProvider, Provider<StationService> stationServiceProvider, Provider<PbsPassportManager> pbsProvider) {
    return new AppModule_ProvideCloudMessagingFactory(fcmProvider, databaseProvider, stationServiceProvider, pbsProvider);
  }

  public static CloudMessaging provideCloudMessaging(FirebaseMessaging fcm, AppDatabase database, StationService stationService, PbsPassportManager pbs) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCloudMessaging(fcm, database, stationService, pbs));
  }
}
