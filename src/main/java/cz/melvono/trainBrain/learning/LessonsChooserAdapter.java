/*
 * Builds each row of the lesson list from the list of Lesson objects that LessonsChooser also
 * edits, so a changed displayed name or selection shows up after notifyDataSetChanged or
 * setAdapter. getView reuses or inflates a row, sets its background by the app's colour scheme,
 * and shows the name with the word count. It then sets the image, the checkbox state and the text
 * colour from the lesson.
 */
package cz.melvono.trainBrain.learning;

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

/**
 * Adaptér, který slouží k programátorské úpravě vzhledu jednotlivých prvků
 * v listview.
 */
public class LessonsChooserAdapter extends ArrayAdapter<Lesson> {

    private Context context;

    /**
     * Same list object the activity passes in and changes; the adapter only reads it.
     */
    private ArrayList<Lesson> items;

    public LessonsChooserAdapter(Context context, int textViewResourceId, ArrayList<Lesson> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // Rows are recycled, so every view property below is set on every call; otherwise a reused
        // row would keep the previous lesson's text, check state or colour.
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_checkable_list, null);
        }

        // Switch ovlivnující změnu amimace pozad při dotyku u prvku listview
        switch (getApp().getSchema()) {

            // Only the SCHEMA_* codes set a background. For any other scheme a recycled row
            // keeps its previous one.
            case Constants.SCHEMA_BLUE:
                row.setBackgroundResource(R.layout.listview_selector_blue);
                break;

            case Constants.SCHEMA_GREEN:
                row.setBackgroundResource(R.layout.listview_selector_green);
                break;

            case Constants.SCHEMA_GRAY:
                row.setBackgroundResource(R.layout.listview_selector_gray);
                break;

            default:
                break;
        }

        // Načtení konkrétní lekce
        Lesson lesson = items.get(position);

        String lessonName = lesson.getDisplayedName();

        // While the missing-words message temporarily replaces the name, the count is left off. A
        // lesson shown as "Animals" with count "12" becomes "Animals (12)".
        if (!context.getResources().getString(R.string.lessons_chooser_missing_words).equals(lesson.getDisplayedName())) {
            lessonName = lessonName + " (" + lesson.getWordsCount() + ")";
        }

        // Název lekce s počtem slov ve tvaru (xx) => kde xx je číslo
        TextView tvNazevLekce = (TextView) row.findViewById(R.id.row_checkable_list_tv_text);
        tvNazevLekce.setText(lessonName);

        ImageView obrazekLekce = (ImageView) row.findViewById(R.id.row_checkable_list_iv_image);
        // The resource name is the lesson's internal name plus "_1", for example
        // "problemova_slova_1".
        obrazekLekce.setImageResource(getApp().getImageResourceID(lesson.getName() + "_1"));

        CheckBox lessonCheckBox = (CheckBox) row.findViewById(R.id.row_checkable_list_cb_checkbox);
        // The check state comes from Lesson, not from the view, so selection survives scrolling.
        lessonCheckBox.setChecked(lesson.isSelected());

        // Nevybratelné lekce mají červený text
        boolean rowNotSelectable = !lesson.isSelectable();

        if (rowNotSelectable) {
            tvNazevLekce.setTextColor(context.getResources().getColor(R.color.red_lesson_text));
        }
        else {
            tvNazevLekce.setTextColor(context.getResources().getColor(R.color.black_lesson_text));
        }

        return row;
    }

    private MainApp getApp() {

        // The cast requires the application object to be MainApp.
        return (MainApp) context.getApplicationContext();
    }
}
