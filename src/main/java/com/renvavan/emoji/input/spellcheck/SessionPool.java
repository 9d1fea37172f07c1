/*
 * Pools spell-checker session holders in a blocking queue, creating at most maxSize sessions
 * through the service for one locale. pollSession hands out an idle holder first. Otherwise it
 * creates a new session while under the cap, or else waits up to the timeout; if the wait runs out
 * it empties the queue and restarts the count with one fresh session. offer and the timed poll are
 * routed to these methods, so callers using the plain queue API get the same behaviour. After
 * close, returned sessions are closed and a shared placeholder holder is queued in their place;
 * isValidSession tells callers apart.
 */
package com.renvavan.emoji.input.spellcheck;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.renvavan.emoji.input.SpellCheckerSession;
import com.renvavan.emoji.input.SuggestedWords.SuggestedWord;
import com.renvavan.emoji.input.WordComposer;
import com.renvavan.emoji.input.helper.CollectionFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SessionPool extends LinkedBlockingQueue<SpellSessionHolder> {
    static final ArrayList<SuggestedWord> EMPTY_SUGGESTIONS = CollectionFactory.newArrayList();

    private static final String TAG = "e";
    /**
     * Placeholder queued after close: its session returns the shared empty list for every request
     * and accepts every word, and its null layout makes the holder's dictionary lookups return
     * null.
     */
    private static final SpellSessionHolder CLOSED_SESSION = new SpellSessionHolder(
            new SpellCheckerSession("main") {
                @Override
                public ArrayList<SuggestedWord> getSuggestions(WordComposer word,
                        String prevWord,
                        ProximityInfo pInfo, boolean gesture, int[] next) {
                    return SessionPool.EMPTY_SUGGESTIONS;
                }

                @Override
                public boolean isValidWord(String word) {
                    return true;
                }
            }, null);

    private final Locale locale;
    private final int maxSize;
    private final AndroidSpellCheckerService service;
    /**
     * Number of sessions created and not yet written off; it is only read and changed while
     * holding the pool's monitor.
     */
    private int sessionCount;
    /**
     * Volatile because returnedToPool reads it without taking the monitor that close sets it
     * under.
     */
    private volatile boolean closed;

    @Override
    public boolean offer(SpellSessionHolder e) {
        return returnedToPool(e);
    }

    @Override
    public SpellSessionHolder poll(long timeout, TimeUnit unit) throws InterruptedException {
        return pollSession(timeout, unit);
    }

    public static boolean isValidSession(SpellSessionHolder session) {
        return (session == null || CLOSED_SESSION == session) ? false : true;
    }

    public SessionPool(int maxSize, AndroidSpellCheckerService service, Locale locale) {
        this.maxSize = maxSize;
        this.service = service;
        this.locale = locale;
        this.sessionCount = 0;
        this.closed = false;
    }

    public SpellSessionHolder pollSession(long timeout, TimeUnit unit) throws InterruptedException {
        // Untimed, non-blocking poll, which is not overridden, so an idle holder is returned
        // without taking the monitor.
        SpellSessionHolder session = poll();
        if (session != null) {
            return session;
        }
        synchronized (this) {
            if (sessionCount < maxSize) {
                sessionCount++;
                return this.service.createSession(this.locale);
            }
            // super.poll is called directly because the overridden poll would re-enter
            // pollSession. returnedToPool does not take this monitor, so a holder returned during
            // the wait can still be queued and picked up here.
            SpellSessionHolder poll = super.poll(timeout, unit);
            if (poll == null) {
                // On timeout the queued holders are dropped without closing their sessions, and
                // the count restarts at 1 for the session created next.
                clear();
                sessionCount = 1;
                poll = this.service.createSession(this.locale);
            }
            return poll;
        }
    }

    public SpellSessionHolder getSession() {
        try {
            // Waits up to three seconds for a session; an interrupt yields null, so callers must
            // handle a null holder.
            return pollSession(3, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            return null;
        }
    }

    public void close() {
        synchronized (this) {
            this.closed = true;
            // Only idle holders are closed here; holders still lent out are closed later, when
            // they come back through returnedToPool.
            Iterator it = iterator();
            while (it.hasNext()) {
                ((SpellSessionHolder) it.next()).session.close();
            }
            clear();
        }
    }

    public boolean returnedToPool(SpellSessionHolder session) {
        if (this.closed) {
            session.session.close();
            // The returned session is closed, and the result reports whether the placeholder could
            // be queued in its place.
            return super.offer(CLOSED_SESSION);
        }
        return super.offer(session);
    }
}
