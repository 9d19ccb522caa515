/*
 * Static view helpers shared by the activities: location gating and settings dialogs, list scroll
 * positions that skip rows mostly out of view, root theme colors taken from remote config, soft
 * keyboard control, receiver unregistering, and JPEG Base64 encoding of images. The dialog helpers
 * cast the given Activity to ActionBarBaseActivity and build their dialogs through its
 * showAlertDialog, so they need such an activity. hasAccessToLocation gates the nearby flow: it
 * checks a GPS flag from UserSharedPersistence and either shows the in-app settings alert or runs
 * the supplied callback right away on the same thread.
 */
package br.com.obnelia.batepapo.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.app.RootThemeConfigBean;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.controller.ImageGrab;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.config.ConfigActivity;
import br.com.obnelia.batepapo.view.geolocation.NearbyActivity;
import br.com.obnelia.batepapo.view.nick.CreateNickActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class UtilsView {

    private static final String TAG = "UtilsView";


    private UtilsView() {

    }

    /**
     * The launch code runs only when hasAccessToLocation finds the GPS flag set; otherwise the
     * permission alert is shown and no activity starts.
     */
    public static void openNearbyActivity(final Activity activity, final boolean isSimpleSearch) {
        hasAccessToLocation(activity, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                final Intent intent = new Intent();
                // A stored local user sends the user straight to NearbyActivity. Without one,
                // CreateNickActivity opens instead and receives RoomFlow.GEO_ROOM under the
                // room-flow extra key.
                boolean localUserExists = (new UserSharedPersistence().getLocalUser(activity) != null);

                if (localUserExists) {
                    intent.setClass(activity, NearbyActivity.class);
                } else {
                    intent.setClass(activity, CreateNickActivity.class);
                    intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.GEO_ROOM);
                }
                // Started for result with request code 0, so the result arrives in the calling
                // activity's onActivityResult.
                activity.startActivityForResult(intent, 0);

                // The slide transition is applied only when this is not a simple search; a simple
                // search keeps the default transition.
                if (!isSimpleSearch) {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                return true;
            }
        });
    }

    /**
     * Runs the same check with no follow-up callback; the caller acts on the returned boolean.
     */
    public static boolean hasAccessToLocation(final Activity currentActivity) {
        return hasAccessToLocation(currentActivity, null);
    }

    /**
     * Verifies if user has permission on app to get location, showing a warning if not.
     */
    public static boolean hasAccessToLocation(final Activity currentActivity, final Handler.Callback afterCallback) {
        // The flag comes from UserSharedPersistence. When it is false the callback is never
        // invoked, so a denied caller gets only the alert and the false result.
        if (!UserSharedPersistence.getGPSUserPermission(currentActivity)) {
            showAlertEnableLocationInApp(currentActivity);
            return false;
        }
        if (afterCallback != null) {
            // The callback receives a null Message and runs synchronously before this method
            // returns true.
            afterCallback.handleMessage(null);
        }
        return true;
    }
    
    /**
     * Shows alert demanding permission at Androids GPS settings.
     */
    public static void showAlertEnableLocationInAndroid(final Activity currentActivity) {
        // The activity must be an ActionBarBaseActivity, because the dialog is built through its
        // showAlertDialog; any other activity fails the cast with ClassCastException.
        final String title = currentActivity.getResources().getString(R.string.location_dialog_title);
        final String message = currentActivity.getResources().getString(R.string.location_dialog_message);
        final String buttonRedirect = currentActivity.getResources().getString(R.string.location_dialog_button_redirect_to_settings);
        final String buttonCancel = currentActivity.getResources().getString(R.string.location_dialog_button_cancel);

        ((ActionBarBaseActivity) currentActivity).showAlertDialog(title, message, buttonRedirect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Opens the system location settings screen, where location services can be turned
                // on.
                final Intent gpsActivity = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                currentActivity.startActivity(gpsActivity);
                currentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }, buttonCancel, new DialogInterface.OnClickListener() {
            // The cancel listener adds no behavior beyond what the dialog itself does.
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        }, false);
    }

    /**
     * Shows alert asking to activate WiFi location, redirecting to Androids location settings.
     *
     * @param currentActivity Activity for perform commands
     * @param afterCallback   Callback handler invoked when the user chooses to continue.
     */
    public static void showAlertEnableWiFiLocationInAndroid(final Activity currentActivity,
                                                            final Handler.Callback afterCallback) {

        // Unlike the other location alerts, the second button here is labelled continue and runs
        // the caller's follow-up. The settings button never runs afterCallback.
        final String title = currentActivity.getResources().getString(R.string.location_dialog_title);
        final String message = currentActivity.getResources().getString(R.string.location_dialog_activate_wifi_message);
        final String buttonRedirect = currentActivity.getResources().getString(R.string.location_dialog_button_redirect_to_settings);
        final String buttonCancel = currentActivity.getResources()
                                                   .getString(R.string.location_dialog_button_continue);

        ((ActionBarBaseActivity) currentActivity).showAlertDialog(title, message, buttonRedirect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final Intent networkActivity = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                currentActivity.startActivity(networkActivity);
                currentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }, buttonCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (afterCallback != null) {
                    // Passes a null Message, as hasAccessToLocation does; with a null
                    // afterCallback, continue does nothing.
                    afterCallback.handleMessage(null);
                }
            }
        }, false);
    }

    /**
     * Shown by hasAccessToLocation when the GPS flag is false. The redirect opens the app's own
     * ConfigActivity, not system settings.
     */
    public static void showAlertEnableLocationInApp(final Activity currentActivity) {
        final String title = currentActivity.getResources().getString(R.string.location_dialog_title);
        final String message = currentActivity.getResources().getString(R.string.location_dialog_permission_message);
        final String buttonRedirect = currentActivity.getResources().getString(R.string.location_dialog_button_redirect_to_settings);
        // The cancel button gets a null listener, so pressing it runs no app code.
        final String buttonCancel = currentActivity.getResources().getString(R.string.location_dialog_button_cancel);

        ((ActionBarBaseActivity)currentActivity).showAlertDialog(title, message, buttonRedirect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final Intent appConfig = new Intent(currentActivity, ConfigActivity.class);

                // Started for result with request code 0, the same code the nearby flow uses.
                currentActivity.startActivityForResult(appConfig, 0);
                currentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }, buttonCancel, null, false);
    }

    /**
     * Offers the system App Info page after a permission was denied. The three variants below
     * differ only in their title and message strings. In all four, the skip button gets no
     * listener.
     */
    public static void showAlertPermissionConfigInfo(final Activity currentActivity) {

        final String title = currentActivity.getResources().getString(R.string.bpmAlertPermissionInfoTitle);
        final String message = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionConfigInfo);
        final String buttonRedirect = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionInfConfigApp);
        final String buttonSkip = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionInfoSkip);

        ((ActionBarBaseActivity) currentActivity).showAlertDialog(title, message, buttonRedirect, (dialog, which) -> openConfigInfoApp(currentActivity), buttonSkip, null, false);
    }

    /**
     * Photo variant with its own title; it uses the same App Info redirect and skip button.
     */
    public static void showAlertPhotoPermissionConfigInfo(final Activity currentActivity) {

        final String title = currentActivity.getResources().getString(R.string.bpmPhotoAlertPermissionTitle);
        final String message = currentActivity.getResources()
                .getString(R.string.bpmPhotoAlertPermissionConfigInfo);
        final String buttonRedirect = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionInfConfigApp);
        final String buttonSkip = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionInfoSkip);

        ((ActionBarBaseActivity) currentActivity).showAlertDialog(title, message, buttonRedirect, (dialog, which) -> openConfigInfoApp(currentActivity), buttonSkip, null, false);
    }

    /**
     * Camera variant; only the message differs from showAlertPermissionConfigInfo.
     */
    public static void showAlertPermissionConfigInfoCam(final Activity currentActivity) {

        final String title = currentActivity.getResources().getString(R.string.bpmAlertPermissionInfoTitle);
        final String message = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionConfigInfoCam);
        final String buttonRedirect = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionInfConfigApp);
        final String buttonSkip = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionInfoSkip);

        ((ActionBarBaseActivity) currentActivity).showAlertDialog(title, message, buttonRedirect, (dialog, which) -> openConfigInfoApp(currentActivity), buttonSkip, null, false);
    }

    /**
     * Microphone variant; only the message differs from showAlertPermissionConfigInfo.
     */
    public static void showAlertPermissionConfigInfoMic(final Activity currentActivity) {

        final String title = currentActivity.getResources().getString(R.string.bpmAlertPermissionInfoTitle);
        final String message = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionConfigInfoMic);
        final String buttonRedirect = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionInfConfigApp);
        final String buttonSkip = currentActivity.getResources()
                .getString(R.string.bpmAlertPermissionInfoSkip);

        ((ActionBarBaseActivity) currentActivity).showAlertDialog(title, message, buttonRedirect, (dialog, which) -> openConfigInfoApp(currentActivity), buttonSkip, null, false);
    }
    
    /**
     * Location variant. Unlike the others, its skip button calls onBackPressed, so declining
     * leaves the current screen.
     */
    public static void showAlertPermissionConfigLocation(final Activity currentActivity) {

        final String title = currentActivity.getResources().getString(R.string.location_dialog_title);
        final String message = currentActivity.getResources()
                                                    .getString(R.string.location_dialog_permission_system_message);
        final String buttonRedirect = currentActivity.getResources()
                                                            .getString(R.string.location_dialog_permission_config_button);
        final String buttonSkip = currentActivity.getResources()
                                                        .getString(R.string.location_dialog_permission_skip_button);

        ((ActionBarBaseActivity) currentActivity).showAlertDialog(title, message, buttonRedirect, (dialog, which) -> openConfigInfoApp(currentActivity), buttonSkip, (dialog, which) -> currentActivity.onBackPressed(), false);
    }
    
    private static void openConfigInfoApp(final Activity currentActivity) {
        //Open the specific App Info page:
        final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK starts the settings screen in its own task, apart from this activity's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A package URI carrying this app's package name makes the settings screen show this app's
        // details page.
        intent.setData(Uri.fromParts("package", currentActivity.getPackageName(), null));
        currentActivity.startActivity(intent);
    }

    /**
     * Returns the adapter position of the top row, moving to the next position when less than half
     * of the top row is in view. Returns 0 for a null list or one with no attached children.
     */
    public static int getFirstVisibleItem(ListView listView) {
        int itemFirstVisible = 0;

        if (listView != null) {
            final int firstVisiblePosition = listView.getFirstVisiblePosition();

            // Child 0 is the topmost attached row, whose position is getFirstVisiblePosition.
            final View viewItemWithFirstVisible = listView.getChildAt(0);

            if (viewItemWithFirstVisible != null) {
                itemFirstVisible = firstVisiblePosition;

                // getBottom tells how far the top row reaches into the list. For a 100 px row with
                // bottom 40, 40 < 50, so the next position counts as first.
                if (viewItemWithFirstVisible.getBottom() < viewItemWithFirstVisible.getHeight()/2) {
                    itemFirstVisible++;
                }
            }
        }

        return itemFirstVisible;
    }

    /**
     * Returns the last visible position, reduced by one when less than half of the last child is
     * visible. Returns 0 for a null list or one with no children.
     */
    public static int getLastVisibleItem(final ListView listView) {
        if (listView != null) {
            final int itemLastVisible = listView.getLastVisiblePosition();

            // The last attached child is the row shown at getLastVisiblePosition.
            final View viewItemWithLastVisible = listView.getChildAt(listView.getChildCount() - 1);
            if (viewItemWithLastVisible != null) {
                // List height minus the row's top is how much of that row fits. With height 800,
                // top 760 and row height 100, 40 < 50, so the previous position is returned.
                if (listView.getHeight() - viewItemWithLastVisible.getTop() < viewItemWithLastVisible.getHeight() / 2) {
                    return itemLastVisible - 1;
                } else {
                    return itemLastVisible;
                }
            }

            return 0;
        }

        return 0;
    }

    /**
     * Maps a root theme name to a color resource id, comparing case-insensitively with the names
     * in the remote config. The city name is checked first, so it wins if both configured names
     * match. rootName must not be null, since equalsIgnoreCase is called on it.
     */
    public static int getRootThemeColor(final String rootName) {
        final RootThemeConfigBean rootThemeConfigBean = ChatUOLSingleton.getInstance().getAppRemoteConfig().getRootThemes();

        if (rootName.equalsIgnoreCase(rootThemeConfigBean.getByCityName()))
            return R.color.theme_root_by_cities;
        else if (rootName.equalsIgnoreCase(rootThemeConfigBean.getByAgeName()))
            return R.color.theme_root_by_age;
        else
            return R.color.theme_root_other;
    }

    /**
     * Divider counterpart of getRootThemeColor, with the same matching order and the same fallback
     * to the other-theme resource.
     */
    public static int getRootThemeDividerColor(final String rootName) {
        final RootThemeConfigBean rootThemeConfigBean = ChatUOLSingleton.getInstance().getAppRemoteConfig().getRootThemes();

        if (rootName.equalsIgnoreCase(rootThemeConfigBean.getByCityName()))
            return R.color.theme_root_by_cities_divider;
        else if (rootName.equalsIgnoreCase(rootThemeConfigBean.getByAgeName()))
            return R.color.theme_root_by_age_divider;
        else
            return R.color.theme_root_other_divider;
    }

    /**
     * Does nothing for a null or hidden field. Focus is still requested when the activity or its
     * window is missing; only the keyboard mode change is skipped.
     */
    public static void setOpenKeyboard(Activity activity, EditText editText) {
        if (editText != null && editText.getVisibility() == View.VISIBLE) {
            editText.requestFocus();

            if (activity != null && activity.getWindow() != null) {
                // ALWAYS_VISIBLE asks the window to show the keyboard once it has focus, so the
                // focused field comes with an open keyboard.
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Null arguments return early. Android throws IllegalArgumentException for a receiver that is
     * not registered, so a repeated call only logs.
     */
    public static void unregisterBroadcastReceiver(final Context context, final BroadcastReceiver receiver) {
        if (receiver == null || context == null) {
            return;
        }

        try {
            context.unregisterReceiver(receiver);
        } catch (final IllegalArgumentException ex) {
            Log.e(TAG, "Unable to unregister receiver because it was not registered.");
        }
    }

    /**
     * Hides the keyboard through the focused view's window token. With no service, window, focused
     * view or token, nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;

        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            Window window = activity.getWindow();

            if (window != null) {
                View view = window.getCurrentFocus();

                if (view != null) {
                    IBinder token = view.getWindowToken();

                    if (token != null) {
                        inputMethodManager.hideSoftInputFromWindow(token, 0);
                    }
                }
            }
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
     * shown can hide it.
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) return;

        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Decodes the file, resizes it through ImageGrab.changeSize with 200 and 350, and encodes it
     * as JPEG at quality 70. A null file gives an empty string.
     */
    public static String generateBase64From(File filePhoto) {
        if (filePhoto == null) {
            return "";
        }

        Bitmap bitmapOrg = BitmapFactory.decodeFile(filePhoto.getAbsolutePath());
        Bitmap resizedBitmap = ImageGrab.Companion.changeSize(bitmapOrg, 200, 350);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

        // Base64.DEFAULT wraps the output with line breaks, so whatever receives this string must
        // accept wrapped Base64.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Encodes the bitmap as it is, without resizing. The View overload calls this after resizing,
     * while the File overload repeats the same steps itself.
     */
    public static String generateBase64From(Bitmap copy) {
        if (copy == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copy.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Takes a snapshot of the view through its drawing cache, resizes it like the File overload
     * and encodes it through the Bitmap overload. Unlike the other overloads, it returns null
     * rather than an empty string when no cache bitmap is available, and view must not be null.
     */
    public static String generateBase64From(View view) {
        // The cache must be enabled and built before getDrawingCache returns a bitmap; it stays
        // enabled afterwards.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            return generateBase64From(ImageGrab.Companion.changeSize(bitmap, 200, 350));
        }
        return null;
    }
}
