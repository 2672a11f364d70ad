package com.velmefen.calc.free;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import dalvik.system.CloseGuard;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The launcher run as a user starts it, with its pages. */
class Screen {
	final ActivityController<AIDCalculatriceActivity> controller;
	final AIDCalculatriceActivity activity;

	private Screen(ActivityController<AIDCalculatriceActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	static Screen launch() {
		// The DAO leaves its cursors open; the leak reports would bury the test output.
		CloseGuard.setEnabled(false);
		// Each test starts as a new process would, with Page1's shared state at its first values.
		Page1.mode = "";
		Page1.begaleText = "=";
		Page1.PlotMode = 0;
		Page1.isdone = Page1.operatorCicked = Page1.subclicked = false;
		Screen screen = new Screen(Robolectric.buildActivity(AIDCalculatriceActivity.class).setup());
		ShadowLooper.idleMainLooper();
		return screen;
	}

	<T> T page(int position) {
		@SuppressWarnings("unchecked")
		T page = (T) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
		return page;
	}

	Page1 page1() {
		return page(2);
	}

	void tap(View... keys) {
		for (View key : keys)
			key.performClick();
		ShadowLooper.idleMainLooper();
	}

	String display() {
		return ((EditText) activity.findViewById(R.id.resultat)).getText().toString();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}
}
