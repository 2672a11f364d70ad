/*
 * Tests the first-run intro. A launch with no saved language starts Intro. Picking a language
 * saves it and restarts the intro in that language, and leaving the last page finishes it. The
 * second test checks that the main screen rebuilds only once a language is saved, and that its
 * speech engine then speaks French.
 */
package com.velmefen.calc.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.velmefen.calc.free.intro.Intro;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	private static Intro start(Intent intent) {
		assertEquals(Intro.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Intro.class, intent).setup().get();
	}

	@Test
	public void firstLaunchWalksThroughTheIntro() {
		Screen screen = Screen.launch();
		Intro intro = start(shadowOf(screen.activity).getNextStartedActivity());
		ViewFlipper flipper = (ViewFlipper) intro.findViewById(R.id.flipper);
		intro.findViewById(R.id.suiv).performClick();
		// Next is refused until a language is chosen, and previous on the first page stays at
		// child 0.
		assertEquals(intro.getString(R.string.selectLanguage), ShadowToast.getTextOfLatestToast());
		intro.findViewById(R.id.prev).performClick();
		assertEquals(0, flipper.getDisplayedChild());

		intro.findViewById(R.id.fr).performClick();
		// The choice is saved the moment the radio button is clicked. The intro then finishes and
		// starts a new copy of itself.
		assertEquals("fr", screen.prefs().getString("langue", null));
		assertTrue(intro.isFinishing());
		intro = start(shadowOf(intro).getNextStartedActivity());
		assertTrue(((RadioButton) intro.findViewById(R.id.fr)).isChecked());
		flipper = (ViewFlipper) intro.findViewById(R.id.flipper);
		for (int page = 1; page <= 5; page++) {
			intro.findViewById(R.id.suiv).performClick();
			assertEquals(page, flipper.getDisplayedChild());
		}
		intro.findViewById(R.id.prev).performClick();
		intro.findViewById(R.id.suiv).performClick();
		// Going back and forward again lands on the last page without finishing; only the next
		// press after it closes the intro.
		assertFalse(intro.isFinishing());
		intro.findViewById(R.id.suiv).performClick();
		assertTrue(intro.isFinishing());

		screen = Screen.launch();
		// The language is already saved, so a new launch starts no intro.
		assertNull(shadowOf(screen.activity).getNextStartedActivity());
	}

	@Test
	public void resultsAreSpokenInTheChosenLanguage() {
		Screen screen = Screen.launch();
		ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
		// No language is saved yet, so this result leaves the same activity in place even though
		// it was cancelled.
		shadowOf(screen.activity).callOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertSame(screen.activity, screen.controller.get());
		Intro intro = start(started.intent);
		intro.findViewById(R.id.fr).performClick();
		intro = start(shadowOf(intro).getNextStartedActivity());
		for (int page = 0; page <= 5; page++)
			intro.findViewById(R.id.suiv).performClick();
		assertTrue(intro.isFinishing());
		// The result code is still CANCELED. The saved "fr" alone makes the activity recreate,
		// which the next assertion checks.
		shadowOf(screen.activity).callOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();

		assertNotSame(screen.activity, screen.controller.get());
		Page1 p = screen.page1();
		TextToSpeech engine = p.texttoSpeech.talker;
		// The engine's init is completed by hand, and the language is set in that callback.
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.FRANCE, shadowOf(engine).getCurrentLanguage());
		screen.tap(p.b8, p.bDiv, p.b2, Page1.egale);
		// 8/2 gives 4, which is spoken as well as shown.
		assertEquals("4", shadowOf(engine).getLastSpokenText());
	}
}
