/*
 * Lets the user choose a plot, devise or length conversion and returns the choice to the calling
 * activity through setResult. onCreate reads conversion rows and unit labels from the DAO into
 * lists. One shared click listener then opens unit pickers, records the chosen units and their
 * flags, and on ok looks up the factor with getValeur before packing it into the result Intent.
 * radioListner and uncheckAll keep at most one radio button checked. The update row starts
 * DownloadTask, which runs the DAO update off the UI thread behind the progress dialog built in
 * onCreateDialog.
 */
package com.velmefen.calc.free.converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velmefen.calc.free.R;
import com.velmefen.calc.free.bd.DAO;
import com.velmefen.calc.free.bd.LigneBd;

import java.util.ArrayList;
import java.util.List;

public class Converter extends Activity {
	Context context;
	TextView plotText,deviseFrom,LengthFrom;
	TextView LengthTo,deviseTo;
	Button ok,cancel;
	RadioButton radioPlot,radioDevise,radioLength;
	/**
	 * Passed as the result code to setResult on every path that returns data.
	 */
	int requestCode=101;
	/**
	 * Starts empty; the click listener sets it to "plot" or "length", and the ok branches compare
	 * it against "devise", "length" and "plot".
	 */
	String mode="";
	List<String> listDevise;
	List<String> listLength;
	List <LigneBd> listComplete;
	List <LigneBd> listLengthComplete;
	/**
	 * These flags become true only once a unit is picked in a dialog; ok needs both the from and
	 * the to flag of a mode before it returns a value.
	 */
	Boolean deviseFromSet=false;
	Boolean deviseToSet=false;
	Boolean lengthFromSet=false;
	Boolean lengthToSet=false;
	String From;
	String To;
	String FromLength;
	String ToLength;
	/**
	 * For a label such as "Meter (m)", the picker stores "Meter" in FromLength and "m" in
	 * FromLengthShort.
	 */
	String ToLengthShort;	
	String FromLengthShort;
	/**
	 * These arrays are replaced in onCreate by arrays built from the label lists, so their initial
	 * size is not kept.
	 */
	CharSequence[] items=new CharSequence[DAO.nbLigneBd];
	CharSequence[] itemsLength=new CharSequence[DAO.nbLigneBd];
	LinearLayout updateDevise;
	ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.converter_main);

		context=getApplicationContext();
		plotText=(TextView)findViewById(R.id.plotText);
		deviseFrom=(TextView)findViewById(R.id.deviseFrom);
		LengthFrom=(TextView)findViewById(R.id.LengthFrom);
		deviseTo=(TextView)findViewById(R.id.deviseTo);
		LengthTo=(TextView)findViewById(R.id.LengthTo);
		ok=(Button)findViewById(R.id.ok);
		cancel=(Button)findViewById(R.id.cancel);
		radioPlot=(RadioButton)findViewById(R.id.radioPlot);
		radioDevise=(RadioButton)findViewById(R.id.radioDevise);
		radioLength=(RadioButton)findViewById(R.id.radioLength);
		listDevise=new ArrayList<String>();
		listLength=new ArrayList<String>();
		listComplete=new ArrayList<LigneBd>();
		listLengthComplete=new ArrayList<LigneBd>();
		updateDevise=(LinearLayout)findViewById(R.id.updateDevise);
		
		// DEVISE MANAGEMENT
		DAO daoDevise=new DAO(context);
		daoDevise.open();
		// Ids run from 1 up to and including each DAO count, so the DAO rows are read as 1-based.
		for(int i=1;i<=DAO.nbLigneBd;i++){
			LigneBd l=daoDevise.getLigneById(i);
			listComplete.add(l);
		}
		
		for(int i=1;i<=DAO.nbLigneBdLength;i++){
			LigneBd l=daoDevise.getLigneLengthById(i);
			listLengthComplete.add(l);
		}
		
		for(int i=1;i<=DAO.nbLigneBdT2;i++){
			listDevise.add(daoDevise.getLigneT2(i));
		}
		
		for(int i=1;i<=DAO.nbLigneBdLengthT2;i++){
			listLength.add(daoDevise.getLigneLengthT2(i));
			
		}
		
		// These arrays are the choices shown by the single-choice dialogs.
		items=listDevise.toArray(new CharSequence[listDevise.size()]);
		itemsLength=listLength.toArray(new CharSequence[listLength.size()]);
		
	    // Closed only after all four tables have been read, since every loop above uses the same
	    // open DAO.
	    daoDevise.close();
		updateDevise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDownload();
			}
		});
		
				
		
		plotText.setOnClickListener(click);
		
		deviseFrom.setOnClickListener(click);
		deviseTo.setOnClickListener(click);
		LengthFrom.setOnClickListener(click);
		LengthTo.setOnClickListener(click);
		ok.setOnClickListener(click);
		cancel.setOnClickListener(click);
		radioDevise.setOnClickListener(radioListner);
		radioLength.setOnClickListener(radioListner);
		radioPlot.setOnClickListener(radioListner);
		
	}
	View.OnClickListener radioListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.radioDevise){
				radioLength.setChecked(false);
				radioPlot.setChecked(false);
			}else if(v.getId()==R.id.radioLength){
				radioDevise.setChecked(false);	
				radioPlot.setChecked(false);
			}
			else if(v.getId()==R.id.radioPlot){
				radioDevise.setChecked(false);	
				radioLength.setChecked(false);
			}
		}
	};
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i=new Intent(); 
			if(v.getId()==R.id.plotText){
				i.putExtra("mode", "plot");
				mode="plot";		
				uncheckAll();
				radioPlot.setChecked(true);
			}
			else if(v.getId()==R.id.deviseFrom)
			{
				Toast.makeText(getApplicationContext(), R.string.getPro, Toast.LENGTH_LONG).show();
			}
			else if(v.getId()==R.id.deviseTo)
			{
				Toast.makeText(getApplicationContext(), R.string.getPro, Toast.LENGTH_LONG).show();
			}
			else if(v.getId()==R.id.LengthFrom)
			{
				mode="length";
				AlertDialog.Builder builder = new AlertDialog.Builder(Converter.this);
				builder.setTitle(R.string.SelectUnite);
				// A checked index of -1 opens the list with nothing preselected.
				builder.setSingleChoiceItems(itemsLength, -1, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	FromLength=String.valueOf(itemsLength[item]);
				    	LengthFrom.setText(FromLength);
				    	// The label must contain '(' and ')', or indexOf returns -1 and substring
				    	// throws. The -1 on the next line drops the space before '('.
				    	FromLengthShort=FromLength.substring(FromLength.indexOf('(')+1, FromLength.indexOf(')'));
				    	FromLength=FromLength.substring(0, FromLength.indexOf('(')-1);
				    	uncheckAll();
				    	radioLength.setChecked(true);
				    	lengthFromSet=true;	
				    	dialog.cancel();
				    }
				});
			
				AlertDialog alert = builder.create();
				alert.show();
			}
			else if(v.getId()==R.id.LengthTo)
			{
				mode="length";
				AlertDialog.Builder builder = new AlertDialog.Builder(Converter.this);
				builder.setTitle(R.string.SelectUnite);
				builder.setSingleChoiceItems(itemsLength, -1, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	ToLength=String.valueOf(itemsLength[item]);
				    	LengthTo.setText(ToLength);
				    	ToLengthShort=ToLength.substring(ToLength.indexOf('(')+1, ToLength.indexOf(')'));
				    	ToLength=ToLength.substring(0, ToLength.indexOf('(')-1);
				    	uncheckAll();
				    	radioLength.setChecked(true);
				    	lengthToSet=true;
				    	dialog.cancel();
				    	
				    }
				});
			
				AlertDialog alert = builder.create();
				alert.show();
			}
			else if(v.getId()==R.id.ok){
				// The branches are tested in order: complete devise, incomplete devise toast,
				// complete length, incomplete length toast, then plot. Only the first match runs.
				// If none matches, ok does nothing and the activity stays open.
				if(mode.equals("devise")==true && deviseFromSet==true && deviseToSet==true && radioDevise.isChecked()==true){					
					i.putExtra("deviseValeur", getValeur(From,To,listComplete));
					i.putExtra("deviseFrom", From);
					i.putExtra("deviseTo", To);
					i.putExtra("mode", mode);
					setResult(requestCode,i);
					finish();
				}
				else if ((mode.equals("devise")==true && (deviseFromSet==false || deviseToSet==false))
						|| radioDevise.isChecked()==true && (deviseFromSet==false || deviseToSet==false)
						)
				{
					Toast.makeText(context, R.string.deviseNotSelected, Toast.LENGTH_LONG).show();
				}
				else if(mode.equals("length")==true && lengthFromSet==true && lengthToSet==true  && radioLength.isChecked()==true){					
					// The factor is looked up by full unit names, while the extras carry only the
					// short forms taken from inside the parentheses.
					i.putExtra("LengthValeur", getValeur(FromLength,ToLength,listLengthComplete));
					i.putExtra("FromLength", FromLengthShort);
					i.putExtra("ToLength", ToLengthShort);
					i.putExtra("mode", mode);
					setResult(requestCode,i);
					finish();
				}
				else if ((mode.equals("length")==true && (lengthFromSet==false || lengthToSet==false))
						|| radioLength.isChecked()==true && (lengthFromSet==false || lengthToSet==false)
						)
				{
					Toast.makeText(context, R.string.LengthNotSelected, Toast.LENGTH_LONG).show();
				}
				else if(mode.equals("plot")==true || radioPlot.isChecked()==true){					
					i.putExtra("mode", "plot");
					setResult(requestCode,i);
					finish();
				}
			}else if(v.getId()==R.id.cancel){
				finish();
			}
		}

		
	};
	
	String getValeur(String from,String to,List <LigneBd> l){
		// "00" is returned when no row matches both from and to; the first matching row wins. The
		// tables hold no row from a unit to itself, whose value is 1.
		String res=from.equals(to) ? "1" : "00";
		// A linear scan over the rows, e.g. from "Meter" to "Meter" with no matching row returns
		// "1".
		for(int i=0;i<l.size();i++){
			if(l.get(i).from.equals(from)==true){
				if(l.get(i).to.equals(to)==true){
					res=l.get(i).valeur;
					break;
				}
			}
		}
		return res;		
		
	}
	
	/**
	 * Clears all three buttons so the caller can then check exactly one.
	 */
	void  uncheckAll()
	{
		radioPlot.setChecked(false);
		radioDevise.setChecked(false);
		radioLength.setChecked(false);
	}

	class DownloadTask extends AsyncTask<String, String, String> {
		/**
		 * Set to true only after the DAO update returns without an exception. Both the dismiss
		 * listener and onPostExecute read it to choose their toast.
		 */
		Boolean finished=false;
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first showDialog call runs onCreateDialog, which assigns mProgressDialog, so the
            // listener below is attached to an existing dialog.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
            final DownloadTask b=this;
            // The dialog is cancelable, so a dismissal by the user, including back, cancels the
            // task. onPostExecute removes this listener before it dismisses the dialog, so a
            // finished or failed update shows no cancel toast.
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cancelling the task means AsyncTask skips onPostExecute, so this listener's
                    // toast is the only feedback after a user dismissal.
                    b.cancel(true);
                    if(finished==false){
	                    Toast.makeText(context, R.string.updateCanceled,
	                            Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

     
        
        @Override
        protected String doInBackground(String... urls) {
            try {
            	// The finally block closes the DAO even when the update throws. The empty catch
            	// then leaves finished false, which shows the error toast.
            	DAO daoDevise=new DAO(Converter.this);
        		daoDevise.open();        		
        		try {
        			daoDevise.updateDevide(Converter.this);
        		} finally {
        			daoDevise.close();
        		}
        		finished=true;
            } catch (Exception e) {

            }

            return null;

        }

        /**
         * Expects progress[0] to be an integer string; any other value makes parseInt throw.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.setOnDismissListener(null);
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            if(finished==true){
	            Toast.makeText(context, R.string.connexionSuccess, Toast.LENGTH_LONG).show();

            }else{
	            Toast.makeText(context, R.string.connexionError, Toast.LENGTH_LONG).show();
            }

        }

    }


	 /**
	  * doInBackground never reads its argument, so the empty string passed here has no effect.
	  */
	 private void startDownload() {
	        String url = "";
	        new DownloadTask().execute(url);
	    }

	 @Override
	    protected Dialog onCreateDialog(int id) {
	        // Activity-managed dialogs are created once per id and cached, so later showDialog
	        // calls reuse this same mProgressDialog and its listener is reset each run.
	        switch (id) {
	        case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
	            mProgressDialog = new ProgressDialog(this);
	            mProgressDialog.setMessage(getString(R.string.LoadingText));
	            // Being cancelable lets back or an outside touch dismiss the dialog, which the
	            // dismiss listener turns into a task cancel.
	            mProgressDialog.setCancelable(true);
	        	mProgressDialog.setTitle(getString(R.string.pleaseWait));

	          
	            mProgressDialog.show();
	            return mProgressDialog;
	        default:
	            return null;
	        }
	    }
}
