/*
 * Builds the rows of the problem-word list from a list of Word objects, one checkable row per
 * word. getView reuses the recycled row when one is given, applies the selector for the app's
 * colour schema, then fills in the text with articles, the checkbox state from the Word's
 * selection flag and a picture looked up by name through the application object. The items field
 * is the same list object ProblemWords passes in, so selection flags it sets are what the checkbox
 * shows on redraw.
 */
package cz.melvono.trainBrain.problemWords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.model.Word;
import cz.melvono.trainBrain.utils.WordUtils;

import java.util.ArrayList;

/**
 * Adapter pro listview s problemovymi slovy
 */
public class ProblemWordsAdapter extends ArrayAdapter<Word> {
	
    /**
     * Used to inflate rows and to reach the application object in getApp.
     */
    private Context context; 
    private ArrayList<Word> items;

    
    public ProblemWordsAdapter(Context context, int textViewResourceId, ArrayList<Word> items) {
            // The layout id passed to super goes unused by getView, which inflates
            // row_checkable_list itself.
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = items;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            
            // nahrabeni defaultniho zobrazeni
            if (row == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflation happens only when no recycled row is given, so scrolling reuses
                    // existing views.
                    row = inflater.inflate(R.layout.row_checkable_list, null);
            }
            
            // The SCHEMA_* codes pick the row selector. Any other code leaves
            // whatever background the row already had.
            switch (getApp().getSchema()) {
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
            
			// do textovych poli ve vytvorenem row layoutu se vlozi hodnoty slovicka ze seznamu
            String localWord = items.get(position).getLocalTranslate();
            String foreignWord = items.get(position).getForeignTranslate();
            String localArt = items.get(position).getLocalArt();
            String foreignArt = items.get(position).getForeignArt();
            
            // Each article goes through WordUtils.formateArticle and the halves are joined by two
            // spaces, a dash and two spaces, e.g. local dum and foreign house give the formatted
            // local article, dum, "  -  ", the formatted foreign article, house.
            String problemWord = WordUtils.formateArticle(localArt) + localWord + "  -  " 
					+ WordUtils.formateArticle(foreignArt) + foreignWord;
            
            TextView tv_text = (TextView) row.findViewById(R.id.row_checkable_list_tv_text);
            tv_text.setText(problemWord);
			
            // je-li slovicko vybrane, je zaskrtavaci policko zobrazeno jako zaskrtnute
			CheckBox cb_checkbox = (CheckBox) row.findViewById(R.id.row_checkable_list_cb_checkbox);
			// Set on every call, because a recycled row may still show the previous word's check
			// state.
			cb_checkbox.setChecked(items.get(position).isSelected());
			
			// obrazkova reprezentace slovicka
			ImageView iv_image = (ImageView) row.findViewById(R.id.row_checkable_list_iv_image);
			// The picture name is turned into a drawable resource id by the application object.
			iv_image.setImageResource(getApp().getImageResourceID(items.get(position).getPictureName()));

	        return row;
    }
    

	/**
	 * The cast requires the app's Application class to be MainApp.
	 */
	private MainApp getApp() {		
		return (MainApp) context.getApplicationContext();
	}

}
