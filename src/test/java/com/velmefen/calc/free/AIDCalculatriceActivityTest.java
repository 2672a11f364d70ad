/*
 * Drives the main screen through Screen. It checks the pager layout, evaluation with operator
 * precedence, the history list with its saved preferences, and that malformed expressions raise a
 * toast and leave both the field and the history untouched.
 */
package com.velmefen.calc.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AIDCalculatriceActivityTest {

	@Test
	public void launchShowsThePagerWithPage1() {
		Screen screen = Screen.launch();
		assertEquals(3, AIDCalculatriceActivity.pager.getAdapter().getCount());
		assertEquals(2, AIDCalculatriceActivity.pager.getCurrentItem());
		assertTrue(screen.page1().isVisible());
		StringBuilder keys = new StringBuilder();
		// The keypad is taken as b1's grandparent: rows of buttons. Any row child that is not a
		// Button would fail the cast.
		ViewGroup keypad = (ViewGroup) screen.page1().b1.getParent().getParent();
		for (int row = 0; row < keypad.getChildCount(); row++) {
			ViewGroup line = (ViewGroup) keypad.getChildAt(row);
			keys.append("\n  ");
			for (int key = 0; key < line.getChildCount(); key++)
				keys.append(((Button) line.getChildAt(key)).getText()).append("  ");
		}
		System.out.println("AIDCalculatriceActivity started: pager at item " + AIDCalculatriceActivity.pager.getCurrentItem()
				+ " of 3 (Page1), display \"" + screen.display() + "\", keys:" + keys);
	}

	@Test
	public void keypadCalculatesAndKeepsHistory() {
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		// Multiplication binds first: 12+3*4 is 12+12 = 24, not 15*4.
		screen.tap(p.b1, p.b2, p.bPlus, p.b3, p.bMul, p.b4, Page1.egale);
		assertEquals("24", screen.display());
		ListView history = (ListView) screen.activity.findViewById(R.id.historique);
		// The same line goes to the list and to preference ligne1, and the count nb becomes 1.
		assertEquals("12+3*4=24\n", history.getAdapter().getItem(0));
		assertEquals("12+3*4=24\n", screen.prefs().getString("ligne1", null));
		assertEquals(1, screen.prefs().getInt("nb", 0));
	}

	@Test
	public void invalidExpressionToastsAndKeepsTheField() {
		Screen screen = Screen.launch();
		Page1 p = screen.page1();
		screen.tap(p.b5, p.bPlus, Page1.egale);
		assertEquals("5+", screen.display());
		assertEquals(screen.activity.getString(R.string.equationError), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		p.delete.performLongClick();
		// A parenthesis left open is also refused, so the unbalanced "(5+1" stays as typed.
		screen.tap(p.parOuvP1, p.b5, p.bPlus, p.b1, Page1.egale);
		assertEquals("(5+1", screen.display());
		assertEquals(screen.activity.getString(R.string.equationError), ShadowToast.getTextOfLatestToast());
		// Neither failed evaluation added to the history count.
		assertEquals(0, screen.prefs().getInt("nb", 0));
	}
}
