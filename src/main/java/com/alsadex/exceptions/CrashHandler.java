/*
 * Uncaught-exception handler that restarts the app at the splash screen after a crash, unless the
 * previous crash came less than 3 seconds earlier. In that case it passes the crash to whichever
 * handler was the default when this object was built. Caches are reset and the crash time is
 * recorded on every crash before that choice is made.
 */
package com.alsadex.exceptions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules.start.splash.SplashActivity;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Application.resetCaches();
		long crashTime = System.currentTimeMillis();
		long lastCrashTime = Application.getInstance().getLastCrashTime();
		// Recorded before the check, so the next crash is compared against this one.
		Application.getInstance().recordCrashTime();
		// More than 3000 ms since the last crash schedules SplashActivity through AlarmManager and
		// exits with status 2; a crash 1500 ms after the previous one goes to the default handler,
		// so back-to-back crashes do not restart repeatedly.
		if (crashTime - lastCrashTime > 3000) {
			PendingIntent pendingIntent = PendingIntent.getActivity(Application.getInstance(), 0, new Intent(Application.getInstance(), SplashActivity.class), PendingIntent.FLAG_ONE_SHOT);
			AlarmManager mgr = (AlarmManager) Application.getInstance().getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 15000, pendingIntent);
			System.exit(2);
		} else {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}
