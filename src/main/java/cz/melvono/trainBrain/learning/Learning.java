/*
 * Runs a vocabulary drill: it fills the shared list MainApp.slovicka from the selected lesson
 * tables, shows one word at a time, scores the typed translation by matching characters, and moves
 * each word between the shared lists splnenoNa1 to splnenoNa5 according to its score. The OK
 * button works as a state machine keyed by its label: ok scores the answer, dalsi picks the next
 * word (a new one by index or a repeat from the lists), and odevzdat opens the results dialog.
 * Session counters and most of the on-screen text go into the Bundle in onSaveInstanceState and
 * are rebuilt in onCreate, so the two must stay in step. From the results dialog the user can save
 * statistics and problem words to SQLite, repeat the lesson, or finish the activity.
 */
package cz.melvono.trainBrain.learning;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.model.Word;
import cz.melvono.trainBrain.utils.AdMobManager;
import cz.melvono.trainBrain.utils.UiUitls;
import cz.melvono.trainBrain.utils.WordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Activity that drives one drill session over the shared word lists kept in MainApp, using its own
 * fields only for counters and widgets.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class Learning extends TrainBrainActivity implements OnShowListener, OnCancelListener, OnClickListener, OnEditorActionListener {
	/**
	 * Loaded from string-array resources in onCreate. skupina1 to skupina5 hold the per-answer
	 * feedback phrases picked at random in zobrazVyhodnoceni; ohodnoceniLekce1 to ohodnoceniLekce4
	 * hold the lesson verdicts that evaluateLesson picks by bands of average success.
	 */
	private String[] skupina1, skupina2, skupina3, skupina4, skupina5, ohodnoceniLekce1, ohodnoceniLekce2, ohodnoceniLekce3, ohodnoceniLekce4;
	private TextView tv_main_word, tv_percentage_success, tv_help, tv_words_done, tv_pronunciation, tv_evaluation;
	private EditText edt_word_input, edt_word_result;
	private ImageView iv_word;
	private Button btn_ok, btn_help, btn_clear, btn_play_sound;
	private Random random;
	private Dialog dialog;
	/**
	 * Shared by doWordsInitiation and saveOrGetCountProblematicWords; each query closes it after
	 * its rows are read.
	 */
	private Cursor cursor;
	private SQLiteDatabase mDatabase;
	private Word currentWord;
	/**
	 * aktualniPoziceVlekci counts the words taken from MainApp.slovicka so far, so it is both the
	 * index of the next new word and the done count shown as position/total. aktualniNapoveda is
	 * the help level, 0 to 3. celkemSlovicekVlekcich is set in doWordsInitiation or restored from
	 * the Bundle.
	 */
	private int aktualniPoziceVlekci, aktualniNapoveda, pocetDobreOdpovezenychZaSebou, celkemSlovicekVlekcich;
	/**
	 * prumernaProcentuelniUspesnost is celkovaProcentuelniUspesnost divided by
	 * celkemVyzkousenychSlovicek. procentuelneSlovOdpovezenychPoprveNa100 is the share of words
	 * taken so far that sit in splnenoNa2 without the worse-than-group-2 flag.
	 */
	private double celkemVyzkousenychSlovicek, celkovaProcentuelniUspesnost, procentuelniOdpoved, prumernaProcentuelniUspesnost, procentuelneSlovOdpovezenychPoprveNa100;
	/**
	 * defaultPictureShown tells setWord to show the placeholder image instead of the word's
	 * picture; showPicture resets it to false whenever it shows a real picture.
	 */
	private boolean vPrvniSkupine, zamichanaSlovicka, defaultPictureShown;
	/**
	 * Foreign translation of the word shown before, so the dalsi branch can avoid showing the same
	 * word twice in a row.
	 */
	private String zkousejiciSlovickoPredesleAnglicke;
	private Typeface font1, font2;
	private int pocetProblemovychSlovicek;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning);

		getApp().setUpActivityBackground(this, false);
		random = new Random();
		aktualniPoziceVlekci = 0;
		aktualniNapoveda = 0;
		pocetDobreOdpovezenychZaSebou = 0;
		celkemSlovicekVlekcich = 0;
		prumernaProcentuelniUspesnost = 0;
		celkemVyzkousenychSlovicek = 0.0;
		celkovaProcentuelniUspesnost = 0.0;
		procentuelniOdpoved = 0.0;
		zamichanaSlovicka = false;
		defaultPictureShown = true;
		pocetProblemovychSlovicek = 0;
		
		// Both ad units are prepared up front; the interstitial is shown later from the results
		// dialog buttons.
		AdMobManager.getInstance().initializeBannerAd(this);
		AdMobManager.getInstance().initializeInterstitialAd(this);

		skupina1 = getResources().getStringArray(R.array.skupina1);
		skupina2 = getResources().getStringArray(R.array.skupina2);
		skupina3 = getResources().getStringArray(R.array.skupina3);
		skupina4 = getResources().getStringArray(R.array.skupina4);
		skupina5 = getResources().getStringArray(R.array.skupina5);
		ohodnoceniLekce1 = getResources().getStringArray(R.array.ohodnoceniLekce1);
		ohodnoceniLekce2 = getResources().getStringArray(R.array.ohodnoceniLekce2);
		ohodnoceniLekce3 = getResources().getStringArray(R.array.ohodnoceniLekce3);
		ohodnoceniLekce4 = getResources().getStringArray(R.array.ohodnoceniLekce4);
		font1 = Typeface.createFromAsset(getAssets(), "english.ttf");
		font2 = Typeface.createFromAsset(getAssets(), "Roboto-Black.ttf");

		tv_main_word = (TextView) findViewById(R.id.learning_tv_main_word);
		tv_main_word.setTypeface(font2);
		tv_help = (TextView) findViewById(R.id.learning_tv_help);
		tv_help.setText("");
		tv_words_done = (TextView) findViewById(R.id.learning_tv_words_done);
		tv_percentage_success = (TextView) findViewById(R.id.learning_tv_percentage_success);
		tv_percentage_success.setText(getResources().getString(R.string.uspesnost) + " " + 0 + " %");
		tv_pronunciation = (TextView) findViewById(R.id.learning_tv_pronunciation);
		tv_pronunciation.setText("");
		tv_pronunciation.setTypeface(font1);
		tv_evaluation = (TextView) findViewById(R.id.learning_tv_evaluation);
		tv_evaluation.setText("");
		btn_ok = (Button) findViewById(R.id.learning_btn_ok);
		btn_ok.setOnClickListener(this);
		btn_help = (Button) findViewById(R.id.learning_btn_help);
		btn_help.setOnClickListener(this);
		btn_clear = (Button) findViewById(R.id.learning_btn_clear);
		btn_clear.setOnClickListener(this);
		btn_play_sound = (Button) findViewById(R.id.learning_btn_play_sound);
		btn_play_sound.setOnClickListener(this);
		edt_word_input = (EditText) findViewById(R.id.learning_edt_word_input);
		edt_word_input.setOnEditorActionListener(this);
		edt_word_input.setTypeface(font2);		
		edt_word_result = (EditText) findViewById(R.id.learning_edt_word_result);
		edt_word_result.setVisibility(View.GONE);
		edt_word_result.setTypeface(font2);
		iv_word = (ImageView) findViewById(R.id.learning_iv_word);
		
		// The database must be open before doWordsInitiation queries it; onDestroy closes it.
		if (mDatabase == null) {
			mDatabase = getApp().openSQLiteDatabase();
		}

		// MainApp.slovicka is static and survives recreation, so words are loaded only when it is
		// empty and a rotation does not append them a second time. On recreation
		// celkemSlovicekVlekcich is therefore filled from the Bundle instead.
		if (MainApp.slovicka.isEmpty()) {
			doWordsInitiation();
		}
		// The flag is cleared after shuffling so a recreated activity does not reshuffle the list
		// mid-lesson; zamichanaSlovicka makes repeatLesson shuffle again.
		if (MainApp.zamichat) {
			zamichejSlovicka();
			zamichanaSlovicka = true;
			MainApp.zamichat = false;
		} 
		if (savedInstanceState != null) {
			aktualniPoziceVlekci = savedInstanceState.getInt("aktualniPoziceVlekci");
			currentWord = (Word) savedInstanceState.getSerializable("currentWord");
			defaultPictureShown = savedInstanceState.getBoolean("defaultPictureShown");
			// Passing false keeps the restored position from being incremented a second time.
			setWord(currentWord, false);
			btn_ok.setText(savedInstanceState.getString("tlacitkoPotvrzeni"));
			// The saved label tells which phase the screen was in: dalsi means an answer had been
			// scored, ok means the user was typing, odevzdat means the last word had been scored.
			if (btn_ok.getText().equals(getResources().getString(R.string.dalsi))) {
				updateComponentsOnEvaluation();
			}
			if (btn_ok.getText().equals(getResources().getString(R.string.ok))) {
				updateComponentsOnNext();	
			}	
			if (btn_ok.getText().equals(getResources().getString(R.string.odevzdat))) {
				updateComponentsOnEvaluation();
				// updateComponentsOnEvaluation may set its own label, so the saved one is applied
				// again.
				btn_ok.setText(savedInstanceState.getString("tlacitkoPotvrzeni"));		
			}
			// Help is restored only after the update calls, because updateComponentsOnNext resets
			// aktualniNapoveda to 0 and clears tv_help.
			aktualniNapoveda = savedInstanceState.getInt("aktualniNapoveda");	
			tv_help.setText(savedInstanceState.getString("napoveda"));
			// Level 3 is the last help step, so the button stays disabled as showHelp leaves it.
			if (aktualniNapoveda == 3) {
				btn_help.setClickable(false);
				btn_help.setEnabled(false);	
			}	
			tv_words_done.setText(savedInstanceState.getString("pocetProjitychSlov"));
			if (savedInstanceState.getBoolean("tlacitkoProZvukZobrazeno") == true) {
				btn_play_sound.setVisibility(View.VISIBLE);
			}
			pocetDobreOdpovezenychZaSebou = savedInstanceState.getInt("pocetDobreOdpovezenychZaSebou");	
			prumernaProcentuelniUspesnost = savedInstanceState.getDouble("prumernaProcentuelniUspesnost");
			celkemVyzkousenychSlovicek = savedInstanceState.getDouble("celkemVyzkousenychSlovicek");
			celkovaProcentuelniUspesnost = savedInstanceState.getDouble("celkovaProcentuelniUspesnost");
			procentuelneSlovOdpovezenychPoprveNa100 = savedInstanceState.getDouble("procentuelneSlovOdpovezenychPoprveNa100");
			procentuelniOdpoved = savedInstanceState.getDouble("procentuelniOdpoved");
			// Rebuilds the result field colour the way zobrazVyhodnoceni picks it: green2 for a
			// perfect answer that moved the word into splnenoNa1, green1 for another perfect
			// answer, red below 100. The flag is read from the Bundle because the field is
			// assigned only afterwards.
			if (procentuelniOdpoved == 100.0 && savedInstanceState.getBoolean("vPrvniSkupine") == false) {
				edt_word_result.setBackgroundResource(R.drawable.textfield_green1);
			} else if (procentuelniOdpoved == 100.0 && savedInstanceState.getBoolean("vPrvniSkupine") == true) {
				edt_word_result.setBackgroundResource(R.drawable.textfield_green2);
			} else if (procentuelniOdpoved < 100.0){
				edt_word_result.setBackgroundResource(R.drawable.textfield_red);
			}
			vPrvniSkupine = savedInstanceState.getBoolean("vPrvniSkupine");
			tv_percentage_success.setText(getResources().getString(R.string.uspesnost) + " " + (int) Math.round(prumernaProcentuelniUspesnost) + " % ");
			zkousejiciSlovickoPredesleAnglicke = savedInstanceState.getString("zkousejiciSlovickoPredesleAnglicke");
			// The IME action is saved by name, because the keyboard action cycles between DONE,
			// NEXT and, after the last word, SEND.
			if (savedInstanceState.getString("hlavniKlavesa").equals("done")) {
				edt_word_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
			} else if (savedInstanceState.getString("hlavniKlavesa").equals("next")){
				edt_word_input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else if (savedInstanceState.getString("hlavniKlavesa").equals("send")){
				edt_word_input.setImeOptions(EditorInfo.IME_ACTION_SEND);
			}
			tv_pronunciation.setText(savedInstanceState.getString("vyslovnost"));
			tv_evaluation.setText(savedInstanceState.getString("ohodnoceniUzivatele"));
			pocetProblemovychSlovicek = savedInstanceState.getInt("problemovaSlovicka");
			celkemSlovicekVlekcich = savedInstanceState.getInt("celkemSlovicek");
			// If the results dialog was showing, it is built and shown again.
			if (savedInstanceState.getBoolean("dialogZobrazen")) {
				evaluateLesson();
			}
		} else {
			// Fresh start: shows the first word, which moves the position from 0 to 1.
			setWord(MainApp.slovicka.get(aktualniPoziceVlekci), true);
		}
		// In landscape with no hardware keyboard, the word to translate is also set as the hint of
		// the input field; with doCiziho the prompt is the local translation.
		if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (MainApp.doCiziho) {
				edt_word_input.setHint(currentWord.getLocalTranslate());
			} else {
				edt_word_input.setHint(currentWord.getForeignTranslate());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDatabase != null) {
			mDatabase.close();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("aktualniPoziceVlekci", aktualniPoziceVlekci);
		outState.putString("tlacitkoPotvrzeni", btn_ok.getText().toString());	
		outState.putString("vyslovnost", tv_pronunciation.getText().toString());	
		outState.putString("napoveda", tv_help.getText().toString());
		outState.putInt("aktualniNapoveda", aktualniNapoveda);
		outState.putSerializable("currentWord", currentWord);
		outState.putString("pocetProjitychSlov", tv_words_done.getText().toString());
		outState.putBoolean("tlacitkoProZvukZobrazeno", btn_play_sound.isShown());
		outState.putInt("pocetDobreOdpovezenychZaSebou", pocetDobreOdpovezenychZaSebou);
		outState.putDouble("prumernaProcentuelniUspesnost", prumernaProcentuelniUspesnost);
		outState.putDouble("celkemVyzkousenychSlovicek", celkemVyzkousenychSlovicek);
		outState.putDouble("celkovaProcentuelniUspesnost", celkovaProcentuelniUspesnost);
		outState.putDouble("procentuelneSlovOdpovezenychPoprveNa100", procentuelneSlovOdpovezenychPoprveNa100);
		outState.putDouble("procentuelniOdpoved", procentuelniOdpoved);
		outState.putBoolean("vPrvniSkupine", vPrvniSkupine);
		outState.putString("ohodnoceniUzivatele", tv_evaluation.getText().toString());
		// Only the results dialog is stored in the field, so this reports whether that dialog is
		// open.
		outState.putBoolean("dialogZobrazen", dialog == null ? false : dialog.isShowing());
		// An IME action other than these three stores no key.
		if (edt_word_input.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
			outState.putString("hlavniKlavesa", "done");
		} else if (edt_word_input.getImeOptions() == EditorInfo.IME_ACTION_NEXT) {
			outState.putString("hlavniKlavesa", "next");
		} else if (edt_word_input.getImeOptions() == EditorInfo.IME_ACTION_SEND) {
			outState.putString("hlavniKlavesa", "send");
		}
		outState.putString("zkousejiciSlovickoPredesleAnglicke", zkousejiciSlovickoPredesleAnglicke);
		outState.putInt("problemovaSlovicka", pocetProblemovychSlovicek);
		outState.putInt("celkemSlovicek", celkemSlovicekVlekcich);
		outState.putBoolean("defaultPictureShown", defaultPictureShown);
		UiUitls.hideKeyboardInLandscape(this);
	}

	/**
	 * Nastavi slovicko (a jeho obrazek) do aktivity.
	 * @param word			Slovicko k nastaveni.
	 * @param newWord		True, jestli se nastavuje nove slovo -> zvysuje aktualniPoziceVLekci, False jestli se nastavuje slovicko znovu.
	 */
	private void setWord(Word word, boolean newWord) {
		// The prompt is the article plus the translation in the language the user translates from;
		// with doCiziho the local side is shown and the foreign side is typed.
		if (MainApp.doCiziho) {
			tv_main_word.setText(word.getLocalArt() + word.getLocalTranslate());
		} else {
			tv_main_word.setText(word.getForeignArt() + word.getForeignTranslate());
		}
		currentWord = word;
		
		// Callers set defaultPictureShown to true before a new word, so in the foreign-to-local
		// direction the placeholder shows until the answer is scored.
		showPicture(currentWord.getPictureName(), defaultPictureShown);
		
		// Only new words advance the position; repeats from the lists pass false. Example: at
		// position 2 of 10, index 2 is shown, the position becomes 3, and the label reads 3/10.
		if (newWord) {
			aktualniPoziceVlekci++;

			tv_words_done.setText(getResources().getString(R.string.probrano) + " " + aktualniPoziceVlekci + "/"
					+ celkemSlovicekVlekcich + " ");
		}
	}

	/**
	 * Zamicha seznam slovicek (trikrat).
	 */
	private void zamichejSlovicka() {
		// Shuffles the shared list in place; the order matters because new words are then taken by
		// index.
		Collections.shuffle(MainApp.slovicka);
		Collections.shuffle(MainApp.slovicka);
		Collections.shuffle(MainApp.slovicka);
	}

	/**
	 * Naplneni seznamu slovicek. Nacte vybrane lekce z databaze a jejich slovicka prida do seznamu slovicek.
	 */
	private void doWordsInitiation() {
		// Each selected lesson is read in turn. The problemova_slova table stores both sides of
		// each word and is filtered by the current language pair, while the other tables have one
		// column per language.
		for (int i = 0; i < MainApp.vybraneLekce.size(); i++) {
			if (MainApp.vybraneLekce.get(i).getName().equals("problemova_slova")) {
				cursor = mDatabase.rawQuery("SELECT _id, mistne, cize, localArt, foreignArt, vyslovnost, pictureName, languages FROM '" + MainApp.vybraneLekce.get(i).getName() + "' WHERE languages = '" + getApp().getCurrentLanguagesString() + "'", null);
			} else {
				cursor = mDatabase.rawQuery("SELECT _id, anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt, nazevZalozni FROM '" + MainApp.vybraneLekce.get(i).getName() + "'", null);
			}
			// moveToFirst followed by getCount steps of moveToNext visits every row once.
			cursor.moveToFirst();
			String mistne = "";
			String cize = "";
			// Reset once per lesson, not per row. Only German and Italian fill an article, so for
			// other languages these stay empty.
			String localArticle = "";
			String foreignArticle = "";
			for (int j = 0; j < cursor.getCount(); j++) {
				String vyslovnost;
				String pictureName;
				if (MainApp.vybraneLekce.get(i).getName().equals("problemova_slova")) {
					// Problem-word rows already hold both sides, the articles, the pronunciation
					// and the picture name, so they are copied column by column.
					mistne = cursor.getString(1);
					cize = cursor.getString(2);
					localArticle = cursor.getString(3);
					foreignArticle = cursor.getString(4);
					vyslovnost = cursor.getString(5);
					pictureName = cursor.getString(6);
				} else {
					// The app language picks the column for the local side; German and Italian
					// also read their article columns through WordUtils.formateArticle.
					switch (getApp().getLanguage()) {
						case Constants.LANGUAGE_EN: mistne = cursor.getString(1); break;
						case Constants.LANGUAGE_DE: mistne = cursor.getString(3); localArticle = WordUtils.formateArticle(cursor.getString(4)); break;
						case Constants.LANGUAGE_CS: mistne = cursor.getString(5); break;
						case Constants.LANGUAGE_ES: mistne = cursor.getString(6); break;
						case Constants.LANGUAGE_IT: mistne = cursor.getString(7); localArticle = WordUtils.formateArticle(cursor.getString(8)); break;
					}
					// Same column choice for the foreign side, driven by the educational language.
					switch (getApp().getEducationalLanguage()) {
						case Constants.LANGUAGE_EN: cize = cursor.getString(1); break;
						case Constants.LANGUAGE_DE: cize = cursor.getString(3); foreignArticle = WordUtils.formateArticle(cursor.getString(4));  break;
						case Constants.LANGUAGE_CS: cize = cursor.getString(5); break;
						case Constants.LANGUAGE_ES: cize = cursor.getString(6); break;
						case Constants.LANGUAGE_IT: cize = cursor.getString(7); foreignArticle = WordUtils.formateArticle(cursor.getString(8)); break;
					}
					
					// Column 9 is nazevZalozni. When it is null, the pronunciation comes from
					// column 2 and the picture name from the English word in column 1; otherwise
					// there is no pronunciation and the picture name is column 9.
					if (cursor.getString(9) == null)  {
						vyslovnost = cursor.getString(2);
					} else {
						vyslovnost = null;
					}
					if (cursor.getString(9) == null)  {
						pictureName = cursor.getString(1);
					} else {
						pictureName = cursor.getString(9);
					}
					// An empty name keeps showPicture's replaceAll calls working on rows with no
					// picture.
					if (pictureName == null) {
						pictureName = "";
					}
				}
				
				// Each row becomes one Word appended to the shared list, so lessons keep their
				// selection order until the list is shuffled.
				MainApp.slovicka.add(new Word(mistne, cize, localArticle, foreignArticle, pictureName, vyslovnost, false, 0));				
				cursor.moveToNext();
			}
			cursor.close();
		}
		// With no rows loaded the total stays at its previous value.
		if (MainApp.slovicka.size() > 0) {
			celkemSlovicekVlekcich = MainApp.slovicka.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.learning_btn_help:
				showHelp();
				break;
	
			case R.id.learning_btn_clear:
				edt_word_input.setText("");
				break;
	
			// The OK button's label is the state: ok scores the answer, dalsi shows the next word,
			// odevzdat opens the results dialog.
			case R.id.learning_btn_ok:
				// Scoring first fills the result fields, then the input is locked and the label
				// switches.
				if (btn_ok.getText().equals(getString(R.string.ok))) {
					evaluateAnswer();
					updateComponentsOnEvaluation();
					UiUitls.hideKeyboardInLandscape(this);
				} else if (btn_ok.getText().equals(getString(R.string.dalsi))) {		
					defaultPictureShown = true;
					// The roll is 0 to 99. The new-word limit is the average success minus a sixth
					// of the first-try rate; for example 80 and 30 give 75, so rolls 0 to 74 (75
					// of 100) ask for a new word and the rest ask for a repeat.
					int noveNeboStare = random.nextInt(100);
					zkousejiciSlovickoPredesleAnglicke = currentWord.getForeignTranslate();
					double hraniceProNove = (prumernaProcentuelniUspesnost - (procentuelneSlovOdpovezenychPoprveNa100 / 6));
					// Once more than pocetProjitychSlovVlekciProOmezeniSpravnychSlov words have
					// been taken, a streak shorter than pocetSpravnychSlovZaSebouProNoveSlovo sets
					// the limit to 0, so no roll asks for a new word.
					if (pocetDobreOdpovezenychZaSebou < MainApp.pocetSpravnychSlovZaSebouProNoveSlovo && aktualniPoziceVlekci > MainApp.pocetProjitychSlovVlekciProOmezeniSpravnychSlov) {
						hraniceProNove = 0;
					}
					if (noveNeboStare < hraniceProNove) {
						// A new word was wanted but all have been taken, so a repeat is chosen
						// instead.
						if (aktualniPoziceVlekci == celkemSlovicekVlekcich) {
							setWordRepeat();
						} else {
							setWord(MainApp.slovicka.get(aktualniPoziceVlekci), true);
						}
					} else {
						// A repeat was wanted, but if no list holds a word that can be repeated,
						// the next new word is taken.
						if (areListsEmpty()) {
							setWord(MainApp.slovicka.get(aktualniPoziceVlekci), true);
						} else {
							setWordRepeat();
						}
					}
					// If the pick matches the previous word, one more pick is made by the same
					// rule; the check runs only once.
					if (zkousejiciSlovickoPredesleAnglicke.equals(currentWord.getForeignTranslate())) {
						if (aktualniPoziceVlekci == celkemSlovicekVlekcich) {
							setWordRepeat();
						} else {
							setWord(MainApp.slovicka.get(aktualniPoziceVlekci), true);
						}
					}
					updateComponentsOnNext();					
					// The keyboard is shown again after a delay of 1400 ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							UiUitls.showKeyboardInLandscape(Learning.this);
						}					
					}, 1400);
				} else if (btn_ok.getText().equals(getString(R.string.odevzdat))) {
					evaluateLesson();
				}
				// Runs after every OK press: it toggles the IME action between DONE and NEXT and
				// clears the input, and it leaves SEND alone.
				swapMainKeyboardButton();
				break;
	
			case R.id.learning_btn_play_sound:
				playWord(true);
				break;
		
			default:
				break;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// TTS_SETTINGS_OPENED is the request code used when opening the speech settings. The engine is created
		// again after the user returns.
		if (requestCode == Constants.TTS_SETTINGS_OPENED) {
			createTTSengine();
		}
	}
	
	/**
	 * onRequest is true when the user taps the sound button; the automatic playback after scoring
	 * passes false, so it neither vibrates nor offers the speech-settings dialog.
	 */
	private void playWord(boolean onRequest) {
		if (isTTSlanguageAvailable) {
			if (onRequest) {
				vibrate();
			}
			ttsSpeak(currentWord.getForeignTranslate());
		} else {
			if (onRequest) {
				vibrate();
				// its own dialog: the field is the results dialog, which a recreation opens again
				final Dialog dialog = new Dialog(Learning.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				dialog.setContentView(R.layout.dialog_yes_no);
				dialog.show();
				TextView tv_download_tts = (TextView) dialog.findViewById(R.id.dialog_yes_no_tv_confirmation);
				tv_download_tts.setText(getString(R.string.download_tts_engine));
				Button btn_yes = (Button) dialog.findViewById(R.id.dialog_yes_no_btn_yes);
				btn_yes.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						vibrate();
						dialog.dismiss();
						Intent iTTS = new Intent();
						// Opens the system speech settings; onActivityResult creates the engine
						// again when the user returns.
						iTTS.setAction("com.android.settings.TTS_SETTINGS");
						startActivityForResult(iTTS, Constants.TTS_SETTINGS_OPENED);
					}
				});
				Button btn_no = (Button) dialog.findViewById(R.id.dialog_yes_no_btn_no);
				btn_no.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						vibrate();
						dialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Zjisti, zda jsou seznamy splnenoNa5, splnenoNa4 a splnenoNa3 prazdne a zda v splnenoNa2 neni slovicko,
	 * ktere nebylo horsi nez skupina 2.
	 * @return	vraci true, pokud je vse prazdne. Vraci false pokud nektery z seznamu neni prazdny
	 */
	private boolean areListsEmpty() {
		// Returns true only when splnenoNa3 to splnenoNa5 are empty and every word in splnenoNa2
		// carries the worse-than-group-2 flag. Example: lists 3 to 5 are empty and list 2 holds
		// one unflagged word, so the result is false and that word can still be repeated.
		boolean empty = false;

		if (MainApp.splnenoNa5.size() == 0 && MainApp.splnenoNa4.size() == 0 && MainApp.splnenoNa3.size() == 0 ) {
			empty = true;
		}
		for (int i = 0; i < MainApp.splnenoNa2.size(); i++) {
			if (!MainApp.splnenoNa2.get(i).isWasWorseThenGroup2()) {
				empty = false;
			}
		}
		return empty;
	}

	private void setWordRepeat() {
		// The roll is 0 to 100 and is matched against the bands up to hraniceProPole2,
		// hraniceProPole3, hraniceProPole4 and hraniceProPole5. When the chosen list cannot supply
		// a word, fromList is moved to the next band's upper bound so the next block tries the
		// following list.
		int fromList = random.nextInt(101);
		int position;

		if (fromList <= MainApp.hraniceProPole2 && MainApp.splnenoNa2.size() > 0) {
			position = random.nextInt(MainApp.splnenoNa2.size());
			// A flagged list-2 word is not repeated from here; the choice falls through to list 3.
			if (MainApp.splnenoNa2.get(position).isWasWorseThenGroup2()) {
				fromList = MainApp.hraniceProPole3;
			} else {
				setWord(MainApp.splnenoNa2.get(position), false);
			}
		} else if (fromList <= MainApp.hraniceProPole2 && MainApp.splnenoNa2.size() == 0) {
			fromList = MainApp.hraniceProPole3;
		}

		// Each later block requires fromList above the previous bound, so with ascending bounds a
		// word set in one band keeps the remaining blocks from firing.
		if (fromList > MainApp.hraniceProPole2 && fromList <= MainApp.hraniceProPole3 && MainApp.splnenoNa3.size() > 0) {
			position = random.nextInt(MainApp.splnenoNa3.size());
			setWord(MainApp.splnenoNa3.get(position), false);
		} else if (fromList > MainApp.hraniceProPole2 && fromList <= MainApp.hraniceProPole3 && MainApp.splnenoNa3.size() == 0) {
			fromList = MainApp.hraniceProPole4;
		} 

		if (fromList > MainApp.hraniceProPole3 && fromList <= MainApp.hraniceProPole4 && MainApp.splnenoNa4.size() > 0) {
			position = random.nextInt(MainApp.splnenoNa4.size());
			setWord(MainApp.splnenoNa4.get(position), false);					
		} else if (fromList > MainApp.hraniceProPole3 && fromList <= MainApp.hraniceProPole4 && MainApp.splnenoNa4.size() == 0) {
			fromList = MainApp.hraniceProPole5;
		}

		if (fromList > MainApp.hraniceProPole4 && fromList <= MainApp.hraniceProPole5 && MainApp.splnenoNa5.size() > 0) {
			position = random.nextInt(MainApp.splnenoNa5.size());
			setWord(MainApp.splnenoNa5.get(position), false);
		} else if (fromList > MainApp.hraniceProPole4 && fromList <= MainApp.hraniceProPole5 && MainApp.splnenoNa5.size() == 0) {
			// When list 5 is reached empty, the whole choice starts again with a new roll.
			setWordRepeat();
		}	
	}

	/**
	 * Prohodi hlavni tlacitko klavesnice (dalsi, hotovo) a vymaze vstup.
	 */
	private void swapMainKeyboardButton() {
		// Clearing the input here also empties the field after it was locked for scoring.
		if (edt_word_input.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
			edt_word_input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			edt_word_input.setText("");
		} else if (edt_word_input.getImeOptions() == EditorInfo.IME_ACTION_NEXT) {
			edt_word_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
			edt_word_input.setText("");
		}
	}

	private void showHelp() {
		// Each press raises the help level by one.
		aktualniNapoveda++;
		String helpArt;
		String helpWord;
		String helpArtHide;
		String helpWordHide;
		if (MainApp.doCiziho) {
			helpArt = currentWord.getForeignArt();
			helpWord = currentWord.getForeignTranslate();
		} else {
			helpArt = currentWord.getLocalArt();
			helpWord = currentWord.getLocalTranslate();
		}
		// Every non-space character becomes " • ". Spaces in the word are doubled first so the
		// gaps between words stay visible; for example "cat" becomes " •  •  • ".
		helpArtHide = helpArt.replaceAll("[^ ]", " \u2022 ");
		helpWordHide = helpWord.replaceAll(" ", "  ").replaceAll("[^ ]", " \u2022 ");
		
		// Any article other than l' is shown with its letters spaced, for example "der" becomes "d
		// e r", and the hidden article gets a trailing space before the word.
		if (!helpArt.equals("l'")) {
			helpArt = helpArt.replaceAll(".(?=.)", "$0" + " ");
			helpArtHide = helpArtHide.concat(" ");
		}

		// Level 1 shows only the mask, level 2 reveals the first letter (" c  •  • ") and level 3
		// the first two, then help is disabled. A word of one character has no second to show.
		switch (aktualniNapoveda) {
			case 1:
				tv_help.setText(helpArtHide + helpWordHide);
				break;
	
			case 2:
				// From level 2 on the article is shown in full, and only the word stays masked.
				if (helpArt != null && !helpArt.equals("")) {
					// replaceFirst puts the first letter in place of the first bullet.
					tv_help.setText(helpArt + helpWordHide.replaceFirst("\u2022", helpWord.charAt(0) + ""));
				} else {
					tv_help.setText(helpWordHide.replaceFirst("\u2022", helpWord.charAt(0) + ""));
				}
				break;
	
			case 3:
				if (helpArt != null && !helpArt.equals("")) {
					tv_help.setText(helpArt + helpWordHide.replaceFirst("\u2022", helpWord.charAt(0) + "")
							.replaceFirst("\u2022", helpWord.length() > 1 ? helpWord.charAt(1) + "" : ""));
				} else {
					tv_help.setText(helpWordHide.replaceFirst("\u2022", helpWord.charAt(0) + "")
							.replaceFirst("\u2022", helpWord.length() > 1 ? helpWord.charAt(1) + "" : ""));
				}
				btn_help.setClickable(false);
				btn_help.setEnabled(false);	
				break;
		}
	}

	private void updateComponentsOnNext() {
		edt_word_result.setVisibility(View.GONE);
		// Returning null from the filter accepts the input unchanged, which replaces the locking
		// filter that updateComponentsOnEvaluation installed.
		edt_word_input.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return null;
			}
		}});
		btn_help.setClickable(true);
		btn_help.setEnabled(true);
		btn_clear.setClickable(true);
		btn_clear.setEnabled(true);
		// Clears the previous answer; this runs after the filter is replaced, so the text can
		// change again.
		edt_word_input.setText("");

		if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (MainApp.doCiziho) {
				edt_word_input.setHint(currentWord.getLocalTranslate());
			} else {
				edt_word_input.setHint(currentWord.getForeignTranslate());
			}
		}
		tv_evaluation.setText("");
		tv_help.setText("");
		tv_pronunciation.setText("");
		// A new word starts with no help, and the help button is enabled again.
		aktualniNapoveda = 0;
		btn_play_sound.setVisibility(View.GONE);
		btn_ok.setText(getString(R.string.ok));
	}

	private void updateComponentsOnEvaluation() {
		edt_word_result.setVisibility(View.VISIBLE);
		// vstup uz nelze menit
		edt_word_input.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// A deletion (empty source) gets back the text it would replace, so nothing is
				// removed; an insertion gets "", so nothing is added.
				return (source.length() < 1) ? dest.subSequence(dstart, dend) : "";
			}
		}});
		btn_help.setClickable(false);
		btn_help.setEnabled(false);
		btn_clear.setClickable(false);
		btn_clear.setEnabled(false);
		// Positions up to the total all give dalsi; for example at 10 of 10, 9 < 10.
		if (aktualniPoziceVlekci-1 < celkemSlovicekVlekcich) {
			btn_ok.setText(R.string.dalsi);
		}
		// When every word has been taken and lists 3 to 5 are empty, the label becomes odevzdat
		// even if list 2 still holds words, and the SEND action is set, which
		// swapMainKeyboardButton leaves alone.
		if (aktualniPoziceVlekci==celkemSlovicekVlekcich && MainApp.splnenoNa3.size()==0 && MainApp.splnenoNa4.size()==0 && MainApp.splnenoNa5.size()==0) {
			btn_ok.setText(R.string.odevzdat);
			edt_word_input.setImeOptions(EditorInfo.IME_ACTION_SEND);
			edt_word_input.setText("");
		}
	}

	/**
	 * Trimne vstupni retezec, prevede ho na lowerCase a odstrani diakritiku. Pomlcky nahradi mezerou
	 * a apostrofy odstrani, pokud retezec neobsahuje l'.
	 */
	private String prepareEvaluatedWord(String word) {
		// Example: " Rock-'n'-roll" becomes "rock-'n'-roll", then "rock 'n' roll", then "rock n
		// roll" once the apostrophes go; text containing l' keeps its apostrophes.
		String s = WordUtils.removeDiacritics(word.trim().toLowerCase(Locale.getDefault())).replaceAll("-", " ");
		if (!s.contains("l'")) {
			s = s.replaceAll("'", "");
		}
		return s;
	}

	/**
	 * Porovna zadane heslo se zkousenym heslem. Obe rozdeli podle stredniku na slova a pro kazdou dvojici
	 * zadane slovo -> zkousene slovo spocita, kolik procent odpovedel. Pro kazde zadane slovo pak vezme
	 * nejvyssi procento a vysledek zprumeruje.
	 */
	private void evaluateAnswer() {
		// Both the typed and the expected answer can hold alternatives separated by ";".
		String typedWord = edt_word_input.getText().toString();		
		String testedWord;
		String testedArticle;
		if (MainApp.doCiziho) {
			testedWord = currentWord.getForeignTranslate();
			testedArticle = currentWord.getForeignArt();
		} else {
			testedWord = currentWord.getLocalTranslate();
			testedArticle = currentWord.getLocalArt();
		}	
		// Marks each typed alternative that contains a German or Italian article, by its index.
		boolean[] containsArticle = new boolean[50];
				
		String[] typedWords = typedWord.split(";");
		for (int i = 0; i < typedWords.length; i++) {
			typedWords[i] = prepareEvaluatedWord(typedWords[i]);
			if(WordUtils.containsGermanArticle(typedWords[i]) || WordUtils.containsItalianArticle(typedWords[i])) {
				containsArticle[i] = true;
			}
		}
		String[] testedWords = testedWord.split(";");
		for (int i = 0; i < testedWords.length; i++) {
			testedWords[i] = prepareEvaluatedWord(testedWords[i]);
			// When typed alternative i has an article, expected alternative i gets the article
			// prepended, so the two are compared with their articles.
			if (containsArticle[i]) {
				testedWords[i] = testedArticle + testedWords[i];
			}
		}
		
		// Scores every pair of typed and expected alternatives.
		ArrayList<Double> percentageAnswers = new ArrayList<Double>();
		for (int i = 0; i < typedWords.length; i++) {
			for (int j = 0; j < testedWords.length; j++) {
				percentageAnswers.add(naKolikProcentOdpovedel(typedWords[i], testedWords[j]));
			}
		}

		int positionMax;
		double max;
		double percentageAnswer = 0;
		// For each typed alternative, the highest remaining score in the whole pool is added and
		// then removed. Example: pair scores [100, 0, 20, 0] give 100, then 20 from [0, 20, 0], so
		// two typed alternatives score 120 / 2 = 60.
		for (int i = 0; i < typedWords.length; i++) {
			max = 0;
			positionMax = 0;
			for (int j = 0; j < percentageAnswers.size(); j++) {
				if (percentageAnswers.get(j) > max) {
					max = percentageAnswers.get(j);
					positionMax = j;
				}
			}
			percentageAnswer += max;
			percentageAnswers.remove(positionMax);
		}
		
		if (percentageAnswer == 0) {
			procentuelniOdpoved = 0;
		} else {
			procentuelniOdpoved = percentageAnswer / typedWords.length;
		}
		
		// Scores at or below pocetProcentProZarazeniDoProblemovychSlovicek add a wrong answer to
		// the word; saveOrGetCountProblematicWords counts these later.
		if (procentuelniOdpoved <= MainApp.pocetProcentProZarazeniDoProblemovychSlovicek) {
			currentWord.setCountWrongAnswers(currentWord.getCountWrongAnswers() + 1);
		}
		
		// The streak counts only answers exactly equal to hranice4 and resets on anything else.
		if (procentuelniOdpoved == MainApp.hranice4) {
			pocetDobreOdpovezenychZaSebou++;
		} else {
			pocetDobreOdpovezenychZaSebou = 0;
		}
		
		boolean jizExistuje = false;
		int splnenoNa = 0;

		// The word is taken out of whichever list holds it, at most one, so it can be placed again
		// by its new score; contains and remove rely on Word equality.
		if (MainApp.splnenoNa2.contains(currentWord)) {
			MainApp.splnenoNa2.remove(currentWord);
			jizExistuje = true;
			splnenoNa = 2;
		} else if (MainApp.splnenoNa3.contains(currentWord)) {
			MainApp.splnenoNa3.remove(currentWord);
			jizExistuje = true;
			splnenoNa = 3;
		} else if (MainApp.splnenoNa4.contains(currentWord)) {
			MainApp.splnenoNa4.remove(currentWord);
			jizExistuje = true;
			splnenoNa = 4;
		} else if (MainApp.splnenoNa5.contains(currentWord)) {
			MainApp.splnenoNa5.remove(currentWord);
			jizExistuje = true;
			splnenoNa = 5;
		}

		// Set to true only when the word moves from list 2 to list 1; zobrazVyhodnoceni uses it to
		// pick the colour and the phrase.
		vPrvniSkupine = false;
		if (jizExistuje) {
			// Words already in a list move by score. From 5, above hranice2 goes to 4, or straight
			// to 3 on a perfect answer. From 4, above hranice3 goes to 3. From 3 and from 2,
			// exactly hranice4 moves up one list. Low scores send the word down or keep it where
			// it was.
			if ((splnenoNa == 5) && (procentuelniOdpoved > MainApp.hranice2) && (procentuelniOdpoved != 100)) {
				MainApp.splnenoNa4.add(currentWord);
			} else if (splnenoNa == 5 && procentuelniOdpoved > MainApp.hranice2 && procentuelniOdpoved == 100.0) {
				MainApp.splnenoNa3.add(currentWord);
			} else if (splnenoNa == 4 && procentuelniOdpoved > MainApp.hranice3) {
				MainApp.splnenoNa3.add(currentWord);
			} else if (splnenoNa == 3 && procentuelniOdpoved == MainApp.hranice4) {
				MainApp.splnenoNa2.add(currentWord);
			} else if (splnenoNa == 2 && procentuelniOdpoved == MainApp.hranice4) {
				MainApp.splnenoNa1.add(currentWord);
				vPrvniSkupine = true;
			} else if (splnenoNa == 5 && procentuelniOdpoved <= MainApp.hranice2) {
				MainApp.splnenoNa5.add(currentWord);
			} else if (splnenoNa == 4 && procentuelniOdpoved <= MainApp.hranice2) {
				MainApp.splnenoNa5.add(currentWord);
			} else if (splnenoNa == 3 && procentuelniOdpoved <= MainApp.hranice3) {
				MainApp.splnenoNa4.add(currentWord);
			} else if (splnenoNa == 2 && procentuelniOdpoved < MainApp.hranice4) {
				MainApp.splnenoNa3.add(currentWord);
				MainApp.splnenoNa3.get((MainApp.splnenoNa3.size()-1)).setWasWorseThenGroup2(true);
			} else if ((splnenoNa == 4 && procentuelniOdpoved > MainApp.hranice2 && procentuelniOdpoved <= MainApp.hranice3)) {
				MainApp.splnenoNa4.add(currentWord);
			} else if ((splnenoNa == 3 && procentuelniOdpoved > MainApp.hranice3 && procentuelniOdpoved < MainApp.hranice4)) {
				MainApp.splnenoNa3.add(currentWord);
			}
		} else {
			// First answer to a word: it is placed by score, flagged unless the score equals
			// hranice4. A score below hranice1 places it in no list.
			if (procentuelniOdpoved >= MainApp.hranice1 && procentuelniOdpoved <= MainApp.hranice2) {
				MainApp.splnenoNa5.add(currentWord);
				MainApp.splnenoNa5.get((MainApp.splnenoNa5.size()-1)).setWasWorseThenGroup2(true);
			} else if (procentuelniOdpoved > MainApp.hranice2 && procentuelniOdpoved <= MainApp.hranice3) {
				MainApp.splnenoNa4.add(currentWord);
				MainApp.splnenoNa4.get((MainApp.splnenoNa4.size()-1)).setWasWorseThenGroup2(true);
			} else if (procentuelniOdpoved > MainApp.hranice3 && procentuelniOdpoved < MainApp.hranice4) {
				MainApp.splnenoNa3.add(currentWord);
				MainApp.splnenoNa3.get((MainApp.splnenoNa3.size()-1)).setWasWorseThenGroup2(true);
			} else if (procentuelniOdpoved == MainApp.hranice4) {
				MainApp.splnenoNa2.add(currentWord);
				MainApp.splnenoNa2.get((MainApp.splnenoNa2.size()-1)).setWasWorseThenGroup2(false);
			}
		}
		// Runs after the lists are updated, because the first-try count reads splnenoNa2.
		spoctiCelkovouUspesnostUzivatele(procentuelniOdpoved);
		zobrazVyhodnoceni(procentuelniOdpoved, vPrvniSkupine);
	}

	/**
	 * Spocita, celkovy pocet vyzkousenych slovicek, spocte celkovou uspesnost a tu prumeruje.
	 */
	private void spoctiCelkovouUspesnostUzivatele(double procentuelniOdpoved) {
		// Example: answers of 100, 50 and 75 give a total of 225 over 3 words, an average of 75.
		celkemVyzkousenychSlovicek++;
		celkovaProcentuelniUspesnost += procentuelniOdpoved;
		prumernaProcentuelniUspesnost = (celkovaProcentuelniUspesnost / celkemVyzkousenychSlovicek);
		int pocetSlovicekPoprveNa100 = 0;
		for (int i = 0; i < MainApp.splnenoNa2.size(); i++) {
			if (MainApp.splnenoNa2.get(i).isWasWorseThenGroup2() == false) {
				pocetSlovicekPoprveNa100++;				
			}
		}
		// Divided by the words taken, not the answers scored; for example 2 unflagged words in
		// list 2 after 4 words taken give 50.
		procentuelneSlovOdpovezenychPoprveNa100 = ((double)pocetSlovicekPoprveNa100 / aktualniPoziceVlekci) * 100.0;
		tv_percentage_success.setText(getResources().getString(R.string.uspesnost) + " "
				+ (int) Math.round(prumernaProcentuelniUspesnost) + " % ");
	}

	/**
	 * Porovna zadane slovicko se zkousejicim slovickem a vrati kolik procent odpovedel
	 * 
	 * @param zadaneSlovicko
	 *            = zadane slovo
	 * @param zkousejiciSlovicko
	 *            = zkousejici slovo
	 */
	private double naKolikProcentOdpovedel(String zadaneSlovicko, String zkousejiciSlovicko) {
		double celkovyPocetPismenVeSlove;
		int pocetZadanehoSlova;
		int rozdil;
		boolean chybaVeSlove = false;
		double procentuelne;
		double spravnyPocet = 0;
		int i;
		int chybaNaPozici = 0;

		// The longer of the two lengths is the denominator, and rozdil is the difference in
		// length.
		if (zadaneSlovicko.length() >= zkousejiciSlovicko.length()) {
			celkovyPocetPismenVeSlove = zadaneSlovicko.length();
			rozdil = zadaneSlovicko.length() - zkousejiciSlovicko.length();
		} else {
			celkovyPocetPismenVeSlove = zkousejiciSlovicko.length();
			rozdil = zkousejiciSlovicko.length() - zadaneSlovicko.length();
		}

		// shodna pismena od zacatku, po prvni chybe pak shodna pismena od konce
		try {
			// Counts matching characters from the start up to the first mismatch; if the typed
			// text is shorter, charAt throws and the catch keeps the count reached so far.
			for (i = 0; i < zkousejiciSlovicko.length(); i++) {
				if (zkousejiciSlovicko.charAt(i) == zadaneSlovicko.charAt(i)) {
					spravnyPocet++;
				} else {
					chybaVeSlove = true;
					chybaNaPozici = i;
					break;
				}
			}
			// After a mismatch, matches are counted from both ends backwards, stopping at the
			// mismatch index. Example: expected "house", typed "hause": h matches forward, then e,
			// s and u backwards, giving 4 of 5 = 80 %.
			if (chybaVeSlove) {
				pocetZadanehoSlova = zadaneSlovicko.length() - 1;
				for (i = zkousejiciSlovicko.length() - 1; i >= chybaNaPozici; i--) {
					if (zkousejiciSlovicko.charAt(i) == zadaneSlovicko.charAt(pocetZadanehoSlova)) {
						spravnyPocet++;
						pocetZadanehoSlova--;
					} else {
						break;
					}
				}
			}
		} catch (Exception e) {
		}

		// The two scans can count the same typed characters twice. Example: expected "abba", typed
		// "aba" counts 4, which is capped to 3, so 3 / 4 = 75 %.
		if (spravnyPocet > zadaneSlovicko.length()) {
			spravnyPocet = zadaneSlovicko.length();
		}

		procentuelne = ((spravnyPocet / celkovyPocetPismenVeSlove) * 100.0);
		// A difference in length of pocetPismenKchybe or more scores 0 whatever matched.
		if (rozdil >= MainApp.pocetPismenKchybe) {
			procentuelne = 0;
		}

		return procentuelne;
	}

	private void evaluateLesson() {
		// Counts the problem words without saving them, for the dialog text and the save button.
		pocetProblemovychSlovicek = saveOrGetCountProblematicWords(false);

		// Kept in the field so onSaveInstanceState can tell whether the dialog is open.
		dialog = new Dialog(Learning.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		dialog.setContentView(R.layout.dialog_results);
		dialog.setOnCancelListener(Learning.this);
		// onShow locks portrait while the dialog is open; cancel and the continue and repeat
		// buttons allow rotation again.
		dialog.setOnShowListener(Learning.this);

		TextView tv_label_hodnoceni = (TextView) dialog.findViewById(R.id.dialog_results_tv_label);
		tv_label_hodnoceni.setTypeface(font2);
		TextView tv_ohodnoceniSlovicek = (TextView) dialog.findViewById(R.id.dialog_results_tv_words_evaluation);
		tv_ohodnoceniSlovicek.setTypeface(font2);
		
		// The verdict band follows the average success: up to 40, up to 60, up to 90 and up to 100
		// use ohodnoceniLekce4 down to ohodnoceniLekce1.
		if (prumernaProcentuelniUspesnost >= 0 && prumernaProcentuelniUspesnost <= 40) {
			tv_ohodnoceniSlovicek.setText(ohodnoceniLekce4[random.nextInt(ohodnoceniLekce4.length)] + " ");
		}
		if (prumernaProcentuelniUspesnost > 40 && prumernaProcentuelniUspesnost <= 60) {
			tv_ohodnoceniSlovicek.setText(ohodnoceniLekce3[random.nextInt(ohodnoceniLekce3.length)] + " ");
		}
		if (prumernaProcentuelniUspesnost > 60 && prumernaProcentuelniUspesnost <= 90) {
			tv_ohodnoceniSlovicek.setText(ohodnoceniLekce2[random.nextInt(ohodnoceniLekce2.length)] + " ");
		}
		if (prumernaProcentuelniUspesnost > 90 && prumernaProcentuelniUspesnost <= 100) {
			tv_ohodnoceniSlovicek.setText(ohodnoceniLekce1[random.nextInt(ohodnoceniLekce1.length)] + " ");
		}
		
		TextView tv_uspesnost = (TextView) dialog.findViewById(R.id.dialog_results_tv_percentage_success);
		tv_uspesnost.setText(String.valueOf((int) Math.round(prumernaProcentuelniUspesnost)) + " %");
		tv_uspesnost.setTypeface(font2);
		TextView tv_vybraneLekce = (TextView) dialog.findViewById(R.id.dialog_results_tv_lessons);
		tv_vybraneLekce.setText(getString(R.string.lekce) + " " + getChoosedLessonsString(false));
		TextView tv_celkemSlovicek = (TextView) dialog.findViewById(R.id.dialog_results_tv_total_words);
		tv_celkemSlovicek.setText(getString(R.string.celkemSlovicek) + " " + celkemSlovicekVlekcich);
		TextView tv_probrano = (TextView) dialog.findViewById(R.id.dialog_results_tv_words_done);
		tv_probrano.setText(getString(R.string.probrano) + " " + aktualniPoziceVlekci);
		TextView tv_celkemZodpovezeno = (TextView) dialog.findViewById(R.id.dialog_results_tv_word_answered);
		tv_celkemZodpovezeno.setText(getString(R.string.zodpovezeno) + " " + (int)celkemVyzkousenychSlovicek);
		TextView tv_problemovychSlov = (TextView) dialog.findViewById(R.id.dialog_results_tv_problem_words);
		tv_problemovychSlov.setText(getString(R.string.problemovych) + " " + pocetProblemovychSlovicek);

		final Button btn_save_problematics = (Button) dialog.findViewById(R.id.dialog_results_btn_save_problem_words);
		// Saving is disabled when the lesson text is just the problem-word lesson or there is
		// nothing to save.
		if (tv_vybraneLekce.getText().equals(getString(R.string.lekce) + " " + getString(R.string.problemovaSlova)) || pocetProblemovychSlovicek == 0) {
			btn_save_problematics.setClickable(false);
			btn_save_problematics.setEnabled(false);
		} else {
			btn_save_problematics.setClickable(true);
			btn_save_problematics.setEnabled(true);
		}
		btn_save_problematics.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vibrate();
				// Disabled after one save, so one dialog saves once; a duplicate foreign word is
				// skipped by saveOrGetCountProblematicWords anyway.
				saveOrGetCountProblematicWords(true);
				btn_save_problematics.setClickable(false);
				btn_save_problematics.setEnabled(false);
			}
		});

		Button btn_vse = (Button) dialog.findViewById(R.id.dialog_results_btn_home);
		btn_vse.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				AdMobManager.getInstance().showInterstitialAd();
				vibrate();
				// A statistics row is written only if at least one answer was scored.
				if (celkemVyzkousenychSlovicek > 0) {
					saveStatistics();
				}
				dialog.dismiss();
				Learning.this.finish();
				overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
			}
		});
		
		Button btn_znovu = (Button) dialog.findViewById(R.id.dialog_results_btn_repeat);
		btn_znovu.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				AdMobManager.getInstance().showInterstitialAd();
				vibrate();
				repeatLesson();
				dialog.dismiss();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	//povoluje rotaci po dojeti interstitialu
			}
		});
		
		Button btn_ok = (Button) dialog.findViewById(R.id.dialog_results_btn_continue);
		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				vibrate();
				dialog.dismiss();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	//povoluje rotaci
			}
		});

		dialog.show();
	}

	private void saveStatistics() {
		// Reopens the database into the field before inserting one row into statistika; onDestroy
		// closes that field.
		mDatabase = getApp().openSQLiteDatabase();
		ContentValues hodnoty = new ContentValues();
		hodnoty.put("lekce", getChoosedLessonsString(false));
		hodnoty.put("uspesnost", String.valueOf(Math.round(prumernaProcentuelniUspesnost)));
		hodnoty.put("probranoSlov", aktualniPoziceVlekci);
		hodnoty.put("problemovychSlov", pocetProblemovychSlovicek);
		hodnoty.put("lekceProObrazky", getChoosedLessonsString(true));
		mDatabase.insert("'statistika'", null, hodnoty);
	}

	/**
	 * Vrati seznam vybranych lekci oddeleny carkami, zkraceny na nejvyse 30 znaku.
	 * @param proObrazky	True pro interni nazvy lekci, False pro zobrazovane nazvy.
	 */
	private String getChoosedLessonsString(boolean proObrazky) {
		// Example: two lessons give "A, B". The result is cut to 30 characters, so a long
		// selection ends mid-name in both the dialog and the statistics row.
		String vybraneLekce = "";
		
		for (int i = 0; i < MainApp.vybraneLekce.size(); i++) {
			if (i < MainApp.vybraneLekce.size() - 1) {
				if (!proObrazky) {
					vybraneLekce += MainApp.vybraneLekce.get(i).getDisplayedName() + ", ";
				} else {
					vybraneLekce += MainApp.vybraneLekce.get(i).getName() + ", ";
				}
			} else {
				if (!proObrazky) {
					vybraneLekce += MainApp.vybraneLekce.get(i).getDisplayedName();
				} else {
					vybraneLekce += MainApp.vybraneLekce.get(i).getName();
				}
			}
		}
		if (vybraneLekce.length() > 30) {
			vybraneLekce = vybraneLekce.substring(0, 30);
		}
		return vybraneLekce;
	}

	/**
	 * Spocita problematicka slovicka. Pokud je saveProblematicWords true, ulozi je navic do tabulky
	 * problemova_slova (jen ta, ktera tam jeste nejsou).
	 * 
	 * @return Vraci, kolik bylo v dane lekci problemovych slovicek
	 */
	private int saveOrGetCountProblematicWords(boolean saveProblematicWords) {
		List<Word> words = new ArrayList<Word>();
		List<String> savedProblematicWords = new ArrayList<String>();
		int totalCount = 0;
		
		// When saving, the foreign words already stored for the current language pair are loaded
		// so they are not inserted twice.
		if (saveProblematicWords) {
			cursor = mDatabase.rawQuery("SELECT _id, cize FROM 'problemova_slova' WHERE languages = ?", new String[] { getApp().getCurrentLanguagesString() });
			cursor.moveToFirst();
			for (int j = 0; j < cursor.getCount(); j++) {
				savedProblematicWords.add(cursor.getString(1));
				cursor.moveToNext();
			}
			cursor.close();
		}
		// Only words placed in lists 1 to 5 are checked; a word placed in none is not counted.
		words.addAll(MainApp.splnenoNa1);
		words.addAll(MainApp.splnenoNa2);
		words.addAll(MainApp.splnenoNa3);
		words.addAll(MainApp.splnenoNa4);
		words.addAll(MainApp.splnenoNa5);

		for (Word word : words) {
			// A word counts as a problem once its wrong answers reach
			// pocetSpatnychOdpovediProZarazeni.
			if (word.getCountWrongAnswers() >= MainApp.pocetSpatnychOdpovediProZarazeni) {
				totalCount++;
				if (saveProblematicWords) {
					boolean saveIt = true;
					for (int i = 0; i < savedProblematicWords.size(); i++) {
					    // Duplicates are matched by the foreign translation only.
					    if (savedProblematicWords.get(i).equals(word.getForeignTranslate())) {
					    	saveIt = false;
					    	break;
					    }
					}
					if (saveIt) {
						ContentValues values = new ContentValues();
						values.put("mistne", word.getLocalTranslate());
						values.put("cize", word.getForeignTranslate());
						values.put("localArt", word.getLocalArt());
						values.put("foreignArt", word.getForeignArt());
						values.put("vyslovnost", word.getEnglishPron());
						values.put("pictureName", word.getPictureName());
						values.put("languages", getApp().getCurrentLanguagesString());
						mDatabase.insert("'problemova_slova'", null, values);
					}
				}
			}
		}
		return totalCount;
	}

	private void repeatLesson() {
		// Starts the same word list over: the shared lists are cleared through the app, and the
		// list is reshuffled only if it was shuffled at the start.
		getApp().clearLists(false);
		if (zamichanaSlovicka) {
			zamichejSlovicka();
		}
		aktualniPoziceVlekci = 0;
		updateComponentsOnNext();
		prumernaProcentuelniUspesnost = 0;
		tv_percentage_success.setText(getResources().getString(R.string.uspesnost) + " " + 0 + " %");
		pocetDobreOdpovezenychZaSebou = 0;
		celkemVyzkousenychSlovicek = 0.0;
		zkousejiciSlovickoPredesleAnglicke = "";
		edt_word_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		celkovaProcentuelniUspesnost = 0.0;
		defaultPictureShown = true;
		// Sets the first word again, which moves the position from 0 to 1.
		setWord(MainApp.slovicka.get(aktualniPoziceVlekci), true);
	}

	private void showPicture(String pictureName, boolean showDefaultPicture) {

		// The placeholder is used only in the local-to-foreign direction when the caller asks for
		// it; any other call shows the word's own picture.
		if (MainApp.doCiziho == false && showDefaultPicture) {
			iv_word.setImageResource(R.drawable.neexistuje1);
			defaultPictureShown = true;
		} else {
			// The resource name is the picture name without spaces, apostrophes or hyphens, in
			// lower case; for example "Ice-cream" gives "icecream". getIdentifier returns 0 when
			// no drawable has that name, and the placeholder is shown instead.
			String s = pictureName.replaceAll(" ", "").replaceAll("'", "").replaceAll("-", "");
			Resources r = getResources();
			int id = r.getIdentifier(s.toLowerCase(Locale.getDefault()), "drawable", getPackageName());
			if (id == 0) {
				iv_word.setImageResource(R.drawable.neexistuje1);
			} else {
				iv_word.setImageResource(id);
			}
			defaultPictureShown = false;
		}		
	}
	
	private void zobrazVyhodnoceni(double procentuelniOdpoved, boolean vPrvniSkupine) {
		tv_help.setText("");

		// Pronunciation is shown only for English as the educational language, and only if the word has one.
		if (currentWord.getEnglishPron() != null && getApp().getEducationalLanguage() == Constants.LANGUAGE_EN) {
			tv_pronunciation.setText("[" + currentWord.getEnglishPron() + "]");
		}
		// Shows the expected answer, with its article, in the language the user typed.
		if (MainApp.doCiziho) {
			edt_word_result.setText(currentWord.getForeignArt() + currentWord.getForeignTranslate());
		} else {
			edt_word_result.setText(currentWord.getLocalArt() + currentWord.getLocalTranslate());
		}
		// A perfect answer is green with the list-1 or list-2 phrase; the red bands between
		// hranice1, hranice2, hranice3 and hranice4 pick skupina3 to skupina5.
		if (procentuelniOdpoved == 100.0 && vPrvniSkupine) {
			edt_word_result.setBackgroundResource(R.drawable.textfield_green2);
			tv_evaluation.setText(skupina1[random.nextInt(skupina1.length)] + " ");
		} else if (procentuelniOdpoved == 100.0 && !vPrvniSkupine) {
			edt_word_result.setBackgroundResource(R.drawable.textfield_green1);
			tv_evaluation.setText(skupina2[random.nextInt(skupina2.length)] + " ");
		} else if (procentuelniOdpoved > MainApp.hranice3 && procentuelniOdpoved < MainApp.hranice4) {
			edt_word_result.setBackgroundResource(R.drawable.textfield_red);
			tv_evaluation.setText(skupina3[random.nextInt(skupina3.length)] + " ");
		} else if (procentuelniOdpoved > MainApp.hranice2 && procentuelniOdpoved <= MainApp.hranice3) {
			edt_word_result.setBackgroundResource(R.drawable.textfield_red);
			tv_evaluation.setText(skupina4[random.nextInt(skupina4.length)] + " ");
		} else if (procentuelniOdpoved >= MainApp.hranice1 && procentuelniOdpoved <= MainApp.hranice2) {
			edt_word_result.setBackgroundResource(R.drawable.textfield_red);
			tv_evaluation.setText(skupina5[random.nextInt(skupina5.length)] + " ");
		}
		// The real picture is revealed once the answer is scored.
		showPicture(currentWord.getPictureName(), false);
		playWord(false);
		btn_play_sound.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Handles an IME action (event null) or an Enter key press, and routes all of them through
		// the OK button, so the keyboard and the button share one state machine.
		if ((event == null || (event.getAction() == KeyEvent.ACTION_DOWN))
				&& (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			btn_ok.performClick();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the results dialog instead of leaving; the dialog's buttons decide whether
		// the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			evaluateLesson();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Enter also presses OK, and the key is still passed on to the superclass.
			btn_ok.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Registered only on the results dialog, so only cancelling that dialog allows rotation
		// again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	//povoluje rotaci
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Fires only for the results dialog, which keeps it in portrait while it is open.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	//zamkne orientaci na vysku
	}

}
