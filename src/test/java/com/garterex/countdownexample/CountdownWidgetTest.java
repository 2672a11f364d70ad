/*
 * Tests the calculator widget under Robolectric. Each test instance creates a fresh widget, clicks
 * its views, and then runs the service starts that those clicks queued, each in a new
 * CountdownService. The display is read back from textView1.
 */
package com.garterex.countdownexample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.velmefen.calc.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class CountdownWidgetTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * JUnit makes a new instance for each test, so each test works on its own widget id.
	 */
	int id = widgets.createWidget(CountdownWidget.class, R.layout.countdownwidget);

	/** Runs each service start that is waiting, each in a new service instance. */
	void runServices() {
		Intent started;
		// The loop runs until the queue is empty, so starts queued while a service handles a
		// command are run too.
		while ((started = shadowOf(app).getNextStartedService()) != null)
			Robolectric.buildService(CountdownService.class, started).create().startCommand(0, 1);
	}

	String press(int... keys) {
		for (int key : keys) {
			widgets.getViewFor(id).findViewById(key).performClick();
			runServices();
		}
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void placingRunsTheConfigurationThatDrawsTheWidget() {
		app.getSharedPreferences("prefs", 0).edit().putString("goal", "12").commit();
		Activity configuration = Robolectric.buildActivity(CountdownConfiguration.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).create().get();
		assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
		runServices();
		// With no keys, press only reads the display. It shows the saved goal once the
		// configuration has run its services.
		assertEquals("12", press());
	}

	@Test
	public void keysBuildAndEvaluateTheExpression() {
		runServices();
		// The operators typed in a row leave only the last one, so 1 2 + * + 3 reads "12+3".
		assertEquals("12+3", press(R.id.b1, R.id.b2, R.id.bplus, R.id.bmul, R.id.bplus, R.id.b3));
		assertEquals("15", press(R.id.begale));
		// A start with a null intent must leave the expression alone, as the next assertion still
		// builds on 15.
		Robolectric.buildService(CountdownService.class).create().get().onStartCommand(null, 0, 9);
		// The delete key drops the 4 just typed, which leaves the open square root.
		assertEquals("15*\u221a(", press(R.id.bmul, R.id.bRacine, R.id.b4, R.id.beff));
		// Closing gives 15*√(4) = 15*2 = 30.
		assertEquals("30", press(R.id.b4, R.id.parFermP1, R.id.begale));
	}

	@Test
	public void equalsOnABadExpressionKeepsIt() {
		runServices();
		assertEquals("7-", press(R.id.b7, R.id.bsub, R.id.begale));
	}
}
