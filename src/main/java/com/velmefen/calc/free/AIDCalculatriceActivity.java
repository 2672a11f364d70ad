/*
 * Opens the calculator. It reads the saved language, fills the conversion tables on the first run,
 * and starts the intro for a result while no language is saved. It then builds the three-page
 * pager on the main keypad. The static pager and langue are shared with the pages and read by the
 * tests, and a language saved by the intro makes the activity rebuild itself.
 */
package com.velmefen.calc.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velmefen.calc.free.bd.DAO;
import com.velmefen.calc.free.intro.Intro;

/**
 * Main screen: the display field, the history list and the pager of the three keypad pages, with
 * the main keypad (Page1) at index 2.
 */
public class AIDCalculatriceActivity extends FragmentActivity {
	static ViewPager pager;
	/** The language saved by the intro ("en", "fr" or "de"), empty until one is chosen. */
	static String langue = "";
	static final int INTRO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		langue = sharedPreferences.getString("langue", "");

		// First run: the conversion tables are filled once, and the intro asks for a language.
		DAO dao = new DAO(this);
		dao.open();
		// A missing row 1 is taken as an empty database. On any later start that row exists, so
		// the four fill calls never run twice.
		if (dao.getLigneById(1) == null) {
			dao.remplirBD();
			dao.RemplirListDevise();
			dao.remplirBDLengthT1();
			dao.RemplirListLength();
		}
		dao.close();
		// This starts before setContentView, so the main screen is still built behind the intro.
		if (langue.equals(""))
			startActivityForResult(new Intent(this, Intro.class), INTRO);

		setContentView(R.layout.main);
		pager = (ViewPager) findViewById(R.id.viewpager);
		// With three pages and a limit of 2, opening at index 2 keeps pages 0 and 1 created as
		// well. Page_sin and Page2 can then be found by their fragment tags without first being
		// shown.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0)
					return new Page_sin();
				if (position == 1)
					return new Page2();
				// Any position other than 0 and 1 gets the main keypad, which getCount limits to
				// index 2.
				return new Page1();
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		pager.setCurrentItem(2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the intro with a language saved: rebuilt, the pages speak in it.
		if (requestCode == INTRO && !PreferenceManager.getDefaultSharedPreferences(this).getString("langue", "").equals(""))
			recreate();
	}
}
