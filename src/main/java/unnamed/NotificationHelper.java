/*
 * Builds and posts one system notification for a GeoMessage: its title and text as content and
 * expanded text, its session name as summary, and a tap that opens its first URL in a browsable
 * view. Posting uses a tag built from the session type and id 0, so a new message of the same
 * session type replaces the one shown.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renvotia.pisapplication.R;

public class NotificationHelper 
{
	/**
	 * Shared static value: showNotification overwrites it before postNotification reads it.
	 */
	private static String TAG = "PISGeoMessage";

	public static void showNotification(Context context,int number,GeoMessage geoMessage)
    {
        final Resources res = context.getResources();
        
        //notification tag depends on the message category
        TAG = "PIS"+geoMessage.getSessionType();
        
		Bitmap picture = BitmapFactory.decodeResource(res,R.drawable.pis_notif_launcher_details);
		String ticker = geoMessage.getTitle();
		String title = geoMessage.getTitle();
		String text = geoMessage.getText();
        // The number argument becomes the notification's count, and auto cancel removes the
        // notification once tapped.
        postNotification(
                context,
                new NotificationCompat.Builder(context)
	                .setDefaults(Notification.DEFAULT_ALL)
	                .setSmallIcon(R.drawable.pis_notif_launcher)
	                .setContentTitle(title)
	                .setContentText(text)
	                .setPriority(Notification.PRIORITY_DEFAULT)
	                .setLargeIcon(picture)
	                .setTicker(ticker)
                    .setNumber(number)
	                .setContentIntent(
	                        PendingIntent.getActivity(context, 0,
	                        		new Intent(Intent.ACTION_VIEW, Uri.parse(geoMessage.getUrl1())).addCategory(Intent.CATEGORY_BROWSABLE),
	                               PendingIntent.FLAG_UPDATE_CURRENT)
	                        )
	                .setStyle(new NotificationCompat.BigTextStyle()
	                        .bigText(text)
	                        .setBigContentTitle(title)
	                        .setSummaryText(geoMessage.getSessionName()))
	                .setAutoCancel(true)
	                .build());
    }

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static void postNotification(Context context, Notification notification) 
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From API level 5 the tag and id 0 identify the notification; below that the tag's hash
		// code serves as the id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
		{
			notificationManager.notify(TAG, 0, notification);
		} 
		else
		{
		    notificationManager.notify(TAG.hashCode(), notification);
		}      
    }		
}
