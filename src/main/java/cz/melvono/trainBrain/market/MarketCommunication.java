/*
 * Fetches lessons from a lesson market server, and saves or deletes them there, over HTTP POST. It
 * reports each result to the caller's Handler as a Message instead of returning it. Each public
 * method passes an optional form body to getServerResponse, which reads the whole reply as UTF-8
 * text. The method then parses that text either as JSON or by its leading status digit. Network
 * and parse failures are thrown to the caller, and in that case no message is sent.
 */
package cz.melvono.trainBrain.market;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketCommunication {
	
	/**
	 * Status digits compared with the first character of save and delete replies.
	 */
	private final int RESPONSE_OK = 1;
	private final int RESPONSE_PASSWORD_ERROR = 3;
	
	private String url_get_all = "http://market.example/getDatabase?type=all";
	private String url_get_lesson = "http://market.example/getDatabase?type=selected";
	private String url_save_lessons = "https://market.example/saveDatabase?type=save";
	private String url_delete_lessons = "https://market.example/saveDatabase?type=delete";
	
	private Handler handler;
	private Context context;
	
	public MarketCommunication(Context pContext, Handler pHandler){
		context = pContext;
		handler = pHandler;
	}
	
	
	/**
	 * Each request pair's value is a lesson name, and the reply holds one JSON array of words per
	 * lesson, keyed by that name.
	 */
	public void getLessons(List<NameValuePair> pNameValuePairs) throws ClientProtocolException, JSONException, IOException{
		
		
	    JSONObject jsonObject = new JSONObject(getServerResponse(url_get_lesson, new UrlEncodedFormEntity(pNameValuePairs, "utf-8")));
	    ArrayList<Word> words = new ArrayList<Word>();
		    			
	    // Loops once per key in the reply and reads the array named by the i-th request value. The
	    // pairs and the reply's keys must therefore match in order and count, and a name missing
	    // from the reply makes getJSONArray throw JSONException.
	    for (int i = 0; i < jsonObject.length(); i++) {
			   JSONArray tJSONArray = jsonObject.getJSONArray(pNameValuePairs.get(i).getValue());
	   		
			   for (int j = 0; j < tJSONArray.length(); j++) {
				   
				   String fromLesson = pNameValuePairs.get(i).getValue();
				   String en = tJSONArray.getJSONObject(j).getString("english");
				   String enPron = tJSONArray.getJSONObject(j).getString("englishPron");
				   String de = tJSONArray.getJSONObject(j).getString("german");
				   String deArt = tJSONArray.getJSONObject(j).getString("germanArt");
				   String cs = tJSONArray.getJSONObject(j).getString("czech");
				   String es = tJSONArray.getJSONObject(j).getString("spanish");
				   String it = tJSONArray.getJSONObject(j).getString("italian");
				   String itArt = tJSONArray.getJSONObject(j).getString("italianArt");
				   
				   // Empty strings become null, so an absent translation or article is stored as
				   // null; for example, a word sent with italianArt "" gets a null italianArt.
				   words.add(new Word(fromLesson.equals("") ? null : fromLesson, en.equals("") ? null : en, enPron.equals("") ? null : enPron,
						   de.equals("") ? null : de, deArt.equals("") ? null : deArt, cs.equals("") ? null : cs, es.equals("") ? null : es,
						   	it.equals("") ? null : it, itArt.equals("") ? null : itArt));
			   }
			   
			
	   	}
	    
	    
	    // Message.obtain takes a message from the shared pool, and the handler must cast obj back
	    // to ArrayList<Word>.
	    Message m = Message.obtain();
	    // downloaded lesson words
	    m.what = Constants.LESSON_DOWNLOAD_OK;
        m.obj = words;
        handler.sendMessage(m);
	}
	
	/**
	 * Posts with no body and expects a reply of the form {"lessons":[...]}. Each entry keeps all
	 * five localized names plus the name matching the app language.
	 */
	public void getLessonsList() throws JSONException, ClientProtocolException, IOException{
	    JSONObject jsonObject = new JSONObject(getServerResponse(url_get_all, null));
	    
	    JSONArray jsonArray = jsonObject.getJSONArray("lessons");
	    ArrayList<Lesson> lessons = new ArrayList<Lesson>();
	    
	    for (int i = 0; i < jsonArray.length(); i++) {
		 
		   
		   String name = jsonArray.getJSONObject(i).getString("name");
		   String displayedName = getDisplayedName(jsonArray.getJSONObject(i));
		   String nameEN = jsonArray.getJSONObject(i).getString("nameEN");
		   String nameDE = jsonArray.getJSONObject(i).getString("nameDE");
		   String nameCS = jsonArray.getJSONObject(i).getString("nameCS");
		   String nameES = jsonArray.getJSONObject(i).getString("nameES");
		   String nameIT = jsonArray.getJSONObject(i).getString("nameIT");
		   
		   // wordsCount stays a string, while downloads must be numeric or getInt throws
		   // JSONException.
		   String wordsCount = jsonArray.getJSONObject(i).getString("wordsCount");
		   int downloads = jsonArray.getJSONObject(i).getInt("downloads");
		   String languages = jsonArray.getJSONObject(i).getString("languages");
		  
		  
	       lessons.add(new Lesson(name, displayedName, nameEN, nameDE, nameCS, nameES, nameIT, wordsCount,downloads, languages));
		 		   
		   
		  
	    }
	    
	    
	    
	    Message m = Message.obtain();
	    // list of lessons available on the market
	    m.what = Constants.LESSON_LIST_OK;
        m.obj = lessons;
        handler.sendMessage(m);
	}

	
	public void saveLessons(List<NameValuePair> pNameValuePairs) throws ClientProtocolException, UnsupportedEncodingException, IOException, JSONException{
		
		String response = getServerResponse(url_save_lessons, new UrlEncodedFormEntity(pNameValuePairs, "utf-8"));
		
		// first character of the response is the status code
		if (Integer.parseInt(response.substring(0,1)) == RESPONSE_OK){
			Message m = Message.obtain();
			m.what = Constants.LESSON_SAVE_OK;
	        m.obj = response;
	        handler.sendMessage(m);
		}else{
			handler.sendEmptyMessage(Constants.LESSON_SAVE_ERROR);
		}
			
	}
	
	public void deleteLessons(List<NameValuePair> pNameValuePairs) throws NumberFormatException, ClientProtocolException, IOException, JSONException{
		
		String response = getServerResponse(url_delete_lessons, new UrlEncodedFormEntity(pNameValuePairs, "utf-8"));
		
		// first character of the response is the status code
		int responseStatus = Integer.parseInt(response.substring(0,1));
		// For example, "1" maps to OK, "3" to the password error, and "2" or any other digit to
		// the general delete error.
		if (responseStatus == RESPONSE_OK){
			handler.sendEmptyMessage(Constants.LESSON_DELETE_OK);
		}else if (responseStatus == RESPONSE_PASSWORD_ERROR){
			handler.sendEmptyMessage(Constants.LESSON_DELETE_PASSWORD_ERROR);
		}else{
			handler.sendEmptyMessage(Constants.LESSON_DELETE_ERROR);
		}
			
	}
	
	
	
	/**
	 * Builds a new client on each call, with a 10 s connect timeout and a 60 s wait for data. All
	 * sent pairs are URL-encoded as UTF-8.
	 */
	private String getServerResponse(String url, UrlEncodedFormEntity entity) throws ClientProtocolException, IOException, JSONException{
		
		HttpParams httpParameters = new BasicHttpParams();
		
		// Set the timeout in milliseconds until a connection is established.
    	int timeoutConnection = 10000;
    	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    	// Set the default socket timeout (SO_TIMEOUT)
    	// in milliseconds which is the timeout for waiting for data.
    	int timeoutSocket = 60000;
    	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	
    	HttpClient httpclient = new DefaultHttpClient(httpParameters);
    	
		HttpPost httppost = new HttpPost(url);
		
		// Only getLessonsList passes null, and its POST then has no body.
		if (entity != null)
			httppost.setEntity(entity);
		
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity1 = response.getEntity();
			InputStream is = entity1.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
			
			StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            // readLine strips line endings, and this puts a "\n" after every line, so a body
	            // "1" is returned as "1\n". The callers read only the first character, so the
	            // trailing newline does not affect the status check.
	            sb.append(line + "\n");
	        }
	        
	        is.close();
	        
	        return sb.toString();
		}
		finally {
			// closes the connection also when the request or the reading failed
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	private String getDisplayedName(JSONObject jsonObject) throws JSONException {
		String displayedName;
		// Picks the name field for the app's current language, and any value outside the five
		// cases falls back to nameEN. A missing key makes getString throw JSONException, which
		// getLessonsList passes on.
		switch (getApp().getLanguage()) {
		case Constants.LANGUAGE_EN: // English
			displayedName = jsonObject.getString("nameEN");
	    	break;
		case Constants.LANGUAGE_DE: // German
			displayedName = jsonObject.getString("nameDE");
	    	break;
		case Constants.LANGUAGE_CS: // Czech
			displayedName = jsonObject.getString("nameCS");
	    	break;
		case Constants.LANGUAGE_ES: // Spanish
			displayedName = jsonObject.getString("nameES");
	    	break;
		case Constants.LANGUAGE_IT: // Italian
			displayedName = jsonObject.getString("nameIT");
	    	break;
		default:
			displayedName = jsonObject.getString("nameEN");
			break;
		}
		return displayedName;
	}
	
	private MainApp getApp(){
		// The application context must be a MainApp, or the cast throws ClassCastException.
		return ((MainApp)context.getApplicationContext());
	}
}
