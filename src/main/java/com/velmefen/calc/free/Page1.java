/*
 * Runs a calculator keypad whose buttons build an expression in a display EditText that belongs to
 * the hosting activity. Digit and operator clicks go through one click listener, which uses the
 * flags isdone, operatorCicked and subclicked to choose between appending, replacing the last
 * operator, or starting over. The equals button, or a shake, calls calculer. It replaces currency
 * or length unit tokens with conversion factors, evaluates the text with the arity Symbols parser,
 * shows the result and adds it to the history list and the preferences. The mode and the
 * conversion values are static fields filled by onActivityResult from the Converter activity. The
 * preferences are read again in onResume.
 */
package com.velmefen.calc.free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.velmefen.calc.free.converter.Converter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

public class Page1 extends Fragment {
	TextToSpeechActivity texttoSpeech;
	Button b0 = null, b1 = null, b2 = null, b3 = null, b4 = null, b5 = null,
			b6 = null, b7 = null, b8 = null, b9 = null, bMul = null,
			bDiv = null, bSub = null, bPlus = null, bPoint = null,
			parOuvP1 = null, parFermP1 = null, delete = null;
	/**
	 * Static, so every instance of this class and all its listeners share one display reference,
	 * which onCreateView looks up in the activity's layout.
	 */
	static EditText result = null;
	static Button egale = null;
	static String begaleText = "=";
	String Soundis = "";

	String LongPressIs = "";

	/**
	 * Set at the end of every calculer call. While it is true, the next digit clears the display
	 * instead of appending, and delete clears everything.
	 */
	static boolean isdone = false;
	/**
	 * True right after an operator or point is appended. A second operator then replaces the last
	 * character instead of stacking, and a long-press value is appended without a "*" prefix.
	 */
	static boolean operatorCicked = false;
	/**
	 * Lets "-" follow another operator once, e.g. "5*" then "-" gives "5*-". A further "-" only
	 * replaces the last character.
	 */
	static boolean subclicked = false;
	Vibrator vibrator;
	static Button bx = null;
	/**
	 * Counts the x tokens inserted by bx. Any non-zero value makes equals plot the expression
	 * instead of evaluating it. deleteMotCle decrements it for each trailing x removed.
	 */
	static int PlotMode = 0;
	ShakeListener mShaker;
	int vibration;
	Context context;
	/**
	 * The mode and the devise and length values are filled from the Converter result. mode ""
	 * means plain, and calculer and the bx button also handle "plot", "devise" and "length".
	 */
	static String deviseFrom = "";
	static String deviseTo = "";
	static String deviseValeur = "";
	static String mode = "";

	static String test;

	static ListView historique;
	ArrayAdapter<String> adapter;

	static String LengthValeur = "";
	static String FromLength;
	static String ToLength;

	/**
	 * Starts as '#', which isValid also rejects as a last character. isValid overwrites it with
	 * the display's final character.
	 */
	char lastChar = '#';

	int shakeSensibility;
	boolean shakeIs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View V = null;
		if (container == null) {
			// No containing frame: the view would never be displayed.
			return null;
		} else {
			V = inflater.inflate(R.layout.page1_layout, container, false);
			context = getActivity().getApplicationContext();

			result = (EditText) getActivity().findViewById(R.id.resultat);
			b0 = (Button) V.findViewById(R.id.b0);
			b1 = (Button) V.findViewById(R.id.b1);
			b2 = (Button) V.findViewById(R.id.b2);
			b3 = (Button) V.findViewById(R.id.b3);
			b4 = (Button) V.findViewById(R.id.b4);
			b5 = (Button) V.findViewById(R.id.b5);
			b6 = (Button) V.findViewById(R.id.b6);
			b7 = (Button) V.findViewById(R.id.b7);
			b8 = (Button) V.findViewById(R.id.b8);
			b9 = (Button) V.findViewById(R.id.b9);
			parOuvP1 = (Button) V.findViewById(R.id.parOuvP1);
			parFermP1 = (Button) V.findViewById(R.id.parFermP1);
			egale = (Button) V.findViewById(R.id.begale);
			delete = (Button) V.findViewById(R.id.beff);
			bMul = (Button) V.findViewById(R.id.bmul);
			bDiv = (Button) V.findViewById(R.id.bdiv);
			bPlus = (Button) V.findViewById(R.id.bplus);
			bSub = (Button) V.findViewById(R.id.bsub);
			bPoint = (Button) V.findViewById(R.id.bpoint);
			vibrator = (Vibrator) getActivity().getSystemService(
					Context.VIBRATOR_SERVICE);

			bx = (Button) V.findViewById(R.id.bx);

			texttoSpeech = new TextToSpeechActivity(context);

			historique = (ListView) getActivity().findViewById(R.id.historique);
			// The adapter wraps listItems, but it is attached to the history list only inside
			// calculer, on each evaluation.
			adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, listItems);

