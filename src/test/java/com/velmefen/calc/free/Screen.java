/*
 * Provides the test harness shared by the calculator tests. It resets Page1's static state and the
 * intro's language, then launches the main activity through a Robolectric controller. It also
 * gives access to the pages by their pager tag, taps keys, reads the display, feeds accelerometer
 * readings and reads the default preferences. An accelerometer must be added before launch,
 * because the shake listener looks up the sensor while the screen is being created.
 */
package com.velmefen.calc.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.velmefen.calc.free.intro.Intro;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The launcher run as a user starts it, with its pages. */
class Screen {
	final ActivityController<AIDCalculatriceActivity> controller;
	final AIDCalculatriceActivity activity;

	private Screen(ActivityController<AIDCalculatriceActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	static Screen launch() {
		// Each test starts as a new process would, with Page1's shared state at its first values.
		Page1.mode = "";
		Page1.begaleText = "=";
		Page1.PlotMode = 0;
		Page1.isdone = Page1.operatorCicked = Page1.subclicked = false;
		ReflectionHelpers.setStaticField(Intro.class, "langue", "");
		// Calling setup takes the activity all the way to resumed. The idle runs work the pages
		// posted while starting.
		Screen screen = new Screen(Robolectric.buildActivity(AIDCalculatriceActivity.class).setup());
		ShadowLooper.idleMainLooper();
		return screen;
	}

	<T> T page(int position) {
		@SuppressWarnings("unchecked")
		T page = (T) controller.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
		return page;
	}

	Page1 page1() {
		return page(2);
	}

	void tap(View... keys) {
		for (View key : keys)
			key.performClick();
		// The looper idles once after all the clicks, so work posted by earlier keys runs after
		// the later clicks.
		ShadowLooper.idleMainLooper();
	}

	String display() {
		return ((EditText) activity.findViewById(R.id.resultat)).getText().toString();
	}

	/** Gives the device an accelerometer; call before launch. */
	static Sensor addAccelerometer() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
		return accelerometer;
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** An accelerometer reading at the given time, with the phone upright and x across it. */
	void sense(Sensor accelerometer, long ms, float x) {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { x, 0, 9.8f }).setTimestamp(ms * 1000000).build());
		ShadowLooper.idleMainLooper();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}
}
