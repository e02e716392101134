package cz.melvono.trainBrain.learning;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TrainBrainActivity;
import cz.melvono.trainBrain.model.Lesson;

import java.util.ArrayList;

public class LessonsChooser extends TrainBrainActivity implements AdapterView.OnItemClickListener, View.OnTouchListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Button btn_back; // Button vracející uživatele zpátky

    private CheckBox cb_select_all; // CheckBox, který slouží k označení všech lekcí

    private RadioButton rb_to_foreign_language; // RadioButton pro překlad do cizího jazyka

    private RadioButton rb_from_foreign_language; // RadioButton pro překlad z cizího jazyka

    private CheckBox cb_shuffle; // CheckBox, který uživatel používá k zamíchání otázek

    private Button btn_start; // Button ke spuštění učení

    private ListView lv_lessons; // ListView pro výpis lekcí, lze zde vybrat více lekcí

    private Spinner spn_lessons_filter; // Spinner, pomocí kterého se pouze vyfiltruje počet displayovaných lekcí

    private String[] mFilterValues = new String[3]; // Pole pro hodnoty pro spinner s filtrem lekcí

    private ArrayList<Lesson> mLessons; // Společný list pro všechny načtené lekce

    // Adaptér zodpovědný za zobrazení lekcí v listview - používá společný list lekcí
    private LessonsChooserAdapter mItemsAdapter;

    private SQLiteDatabase mDatabase;

    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons_chooser);

        getApp().setUpActivityBackground(this, true);

        // Nastavíme ListView, aby bylo možné vybrat více lekcí - definujeme společné nastavení pro oddělovač lekcí a akci při kliknutí na prvek
        lv_lessons = (ListView) findViewById(R.id.lessons_chooser_lv_lessons);
        lv_lessons.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Rows hold a CheckBox, and keeping items unfocusable lets row taps reach onItemClick.
        lv_lessons.setItemsCanFocus(false);
        lv_lessons.setOnItemClickListener(this);
        // Both ends are 0, which is transparent, so the 1 px divider fades out toward the row
        // edges.
        int colours[] = new int[]{0, 0x44444400, 0};
        lv_lessons.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colours));
        lv_lessons.setDividerHeight(1);

        cb_select_all = (CheckBox) findViewById(R.id.lessons_chooser_cb_select_all);
        cb_select_all.setOnClickListener(this);

        btn_back = (Button) findViewById(R.id.lessons_chooser_btn_back);
        btn_back.setOnClickListener(this);

        btn_start = (Button) findViewById(R.id.lessons_chooser_btn_start);
        btn_start.setOnClickListener(this);

        spn_lessons_filter = (Spinner) findViewById(R.id.lessons_chooser_spn_lessons_filter);
        spn_lessons_filter.setOnItemSelectedListener(this);
        spn_lessons_filter.setOnTouchListener(this);

        // Do pole filtračního spinneru přidám položky
        mFilterValues[0] = getString(R.string.vsechnyLekce);
        mFilterValues[1] = getString(R.string.vlastniLekce);
        mFilterValues[2] = getString(R.string.integrovaneLekce);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_vzhled, mFilterValues);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
        spn_lessons_filter.setAdapter(adapter);
        // The saved filter must be selected before the query below, because that query reads the
        // spinner position to pick its WHERE clause. Because it matches the stored value, the
        // first onItemSelected call also does not restart the activity.
        spn_lessons_filter.setSelection(getApp().getSharePref().getInt("lessonsSelector", 0));

        rb_to_foreign_language = (RadioButton) findViewById(R.id.lessons_chooser_rb_to_foreign_language);
        rb_to_foreign_language.setOnClickListener(this);

        rb_from_foreign_language = (RadioButton) findViewById(R.id.lessons_chooser_rb_from_foreign_language);
        rb_from_foreign_language.setOnClickListener(this);

        cb_shuffle = (CheckBox) findViewById(R.id.lessons_chooser_cb_shuffle);
        cb_shuffle.setOnClickListener(this);

        // Volby predane z predchozi obrazovky po zmene filtru
        cb_shuffle.setChecked(getIntent().getBooleanExtra("zamichat", false));
        rb_from_foreign_language.setChecked(getIntent().getBooleanExtra("zCiziho", false));

        // nazevEN stays the sort column when the app language matches no case below.
        String sortItemsBy = "nazevEN";

        // Switch ovlivňující zobrazení headeru a řazení lekcí podle jazyka aplikace
        switch (getApp().getLanguage()) {

            case Constants.LANGUAGE_EN:
                ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.vyber_lekci_en);
                sortItemsBy = "nazevEN";
                break;

            case Constants.LANGUAGE_DE:
                ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.vyber_lekci_de);
                sortItemsBy = "nazevDE";
                break;

            case Constants.LANGUAGE_CS:
                ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.vyber_lekci_cs);
                sortItemsBy = "nazevCZ";
                break;

            case Constants.LANGUAGE_ES:
                ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.lessons_es);
                sortItemsBy = "nazevES";
                break;

            case Constants.LANGUAGE_IT:
                ((ImageView) findViewById(R.id.header_iv_logo)).setImageResource(R.drawable.lessons_it);
                sortItemsBy = "nazevIT";
                break;

            default:
                break;
        }

        // Switch ovlivňující výpis jazykových kódů vedle RadioButtonů
        switch (getApp().getEducationalLanguage()) {

            case Constants.LANGUAGE_EN:
                rb_to_foreign_language.setText(rb_to_foreign_language.getText() + " en");
                rb_from_foreign_language.setText("en " + rb_from_foreign_language.getText());
                break;
            case Constants.LANGUAGE_DE:
                rb_to_foreign_language.setText(rb_to_foreign_language.getText() + " de");
                rb_from_foreign_language.setText("de " + rb_from_foreign_language.getText());
                break;
            case Constants.LANGUAGE_CS:
                rb_to_foreign_language.setText(rb_to_foreign_language.getText() + " cz");
                rb_from_foreign_language.setText("cz " + rb_from_foreign_language.getText());
                break;
            case Constants.LANGUAGE_ES:
                rb_to_foreign_language.setText(rb_to_foreign_language.getText() + " es");
                rb_from_foreign_language.setText("es " + rb_from_foreign_language.getText());
                break;
            case Constants.LANGUAGE_IT:
                rb_to_foreign_language.setText(rb_to_foreign_language.getText() + " it");
                rb_from_foreign_language.setText("it " + rb_from_foreign_language.getText());
                break;

            default:
                break;
        }

        mDatabase = getApp().openSQLiteDatabase();

        // Dotaz na načtení lekcí v závisloti na vybrané hodnotě ze spinnerů
        switch (spn_lessons_filter.getSelectedItemPosition()) {

            case 0:
                // sortItemsBy only ever holds one of the column names assigned in the switch
                // above, so the ORDER BY stays on a known column. LOWER makes the order ignore
                // case.
                mCursor = mDatabase.rawQuery("SELECT _id, nazev, vlastni, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT, languages FROM lekce ORDER BY LOWER(" + sortItemsBy + ")", null);
                break;
            case 1:
                mCursor = mDatabase.rawQuery("SELECT _id, nazev, vlastni, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT, languages FROM lekce WHERE vlastni = 'true' or nazev = 'problemova_slova' ORDER BY LOWER(" + sortItemsBy + ")", null);
                break;

            case 2:
                mCursor = mDatabase.rawQuery("SELECT _id, nazev, vlastni, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT, languages FROM lekce WHERE vlastni = 'false' ORDER BY LOWER(" + sortItemsBy + ")", null);
                break;
        }

        // With no rows the count is 0 and the loop adds nothing. The loop walks rows by count
        // rather than by the result of moveToNext.
        mCursor.moveToFirst();
        mLessons = new ArrayList<Lesson>();

        // Uložení načtených lekcí do objektů
        for (int i = 0; i < mCursor.getCount(); i++) {

            String displayedName = "";

            // Indexes 3 to 7 are nazevEN to nazevIT in the SELECT column order, so reordering the
            // SELECT list breaks these reads. An unmatched language leaves displayedName empty.
            switch (getApp().getLanguage()) {

                case Constants.LANGUAGE_EN:
                    displayedName = mCursor.getString(3);
                    break;
                case Constants.LANGUAGE_DE:
                    displayedName = mCursor.getString(4);
                    break;
                case Constants.LANGUAGE_CS:
                    displayedName = mCursor.getString(5);
                    break;
                case Constants.LANGUAGE_ES:
                    displayedName = mCursor.getString(6);
                    break;
                case Constants.LANGUAGE_IT:

                    displayedName = mCursor.getString(7);
                    break;
                default:
                    break;
            }

            String name = mCursor.getString(1);
            // Column 8 is languages, and it alone decides whether an ordinary lesson is
            // selectable.
            boolean selectable = getApp().isLessonSelectable(mCursor.getString(8));

            // Lekce problemova_slova musí být vždy na 1. místě
            if (mCursor.getString(1).equals("problemova_slova")) {
                // problemova_slova goes to index 0 whatever the sort order and is marked
                // selectable here. The word count check below can still make it unselectable.
                mLessons.add(0, new Lesson(name, displayedName, "", true));
            } else {
                mLessons.add(new Lesson(name, displayedName, "", selectable));
            }

            mCursor.moveToNext();
        }

        // Each lesson name is also the name of its own table, so the count query is built from it.
        for (int i = 0; i < mLessons.size(); i++) {

            // the list cursor, then each count cursor, is closed before the next query
            mCursor.close();
            // Lekce problemova_slova počítá jen slova pro aktuální jazykovou kombinaci, ostatní lekce všechna slova
            if (mLessons.get(i).getName().equals("problemova_slova")) {
                mCursor = mDatabase.rawQuery("SELECT count(_id) FROM '" + mLessons.get(i).getName() + "' WHERE languages = '" + getApp().getCurrentLanguagesString() + "'",
                        null);
            } else {
                mCursor = mDatabase.rawQuery("SELECT count(_id) FROM '" + mLessons.get(i).getName() + "'", null);
            }

            mCursor.moveToFirst();

            mLessons.get(i).setWordsCount(mCursor.getString(0));

            // Lekce bez slov jsou nevybratelné
            if (mCursor.getString(0).equals("0")) {
                mLessons.get(i).setSelectable(false);
            }
        }

        mItemsAdapter = new LessonsChooserAdapter(this, R.layout.row_checkable_list, mLessons);
        lv_lessons.setAdapter(mItemsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Zavřít databáze
        if (mDatabase != null) {
            mDatabase.close();
        }

        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lessons_chooser_cb_select_all:
                vibrate();
                checkOrUncheckAllCheckBoxes();
                break;
            case R.id.lessons_chooser_btn_back:
                vibrate();
                finish();
                overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
                break;

            // Shuffle and direction controls only vibrate here. Their checked state is read when
            // start is pressed.
            case R.id.lessons_chooser_cb_shuffle:

            case R.id.lessons_chooser_rb_to_foreign_language:

            case R.id.lessons_chooser_rb_from_foreign_language:
                vibrate();
                break;

            case R.id.lessons_chooser_btn_start:
                vibrate();

                // Smazání předchozího výběru lekcí
                getApp().clearLists(true);

                // Projít všechny načtené lekce a vybrat pouze ty, jenž byly uživatelem označeny
                for (int i = 0; i < mLessons.size(); i++) {
                    if (mLessons.get(i).isSelected()) {
                        MainApp.vybraneLekce.add(new Lesson(mLessons.get(i).getName(), mLessons.get(i).getDisplayedName()));
                    }
                }

                // doCiziho is true only when rb_to_foreign_language is checked. With neither
                // button checked it is false.
                MainApp.doCiziho = rb_to_foreign_language.isChecked();
                MainApp.zamichat = cb_shuffle.isChecked();

                // With nothing selected the activity stays open and only a toast is shown. The
                // MainApp values set above are kept.
                if (MainApp.vybraneLekce.isEmpty()) {
                    getApp().showToast(getString(R.string.vyberLekci), true);
                } else {
                    startActivity(new Intent(this, Learning.class));
                    finish();
                    overridePendingTransition(R.anim.slidein, R.anim.slideout);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Metoda, která rozhoduje co se provede při kliknutí na konkrétní prvek listview s výpisem lekcí.
     * Vybratelná lekce se označí či odznačí. U nevybratelné lekce se na 2000 ms místo názvu
     * zobrazí hláška o chybějících slovech a poté se vrátí původní název.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Získání reference na CheckBox z row view listu a zároveň i objektu konkrétní lekce
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.row_checkable_list_cb_checkbox);
        Lesson lesson = mLessons.get(position);

        if (lesson.isSelectable()) {

            lesson.setSelected(!lesson.isSelected());
            checkBox.toggle();

        } else {

            // Hláška se nespouští znovu, pokud se právě zobrazuje
            if (!getResources().getString(R.string.lessons_chooser_missing_words).equals(lesson.getDisplayedName())) {

                // LISTVIEW_MISSING_INFO_SHOW swaps in the message at once and LISTVIEW_HIDE_MESSAGES
                // restores, after 2000 ms, the name captured here. For both, arg1 carries the row
                // position into mLessons.
                Message msg1 = Message.obtain(uiHandler, Constants.LISTVIEW_MISSING_INFO_SHOW, position, 0);
                Message msg2 = Message.obtain(uiHandler, Constants.LISTVIEW_HIDE_MESSAGES, position, 0, lesson.getDisplayedName());

                uiHandler.sendMessage(msg1);
                uiHandler.sendMessageDelayed(msg2, 2000);
            }
        }
    }

    /**
     * Označí všechny vybratelné lekce, nebo odznačí všechny lekce, podle stavu CheckBoxu pro výběr všech.
     */
    private void checkOrUncheckAllCheckBoxes() {

        // Only selectable lessons get selected, but unchecking clears every lesson. Resetting the
        // adapter makes the list rebuild all rows from mLessons. When no lesson is selectable, the
        // list is left as it is.
        if (cb_select_all.isChecked()) {
            for (int i = 0; i < mLessons.size(); i++) {
                if (mLessons.get(i).isSelectable()) {
                    mLessons.get(i).setSelected(true);
                    lv_lessons.setAdapter(mItemsAdapter);
                }
            }
        }

        // Uncheck all
        else {
            for (int i = 0; i < mLessons.size(); i++) {
                mLessons.get(i).setSelected(false);
                lv_lessons.setAdapter(mItemsAdapter);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        // Spinner also calls this when it first lays out its selection. Comparing with the saved
        // value skips that call, and any reselect of the current filter.
        if (getApp().getSharePref().getInt("lessonsSelector", 0) != position) {

            getApp().savePreferenceInt("lessonsSelector", spn_lessons_filter.getSelectedItemPosition());

            // Lessons are loaded only in onCreate, so a new instance is started to rerun the query
            // with the new filter; it takes over the shuffle and direction choices. Passing 0, 0 to
            // overridePendingTransition hides the swap.
            Intent intent = new Intent(this, LessonsChooser.class);
            intent.putExtra("zamichat", cb_shuffle.isChecked());
            intent.putExtra("zCiziho", rb_from_foreign_language.isChecked());
            startActivity(intent);

            finish();

            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // Zde není co udělat
    }

    /**
     * Po stisknutí navigačního tlačítka "zpět" se aktivita ukončí.
     */
    @Override
    public void onBackPressed() {

        // Exits the same way as btn_back, with the reverse slide, instead of the default back
        // handling.
        finish();
        overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
    }

    /**
     * Při klinutí na spinner pro výběr filsrovaní lekcí se vibruje.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.lessons_chooser_spn_lessons_filter) {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                vibrate();
            }
        }

        // Returning false leaves the touch to the spinner so it still opens. Vibration happens
        // only on ACTION_UP.
        return false;
    }

    private Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // LISTVIEW_MISSING_INFO_SHOW and LISTVIEW_HIDE_MESSAGES are the codes posted by
            // onItemClick, and msg.arg1 is an index into mLessons.
            switch (msg.what) {

                case Constants.LISTVIEW_MISSING_INFO_SHOW:

                    // Místo názvu lekce zobrazíme hlášku o chybějících slovech
                    mLessons.get(msg.arg1).setDisplayedName(getResources().getString(R.string.lessons_chooser_missing_words));
                    mItemsAdapter.notifyDataSetChanged();

                    break;

                case Constants.LISTVIEW_HIDE_MESSAGES:

                    // Vrácení původního názvu lekce
                    mLessons.get(msg.arg1).setDisplayedName(msg.obj.toString());
                    mItemsAdapter.notifyDataSetChanged();

                    break;

                default:
                    break;
            }

            return false;
        }
    });
}