			/* Click Listener **/

			b0.setOnClickListener(addlistener);
			b1.setOnClickListener(addlistener);
			b2.setOnClickListener(addlistener);
			b3.setOnClickListener(addlistener);
			b4.setOnClickListener(addlistener);
			b5.setOnClickListener(addlistener);
			b6.setOnClickListener(addlistener);
			b7.setOnClickListener(addlistener);
			b8.setOnClickListener(addlistener);
			b9.setOnClickListener(addlistener);
			egale.setOnClickListener(addlistener);
			delete.setOnClickListener(addlistener);
			// A short click on delete removes one token through addlistener. A long click clears
			// the whole display.
			delete.setOnLongClickListener(deleteAll);
			bMul.setOnClickListener(addlistener);
			bDiv.setOnClickListener(addlistener);
			bPlus.setOnClickListener(addlistener);
			bSub.setOnClickListener(addlistener);
			bPoint.setOnClickListener(addlistener);
			parFermP1.setOnClickListener(addlistener);
			parOuvP1.setOnClickListener(addlistener);
			bx.setOnClickListener(bxListner);

			/* Long Click Listener */
			b0.setOnLongClickListener(longPress);
			b1.setOnLongClickListener(longPress);
			b2.setOnLongClickListener(longPress);
			b3.setOnLongClickListener(longPress);
			b4.setOnLongClickListener(longPress);
			b5.setOnLongClickListener(longPress);
			b6.setOnLongClickListener(longPress);
			b7.setOnLongClickListener(longPress);
			b8.setOnLongClickListener(longPress);
			b9.setOnLongClickListener(longPress);

			bx.setOnLongClickListener(popUp);

