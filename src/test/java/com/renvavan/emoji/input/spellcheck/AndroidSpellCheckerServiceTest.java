package com.renvavan.emoji.input.spellcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.service.textservice.SpellCheckerService;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;

import com.android.internal.textservice.ISpellCheckerService;
import com.android.internal.textservice.ISpellCheckerServiceCallback;
import com.android.internal.textservice.ISpellCheckerSession;
import com.android.internal.textservice.ISpellCheckerSessionListener;
import com.renvavan.emoji.input.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AndroidSpellCheckerServiceTest {
    private static final int TYPO = SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO;

    private final AndroidSpellCheckerService service =
            Robolectric.buildService(AndroidSpellCheckerService.class).create().get();

    /** Checks the words in a session bound the way the system binds it. */
    private SuggestionsInfo[] check(String... words) throws Exception {
        final ISpellCheckerSession[] session = new ISpellCheckerSession[1];
        final SuggestionsInfo[][] results = new SuggestionsInfo[1][];
        ISpellCheckerService.Stub.asInterface(service.onBind(new Intent(SpellCheckerService.SERVICE_INTERFACE)))
                .getISpellCheckerSession("en_US", new ISpellCheckerSessionListener.Stub() {
                    @Override
                    public void onGetSuggestions(SuggestionsInfo[] infos) {
                        results[0] = infos;
                    }

                    @Override
                    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] infos) {
                    }
                }, new Bundle(), 0, new ISpellCheckerServiceCallback.Stub() {
                    @Override
                    public void onSessionCreated(ISpellCheckerSession created) {
                        session[0] = created;
                    }
                });
        TextInfo[] infos = new TextInfo[words.length];
        for (int i = 0; i < words.length; i++) {
            infos[i] = new TextInfo(words[i]);
        }
        session[0].onGetSuggestionsMultiple(infos, 3, false);
        return results[0];
    }

    /** An unknown word is a typo with dictionary words one edit away; a known word is in the dictionary. */
    @Test
    public void sessionReportsUnknownWordWithSuggestions() throws Exception {
        SuggestionsInfo[] results = check("teh", "Hello");

        assertEquals(TYPO | SuggestionsInfo.RESULT_ATTR_HAS_RECOMMENDED_SUGGESTIONS, results[0].getSuggestionsAttributes());
        assertEquals("the", results[0].getSuggestionAt(0));
        assertEquals(SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY, results[1].getSuggestionsAttributes());
    }

    @Test
    public void wordWithNoDictionaryWordNearIsATypoWithoutSuggestions() throws Exception {
        SuggestionsInfo result = check("qzxjvk")[0];

        assertEquals(TYPO, result.getSuggestionsAttributes());
        assertEquals(0, result.getSuggestionsCount());
    }

    @Test
    public void sessionReturnedAfterCloseIsReplacedByThePlaceholder() {
        SessionPool pool = new SessionPool(1, service, Locale.US);
        SpellSessionHolder holder = pool.getSession();
        pool.close();
        pool.offer(holder);

        assertFalse(SessionPool.isValidSession(pool.getSession()));
    }

    @Test
    public void settingsScreenShowsTheSpellCheckerPreferences() {
        SpellCheckerSettingsActivity activity =
                Robolectric.buildActivity(SpellCheckerSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SpellCheckerSettingsFragment shown =
                (SpellCheckerSettingsFragment) activity.getFragmentManager().getFragments().get(0);
        assertEquals(activity.getString(R.string.spell_checker_settings), shown.getPreferenceScreen().getTitle());
        assertNotNull(shown.findPreference("pref_spellcheck_use_contacts"));
    }
}
