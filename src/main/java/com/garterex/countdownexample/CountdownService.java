/*
 * Runs the keys of the calculator widget: each press arrives as one start intent whose action
 * names the key. The handler loads the expression stored under "goal" in the "prefs" file and
 * changes it for that key. It then commits the expression back and rebuilds the widget, showing
 * the stored text and attaching a fresh click intent to every button. The "begale" key evaluates
 * the expression with the arity library and stores the formatted number in its place. The "prefs"
 * file is the only state kept between presses, and the configuration activity opens the same file.
 */
package com.garterex.countdownexample;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.velmefen.calc.free.R;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

public class CountdownService extends Service {

	/**
	 * Action names for three of the keys; the other keys use string literals, and those literals
	 * must match between the branches and the button wiring below.
	 */
	public static final String PLUS = "plus";
	public static final String MINUS = "minus";
	public static final String UPDATE = "update";
	/**
	 * The working expression. Each key press starts from the stored "goal", so a new service
	 * instance continues the expression the widget shows.
	 */
	public String result = "";

	/**
	 * Returns no binder, because the service is only reached by start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * Every path runs in the same order: load "goal", apply the key, commit, read "goal" back,
	 * rebuild the views, push them to the widget.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		// A restart of the sticky service after its process was killed brings no key press.
		if (intent == null)
			return;
		String command = intent.getAction(); // get the action added to the intent
		// getInt without a default yields 0 when the extra is absent.
		int appWidgetId = intent.getExtras().getInt(
				AppWidgetManager.EXTRA_APPWIDGET_ID);

		RemoteViews remoteView = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.countdownwidget);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());

		SharedPreferences prefs = getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// The field is reloaded on every press, so whatever it held from an earlier call has no
		// effect.
		result = prefs.getString("goal", "");

		// if command is plus
		if (command.equals(PLUS)) {

			SharedPreferences.Editor edit = prefs.edit();
			// addOp first drops a trailing operator, so pressing + after "12*" stores "12+" rather
			// than "12*+".
			addOp("+");
			edit.putString("goal", result);
			edit.commit(); // commit the edit

			// if command is minus
		} else if (command.equals(MINUS)) {

			SharedPreferences.Editor edit = prefs.edit();
			addOp("-");
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("MUL")) {
			

			SharedPreferences.Editor edit = prefs.edit();
			addOp("*");
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("DIV")) {
			

			SharedPreferences.Editor edit = prefs.edit();
			addOp("/");
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b0")) {

			SharedPreferences.Editor edit = prefs.edit();
			// Digits, parentheses and the point are appended with no check, so something like
			// "1..2" or "((" can be stored and only fails when "begale" evaluates it.
			result+="0";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b1")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="1";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b2")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="2";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b3")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="3";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b4")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="4";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b5")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="5";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b6")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="6";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b7")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="7";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b8")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="8";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("b9")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="9";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("bParOuvr")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+="(";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("bParFerm")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+=")";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("bEff")) {

			SharedPreferences.Editor edit = prefs.edit();
			// Backspace removes one character, and an empty expression stays empty.
			if( result.length() > 0)
			{
				result = result.substring(0, result.length()-1);
			}
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("bRacine")) {

			SharedPreferences.Editor edit = prefs.edit();
			// The root key opens a parenthesis, so the user must close it before evaluating.
			result+="\u221a(";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("bpoint")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+=".";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("bpoint")) {

			SharedPreferences.Editor edit = prefs.edit();
			result+=".";
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}else if (command.equals("begale")) {
			
			SharedPreferences.Editor edit = prefs.edit();
			Symbols syms = new Symbols();
			try {
				// On a SyntaxException, result keeps the unevaluated text, so the stored
				// expression stays as typed and remains on the display.
				result = Util.doubleToString(syms.eval(result), 8, 20);
			} catch (SyntaxException e) {
				e.printStackTrace();
			}
			edit.putString("goal", result);
			edit.commit(); // commit the edit
		}


		// The text comes from preferences, not the field; commit writes synchronously, so this
		// read sees the value just stored.
		String goal = prefs.getString("goal", "");
		// A new RemoteViews replaces the widget's views, so each button's click intent must be
		// attached again here, or that button stops responding after this update.
		remoteView.setTextViewText(R.id.textView1, goal);
		
		// register for button event
		remoteView.setOnClickPendingIntent(R.id.bplus, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), PLUS,
						appWidgetId));
		// Each action passed here must equal a branch test above; a mismatch makes the press only
		// redraw the widget.
		remoteView.setOnClickPendingIntent(R.id.bsub, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), MINUS,
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.bmul, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "MUL",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.bdiv, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "DIV",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b0, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b0",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b1, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b1",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b2, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b2",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b3, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b3",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b4, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b4",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b5, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b5",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b6, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b6",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b7, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b7",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b8, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b8",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.b9, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "b9",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.parOuvP1, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "bParOuvr",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.parFermP1, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "bParFerm",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.beff, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "bEff",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.bRacine, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "bRacine",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.bpoint, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "bpoint",
						appWidgetId));
		remoteView.setOnClickPendingIntent(R.id.begale, CountdownWidget
				.makeControlPendingIntent(getApplicationContext(), "begale",
						appWidgetId));
		
		
		// Update the widget
		appWidgetManager.updateAppWidget(appWidgetId, remoteView);
		// The base onStart is called after the widget update.
		super.onStart(intent, startId);
	}
	
	/**
	 * Replaces one trailing arithmetic operator with op, or appends op. For example "12" with "-"
	 * gives "12-", "12-" with "*" gives "12*", and "" with "+" gives "+".
	 */
	void addOp(String op)
	{
		if( result.endsWith("+") || result.endsWith("-") || result.endsWith("*") || result.endsWith("/"))
			result = result.substring(0, result.length()-1);
		result+=op;
	}

}
