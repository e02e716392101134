/*
 * Lets the user build a word lesson, either a new one kept in the staging table "tvorbaLekce" or
 * an existing lesson whose table name arrives in the launch extras, and the updateMode flag
 * decides which table every query, insert, update and delete uses. onCreate queries that table and
 * fills both mItems and mCursor from the same rows in _id order, so list position, item index and
 * cursor position always line up. onClick adds, saves, translates, removes and creates lessons,
 * and after each change the list is rebuilt by calling onCreate(null) again, either directly or
 * through the delayed handler message. A long click loads a word into the edit fields and
 * remembers its original values and position, and save later uses them to find the row. Leaving
 * the screen renames, drops or remembers the lesson depending on the mode.
 */
package cz.melvono.trainBrain.userLessons;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.model.Word;
import cz.melvono.trainBrain.utils.WordUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * The activity is its own listener for list clicks, long clicks, the editor action of the foreign
 * field and all button clicks, so each handler has to switch on the view or on the current button
 * visibility.
 */
public class LessonsCreator extends TrainBrainActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener, View.OnClickListener { 
	private Button btn_add, btn_save, btn_cancel, btn_create, btn_remove, btn_back, btn_translate;
	private EditText edt_local, edt_foreign, edt_name, edt_local_article, edt_foreign_article;
	/**
	 * The two translations hold the long-clicked word's original values, which save uses in its
	 * WHERE clause and to decide on a backup name. The two lesson names come from the launch
	 * extras, and mChosenLessonName is also set after creation so that onPause can use it.
	 */
	private String mCiziPrekladUpravovaneho, mMistniPrekladUpravovaneho, mChosenLessonDisplayedName, mChosenLessonName;
	/**
	 * Index of the long-clicked word, valid for both mItems and mCursor because onCreate builds
	 * them from the same rows in the same order.
	 */
	private int mPoziceUpravovaneho;
	private ListView lv_items;
	/**
	 * One Word per row of the current table, in _id order, and it backs the list adapter. Remove
	 * reads it by index and onPause reads its size.
	 */
	private ArrayList<Word> mItems;
	private SQLiteDatabase mDatabase;
	/**
	 * Each rebuild in onCreate replaces this cursor. The create branch also reopens it on the
	 * staging table to copy rows.
	 */
	private Cursor mCursor;
	/**
	 * When true, every statement targets the table named by mChosenLessonName. When false, it
	 * targets the staging table "tvorbaLekce".
	 */
	private boolean mUpdateMode;
	private TextView tv_local_label, tv_foreign_label, tv_name_label;
	/**
	 * The first two values are direction tags passed as the second Translator parameter. The third
	 * is the result Translator returns when no translation was obtained.
	 */
	private static final String TRANSLATE_LOCAL = "TRANSLATE_LOCAL", TRANSLATE_FOREIGN = "TRANSLATE_FOREIGN", TRANSLATE_ERROR = "TRANSLATE_ERROR"; 
	/**
	 * Message codes for uiHandler. Each red or green flash is sent straight away and paired with a
	 * matching reset sent 500 ms later.
	 */
	private static final int RED_TRANSLATE = 5001, DEFAULT_TRANSLATE_FROM_RED = 5002, RED_NAME_LESSON = 5003, DEFAULT_NAME_LESSON_FROM_RED = 5004, GREEN_TRANSLATE = 5005, DEFAULT_TRANSLATE_FROM_GREEN = 5006; 
	private static final int ENGLISH = Constants.LANGUAGE_EN, GERMAN = Constants.LANGUAGE_DE, CZECH = Constants.LANGUAGE_CS, SPANISH = Constants.LANGUAGE_ES, ITALIAN = Constants.LANGUAGE_IT;		//language codes used by the app
	
	/**
	 * Created with the activity, so it runs its messages on the main thread and may touch views.
	 * Returning false lets the Handler's own empty handleMessage run too, with no effect.
	 */
	private Handler uiHandler = new Handler(new Handler.Callback() {										//for handling timed edit text's backgrounds 
		@Override public boolean handleMessage(Message msg) {												//red background if 1 or 2 edit text not filled and green background if successful adding to DB
			switch(msg.what) {
				case RED_TRANSLATE: 
					// Only the blank fields turn red, so the user can see which of the two is
					// missing.
					if (edt_local.getText().toString().trim().equals("")) edt_local.setBackgroundResource(R.drawable.textfield_default_red);
					if (edt_foreign.getText().toString().trim().equals("")) edt_foreign.setBackgroundResource(R.drawable.textfield_default_red);
					break;
				case RED_NAME_LESSON: edt_name.setBackgroundResource(R.drawable.textfield_default_red);
					break;
				case DEFAULT_TRANSLATE_FROM_RED: 
					edt_local.setBackgroundResource(R.drawable.textfield_default_white);
					edt_foreign.setBackgroundResource(R.drawable.textfield_default_white);
					break;
				case DEFAULT_NAME_LESSON_FROM_RED: edt_name.setBackgroundResource(R.drawable.textfield_default_gray);
					break;
				case GREEN_TRANSLATE:
					edt_local.setBackgroundResource(R.drawable.textfield_default_green1);
					edt_foreign.setBackgroundResource(R.drawable.textfield_default_green1);
					// The article fields turn green only when they hold text, because a word may
					// be stored without an article.
					if (!edt_foreign_article.getText().toString().equals("")) edt_foreign_article.setBackgroundResource(R.drawable.textfield_default_green1);
					if (!edt_local_article.getText().toString().equals("")) edt_local_article.setBackgroundResource(R.drawable.textfield_default_green1);
					break;
				case DEFAULT_TRANSLATE_FROM_GREEN:
					edt_local.setBackgroundResource(R.drawable.textfield_default_white);
					edt_foreign.setBackgroundResource(R.drawable.textfield_default_white);
					edt_foreign_article.setBackgroundResource(R.drawable.textfield_default_white);
					edt_local_article.setBackgroundResource(R.drawable.textfield_default_white);
					// onCreate inflates a fresh layout and resets the name field to its default,
					// so the typed lesson name is kept here and put back after the rebuild. The
					// rebuild also reloads the list, so a just-added or just-saved word appears.
					String nazevLekce = edt_name.getText().toString().trim();	//backup lesson name edit text and fill the edit text again
					onCreate(null);
					edt_name.setText(nazevLekce);
					// For German the article field comes before the word, so it gets the focus.
					if (getApp().getLanguage() == GERMAN) edt_local_article.requestFocus(); else edt_local.requestFocus();		//focus on the german local article edit text if german is local language
					break;
			}
			return false;
		} 
	});
	
