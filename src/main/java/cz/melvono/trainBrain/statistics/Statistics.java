/*
 * Shows the user's practice statistics: totals computed from the statistika table, a per-lesson
 * success list, and the number of words across all lesson tables. Everything is computed once in
 * onCreate from a database kept open for the activity's life, so the clear button can delete the
 * statistics and then restart the activity to recompute them. Cursors and database are closed in
 * onDestroy.
 */
package cz.melvono.trainBrain.statistics;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.model.Lesson;

import java.util.ArrayList;

/**
 * Aktivita, ktera vypise statistiky uzivatele
 * 
 */
public class Statistics extends TrainBrainActivity implements View.OnClickListener {

	/**
	 * Opened in onCreate and held until onDestroy, because the clear button deletes through it.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * mCursor1 is reused for two queries in turn; mCursor2 holds one word count at a time.
	 */
	private Cursor mCursor1, mCursor2;

	private ListView lv_items;
	private TextView btn_back, tv_words_count, tv_words_answered, tv_problem_words, tv_avarage_success, tv_lessons_launched;
	private Button btn_clear;
	private ArrayList<Lesson> mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);

		// nastavi pozadi aktivity
		getApp().setUpActivityBackground(this, true);

		btn_back = (Button) findViewById(R.id.statistics_btn_back);
		btn_back.setOnClickListener(this);
		btn_clear = (Button) findViewById(R.id.statistics_btn_clear);
		btn_clear.setOnClickListener(this);
		tv_words_count = (TextView) findViewById(R.id.statistics_tv_words_count);
		tv_words_answered = (TextView) findViewById(R.id.statistics_tv_words_answered);
		tv_problem_words = (TextView) findViewById(R.id.statistics_tv_problem_words);
		tv_avarage_success = (TextView) findViewById(R.id.statistics_tv_avarage_success);
		tv_lessons_launched = (TextView) findViewById(R.id.statistics_tv_lessons_launched);

		// nastavi logo statistiky v zavislosti na zvolenem jazyce
		switch (getApp().getLanguage()) {
		case Constants.LANGUAGE_EN:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.statistika_logo_en);
			break;
		case Constants.LANGUAGE_DE:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.statistika_logo_de);
			break;
		case Constants.LANGUAGE_CS:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.statistika_logo_cs);
			break;
		case Constants.LANGUAGE_ES:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.statistics_es);
			break;
		case Constants.LANGUAGE_IT:
			((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.statistics_it);
			break;
		}

		lv_items = (ListView) findViewById(R.id.statistics_lv_items);

		// prubezna cara
		GradientDrawable dividerLine = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0, 0x44444400, 0 });
		lv_items.setDivider(dividerLine);
		lv_items.setDividerHeight(1);

		mDatabase = getApp().openSQLiteDatabase();
		// Column indices used below follow this select order: 1 image lesson, 2 lesson, 3 success,
		// 4 words answered, 5 problem words. Each row is one lesson run, so the row count is the
		// number of lessons launched.
		mCursor1 = mDatabase.rawQuery("SELECT _id, lekceProObrazky, lekce, uspesnost, probranoSlov, problemovychSlov FROM 'statistika' ORDER BY _id", null);

		int probranoSlov = 0;
		int pocetVsechSlov = 0;
		int problemovychSlov = 0;
		double avarageSuccess = 0;
		int lessonsLaunched = mCursor1.getCount();
		tv_lessons_launched.setText(lessonsLaunched + "");

		mCursor1.moveToFirst();
		mItems = new ArrayList<Lesson>();

		// prochazi vsechny lekce
		for (int i = 0; i < mCursor1.getCount(); i++) {
			probranoSlov += mCursor1.getInt(4);
			problemovychSlov += mCursor1.getInt(5);

			// Each Lesson gets the image key, the lesson name and the success string in query
			// order.
			mItems.add(new Lesson(mCursor1.getString(1), mCursor1.getString(2), mCursor1.getString(3)));

			mCursor1.moveToNext();
		}

		tv_words_answered.setText(probranoSlov + "");
		tv_problem_words.setText(problemovychSlov + "");

		// spocita prumer uspesnosti vsech lekci
		for (int i = 0; i < mItems.size(); i++) {
			avarageSuccess += Double.valueOf(mItems.get(i).getSuccesOfLesson());
		}
		// The mean is over lesson runs: 70, 85 and 90 sum to 245, divide to 81.67 and round to 82
		// %. With no rows 0/0 gives NaN, which Math.round turns into 0, so "0 %" is shown.
		avarageSuccess = avarageSuccess / mItems.size();
		avarageSuccess = Math.round(avarageSuccess);

		tv_avarage_success.setText((int) avarageSuccess + " %");

		// ziska nazvy vsech lekci
		mCursor1.close();
		mCursor1 = mDatabase.rawQuery("SELECT _id, nazev FROM 'lekce' ORDER BY _id", null);
		mCursor1.moveToFirst();

		// zisti pocet vsech slov ve vsech lekcich
		for (int i = 0; i < mCursor1.getCount(); i++) {
			// The problem-words table is left out of the total; every other lesson name is used as
			// a table whose rows are counted.
			if (!mCursor1.getString(1).equals("problemova_slova")) {
				mCursor2 = mDatabase.rawQuery("SELECT count(_id) FROM '" + mCursor1.getString(1) + "' ORDER BY _id", null);
				mCursor2.moveToFirst();

				pocetVsechSlov += Integer.parseInt(mCursor2.getString(0));
				// Closed on each pass so only one count cursor is open at a time.
				mCursor2.close();
			}

			mCursor1.moveToNext();
		}

		tv_words_count.setText(pocetVsechSlov + "");

		// vypise statistiku vsech lekci
		lv_items.setAdapter(new StatisticsAdapter(this, R.layout.row_statistics, mItems));

		// pokud neexistuji zadna data informuje uzivatele, ze musi cvicit aby se
		// neco zobrazilo
		if (lessonsLaunched == 0) {
			TextView empty = (TextView) findViewById(R.id.statistics_tv_empty);
			empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDatabase != null) {
			mDatabase.close();
		}
		if (mCursor1 != null) {
			mCursor1.close();
		}
		// mCursor2 stays null when no lesson table was counted, hence the check.
		if (mCursor2 != null) {
			mCursor2.close();
		}
	}

	@Override
	public void onClick(View v) {
		vibrate();

		switch (v.getId()) {
		case R.id.statistics_btn_back:
			onBackPressed();
			break;
		case R.id.statistics_btn_clear:
			// vymaze tabulku statistiky
			mDatabase.delete("'statistika'", "_id>-1", null);
			startActivity(new Intent(this, Statistics.class));
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes this activity with the reverse slide, returning to whatever opened it.
		finish();
		overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
	}
}
