/*
 * Speaks text through an Android TextToSpeech engine, with each new utterance flushing any speech
 * still queued. The constructor starts the engine with this object as its init listener, and once
 * it is ready onInit picks the voice locale from the static AIDCalculatriceActivity.langue code.
 */
package com.velmefen.calc.free;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Text-to-Speech logic for speaking AID-Calculatrice results in the language chosen in the settings.
 */

public class TextToSpeechActivity implements TextToSpeech.OnInitListener{
	TextToSpeech talker;
	Context context;


	public TextToSpeechActivity(Context c){
		talker=new TextToSpeech(c, this);
		this.context=c;
	}
	public void setLanguage(){
		// Codes other than fr, en and de leave the engine's language unchanged.
		if (AIDCalculatriceActivity.langue.equals("fr")){
			talker.setLanguage(Locale.FRANCE);
		}
		else if (AIDCalculatriceActivity.langue.equals("en")){
			talker.setLanguage(Locale.ENGLISH);
		}
		else if (AIDCalculatriceActivity.langue.equals("de")){
			talker.setLanguage(Locale.GERMANY);
		}
	}
	public void say(String test2say){
		talker.speak(test2say, TextToSpeech.QUEUE_FLUSH, null);
	}
	@Override
	public void onInit(int status) {
		setLanguage();
	}
}
