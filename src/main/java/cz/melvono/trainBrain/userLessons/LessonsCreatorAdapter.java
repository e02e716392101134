/*
 * Fills each row of a checkable word list from a list of Word objects. Each row shows the local
 * and foreign translations with optional articles, a checkbox that mirrors the word's selection
 * flag, and a picture. The colour schema, the language settings and the image lookup are read from
 * the MainApp application object on every getView call, so a changed setting shows as soon as rows
 * are redrawn.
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
import cz.melvono.trainBrain.model.Word;
import cz.melvono.trainBrain.utils.WordUtils;

import java.util.ArrayList;

public class LessonsCreatorAdapter extends ArrayAdapter<Word> {

    private Context context;
    /**
     * The same list is passed to the superclass, and getView reads each position straight from it.
     */
    private ArrayList<Word> items;

    public LessonsCreatorAdapter(Context context, int textViewResourceId, ArrayList<Word> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, while a new one is inflated from row_checkable_list
        // without a parent. The text, colour, checkbox and image are set again on every call, so
        // nothing from a previous position carries over.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_checkable_list, null);
        }
        
        // Row background depends on the selected color schema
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
            default:
                break;
        }
        
        String localTranslate, foreignTranslate;
        // A missing translation on either side becomes the marker n/a, which later decides the
        // text colour.
        localTranslate = items.get(position).getLocalTranslate() == null ? "n/a" : items.get(position).getLocalTranslate();
        foreignTranslate = items.get(position).getForeignTranslate() == null ? "n/a" : items.get(position).getForeignTranslate();
        // Only languages with articles (German, Italian) get a prefix
        String article;
        // The article before the local word follows the app language, and the one before the
        // foreign word follows the educational language. Both come from the German or Italian
        // article field of the same Word. For example, language DE with educational IT puts the
        // German article on the left and the Italian one on the right.
        switch(getApp().getLanguage()) {
        case Constants.LANGUAGE_DE:
            article = WordUtils.formateArticle(items.get(position).getGermanArt());
            break;
        case Constants.LANGUAGE_IT:
            article = WordUtils.formateArticle(items.get(position).getItalianArt());
            break;
        default:
            article = "";
            break;
        }
        String foreignTranslateArticle;
        switch(getApp().getEducationalLanguage()) {
        case Constants.LANGUAGE_DE:
            foreignTranslateArticle = WordUtils.formateArticle(items.get(position).getGermanArt());
            break;
        case Constants.LANGUAGE_IT:
            foreignTranslateArticle = WordUtils.formateArticle(items.get(position).getItalianArt());
            break;
        default:
            foreignTranslateArticle = "";
            break;
        }

        // The two sides are joined by two spaces, a dash and two spaces.
        String textResult = article + localTranslate + "  -  " + foreignTranslateArticle + foreignTranslate;
        
        TextView tv_text = (TextView) row.findViewById(R.id.row_checkable_list_tv_text);                
        tv_text.setText(textResult);
        // Any row whose text contains n/a is drawn in the red lesson colour, and all others in
        // black.
        if (textResult.contains("n/a")) {
            tv_text.setTextColor(context.getResources().getColor(R.color.red_lesson_text));
        } else {
            tv_text.setTextColor(context.getResources().getColor(R.color.black_lesson_text));
        }
        
        CheckBox cb_checkbox = (CheckBox) row.findViewById(R.id.row_checkable_list_cb_checkbox);
        cb_checkbox.setChecked(items.get(position).isSelected());
        
        ImageView iv_image = (ImageView) row.findViewById(R.id.row_checkable_list_iv_image);
        // The application object turns the word's picture name into a drawable resource ID.
        iv_image.setImageResource(getApp().getImageResourceID(items.get(position).getPictureName()));

        return row;
    }

    private MainApp getApp() {
        return (MainApp) context.getApplicationContext();
    }
}
