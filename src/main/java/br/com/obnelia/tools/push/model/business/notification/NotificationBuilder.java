package br.com.obnelia.tools.push.model.business.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.push.model.bean.PushData;

/**
 * Shows a push as a notification whose tap launches the app with the push data
 * (BaseIntentConstants.EXTRA_PUSH_DATA), a launch that the application lets through without the
 * splash.
 */
public class NotificationBuilder {

    public void buildAndShowNotification(PushData pushData, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra(BaseIntentConstants.EXTRA_PUSH_DATA, pushData);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());
    }
}