	/**
	 * Needs the launching intent to carry extras, because each getExtras() result is used without
	 * a check. Calling this again with null rebuilds the whole screen from the database.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {										//open lessons creator screen
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_lessons_creator);
	    getApp().setUpActivityBackground(this, false);
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Black.ttf");
        // The displayed name fills the name field in update mode. The table name selects the
        // lesson table and lets checkIfNameOfLessonExists skip the lesson's own row.
        mChosenLessonDisplayedName = getIntent().getExtras().getString("chosenLessonDisplayedName");
        mChosenLessonName = getIntent().getExtras().getString("chosenLessonName");
        mUpdateMode = getIntent().getExtras().getBoolean("updateMode");
        tv_name_label = (TextView) findViewById(R.id.lessons_creator_tv_name_label);
        tv_name_label.setTypeface(font);
		tv_local_label = (TextView) findViewById(R.id.lessons_creator_tv_local_label);
		tv_local_label.setTypeface(font);
        tv_foreign_label = (TextView) findViewById(R.id.lessons_creator_tv_foreign_label);
        tv_foreign_label.setTypeface(font);
        setUpLanguagesLabel();
        edt_name = (EditText) findViewById(R.id.lessons_creator_edt_name);													//fill the name of lesson if we're update mode
        edt_name.setTypeface(font);
        // In create mode the field shows the name that leaveThisScreen stored last time, so an
        // unfinished new lesson keeps its title across visits.
        if (mUpdateMode) edt_name.setText(mChosenLessonDisplayedName); else edt_name.setText(MainApp.nazevNoveLekce);
        edt_local = (EditText) findViewById(R.id.lessons_creator_edt_local);
        edt_local.setTypeface(font);
        edt_foreign = (EditText) findViewById(R.id.lessons_creator_edt_foreign);
        edt_foreign.setTypeface(font);
        edt_foreign.setOnEditorActionListener(this);
        edt_local_article = (EditText) findViewById(R.id.lessons_creator_edt_local_article);
        edt_local_article.setTypeface(font);
        edt_foreign_article = (EditText) findViewById(R.id.lessons_creator_edt_foreign_article);
        edt_foreign_article.setTypeface(font);
        btn_back = (Button) findViewById(R.id.lessons_creator_btn_back);
        btn_back.setOnClickListener(this);
        btn_remove = (Button) findViewById(R.id.lessons_creator_btn_remove);
        btn_remove.setOnClickListener(this);
		btn_create = (Button) findViewById(R.id.user_lessons_btn_create);
		btn_create.setOnClickListener(this);
		if (mUpdateMode) btn_create.setEnabled(false);																																	//disable creation button in update mode
		btn_add = (Button) findViewById(R.id.lessons_creator_btn_add);
        btn_add.setOnClickListener(this); 
        btn_translate = (Button) findViewById(R.id.lessons_creator_btn_translate);
        btn_translate.setOnClickListener(this); 
        btn_save = (Button) findViewById(R.id.lessons_creator_btn_save);
        btn_save.setOnClickListener(this); 
        btn_cancel = (Button) findViewById(R.id.lessons_creator_btn_cancel);
        btn_cancel.setOnClickListener(this); 
        // Both watchers read both fields, so the buttons end up in the same state whichever field
        // changed. For example, local "dog" with an empty foreign field enables only translate,
        // and filling both enables only add.
        edt_foreign.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				String localTranslate = edt_local.getText().toString().trim();
				String foreignTranslate = edt_foreign.getText().toString().trim();
				if (localTranslate.equals("") && foreignTranslate.equals("")) {															//when user doesn't write any translation, two buttons are disabled
					btn_add.setEnabled(false);
					btn_translate.setEnabled(false);
				} else if(!localTranslate.equals("") && !foreignTranslate.equals("")) {													//when user wrote foreign and local translation, translate button is disabled and add button is active
		  			btn_add.setEnabled(true);
		  			btn_translate.setEnabled(false);
				} else {																												//when user wrote only one translation, translate button is active and add button is disabled
		  			btn_add.setEnabled(false);
		  			btn_translate.setEnabled(true);
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}									//not used
			@Override public void afterTextChanged(Editable s) {}
		});
        edt_local.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				String localTranslate = edt_local.getText().toString().trim();
				String foreignTranslate = edt_foreign.getText().toString().trim();
				if (localTranslate.equals("") && foreignTranslate.equals("")) {
					btn_add.setEnabled(false);
					btn_translate.setEnabled(false);
				} else if(!localTranslate.equals("") && !foreignTranslate.equals("")) {
		  			btn_add.setEnabled(true);
		  			btn_translate.setEnabled(false);
				} else {
		  			btn_add.setEnabled(false);
		  			btn_translate.setEnabled(true);
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
        // Codes outside the five languages leave the header image as it is in the layout.
        switch (getApp().getLanguage()) {																							//make logo according to books local language
			case ENGLISH: ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.vlastni_lekce_en); break;
			case GERMAN: ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.vlastni_lekce_de); break;
    		case CZECH: ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.vlastni_lekce_cs); break;
    		case SPANISH: ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.user_lesson_es); break;
    		case ITALIAN: ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.user_lessons_it); break;
		}
        // The article fields stay hidden unless the language is German or Italian. German allows
        // one character and Italian allows up to three.
        if (getApp().getLanguage() == GERMAN) {	//local language is german so create gender article
        	edt_local_article.setVisibility(View.VISIBLE);
        	edt_local_article.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
        } else if (getApp().getLanguage() == ITALIAN) { 
        	edt_local_article.setVisibility(View.VISIBLE);
        	edt_local_article.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
        } 
        if (getApp().getEducationalLanguage() == GERMAN) {		//foreign language is german so create gender article
        	edt_foreign_article.setVisibility(View.VISIBLE);
        	edt_foreign_article.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
        } else if (getApp().getEducationalLanguage() == ITALIAN) {
        	edt_foreign_article.setVisibility(View.VISIBLE);
        	edt_foreign_article.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
        }
        lv_items = (ListView) findViewById(R.id.lessons_creator_lv_items);
        lv_items.setOnItemLongClickListener(this);
        lv_items.setOnItemClickListener(this);
        // Multiple choice mode is what lets remove ask isItemChecked for each index.
        lv_items.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        int barvy [] = {0, 0x44444400, 0};
    	lv_items.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, barvy));
    	lv_items.setDividerHeight(1);
        // onCreate can run several times on the same instance, and this guard keeps a single open
        // database across rebuilds.
        if (mDatabase == null) mDatabase = getApp().openSQLiteDatabase();
        if (mCursor != null) mCursor.close();																//each rebuild closes the cursor of the one before
        // Column indexes used below: 1 anglicky, 2 vyslovnost, 3 nemecky, 4 nemeckyClen, 5 cesky,
        // 6 spanish, 7 italian, 8 italianArt, 9 nazevZalozni. The table name is wrapped in single
        // quotes because generated lesson names contain characters such as '/' and ':'.
        mCursor = mDatabase.rawQuery("SELECT _id, anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt, nazevZalozni FROM '" + (mUpdateMode ? mChosenLessonName : "tvorbaLekce") + "' ORDER BY _id", null);
        mCursor.moveToFirst();
        mItems = new ArrayList<>();
        String mistniPreklad, cizi;
        for (int i = 0; i < mCursor.getCount(); i++) {
        	mistniPreklad = ""; cizi = "";
        	// The app's local and learned language codes pick which column is the local word and
        	// which is the foreign word. Any other code leaves the word as an empty string.
        	switch (getApp().getLanguage()) {					//fill the local translation according to book language
				case ENGLISH: mistniPreklad = mCursor.getString(1); break;
				case GERMAN: mistniPreklad = mCursor.getString(3); break;
				case CZECH: mistniPreklad = mCursor.getString(5); break;
				case SPANISH: mistniPreklad = mCursor.getString(6); break;
				case ITALIAN: mistniPreklad = mCursor.getString(7); break;
			}
        	switch (getApp().getEducationalLanguage()) {		//fill the foreign translation according to book language
				case ENGLISH: cizi = mCursor.getString(1); break;
				case GERMAN: cizi = mCursor.getString(3); break;
				case CZECH: cizi = mCursor.getString(5); break;
				case SPANISH: cizi = mCursor.getString(6); break;
				case ITALIAN: cizi = mCursor.getString(7); break;
			}
        	// A stored backup name wins over the current English word. Save writes one only when
        	// the English word is edited, so the picture name survives a spelling change.
        	String obrazekNazev = (mCursor.getString(9) == null) ? mCursor.getString(1) : mCursor.getString(9);		//picture name is the backup name if there is one, otherwise the english word
        	String pronunciation = mCursor.getString(2);
        	String nemeckyClen = mCursor.getString(4);
        	String italianArt = mCursor.getString(8);
        	mItems.add(new Word(mistniPreklad, cizi, obrazekNazev, pronunciation, nemeckyClen, italianArt)); //fill the main array
            mCursor.moveToNext();
		}
        // With no words there is nothing to remove or turn into a lesson, so both buttons are
        // disabled.
        if (mItems.isEmpty()) {																//if the lesson is empty, show the empty text and disable remove and create buttons
        	findViewById(R.id.lessons_creator_tv_empty).setVisibility(View.VISIBLE);
        	btn_remove.setEnabled(false);
        	btn_create.setEnabled(false);
        }
		lv_items.setAdapter(new LessonsCreatorAdapter(this, R.layout.row_checkable_list, mItems));	//set the adapter with the data
	}

	/**
	 * Builds the two field labels as "<language name> <word>", with the first character
	 * upper-cased in the default locale. The text always contains at least the space, so
	 * substring(0,1) never fails even if no language matched.
	 */
	private void setUpLanguagesLabel() {
		String labelText = "";																											//set the correct languages label text according the learning purposes
		switch (getApp().getLanguage()) {
			case ENGLISH: labelText = getResources().getString(R.string.anglictina); break;
			case GERMAN: labelText = getResources().getString(R.string.nemcina); break;
			case CZECH: labelText = getResources().getString(R.string.cestina); break;
			case SPANISH: labelText = getResources().getString(R.string.spanish); break;
			case ITALIAN: labelText = getResources().getString(R.string.italian); break;
		}
        labelText = labelText + " " + getResources().getString(R.string.word);									
        labelText = labelText.substring(0,1).toUpperCase(Locale.getDefault()) + labelText.substring(1, labelText.length());			//make the first letter to be capitalized
        // replaceFirst changes only the first "ý" in the label, and any later occurrences stay.
        labelText = labelText.replaceFirst("ý","é");
		tv_local_label.setText(labelText);
		labelText = "";
		switch (getApp().getEducationalLanguage()) {
			case ENGLISH: labelText = getResources().getString(R.string.anglictina); break;
			case GERMAN: labelText = getResources().getString(R.string.nemcina); break;
			case CZECH: labelText = getResources().getString(R.string.cestina); break;
			case SPANISH: labelText = getResources().getString(R.string.spanish); break;
			case ITALIAN: labelText = getResources().getString(R.string.italian); break;
		}
        labelText = labelText + " " + getResources().getString(R.string.word);
        labelText = labelText.substring(0,1).toUpperCase(Locale.getDefault()) + labelText.substring(1, labelText.length());
        labelText = labelText.replaceFirst("ý","é");
		tv_foreign_label.setText(labelText);
		
	}

