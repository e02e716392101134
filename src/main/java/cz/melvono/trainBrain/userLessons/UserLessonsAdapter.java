/*
 * Draws each Lesson as a checkable list row. getView reuses or inflates the row, tints it by the
 * app's colour schema, and then fills in the label, image, checkbox and text colour.
 * getDisplayedName picks the label name from the app's language and writes it back onto the
 * lesson. Both read current settings through getApp.
 */
package cz.melvono.trainBrain.userLessons;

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
import cz.melvono.trainBrain.model.Lesson;

import java.util.ArrayList;

public class UserLessonsAdapter extends ArrayAdapter<Lesson> {
	 
    private ArrayList<Lesson> items;
    private Context context;
 
    public UserLessonsAdapter(Context context, int textViewResourceId,
            ArrayList<Lesson> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_checkable_list, null);
        }

		// An unmatched schema leaves the background untouched, so a recycled row keeps its earlier
		// background.
		switch (getApp().getSchema()) {
		case Constants.SCHEMA_BLUE:
			v.setBackgroundResource(R.layout.listview_selector_blue);
			break;

		case Constants.SCHEMA_GREEN:
			v.setBackgroundResource(R.layout.listview_selector_green);
			break;

		case Constants.SCHEMA_GRAY:
			v.setBackgroundResource(R.layout.listview_selector_gray);
			break;

		default:
			break;
		}

        // pro danou pozici z pole polozek
        Lesson lekce = items.get(position);

		// Drawing stores the localized name on the lesson, so the model changes as a side effect.
		lekce.setDisplayedName(getDisplayedName(lekce));
		// For example, the name Animals with 25 words gives Animals (25).
		String lessonName = lekce.getDisplayedName()+" ("+lekce.getWordsCount()+")";

        TextView tvNazevLekce = (TextView) v.findViewById(R.id.row_checkable_list_tv_text);
        tvNazevLekce.setText(lessonName);
		
		ImageView obrazekLekce = (ImageView) v.findViewById(R.id.row_checkable_list_iv_image);
		// The image is found by the lesson's internal name plus _1, not by the displayed name.
		obrazekLekce.setImageResource(getApp().getImageResourceID(lekce.getName()+"_1"));
		
		CheckBox lessonCheckBox = (CheckBox) v.findViewById(R.id.row_checkable_list_cb_checkbox);
		lessonCheckBox.setChecked(lekce.isSelected());

		boolean rowNotSelectable = !lekce.isSelectable();
		// The colour is set on every call, so a recycled row never keeps the previous lesson's red
		// or black.
		if (rowNotSelectable) {
			tvNazevLekce.setTextColor(context.getResources().getColor(R.color.red_lesson_text));
		} else {
			tvNazevLekce.setTextColor(context.getResources().getColor(R.color.black_lesson_text));
		}

        return v;
    }
    
	private String getDisplayedName(Lesson lekce) {
		String displayedName;
		// Unknown language codes fall back to the English name.
		switch (getApp().getLanguage()) {
		case Constants.LANGUAGE_EN:
			displayedName = lekce.getNameEN();
			break;

		case Constants.LANGUAGE_DE:
			displayedName = lekce.getNameDE();
			break;
			
		case Constants.LANGUAGE_CS:
			displayedName = lekce.getNameCS();
			break;
			
		case Constants.LANGUAGE_ES:
			displayedName = lekce.getNameES();
			break;
			
		case Constants.LANGUAGE_IT:
			displayedName = lekce.getNameIT();
			break;

		default:
			displayedName = lekce.getNameEN();
			break;
		}
		return displayedName;
	}
	
	/**
	 * The application class must be MainApp, or this cast throws.
	 */
	private MainApp getApp() {
		return ((MainApp) context.getApplicationContext());
	}
}
