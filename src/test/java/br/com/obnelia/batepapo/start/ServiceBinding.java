package br.com.obnelia.batepapo.start;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Binds the app's own services as Android does: the first bind to a service creates it and hands
 * its onBind binder to the connection (Robolectric alone hands on a null binder).
 */
@Implements(Instrumentation.class)
public class ServiceBinding extends ShadowInstrumentation {

    private final Map<ComponentName, IBinder> binders = new HashMap<>();

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        create(intent);
        return super.bindService(intent, connection, flags);
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        create(intent);
        return super.bindService(intent, flags, executor, connection);
    }

    private void create(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || binders.containsKey(component)) {
            return;
        }
        try {
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().get();
            IBinder binder = service.onBind(intent);
            binders.put(component, binder);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
