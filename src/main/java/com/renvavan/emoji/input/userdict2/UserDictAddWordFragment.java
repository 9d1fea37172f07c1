/*
 * Shows a full-screen editor for one user dictionary word, handing its view to a
 * UserDictWordEditor that holds the word and its locale. The fragment is retained, so when a new
 * view is built the editor is recreated from the previous editor instead of from the arguments.
 * The locale spinner is refilled on each resume, and choosing an entry either updates the editor's
 * locale or opens AddLocaleFragment. Leaving the screen applies the edit in onPause unless the
 * delete action ran first.
 */
package com.renvavan.emoji.input.userdict2;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.renvavan.emoji.input.R;

import java.util.ArrayList;

public class UserDictAddWordFragment extends Fragment implements AdapterView.OnItemSelectedListener
{

    private UserDictWordEditor presenter;
    private View rootView;
    /**
     * Set by the delete action so the onPause that follows skips apply; reset whenever a new view
     * is created.
     */
    private boolean deleted = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        ActionBar bar = getActivity().getActionBar();
        bar.setTitle(R.string.edit_personal_dictionary);
        // Retaining the instance keeps presenter alive across configuration changes, which
        // onCreateView relies on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.user_dictionary_add_word_fullscreen, null);
        deleted = false;
        // On the first view the editor is built from the arguments; on later views it is rebuilt
        // on the new root view from the previous editor.
        if (null == presenter)
        {
            presenter = new UserDictWordEditor(rootView, getArguments());
        }
        else
        {
            presenter = new UserDictWordEditor(rootView, presenter);
        }

        ActionBar bar = getActivity().getActionBar();
        // The subtitle names the editor's current locale, and an empty locale shows as the
        // all-languages label.
        bar.setSubtitle(LocaleUtils.getLocaleDisplayName(getActivity(), presenter.getCurrentLocale()));
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Item ids 1 and 2 are the ones matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, 0, R.string.user_dict_settings_add_menu_title).setIcon(R.drawable.ic_menu_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, 2, 0, R.string.selector_delete).setIcon(android.R.drawable.ic_menu_delete).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == 1)
        {
            // The add action only goes back; the edit is saved by the apply call in onPause.
            getActivity().onBackPressed();
            return true;
        }
        else if (id == 2)
        {
            // Delete runs first and the flag is set before going back, so the pause that follows
            // does not call apply.
            presenter.delete((Context) getActivity());
            deleted = true;
            getActivity().onBackPressed();
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshLocaleSpinner();
    }

    private void refreshLocaleSpinner()
    {
        // A fresh adapter is built on every resume, so the spinner shows the editor's current
        // locale items.
        ArrayList<UserDictWordEditor.LocaleItem> localeSpinnerItems = presenter.getLocaleSpinnerItems(getActivity());
        Spinner spinner = (Spinner) rootView.findViewById(R.id.user_dictionary_add_locale);
        ArrayAdapter<UserDictWordEditor.LocaleItem> adapter = new ArrayAdapter<UserDictWordEditor.LocaleItem>(
                getActivity(), android.R.layout.simple_spinner_item, localeSpinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (!deleted)
        {
            presenter.apply(getActivity(), null);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        UserDictWordEditor.LocaleItem localeItem = (UserDictWordEditor.LocaleItem) parent.getItemAtPosition(position);
        // The add-locale entry opens an empty fragment instead of changing the editor's locale.
        if (localeItem.isAddLocaleEntry())
        {
            ((PreferenceActivity) getActivity()).startPreferenceFragment(new AddLocaleFragment(), true);
        }
        else
        {
            presenter.updateLocale(localeItem.getLocaleString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        Bundle arguments = getArguments();
        // With nothing selected, the locale falls back to the one passed in the arguments, so the
        // arguments must not be null here.
        presenter.updateLocale(arguments.getString("locale"));
    }
}
