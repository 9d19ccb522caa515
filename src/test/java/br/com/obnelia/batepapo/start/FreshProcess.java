package br.com.obnelia.batepapo.start;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test starts the app as a new process does: the process-wide state that the libraries keep
 * and the app keep in static fields, and that Robolectric carries from one test to the next,
 * starts empty again before the application is created. So the process lifecycle holds only this
 * start's observers, WorkManager can be set up for this start's application, and the app's
 * singletons (its config, bootstrap and models, the open rooms, the DNA library, the network
 * monitor's receiver) belong to this start.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> processOwner = Class.forName("androidx.lifecycle.ProcessLifecycleOwner", true, loader);
            Object owner = processOwner.getMethod("get").invoke(null);
            Class<?> lifecycleOwner = Class.forName("androidx.lifecycle.LifecycleOwner", true, loader);
            set(processOwner, owner, "mRegistry", Class.forName("androidx.lifecycle.LifecycleRegistry", true, loader)
                    .getConstructor(lifecycleOwner).newInstance(owner));
            set(processOwner, owner, "mStartedCounter", 0);
            set(processOwner, owner, "mResumedCounter", 0);
            set(processOwner, owner, "mPauseSent", true);
            set(processOwner, owner, "mStopSent", true);
            Class<?> workManager = Class.forName("androidx.work.impl.WorkManagerImpl", true, loader);
            set(workManager, null, "sDelegatedInstance", null);
            set(workManager, null, "sDefaultInstance", null);
            set(Class.forName("br.com.obnelia.tools.base.UOLSingleton", true, loader), null, "sInstance", null);
            set(Class.forName("br.com.obnelia.tools.config.UOLConfigManager", true, loader), null, "sInstance", null);
            set(Class.forName("br.com.obnelia.batepapo.AppSingleton", true, loader), null, "sInstance", null);
            set(Class.forName("br.com.obnelia.batepapo.old.model.business.room.ChatManager", true, loader), null, "sInstance", null);
            set(Class.forName("br.com.obnelia.dna.UOLDNA", true, loader), null, "instance", null);
            set(Class.forName("br.com.obnelia.tools.base.controller.network.NetworkMonitor", true, loader), null, "sReceiver", null);
            set(Class.forName("br.com.obnelia.dna.log.database.LogDataSource", true, loader), null, "sInstance", null);
            set(Class.forName("br.com.obnelia.dna.log.Logger", true, loader), null, "sDataSource", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