	/**
	 * Closes both resources that onCreate opened. After this the instance must not be rebuilt.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		if (mDatabase != null) mDatabase.close();
		if (mCursor != null) mCursor.close();
	}
	
	/**
	 * In create mode mChosenLessonName stays null until the create branch sets it, so this updates
	 * languages only for an existing lesson or one just created. For a just-created lesson mItems
	 * still holds the staging rows, which were non-empty because create was enabled.
	 */
	@Override protected void onPause() {																//when the user leaves creator screen and the lesson is not empty, its edition language(s) will be set
		super.onPause();
		if (mItems.size() > 0 && mChosenLessonName != null) getApp().updateLanguagesInDB(new ArrayList<>(Collections.singletonList(mChosenLessonName)));
	}
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lessons_creator_btn_add: 
				vibrate(); 
				// Both fields are required. Otherwise the blank ones flash red for 500 ms and
				// nothing is written.
				if (edt_local.getText().toString().trim().equals("") || edt_foreign.getText().toString().trim().equals("")) {			//if there is empty edit text it's red background for 0.5s and the method exits
		  			uiHandler.sendEmptyMessage(RED_TRANSLATE);
		  			uiHandler.sendEmptyMessageDelayed(DEFAULT_TRANSLATE_FROM_RED, 500); 
					break; 
				}
		  		// One row is built from the two language switches, so each word goes into the
		  		// column of its language. For example, with local Czech and learned English, "pes"
		  		// goes to cesky and "dog" to anglicky.
		  		ContentValues hodnoty = new ContentValues();
				switch (getApp().getLanguage()) {		//fill local cv according to book local language
					case ENGLISH: hodnoty.put("anglicky", edt_local.getText().toString().trim()); break;
					case GERMAN: hodnoty.put("nemecky", edt_local.getText().toString().trim());
								 // An empty article is left out, so its column stays NULL. Save,
								 // by contrast, writes the empty string.
								 if (!edt_local_article.getText().toString().trim().equals("")) hodnoty.put("nemeckyClen", edt_local_article.getText().toString().trim()); break;
					case CZECH: hodnoty.put("cesky", edt_local.getText().toString().trim()); break;
					case SPANISH: hodnoty.put("spanish", edt_local.getText().toString().trim()); break;
					case ITALIAN: hodnoty.put("italian", edt_local.getText().toString().trim());
							 	  if (!edt_local_article.getText().toString().trim().equals("")) hodnoty.put("italianArt", edt_local_article.getText().toString().trim()); break;
				}
				switch (getApp().getEducationalLanguage()) {	//fill foreign cv according to book foreign language
					case ENGLISH: hodnoty.put("anglicky", edt_foreign.getText().toString().trim()); break;				
					case GERMAN: hodnoty.put("nemecky", edt_foreign.getText().toString().trim());						
								 if (!edt_foreign_article.getText().toString().trim().equals("")) hodnoty.put("nemeckyClen", edt_foreign_article.getText().toString().trim()); break;
					case CZECH: hodnoty.put("cesky", edt_foreign.getText().toString().trim()); break;				
					case SPANISH: hodnoty.put("spanish", edt_foreign.getText().toString().trim()); break;		
					case ITALIAN: hodnoty.put("italian", edt_foreign.getText().toString().trim());
							      if (!edt_foreign_article.getText().toString().trim().equals("")) hodnoty.put("italianArt", edt_foreign_article.getText().toString().trim()); break;
		  		}		 
		  		// After the insert, the green flash starts and its delayed reset calls
		  		// onCreate(null), which reloads the list with the new row.
		  		mDatabase.insert("'" + (mUpdateMode ? mChosenLessonName : "tvorbaLekce") + "'", null, hodnoty);							//insert data into lesson
		  		uiHandler.sendEmptyMessage(GREEN_TRANSLATE);
                uiHandler.sendEmptyMessageDelayed(DEFAULT_TRANSLATE_FROM_GREEN, 500);
				break;
			case R.id.lessons_creator_btn_translate:
				// The translate button is enabled only while exactly one field has text, so one of
				// the first two branches is expected. Any other combination is treated as an
				// impossible state and ends with an exception.
				Translator tr = new Translator();
				String mistniPreklad = edt_local.getText().toString().trim();	
				String ciziPreklad = edt_foreign.getText().toString().trim();	
				if (!mistniPreklad.equals("") && ciziPreklad.equals("")) tr.execute(mistniPreklad, TRANSLATE_LOCAL); 
				else if (mistniPreklad.equals("") && !ciziPreklad.equals("")) tr.execute(ciziPreklad, TRANSLATE_FOREIGN);
				else throw new RuntimeException("Translate button should not be visible. Local translate: " + mistniPreklad + ", Foreign translate: " + ciziPreklad);
				break;
			case R.id.lessons_creator_btn_save:
				if (edt_local.getText().toString().trim().equals("") || edt_foreign.getText().toString().trim().equals("")) {
		  			uiHandler.sendEmptyMessage(RED_TRANSLATE);
		  			uiHandler.sendEmptyMessageDelayed(DEFAULT_TRANSLATE_FROM_RED, 500); 
					break; 
				}
				// Unlike add, save always writes the article columns for German and Italian, so
				// clearing an article field stores an empty string.
				hodnoty = new ContentValues();
				String cizi = "", mistni = "";
				switch (getApp().getLanguage()) {	//from local language, get the column name
					case ENGLISH: mistni = "anglicky"; hodnoty.put("anglicky", edt_local.getText().toString().trim()); break;
					case GERMAN: mistni = "nemecky"; hodnoty.put("nemecky", edt_local.getText().toString().trim()); 
								 hodnoty.put("nemeckyClen", edt_local_article.getText().toString().trim()); break;
					case CZECH: mistni = "cesky"; hodnoty.put("cesky", edt_local.getText().toString().trim()); break;
					case SPANISH: mistni = "spanish"; hodnoty.put("spanish", edt_local.getText().toString().trim()); break;
					case ITALIAN: mistni = "italian"; hodnoty.put("italian", edt_local.getText().toString().trim());
								  hodnoty.put("italianArt", edt_local_article.getText().toString().trim()); break;
				}
				switch (getApp().getEducationalLanguage()) {	//from foreign language, get the column name
					case ENGLISH: cizi = "anglicky"; hodnoty.put("anglicky", edt_foreign.getText().toString().trim()); break;
					case GERMAN: cizi = "nemecky"; hodnoty.put("nemecky", edt_foreign.getText().toString().trim()); 
								 hodnoty.put("nemeckyClen", edt_foreign_article.getText().toString().trim()); break;
					case CZECH: cizi = "cesky"; hodnoty.put("cesky", edt_foreign.getText().toString().trim()); break;
					case SPANISH: cizi = "spanish"; hodnoty.put("spanish", edt_foreign.getText().toString().trim()); break;
					case ITALIAN: cizi = "italian"; hodnoty.put("italian", edt_foreign.getText().toString().trim()); 
					 			  hodnoty.put("italianArt", edt_foreign_article.getText().toString().trim()); break;
				}
				// The stored position selects the edited row in mCursor, which onCreate built in
				// the same order as mItems, to check whether it already has a backup name.
				mCursor.moveToPosition(mPoziceUpravovaneho);													//onLongClick saved this position
				// A backup name is written only once, when none exists and the English side was
				// changed. For example, editing "dog" to "hound" stores "dog" as nazevZalozni, so
				// the picture is still found by "dog". The comparison uses the untrimmed field
				// text.
				if (mCursor.getString(9) == null) {
					if (mistni.equals("anglicky") && !edt_local.getText().toString().equals(mMistniPrekladUpravovaneho)) hodnoty.put("nazevZalozni", mMistniPrekladUpravovaneho);					//if the english local word was changed, keep the original as backup name
		  			else if(cizi.equals("anglicky") && !edt_foreign.getText().toString().equals(mCiziPrekladUpravovaneho)) hodnoty.put("nazevZalozni", mCiziPrekladUpravovaneho); 		//if the english foreign word was changed, keep the original as backup name
				}
				// Rows are matched by their original local and foreign values, not by _id, so
				// every row with the same pair is updated. A null original becomes "is null", and
				// quotes are doubled, so "it's" becomes 'it''s'.
				String mistniSelect = (mMistniPrekladUpravovaneho == null) ? " is null" : " = '" + mMistniPrekladUpravovaneho.replaceAll("'", "''") + "'";						//avoid ' in words
				String ciziSelect = (mCiziPrekladUpravovaneho == null) ? " is null" : " = '" + mCiziPrekladUpravovaneho.replaceAll("'", "''") + "'";
				mDatabase.update("'" + (mUpdateMode ? mChosenLessonName : "tvorbaLekce") + "'", hodnoty, mistni + mistniSelect + " and " + cizi  + ciziSelect, null);
				uiHandler.sendEmptyMessage(GREEN_TRANSLATE);
                uiHandler.sendEmptyMessageDelayed(DEFAULT_TRANSLATE_FROM_GREEN, 500);
                // Save leaves the save and cancel buttons visible, but the delayed green reset
                // rebuilds the layout, which brings back the add mode.
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(edt_local.getWindowToken(), 0);
	  		break;
			// Returns to add mode without writing anything: the save and cancel buttons are
			// swapped back, the fields are cleared, and remove is enabled again after the long
			// click disabled it.
			case R.id.lessons_creator_btn_cancel:
				btn_translate.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.VISIBLE);
				btn_save.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.GONE);
				edt_local.setText("");
				edt_foreign.setText("");
				edt_foreign_article.setText("");
				edt_local_article.setText("");
				edt_local.requestFocus();
				btn_remove.setEnabled(true);
                InputMethodManager mgr1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr1.hideSoftInputFromWindow(edt_local.getWindowToken(), 0);
				break;
			case R.id.lessons_creator_btn_back:
				vibrate();
				leaveThisScreen();
				break;
			// Each checked index is deleted by matching its local and foreign words, with the same
			// quoting and null rules as save. Duplicate pairs are all removed in one statement.
			case R.id.lessons_creator_btn_remove:
				vibrate();
				for (int i = 0; i < mItems.size(); i++) {																		//delete every checked word from the lesson
					if (lv_items.isItemChecked(i)) {
						cizi = "";
						mistni = "";
						switch (getApp().getLanguage()) {	//from local language, get the column name
							case ENGLISH: mistni = "anglicky"; break;
							case GERMAN: mistni = "nemecky"; break;
							case CZECH: mistni = "cesky"; break;
							case SPANISH: mistni = "spanish"; break;
							case ITALIAN: mistni = "italian"; break;
						}
						switch (getApp().getEducationalLanguage()) {	//from foreign language, get the column name
							case ENGLISH: cizi = "anglicky"; break;
							case GERMAN: cizi = "nemecky"; break;
							case CZECH: cizi = "cesky"; break;
							case SPANISH: cizi = "spanish"; break;
							case ITALIAN: cizi = "italian"; break;
						}
						String mist = (mItems.get(i).getLocalTranslate() == null) ? " is null" : " = '" + mItems.get(i).getLocalTranslate().replaceAll("'", "''") + "'";
 		        		String ciz = (mItems.get(i).getForeignTranslate() == null) ? " is null" : " = '" + mItems.get(i).getForeignTranslate().replaceAll("'", "''") + "'";
						mDatabase.execSQL("DELETE FROM '" + (mUpdateMode ? mChosenLessonName : "tvorbaLekce") + "' WHERE " + mistni + mist + " and " + cizi + ciz);
					}
				}
				// The current inputs are kept because onCreate inflates fresh, empty views. The
				// rebuild then drops the deleted rows from the list and clears the checked states.
				String nazevLekce = edt_name.getText().toString().trim(), mistniZaloha = edt_local.getText().toString().trim(), ciziZaloha = edt_foreign.getText().toString().trim(), mistniClen = edt_local_article.getText().toString().trim(), ciziClen = edt_foreign_article.getText().toString().trim();
				onCreate(null);
				edt_name.setText(nazevLekce);
				edt_local.setText(mistniZaloha);
				edt_foreign.setText(ciziZaloha);
				edt_local_article.setText(mistniClen);
				edt_foreign_article.setText(ciziClen);
				break;
  			case R.id.user_lessons_btn_create:
  				vibrate();
  				// A blank name flashes the name field red for 500 ms, and no table is created.
  				if (edt_name.getText().toString().trim().equals("")) {
  					uiHandler.sendEmptyMessage(RED_NAME_LESSON);
                	uiHandler.sendEmptyMessageDelayed(DEFAULT_NAME_LESSON_FROM_RED, 500);
                	break;
                }
                // The name is lower-cased in the default locale and trimmed to match how
                // checkIfNameOfLessonExists lower-cases the stored names.
                if (checkIfNameOfLessonExists(edt_name.getText().toString().toLowerCase(Locale.getDefault()).trim())) { 		//if such lesson exists
 	            	upozorniZeNazevLekceExistuje();
 	            	break;
                }
                Calendar c = Calendar.getInstance(); 
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss");
                // The table name is the typed name with quotes doubled, an underscore, and a
                // day/month/year_hour:minute:second stamp. Two lessons with the same displayed
                // name created in different seconds therefore get different tables.
                String nameOfLesson = (edt_name.getText().toString().replaceAll("'", "''")).trim() + "_" + sdf.format(c.getTime());
                // The diacritics are removed after the stamp is added, and the same string is used
                // for the table and for the 'nazev' column.
                nameOfLesson = WordUtils.removeDiacritics(nameOfLesson);  
                mDatabase.execSQL("create table '" + nameOfLesson + "' (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT);");
                ContentValues hodnoty1 = new ContentValues();
                hodnoty1.put("nazev", nameOfLesson);
                // The same displayed name goes into all five language columns, so the lesson shows
                // this name whatever the app language is.
                hodnoty1.put("nazevEN", edt_name.getText().toString().trim());		//the displayed name is stored for every language
                hodnoty1.put("nazevDE", edt_name.getText().toString().trim());
                hodnoty1.put("nazevCZ", edt_name.getText().toString().trim());
                hodnoty1.put("nazevES", edt_name.getText().toString().trim());
                hodnoty1.put("nazevIT", edt_name.getText().toString().trim());
    	        hodnoty1.put("vlastni", "true");
    	        mDatabase.insert("'lekce'", null, hodnoty1);
    	        // The cursor is reopened on the staging table whatever the mode, but create is
    	        // disabled in update mode, so this runs only when building a new lesson.
    	        mCursor.close();
    	        mCursor = mDatabase.rawQuery("SELECT _id, anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt, nazevZalozni FROM tvorbaLekce ORDER BY _id", null);
    	        mCursor.moveToFirst();
    	        // Every staging row is copied except vyslovnost (index 2) and nazevZalozni (index
    	        // 9), so the new lesson starts without pronunciation or backup names.
    	        for (int i = 0; i < mCursor.getCount(); i++) {				//copy the words from the creation table into the new lesson
    	        	ContentValues radek = new ContentValues();
    	        	radek.put("anglicky", mCursor.getString(1));
    	        	radek.put("nemecky", mCursor.getString(3));
    	        	radek.put("nemeckyClen", mCursor.getString(4));
    	        	radek.put("cesky", mCursor.getString(5));
    	        	radek.put("spanish", mCursor.getString(6));
    	        	radek.put("italian", mCursor.getString(7));
    	        	radek.put("italianArt", mCursor.getString(8));
    	        	mDatabase.insert("'" + nameOfLesson + "'", null, radek);
    	        	mCursor.moveToNext();
    	        }
    	        // onPause runs after finish and reads this field to update the new lesson's
    	        // languages.
    	        mChosenLessonName = nameOfLesson; //this is used for determining languages of lesson
				// A where clause of "1" matches every row, so the staging table is emptied and the
				// next new lesson starts with no words.
				mDatabase.delete("'tvorbaLekce'", "1", null);
				startActivity(new Intent(this, UserLessons.class)); 
				finish();
				overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
				break;
			}
	}
	
	/**
	 * Flips the Word's own flag and the row checkbox together. Remove reads the ListView's checked
	 * state, which multiple choice mode toggles on each click.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			//toggle selection of the word and its checkbox
		CheckBox cb = (CheckBox) view.findViewById(R.id.row_checkable_list_cb_checkbox);
		Word word = mItems.get(position);
		word.setSelected(!word.isSelected());	//toggle , if true then put false, if false then put true
		cb.toggle();
	}
	/**
	 * Loads the word into the fields and stores its original translations and position, which save
	 * needs to find and update the row.
	 */
	@Override public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {			//on long click translate words to edit text, hide 2 edit buttons and show 2 other edit (cancel/save change) menu
		edt_local.setText(mItems.get(position).getLocalTranslate());
		edt_foreign.setText(mItems.get(position).getForeignTranslate());
		if (getApp().getLanguage() == GERMAN) edt_local_article.setText(mItems.get(position).getGermanArt());
		else if (getApp().getLanguage() == ITALIAN) edt_local_article.setText(mItems.get(position).getItalianArt());
		// Only the article of a German or Italian side is loaded, matching which article fields
		// onCreate made visible.
		if (getApp().getEducationalLanguage() == ITALIAN) edt_foreign_article.setText(mItems.get(position).getItalianArt());
		else if (getApp().getEducationalLanguage() == GERMAN) edt_foreign_article.setText(mItems.get(position).getGermanArt());
		edt_local.requestFocus();
		edt_local.setSelection(edt_local.getText().length());
		mCiziPrekladUpravovaneho = mItems.get(position).getForeignTranslate();  //keep this values just in case if users edition will be saved
		mMistniPrekladUpravovaneho = mItems.get(position).getLocalTranslate();
		mPoziceUpravovaneho = position;
		// The button set is swapped only from add mode. A long click during an edit just reloads
		// the fields and the stored originals, so save then targets the newly chosen word.
		if (btn_translate.isShown()) {
			btn_translate.setVisibility(View.GONE);
			btn_add.setVisibility(View.GONE);
			btn_save.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.VISIBLE);
			btn_remove.setEnabled(false);
	        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        mgr.showSoftInput(edt_local, InputMethodManager.SHOW_IMPLICIT);
		}		 
        // Returning true consumes the long press, so the normal click and its checkbox toggle do
        // not follow.
        return true;
	}
	/**
	 * Shows the duplicate-name toast and flashes the name field red for 500 ms.
	 */
	private void upozorniZeNazevLekceExistuje() {
		Toast upozorneni = Toast.makeText(this, getString(R.string.lekceExistuje), Toast.LENGTH_LONG);
        upozorneni.setGravity(Gravity.CENTER, 0, 0); 
        upozorneni.show();
		uiHandler.sendEmptyMessage(RED_NAME_LESSON);
        uiHandler.sendEmptyMessageDelayed(DEFAULT_NAME_LESSON_FROM_RED, 500);	
	}
	/**
	 * The system back key takes the same path as the back button, so renaming and dropping empty
	 * lessons still happen.
	 */
	@Override public void onBackPressed() { leaveThisScreen(); }

	/**
	 * Registered only on the foreign field. It reacts to a null event or a key-down. With the
	 * translate button visible (add mode) it triggers add, and with cancel visible (edit mode) it
	 * triggers save. isShown reflects visibility, not whether the button is enabled.
	 */
	@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {			//make it possible to use ENTER key to add or save instead of the buttons
    	boolean handled = false;
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
        	if (btn_translate.isShown() && (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
        		btn_add.performClick();
        		handled = true;
        	} else if (btn_cancel.isShown() && (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !btn_translate.isShown()))) {
        		btn_save.performClick();
        		handled = true;
        	}
        }
      return handled;
    }
	
	/**
	 * Decides what to store before going back to the lesson list. It stays on this screen only
	 * when a rename clashes with another lesson's name.
	 */
	private void leaveThisScreen() {
		boolean existuje = false; //true = the user is warned and stays on this screen
		// In create mode nothing is written to the database; the name is kept in MainApp so the
		// next visit can show it again.
		if (!mUpdateMode) MainApp.nazevNoveLekce = edt_name.getText().toString().trim();	//if the mode is not editing mode...
		else {
			// In update mode, an empty lesson has its table dropped and its row in 'lekce'
			// deleted, so no empty lesson is kept.
			if (mItems.size() == 0) {  //if the lessons was empty and user doesn't add any word...
				mDatabase.execSQL("DROP TABLE '" + mChosenLessonName + "'");
				mDatabase.delete("'lekce'", "nazev='" + mChosenLessonName.replaceAll("'","''") + "'", null);
			} else if (!mChosenLessonDisplayedName.equals(edt_name.getText().toString().trim()) && !edt_name.getText().toString().trim().equals("")) { //if user changed the name of lesson
				if (checkIfNameOfLessonExists(edt_name.getText().toString().toLowerCase(Locale.getDefault()).trim())) {							//if such lesson exists
					existuje = true;
					upozorniZeNazevLekceExistuje();
				} else {																																//saves the corresponding name according to languages
					ContentValues values = new ContentValues();
					switch (getApp().getLanguage()) {	//from local language, get the column name of the displayed name
						case ENGLISH: values.put("nazevEN", edt_name.getText().toString().trim()); break;
						case GERMAN: values.put("nazevDE", edt_name.getText().toString().trim()); break;
						case CZECH: values.put("nazevCZ", edt_name.getText().toString().trim()); break;
						case SPANISH: values.put("nazevES", edt_name.getText().toString().trim()); break;
						case ITALIAN: values.put("nazevIT", edt_name.getText().toString().trim()); break;
					}
					mDatabase.update("lekce", values, "nazev='" + mChosenLessonName.replaceAll("'","''") + "'", null);
				}
			}
		}
		if (!existuje) {
			startActivity(new Intent(this, UserLessons.class)); 
			finish();
			overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
		}
	}
	
	/**
	 * Returns true when another lesson already uses the name. It reads 'lekce' with a cursor of its
	 * own, so mCursor stays on the words that save reads.
	 */
	private boolean checkIfNameOfLessonExists(String edit_text) {
		// Compares the given text only with nazevEN, nazevDE and nazevCZ, each lower-cased, so the
		// caller must pass lower-cased trimmed text. Every row must have these three columns
		// non-null. In update mode the row whose nazev equals the edited lesson's table name is
		// skipped, so keeping its own name is not a clash. For example, "fruit" matches a stored
		// "Fruit".
		Cursor cursor = mDatabase.rawQuery("SELECT _id, nazev, nazevEN, nazevDE, nazevCZ FROM 'lekce' ORDER BY _id", null);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) { 				//checks all names of lessons and finds if dbName already exists
			String nazevEN = cursor.getString(2).toLowerCase(Locale.getDefault());
			String nazevDE = cursor.getString(3).toLowerCase(Locale.getDefault());
			String nazevCZ = cursor.getString(4).toLowerCase(Locale.getDefault());
			if ((edit_text.equals(nazevEN) || edit_text.equals(nazevDE) || edit_text.equals(nazevCZ)) && (!mUpdateMode || !mChosenLessonName.equals(cursor.getString(1)))) {
				cursor.close();
				return true;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return false;
	}
	
	/**
	 * params[0] is the text to translate and params[1] is the direction tag. The network call runs
	 * in doInBackground, and the result is written to a field in onPostExecute on the main thread.
	 */
	private class Translator extends AsyncTask<String, Void, String> {
		private String mTranslateDirection;
		@Override protected String doInBackground(String... params) {
			mTranslateDirection = params[1];
			// The client credentials are set on the library's static configuration before each
			// request.
			Translate.setClientId("YOUR_CLIENT_ID");
			Translate.setClientSecret("YOUR_CLIENT_SECRET");
		    Language mistniJazyk = null;		//local language
		    Language ciziJazyk = null;			//foreign language
		    // Both languages come from the app's current codes. A code outside the five leaves its
		    // Language null.
		    switch (getApp().getLanguage()) {	//get the local language from definition
		    	case ENGLISH: mistniJazyk = Language.ENGLISH; break; 
		    	case GERMAN: mistniJazyk = Language.GERMAN; break;
		    	case CZECH: mistniJazyk = Language.CZECH; break;
		    	case SPANISH: mistniJazyk = Language.SPANISH; break;
		    	case ITALIAN: mistniJazyk = Language.ITALIAN; break;
			}
		    switch (getApp().getEducationalLanguage()) {	//get the foreign language from definition
		    	case ENGLISH: ciziJazyk = Language.ENGLISH; break; 
		    	case GERMAN: ciziJazyk = Language.GERMAN; break;
		    	case CZECH: ciziJazyk = Language.CZECH; break;
		    	case SPANISH: ciziJazyk = Language.SPANISH; break;
		    	case ITALIAN: ciziJazyk = Language.ITALIAN; break;
			}
			String uzivatelemZadanyText = params[0]; 
			// Starts as the error tag, and any exception is discarded, so onPostExecute sees
			// TRANSLATE_ERROR whenever no translation came back.
			String ciziVysledek = TRANSLATE_ERROR;
		    try {
		    	// TRANSLATE_LOCAL translates from the local language to the learned one, and the
		    	// other tag translates the reverse way.
		    	ciziVysledek = (mTranslateDirection.equals(TRANSLATE_LOCAL)) ? Translate.execute(uzivatelemZadanyText, mistniJazyk, ciziJazyk) : Translate.execute(uzivatelemZadanyText, ciziJazyk, mistniJazyk);
		    } catch (Exception e) {}
			return ciziVysledek;
		}
		@Override protected void onPostExecute(String result) {
			// On failure a toast is shown and the fields stay untouched. Otherwise the result
			// fills the empty field, the cursor moves to its end, and the text watchers then
			// enable add.
			if (result.equals(TRANSLATE_ERROR)) Toast.makeText(LessonsCreator.this, R.string.chybaInternet, Toast.LENGTH_SHORT).show(); 
			else if (mTranslateDirection.equals(TRANSLATE_LOCAL)) {
				edt_foreign.setText(result);
				edt_foreign.requestFocus();
                edt_foreign.setSelection(edt_foreign.getText().length());
			} else {
				edt_local.setText(result);
				edt_local.requestFocus();
                edt_local.setSelection(edt_local.getText().length());
			}
		}
	}
}
