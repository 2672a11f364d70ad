/*
 * Handles placement of the calculator widget: it reads the widget id from the launch intent, sets
 * a canceled result, shows the configuration layout and sends the service an UPDATE so the widget
 * gets drawn. It then replaces the result with OK and finishes at once, so the user never
 * interacts with this screen.
 */
package com.garterex.countdownexample;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.velmefen.calc.free.R;

public class CountdownConfiguration extends Activity {
    private Context self = this;
    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED. This will cause the widget host to
        // cancel out of the widget placement if they press the back button.
        Intent launchIntent = getIntent();
        // getExtras() returns null when the intent carries no extras, so this line needs the host
        // to supply them; a missing id falls back to INVALID_APPWIDGET_ID.
        appWidgetId = launchIntent.getExtras().getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        Intent cancelResultValue = new Intent();
        cancelResultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        setResult(RESULT_CANCELED, cancelResultValue);

        setContentView(R.layout.configuration);

        SharedPreferences prefs = self.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        
        edit.commit(); // commit the edit
        
        // Sending UPDATE through the same kind of pending intent the widget buttons use makes the
        // service draw the stored expression and wire every button before the host shows the
        // widget.
        PendingIntent updatepending = CountdownWidget.makeControlPendingIntent(
                self, CountdownService.UPDATE, appWidgetId);
        try {
        	updatepending.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // The OK result replaces the canceled one set above, so the host keeps the widget; both
        // results carry the widget id.
        setResult(RESULT_OK, resultValue);

        finish();
    }
}
