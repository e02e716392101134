/*
 * Shows a searchable two-language word list built from the app's SQLite lesson tables. onCreate
 * reads each lesson listed in 'lekce' whose vlastni column is the string "false", except
 * "problemova_slova", and turns every row of that lesson's table into a Word. It then sorts the
 * words and drops adjacent duplicates to form mItems. Typing in the search field prefix-filters
 * mItems into mItemsSearch and rebinds the list. The direction flag mistneCizi is shared by the
 * sort, the filter and DictionaryAdapter, and the switch button flips it. Tapping a row speaks the
 * foreign word or offers the TTS settings, and a long press shows the word's lesson name.
 */
package cz.melvono.trainBrain.dictionary;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.model.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The activity is its own listener for the search field, the three buttons, and row taps and long
 * presses; onCreate wires each of these callbacks to it.
 */
public class Dictionary extends TrainBrainActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	
	private SQLiteDatabase mDatabase;
	private Cursor mCursor;
	private Cursor mCursor2;
	/**
	 * True shows and sorts by the local word first; false does the same with the foreign word.
	 * Each new DictionaryAdapter also gets this flag.
	 */
	private boolean mistneCizi = true;
	/**
	 * Holds the full deduplicated list, sorted for the current direction, and is never filtered in
	 * place.
	 */
	private ArrayList<Word> mItems;
	/**
	 * Holds the last filter result in mItems' order. It stays null until the search text first
	 * changes and is read only when the list shows fewer rows than mItems.
	 */
	private ArrayList<Word> mItemsSearch;
	private ListView lv_items;
	private EditText edt_search;
	private Button btn_back;
	private Button btn_switch_language;
	private Button btn_show_all;
	private TextView tv_empty;
	/**
	 * Kept in a field so the anonymous button listeners can dismiss it.
	 */
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictionary);
		
		getApp().setUpActivityBackground(this, true);

		btn_back = (Button) findViewById(R.id.dictionary_btn_back);
		btn_back.setOnClickListener(this);

		btn_switch_language = (Button) findViewById(R.id.dictionary_btn_switch_language);
		btn_switch_language.setOnClickListener(this);
		
		btn_show_all = (Button) findViewById(R.id.dictionary_btn_show_all);
		btn_show_all.setOnClickListener(this);
		
		// Appends the educational language's name to the label text from the layout. An unknown
		// code leaves the label unchanged.
		switch(getApp().getEducationalLanguage())
		{
			case Constants.LANGUAGE_EN:
				btn_switch_language.setText(btn_switch_language.getText()+" "+ getResources().getString(R.string.anglictina));
				break;

			case Constants.LANGUAGE_DE:
				btn_switch_language.setText(btn_switch_language.getText()+" "+ getResources().getString(R.string.nemcina));
				break;

			case Constants.LANGUAGE_CS:
				btn_switch_language.setText(btn_switch_language.getText()+" "+ getResources().getString(R.string.cestina));
				break;

			case Constants.LANGUAGE_ES:
				btn_switch_language.setText(btn_switch_language.getText()+" "+ getResources().getString(R.string.spanish));
				break;

			case Constants.LANGUAGE_IT:
				btn_switch_language.setText(btn_switch_language.getText()+" "+ getResources().getString(R.string.italian));
				break;
		}
		
		edt_search = (EditText) findViewById(R.id.dictionary_edt_search);
		edt_search.addTextChangedListener(this);			
		edt_search.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black.ttf"));

		tv_empty = (TextView) findViewById(R.id.dictionary_tv_empty);

		// tady si vyberu, kolometní index budu brat z databáze
		int laguageIndex = 3;
		// laguageIndex is a column of the 'lekce' query below, so the lesson name comes in the
		// user's language: LANGUAGE_EN to 3 (nazevEN) up to LANGUAGE_IT to 7 (nazevIT). An unknown code falls
		// back to 3.
		switch(getApp().getLanguage())
		{
			case Constants.LANGUAGE_EN:
				ImageView iv_header_logo = (ImageView) findViewById(R.id.header_iv_logo);
				iv_header_logo.setImageResource(R.drawable.slovnik_logo_en);
				laguageIndex = 3;
				break;
				
			case Constants.LANGUAGE_DE:
				ImageView iv_header_logo2 = (ImageView) findViewById(R.id.header_iv_logo);
				iv_header_logo2.setImageResource(R.drawable.slovnik_logo_de);
				laguageIndex = 4;
				break;
				
			case Constants.LANGUAGE_CS:
				ImageView iv_header_logo3 = (ImageView) findViewById(R.id.header_iv_logo);
				iv_header_logo3.setImageResource(R.drawable.slovnik_logo_cs);
				laguageIndex = 5;
				break;
				
			case Constants.LANGUAGE_ES:
				ImageView iv_header_logo4 = (ImageView) findViewById(R.id.header_iv_logo);
				iv_header_logo4.setImageResource(R.drawable.dictionary_es);
				laguageIndex = 6;
				break;
				
			case Constants.LANGUAGE_IT:
				ImageView iv_header_logo5 = (ImageView) findViewById(R.id.header_iv_logo);
				iv_header_logo5.setImageResource(R.drawable.dictionary_it);
				laguageIndex = 7;
				break;				
		}
		
		lv_items = (ListView) findViewById(R.id.dictionary_lv_items);
		lv_items.setOnItemClickListener(this);
		lv_items.setOnItemLongClickListener(this);

		// Draws a one-pixel gradient divider that fades to transparent at both ends.
		lv_items.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0x00000000, 0x44444400, 0x00000000}));
		lv_items.setDividerHeight(1);
		
		// Stays open for the life of the activity and is closed in onDestroy.
		mDatabase = getApp().openSQLiteDatabase();
	
		mCursor = mDatabase.rawQuery("SELECT _id, nazev, vlastni, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT FROM 'lekce' ORDER BY _id", null);
		mCursor.moveToFirst();

		// tohle je seznam všech požadovaných položek v aktivitě
		mItems = new ArrayList<Word>();

		// načtu seznam všech tabulek -> prvků v aktivitě
		for (int i = 0; i < mCursor.getCount(); i++)
		{
			// Each remaining row's nazev column is used directly as the name of that lesson's word
			// table.
			if ((mCursor.getString(2).equals("false")) && (! mCursor.getString(1).equals("problemova_slova")))
			{
				// Selected column indexes: 1 anglicky, 2 nemecky, 3 nemeckyClen, 4 cesky, 5
				// spanish, 6 italian, 7 italianArt, 8 nazevZalozni. mCursor2 is reused for each
				// lesson and closed once that lesson is read.
				mCursor2 = mDatabase.rawQuery("SELECT _id, anglicky, nemecky, nemeckyClen, cesky, spanish, italian, italianArt, nazevZalozni FROM '" + mCursor.getString(1) + "' ORDER BY _id", null);
				mCursor2.moveToFirst();
				
				for (int j = 0; j < mCursor2.getCount(); j++)
				{					
					// tohle je jednotlivý artikl v aktivitě
					String local = "";
					String foreign = "";
					
					// Local and foreign use the same column map (EN 1, DE 2, CS 4, ES 5, IT 6). An
					// unknown code leaves the string empty, and equal settings give two equal
					// strings.
					switch(getApp().getLanguage())
					{
						case Constants.LANGUAGE_EN:
							local = mCursor2.getString(1);
							break;
							
						case Constants.LANGUAGE_DE:
							local = mCursor2.getString(2);
							break;
							
						case Constants.LANGUAGE_CS:
							local = mCursor2.getString(4);
							break;
							
						case Constants.LANGUAGE_ES:
							local = mCursor2.getString(5);
							break;
							
						case Constants.LANGUAGE_IT:
							local = mCursor2.getString(6);
							break;
					}
					
					switch(getApp().getEducationalLanguage())
					{
						case Constants.LANGUAGE_EN:
							foreign = mCursor2.getString(1);
							break;
							
						case Constants.LANGUAGE_DE:
							foreign = mCursor2.getString(2);
							break;
							
						case Constants.LANGUAGE_CS:
							foreign = mCursor2.getString(4);
							break;
							
						case Constants.LANGUAGE_ES:
							foreign = mCursor2.getString(5);
							break;
							
						case Constants.LANGUAGE_IT:
							foreign = mCursor2.getString(6);
							break;
					}					
					
					String pictureName = "";
					// A null nazevZalozni falls back to the English word in column 1 as the
					// picture name.
					if(mCursor2.getString(8) == null)
					{
						pictureName = mCursor2.getString(1);
					} else
					{
						pictureName = mCursor2.getString(8);
					}
					String germanArt = mCursor2.getString(3);
					String italianArt = mCursor2.getString(7);
					String fromLesson = mCursor.getString(laguageIndex);
					mItems.add(new Word(local, foreign, pictureName, germanArt, italianArt, fromLesson, false));
					mCursor2.moveToNext();
				}
				mCursor2.close();
			}
			mCursor.moveToNext();
		}

		// Sorting must come first so that equal entries sit next to each other for the duplicate
		// pass.
		sortTheField();

		// najdu duplicity v seznamu a ty pak odstraním
		for (int i = 1; i < mItems.size(); i++)
		{
			if ((mItems.get(i).getLocalTranslate().equals(mItems.get(i - 1).getLocalTranslate())) && (mItems.get(i).getForeignTranslate().equals(mItems.get(i - 1).getForeignTranslate())))
			{
				// Only neighbours equal in both translations are dropped. The i-- re-checks the
				// same index, so three identical entries at 0–2 collapse to one: remove at 1, step
				// back, compare the new neighbour at 1, and remove again.
				mItems.remove(i);
				i--;
			}
		}

		lv_items.setAdapter(new DictionaryAdapter(this, R.layout.row_dictionary, mistneCizi, mItems));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Closes the database and any cursor still held when the activity ends.
		if(mDatabase != null)
			mDatabase.close();
		
		if(mCursor != null)
			mCursor.close();
		
		if(mCursor2 != null)
			mCursor2.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// TTS_SETTINGS_OPENED is the request code used when opening the TTS settings. The engine is rebuilt on
		// return in case a voice was installed.
		if(requestCode == Constants.TTS_SETTINGS_OPENED)
		{
			createTTSengine();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// isTTSlanguageAvailable is not declared here and comes from TrainBrainActivity.
		if (isTTSlanguageAvailable)
		{
			// Because mItemsSearch keeps mItems' order, a filter matching everything gives the
			// same sequence, so either list yields the right word for position.
			if (lv_items.getCount() == mItems.size()) // je to 'seznam všech položek' bez filtru
				ttsSpeak(mItems.get(position).getForeignTranslate());
			else ttsSpeak(mItemsSearch.get(position).getForeignTranslate());
		} else
		{
			// text-to-speech engine je nedostupný
			
			mDialog = new Dialog(this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Makes the volume keys adjust the media stream while the dialog is open.
			mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mDialog.setContentView(R.layout.dialog_yes_no);
			mDialog.show();
			
			TextView tv_confirmation = (TextView) mDialog.findViewById(R.id.dialog_yes_no_tv_confirmation);
			tv_confirmation.setText(getString(R.string.download_tts_engine));

			Button btn_yes = (Button) mDialog.findViewById(R.id.dialog_yes_no_btn_yes);
			btn_yes.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						vibrate();
						mDialog.dismiss();
						
						Intent iTTS = new Intent();
						iTTS.setAction("com.android.settings.TTS_SETTINGS");
						// The result comes back to onActivityResult with code TTS_SETTINGS_OPENED.
						startActivityForResult (iTTS, Constants.TTS_SETTINGS_OPENED);
					}
				});

			Button btn_no = (Button) mDialog.findViewById(R.id.dialog_yes_no_btn_no);
			btn_no.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						vibrate();
						mDialog.dismiss();
					}
				});
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		
		case R.id.dictionary_btn_back:
			vibrate();
			finish();
			// Uses the same reverse slide as onBackPressed.
			overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
			break;
		
		case R.id.dictionary_btn_show_all:
			vibrate();
			// Rebinds to the full list. Clearing the field then fires onTextChanged, which
			// refilters with an empty prefix that matches every item and disables this button.
			lv_items.setAdapter(new DictionaryAdapter(Dictionary.this, R.layout.row_dictionary, mistneCizi, mItems));
			edt_search.setText("");
			break;
		
		case R.id.dictionary_btn_switch_language:
			vibrate();
			
			String buttonLabel = "";
			
			// After the toggle the label names the direction now in force. mistneCizi is flipped
			// before sortTheField below, which reads it.
			if (mistneCizi)
			{
				mistneCizi = false;
				
				switch(getApp().getEducationalLanguage())
				{
					case Constants.LANGUAGE_EN:
						buttonLabel = getResources().getString(R.string.anglictina);
						break;
						
					case Constants.LANGUAGE_DE:
						buttonLabel = getResources().getString(R.string.nemcina);
						break;
						
					case Constants.LANGUAGE_CS:
						buttonLabel = getResources().getString(R.string.cestina);
						break;
						
					case Constants.LANGUAGE_ES:
						buttonLabel = getResources().getString(R.string.spanish);
						break;
						
					case Constants.LANGUAGE_IT:
						buttonLabel = getResources().getString(R.string.italian);
						break;
				}
				
				buttonLabel = buttonLabel + " " + getResources().getString(R.string.cizoMistni);
				// Replaces only the first "ý" in the assembled label with "o".
				buttonLabel = buttonLabel.replaceFirst("ý", "o"); // přepna na verzi 'Anglicko-česky', pokud je zvoleno 'AJ'
			} else
			{
				mistneCizi = true;
				
				switch(getApp().getEducationalLanguage())
				{
					case Constants.LANGUAGE_EN:
						buttonLabel = getResources().getString(R.string.anglictina);
						break;
						
					case Constants.LANGUAGE_DE:
						buttonLabel = getResources().getString(R.string.nemcina);
						break;
						
					case Constants.LANGUAGE_CS:
						buttonLabel = getResources().getString(R.string.cestina);
						break;
						
					case Constants.LANGUAGE_ES:
						buttonLabel = getResources().getString(R.string.spanish);
						break;
						
					case Constants.LANGUAGE_IT:
						buttonLabel = getResources().getString(R.string.italian);
						break;
				}
				
				buttonLabel = getResources().getString(R.string.mistneCizi) + " " + buttonLabel;
			}
			
			btn_switch_language.setText(buttonLabel);
			
			// Re-sorts mItems for the new direction and rebinds the list. The duplicate pass is
			// not rerun, so the set of entries stays the same.
			sortTheField();
			lv_items.setAdapter(new DictionaryAdapter(Dictionary.this, R.layout.row_dictionary, mistneCizi, mItems));
			// Clearing the search refilters the list for the new direction.
			edt_search.setText("");
			break;
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
	{
		Toast nazevLekce;
		
		if (lv_items.getCount() == mItems.size()) // je to 'seznam všech položek' bez filtru
		{
			// getFromLesson holds the lesson name from the laguageIndex column, so it appears in
			// the user's language.
			nazevLekce = Toast.makeText(this, mItems.get(position).getFromLesson().toString(), Toast.LENGTH_SHORT);
		} else
		{
			nazevLekce = Toast.makeText(this, mItemsSearch.get(position).getFromLesson().toString(), Toast.LENGTH_SHORT);
		}
		
		nazevLekce.setGravity(Gravity.CENTER, 0, 0);
		nazevLekce.show();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
	}
	
	// metody TextWatcher
	public void afterTextChanged(Editable s)
	{
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Show-all is enabled only while the search field holds text.
		if (s.length() > 0)
		{
			btn_show_all.setEnabled(true);
			
		} else
		{
			btn_show_all.setEnabled(false);
		}
		
		// Each change rebuilds the result from the full mItems, so deleting characters widens the
		// match again.
		mItemsSearch = new ArrayList<Word>();
		for (int i = 0; i < mItems.size(); i++)
		{
			String subString = "";

			try
			{
				// Takes a prefix as long as the query from whichever word the current direction
				// shows first.
				if (mistneCizi)
				{
					subString = mItems.get(i).getLocalTranslate().substring(0, s.length());
				} else
				{
					subString = mItems.get(i).getForeignTranslate().substring(0, s.length());
				}
			} catch (Exception e) // pokud je prvek kratsi, nez hledane pismo
			{
			}

			// Comparison ignores case using the default locale. An empty query makes every
			// substring(0, 0) equal "", so all items match.
			if (subString.toLowerCase(Locale.getDefault()).equals(s.toString().toLowerCase(Locale.getDefault())))
			{
				mItemsSearch.add(mItems.get(i));
			}
		}

		// The empty-state text shows only when no item matches.
		if (mItemsSearch.size() == 0)
		{
			tv_empty.setVisibility(View.VISIBLE);
		} else
		{
			tv_empty.setVisibility(View.GONE);
		}

		// Binds a fresh adapter to the filtered list with the current direction.
		lv_items.setAdapter(new DictionaryAdapter(Dictionary.this, R.layout.row_dictionary, mistneCizi, mItemsSearch));
	}

	/**
	 * The comparator reads mistneCizi at each comparison, so the flag must be set before this
	 * call. Ordering is case-insensitive on the word shown first.
	 */
	private void sortTheField()
	{
		Collections.sort(mItems, new Comparator<Word>() {
			@Override
			public int compare(Word slovo1, Word slovo2)
			{
				return mistneCizi ? slovo1.getLocalTranslate().compareToIgnoreCase(slovo2.getLocalTranslate()) : slovo1.getForeignTranslate().compareToIgnoreCase(slovo2.getForeignTranslate());
			}
		});
	}
}
