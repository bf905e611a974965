/*
 * Robolectric finds this TestEnvironmentSpec through the service registration and builds the
 * nested Environment in place of its default one. Environment takes the same injected SDKs, shadow
 * providers and lifecycle plugins as AndroidTestEnvironment. It switches content providers on in
 * its constructor and clears every FirebaseApp before each test's application state is set up.
 */
package com.calravel;

import com.google.firebase.FirebaseApp;

import javax.inject.Inject;
import javax.inject.Named;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;

/**
 * Test host: a device starts the manifest's content providers before Application.onCreate; Robolectric
 * by default starts none. The app relies on that order: FirebaseInitProvider initializes FirebaseApp,
 * which App's injection needs (AppModule.provideFirebaseMessaging). Robolectric's AndroidTestEnvironment
 * keeps the device's order when asked (setInstallContentProviders); this spec, registered in
 * META-INF/services/org.robolectric.internal.AndroidSandbox$TestEnvironmentSpec, picks an environment that
 * asks. Each test's App starts as a new process would: without the FirebaseApp of an earlier test's App.
 */
public class ProvidersBeforeApp extends AndroidSandbox.TestEnvironmentSpec {
    public ProvidersBeforeApp() {
        super(Environment.class);
    }

    public static class Environment extends AndroidTestEnvironment {
        @Inject
        public Environment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
            // Set in the constructor, so it holds for every application this environment sets up.
            setInstallContentProviders(true);
        }

        @Override
        public void setUpApplicationState(String tmpDirName, Configuration configuration, AndroidManifest appManifest) {
            // Cleared before super, which creates the App and its providers, so the provider's
            // FirebaseApp initialization meets no instance left over from an earlier test.
            FirebaseApp.clearInstancesForTest();
            super.setUpApplicationState(tmpDirName, configuration, appManifest);
        }
    }
}
