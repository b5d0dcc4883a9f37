package com.zalravia.universal;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plugin: every test gets a new Application, as a new process would, but keeps the JVM's statics.
 * RenrabexApplication initializes WorkManager once per process, so the previous test's instance is dropped first;
 * the previous test's screens leave the app's ActivityStack, which a new process starts empty, as it starts without the
 * speech engine's instance (one left recording refuses the next recording), and the previous
 * test's crash reporter (Bugly, which ends the process) no longer handles this test's uncaught exceptions, and its
 * event buses start without the previous test's subscribers (screens and services that would answer this test's events),
 * and its database handles are opened anew (one an earlier test left open would keep that test's database).
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        MediaPlayerHost.install();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            Class<?> impl = Class.forName("androidx.work.impl.WorkManagerImpl", true, Thread.currentThread().getContextClassLoader());
            for (String field : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
                java.lang.reflect.Field f = impl.getDeclaredField(field);
                f.setAccessible(true);
                f.set(null, null);
            }
            Object screens = Class.forName("unnamed.ActivityStack", true, Thread.currentThread().getContextClassLoader()).getField("activityStack").get(null);
            if (screens != null) ((java.util.Collection<?>) screens).clear();
            for (String engine : new String[] {"com.stkouyu.SkEgnManager", "com.stkouyu.STRecorder"}) { // the speech engine starts idle
                java.lang.reflect.Field f = Class.forName(engine, true, Thread.currentThread().getContextClassLoader()).getDeclaredField("sInstance");
                f.setAccessible(true);
                f.set(null, null);
            }
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (String db : new String[] {"unnamed.DatabaseManager", "unnamed.DatabaseManager2"}) // the stores open this application's databases
                Class.forName(db, true, loader).getField("instance").set(null, null);
            java.lang.reflect.Field bus = Class.forName("org.greenrobot.eventbus.EventBus", true, loader).getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Class<?> rxBus = Class.forName("unnamed.EventBus", true, loader);
            java.lang.reflect.Field subject = rxBus.getDeclaredField("bus");
            subject.setAccessible(true);
            Object events = Class.forName("rx.subjects.PublishSubject", true, loader).getMethod("create").invoke(null);
            subject.set(rxBus.getMethod("getDefault").invoke(null), Class.forName("rx.subjects.SerializedSubject", true, loader)
                    .getConstructor(Class.forName("rx.subjects.Subject", true, loader)).newInstance(events));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
