/*
 * Tests the three keypad pages against the main field. Page1 edits and evaluates, Page2 computes
 * on its own and then joins its result to the main field with an operator, and Page_sin appends
 * function tokens that Page1 then evaluates. Also covers spoken results and shaking as an equals
 * key, with and without an accelerometer.
 */
package com.velmefen.calc.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeypadPagesTest {

	@Test
	public void page1KeysEditTheExpression() {
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		Page_sin f = screen.page(0);
		screen.tap(p.b5, p.bPlus, p.bMul);
		// A second operator replaces the first, so "5+" becomes "5*".
		assertEquals("5*", screen.display());
		screen.tap(f.log10, p.delete);
		// One delete removes the whole "log10(" token, not just its last character.
		assertEquals("5*", screen.display());
		screen.tap(p.parOuvP1, p.b2, p.bPoint, p.bPoint, p.b5, p.parFermP1, Page1.egale);
		// The second point is ignored: 5*(2.5) = 12.5.
		assertEquals("12.5", screen.display());
		screen.tap(p.b7);
		// A digit typed after a result starts a new expression instead of appending.
		assertEquals("7", screen.display());
		p.delete.performLongClick();
		assertEquals("", screen.display());
	}

	@Test
	public void longPressOnADigitAppendsItsSquareRoot() {
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		screen.tap(p.b5);
		p.b4.performLongClick();
		// A long press on 4 appends √4 to two decimals, with a * before it since a number precedes
		// it.
		assertEquals("5*2.00", screen.display());
		Page2 p2 = screen.page(1);
		p2.b4.performLongClick();
		assertEquals("2.00", p2.result.getText().toString());
	}

	@Test
	public void page2ComputesAndJoinsTheMainField() {
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		Page2 p2 = screen.page(1);
		screen.tap(p2.b1, p2.bPoint, p2.b5, p2.bPoint, p2.b2, p2.egale);
		// Unlike Page1, Page2 keeps the second point. Equals then refuses "1.5.2" with the error
		// toast.
		assertEquals("1.5.2", p2.result.getText().toString());
		assertEquals(screen.activity.getString(R.string.equationError), ShadowToast.getTextOfLatestToast());
		p2.delete.performLongClick();
		screen.tap(p2.b3, p2.bPlus, p2.b4, p2.egale, p2.b3, p2.bPlus, p2.b4, p2.egale);
		// Typing after a result starts over, so the second 3+4= again gives 7.
		assertEquals("7", p2.result.getText().toString());
		screen.tap(p2.bSub, p2.b2);
		screen.tap(p.b1, p.b2);
		AIDCalculatriceActivity.pager.setCurrentItem(1);
		screen.tap(p2.result);
		// Joining needs an operator between the two fields, so tapping the result alone is
		// refused.
		assertEquals(screen.activity.getString(R.string.mustUseOP), ShadowToast.getTextOfLatestToast());
		screen.tap(p2.addDiv);
		// The Page2 text is joined as it stands, without parentheses, and the pager goes back to
		// Page1.
		assertEquals("12/7-2", screen.display());
		assertEquals(2, AIDCalculatriceActivity.pager.getCurrentItem());
		screen.tap(p.bPlus, p2.addMul);
		// The field already ends in an operator, so adding another one is refused.
		assertEquals(screen.activity.getString(R.string.mustNOTUseOP), ShadowToast.getTextOfLatestToast());
		screen.tap(p2.result, Page1.egale);
		// 12/7-2+7-2 is 1.71428571 + 3, shown here to eight decimals.
		assertEquals("4.71428571", screen.display());
	}

	@Test
	public void functionsPageAppendsTokensThatPage1Evaluates() {
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		Page_sin f = screen.page(0);
		AIDCalculatriceActivity.pager.setCurrentItem(0);
		screen.tap(p.b2, f.sin);
		assertEquals("2*sin(", screen.display());
		// A function key on the functions page adds a * after a number and switches the pager back
		// to Page1.
		assertEquals(2, AIDCalculatriceActivity.pager.getCurrentItem());
		p.delete.performLongClick();
		// sin(pi/2) = 1. The functions take radians unless chosen by long press.
		assertEquals("1", eval(screen, f.sin, f.pi, p.bDiv, p.b2, p.parFermP1));
		f.sin.performLongClick();
		// The long press gives the degree form: sine of 30 degrees = 0.5.
		assertEquals("0.5", eval(screen, p.b3, p.b0, p.parFermP1));
		assertEquals("120", eval(screen, p.b5, f.fact));
		// Percent divides by 100: 50% is 0.5.
		assertEquals("0.5", eval(screen, p.b5, p.b0, f.pourcent));
		assertEquals("3", eval(screen, f.racine, p.b9, p.parFermP1));
		assertEquals("3", eval(screen, f.log2, p.b8, p.parFermP1));
		// The power key is a power of ten: 10^3 = 1000, and with (2) it gives 100.
		assertEquals("1000", eval(screen, f.disPuissance, p.b3));
		assertEquals("100", eval(screen, f.disPuissance, f.parOuv, p.b2, p.parFermP1));
	}

	private static String eval(Screen screen, View... keys) {
		screen.tap(keys);
		screen.tap(Page1.egale);
		return screen.display();
	}

	@Test
	public void resultsAreSpoken() {
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		screen.tap(p.b6, p.bMul, p.b7, Page1.egale);
		assertEquals("42", shadowOf(p.texttoSpeech.talker).getLastSpokenText());
	}

	@Test
	public void shakingActsLikeEquals() {
		Sensor accelerometer = Screen.addAccelerometer();
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		screen.tap(p.b2, p.bPlus, p.b2);
		screen.sense(accelerometer, 1000, 0);
		// Both readings have the same sum, so the speed is 0 and no shake fires.
		screen.sense(accelerometer, 1200, 0);
		assertEquals("2+2", screen.display());
		// The sum rises by 15 in 200 ms: 15 / 200 * 10000 = 750, above the default 500, so equals
		// runs and 2+2 gives 4.
		screen.sense(accelerometer, 1400, 15);
		assertEquals("4", screen.display());
	}

	@Test
	public void withoutAccelerometerShakeIsRefusedAndKeysWork() {
		Screen screen = Screen.launch();
		// Without an accelerometer the launch shows this toast, and the keypad still evaluates
		// normally.
		assertEquals(screen.activity.getString(R.string.notSupportedRV), ShadowToast.getTextOfLatestToast());
		Page1 p = screen.page1();
		screen.tap(p.b9, p.bSub, p.b1, Page1.egale);
		assertEquals("8", screen.display());
	}
}
