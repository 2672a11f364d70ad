/*
 * Tests the unit converter opened by a long press on Page1's x key. Each test launches the main
 * screen, finds the Converter start among the activities started for a result, and builds it. It
 * then checks unit choice, refusals, plot mode and currency updates, handing the result back to
 * Page1 when needed. The update test points the app's HTTP traffic at a local CurrencyServer
 * through the JVM proxy properties.
 */
package com.velmefen.calc.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.velmefen.calc.free.bd.DAO;
import com.velmefen.calc.free.converter.Converter;

import currencyservice.CurrencyServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
	Screen screen = Screen.launch();
	Intent started;

	/** A long press on Page1's x key opens the converter for a result. */
	Converter open() {
		Page1.bx.performLongClick();
		// Other starts may be queued first, such as the intro on a first launch, so they are
		// skipped until the Converter intent appears.
		do {
			started = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
		} while (!started.getComponent().getClassName().equals(Converter.class.getName()));
		return Robolectric.buildActivity(Converter.class, started).setup().get();
	}

	/** Hands the converter's result back to Page1, as the return to the main screen does. */
	void back(Converter converter) {
		assertTrue(converter.isFinishing());
		// The result is delivered between pause and resume, the order a real return follows.
		// Idling then runs whatever Page1 posts in response.
		screen.controller.pause();
		shadowOf(screen.activity).receiveResult(started, shadowOf(converter).getResultCode(),
				shadowOf(converter).getResultIntent());
		screen.controller.resume();
		ShadowLooper.idleMainLooper();
	}

	void choose(Converter converter, int view, int item) {
		converter.findViewById(view).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The first item is checked so that each chooser is known to list lengths starting with
		// kilometres.
		assertEquals("kilometre (km)", dialog.getListView().getAdapter().getItem(0));
		shadowOf(dialog).clickOnItem(item);
	}

	@Test
	public void convertsLengthsFromTheXKey() {
		Page1 p = screen.page1();
		screen.tap(p.b5);
		Converter converter = open();
		choose(converter, R.id.LengthFrom, 0);
		choose(converter, R.id.LengthTo, 1);
		converter.findViewById(R.id.ok).performClick();
		back(converter);
		// After choosing the units, the x key is relabelled with the chosen unit.
		assertEquals("km", Page1.bx.getText().toString());
		screen.tap(Page1.bx, Page1.egale);
		// The unit acts as a factor of 1000 here: 5 km gives 5 * 1000 = 5000.
		assertEquals("5000", screen.display());
		screen.tap(p.b2, Page1.bx, p.b3, Page1.egale);
		// Digits on both sides are multiplied: 2 km 3 gives 2 * 1000 * 3 = 6000.
		assertEquals("6000", screen.display());
	}

	@Test
	public void okWithoutBothUnitsIsRefused() {
		Converter converter = open();
		converter.findViewById(R.id.radioLength).performClick();
		converter.findViewById(R.id.ok).performClick();
		assertEquals(converter.getString(R.string.LengthNotSelected), ShadowToast.getTextOfLatestToast());
		choose(converter, R.id.LengthFrom, 2);
		converter.findViewById(R.id.ok).performClick();
		// Choosing only the source unit is still refused, and the converter stays open.
		assertEquals(converter.getString(R.string.LengthNotSelected), ShadowToast.getTextOfLatestToast());
		assertTrue(!converter.isFinishing());
		choose(converter, R.id.LengthTo, 2);
		converter.findViewById(R.id.ok).performClick();
		// Converting a unit into itself returns a ratio of "1".
		assertEquals("1", shadowOf(converter).getResultIntent().getStringExtra("LengthValeur"));
	}

	@Test
	public void currenciesAreThePaidVersions() {
		Converter converter = open();
		converter.findViewById(R.id.deviseFrom).performClick();
		// Both currency pickers only answer with the getPro toast, so no currency can be chosen.
		assertEquals(converter.getString(R.string.getPro), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		converter.findViewById(R.id.deviseTo).performClick();
		assertEquals(converter.getString(R.string.getPro), ShadowToast.getTextOfLatestToast());
		converter.findViewById(R.id.radioDevise).performClick();
		converter.findViewById(R.id.ok).performClick();
		assertEquals(converter.getString(R.string.deviseNotSelected), ShadowToast.getTextOfLatestToast());
		assertTrue(!converter.isFinishing());
	}

	@Test
	public void plotRowReturnsPlotMode() {
		Converter converter = open();
		converter.findViewById(R.id.plotText).performClick();
		converter.findViewById(R.id.ok).performClick();
		assertEquals("plot", shadowOf(converter).getResultIntent().getStringExtra("mode"));
		back(converter);
		screen.tap(Page1.bx);
		assertEquals("x", screen.display());
		// Plot mode makes x a plain variable, and the equals key is relabelled "Plot".
		assertEquals("Plot", Page1.egale.getText().toString());
	}

	@Test
	public void plotRadioAfterChosenUnitsReturnsPlotMode() {
		Converter converter = open();
		choose(converter, R.id.LengthFrom, 0);
		choose(converter, R.id.LengthTo, 1);
		// The plot radio button chosen last wins over the length units picked before it.
		converter.findViewById(R.id.radioPlot).performClick();
		converter.findViewById(R.id.ok).performClick();
		assertEquals("plot", shadowOf(converter).getResultIntent().getStringExtra("mode"));
	}

	@Test
	public void updateStoresTheServiceRatesAndReportsAnUnreachableService() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back for the proxy setting.
		HttpServer server = CurrencyServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			Converter converter = open();
			Map<String, Double> values = ReflectionHelpers.getStaticField(CurrencyServer.class, "VALUES");
			// Removing one currency from the served values makes the next update fail.
			Double tnd = values.remove("TND");
			update(converter, R.string.connexionError);
			values.put("TND", tnd);
			assertEquals("1.08", rate("EUR", "USD"));
			// After the failed update these rates still hold the values the assertions expect.
			assertEquals("1.715", rate("AUD", "TND"));
			update(converter, R.string.connexionSuccess);
			assertEquals("1.08", rate("EUR", "USD"));
			// A complete answer is stored, so the pair read from the service now holds its rate.
			assertEquals("1.1759", rate("GBP", "EUR"));
			server.stop(0);
			// The server is stopped, so the service cannot be reached, the update fails, and the
			// stored rates stay.
			update(converter, R.string.connexionError);
			assertEquals("1.08", rate("EUR", "USD"));
		} finally {
			// The finally block stops the server and clears both properties even when an assertion
			// fails, so later tests do not send HTTP through the proxy.
			server.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private void update(Converter converter, int toast) throws InterruptedException {
		ShadowToast.reset();
		converter.findViewById(R.id.updateDevise).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The update finishes on another thread. The loop polls every 100 ms for up to 600 tries,
		// about 60 seconds, and idles the main looper so that the posted result can show its
		// toast.
		for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(ShadowToast.showedToast(converter.getString(toast)));
	}

	private String rate(String from, String to) {
		DAO dao = new DAO(screen.activity);
		dao.open();
		String rate = dao.getLigne(from, to).valeur;
		dao.close();
		return rate;
	}
}
