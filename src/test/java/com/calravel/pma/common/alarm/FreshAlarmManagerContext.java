package com.calravel.pma.common.alarm;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test environment: each Robolectric test starts a new App in the same JVM, while
 * AlarmManagerContext keeps its one shared instance (holding the first test's application and its
 * AlarmManager) in a static field, as a real process would for its one application. Before each
 * test's application is set up, the shared instance is dropped, as a new process would start
 * without it. (Registered in META-INF/services.)
 */
public class FreshAlarmManagerContext implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            java.lang.reflect.Field instance = AlarmManagerContext.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
