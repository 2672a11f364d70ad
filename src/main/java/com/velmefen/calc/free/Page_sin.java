/*
 * Turns taps on a keypad of scientific functions into text tokens and writes them into the
 * activity's shared result field. onCreateView finds the buttons, reads the vibration, sound and
 * angle settings, and wires click and long-click listeners. Every listener vibrates, speaks the
 * button's tag when sound is "active", then appends a token; most tokens first get the implicit
 * "*" from checkLastChar, and most taps switch AIDCalculatriceActivity.pager to page 2. The delete
 * button removes whole function names, currency codes or unit suffixes. The delete and clear logic
 * reads and writes static state on Page1 (isdone, PlotMode, mode, operatorCicked, subclicked,
 * egale, result).
 */
package com.velmefen.calc.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class Page_sin extends Fragment {
	
	// Vibration on tap
	 Vibrator vibrator ;
	 /**
	  * Vibration length passed to Vibrator.vibrate on every tap, read from the "vibration"
	  * preference with 30 as the default; onResume refreshes it.
	  */
	 int vibration ;

	// Result area
	EditText result = null ;

	// Function buttons
	Button pi = null ;
	Button e = null ;
	Button racine = null ;
	Button effacer = null ;
	Button cos = null ;
	Button sin = null ;
	Button tan = null ;
	Button pourcent = null ;

	Button acos = null ;
	Button asin = null ;
	Button atan = null ;
	Button fact = null ;
	Button log2 = null ;
	Button log10 = null ;
	Button Ln = null ;
	Button carre = null ;
	Button puissance = null ;
	Button disPuissance = null ;
	Button parOuv = null ;
	Button parFerm = null ;
	
	// Audio
	TextToSpeechActivity texttoSpeech ;
	
	// To get the text tapped
	String tappedText = null ;
	
	// Sound ON/OFF
	String Soundis = "" ;
	
	// Angles type 
	String angles = "" ;
	
	// XML to layer
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container the fragment shows no view: no button is looked up and no
		// listener is wired.
		if (container == null) {
			return null;
		}

		View view = inflater
				.inflate(R.layout.page_sin, container, false);

		// Result area
		result = (EditText) getActivity().findViewById(R.id.resultat) ;

		// linking buttons with XML
		pi = (Button) view.findViewById(R.id.pi) ;
		e = (Button) view.findViewById(R.id.e) ;
		racine = (Button) view.findViewById(R.id.racine) ;
		effacer = (Button) view.findViewById(R.id.effacer_sin) ;
		cos = (Button) view.findViewById(R.id.cos) ;
		sin = (Button) view.findViewById(R.id.sin) ;
		tan = (Button) view.findViewById(R.id.tan) ;
		pourcent = (Button) view.findViewById(R.id.pourcent) ;
		acos = (Button) view.findViewById(R.id.acos) ;
		asin = (Button) view.findViewById(R.id.asin) ;
		atan = (Button) view.findViewById(R.id.atan) ;
		fact = (Button) view.findViewById(R.id.fact) ;
		log2 = (Button) view.findViewById(R.id.log2) ;
		log10 = (Button) view.findViewById(R.id.log10) ;
		Ln = (Button) view.findViewById(R.id.Ln) ;
		carre = (Button) view.findViewById(R.id.carre) ;
		puissance = (Button) view.findViewById(R.id.puissnace) ;
		disPuissance = (Button) view.findViewById(R.id.disPuissance) ;
		parOuv = (Button) view.findViewById(R.id.parOuv) ;
		parFerm = (Button) view.findViewById(R.id.parFerm) ;
		
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE) ;	
		
		// Built with the application context, so the speech helper does not hold on to the
		// activity.
		texttoSpeech = new TextToSpeechActivity(getActivity().getApplicationContext()) ;
		
		// styling
		puissance.setText(Html.fromHtml("X<sup>x</sup>")) ;
		racine.setText("\u221A") ;
		disPuissance.setText(Html.fromHtml("10<sup>y</sup>")) ;
		carre.setText(Html.fromHtml("X<sup>2</sup>")) ;
		
		// These defaults match the ones in onResume; keep the two copies in step.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()) ;	
		vibration = pref.getInt("vibration", 30) ; 
		Soundis = pref.getString("song", "result") ; 
		angles = pref.getString("angles", "degre") ; 
		
		// Actions when pressing buttons
		e.setOnClickListener(addlistener);
		racine.setOnClickListener(addlistener);
		effacer.setOnClickListener(addlistener);
		// The same key deletes one token on a short tap and clears the whole expression on a long
		// press.
		effacer.setOnLongClickListener(deleteAll);
		pourcent.setOnClickListener(addlistener);
		fact.setOnClickListener(addlistener);
		log2.setOnClickListener(addlistener);
		log10.setOnClickListener(addlistener);
		Ln.setOnClickListener(addlistener);
		carre.setOnClickListener(addlistener);
		puissance.setOnClickListener(addlistener);
		disPuissance.setOnClickListener(addlistener);
		parOuv.setOnClickListener(addlistener);
		parFerm.setOnClickListener(addlistener);
		
		// for trigonometric
		if(angles.equals("degre")){
			pi.setOnClickListener(addlistenerRad);
			cos.setOnClickListener(addlistenerRad);
			sin.setOnClickListener(addlistenerRad);
			tan.setOnClickListener(addlistenerRad);
			acos.setOnClickListener(addlistenerRad);
			asin.setOnClickListener(addlistenerRad);
			atan.setOnClickListener(addlistenerRad);
			
			// onLongClick
			pi.setOnLongClickListener(LongAddlistenerDeg);
			cos.setOnLongClickListener(LongAddlistenerDeg);
			sin.setOnLongClickListener(LongAddlistenerDeg);
			tan.setOnLongClickListener(LongAddlistenerDeg);
			acos.setOnLongClickListener(LongAddlistenerDeg);
			asin.setOnLongClickListener(LongAddlistenerDeg);
			atan.setOnLongClickListener(LongAddlistenerDeg);
		}else if(angles.equals("radian")){
			pi.setOnClickListener(addlistenerDeg);
			cos.setOnClickListener(addlistenerDeg);
			sin.setOnClickListener(addlistenerDeg);
			tan.setOnClickListener(addlistenerDeg);
			acos.setOnClickListener(addlistenerDeg);
			asin.setOnClickListener(addlistenerDeg);
			atan.setOnClickListener(addlistenerDeg);
			
			// onLongClick
			pi.setOnLongClickListener(LongAddlistenerRad);
			cos.setOnLongClickListener(LongAddlistenerRad);
			sin.setOnLongClickListener(LongAddlistenerRad);
			tan.setOnLongClickListener(LongAddlistenerRad);
			acos.setOnLongClickListener(LongAddlistenerRad);
			asin.setOnLongClickListener(LongAddlistenerRad);
			atan.setOnLongClickListener(LongAddlistenerRad);
		}
		return view;
	}
	@Override
	public void onResume() {
		// Re-reads the settings on every resume so vibration and sound changes apply at once.
		// angles is re-read as well, but the listeners already wired are not changed.
		super.onResume();
		getActivity().overridePendingTransition(
				R.anim.push_right_in, R.anim.push_right_out);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()) ;	
		vibration = pref.getInt("vibration", 30) ; 
		Soundis = pref.getString("song", "result") ; 
		angles = pref.getString("angles", "degre") ; 
	}
	
	/*************************** ACTIONS ****************************/
	// delete all text
	OnLongClickListener deleteAll = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// The clear resets the plot state too: PlotMode goes to 0 and the equals button gets
			// Page1.begaleText back.
			result.setText("") ;
			vibrator.vibrate(vibration) ;
			Page1.PlotMode = 0 ;
			Page1.egale.setText(Page1.begaleText) ;
			return true;
		}
	};
	// add char which are not numbers
	OnClickListener addlistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The text is captured before it changes; resLength and tappedText drive every branch
			// of the delete case.
			tappedText = ((EditText)getActivity().findViewById(R.id.resultat)).getText().toString() ;
			int resLength = tappedText.length() ;
			
			// make a vibration when tapping a button
			vibrator.vibrate(vibration) ;
			
			// sound ON
			if(Soundis.equals("active")){
				// Each button needs a tag in the layout, because a null tag makes toString() throw
				// before the token is appended.
				texttoSpeech.say(((Button)v).getTag().toString());
			}
			
			// add text to result area
			switch(v.getId()){
				case R.id.e :
					// checkLastChar adds "*" after a value, so "2" becomes "2*e" while "2+"
					// becomes "2+e".
					result.append(checkLastChar() + "e") ;
					// Moves the pager to page index 2 after inserting; the two bracket keys below
					// leave the page unchanged.
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.racine :
					result.append(checkLastChar() + "\u221A(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.pourcent :
					// Postfix operators such as "%", "!", "^2" and "^" skip checkLastChar, so they
					// get no "*" and do not clear a finished result.
					result.append("%") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.fact :
					result.append("!") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.log2 :
					result.append(checkLastChar() + "log2(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.log10 :
					result.append(checkLastChar() + "log10(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.Ln :
					result.append(checkLastChar() + "ln(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.carre :
					result.append("^2") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.puissnace :
					result.append("^") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.disPuissance :
					result.append(checkLastChar() + "10^") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.parOuv :
					result.append(checkLastChar() + "(") ;
					break ;
				case R.id.parFerm :
					result.append(")") ;
					break ;
				case R.id.effacer_sin :
					/************** masquer les units et les currencies ****************/
					if(resLength > 0 && tappedText.charAt(resLength-1) == 'x'){
						result.setText(tappedText.substring(0, resLength-1));
						Page1.PlotMode-- ;
						if(Page1.PlotMode == 0){
							Page1.egale.setText("=") ;
						}
					}else if(!Page1.mode.equals("") && !Page1.mode.equals("plot") && (tappedText.endsWith("AUD") || tappedText.endsWith("CAD") || tappedText.endsWith("CHF") || tappedText.endsWith("EUR") || tappedText.endsWith("GBP") || tappedText.endsWith("INR") || tappedText.endsWith("JPY") || tappedText.endsWith("TND") || tappedText.endsWith("USD"))){
						//remove the 3 last char
						result.setText(tappedText.substring(0, tappedText.length() - 3));
					}else if(!Page1.mode.equals("") && !Page1.mode.equals("plot") && (tappedText.endsWith("km") || tappedText.endsWith("dc") || tappedText.endsWith("cm") || tappedText.endsWith("mm") || tappedText.endsWith("nm") || tappedText.endsWith("μm"))){
						//remove the 2 last char
						result.setText(tappedText.substring(0, tappedText.length() - 2));
					/********************** delete "cos(", "sin(", ... *******************************/
					}else if(tappedText.endsWith("acos(") || tappedText.endsWith("asin(") || tappedText.endsWith("atan(") || tappedText.endsWith("log2(")){
						//remove the 5 last char
						result.setText(tappedText.substring(0, tappedText.length() - 5));
					}else if(tappedText.endsWith("cos(") || tappedText.endsWith("sin(") || tappedText.endsWith("tan(")){
							//remove the 4 last char
							result.setText(tappedText.substring(0, tappedText.length() - 4));
					}else if(tappedText.endsWith("log10(")){
						//remove the 6 last char
						result.setText(tappedText.substring(0, tappedText.length() - 6));
					}else if(tappedText.endsWith("ln(")){
						//remove the 3 last char
						result.setText(tappedText.substring(0, tappedText.length() - 3));
					}else{
						//remove the last char
						if(tappedText.length() > 0){
							// The length check keeps substring(0, -1) from throwing on an empty
							// field. Any ending not listed above, such as "√(" or "10^", loses one
							// character per tap.
							result.setText(tappedText.substring(0, tappedText.length() - 1));
						}
					}
					
					// move cursor position to the edge of the text
					if(tappedText.length() > 0){
						// The text is re-read after setText so the cursor lands at the end of the
						// shortened expression.
						tappedText = ((EditText)getActivity().findViewById(R.id.resultat)).getText().toString() ;
						result.setSelection(tappedText.length()) ;
					}
					// The text may now end in an operator, which the next one must replace.
					Page1.operatorCicked = result.getText().toString().matches(".*[-+*/.]") ;
					// Tells Page1 whether the expression now ends in a minus sign.
					Page1.subclicked = result.getText().toString().endsWith("-") ;
					// If the field held a finished result, Page1.result is emptied and both
					// operator flags are cleared.
					if(Page1.isdone){
						Page1.result.setText("") ;
						Page1.subclicked = false ;
						Page1.operatorCicked = false ;
					}
					break ;
				default :
					break ;
			}
		}
	};
	// Trigonometric functions in degre
	OnClickListener addlistenerDeg = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			tappedText = ((EditText)getActivity().findViewById(R.id.resultat)).getText().toString() ;
			// make a vibration when tapping a button
			vibrator.vibrate(vibration) ;
			
			// sound ON
			if(Soundis.equals("active")){
				texttoSpeech.say(((Button)v).getTag().toString());
			}
			
			// add text to result area
			switch(v.getId()){
				case R.id.pi :
					// In degree mode pi is entered as 180, the degree value of π radians.
					result.append(checkLastChar() + "180") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.cos :
					// Degree functions carry a "d" suffix, for example "cosd(" here against "cos("
					// in the radian listener.
					result.append(checkLastChar() + "cosd(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.sin :
					result.append(checkLastChar() + "sind(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.tan :
					result.append(checkLastChar() + "tand(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.asin :
					result.append(checkLastChar() + "asind(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.acos :
					result.append(checkLastChar() + "acosd(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.atan :
					result.append(checkLastChar() + "atand(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				default :
					break ;
			}
		}
	};
	// Trigonometric functions in radian
	OnClickListener addlistenerRad = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			tappedText = ((EditText)getActivity().findViewById(R.id.resultat)).getText().toString() ;
			// make a vibration when tapping a button
			vibrator.vibrate(vibration) ;
			
			// sound ON
			if(Soundis.equals("active")){
				texttoSpeech.say(((Button)v).getTag().toString());
			}
			
			// add text to result area
			switch(v.getId()){
				case R.id.pi :
					result.append(checkLastChar() + "\u03C0") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.cos :
					result.append(checkLastChar() + "cos(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.sin :
					result.append(checkLastChar() + "sin(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.tan :
					result.append(checkLastChar() + "tan(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.asin :
					result.append(checkLastChar() + "asin(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.acos :
					result.append(checkLastChar() + "acos(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.atan :
					result.append(checkLastChar() + "atan(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				default :
					break ;
			}
		}
	};
	// Trigonometric functions in degre
	OnLongClickListener LongAddlistenerDeg = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Same mapping as addlistenerDeg, used for the long press when the setting is "degre".
			tappedText = ((EditText)getActivity().findViewById(R.id.resultat)).getText().toString() ;
			// make a vibration when tapping a button
			vibrator.vibrate(vibration) ;
			
			// sound ON
			if(Soundis.equals("active")){
				texttoSpeech.say(((Button)v).getTag().toString());
			}
			
			// add text to result area
			switch(v.getId()){
				case R.id.pi :
					result.append(checkLastChar() + "180") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.cos :
					result.append(checkLastChar() + "cosd(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.sin :
					result.append(checkLastChar() + "sind(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.tan :
					result.append(checkLastChar() + "tand(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.asin :
					result.append(checkLastChar() + "asind(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.acos :
					result.append(checkLastChar() + "acosd(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.atan :
					result.append(checkLastChar() + "atand(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				default :
					break ;
			}
			// Returning true consumes the long press, so the button's click listener does not also
			// fire and insert a second token.
			return true;
		}
	};
	// Trigonometric functions in radian
	OnLongClickListener LongAddlistenerRad = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Same mapping as addlistenerRad, used for the long press when the setting is
			// "radian".
			tappedText = ((EditText)getActivity().findViewById(R.id.resultat)).getText().toString() ;
			// make a vibration when tapping a button
			vibrator.vibrate(vibration) ;
			
			// sound ON
			if(Soundis.equals("active")){
				texttoSpeech.say(((Button)v).getTag().toString());
			}
			
			// add text to result area
			switch(v.getId()){
				case R.id.pi :
					result.append(checkLastChar() + "\u03C0") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.cos :
					result.append(checkLastChar() + "cos(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.sin :
					result.append(checkLastChar() + "sin(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.tan :
					result.append(checkLastChar() + "tan(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.asin :
					result.append(checkLastChar() + "asin(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.acos :
					result.append(checkLastChar() + "acos(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				case R.id.atan :
					result.append(checkLastChar() + "atan(") ;
					AIDCalculatriceActivity.pager.setCurrentItem(2) ;
					break ;
				default :
					break ;
			}
			// Consumes the long press, as in LongAddlistenerDeg.
			return true;
		}
	};
	/************************ To Write or not X * *******************************/
	String checkLastChar() {
		if(Page1.isdone){
			result.setText("") ;
			Page1.isdone = false ;
		}
		
		String lastChar = "" ;
		// retrieve last character of expression
		if(result.getText().toString().length() > 0){
			lastChar = String.valueOf(result.getText().toString().charAt(result.getText().toString().length()-1)) ;
		}
		
		// After an operator, "(", "^" or empty text nothing is inserted; any other last character,
		// such as a digit, ")" or "π", gets "*". For example, "3)" followed by sin gives
		// "3)*sin(".
		if(lastChar.equals("+") || lastChar.equals("-") || lastChar.equals("*") || lastChar.equals("/") || lastChar.equals("") || lastChar.equals("(") || lastChar.equals("^")){
			return "" ;
		}else{
			return "*" ; 
		}
	}
}
