/*
 * Backs up and restores vocabulary lessons against a remote server from an activity with two
 * buttons. Backup first fetches lesson metadata into lessonsList, then posts those lesson names
 * and parses the returned words into words. Restore then posts each stored lesson, with its words,
 * back to the server. Both jobs run on background threads that lock on the activity, and every
 * request goes through getServerResponse as a form-encoded POST. Restore only works after a backup
 * has filled both lists in the same activity instance.
 */
package cz.melvono.trainBrain.backup;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.model.Lesson;
import cz.melvono.trainBrain.model.Word;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBackup extends TrainBrainActivity implements View.OnClickListener {

	private Button btn_backup, btn_restore;
	/**
	 * Every word from the last backup, each tagged with its lesson name through fromLesson; null
	 * before a backup and again from the start of each new one.
	 */
	private ArrayList<Word> words;
	/**
	 * Lesson metadata in server order, so index i matches the name sent as name{i} and the lesson
	 * rebuilt by getSelectedItemsNVP(i).
	 */
	private ArrayList<Lesson> lessonsList;
	/**
	 * The three endpoints below are all requested with POST, through getServerResponse.
	 */
	private String url_get_lesson = "http://backup-server.example/backupDatabase?type=selected";
	private String url_get_all = "https://backup-server.example/backupDatabase?type=all";
	private String url_save_lessons = "https://backup-server.example/restoreDatabase?type=restore";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_backup);

		// Both buttons share this activity as their listener, and onClick tells them apart by view
		// id.
		btn_backup = (Button) findViewById(R.id.market_backup_btn_backup);
		btn_backup.setOnClickListener(this);
		btn_restore = (Button) findViewById(R.id.market_backup_btn_restore);
		btn_restore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.market_backup_btn_backup: 
			// BACKUP
			new Thread() {

				// The network work runs off the main thread, because Android rejects network calls
				// made on the UI thread.
				public void run() {
					// one backup or restore at a time: both use the same lists
					synchronized (MarketBackup.this) {

						try {
							Log.i("Backup", "STARTED");

							// a backup that does not end leaves nothing to restore
							words = null;
							Log.i("Backup", "GETTING LESSON LIST");
							// This must come before building the name pairs, because they are read
							// from the lessonsList this call replaces.
							getLessonsList();
							Log.i("Backup", "LESSON LIST DONE");

							// GET SELECTED CATEGORIES NVP
							List<NameValuePair> itemsNVP = new ArrayList<NameValuePair>();
							// For example, lessons "A" and "B" produce name0=A, name1=B and then
							// size=2.
							for (int i = 0; i < lessonsList.size(); i++) {
								itemsNVP.add(new BasicNameValuePair("name" + i, lessonsList.get(i).getName()));
							}
							itemsNVP.add(new BasicNameValuePair("size", lessonsList.size() + ""));

							// GET AND PARSE JSON
							Log.i("Backup", "GETTING LESSONS");
							// This fills words from the reply. Any exception ends the backup and
							// is only logged, so the user sees nothing on screen.
							getLessons(itemsNVP);
							Log.i("Backup", "LESSONS DONE");

							Log.i("Backup", "DONE");

						} catch (ClientProtocolException e) {
							Log.i("Backup", "Something wrong 1 " + e.getMessage());
						} catch (JSONException e) {
							Log.i("Backup", "Something wrong 2 " + e.getMessage());
						} catch (IOException e) {
							Log.i("Backup", "Something wrong 3 " + e.getMessage());
						}
					}
				}
			}.start();
			break;

		case R.id.market_backup_btn_restore: 
			// RESTORE
			new Thread() {

				public void run() {
					synchronized (MarketBackup.this) {

						// nothing has been backed up yet
						if (lessonsList == null || words == null) {
							Log.i("Restore", "Nothing to restore");
							return;
						}

						try {

							// An exception thrown for one lesson leaves the loop, so the lessons
							// after it are not sent.
							for (int i = 0; i < lessonsList.size(); i++) {
								// each lesson is sent to the server separately
								saveLessons(getSelectedItemsNVP(i));

								Log.i("Restore", (i + 1) + " from " + lessonsList.size() + " DONE");
							}

							Log.i("Restore", "DONE");

						} catch (ClientProtocolException e) {
							Log.i("Restore", "Something wrong 1");
						} catch (UnsupportedEncodingException e) {
							Log.i("Restore", "Something wrong 2");
						} catch (IOException e) {
							Log.i("Restore", "Something wrong 3");
						} catch (JSONException e) {
							Log.i("Restore", "Something wrong 4");
						}
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}

	public void saveLessons(List<NameValuePair> items) throws ClientProtocolException, UnsupportedEncodingException,
			IOException, JSONException {
		// The reply body is read but not used. Only a thrown exception signals failure to the
		// restore loop.
		getServerResponse(url_save_lessons, new UrlEncodedFormEntity(items, "utf-8"));
	}

	public void getLessons(List<NameValuePair> items) throws ClientProtocolException, JSONException, IOException {
		// The reply must be a JSON object keyed by lesson name, each key holding an array of word
		// objects.
		JSONObject jsonLessons = new JSONObject(getServerResponse(url_get_lesson, new UrlEncodedFormEntity(items, "utf-8")));

		words = new ArrayList<Word>();

		// The i-th key is looked up under the value of items.get(i), which is the name sent as
		// name{i}. With names A and B, the reply {"A":[...],"B":[...]} has length 2, so only items
		// 0 and 1 are read and the trailing size pair is never used as a key.
		for (int i = 0; i < jsonLessons.length(); i++) {
			JSONArray jsonLesson = jsonLessons.getJSONArray(items.get(i).getValue());

			for (int j = 0; j < jsonLesson.length(); j++) {
				String fromLesson = items.get(i).getValue();
				String english = jsonLesson.getJSONObject(j).getString("english");
				String englishPron = jsonLesson.getJSONObject(j).getString("englishPron");
				String german = jsonLesson.getJSONObject(j).getString("german");
				String germanArt = jsonLesson.getJSONObject(j).getString("germanArt");
				String czech = jsonLesson.getJSONObject(j).getString("czech");
				String spanish = jsonLesson.getJSONObject(j).getString("spanish");
				String italian = jsonLesson.getJSONObject(j).getString("italian");
				String italianArt = jsonLesson.getJSONObject(j).getString("italianArt");

				// Empty strings from the server become null, so an absent translation is stored as
				// null rather than "".
				words.add(new Word(fromLesson.equals("") ? null : fromLesson, english.equals("") ? null : english,
						englishPron.equals("") ? null : englishPron, german.equals("") ? null : german,
						germanArt.equals("") ? null : germanArt, czech.equals("") ? null : czech, spanish
								.equals("") ? null : spanish, italian.equals("") ? null : italian, italianArt
								.equals("") ? null : italianArt));
			}
		}
	}

	public void getLessonsList() throws JSONException, ClientProtocolException, IOException {
		// A null entity sends the POST with no body. The reply must hold a "lessons" array.
		JSONObject jsonAll = new JSONObject(getServerResponse(url_get_all, null));
		JSONArray jsonLessons = jsonAll.getJSONArray("lessons");
		lessonsList = new ArrayList<Lesson>();

		for (int i = 0; i < jsonLessons.length(); i++) {
			String name = jsonLessons.getJSONObject(i).getString("name");
			String nameEN = jsonLessons.getJSONObject(i).getString("nameEN");
			String nameDE = jsonLessons.getJSONObject(i).getString("nameDE");
			String nameCS = jsonLessons.getJSONObject(i).getString("nameCS");
			String nameES = jsonLessons.getJSONObject(i).getString("nameES");
			String nameIT = jsonLessons.getJSONObject(i).getString("nameIT");
			String wordsCount = jsonLessons.getJSONObject(i).getString("wordsCount");
			// Downloads is read as an int, and every other field as a string.
			int downloads = jsonLessons.getJSONObject(i).getInt("downloads");
			String languages = jsonLessons.getJSONObject(i).getString("languages");
			String password = jsonLessons.getJSONObject(i).getString("password");

			lessonsList.add(new Lesson(name, nameEN, nameDE, nameCS, nameES, nameIT, wordsCount, downloads, languages,
					password));
		}
	}

	private String getServerResponse(String url, UrlEncodedFormEntity formEntity) throws ClientProtocolException,
			IOException, JSONException {
		HttpParams httpParameters = new BasicHttpParams();
		// The timeouts are 10 s to connect and 60 s between reads; a timeout surfaces as an
		// IOException to the caller.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);
		// Each call builds a new client, and the finally block below shuts it down, so no
		// connection outlives the call.
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);

		if (formEntity != null) {
			httppost.setEntity(formEntity);
		}

		try {
			HttpResponse response = httpclient.execute(httppost);

			// Nacteni vysledku
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();

			// readLine strips the line endings, and each line gets "\n" added back, so the result
			// ends with a newline. JSON parsing ignores that whitespace.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			is.close();

			return sb.toString();
		} finally {
			// closes the connection also when the request or the reading failed
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds the restore form for lesson i: the ten metadata fields, then the fields of each
	 * matching word numbered from 0, then the word count as size. For example, if only words 3 and
	 * 7 belong to lesson "A", english0 comes from word 3, english1 from word 7, and size=2.
	 */
	private List<NameValuePair> getSelectedItemsNVP(int i) {
		List<NameValuePair> itemsNVP = new ArrayList<NameValuePair>();

		itemsNVP.add(new BasicNameValuePair("name", lessonsList.get(i).getName()));
		itemsNVP.add(new BasicNameValuePair("nameEN", lessonsList.get(i).getNameEN()));
		itemsNVP.add(new BasicNameValuePair("nameDE", lessonsList.get(i).getNameDE()));
		itemsNVP.add(new BasicNameValuePair("nameCS", lessonsList.get(i).getNameCS()));
		itemsNVP.add(new BasicNameValuePair("nameES", lessonsList.get(i).getNameES()));
		itemsNVP.add(new BasicNameValuePair("nameIT", lessonsList.get(i).getNameIT()));
		itemsNVP.add(new BasicNameValuePair("wordsCount", lessonsList.get(i).getWordsCount()));

		itemsNVP.add(new BasicNameValuePair("downloads", lessonsList.get(i).getDownloads() + ""));
		itemsNVP.add(new BasicNameValuePair("languages", lessonsList.get(i).getLanguages()));
		itemsNVP.add(new BasicNameValuePair("password", lessonsList.get(i).getPasswords()));

		int wordsInLesson = 0;

		for (int j = 0; j < words.size(); j++) {

			// A word whose lesson name was stored as null never equals a name here, so it is sent
			// with no lesson.
			if (lessonsList.get(i).getName().equals(words.get(j).getFromLesson())) {

				itemsNVP.add(new BasicNameValuePair("english" + wordsInLesson, words.get(j).getEnglish()));
				itemsNVP.add(new BasicNameValuePair("englishPron" + wordsInLesson, words.get(j).getEnglishPron()));
				itemsNVP.add(new BasicNameValuePair("german" + wordsInLesson, words.get(j).getGerman()));
				itemsNVP.add(new BasicNameValuePair("germanArt" + wordsInLesson, words.get(j).getGermanArt()));
				itemsNVP.add(new BasicNameValuePair("czech" + wordsInLesson, words.get(j).getCzech()));
				itemsNVP.add(new BasicNameValuePair("spanish" + wordsInLesson, words.get(j).getSpanish()));
				itemsNVP.add(new BasicNameValuePair("italian" + wordsInLesson, words.get(j).getItalian()));
				itemsNVP.add(new BasicNameValuePair("italianArt" + wordsInLesson, words.get(j).getItalianArt()));

				wordsInLesson++;
			}
		}
		// Size is added last and equals the highest word index plus one, or 0 when the lesson has
		// no words.
		itemsNVP.add(new BasicNameValuePair("size", wordsInLesson + ""));

		return itemsNVP;
	}
}
