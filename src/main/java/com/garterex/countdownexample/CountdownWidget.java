/*
 * Lets each placed widget drive CountdownService. On every update it sends, for each widget id, a
 * PendingIntent that starts the service with the UPDATE command, and makeControlPendingIntent
 * builds the same kind of intent for any command and widget.
 */
package com.garterex.countdownexample;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Home-screen calculator widget. Each key press starts CountdownService with the key's command.
 */
public class CountdownWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			try {
				// The catch sits inside the loop, so a cancelled intent is only printed and the
				// remaining widgets are still updated.
				makeControlPendingIntent(context, CountdownService.UPDATE, appWidgetId).send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts CountdownService with the command as action; the data URI keeps the intents of each
	 * command and widget apart.
	 */
	public static PendingIntent makeControlPendingIntent(Context context, String command, int appWidgetId) {
		Intent active = new Intent(context, CountdownService.class);
		active.setAction(command);
		active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		active.setData(Uri.parse("countdownwidget://widget/" + appWidgetId + "/" + command));
		return PendingIntent.getService(context, 0, active,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
