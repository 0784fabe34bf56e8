/*
 * Gives simple feedback from a stored Context. It can show a non-cancelable alert with one button,
 * or post a fixed download-complete notification on a channel it creates when needed.
 */
package com.valtavia.helper;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.valtavia.R;

public class Robot {
    private Context context;
    public Robot(Context context) {
        this.context=context;
    }

    /**
     * The context must be an Activity because it is cast before showing. The dialog is skipped
     * while that activity is finishing, so no dialog is attached to an activity being closed.
     */
    public void showAlert(String title, String msg, String action){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With cancel off, only the action button closes the dialog.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(action,new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        if(!((Activity) context).isFinishing())
        {
            //show dialog
            builder.show();
        }

    }

    public void showNotification(){
        String channelId = "downloads";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("GIF For Instagram")
                .setContentText("Download Complete");


        NotificationManager
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification needs a channel, or the system drops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Downloads", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 1 means each call replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(1, builder.build());

    }


}