			/** Preferences **/
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity().getBaseContext());

			// Defaults when unset: 30 ms vibration, sound mode "result" (only results are spoken),
			// long press "racine", shake sensitivity 500, shake enabled.
			vibration = sharedPreferences.getInt("vibration", 30);
			Soundis = sharedPreferences.getString("song", "result");
			LongPressIs = sharedPreferences.getString("appuisLong", "racine");
			shakeSensibility = sharedPreferences.getInt("shakeBar", 500);
			shakeIs = sharedPreferences.getBoolean("shake", true);

			// If shake is disabled or construction throws, mShaker stays null. Every later pause
			// or resume call is wrapped in a try so the null is tolerated.
			try {
				if (shakeIs) {
					mShaker = new ShakeListener(context);
					mShaker.setSensibility(shakeSensibility);
					mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
						@Override
						public void onShake() {
							vibrator.vibrate(vibration);
							// Mirrors the equals button: evaluate when no x was inserted,
							// otherwise plot. Any text containing "d" is refused with a toast.
							if (PlotMode == 0)
								calculer();

							else {

								if (result.getText().toString().contains("d")) {
									Toast.makeText(context,
											R.string.degreNotSupported,
											Toast.LENGTH_LONG).show();
								} else {

									tappedText = ((EditText) getActivity()
											.findViewById(R.id.resultat))
											.getText().toString();
									TrigonometricFunctionsChart trigo = new TrigonometricFunctionsChart();
									trigo.setcourbe1(tappedText);
									startActivity(trigo.execute(getActivity()
											.getApplication()));
								}
							}
						}
					});
				}
			} catch (Exception e) {
				Toast.makeText(context, R.string.notSupportedRV,
						600).show();

			}

		}

		return V;
	}

	View.OnLongClickListener deleteAll = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Resets the display, the equals label, PlotMode and isdone. operatorCicked and
			// subclicked keep their values.
			result.setText("");
			egale.setText(begaleText);
			PlotMode = 0;
			isdone = false;
			vibrator.vibrate(vibration);
			return true;
		}
	};

	View.OnLongClickListener popUp = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			Intent i = new Intent(getActivity().getApplicationContext(),
					Converter.class);
			// The same requestCode value is later compared against the resultCode in
			// onActivityResult.
			startActivityForResult(i, requestCode);
			return true;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getBaseContext());

		vibration = sharedPreferences.getInt("vibration", 30);
		Soundis = sharedPreferences.getString("song", "result");
		LongPressIs = sharedPreferences.getString("appuisLong", "racine");
		shakeSensibility = sharedPreferences.getInt("shakeBar", 500);
		shakeIs = sharedPreferences.getBoolean("shake", true);
		historique = (ListView) getActivity().findViewById(R.id.historique);
		// Restores the "Plot" label when x tokens are still counted from before the pause.
		if (PlotMode != 0) {
			egale.setText("Plot");

		}

		// mShaker may be null here; the resulting exception is ignored.
		try {

			if (!shakeIs) {
				mShaker.pause();
			} else {
				mShaker.resume();
			}
		} catch (Exception e) {

		}

		// In currency mode bx shows the source code and inserts it. The equals label shows the
		// target, e.g. "=\n(EUR)".
		if (mode.equals("devise")) {
			bx.setText(deviseFrom);
			begaleText = "=" + "\n" + "(" + deviseTo + ")";
			egale.setText(begaleText);
			egale.setTextSize(18);
		} else if (mode.equals("plot")) {
			begaleText = "=";
			bx.setText("x");
			bx.setTextSize(26);

		}

		if (mode.equals("length")) {
			bx.setText(FromLength);
			begaleText = "=" + "\n" + "(" + ToLength + ")";
			egale.setText(begaleText);
			egale.setTextSize(18);
		}

	}

	/**
	 * Rewrites unit tokens into factors, checks the display with isValid, evaluates, then updates
	 * history, display and speech. Any exception is swallowed, so a failed evaluation leaves the
	 * display unchanged.
	 */
	void calculer() {
		try {

			tappedText = ((EditText) getActivity().findViewById(R.id.resultat))
					.getText().toString();
			int posToReplace;
			String tmp = tappedText;

			// A currency code is taken to be three characters long. A digit right before it turns
			// the code into a multiplication, e.g. with deviseValeur "0.9", "5USD" becomes
			// "5*0.9". The replacements act on every occurrence of the code; the code stays in
			// place until the character after it has been checked.
			if (mode.equals("devise") && tmp.contains(deviseFrom)) {
				posToReplace = tmp.indexOf(deviseFrom);

				// When the text is only the code, e.g. "USD", it becomes the bare rate. None of
				// the later steps then finds anything to change.
				if (tmp.length() == 3) {
					tmp = tmp.replace(deviseFrom, deviseValeur);
				}

				if (posToReplace > 0) {
					char charAt = tmp.charAt(posToReplace - 1);
					try {
						Integer.parseInt(String.valueOf(charAt));
						tmp = tmp.replace(deviseFrom, "*" + deviseFrom);
						posToReplace++;
					} catch (Exception e) {
						// No digit before it: the code is replaced below.
					}

				}

				// Checks the character after the code. Example: "USD2" with rate "0.9" has
				// position 0, and '2' at index 3 is a digit, so the text becomes "0.9*2".
				if (posToReplace + 3 < tmp.length()) {
					char charAt = tmp.charAt(posToReplace + 3);
					try {
						Integer.parseInt(String.valueOf(charAt));
						tmp = tmp.replace(deviseFrom, deviseValeur + "*");
					} catch (Exception e) {
						tmp = tmp.replace(deviseFrom, deviseValeur);
					}

				}
				// Catches the case where the code ends the text, so the index check above was
				// skipped.
				tmp = tmp.replace(deviseFrom, deviseValeur);
			}

			else if (mode.equals("length") && tmp.contains(FromLength)) {

				// The unit "m" is one character and the others are two, so the character after the
				// unit sits at position +1 or +2. Example: "3km" with factor "1000" becomes
				// "3*km", then "3*1000".
				posToReplace = tmp.indexOf(FromLength);

				if (posToReplace > 0) {
					char charAt = tmp.charAt(posToReplace - 1);
					try {
						Integer.parseInt(String.valueOf(charAt));
						tmp = tmp.replace(FromLength, "*" + FromLength);
						posToReplace++;
					} catch (Exception e) {
						// No digit before it: the unit is replaced below.
					}

				}

				if (FromLength.equals("m") && posToReplace + 1 < tmp.length()) {
					char charAt = tmp.charAt(posToReplace + 1);
					try {
						Integer.parseInt(String.valueOf(charAt));
						tmp = tmp.replace(FromLength, LengthValeur + "*");
					} catch (Exception e) {
						tmp = tmp.replace(FromLength, LengthValeur);
					}

				} else if (!FromLength.equals("m")
						&& posToReplace + 2 < tmp.length()) {
					char charAt = tmp.charAt(posToReplace + 2);
					try {
						Integer.parseInt(String.valueOf(charAt));
						tmp = tmp.replace(FromLength, LengthValeur + "*");
					} catch (Exception e) {
						tmp = tmp.replace(FromLength, LengthValeur);
					}

				}
				tmp = tmp.replace(FromLength, LengthValeur);

				if (FromLength.equals("m") && tmp.length() == 1
						|| !FromLength.equals("m") && tmp.length() == 2) {
					tmp = tmp.replace(FromLength, LengthValeur);
				}

			}

			// isValid checks the raw display text, not the substituted tmp.
			if (isValid()) {
				Symbols symbols = new Symbols();
				double resultDouble = 0;
				// On a SyntaxException the expression stays on display, the error toast is shown
				// and nothing is stored.
				try {
					resultDouble = symbols.eval(tmp);
				} catch (SyntaxException e) {
					Toast.makeText(context, R.string.equationError, 100).show();
					throw e;
				}
				String resultatEquation = Util.doubleToString(resultDouble, 8,
						20);

				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(getActivity()
								.getBaseContext());
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// The history line shows the substituted expression, e.g. "5*0.9=4.5", so unit
				// names do not appear in it.
				String equation = tmp + "=" + resultatEquation + "\n";

				try {
					historique.setAdapter(adapter);
					// Newest entries go to index 0, so the list shows the latest result first.
					listItems.add(0, equation);
					adapter.notifyDataSetChanged();
					// nb is the count after insertion. The third result is stored under "ligne3",
					// with "nb" set to 3.
					int nb = historique.getCount();

					String idLigne = "ligne" + String.valueOf(nb);
					editor.putString(idLigne, equation);
					editor.putInt("nb", nb);
					editor.commit();
				} catch (Exception e) {

				}

				result.setText(resultatEquation);
				result.setSelection(result.length());

				// "result" speaks only results. "active" also speaks each key's tag in
				// addlistener.
				if (Soundis.equals("result")|| Soundis.equals("active"))
					texttoSpeech.say(result.getText().toString());

			} else
				Toast.makeText(context, R.string.equationError,
						100).show();

		} 
		catch (Exception e) {

		}

		// Set even when validation or evaluation failed, so the next digit always starts a fresh
		// expression.
		isdone = true;
	}

	/**
	 * Passed to startActivityForResult and also expected as the resultCode of the Converter reply.
	 */
	int requestCode = 101;

	View.OnLongClickListener longPress = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			String res = "";
			if (LongPressIs.equals("racine")) {
				// Only digit buttons have this listener, so the label parses as an int from 0 to
				// 9.
				int i = Integer.valueOf(((Button) v).getText().toString());
				double val = i;
				val = Math.sqrt(val);

				// Keeps two decimals with no forced integer digit: 2 gives "1.41", 1 gives "1.00",
				// 0 gives ".00". Commas from locale formatting are then turned into points.
				DecimalFormat arrondi = new DecimalFormat("########.00");

				// Multiplies onto a non-empty display unless an operator was just typed. Example:
				// "3" followed by a long press on 4 gives "3*2.00".
				if (!operatorCicked && result.getText().length() != 0)
					res = "*" + arrondi.format(val);
				else
					res = arrondi.format(val);
				res = res.replace(",", ".");
				result.append(res);
			} else if (LongPressIs.equals("carre")) {
				int i = Integer.valueOf(((Button) v).getText().toString());

				// Squares the digit, e.g. 7 becomes "49", with the same "*" prefix rule as the
				// square root.
				res = String.valueOf(i * i);
				if (!operatorCicked && result.getText().length() != 0)
					result.append("*" + res);
				else
					result.append(res);

			}

			else if (LongPressIs.equals("desactive")) {
				Toast.makeText(context, R.string.appuislongdisactive, 1000)
						.show();

			}

			else {
				Toast.makeText(context, R.string.noAction, 1000).show();

			}
			// Reset even when long press is disabled or unknown, so the next operator appends
			// instead of replacing.
			operatorCicked = false;
			subclicked = false;
			return true;
		}
	};

	/**
	 * Rejects empty text, a leading "+", "*" or "/", and a trailing operator. A leading "-" is
	 * allowed, so "-3+2" passes.
	 */
	boolean isValid() {
		boolean res = false;
		if (result.getText().length() == 0)
			return res;
		char firstChar = result.getText().toString().charAt(0);
		if (firstChar == '+' || firstChar == '*' || firstChar == '/')
			return res;
		lastChar = result.getText().toString()
				.charAt(result.getText().toString().length() - 1);
		if (lastChar == '+' || lastChar == '-' || lastChar == '*'
				|| lastChar == '/' || lastChar == '#')
			return res;
		res = true;
		return res;
	}

	String tappedText;

	View.OnClickListener bxListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vibrator.vibrate(vibration);
			// Inserts the variable x and increments PlotMode. A "*" is added unless the display is
			// empty or ends in an operator or "(": "2" becomes "2*x", while "sin(" becomes
			// "sin(x".
			if (mode.equals("") || mode.equals("plot")) {
				PlotMode++;
				egale.setText("Plot");

				String tmp = result.getText().toString();
				if (tmp.length() > 0
						&& (tmp.charAt(tmp.length() - 1) != '+'
								&& tmp.charAt(tmp.length() - 1) != '-'
								&& tmp.charAt(tmp.length() - 1) != '*'
								&& tmp.charAt(tmp.length() - 1) != '/' && tmp
								.charAt(tmp.length() - 1) != '('))
					result.append("*x");

				else
					result.append("x");

				operatorCicked = false;
				isdone = false;
				subclicked = false;

			} else if (mode.equals("devise")) {
				// The code stays as text until calculer replaces it with the rate.
				result.append(deviseFrom);
			} else if (mode.equals("length")) {
				result.append(FromLength);
			}
		}
	};

	View.OnClickListener addlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Integer.valueOf throws for every non-digit label. The catch block then dispatches
			// the operator and control buttons by view id.
			String val = ((Button) v).getText().toString();
			tappedText = ((EditText) getActivity().findViewById(R.id.resultat))
					.getText().toString();

			// Measured before any change, so it is the length that the replacement substrings
			// below cut from.
			int resLengh = tappedText.length();

			// vibration

			vibrator.vibrate(vibration);

			// Son
			if (Soundis.equals("active")) {
				texttoSpeech.say(((Button) v).getTag().toString());
			}

			try {
				// After a result, a digit replaces the display instead of extending it.
				if (!isdone) {
					Integer.valueOf(val);
					result.append(val);
					operatorCicked = false;
					subclicked = false;

				} else {
					Integer.valueOf(val);
					result.setText("");
					result.append(val);
					operatorCicked = false;
					isdone = false;
					subclicked = false;
				}

			} catch (Exception e) {
				// Not a digit: handle the operator/control buttons
				if (v.getId() == R.id.beff) {
					// Before a result, delete removes one token. After a result, it clears the
					// display and resets plot mode.
					if (!isdone) {
						deleteMotCle();

					} else {
						result.setText("");
						if (mode.equals(""))
							egale.setText(begaleText);
						PlotMode = 0;
						isdone = false;
						subclicked = false;
						operatorCicked = false;
					}

				} else if (v.getId() == R.id.bplus) {
					// The first operator is appended. If an operator was just typed, the last
					// character is swapped: "5+" then "*" gives "5*". On an empty display nothing
					// is added.
					if (!operatorCicked && resLengh > 0) {
						result.append("+");
						operatorCicked = true;
					}

					else {
						if (resLengh > 0) {
							result.setText(tappedText.substring(0, resLengh - 1)
									+ "+");
							result.setSelection(resLengh);
						}
					}
					isdone = false;
				}

				else if (v.getId() == R.id.bsub) {
					// Only subclicked is checked, so minus may follow another operator or start an
					// empty expression.
					if (!subclicked) {
						result.append("-");
						operatorCicked = true;
						subclicked = true;
					}

					else {
						if (resLengh > 0) {
							result.setText(tappedText.substring(0, resLengh - 1)
									+ "-");
							result.setSelection(resLengh);
						}
					}
					isdone = false;
				}

				else if (v.getId() == R.id.bmul) {
					if (!operatorCicked && resLengh > 0) {
						result.append("*");
						operatorCicked = true;
					}

					else {
						if (resLengh > 0) {
							result.setText(tappedText.substring(0, resLengh - 1)
									+ "*");
							result.setSelection(resLengh);
						}
					}
					isdone = false;
				}

				else if (v.getId() == R.id.bdiv) {
					if (!operatorCicked && resLengh > 0) {
						result.append("/");
						operatorCicked = true;
					}

					else {
						if (resLengh > 0) {
							result.setText(tappedText.substring(0, resLengh - 1)
									+ "/");
							result.setSelection(resLengh);
						}
					}
					isdone = false;
				}

				else if (v.getId() == R.id.bpoint) {
					// A point cannot follow an operator or another point. Because it sets the
					// flag, a following operator replaces it: "5." then "+" gives "5+".
					if (!operatorCicked) {
						result.append(".");
						operatorCicked = true;

					}

				}

				else if (v.getId() == R.id.begale) {
					if (PlotMode == 0)
						calculer();
					else {
						if (tappedText.contains("d")) {
							Toast.makeText(context, R.string.degreNotSupported,
									Toast.LENGTH_LONG).show();
						} else {
							TrigonometricFunctionsChart trigo = new TrigonometricFunctionsChart();
							trigo.setcourbe1(tappedText);
							startActivity(trigo.execute(getActivity()
									.getApplication()));
						}
					}
				}

				else if (v.getId() == R.id.parFermP1) {
					// Parentheses change no flags, so an operator right after "(" is appended
					// rather than replacing it.
					result.append(")");
				}

				else if (v.getId() == R.id.parOuvP1) {
					result.append("(");
				}

			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply whose resultCode equals 101 is read. Its extras must hold "mode", plus the
		// three values for that mode.
		if (resultCode == this.requestCode) {

			mode = (String) data.getExtras().get("mode");

			if (mode.equals("devise")) {
				deviseFrom = (String) data.getExtras().get("deviseFrom");
				deviseTo = (String) data.getExtras().get("deviseTo");
				deviseValeur = (String) data.getExtras().get("deviseValeur");
			} else if (mode.equals("length")) {
				FromLength = (String) data.getExtras().get("FromLength");
				ToLength = (String) data.getExtras().get("ToLength");
				LengthValeur = (String) data.getExtras().get("LengthValeur");
			}

		}
	}

	/**
	 * Removes the last token as a whole: one trailing x (decrementing PlotMode), a three-letter
	 * currency code or two-character length unit in converter modes, a function prefix with its
	 * "(" such as "log10(", or otherwise one character.
	 */
	void deleteMotCle() {
		tappedText = ((EditText) getActivity().findViewById(R.id.resultat))
				.getText().toString();

		if (tappedText.length() > 0
				&& tappedText.charAt(tappedText.length() - 1) == 'x') {
			result.setText(tappedText.substring(0, tappedText.length() - 1));
			// When the last x is gone, the equals label returns to "=", so equals evaluates again.
			PlotMode--;
			if (PlotMode == 0) {
				egale.setText("=");
			}

		} else if (!mode.equals("") && !mode.equals("plot")
				&& (tappedText.endsWith("AUD") || tappedText.endsWith("CAD")
						|| tappedText.endsWith("CHF")
						|| tappedText.endsWith("EUR")
						|| tappedText.endsWith("GBP")
						|| tappedText.endsWith("INR")
						|| tappedText.endsWith("JPY")
						|| tappedText.endsWith("TND") || tappedText
							.endsWith("USD")))
			result.setText(tappedText.substring(0, tappedText.length() - 3));
		else if (!mode.equals("") && !mode.equals("plot")
				&& (tappedText.endsWith("km") || tappedText.endsWith("dc")
						|| tappedText.endsWith("cm") || tappedText
							.endsWith("mm")
						|| tappedText.endsWith("nm") || tappedText
							.endsWith("\u03BCm")))
			result.setText(tappedText.substring(0, tappedText.length() - 2));

		else if (tappedText.endsWith("acos(") || tappedText.endsWith("asin(")
				|| tappedText.endsWith("atan(") || tappedText.endsWith("log2("))
			result.setText(tappedText.substring(0, tappedText.length() - 5));

		else if (tappedText.endsWith("cos(") || tappedText.endsWith("sin(")
				|| tappedText.endsWith("tan("))
			result.setText(tappedText.substring(0, tappedText.length() - 4));

		else if (tappedText.endsWith("log10("))
			result.setText(tappedText.substring(0, tappedText.length() - 6));

		else if (tappedText.endsWith("ln("))
			result.setText(tappedText.substring(0, tappedText.length() - 3));
		else
		if (tappedText.length() > 0)
			result.setText(tappedText.substring(0, tappedText.length() - 1));
		// The cursor is moved only when the text was non-empty before the deletion.
		if (tappedText.length() > 0) {
			tappedText = ((EditText) getActivity().findViewById(R.id.resultat))
					.getText().toString();
			result.setSelection(tappedText.length());
		}
		// The text may now end in an operator, which the next one must replace.
		operatorCicked = result.getText().toString().matches(".*[-+*/.]");
		// Restores the minus rule, so a following "-" replaces this one instead of stacking.
		subclicked = result.getText().toString().endsWith("-");
	}

	/**
	 * Holds history entries newest first. It is an instance field, so it starts empty for each new
	 * fragment instance.
	 */
	ArrayList<String> listItems = new ArrayList<String>();

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Stops shake detection while the fragment is paused. A null mShaker throws here, and
			// the exception is ignored.
			mShaker.pause();
		} catch (Exception e) {
		}

	}

}
