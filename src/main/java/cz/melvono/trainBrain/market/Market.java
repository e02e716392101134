/*
 * Shows the lessons offered by a server and lets the user sort them, filter them by name prefix,
 * tick rows, and then either download the ticked lessons into the local SQLite database or delete
 * them on the server with a password. Every network call runs on a new thread through
 * MarketCommunication, and results come back as message codes to uiHandler, which updates the list
 * or the confirmation dialog on the UI thread. The list state lives in items (what is shown),
 * itemsBackup (the full list once a search has started) and itemsChecked (the lessons sent in the
 * last download). itemsChecked must be filled before LESSON_DOWNLOAD_OK arrives, because
 * addLessonsToDB reads it to know which tables to create.
 */
package cz.melvono.trainBrain.market;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.model.Lesson;
import cz.melvono.trainBrain.model.Word;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class Market extends TrainBrainActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher{

	/**
	 * Request codes passed to showConfirmDialog; they pick the dialog's layout and which server
	 * call the yes button starts.
	 */
	private static final int DIALOG_DOWNLOAD = 7001,
							 DIALOG_DELETE = 7002;
	
	private TextView tv_message, tv_message_list, tv_confirmation;
	private Button btn_back, btn_download, btn_delete;
	private Dialog dialog;
	private ImageView iv_repeat;
	private ListView lv_items;
	private RelativeLayout rl_buttons, rl_waiting, rl_results;
	private EditText edt_password, edt_searching;
	private MarketCommunication serverCommunication;
	private ProgressBar pb_list_loading;
	private Spinner spn_sorting;
	/**
	 * itemsBackup is null until the first search text change and then holds the full list;
	 * itemsChecked is rebuilt on each confirmed download.
	 */
	private ArrayList<Lesson> itemsBackup, itemsChecked;
	
	/**
	 * Number of lessons currently marked selected; when it is zero, the download and delete
	 * buttons are disabled.
	 */
	private int selectedRowsCount = 0;
	
	/**
	 * Sort labels whose indexes match the cases in compareLessons: 0 by name, 1 by language, 2 by
	 * download count.
	 */
	private String[] spnItems = new String[3];
	/**
	 * Lessons currently bound to the list; null until LESSON_LIST_OK arrives, which is why
	 * onTextChanged checks for null.
	 */
	private ArrayList<Lesson> items;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_market);
    	// The boolean is passed straight to the app's background setup.
    	getApp().setUpActivityBackground(this, true);
		((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.market_1);
    	
		// Must be created before the loading thread starts, since that thread calls it at once.
		serverCommunication = new MarketCommunication(this, uiHandler);
		
    	btn_back = (Button) findViewById(R.id.market_btn_back);
    	btn_back.setOnClickListener(this);
    	btn_download = (Button) findViewById(R.id.market_btn_download);
    	btn_download.setOnClickListener(this);
    	btn_delete = (Button) findViewById(R.id.market_btn_delete);
    	btn_delete.setOnClickListener(this);
    	pb_list_loading = (ProgressBar) findViewById(R.id.market_pb_list_loading);
    	
    	iv_repeat = (ImageView) findViewById(R.id.market_iv_repeat);
    	iv_repeat.setOnClickListener(this);
    	
    	edt_searching = (EditText) findViewById(R.id.market_et_searching);
		edt_searching.addTextChangedListener(this);
		edt_searching.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black.ttf"));
		
    	tv_message_list = (TextView) findViewById(R.id.market_tv_list_message);
    	
    	spnItems[0] = getString(R.string.alphabet);
    	spnItems[1] = getString(R.string.languages);
    	spnItems[2] = getString(R.string.downloads);
    	
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_vzhled, spnItems);
    	adapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
    	
    	spn_sorting = (Spinner) findViewById(R.id.market_spn_sorting);
    	spn_sorting.setOnItemSelectedListener(this);
    	// Sorting stays disabled until compareLessons has run on the first loaded list.
    	spn_sorting.setEnabled(false);
    	spn_sorting.setAdapter(adapter);
    	// Restores the last sort choice; onItemSelected ignores this because the stored value
    	// equals the new position.
    	spn_sorting.setSelection(getApp().getSharePref().getInt("marketSelector", 0));
    	
    	lv_items = (ListView) findViewById(R.id.market_lv_items);
    	// Multiple choice mode, but selection is tracked on each Lesson through setSelected, not
    	// read from the ListView.
    	lv_items.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    	lv_items.setOnItemClickListener(this);
    	lv_items.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000, 0x44444400, 0x00000000 }));
  		lv_items.setDividerHeight(1);
    	
    	// Network work runs off the UI thread; results come back through uiHandler, and any
    	// failure here shows the list error (LESSON_LIST_ERROR).
    	new Thread()
    	{
    		public void run()
    		{
    			try {
					serverCommunication.getLessonsList();
				} catch (ClientProtocolException e) {
					uiHandler.sendEmptyMessage(Constants.LESSON_LIST_ERROR);
				} catch (JSONException e) {
					uiHandler.sendEmptyMessage(Constants.LESSON_LIST_ERROR);
				} catch (IOException e) {
					uiHandler.sendEmptyMessage(Constants.LESSON_LIST_ERROR);
				}
    		}
    	}.start();
    }

	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.market_iv_repeat:
				// Reloads the activity to retry after the list failed to load.
				vibrate();
				refreshActivity(this);
				break;
			case R.id.market_btn_back:
				vibrate();
				finish();
				overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
				break;
			case R.id.market_btn_download:
				vibrate();
				showConfirmDialog(DIALOG_DOWNLOAD);
				break;
			case R.id.market_btn_delete:
				vibrate();
				showConfirmDialog(DIALOG_DELETE);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Creates one table per checked lesson, registers it in lekce, then inserts the downloaded
	 * words. Runs on the UI thread from uiHandler (LESSON_DOWNLOAD_OK).
	 */
	private void addLessonsToDB(ArrayList<Word> words)
	{
		// Creates a table for each lesson in itemsChecked and adds a row to lekce, then inserts
		// each downloaded word into the table named by its getFromLesson(). If anything in a
		// lesson's create or insert step throws, for example because its table already exists,
		// that lesson's name goes into existsLessons and none of its words are inserted. cValues
		// is not cleared between lessons; each put replaces the value under the same key.
		SQLiteDatabase database = getApp().openSQLiteDatabase();
		
		ArrayList<String> existsLessons = new ArrayList<String>();
		
		ContentValues cValues = new ContentValues();
		for (int i = 0; i < itemsChecked.size(); i++)
		{
			Lesson lesson = itemsChecked.get(i);
			try 
			{
				database.execSQL("create table " + quoteTableName(lesson.getName()) + " (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT);");
				cValues.put("nazev", lesson.getName());
				cValues.put("nazevEN", lesson.getNameEN());
				cValues.put("nazevDE", lesson.getNameDE());
				cValues.put("nazevCZ", lesson.getNameCS());
				cValues.put("nazevES", lesson.getNameES());
				cValues.put("nazevIT", lesson.getNameIT());
				cValues.put("vlastni", "true");
				cValues.put("languages", lesson.getLanguages());
				database.insert("'lekce'", null, cValues);
			} catch (Exception e) {
				existsLessons.add(lesson.getName());
			}
		}
		
		// Words are routed by getFromLesson(), so their table names must match the lesson names
		// used in the create statements above.
		for(int i = 0; i < words.size(); i++)
		{
			Word word = words.get(i);
			
			if (!existsLessons.contains(word.getFromLesson()))
			{
				ContentValues cValues1 = new ContentValues();
				cValues1.put("anglicky", word.getEnglish());
				cValues1.put("vyslovnost", word.getEnglishPron());
				cValues1.put("nemecky", word.getGerman());
				cValues1.put("nemeckyClen", word.getGermanArt());
				cValues1.put("cesky",word.getCzech());
				cValues1.put("spanish", word.getSpanish());
				cValues1.put("italian",word.getItalian());
				cValues1.put("italianArt",word.getItalianArt());
				database.insert(quoteTableName(word.getFromLesson()), null, cValues1);
			}
		}
	}
	
	/**
	 * Wraps a name in single quotes and doubles any inner quote so it can be spliced into SQL as a
	 * table name: O'Brien becomes 'O''Brien'. String.valueOf turns null into the text null.
	 */
	private static String quoteTableName(String name)
	{
		return "'" + String.valueOf(name).replace("'", "''") + "'";
	}
    
    private void showConfirmDialog(final Integer request)
    {
    	// Each call makes a new dialog and reassigns the shared view fields, which uiHandler later
    	// updates, so those fields always point at the latest dialog.
    	dialog = new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		dialog.setContentView(R.layout.dialog_yes_no);
		dialog.show();
		
		rl_buttons = (RelativeLayout) dialog.findViewById(R.id.dialog_yes_no_rl_buttons);
		rl_waiting = (RelativeLayout) dialog.findViewById(R.id.dialog_yes_no_rl_waiting);
		rl_results = (RelativeLayout) dialog.findViewById(R.id.dialog_yes_no_rl_results);
		tv_message = (TextView) dialog.findViewById(R.id.dialog_yes_no_tv_message);
		
		tv_confirmation = (TextView) dialog.findViewById(R.id.dialog_yes_no_tv_confirmation);
		
		edt_password = (EditText) dialog.findViewById(R.id.dialog_yes_no_edt_password);
		
		// Delete needs a password, so the password field replaces the confirmation text.
		if (request == DIALOG_DELETE)
		{
			edt_password.setVisibility(View.VISIBLE);
			tv_confirmation.setVisibility(View.GONE);
		}
		
		Button btn_yes = (Button) dialog.findViewById(R.id.dialog_yes_no_btn_yes);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vibrate();
				
				// While waiting for the server, the dialog cannot be cancelled; uiHandler makes it
				// cancelable again when the result arrives.
				dialog.setCancelable(false);
				rl_buttons.setVisibility(View.GONE);
				rl_waiting.setVisibility(View.VISIBLE);
								
				switch (request) 
				{
					case DIALOG_DOWNLOAD:
						
						itemsChecked = new ArrayList<Lesson>();
						
						final List<NameValuePair> itemsNVP1 = new ArrayList<NameValuePair>();
						
						int size1 = 0;
						// Posts the selected names as numbered keys plus a count: with lessons A
						// and C selected, the list is name0=A, name1=C, size=2.
						for (int i = 0; i < items.size(); i++)
						{
							if (items.get(i).isSelected())
							{
								itemsChecked.add(items.get(i));
								itemsNVP1.add(new BasicNameValuePair("name" + size1, items.get(i).getName()));
								size1++;
							}
						}
						itemsNVP1.add(new BasicNameValuePair("size", size1 + ""));
						
						new Thread()
						{
							public void run()
							{
								try {
									serverCommunication.getLessons(itemsNVP1);
								} catch (ClientProtocolException e) {
									uiHandler.sendEmptyMessage(Constants.LESSON_DOWNLOAD_ERROR);
								} catch (JSONException e) {
									uiHandler.sendEmptyMessage(Constants.LESSON_DOWNLOAD_ERROR);
								} catch (IOException e) {
									uiHandler.sendEmptyMessage(Constants.LESSON_DOWNLOAD_ERROR);
								}
							}
						}.start();
						
						break;
					case DIALOG_DELETE:
						
						final List<NameValuePair> itemsNVP2 = new ArrayList<NameValuePair>();
						
						int size2 = 0;
						for (int i = 0; i < items.size(); i++)
						{
							if (items.get(i).isSelected())
							{
								itemsNVP2.add(new BasicNameValuePair("name" + size2, items.get(i).getName()));
								size2++;
							}
						}
						itemsNVP2.add(new BasicNameValuePair("size", size2 + ""));
						// Same numbered names and count as a download, plus the typed password.
						itemsNVP2.add(new BasicNameValuePair("password", edt_password.getText().toString()));
						
						new Thread()
						{
							public void run()
							{
								try {
									serverCommunication.deleteLessons(itemsNVP2);
								} catch (NumberFormatException e) {
									uiHandler.sendEmptyMessage(Constants.LESSON_DELETE_ERROR);
								} catch (ClientProtocolException e) {
									uiHandler.sendEmptyMessage(Constants.LESSON_DELETE_ERROR);
								} catch (IOException e) {
									uiHandler.sendEmptyMessage(Constants.LESSON_DELETE_ERROR);
								} catch (JSONException e) {
									uiHandler.sendEmptyMessage(Constants.LESSON_DELETE_ERROR);
								}
							}
						}.start();
						
						break;

					default:
						break;
				}
			}
		});
				
		Button btn_no = (Button) dialog.findViewById(R.id.dialog_yes_no_btn_no);
		btn_no.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vibrate();
				dialog.dismiss();
			}
		});
		
		Button btn_close = (Button) dialog.findViewById(R.id.dialog_yes_no_btn_close);
		btn_close.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {
				vibrate();
				dialog.dismiss();
				
				// After a successful delete the list is out of date, so the activity reloads; this
				// is detected by comparing the shown text with the OK string.
				if (request == DIALOG_DELETE && tv_message.getText().equals(getResources().getString(R.string.okMessage)))
				{
					refreshActivity(Market.this);
				}
			}
		});
		
    }
    
    /**
     * Runs on the thread that created the activity and receives each result code sent by the
     * worker threads and by MarketCommunication. The dialog cases assume showConfirmDialog has
     * already set dialog and its view fields. Returning false lets the Handler's own handleMessage
     * run too.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) 
			{
				case Constants.LESSON_DOWNLOAD_OK:
					// Database writes happen here, before the OK message is shown.
					addLessonsToDB((ArrayList<Word>) msg.obj);
					// falls through: a finished download shows the same result as a finished delete
				case Constants.LESSON_DELETE_OK:
					dialog.setCancelable(true);
					rl_waiting.setVisibility(View.GONE);
					rl_results.setVisibility(View.VISIBLE);
					tv_message.setText(getResources().getString(R.string.okMessage));
					break;
				case Constants.LESSON_DOWNLOAD_ERROR:
				case Constants.LESSON_DELETE_ERROR:
				case Constants.LESSON_DELETE_PASSWORD_ERROR:
					dialog.setCancelable(true);
					rl_waiting.setVisibility(View.GONE);
					rl_results.setVisibility(View.VISIBLE);
					if (msg.what == Constants.LESSON_DELETE_PASSWORD_ERROR)
					{
						tv_message.setText(getResources().getString(R.string.errorMessagePassword));
					}
					else
					{
						tv_message.setText(getResources().getString(R.string.errorMessage));
					}
					break;
				case Constants.LESSON_LIST_OK:
					// msg.obj carries the lesson list; sorting it also binds the adapter and
					// enables the controls.
					items = (ArrayList<Lesson>) msg.obj;
					compareLessons(spn_sorting.getSelectedItemPosition());
					break;
				case Constants.LESSON_LIST_ERROR:
					pb_list_loading.setVisibility(View.GONE);
					tv_message_list.setText(getResources().getString(R.string.errorMessageList));
					tv_message_list.setVisibility(View.VISIBLE);
					iv_repeat.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * position indexes the items list currently bound, which is the filtered one while a search is
	 * active. The Lesson flag, the row's checkbox and selectedRowsCount are all toggled together
	 * so they stay in step.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.row_market_chb_checker);
		
		Lesson lesson = items.get(position);
		lesson.setSelected(!lesson.isSelected());
		
		checkBox.toggle();
		
		if (lesson.isSelected())
		{
			selectedRowsCount += 1;
		}
		else
		{
			selectedRowsCount -= 1;
		}
		
		if (selectedRowsCount == 0)
		{
			btn_download.setEnabled(false);
			btn_delete.setEnabled(false);
		}
		else
		{
			btn_download.setEnabled(true);
			btn_delete.setEnabled(true);
		}
	}

	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	/**
	 * Filters by case-insensitive name prefix, using the default locale: typing "an" keeps
	 * "Animals" and drops "Banana". An empty text restores the full list. Each change builds a new
	 * adapter.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (items != null)
		{	
			// keep the complete list once, so filtering always starts from all lessons
			if (itemsBackup == null)
			{
				itemsBackup = items;
			}
			
			if (s.length() > 0)
			{
				items = new ArrayList<Lesson>();
	
				
				for(int i = 0; i < itemsBackup.size(); i++)
				{
					String subName = "";
					try
					{
						// substring throws when the name is shorter than the typed text; subName
						// then stays empty and cannot match a non-empty query.
						subName = itemsBackup.get(i).getDisplayedName().substring(0, s.length());
					}
					catch(Exception e)
					{
					}
					
					if (subName.toLowerCase(Locale.getDefault()).equals(s.toString().toLowerCase(Locale.getDefault())))
					{
						items.add(itemsBackup.get(i));
					}
				}
				
				if (items.isEmpty())
				{
					tv_message_list.setText(getResources().getString(R.string.lessonNotFound));
					tv_message_list.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_message_list.setVisibility(View.GONE);
				}
				
				lv_items.setAdapter(new MarketAdapter(this, R.layout.row_market, items));
			}
			else
			{
				items = itemsBackup;
				tv_message_list.setVisibility(View.GONE);
				lv_items.setAdapter(new MarketAdapter(this, R.layout.row_market, items));
			}
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
	}

	/**
	 * Acts only when the choice differs from the saved one and the list already shows rows, so the
	 * restore in onCreate and any selection before loading do nothing.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		if (getApp().getSharePref().getInt("marketSelector", 0) != position)
		{
			if (lv_items.getChildCount() > 0)
			{
				getApp().savePreferenceInt("marketSelector", spn_sorting.getSelectedItemPosition());
				// during a search the whole list is sorted and searched again, so it is in this order
				// when the search is cleared
				if (itemsBackup != null)
				{
					items = itemsBackup;
				}
				compareLessons(position);
				if (itemsBackup != null)
				{
					// Calling onTextChanged again refilters the newly sorted full list with the
					// current search text.
					onTextChanged(edt_searching.getText(), 0, 0, 0);
				}
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	/**
	 * Sorts items in place by the chosen criterion, then binds the adapter the first time or just
	 * redraws the rows later. It also ends the loading state, so it is the step that first enables
	 * sorting and searching.
	 */
	private void compareLessons(int spnPosition)
	{
		switch (spnPosition)
		{
			case 0 : Collections.sort(items, new Comparator<Lesson>() {
						public int compare(Lesson l1, Lesson l2) {
							return l1.getDisplayedName().compareToIgnoreCase(l2.getDisplayedName());
						}
			});
				break;
			case 1 : compareLessonsLanguages(items);
				break;
			case 2 : Collections.sort(items, new Comparator<Lesson>() {
						public int compare(Lesson l1, Lesson l2) {
							// Descending by downloads: with counts 5 and 12, compare returns 7 and
							// the 12-download lesson comes first.
							return l2.getDownloads() - l1.getDownloads();
						}
			});
				break;

			default:
				break;
		}
		
		if (lv_items.getAdapter() == null)
		{
			lv_items.setAdapter(new MarketAdapter(this, R.layout.row_market, items));
		}
		else
		{
			lv_items.invalidateViews();
		}
		
		pb_list_loading.setVisibility(View.GONE);
		spn_sorting.setEnabled(true);
		edt_searching.setEnabled(true);
	}
	
	/**
	 * Orders in three passes, each moving matching lessons to the front one at a time, so later
	 * matches end up ahead of earlier ones. The first pass picks lessons whose languages contain
	 * the app language; the second scans the first count1 places for the educational language; the
	 * third scans the first count2 places and moves any whose languages string is at least as long
	 * as the current front one's. Each move to the front keeps the next index pointing at the next
	 * unchecked lesson.
	 */
	private void compareLessonsLanguages(ArrayList<Lesson> items)
	{
		int count1 = 0, count2 = 0;
		for (int i = 0; i < items.size(); i++)
		{
			if (items.get(i).getLanguages().contains(getApp().getLanguageString()))
			{
				count1 += 1;
				items.add(0, items.remove(i));
			}
		}
		
			for (int i = 0; i < count1; i++)
			{
				if (items.get(i).getLanguages().contains(getApp().getEducationalLanguageString()))
				{
					count2 += 1;
					items.add(0, items.remove(i));
				}
			}
				for (int i = 0; i < count2; i++)
				{
					if (items.get(i).getLanguages().length() >= items.get(0).getLanguages().length())
					{
						items.add(0, items.remove(i));
					}
				}
	}
	
}
