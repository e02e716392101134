/*
 * Shows the lessons stored in the lekce table as a multi-choice list and lets the user remove,
 * create, modify or share them. onCreate queries lekce sorted by the current language's name
 * column, puts rows whose vlastni is 'true' first, and reads each lesson's word count from that
 * lesson's own table. onItemClick keeps two selection counters that enable the share and modify
 * buttons, while remove and modify read the ListView's checked state instead. Sharing builds
 * name-value pairs for the selected lessons and their words on a background thread and passes them
 * to MarketCommunication, which holds uiHandler; uiHandler switches the share dialog to its result
 * panel and, on LESSON_SAVE_OK, exports the upload's passwords. The database is opened once in
 * onCreate and is closed in onDestroy, together with the current cursor.
 */
package cz.melvono.trainBrain.userLessons;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.market.MarketCommunication;
import cz.melvono.trainBrain.model.Lesson;
import cz.melvono.trainBrain.settings.ExportImport;
import cz.melvono.trainBrain.utils.Utils;
import cz.melvono.trainBrain.utils.WordUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

// activita pro vypsani lekci (vlastnich lekci)
public class UserLessons extends TrainBrainActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btn_back;
	private Button btn_create;
	private Button btn_modify;
	private Button btn_remove;
	private Button btn_share;

	private ListView lv_items;

	private ExportImport mExportImport;

	private Dialog mDialog;

	/**
	 * Reused for every query on this screen: the lesson list, word counts, tvorbaLekce and a
	 * lesson's words. onDestroy closes only the one it holds at that moment.
	 */
	private Cursor mCursor;
	private SQLiteDatabase mDatabase;

	/**
	 * Lessons in display order; positions match ListView rows, so click positions and
	 * isItemChecked indices index straight into it.
	 */
	private ArrayList<Lesson> mItems;
	private UserLessonsAdapter mItemsAdapter;
	/**
	 * Display name and share password of each lesson in the last upload, filled by
	 * getSelectedItemsNVP and passed to exportPasswords on success.
	 */
	private ArrayList<Lesson> mItemsPasswords;

	/**
	 * The three panels of the yes/no share dialog, looked up each time that dialog is built;
	 * uiHandler switches them, so it relies on the share dialog being the current mDialog.
	 */
	private RelativeLayout rl_buttons;
	private RelativeLayout rl_waiting;
	private RelativeLayout rl_results;

	private MarketCommunication mServerCommunication;

	private TextView tv_message;

	/**
	 * Number of checked rows, raised or lowered by one on each onItemClick; it starts at 0 because
	 * each onCreate builds fresh, unselected Lesson objects.
	 */
	private int mSelectedRowsCount = 0;
	/**
	 * How many checked rows are user lessons; share is enabled only while this equals
	 * mSelectedRowsCount.
	 */
	private int mSelectedRowsCountUserLessons = 0;

	// LESSON_SAVE_OK = upload uspesny, LESSON_SAVE_ERROR = upload selhal
	private Handler uiHandler = new Handler(new Handler.Callback() {

		// The Handler is created in a field initializer on the main thread, so it is bound to that
		// thread's looper and the upload thread can post here before views are touched.
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case Constants.LESSON_SAVE_OK:
				mDialog.setCancelable(true);
				rl_waiting.setVisibility(View.GONE);
				rl_results.setVisibility(View.VISIBLE);
				tv_message.setText(getResources().getString(R.string.okMessage));

				try {
					// msg.obj is passed on as text together with the lessons listed by the last
					// getSelectedItemsNVP call, each paired with the single password generated for
					// that upload.
					mExportImport.exportPasswords(msg.obj.toString(), mItemsPasswords);
				} catch (IOException e) {
					// This queues LESSON_SAVE_ERROR behind the current message, so the error text replaces
					// okMessage and the close button then just dismisses.
					uiHandler.sendEmptyMessage(Constants.LESSON_SAVE_ERROR);
				}
				break;

			case Constants.LESSON_SAVE_ERROR:
				mDialog.setCancelable(true);
				rl_waiting.setVisibility(View.GONE);
				rl_results.setVisibility(View.VISIBLE);
				tv_message.setText(getResources().getString(R.string.errorMessage));
				break;

			default:
				break;
			}
			// Returning false lets Handler fall back to its own handleMessage, which does nothing
			// by default.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lessons);
		getApp().setUpActivityBackground(this, true);
		
		// Given uiHandler, the same handler the upload thread posts LESSON_SAVE_ERROR to.
		mServerCommunication = new MarketCommunication(UserLessons.this, uiHandler);
		
		mExportImport = new ExportImport(UserLessons.this);

		btn_remove = (Button) findViewById(R.id.user_lessons_btn_remove);
		btn_remove.setOnClickListener(this);

		btn_create = (Button) findViewById(R.id.user_lessons_btn_create);
		btn_create.setOnClickListener(this);

		btn_modify = (Button) findViewById(R.id.user_lessons_btn_modify);
		btn_modify.setOnClickListener(this);
		
		btn_back = (Button) findViewById(R.id.user_lessons_btn_back);
		btn_back.setOnClickListener(this);

		btn_share = (Button) findViewById(R.id.user_lessons_btn_share);
		btn_share.setOnClickListener(this);

		// Default sort column; if the language matches none of the five cases, the order stays by
		// nazevEN and no logo is set here.
		String sortItemsBy = "nazevEN";
		
		// nastaveni loga a razeni podle vybraneho jazyka
		switch (getApp().getLanguage()) {
		case Constants.LANGUAGE_EN:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.vlastni_lekce_en);
			sortItemsBy = "nazevEN";
			break;

		case Constants.LANGUAGE_DE:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.vlastni_lekce_de);
			sortItemsBy = "nazevDE";
			break;

		case Constants.LANGUAGE_CS:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.vlastni_lekce_cs);
			sortItemsBy = "nazevCZ";
			break;

		case Constants.LANGUAGE_ES:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.user_lesson_es);
			sortItemsBy = "nazevES";
			break;

		case Constants.LANGUAGE_IT:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.user_lessons_it);
			sortItemsBy = "nazevIT";
			break;
		}

		lv_items = (ListView) findViewById(R.id.lv_items);
		lv_items.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_items.setOnItemClickListener(this);
		// The first and last colours are fully transparent, so the 1-pixel divider fades out
		// toward both edges.
		GradientDrawable dividerLine = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000,
				0x44444400, 0x00000000 });
		
		lv_items.setDivider(dividerLine);
		lv_items.setDividerHeight(1);

		// v pripade, ze jeste neni databaze otevrena - otevrit ji
		if (mDatabase == null)
			mDatabase = getApp().openSQLiteDatabase();

		// pokud jsou tovarni lekce upravitelne, zobrazit v seznamu i
		// tovarni lekce
		if (getApp().isBuiltLessonsModifiable())
			mCursor = mDatabase.rawQuery("SELECT _id, nazev, vlastni, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT, languages FROM lekce ORDER BY LOWER("
					+ sortItemsBy + ")", null);
		else
			mCursor = mDatabase.rawQuery("SELECT _id, nazev, vlastni, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT, languages FROM lekce WHERE vlastni='true' ORDER BY LOWER("
					+ sortItemsBy + ")", null);
		
		mItems = new ArrayList<Lesson>();

		int userLessonsSize = 0;
		String name;
		String nameEN;
		String nameDE;
		String nameCS;
		String nameES;
		String nameIT;
		String languages;
		
		// On an empty result getCount is 0, so the loop never runs and mItems stays empty.
		mCursor.moveToFirst();
		for (int i = 0; i < mCursor.getCount(); i++) {
			
			// Column indexes follow the SELECT list: 1 nazev, 2 vlastni, 3 to 7 the per-language
			// names, 8 languages.
			name = mCursor.getString(1);
			nameEN = mCursor.getString(3);
			nameDE = mCursor.getString(4);
			nameCS = mCursor.getString(5);
			nameES = mCursor.getString(6);
			nameIT = mCursor.getString(7);
			languages = mCursor.getString(8);
			
			// pokud je to vlastni lekce, je dobre ji vzdy umistit na zacatek
			// seznamu (kazda dalsi vlastni lekce se zobrazi pod tou predchozi)
			if (mCursor.getString(2).equals("true")) {
				// Inserting at userLessonsSize keeps user lessons in query order ahead of the
				// rest: for rows A (user), B (built-in), C (user) the list goes [A], [A,B],
				// [A,C,B].
				mItems.add(userLessonsSize, new Lesson(name, nameEN, nameDE, nameCS, nameES, nameIT, languages, null, true, getApp().isLessonSelectable(languages)));
				userLessonsSize++;
			}

			// tovarni lekce se vypisuji za vlastnimi, krome problemovych slov
			else {
				// Only built-in rows are filtered by this name; its row stays in lekce and is just
				// not listed.
				if (!name.equals("problemova_slova"))
					mItems.add(new Lesson(name, nameEN, nameDE, nameCS, nameES, nameIT, languages, null, false, getApp().isLessonSelectable(languages)));
			}

			mCursor.moveToNext();
		}

		for (int i = 0; i < mItems.size(); i++) {
			// Every lesson has its own table named after the lesson, and its row count becomes the
			// shown word count. The list cursor, then each count cursor, is closed first.
			mCursor.close();
			mCursor = mDatabase.rawQuery("SELECT count(_id) FROM '" + mItems.get(i).getName() + "'", null);
			mCursor.moveToFirst();
			// count(_id) is read as text and stored on the Lesson as a string.
			mItems.get(i).setWordsCount(mCursor.getString(0));
		}

		// prazdny seznam - zobrazit hlasku a zakazat mazani
		if (mItems.size() == 0) {
			TextView tv_empty = (TextView) UserLessons.this.findViewById(R.id.user_lessons_tv_empty);
			tv_empty.setVisibility(View.VISIBLE);

			// Only remove is disabled here; share and modify are switched only in onItemClick,
			// which needs a row to click.
			btn_remove.setEnabled(false);
		}
		
		// Rows use the row_checkable_list layout, whose checkbox onItemClick toggles by its id.
		mItemsAdapter = new UserLessonsAdapter(this, R.layout.row_checkable_list, mItems);
		lv_items.setAdapter(mItemsAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cursors replaced in onCreate and getSelectedItemsNVP were closed as they were replaced;
		// this closes the database and the last one held.
		if (mDatabase != null)
			mDatabase.close();
		if (mCursor != null)
			mCursor.close();
	}

	// oznaceni/odznaceni lekce v seznamu
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pozice, long id) {
		
		// Selection is tracked twice: the Lesson flag and the row CheckBox are flipped here, while
		// the ListView's own checked state under CHOICE_MODE_MULTIPLE is what remove and modify
		// read.
		CheckBox cb_selectable = (CheckBox) v.findViewById(R.id.row_checkable_list_cb_checkbox);
		
		Lesson l = mItems.get(pozice);
		l.setSelected(!l.isSelected());

		cb_selectable.toggle();

		// Both counters change by exactly one per click, matching the single flag flip above.
		if (l.isSelected())
			mSelectedRowsCount++;
		else
			mSelectedRowsCount--;
		
		// Example: 3 checked rows with 2 user lessons leave share disabled; unchecking the
		// built-in row gives 2 == 2 and enables it, and an eleventh checked row disables it again.
		if (l.isSelected() && l.isUserLesson())
			mSelectedRowsCountUserLessons++;
		else if (!l.isSelected() && l.isUserLesson())
			mSelectedRowsCountUserLessons--;

		// sdilet lze jen 1 az 10 vybranych lekci a vsechny musi byt vlastni
		if (mSelectedRowsCount > 0 && mSelectedRowsCount <= 10 && mSelectedRowsCount == mSelectedRowsCountUserLessons)
			btn_share.setEnabled(true);
		else
			btn_share.setEnabled(false);

		// Modify needs exactly one checked row, though its handler still opens the first checked
		// row it finds.
		if (mSelectedRowsCount == 1)
			btn_modify.setEnabled(true);
		else
			btn_modify.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.user_lessons_btn_remove:
			vibrate();

			// Each press builds a new Dialog and stores it in mDialog, which the inner listeners
			// then dismiss.
			mDialog = new Dialog(this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			mDialog.setContentView(R.layout.dialog_remove_items);
			mDialog.show();

			Button btnSmazatVsechnyLekce = (Button) mDialog.findViewById(R.id.remove_items_btn_remove_all);
			Button btnSmazatVybraneLekce = (Button) mDialog.findViewById(R.id.remove_items_btn_remove_selected);
			Button btnZpetZdialoguSmazani = (Button) mDialog.findViewById(R.id.remove_items_btn_back);

			// pokud neni zadna lekce zaskrtnuta, vypnout moznost
			// smazat vybrane lekce
			boolean oznaceno = false;

			// Decides from the ListView's checked state, not the Lesson flags.
			for (int i = 0; i < mItems.size(); i++) {
				if (lv_items.isItemChecked(i)) {
					oznaceno = true;
				}
			}

			if (!oznaceno)
				btnSmazatVybraneLekce.setEnabled(false);

			btnZpetZdialoguSmazani.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					vibrate();
					mDialog.dismiss();
				}
			});

			btnSmazatVsechnyLekce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					vibrate();

					// Deletes every listed lesson, so built-in ones too when they are shown; the
					// lekce row is matched by nazev with quotes doubled for the SQL string, then
					// the lesson's own table is dropped.
					for (int i = 0; i < mItems.size(); i++) {
						// vymazat lekci ze seznamu vlastnich/dostupnych lekci
						mDatabase.delete("'lekce'", "nazev='"
								+ mItems.get(i).getName().replaceAll("'", "''") + "'", null);

						// smazat tabulku lekce
						mDatabase.execSQL("DROP TABLE " + "'" + mItems.get(i).getName() + "'");

					}
					mDialog.dismiss();

					// Restarting the activity without animation makes onCreate reload the list and
					// reset all selection counters.
					startActivity(new Intent(UserLessons.this, UserLessons.class));
					finish();
					overridePendingTransition(0, 0);
				}
			});

			btnSmazatVybraneLekce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					vibrate();

					// Same deletion as remove all, limited to the rows the ListView reports as
					// checked.
					for (int i = 0; i < mItems.size(); i++) {
						if (lv_items.isItemChecked(i)) {

							// vymazat lekci ze seznamu vlastnich/dostupnych lekci
							mDatabase.delete("'lekce'", "nazev='"
									+ mItems.get(i).getName().replaceAll("'", "''") + "'", null);

							// smazat tabulku lekce
							mDatabase.execSQL("DROP TABLE " + "'" + mItems.get(i).getName() + "'");
						}
					}
					mDialog.dismiss();

					startActivity(new Intent(UserLessons.this, UserLessons.class));
					finish();
					overridePendingTransition(0, 0);
				}
			});

			break;

		case R.id.user_lessons_btn_back:
			vibrate();
			leaveThisScreen();
			break;

		case R.id.user_lessons_btn_create:
			vibrate();

			// Only the row count of tvorbaLekce is used, to choose between starting directly and
			// offering to continue.
			mCursor = mDatabase.rawQuery("SELECT * FROM tvorbaLekce ORDER BY _id", null);

			if (mCursor.getCount() == 0) {
				MainApp.nazevNoveLekce = "";
				Intent iLessonsCreator = new Intent(this, LessonsCreator.class);
				// Every path into LessonsCreator from create passes updateMode false; only modify
				// passes true, together with the lesson names.
				iLessonsCreator.putExtra("updateMode", false);
				startActivity(iLessonsCreator);
				finish();
				overridePendingTransition(R.anim.slidein, R.anim.slideout);
			}

			// pokud existuji rozpracovana data nove lekce, zobrazit dialog
			// s moznosti pokracovat v tvorbe lekce nebo zacit znovu
			else {
				mDialog = new Dialog(this);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

				mDialog.setContentView(R.layout.dialog_pokracovat_v_tvorbe);
				mDialog.show();

				Button btnZpetPokracovani = (Button) mDialog.findViewById(R.id.zpetPokracovatTvorba);
				Button btnAnoPokracovat = (Button) mDialog.findViewById(R.id.anoPokracovat);
				Button btnNePokracovat = (Button) mDialog.findViewById(R.id.nePokracovat);

				btnZpetPokracovani.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						vibrate();
						mDialog.dismiss();
					}
				});

				btnNePokracovat.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// After the vibration, the where clause "1" is true for every row, so all
						// of tvorbaLekce is cleared before a fresh start.
						vibrate();
						// tabulku tvorbaLekce vyprazdnit a zacit tvorbu znovu
						mDatabase.delete("'tvorbaLekce'", "1", null);
						// MainApp.nazevNoveLekce is reset together with tvorbaLekce, as on the
						// direct start path.
						MainApp.nazevNoveLekce = "";
						Intent iLessonsCreator = new Intent(UserLessons.this, LessonsCreator.class);
						iLessonsCreator.putExtra("updateMode", false);
						mDialog.dismiss();
						startActivity(iLessonsCreator);
						finish();
						overridePendingTransition(R.anim.slidein, R.anim.slideout);
					}
				});

				btnAnoPokracovat.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						vibrate();

						// Continuing leaves tvorbaLekce and MainApp.nazevNoveLekce as they are.
						Intent iLessonsCreator = new Intent(UserLessons.this, LessonsCreator.class);
						iLessonsCreator.putExtra("updateMode", false);
						mDialog.dismiss();
						startActivity(iLessonsCreator);

						finish();
						overridePendingTransition(R.anim.slidein, R.anim.slideout);
					}
				});
			}
			break;

		case R.id.user_lessons_btn_modify:
			vibrate();

			// otevrit prvni vybranou lekci v editoru v rezimu upravy
			for (int i = 0; i < mItems.size(); i++) {
				// chosenLessonName carries getName, the same value the queries above use as the
				// lesson's table name; the inner break stops after the first match so only one
				// editor starts.
				if (lv_items.isItemChecked(i)) {
					Intent iLessonsCreator = new Intent(UserLessons.this, LessonsCreator.class);

					iLessonsCreator.putExtra("chosenLessonDisplayedName", mItems.get(i).getDisplayedName());
					iLessonsCreator.putExtra("chosenLessonName", mItems.get(i).getName());
					iLessonsCreator.putExtra("updateMode", true);
					startActivity(iLessonsCreator);

					finish();
					overridePendingTransition(R.anim.slidein, R.anim.slideout);
					break;
				}
			}

			break;

		case R.id.user_lessons_btn_share:
			vibrate();

			mDialog = new Dialog(this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			mDialog.setContentView(R.layout.dialog_yes_no);
			mDialog.show();
			
			// The panels and message view are stored in fields so uiHandler can switch them once
			// the upload ends.
			rl_buttons = (RelativeLayout) mDialog.findViewById(R.id.dialog_yes_no_rl_buttons);
			rl_waiting = (RelativeLayout) mDialog.findViewById(R.id.dialog_yes_no_rl_waiting);
			rl_results = (RelativeLayout) mDialog.findViewById(R.id.dialog_yes_no_rl_results); 
			
			tv_message = (TextView) mDialog.findViewById(R.id.dialog_yes_no_tv_message);
			
			String really_share = getResources().getString(R.string.really_share);
			TextView tv_confirmation = (TextView) mDialog.findViewById(R.id.dialog_yes_no_tv_confirmation);
			tv_confirmation.setText(really_share);
			
			Button btn_yes = (Button) mDialog.findViewById(R.id.dialog_yes_no_btn_yes);

			btn_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					vibrate();

					// znemoznit zruseni dialogu a skryt tlacitka
					mDialog.setCancelable(false);
					
					rl_buttons.setVisibility(View.GONE);
					rl_waiting.setVisibility(View.VISIBLE);

					// provest upload v novem vlakne
					new Thread() {

						@Override
						public void run() {

							try {
								// getSelectedItemsNVP runs on this thread, reading mItems and the
								// database and reassigning mCursor before the upload starts.
								mServerCommunication.saveLessons(getSelectedItemsNVP());

							} catch (ClientProtocolException e) {
								// Each caught failure posts the same LESSON_SAVE_ERROR, so the
								// user sees one error text whatever the cause.
								uiHandler.sendEmptyMessage(Constants.LESSON_SAVE_ERROR);

							} catch (UnsupportedEncodingException e) {
								uiHandler.sendEmptyMessage(Constants.LESSON_SAVE_ERROR);

							} catch (IOException e) {
								uiHandler.sendEmptyMessage(Constants.LESSON_SAVE_ERROR);

							} catch (JSONException e) {
								uiHandler.sendEmptyMessage(Constants.LESSON_SAVE_ERROR);
							}
						}
					}.start();
				}
			});

			Button btn_no = (Button) mDialog.findViewById(R.id.dialog_yes_no_btn_no);

			btn_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					vibrate();
					mDialog.dismiss();
				}
			});

			Button btn_close = (Button) mDialog.findViewById(R.id.dialog_yes_no_btn_close);

			btn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The check compares the shown text with okMessage, so the first press after
					// success swaps in the password message, and a second press, or any press
					// after an error, dismisses.
					vibrate();
					// po uspechu nejdrive zobrazit zpravu o heslech, az pak zavrit
					if (tv_message.getText().equals(getResources().getString(R.string.okMessage))) {
						tv_message.setText(getResources().getString(R.string.dialog_password_message));
						tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
					} else
						mDialog.dismiss();
				}
			});
			break;
		}
	}

	// sestavi parametry pro upload vybranych lekci vcetne jejich slovicek
	private List<NameValuePair> getSelectedItemsNVP() {

		// This runs on the upload thread and rebuilds the password list that case LESSON_SAVE_OK reads
		// later.
		mItemsPasswords = new ArrayList<Lesson>();

		// One password is generated per upload and shared by all lessons selected in it.
		String sharePassword = Utils.generatePassword();
		String name;
		String languages;
		String nameEN;
		String nameDE;
		String nameCS;
		String nameES;
		String nameIT;
		String englishWord;
		String englishPron;
		String germanWord;
		String germanArt;
		String czechWord;
		String spanishWord;
		String italianWord;
		String italianArt;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		int i;
		// index counts only selected lessons, so keys stay dense: with rows 0 and 3 selected the
		// keys are name0 and name1.
		int index = 0;

		for (i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).isSelected()) {
				// Selection here comes from the Lesson flags set in onItemClick, not from the
				// ListView.
				mItemsPasswords.add(new Lesson(mItems.get(i).getDisplayedName(), sharePassword, false));

				// Only the uploaded name has diacritics removed; the raw getName is still used for
				// the table query.
				name = WordUtils.removeDiacritics(mItems.get(i).getName());

				languages = mItems.get(i).getLanguages();
				nameEN = mItems.get(i).getNameEN();
				nameDE = mItems.get(i).getNameDE();
				nameCS = mItems.get(i).getNameCS();
				nameES = mItems.get(i).getNameES();
				nameIT = mItems.get(i).getNameIT();

				nameValuePairs.add(new BasicNameValuePair("name" + index, name));
				nameValuePairs.add(new BasicNameValuePair("languages" + index, languages));
				nameValuePairs.add(new BasicNameValuePair("password" + index, sharePassword));
				
				nameValuePairs.add(new BasicNameValuePair("nameEN" + index, nameEN));
				nameValuePairs.add(new BasicNameValuePair("nameDE" + index, nameDE));
				nameValuePairs.add(new BasicNameValuePair("nameCS" + index, nameCS));
				nameValuePairs.add(new BasicNameValuePair("nameES" + index, nameES));
				nameValuePairs.add(new BasicNameValuePair("nameIT" + index, nameIT));

				mCursor.close();
				mCursor = mDatabase.rawQuery("SELECT _id, anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt FROM '" + mItems.get(i).getName() + "'", null);
				mCursor.moveToFirst();

				// Per-lesson word count, so the words of lesson index run from 0 to size minus
				// one.
				nameValuePairs.add(new BasicNameValuePair("size" + index, mCursor.getCount() + ""));

				for (int j = 0; j < mCursor.getCount(); j++) {

					englishWord = mCursor.getString(1);
					englishPron = mCursor.getString(2);
					germanWord = mCursor.getString(3);
					germanArt = mCursor.getString(4);
					czechWord = mCursor.getString(5);
					spanishWord = mCursor.getString(6);
					italianWord = mCursor.getString(7);
					italianArt = mCursor.getString(8);

					// Keys join lesson and word index with no separator, for example lesson 1 word
					// 12 gives english112; share allows at most 10 lessons, so index is always a
					// single digit 0 to 9.
					nameValuePairs.add(new BasicNameValuePair("english" + index + j, englishWord));
					nameValuePairs.add(new BasicNameValuePair("englishPron" + index + j, englishPron));
					nameValuePairs.add(new BasicNameValuePair("german" + index + j, germanWord));
					nameValuePairs.add(new BasicNameValuePair("germanArt" + index + j, germanArt));
					nameValuePairs.add(new BasicNameValuePair("czech" + index + j, czechWord));
					nameValuePairs.add(new BasicNameValuePair("spanish" + index + j, spanishWord));
					nameValuePairs.add(new BasicNameValuePair("italian" + index + j, italianWord));
					nameValuePairs.add(new BasicNameValuePair("italianArt" + index + j, italianArt));

					mCursor.moveToNext();
				}

				index++;

			}
		}

		// The number of lessons goes last under the plain key size, apart from the per-lesson keys
		// size0, size1 and so on.
		nameValuePairs.add(new BasicNameValuePair("size", index + ""));

		return nameValuePairs;

	}

	/**
	 * Finishes with the reverse slide pair, the opposite of slidein and slideout used when opening
	 * the editor.
	 */
	private void leaveThisScreen() {
		finish();
		overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
	}

	/**
	 * Back uses the same exit as the back button, so both play the reverse animation.
	 */
	@Override
	public void onBackPressed() {
		leaveThisScreen();
	}
}
