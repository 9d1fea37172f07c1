/*
 * Holds a fixed set of fragment class names, filled once when the class loads, and answers whether
 * a given name is in it.
 */
package com.renvavan.emoji.input.helper;

import com.renvavan.emoji.input.settings.AdditionalSubtypeSettings;
import com.renvavan.emoji.input.settings.ContactsSettings;
import com.renvavan.emoji.input.settings.DataAuthManagement;
import com.renvavan.emoji.input.settings.InformationAndPrivacyManagement;
import com.renvavan.emoji.input.settings.ManagerDataFeedback;

import java.util.HashSet;

public class FragmentValidator {

    /**
     * Holds full names from Class.getName(), so a nested class would appear with '$'. A fragment
     * not added here makes isWhitelisted return false.
     */
    private static final HashSet<String> CLASS_NAMES = new HashSet<>();

    static {
        // The entries span the dictionary pack, input UI, settings, spell checker and
        // user-dictionary packages; the order of adds does not matter for a HashSet.
        CLASS_NAMES.add(com.renvavan.emoji.dictionarypack.DictionaryPackFragment.class.getName());
        CLASS_NAMES.add(com.renvavan.emoji.input.ui.BlankFragment.class.getName());
        CLASS_NAMES.add(AdditionalSubtypeSettings.class.getName());
        CLASS_NAMES.add(com.renvavan.emoji.input.settings.DictionarySettings.class.getName());
        CLASS_NAMES.add(com.renvavan.emoji.input.settings.PrivacySettings.class.getName());
        CLASS_NAMES.add(com.renvavan.emoji.input.settings.SettingsFragment.class.getName());
        CLASS_NAMES.add(com.renvavan.emoji.input.spellcheck.SpellCheckerSettingsFragment.class.getName());
        CLASS_NAMES.add(com.renvavan.emoji.input.userdict2.UserDictAddWordFragment.class.getName());
        CLASS_NAMES.add(com.renvavan.emoji.input.userdict2.LocalePreferenceFragment.class.getName());
        CLASS_NAMES.add(com.renvavan.emoji.input.userdict2.AddLocaleFragment.class.getName());
        CLASS_NAMES.add(com.renvavan.emoji.input.userdict2.LocaleWordListFragment.class.getName());
        CLASS_NAMES.add(ContactsSettings.class.getName());
        CLASS_NAMES.add(InformationAndPrivacyManagement.class.getName());
        CLASS_NAMES.add(ManagerDataFeedback.class.getName());
        CLASS_NAMES.add(DataAuthManagement.class.getName());
    }

    public static boolean isWhitelisted(String className) {
        // An exact, case-sensitive match on the full name; a null name gives false.
        return CLASS_NAMES.contains(className);
    }
}
