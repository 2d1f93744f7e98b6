/*
 * Shows, updates and clears one progress notification through static state. showNotification
 * reuses a single builder and caches the NotificationManager that hideNotification depends on, so
 * hideNotification must come after at least one showNotification call.
 */
package com.renvotia.pisapplication.UpdateManager;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.renvotia.pisapplication.R;

public class PISDownloadNotification{
	private static NotificationCompat.Builder notificationBuilder = null;
	private static NotificationManager notificationManager;
	
	public static void showNotification(Context context, int title, String subtitle, int max, int progress){
		boolean ongoing = (progress == max);
		
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if(notificationBuilder == null)
		{
			notificationBuilder = new NotificationCompat.Builder(context);
		}
		
		notificationBuilder.setContentTitle(context.getString(title));
		notificationBuilder.setContentText(subtitle);
		notificationBuilder.setSmallIcon(R.drawable.download_animated);
		notificationBuilder.setProgress(max, progress, ongoing);
		// Set ongoing whatever the progress, so the user cannot swipe it away and only
		// hideNotification removes it.
		notificationBuilder.setOngoing(true);
		
		// Same tag and id as the cancel in hideNotification, so repeated calls update one
		// notification instead of stacking new ones.
		notificationManager.notify("PISUPDATE_DOWNLOAD_1978", 1978, notificationBuilder.build());
	}

	public static void hideNotification(){
		notificationManager.cancel("PISUPDATE_DOWNLOAD_1978", 1978);
	}
}
