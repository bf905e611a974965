package com.calravel.pma._refactoring;

import com.calravel.App;
import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.StationService;
import com.calravel.pma.common.uid.AppUidProvider;
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.feature.pbs.passport.PbsPassportManager;
import com.calravel.pma.feature.pbs.passport.data.MvaultImpl;
import com.calravel.rbm.RbmApi;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

    /**
     * The purpose of this class is to simplify getting dependencies outside of injected classes
     */
@Deprecated
    public final class Dependencies {

        /**
         * Hilt entry point on the singleton component for classes that cannot take these
         * dependencies by injection.
         */
        @EntryPoint
        @InstallIn(SingletonComponent.class)
        public interface HiltEntryPoint {
            RbmApi rbmApi();

            PbsPassportManager pbsPassportManager();

            MvaultImpl pbsMvault();

            AppUidProvider appUidProvider();

            StationService stationService();

            ChannelConfigProvider configurationProvider();

            SettingsProvider settingsProvider();
        }

        /**
         * Ideally we should receive all deps (including {@link android.content.Context} via constructor either directly (field<-param) or via constructor of reference type (field<-pOfT<-param)
         * Everything else is wrong
         */
        @Deprecated
        public static HiltEntryPoint get() {
            // Builds the entry point from the application context on each call, so App.ctx() has
            // to be available first.
            return EntryPointAccessors.fromApplication(App.ctx(), HiltEntryPoint.class);
        }

    /**
     * Always returns null.
     */
    @Deprecated
    public static <T> T injectField() {
        // The return type is inferred at the call site, so any type can receive this null.
        return null;
    }
}
