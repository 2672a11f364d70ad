/*
 * Tests plot mode. Typing x turns the equals key into Plot, and pressing it starts achartengine's
 * GraphicalActivity with a dataset of the curve. The checks cover the sampled range, the function
 * values, function names that contain an x, refusal of degree functions, and plotting by shaking.
 */
package com.velmefen.calc.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.view.ViewGroup;
import android.widget.EditText;

import org.achartengine.GraphicalActivity;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlotTest {

	@Test
	public void equalsInPlotModeOpensTheChartOfTheCurve() {
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		screen.tap(p.b2, Page1.bx);
		assertEquals("2*x", screen.display());
		assertEquals("Plot", Page1.egale.getText().toString());
		screen.tap(Page1.egale);
		Intent chart = chartStarted(screen);
		XYSeries curve = ((XYMultipleSeriesDataset) chart.getSerializableExtra("dataset")).getSeriesAt(0);
		// The asserts fix the sampling: 360 points starting at x = -20.
		assertEquals(360, curve.getItemCount());
		assertEquals(-20, curve.getX(0), 1e-9);
		for (int i = 0; i < curve.getItemCount(); i++)
			assertEquals(2 * curve.getX(i), curve.getY(i), 1e-6);
		GraphicalActivity graph = Robolectric.buildActivity(GraphicalActivity.class, chart).setup().get();
		assertEquals(1, ((ViewGroup) graph.findViewById(android.R.id.content)).getChildCount());
	}

	private static Intent chartStarted(Screen screen) {
		Intent started;
		do {
			started = shadowOf(screen.activity).getNextStartedActivity();
		} while (started != null && !started.getComponent().getClassName().equals(GraphicalActivity.class.getName()));
		return started;
	}

	@Test
	public void curvesMayUseFunctionsWhoseNameHasAnX() {
		Screen screen = Screen.launch();
		((EditText) screen.activity.findViewById(R.id.resultat)).setText("exp(");
		screen.tap(Page1.bx, Page1.egale);
		XYSeries curve = ((XYMultipleSeriesDataset) chartStarted(screen).getSerializableExtra("dataset")).getSeriesAt(0);
		// The x inside exp is not taken as the variable. With points 0.1 apart from -20, point 210
		// is x = 1, and exp(1) is e.
		assertEquals(Math.E, curve.getY(210), 1e-9);
	}

	@Test
	public void degreeFunctionsAreNotPlotted() {
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		Page_sin f = screen.page(0);
		f.sin.performLongClick();
		screen.tap(Page1.bx, Page1.egale);
		assertEquals("sind(x", screen.display());
		// A degree function with x is refused with a toast, and the field keeps "sind(x".
		assertEquals(screen.activity.getString(R.string.degreNotSupported), ShadowToast.getTextOfLatestToast());
		assertNull(chartStarted(screen));
		screen.tap(p.delete);
		// Deleting the x leaves plot mode, and the key reads "=" again.
		assertEquals("=", Page1.egale.getText().toString());
	}

	@Test
	public void shakingInPlotModePlots() {
		Sensor accelerometer = Screen.addAccelerometer();
		Screen screen = Screen.launch();
		screen.tap(Page1.bx);
		screen.sense(accelerometer, 1000, 0);
		screen.sense(accelerometer, 1200, 20);
		XYSeries curve = ((XYMultipleSeriesDataset) chartStarted(screen).getSerializableExtra("dataset")).getSeriesAt(0);
		// A sum change of 20 in 200 ms gives a speed of 1000, so the shake plots y = x. Point 10
		// is -20 + 10 * 0.1 = -19.
		assertEquals(-19, curve.getY(10), 1e-6);
	}
}
