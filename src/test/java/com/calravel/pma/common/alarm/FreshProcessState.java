/*
 * Before each test's application is set up, Robolectric calls this hook, which writes null into
 * two private static fields through reflection, so no test starts with an earlier test's
 * instances.
 */
package com.calravel.pma.common.alarm;

import com.calravel.configuration.SettingsProvider;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test environment: each Robolectric test creates a new App in the same JVM, while the shared
 * instances the alarm code reaches through static fields (AlarmManagerContext's, holding the
 * application and its AlarmManager, and SettingsProvider.getInstance()'s, holding the
 * application's preferences) would still belong to an earlier test's application. Before each
 * test's application is set up they are dropped, as a new process starts without them.
 * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class FreshProcessState implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        clear(AlarmManagerContext.class, "instance");
        clear(SettingsProvider.class, "sInstance");
    }

    /**
     * Looks the field up by its exact declared name, lifts access checks so a private field can be
     * written, and stores null with a null receiver, which works for static fields. A renamed
     * field throws NoSuchFieldException, which is rethrown as IllegalStateException.
     */
    private static void clear(Class<?> type, String staticField) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
