package br.com.obnelia.batepapo.start;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user starts it: the launcher activity that the manifest names, then each
 * activity that the running one starts, until none is started within the wait.
 */
public final class AppLauncher {

    private final Application application = RuntimeEnvironment.getApplication();
    private static Application providersInstalled;
    private final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final File shots;

    /** @param shots folder for a PNG of each screen, or null for none. */
    public AppLauncher(File shots) {
        this.shots = shots;
    }

    /** Starts the launcher activity and follows what it opens; returns the screens passed. */
    public List<Activity> launch(long waitMillis) throws Exception {
        return launch(waitMillis, null);
    }

    /** Like {@link #launch(long)}, but stops once a screen of the type until opens. */
    public List<Activity> launch(long waitMillis, Class<? extends Activity> until) throws Exception {
        // On a device Retrofit hands its answers to the main thread; it tells a device by the VM's
        // name, read once when its Platform first loads.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        if (Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        }
        installProviders();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        while (intent != null) {
            Activity activity = open(intent);
            intent = activity.getClass() == until ? null : waitForNextActivity(activity, waitMillis);
        }
        return screens;
    }

    /** Creates the manifest's content providers once, as Android does when it starts the app. */
    private void installProviders() throws Exception {
        if (providersInstalled == application) {
            return;
        }
        providersInstalled = application;
        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Starts the activity that the intent names and lets its first work run. */
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        controllers.add(controller);
        screens.add(activity);
        destroyFinished();
        idle(300);
        show(activity);
        return activity;
    }

    /** Taps the text and opens the screen that the tap starts, letting its first work run. */
    public Activity tapToOpen(Activity from, String text) throws Exception {
        tap(from, text);
        Intent next = waitForNextActivity(from, 5000);
        if (next == null) {
            throw new AssertionError("nothing opened from " + text);
        }
        Activity opened = open(next);
        idle(1500);
        return opened;
    }

    /** Runs the main looper until the activity starts another one, or the wait ends. */
    public Intent waitForNextActivity(Activity activity, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(application).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            idle(50);
        }
        return null;
    }

    /**
     * Runs the main looper until the activity starts a screen of the class, as a user waits for it
     * to show, passing over others started meanwhile; null when the wait ends first.
     */
    public Intent waitForNextActivity(Activity activity, Class<? extends Activity> screen, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        for (Intent next; System.currentTimeMillis() < end; ) {
            next = waitForNextActivity(activity, end - System.currentTimeMillis());
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Takes each finished screen through to destroyed once the next one shows, as Android does. */
    public void destroyFinished() {
        for (ActivityController<? extends Activity> controller : controllers) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Stops the screens that are left, as the Home key does. */
    public void background() throws InterruptedException {
        destroyFinished();
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop();
            }
        }
        idle(100);
    }

    /** Brings the last screen left back to the front, as the app's icon does; returns it. */
    public Activity foreground() throws InterruptedException {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.restart().resume();
                idle(100);
                return controller.get();
            }
        }
        throw new IllegalStateException("no screen is left");
    }

    /** Lets the main looper and the work that posts to it run for a while. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible text of the activity and saves a picture of it. */
    public void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        for (String text : visibleTexts(root)) {
            System.out.println("   " + text);
        }
        if (shots != null && root.getWidth() > 0 && root.getHeight() > 0) {
            shots.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(shots, screens.size() + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + file + ")");
        }
    }

    /** Taps the first shown view with the text (or its nearest clickable parent), as a user does. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Like {@link #tap(Activity, String)}, in a window's view (a dialog's, say). */
    public static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no shown view with the text " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // A row of a list: the list hands the tap to its item listener.
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle(100);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of each shown TextView under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
