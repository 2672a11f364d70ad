/*
 * Drives a second keypad page that builds an arithmetic expression in its own field, evaluates it
 * with the arity Symbols parser, and can push the expression into the main screen's field. Digit,
 * operator, point, delete and equals keys share one click listener that keeps three flags (result
 * just shown, text ends in an operator or point, text ends in minus), so operators replace rather
 * than stack and a digit after a result starts afresh. Long presses on digits append a square root
 * or a square, chosen by a stored preference. isValid guards both evaluation and the transfer to
 * the main field, and onResume re-reads the vibration, speech and long-press settings that
 * onCreateView first loads.
 */
package com.velmefen.calc.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

public class Page2 extends Fragment{
	 EditText result=null;
	 Button 
	 		b0=null,b1=null,b2=null,b3=null
	 		,b4=null,b5=null,b6=null,b7=null,
	 		b8=null,b9=null,addDiv =null,addSub =null,addMul=null,addPlus=null,
	 		egale=null,bMul=null,bDiv=null,bSub=null,bPlus=null,bPoint=null,delete=null;
	/**
	 * isdone is true right after a result is shown; operatorCicked is true while the text ends in
	 * an operator or point; subclicked is true while it ends in a minus.
	 */
	boolean 
			isdone=false,
			operatorCicked=false,
			subclicked=false;
	/**
	 * Soundis "active" speaks every key's tag and each result, "result" speaks only results;
	 * LongPressIs selects "racine", "carre" or "desactive" for digit long presses.
	 */
	String Soundis="",LongPressIs="";
	/**
	 * Looked up on the activity rather than this page's view, so it is the main screen's
	 * expression field.
	 */
	EditText resultat_prin=null;
	TextToSpeechActivity texttoSpeech;
	Vibrator vibrator;
	int vibration;
	/**
	 * Holds the last character isValid examined; '#' counts as invalid there.
	 */
	char lastChar='#';
	
	@Override
	   public View onCreateView (LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.page2_layout, container, false);
		
