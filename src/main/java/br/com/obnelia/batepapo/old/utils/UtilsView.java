/*
 * Static helpers for the app's screens. They pick and launch the nearby or nick-creation screen,
 * show permission and location dialogs whose buttons lead to system or app settings, show and hide
 * the soft keyboard, and encode bitmaps, files or drawn views as JPEG Base64 strings. They also
 * map theme names to color resources and estimate which list rows are mostly visible. The dialog
 * helpers cast the activity to ActionBarBaseActivity and wire buttons to the listener classes and
 * lambdas alongside. openNearbyActivity chains the flow: hasAccessToLocation checks the stored GPS
 * permission flag and only then runs a NearbyCallback, which calls startNearbyFlow.
 */
package br.com.obnelia.batepapo.old.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import br.com.obnelia.batepapo.old.controller.ImageGrab;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.config.ConfigActivity;
import br.com.obnelia.batepapo.old.view.geolocation.NearbyActivity;
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity;
import br.com.obnelia.old.batepapo.bean.config.app.RootThemeConfigBean;
import br.com.obnelia.old.batepapo.bean.room.RoomFlow;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class UtilsView {
    public static final String TAG = "UtilsView";

    /**
     * Sends the user to CreateNickActivity, with the GEO_ROOM room flow extra, when no local user
     * is stored, and otherwise straight to NearbyActivity. Both are started for result with
     * request code 0, and the method always returns true.
     */
    public static boolean startNearbyFlow(Activity fragmentActivity, boolean chamadoPorInstacia, Message msg) {
        Intent intentNearBy = new Intent();

        UserSharedPersistence userSharedPersistence = new UserSharedPersistence();
        if (userSharedPersistence.getLocalUser() == null) {
            intentNearBy = new Intent(fragmentActivity, CreateNickActivity.class);
            intentNearBy.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.GEO_ROOM);
        } else {
            intentNearBy = new Intent(fragmentActivity, NearbyActivity.class);
        }

        fragmentActivity.startActivityForResult(intentNearBy, 0);
        // The override must follow the start call directly to apply to this launch; a true
        // chamadoPorInstacia keeps the default animation.
        if (!chamadoPorInstacia) {
            fragmentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        return true;
    }

    /**
     * A null activity is ignored. toggleSoftInput flips the keyboard state, so calling this while
     * the keyboard is already shown can hide it instead.
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Hides the keyboard using the window token of the currently focused view. With no activity,
     * window, focused view or token, it returns without doing anything.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            View view = window.getCurrentFocus();
            if (view == null) {
                return;
            }
            IBinder token = view.getWindowToken();
            if (token != null) {
                inputMgr.hideSoftInputFromWindow(token, 0);
            }
        }
    }

    /**
     * Shows the general permission dialog: the positive button opens app settings via
     * PermissionInfoListener, and the skip button is passed a null listener. The activity must be
     * an ActionBarBaseActivity, or the cast throws ClassCastException.
     */
    public static void showAlertPermissionConfigInfo(Activity fragmentActivity) {
        ((ActionBarBaseActivity) fragmentActivity).showAlertDialog(fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfoTitle),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionConfigInfo),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfConfigApp),
                new PermissionInfoListener(fragmentActivity),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfoSkip),
                null, false);
    }

    /**
     * Same shape as showAlertPermissionConfigInfo, with a photo-specific title and message;
     * PhotoPermissionListener handles the settings button.
     */
    public static void showAlertPhotoPermissionConfigInfo(Activity fragmentActivity) {
        ((ActionBarBaseActivity) fragmentActivity).showAlertDialog(fragmentActivity.getResources().getString(R.string.bpmPhotoAlertPermissionTitle),
                fragmentActivity.getResources().getString(R.string.bpmPhotoAlertPermissionConfigInfo),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfConfigApp),
                new PhotoPermissionListener(fragmentActivity),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfoSkip),
                null, false);
    }

    /**
     * Uses the general permission title with a camera message; CamPermissionListener opens app
     * settings.
     */
    public static void showAlertPermissionConfigInfoCam(Activity fragmentActivity) {
        ((ActionBarBaseActivity) fragmentActivity).showAlertDialog(fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfoTitle),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionConfigInfoCam),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfConfigApp),
                new CamPermissionListener(fragmentActivity),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfoSkip),
                null, false);
    }

    /**
     * Uses the general permission title with a microphone message; MicPermissionListener opens app
     * settings.
     */
    public static void showAlertPermissionConfigInfoMic(Activity fragmentActivity) {
        ((ActionBarBaseActivity) fragmentActivity).showAlertDialog(fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfoTitle),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionConfigInfoMic),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfConfigApp),
                new MicPermissionListener(fragmentActivity),
                fragmentActivity.getResources().getString(R.string.bpmAlertPermissionInfoSkip),
                null, false);
    }

    /**
     * Location variant: the config button opens app settings. Unlike the other permission dialogs
     * here, the skip button calls onBackPressed through BackPressedListener, leaving the screen
     * that needed location.
     */
    public static void showAlertPermissionConfigLocation(Activity activity) {
        ((ActionBarBaseActivity) activity).showAlertDialog(activity.getResources().getString(R.string.location_dialog_title),
                activity.getResources().getString(R.string.location_dialog_permission_system_message),
                activity.getResources().getString(R.string.location_dialog_permission_config_button),
                new LocationPermissionListener(activity),
                activity.getResources().getString(R.string.location_dialog_permission_skip_button),
                new BackPressedListener(activity),
                false);
    }

    /**
     * The right button opens the system location source settings with the slide transition. The
     * left button calls callback with a null Message so the caller's flow can proceed without
     * changing settings. A null callback makes the left button do nothing.
     */
    public static void showAlertEnableWiFiLocationInAndroid(Activity activity, Handler.Callback callback) {
        String title = activity.getResources().getString(R.string.location_dialog_title);
        String message = activity.getResources().getString(R.string.location_dialog_activate_wifi_message);
        String rightButton = activity.getResources().getString(R.string.location_dialog_button_redirect_to_settings);
        String leftButton = activity.getResources().getString(R.string.location_dialog_button_continue);
        ((ActionBarBaseActivity) activity).showAlertDialog(title, message, rightButton,
                (dialog, which) -> {
                    activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                },
                leftButton,
                (dialog, id) -> {
                    if (callback != null) {
                        callback.handleMessage(null);
                    }
                },
                false);
    }

    /**
     * Method-reference target for dialog buttons that need no action;
     * showAlertEnableLocationInAndroid wires its cancel button to it.
     */
    public static void onNoOpClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
    }

    /**
     * Location-off dialog: the right button opens the system location source settings with the
     * slide transition, and the cancel button is wired to onNoOpClick.
     */
    public static void showAlertEnableLocationInAndroid(Activity activity) {
        String title = activity.getResources().getString(R.string.location_dialog_title);
        String message = activity.getResources().getString(R.string.location_dialog_message);
        String rightButton = activity.getResources().getString(R.string.location_dialog_button_redirect_to_settings);
        String leftButton = activity.getResources().getString(R.string.location_dialog_button_cancel);

        ((ActionBarBaseActivity) activity).showAlertDialog(title, message, rightButton,
                (dialog, which) -> {
                    activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                },
                leftButton,
                UtilsView::onNoOpClick,
                false);
    }

    /**
     * Dialog-button handler shaped like onClick with a leading activity parameter; it ignores
     * dialog and id and steps back.
     */
    public static void onBackPressedClick(Activity activity, @SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
        activity.onBackPressed();
    }

    /**
     * This handler and the next four all ignore dialog and id and only open the app details
     * settings via openConfigInfoApp, including onOpenLocationSettingsClick.
     */
    public static void onOpenSettingsClick(Activity activity, @SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
        openConfigInfoApp(activity);
    }

    public static void onOpenSettingsPositiveClick(Activity activity, @SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
        openConfigInfoApp(activity);
    }

    public static void onOpenSettingsNegativeClick(Activity activity, @SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
        openConfigInfoApp(activity);
    }

    public static void onOpenSettingsNeutralClick(Activity activity, DialogInterface dialog, int id) {
        openConfigInfoApp(activity);
    }

    public static void onOpenLocationSettingsClick(Activity activity, DialogInterface dialog, int id) {
        openConfigInfoApp(activity);
    }

    /**
     * Does nothing when either argument is null. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered; that is caught and logged,
     * so a repeated call only logs.
     */
    public static void unregisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to unregister receiver because it was not registered.");
            }
        }
    }

    /**
     * Opens this app's page in system settings. The package: URI built from the activity's package
     * name selects the app, and FLAG_ACTIVITY_NEW_TASK starts the settings screen in a new task.
     */
    public static void openConfigInfoApp(Activity activity) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * In-app location dialog: the right button opens ConfigActivity for result with request code 0
     * and the slide transition, and the cancel button is passed a null listener.
     * hasAccessToLocation shows this dialog when the stored GPS flag is off.
     */
    public static void showAlertEnableLocationInApp(Activity activity) {
        String title = activity.getResources().getString(R.string.location_dialog_title);
        String message = activity.getResources().getString(R.string.location_dialog_permission_message);
        String rightButton = activity.getResources().getString(R.string.location_dialog_button_redirect_to_settings);
        String leftButton = activity.getResources().getString(R.string.location_dialog_button_cancel);

        ((ActionBarBaseActivity) activity).showAlertDialog(title, message, rightButton,
                (dialog, which) -> {
                    activity.startActivityForResult(new Intent(activity, ConfigActivity.class), 0);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                },
                leftButton,
                null,
                false);
    }

    /**
     * Wraps the activity and flag in a NearbyCallback, so startNearbyFlow runs only when
     * hasAccessToLocation allows it.
     */
    public static void openNearbyActivity(Activity activity, boolean chamadoPorInstacia) {
        hasAccessToLocation(activity, new NearbyCallback(activity, chamadoPorInstacia));
    }

    /**
     * Reads the stored GPS permission flag. When it is false, this shows the in-app location
     * dialog, skips cb and returns false. When it is true, it calls cb with a null Message if cb
     * is not null, and returns true.
     */
    public static boolean hasAccessToLocation(Activity activity, Handler.Callback cb) {
        boolean allowAccessToLocation = true;

        if (!UserSharedPersistence.getGPSUserPermission()) {
            allowAccessToLocation = false;
            showAlertEnableLocationInApp(activity);
        } else if (cb != null) {
            cb.handleMessage(null);
        }

        return allowAccessToLocation;
    }

    /**
     * Check-only form: with no callback it just returns the flag, still showing the dialog when
     * the flag is false.
     */
    public static boolean hasAccessToLocation(Activity activity) {
        return hasAccessToLocation(activity, null);
    }

    /**
     * Focuses editText only when it is visible, then asks the window to keep the soft keyboard
     * visible. A null or hidden editText changes nothing, and a null activity or window still
     * leaves the focus set.
     */
    public static void setOpenKeyboard(Activity activity, EditText editText) {
        if (editText != null && editText.getVisibility() == View.VISIBLE) {
            editText.requestFocus();
            if (activity != null && activity.getWindow() != null) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Renders the view into an ARGB_8888 bitmap of its current size, blending white in first. It
     * then passes the bitmap with 500 and 800 to ImageGrab's changeSize and encodes the result as
     * JPEG Base64. An exception from resizing or encoding is logged and yields null, unlike the
     * other overloads, which return an empty string for missing input.
     */
    public static String generateBase64FromCanvas(View pmCanvas) {
        Bitmap bitmap = Bitmap.createBitmap(pmCanvas.getWidth(), pmCanvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.OVERLAY);
        pmCanvas.draw(canvas);
        if (bitmap != null) {
            try {
                int iWidth = 500;
                int iHeigth = 800;
                return generateBase64From(ImageGrab.Companion.changeSize(bitmap, iWidth, iHeigth));
            } catch (Exception e) {
                Log.e(TAG, "Unable to encode the drawn view as Base64.", e);
            }
        }
        return null;
    }

    /**
     * Returns an empty string for a null file or one BitmapFactory cannot decode. Otherwise it
     * calls changeSize with 200 and 350, compresses as JPEG at quality 70 and encodes with
     * Base64.DEFAULT, whose output contains line breaks.
     */
    public static String generateBase64From(File file) {
        if (file == null) return "";
        String encodedString = null;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) return "";

        bitmap = ImageGrab.Companion.changeSize(bitmap, 200, 350);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
        byte[] byteImage = os.toByteArray();
        encodedString = Base64.encodeToString(byteImage, Base64.DEFAULT);
        return encodedString;
    }

    /**
     * Uses the same JPEG quality 70 and Base64.DEFAULT encoding as the file overload, with no
     * resizing; a null bitmap gives an empty string.
     */
    public static String generateBase64From(Bitmap bitmap) {
        if (bitmap == null) return "";
        String encodedString = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
        byte[] byteImage = os.toByteArray();
        encodedString = Base64.encodeToString(byteImage, Base64.DEFAULT);

        return encodedString;
    }

    /**
     * Returns a color resource id, not a color value. pmName is compared case-insensitively with
     * the remote config's city root theme name first and then the age one, so a name matching both
     * gets the city color. Anything else gets theme_root_other, and a null pmName throws
     * NullPointerException.
     */
    public final static int getRootThemeColor(String pmName){
        int color = R.color.theme_root_other;

        RootThemeConfigBean rootTheme = ChatUOLSingleton.getInstance().getAppRemoteConfig().getRootThemes();

        if(pmName.equalsIgnoreCase(rootTheme.getByCityName())) color = R.color.theme_root_by_cities;
        else if(pmName.equalsIgnoreCase(rootTheme.getByAgeName())) color = R.color.theme_root_by_age;

        return color;
    }

    /**
     * Divider counterpart of getRootThemeColor, with the same matching order and the same kind of
     * fallback.
     */
    public final static int getRootThemeDividerColor(String pmName){
        int color = R.color.theme_root_other_divider;

        RootThemeConfigBean rootTheme = ChatUOLSingleton.getInstance().getAppRemoteConfig().getRootThemes();

        if(pmName.equalsIgnoreCase(rootTheme.getByCityName())) color = R.color.theme_root_by_cities_divider;
        else if(pmName.equalsIgnoreCase(rootTheme.getByAgeName())) color = R.color.theme_root_by_age_divider;

        return color;
    }

    /**
     * Returns the adapter position of the first row that is at least half shown, or 0 for a null
     * or empty list. Example: first visible position 7 and child 0 with height 100 and bottom at
     * 40; since 40 < 50, the row is mostly scrolled off and 8 is returned.
     */
    public final static int getFirstVisibleItem(ListView listView){
        int lvFirstVisibleItemIndex = 0;

        if (listView != null) {
            int listFirst       = listView.getFirstVisiblePosition();
            int firstItemBottom = 0;

            View viewFirstItem = listView.getChildAt(0);

            if (viewFirstItem!=null) {
                firstItemBottom = viewFirstItem.getBottom();

                // height/2 uses integer division, so a 101-pixel row with its bottom at 50 still
                // counts as half shown and keeps its position.
                if (firstItemBottom < (viewFirstItem.getHeight()/2)) {
                    listFirst += 1;
                }

                lvFirstVisibleItemIndex = listFirst;
            }
        }

        return lvFirstVisibleItemIndex;
    }


    /**
     * This steps back one when less than half of the last child is visible (list height minus
     * its top). With no children, getChildAt(-1) returns null, so the result is 0.
     */
    public final static int getLastVisibleItem(ListView listView){
        int lvLastVisibleItemIndex = 0;

        if (listView != null) {
            int listLast    = listView.getLastVisiblePosition();

            View viewLastItem = listView.getChildAt(listView.getChildCount()- 1);
            int lastItemVisibleHeight = 0, lastItemHeight = 0;

            if (viewLastItem!=null) {
                lastItemHeight = viewLastItem.getHeight();
                lastItemVisibleHeight = listView.getHeight() - viewLastItem.getTop();

                // Example: list height 1000 and a last child with top 960 and height 100 give 40
                // visible pixels; since 40 < 50, last position 12 becomes 11.
                if (lastItemVisibleHeight < (lastItemHeight/2)) listLast -= 1;

                lvLastVisibleItemIndex = listLast;
            }
        }

        return lvLastVisibleItemIndex;
    }
}
