/*
 * Base activity that sets up each screen and offers shared helpers for vibration, restarting,
 * speech and a waiting dialog. onCreate applies the full-screen or titled theme, the chosen app
 * language and the music volume stream, then starts a text-to-speech engine. The engine starts
 * asynchronously, and isTTSlanguageAvailable stays false until onInit reports success and the
 * educational language has been set. Background work shows and hides the waiting dialog by sending
 * SHOW_WAITING_DIALOG and HIDE_WAITING_DIALOG messages to uiMainHandler, and a hide needs an
 * earlier show.
 */
package cz.melvono.trainBrain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.utils.TextToSpeach;

public class TrainBrainActivity extends Activity implements TextToSpeech.OnInitListener
{	
	private TextToSpeech tts; 							// moja triedna premenna pre TextToSpeach engine
	private Dialog dialog;
	
	public boolean isTTSlanguageAvailable = false;
	
	
	public MainApp getApp()
	{
		return ((MainApp)getApplication());
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        // The theme is chosen before super.onCreate so the window is built with it.
        if (getApp().isFullscreenChose())
        	setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        else
        	setTheme(android.R.style.Theme_NoTitleBar);
        
		super.onCreate(savedInstanceState);	
		// Updates the resource locale so strings loaded later, including the one getLanguage
		// reads, follow the stored choice.
		getApp().setLanguageForApp(); 
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		createTTSengine();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (tts != null)
			tts.shutdown();
	}
	
	
	public void createTTSengine()
	{
		// The activity serves as both context and init listener, so the result arrives in onInit.
		tts = new TextToSpeech(this, this);  // creating TextToSpeach object
	}
	
	
	/** do vibration */
	public void vibrate()
	{
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// getVibrationTime gives 30 ms by default, or 0 when vibration is turned off in
		// preferences.
		vibrator.vibrate(getApp().getVibrationTime());
	}
	
	
	/** refresh activity */
	public void refreshActivity(Activity activity)
	{ 
		// Starts a fresh instance of the same class without animation, then finishes this one.
		Intent intent = new Intent(activity, activity.getClass()); 
		startActivity(intent);
		overridePendingTransition(0, 0);		
		finish();
	}
	
	
    public void onInit(int status)
    {
       if (status == TextToSpeech.SUCCESS)  
       {
    	   isTTSlanguageAvailable = TextToSpeach.setTTSlanguage(tts, getApp().getEducationalLanguage());
       }
    }
    
    
    /** say aloud of given word */
    public void ttsSpeak(String wtv)
    {
    	if (tts != null)
    		tts.speak(wtv, TextToSpeech.QUEUE_FLUSH, null);
    }
	
	
	/**
	 * Created while the activity is constructed, so the callback runs on the main thread and can
	 * touch views.
	 */
	public Handler uiMainHandler = new Handler(new Handler.Callback()
	{       
	    @Override
	    public boolean handleMessage(Message msg)
	    {
			switch (msg.what)
			{
				case Constants.SHOW_WAITING_DIALOG : 		
					// pomalujme si do dialogu hodnoty a ukazme jej
					dialog = new Dialog(TrainBrainActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					// It cannot be cancelled, so only a HIDE message closes it.
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.dialog_yes_no);	
					
					// skryjeme tlacitka
			        RelativeLayout rlButtons = (RelativeLayout) dialog.findViewById(R.id.dialog_yes_no_rl_buttons);
			        rlButtons.setVisibility(View.GONE);
			        // ukazeme cekaci ramecek
			        RelativeLayout rlWaiting = (RelativeLayout) dialog.findViewById(R.id.dialog_yes_no_rl_waiting);
			        rlWaiting.setVisibility(View.VISIBLE);
					
					dialog.show();					
					break;
					
				case Constants.HIDE_WAITING_DIALOG : 	 
					dialog.dismiss();	// zrus dialog		
					break;
			}
			
			// Returning false lets the Handler also run its own handleMessage.
			return false;
	    }
	});
}