		// With no container the fragment returns no view and wires no listeners.
		if (container == null)
			V = null;
		else{
			result = (EditText) V.findViewById(R.id.res_p2);
			resultat_prin	= (EditText) getActivity().findViewById(R.id.resultat);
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
			addDiv = (Button) V.findViewById(R.id.addDiv);
			addSub = (Button) V.findViewById(R.id.addSub);
			addMul = (Button) V.findViewById(R.id.addMul);
			addPlus = (Button) V.findViewById(R.id.addPlus);
			egale = (Button) V.findViewById(R.id.begale);
			delete = (Button) V.findViewById(R.id.beff);
			bMul=(Button)V.findViewById(R.id.bmul);
			bDiv = (Button) V.findViewById(R.id.bdiv);
			bPlus = (Button) V.findViewById(R.id.bplus);
			bSub=(Button) V.findViewById(R.id.bsub);
			bPoint=(Button)V.findViewById(R.id.bpoint);
			
			vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
			texttoSpeech = new TextToSpeechActivity(getActivity().getApplicationContext());

			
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
			delete.setOnLongClickListener(deleteAll); 
			bMul.setOnClickListener(addlistener);
			bDiv.setOnClickListener(addlistener);
			bPlus.setOnClickListener(addlistener);
			bSub.setOnClickListener(addlistener);
			bPoint.setOnClickListener(addlistener);
			
			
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
			
			
			addDiv.setOnClickListener(add_p2);
			addSub.setOnClickListener(add_p2);
			addMul.setOnClickListener(add_p2);
			addPlus.setOnClickListener(add_p2);
			result.setOnClickListener(add_p2);
			
			SharedPreferences sharedPreferences;
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
			// Vibration length in milliseconds for each key press, 30 by default.
			vibration = sharedPreferences.getInt("vibration", 30);
			Soundis=sharedPreferences.getString("song", "result");
			LongPressIs=sharedPreferences.getString("appuisLong", "racine");
		   }
		return V;
	   }
	


	 View.OnLongClickListener deleteAll= new OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				// Returning true consumes the long press, so no ordinary click on delete follows.
				result.setText("");
				isdone=false;
				vibrator.vibrate(vibration);
				return true;
			}
		};
	
		
	OnClickListener add_p2= new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// A space stands for an empty main field.
			char last=' ';
			if(resultat_prin.getText().toString().length()>0){
				last = resultat_prin.getText().toString().charAt(resultat_prin.getText().toString().length()-1);
			}
			// Nothing is transferred unless the local expression is valid.
			if(isValid()){
				if (v.getId() == R.id.res_p2) {
					// The local expression goes straight after the main field's trailing operator:
					// main "5+" and local "2*3" give "5+2*3".
					if (last == '+'|| last == '-'|| last == '*'|| last == '/')
					{
						resultat_prin.setText(resultat_prin.getText().toString() + result.getText().toString());
						// Switches the pager to page index 2 and puts the caret at the end of the
						// new text.
						AIDCalculatriceActivity.pager.setCurrentItem(2);
						resultat_prin.setSelection(resultat_prin.getText().toString().length());

					}
					else if (last == ' ') {
						resultat_prin.setText(result.getText().toString());
						AIDCalculatriceActivity.pager.setCurrentItem(2);
						resultat_prin.setSelection(resultat_prin.getText().toString().length());
					}
					else
					{
						// The main field ends in an operand, so an operator key is needed to join
						// the two.
						Toast.makeText(getActivity().getApplicationContext(),R.string.mustUseOP, 1000).show();
					}
				} else {

					if (v.getId() == R.id.addDiv) {
						// An empty main field just takes the local expression; a main field ending
						// in an operator is refused, since another operator would follow it.
						if (last == '+'||last == '-' || last == '*' || last == ' ' || last == '/')
						{
							if (last == ' ') {
								resultat_prin.setText(result.getText().toString());
								AIDCalculatriceActivity.pager.setCurrentItem(2);
								resultat_prin.setSelection(resultat_prin.getText().toString().length());
							}
							else
							{
								Toast.makeText(getActivity().getApplicationContext(),R.string.mustNOTUseOP, 1000).show();
							}
						} else {
							// Joins with the button's operator: main "5" and local "2*3" give
							// "5/2*3".
							resultat_prin.setText(resultat_prin.getText().toString()+ "/"+result.getText().toString());
							AIDCalculatriceActivity.pager.setCurrentItem(2);
							resultat_prin.setSelection(resultat_prin.getText().toString().length());
						}
					}else if (v.getId() == R.id.addMul) {
						if (last == '+'|| last == '-' || last == '*' || last == ' ' || last == '/')
						{
							if (last == ' ') {
								resultat_prin.setText(result.getText().toString());
								AIDCalculatriceActivity.pager.setCurrentItem(2);
								resultat_prin.setSelection(resultat_prin.getText().toString().length());
							}
							else
							{
								Toast.makeText(getActivity().getApplicationContext(),R.string.mustNOTUseOP, 1000).show();
							}
						} else {
							resultat_prin.setText(resultat_prin.getText().toString()+ "*"+result.getText().toString());
							AIDCalculatriceActivity.pager.setCurrentItem(2);
							resultat_prin.setSelection(resultat_prin.getText().toString().length());
						}
					}else if (v.getId() == R.id.addPlus) {
						if (last == '+' || last == '-' || last == '*' || last == ' '|| last == '/')
						{
							if (last == ' ') {
								resultat_prin.setText(result.getText().toString());
								AIDCalculatriceActivity.pager.setCurrentItem(2);
								resultat_prin.setSelection(resultat_prin.getText().toString().length());
							}
							else
							{
								Toast.makeText(getActivity().getApplicationContext(),R.string.mustNOTUseOP, 1000).show();
							}
						} else {
							resultat_prin.setText(resultat_prin.getText().toString()+ "+"+result.getText().toString());
							AIDCalculatriceActivity.pager.setCurrentItem(2);
							resultat_prin.setSelection(resultat_prin.getText().toString().length());
						}
					}else if (v.getId() == R.id.addSub) {
						if (last == '+'|| last == '-' || last == '*' || last == ' '|| last == '/')
						{
							if (last == ' ') {
								resultat_prin.setText(result.getText().toString());
								AIDCalculatriceActivity.pager.setCurrentItem(2);
								resultat_prin.setSelection(resultat_prin.getText().toString().length());
							}
							else
							{
								Toast.makeText(getActivity().getApplicationContext(),R.string.mustNOTUseOP, 1000).show();
							}
						} else {
							resultat_prin.setText(resultat_prin.getText().toString()+ "-"+result.getText().toString());
							AIDCalculatriceActivity.pager.setCurrentItem(2);
							resultat_prin.setSelection(resultat_prin.getText().toString().length());
						
						}
					}

				}
			}

		}
	};
	
    
