/*
 * Shows an intro as ViewFlipper pages, with Next and Previous buttons and a language choice on the
 * first page. Picking a language stores it under "langue" in the default preferences and sets it
 * as the default Locale and the resource locale. It then restarts the activity so the layout loads
 * in that language. The static langue field outlives the restart and is used to re-check the
 * chosen button. Next stays blocked on the first page until a language is checked, and pressing it
 * on child 5 closes the intro.
 */
package com.velmefen.calc.free.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velmefen.calc.free.R;

import java.util.Locale;

public class Intro extends FragmentActivity {
	SharedPreferences sharedPreferences;
	/**
	 * Static, so the value survives the finish-and-restart below within the same process; the new
	 * instance reads it, not the stored preference.
	 */
	static String langue = "";
	
	ViewFlipper flipper = null;
	Button prev = null;
	Button suiv = null;
	
	RadioGroup languageRadio = null;
	RadioButton langueEN = null;
	RadioButton langueFR = null;
	RadioButton langueDE = null;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_main);

		
		prev = (Button) findViewById(R.id.prev);
		suiv = (Button) findViewById(R.id.suiv);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		languageRadio =	(RadioGroup) findViewById(R.id.language);
		langueEN = (RadioButton) findViewById(R.id.en);
		langueFR = (RadioButton) findViewById(R.id.fr);
		langueDE = (RadioButton) findViewById(R.id.de);
		
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// These checks run before the listener is set at the next step, so restoring the selection
		// does not trigger another restart.
		if( !langue.equals(""))
		{
			if( langue.equals("fr"))
					langueFR.setChecked(true);
			
			if( langue.equals("en"))
				langueEN.setChecked(true);
		
			if( langue.equals("de"))
				langueDE.setChecked(true);
		}

		
		languageRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        public void onCheckedChanged(RadioGroup radioGroup, int id) {
	            // An id outside the three buttons leaves langue unchanged, and the code below
	            // still runs with the previous value.
	            if (id == R.id.en) {
	            	langue = "en";
	            	
	            } else if (id == R.id.fr) {
	               	langue = "fr";
	               	
	            }else if (id == R.id.de) {
	               	langue = "de";
	               
	            }
	            // commit writes synchronously, so the value is saved before the activity finishes.
	            editor.putString("langue", langue).commit();
				Locale locale = new Locale(langue); 
				Locale.setDefault(locale);
				// The new Configuration carries only the locale, and updateConfiguration applies
				// it to the base context's resources with the current display metrics.
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,  getBaseContext().getResources().getDisplayMetrics());
				// Finishing and starting a new instance inflates the layout again, so its strings
				// load in the new locale.
				finish();
				startActivity(new Intent(Intro.this, Intro.this.getClass()));
	        }
	    });
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first page Previous does nothing.
				if( flipper.getDisplayedChild() != 0)
				{
					flipper.setInAnimation(inFromLeftAnimation());
					flipper.setOutAnimation(outToRightAnimation());
					flipper.showPrevious();
				}
			}
		});

		suiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 means no radio button is checked.
				if( flipper.getDisplayedChild() == 0 && languageRadio.getCheckedRadioButtonId() == -1)
				{
					Toast.makeText(getApplicationContext(), R.string.selectLanguage, Toast.LENGTH_LONG).show();
				}else if( flipper.getDisplayedChild() < 5)
				{
					flipper.setInAnimation(inFromRightAnimation());
					flipper.setOutAnimation(outToLeftAnimation());
					flipper.showNext();
				}else
				{
					finish();
				}
			}
		});
	}
	/**
	 * Retourner les animations.
	 */
	private Animation inFromRightAnimation() {
		// Slides in from one parent width to the right (+1.0) to its resting place over 300 ms,
		// speeding up as it goes.
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(300);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private Animation outToLeftAnimation() {
		// Slides the current page from its place to one parent width left (-1.0); it pairs with
		// the animation above for Next.
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(300);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private Animation inFromLeftAnimation() {
		// Starts one parent width to the left and ends in place; used for Previous.
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(300);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToRightAnimation() {
		// Moves the page one parent width to the right, pairing with the animation above for
		// Previous.
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(300);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
}
