/*
 * Shows the stored problem words for the current language pair as a multi-choice list and lets the
 * user delete all of them or only the checked ones. onCreate reads every row of the
 * problemova_slova table, keeps only rows whose languages column equals the app's current
 * languages string, and hands that list to ProblemWordsAdapter. The database and cursor stay open
 * in fields until onDestroy closes them. The remove button opens a dialog whose handlers delete
 * rows through the same database field, then restart this activity without animation so onCreate
 * reloads the list from the table.
 */
package cz.melvono.trainBrain.problemWords;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.model.Word;

import java.util.ArrayList;

/**
 * Seznam problemovych slovicek.
 */
public class ProblemWords extends TrainBrainActivity implements View.OnClickListener, 
	AdapterView.OnItemClickListener {

	/**
	 * Opened in onCreate and kept open so the dialog's delete handlers can use it; closed in
	 * onDestroy.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * Columns are read by index in the SELECT order, so the column list and the getString indexes
	 * 1 to 7 must change together.
	 */
	private Cursor mCurosr;
	
	private ListView lv_items;
	/**
	 * Holds only the current language pair's words in _id order; the adapter receives this same
	 * list, so its positions match the ListView's positions.
	 */
	private ArrayList<Word> mItems;
	private ProblemWordsAdapter mItemsAdapter;
	
	private Button btn_back;
	private Button btn_remove;
	
	private Dialog mDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_words);	
		getApp().setUpActivityBackground(this, true);
		
		lv_items = (ListView) findViewById(R.id.problem_words_lv_items);
		// Multiple choice mode makes the ListView track checked positions itself, which the
		// isItemChecked checks in onClick rely on.
		lv_items.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_items.setOnItemClickListener(this);
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000, 0x44444400, 0x00000000 });
		lv_items.setDivider(gradient);
		lv_items.setDividerHeight(1);
		
		btn_back = (Button) findViewById(R.id.problem_words_btn_back);
		btn_back.setOnClickListener(this);
		
		btn_remove = (Button) findViewById(R.id.problem_words_btn_remove);
		btn_remove.setOnClickListener(this);
		

		// The header logo follows the language code. Any code other than LANGUAGE_EN to LANGUAGE_IT leaves the
		// layout's default image.
		switch (getApp().getLanguage()) {
			case Constants.LANGUAGE_EN: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.problemova_slovicka_en);
	            break;
			case Constants.LANGUAGE_DE: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.problemova_slovicka_de);
	            break;
			case Constants.LANGUAGE_CS: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.problemova_slovicka_cs);
	            break;
			case Constants.LANGUAGE_ES: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.problematic_words_es);
	            break;
			case Constants.LANGUAGE_IT: 
				((ImageView) findViewById(R.id.header_iv_logo))
					.setImageResource(R.drawable.problematic_words_it);
	            break;
        }
		
		
		mDatabase = this.getApp().openSQLiteDatabase();
		mCurosr = mDatabase.rawQuery("SELECT _id, mistne, cize, localArt, foreignArt, vyslovnost, pictureName, languages FROM 'problemova_slova' ORDER BY _id", null);
		// The loop runs getCount times and advances with moveToNext at the end of each pass, so an
		// empty table skips it entirely.
		mCurosr.moveToFirst();
		
		mItems = new ArrayList<Word>();
		for (int i = 0; i < mCurosr.getCount(); i++) {
			String localTranslate = mCurosr.getString(1);
			String foreignTranslate = mCurosr.getString(2);
			String localArticle = mCurosr.getString(3);
			String foreignArticle = mCurosr.getString(4);
			String pronunciation= mCurosr.getString(5);
			String pictureName = mCurosr.getString(6);
			String languages = mCurosr.getString(7);
			
			// Rows of other language pairs are skipped, e.g. with three stored rows of which one
			// matches the current languages string, mItems ends up holding one Word.
			if (languages.equals(this.getApp().getCurrentLanguagesString())) {
				mItems.add(new Word(localTranslate, foreignTranslate, localArticle, foreignArticle, pronunciation, pictureName, languages));
			}
			
			mCurosr.moveToNext();
		}
		
		// With no matching words the empty-state text is shown and removing is disabled, so the
		// remove dialog can't be opened on an empty list.
		if (mItems.isEmpty()) {
			findViewById(R.id.problem_tv_words_empty).setVisibility(View.VISIBLE);
			btn_remove.setEnabled(false);
		}

		mItemsAdapter = new ProblemWordsAdapter(this, R.layout.row_checkable_list, mItems);
		lv_items.setAdapter(mItemsAdapter);
 	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		
		if (mDatabase != null) mDatabase.close();
		if (mCurosr != null) mCurosr.close();
	}
	
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Word's selection flag and the checkbox are flipped together, so a recycled row
		// redrawn by the adapter shows the same state the user set.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.row_checkable_list_cb_checkbox);
		Word word = mItems.get(position);
		word.setSelected(!word.isSelected());
		checkBox.toggle();
	}


	@Override
	public void onClick(View v) {
		vibrate();
		
		switch (v.getId()) {
			case R.id.problem_words_btn_back:
				leaveThisScreen();
				break;
			case R.id.problem_words_btn_remove:
				// A new dialog is built on each click and stored in mDialog so the inner handlers
				// can dismiss it.
				mDialog = new Dialog(this);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// While the dialog is up, the volume keys control the music stream.
				mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				mDialog.setContentView(R.layout.dialog_remove_items);
				mDialog.show();
				
				Button btn_remove_all = (Button) mDialog.findViewById(R.id.remove_items_btn_remove_all);
				Button btn_remove_selected = (Button) mDialog.findViewById(R.id.remove_items_btn_remove_selected);
				Button btn_back = (Button) mDialog.findViewById(R.id.remove_items_btn_back);
				
				// tesne pred pouzitim se vypne moznost mazat vybrane slovicka, v pripade ze nejsou zadna vybrana
				btn_remove_selected.setEnabled(false);
				// Scans the ListView's checked positions and stops at the first one, e.g. with
				// positions 0 and 2 checked the loop ends at 0 with the button enabled.
				for (int i = 0; i < lv_items.getCount(); i++) {
					if (lv_items.isItemChecked(i)) {
						btn_remove_selected.setEnabled(true);
						break;
					}
				}
				
				btn_remove_all.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						vibrate();
						
						// One statement deletes every row of the current language pair, matched on
						// the languages column.
						mDatabase.delete("'problemova_slova'", "languages = ?", new String[] { getApp().getCurrentLanguagesString() });
						mDialog.dismiss();
						// The list is rebuilt by restarting the activity and finishing this one
						// rather than editing mItems in place; overridePendingTransition(0, 0)
						// hides the switch.
						startActivity(new Intent(ProblemWords.this, ProblemWords.class));
						finish();
						overridePendingTransition(0, 0);
					}
				});
				
				btn_remove_selected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						vibrate();
					
						// Each checked position is deleted by its local and foreign text, so every
						// row sharing both texts goes, whatever its _id.
						for (int i = 0; i < mItems.size(); i++) {
							if (lv_items.isItemChecked(i)) {
								mDatabase.delete(
												"'problemova_slova'", 
												"mistne = ? and cize = ?", 
												new String[] { mItems.get(i).getLocalTranslate(), mItems.get(i).getForeignTranslate() });
							}
						}
						
						mDialog.dismiss();
						startActivity(new Intent(ProblemWords.this, ProblemWords.class));
						finish();
						overridePendingTransition(0, 0);
					}
				});
				
				btn_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						vibrate();
						mDialog.dismiss();
					}
				});
				break;
		}
	}
		
	
	@Override
	public void onBackPressed() {
		// The system back key leaves the same way as the back button.
		leaveThisScreen();
	}
	
	
	/**
	 * Finishes with the reverse slide animation used by both exits.
	 */
	private void leaveThisScreen() {
		this.finish();
		this.overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
	}
}