OnLongClickListener longPress=new OnLongClickListener() {
	public boolean onLongClick(View v) {
		// The digit comes from the button label, so only digit buttons, whose labels parse, carry
		// this listener.
		if(LongPressIs.equals("racine")){
			int estTraiter= Integer.valueOf(((Button)v).getText().toString());
			double res =Math.sqrt(estTraiter);
			// The optional '#' digits mean sqrt(2) formats as "1.41" and sqrt(0) as ".00".
			DecimalFormat Arrondis = new DecimalFormat("########.00");
			String str=null;
			// With no pending operator after existing text the value is multiplied in: "12" and a
			// long press on 9 give "12*3.00".
			if(operatorCicked==false&&result.getText().length() != 0)
				str="*"+Arrondis.format(res) ;
			else
				str=Arrondis.format(res) ;
			// Locales that format with a decimal comma would produce text the parser cannot read.
			str=str.replace(",", ".");
			result.append(str);
			
		}else if(LongPressIs.equals("carre")){
			int estTraiter= Integer.valueOf(((Button)v).getText().toString());
			// Long press on 7 appends "49", with the same implicit "*" rule as the root.
			String res = String.valueOf(estTraiter*estTraiter);
			if(operatorCicked==false&&result.getText().length() != 0)
				result.append("*"+res);
			else
				result.append(res) ;
		}
		else if(LongPressIs.equals("desactive")){
			Toast.makeText(getActivity().getApplicationContext() ,R.string.appuislongdisactive,1000).show();
		}
		else{
			Toast.makeText(getActivity().getApplicationContext() ,R.string.noAction,1000).show();
		}
	    // The appended value ends in a digit, so both operator flags are cleared.
	    operatorCicked=false;
		subclicked=false;
		return true;
		}
};

	OnClickListener addlistener=new OnClickListener() {
		@Override
		public void onClick(final View v) {
			String val = ((Button)v).getText().toString();
			String tappedText = result.getText().toString();
			int resLengh=tappedText.length();
			vibrator.vibrate(vibration);
			if(Soundis.equals("active")){
				texttoSpeech.say(((Button)v).getTag().toString());
			}
			// digit buttons parse as integers; other buttons fall through to the catch block
			try{
				// After a result, a digit replaces the shown value instead of extending it.
				if(isdone){
					Integer.valueOf(val);
					result.setText("");
					result.append(val);
					operatorCicked=false;
					isdone=false;
					subclicked=false;
				}
				else{
					Integer.valueOf(val);
					result.append(val);
					operatorCicked=false;
					subclicked=false;
				}
			}
			catch(Exception e){
				if(v.getId()==R.id.beff){
					// Right after a result, delete clears the whole field.
					if(isdone){
						result.setText("");
						isdone=false;
						subclicked=false;
						operatorCicked=false;
					}
					else{
						// An empty field is left as is, but the flags are still recomputed below.
						if(tappedText.length()>0){
						result.setText(tappedText.substring(0, tappedText.length()-1));
						}
						// The field may now end in an operator, which the next one must replace.
						operatorCicked=result.getText().toString().matches(".*[-+*/.]");
						subclicked=result.getText().toString().endsWith("-");
					}
					
				}
				else if(v.getId()==R.id.bplus){
					// Nothing happens on an empty field; if an operator already ends the text it
					// is swapped, so "5+" then "*" gives "5*".
					if(operatorCicked==false&&resLengh >0){
						result.append("+");
						operatorCicked=true;
					}
					else if(resLengh>0){
						result.setText(tappedText.substring(0, resLengh-1)+"+");
					}
					isdone=false;
				}
				else if(v.getId()==R.id.bsub){
					// Minus checks only subclicked, so it may start an empty field or follow
					// another operator, as in "5*-" for a negative operand.
					if(subclicked==false){
						result.append("-");
						operatorCicked=true;
						subclicked=true;
					}
					else if(resLengh >0){
						result.setText(tappedText.substring(0, resLengh-1)+"-");
					}
					isdone=false;
				}
				else if(v.getId()==R.id.bmul){
					if(operatorCicked==false&&resLengh>0){
						result.append("*");
						operatorCicked=true;
					}
					else if(resLengh>0){
						result.setText(tappedText.substring(0, resLengh-1)+"*");
					}
					isdone=false;
				}
				else if(v.getId()==R.id.bdiv){
					if(operatorCicked==false&&resLengh>0){
						result.append("/");
						operatorCicked=true;
					}
					else if(resLengh>0){
						result.setText(tappedText.substring(0, resLengh-1)+"/");
					}
					isdone=false;
				}
				else if(v.getId()==R.id.bpoint){
					// Setting operatorCicked here makes a second point be ignored until a digit is
					// typed.
					if(operatorCicked==false){
						result.append(".");
						operatorCicked=true;
					}
				}
					
				else if(v.getId()==R.id.begale){

					// The text on screen is evaluated as typed; the field is replaced only when
					// evaluation succeeds.
					if(isValid()){
						Symbols symbols = new Symbols();
						double value=0;
						// On a syntax error the expression stays in the field and the error toast
						// is shown.
						try{
							 value = symbols.eval(tappedText);
						}
						catch(SyntaxException s){
							Toast.makeText(getActivity().getApplicationContext(),R.string.equationError ,500).show();
							return;
						}
						String resultatEquation=Util.doubleToString(value, 8, 20);
						result.setText(resultatEquation);
						String resu=result.getText().toString();
						String tmp="";
						try{
							// With fewer than two characters substring throws, tmp stays empty and
							// no trimming happens.
							tmp=resu.substring(resu.length()-2, resu.length());
						}
						catch(Exception ex){}
						
						// A whole result such as "2.0" is shown as "2".
						if(tmp.equals(".0")){
							result.setText(resu.substring(0, resu.length()-2));
						}
						if(Soundis.equals("result")||Soundis.equals("active")){
							texttoSpeech.say(result.getText().toString());
						}
						// The next digit starts a new expression.
						isdone=true;
					}else{	
						Toast.makeText(getActivity().getApplicationContext(),R.string.equationError ,500).show();
					}
				}
			}
		}
		};

 @Override
	public void onResume() {
		super.onResume();
		// Settings may have changed while another screen was shown, so they are re-read every time
		// the page resumes.
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SharedPreferences sharedPreferencesTmp;
		 sharedPreferencesTmp = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		vibration = sharedPreferencesTmp.getInt("vibration", 30);
		Soundis=sharedPreferencesTmp.getString("song", "result");
		LongPressIs=sharedPreferencesTmp.getString("appuisLong", "racine");
		
	}


	/**
	 * True only when the field is non-empty, does not start with '+', '*' or '/' (a leading minus
	 * is allowed), and does not end in an operator or '#'; a trailing point passes.
	 */
	boolean isValid(){
        boolean eq=false;
		if( result.getText().length()!= 0){
		     char firstChar = result.getText().toString().charAt(0);
	         if(firstChar != '+' && firstChar != '*' && firstChar != '/')
			 {
				// Records the last character in the lastChar field as a side effect.
				lastChar=result.getText().toString().charAt( result.getText().toString().length()-1);
				if(lastChar!='+'&& lastChar!='-'&& lastChar!='*'&& lastChar!='/'&& lastChar!='#')
				{
					eq=true;
				}
				else
				{
					eq=false;
				}
			 }
		     else{
				 eq = false;
			 }
		}
		else
		{	
	        eq=false;
		}

		return eq;
	}
	
}
