package com.renvavan.emoji.input.userdict2;

import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.UserDictionary;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.renvavan.emoji.input.R;

/**
 * The personal dictionary words of one locale (argument "locale"; "" for all languages, none for
 * the system locale). A tap edits a word, the menu adds one, both in UserDictAddWordFragment.
 */
public class LocaleWordListFragment extends ListFragment {
    /**
     * Whether the list screens show every locale already: words carry shortcuts since API 16, so
     * the locale list need not force an "all languages" entry.
     */
    public static final boolean showAllLocales = true;

    private static final String[] QUERY_PROJECTION = {UserDictionary.Words._ID, UserDictionary.Words.WORD,
            UserDictionary.Words.SHORTCUT};
    private static final int MENU_ADD = 1;

    private String locale;
    private Cursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        locale = args == null ? null : args.getString("locale");
        if (locale == null) {
            locale = java.util.Locale.getDefault().toString();
        }
        if ("".equals(locale)) {
            cursor = getActivity().getContentResolver().query(UserDictionary.Words.CONTENT_URI, QUERY_PROJECTION,
                    UserDictionary.Words.LOCALE + " is null", null, UserDictionary.Words.WORD + " COLLATE NOCASE");
        } else {
            cursor = getActivity().getContentResolver().query(UserDictionary.Words.CONTENT_URI, QUERY_PROJECTION,
                    UserDictionary.Words.LOCALE + "=?", new String[]{locale},
                    UserDictionary.Words.WORD + " COLLATE NOCASE");
        }
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, cursor,
                new String[]{UserDictionary.Words.WORD, UserDictionary.Words.SHORTCUT},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
        getActivity().getActionBar().setSubtitle(LocaleUtils.getLocaleDisplayName(getActivity(), locale));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cursor != null) {
            // shows the words an edit added or removed
            cursor.requery();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor item = (Cursor) getListAdapter().getItem(position);
        openEditor(item.getString(1), item.getString(2), UserDictWordEditor.MODE_EDIT);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_ADD, 0, R.string.user_dict_settings_add_menu_title)
                .setIcon(R.drawable.ic_menu_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADD) {
            openEditor(null, null, UserDictWordEditor.MODE_INSERT);
            return true;
        }
        return false;
    }

    private void openEditor(String word, String shortcut, int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("word", word);
        args.putString("shortcut", shortcut);
        args.putString("locale", locale);
        ((PreferenceActivity) getActivity()).startPreferencePanel(UserDictAddWordFragment.class.getName(), args,
                R.string.edit_personal_dictionary, null, null, 0);
    }
}
