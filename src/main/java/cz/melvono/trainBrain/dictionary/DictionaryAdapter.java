/*
 * Renders each Word as one list row: both translations joined by a dash, in the order set by
 * localToForeign, plus a picture looked up by the word's picture name. The colour scheme, user
 * language and educational language are read from MainApp on every getView call, so settings
 * changes show on the next redraw.
 */
package cz.melvono.trainBrain.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.model.Word;
import cz.melvono.trainBrain.utils.WordUtils;

import java.util.ArrayList;

public class DictionaryAdapter extends ArrayAdapter<Word> {

	private Context context;
	private ArrayList<Word> items;
	/**
	 * When true, the local word is shown first and the foreign word second.
	 */
	private boolean localToForeign;

	public DictionaryAdapter(Context context, int textViewResourceId, boolean localToForeign, ArrayList<Word> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.localToForeign = localToForeign;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		// Reuses a recycled row when one is given and inflates a new one without a parent
		// otherwise.
		if (null == convertView) {
			LayoutInflater li = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = li.inflate(R.layout.row_dictionary, null);
		}
		
		// Picks the row selector for the colour scheme. Other scheme values set no background.
		switch(getApp().getSchema()) {
			case Constants.SCHEMA_BLUE:
				row.setBackgroundResource(R.layout.listview_selector_blue);
				break;
				
			case Constants.SCHEMA_GREEN:
				row.setBackgroundResource(R.layout.listview_selector_green);
				break;
				
			case Constants.SCHEMA_GRAY:
				row.setBackgroundResource(R.layout.listview_selector_gray);
				break;
		}
		
		String ml = items.get(position).getLocalTranslate();
		String cj = items.get(position).getForeignTranslate();

		String nemeckyClenMistne = "";
		String nemeckyClenCizo = "";
		String italianArtMistne = "";
		String italianArtCizo = "";
		
		// Only German and Italian carry articles. Other languages add an empty
		// prefix.
		switch (getApp().getLanguage()) {
		case Constants.LANGUAGE_DE:
			nemeckyClenMistne = items.get(position).getGermanArt();
			nemeckyClenMistne = WordUtils.formateArticle(nemeckyClenMistne);
			break;
			
		case Constants.LANGUAGE_IT:
			italianArtMistne = items.get(position).getItalianArt();
			italianArtMistne = WordUtils.formateArticle(italianArtMistne);
			break;
		}
		
		// The foreign-side article follows the educational language, just as the local-side one
		// above follows the user's language.
		switch (getApp().getEducationalLanguage()) 
		{
			case Constants.LANGUAGE_DE:
				nemeckyClenCizo = items.get(position).getGermanArt();
				nemeckyClenCizo = WordUtils.formateArticle(nemeckyClenCizo);
				break;
				
			case Constants.LANGUAGE_IT:
				italianArtCizo = items.get(position).getItalianArt();
				italianArtCizo = WordUtils.formateArticle(italianArtCizo);
		}
		
		String textResult = "";
		
		if (localToForeign)
		{
			// Builds "<local article><local word>  -  <foreign article><foreign word>"; the
			// article parts stay empty except for German or Italian.
			textResult = nemeckyClenMistne + italianArtMistne + ml + "  -  " + nemeckyClenCizo + italianArtCizo + cj;
		} else
		{
			textResult = nemeckyClenCizo + italianArtCizo + cj + "  -  " + nemeckyClenMistne + italianArtMistne + ml ;
		}
		
		TextView tv_item = (TextView) row.findViewById(R.id.dictionary_tv_item);
		tv_item.setText(textResult);
		
		ImageView iv_picture = (ImageView) row.findViewById(R.id.dictionary_iv_picture);
		// MainApp resolves the picture name to a drawable resource ID.
		iv_picture.setImageResource(getApp().getImageResourceID(items.get(position).getPictureName()));
		
		return row;
	}
	
	/**
	 * Casts the application context, so the application class must be MainApp or the cast throws
	 * ClassCastException.
	 */
	private MainApp getApp()
	{
		return (MainApp) context.getApplicationContext();
	}
}
