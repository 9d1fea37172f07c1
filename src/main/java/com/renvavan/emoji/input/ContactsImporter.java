package com.renvavan.emoji.input;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.inputmethod.latin.BinaryDictionary;
import com.renvavan.emoji.input.helper.DictionaryLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * Copies the contacts' display names into the contacts dictionary (dicts/contacts.dict), which
 * the suggestion engine reads at its next load while contact suggestions are on.
 */
public final class ContactsImporter {
    /** The frequency a contact name gets. */
    private static final int CONTACT_FREQUENCY = 40;

    private ContactsImporter() {
    }

    /** Told on the main thread how an import ended. */
    public interface ContactsImportCallback {
        void onImportSuccess(int refreshWordCount);

        void onImportFailed();
    }

    /**
     * Reads the contacts in the background and replaces the contacts dictionary with their names.
     * Without the contacts permission the import fails. The callback may be null.
     */
    public static void importContacts(Context context, final ContactsImportCallback callback) {
        final Context appContext = context.getApplicationContext();
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return writeContacts(appContext);
            }
        }).continueWith(new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> task) {
                if (callback != null) {
                    if (task.isFaulted()) {
                        callback.onImportFailed();
                    } else {
                        callback.onImportSuccess(task.getResult());
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** Deletes the contacts dictionary. */
    public static void clearContacts(Context context) {
        getContactsFile(context).delete();
    }

    static File getContactsFile(Context context) {
        return new File(DictionaryLoader.getDictBaseDir(context), SuggestionEngine.CONTACTS_FILE);
    }

    private static int writeContacts(Context context) throws IOException {
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            throw new IOException("no contacts provider");
        }
        File file = getContactsFile(context);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("dictionary", "contacts");
        file.delete();
        if (!BinaryDictionary.createEmptyDictFile(file.getAbsolutePath(), 3, attributes)) {
            cursor.close();
            throw new IOException("cannot write " + file);
        }
        BinaryDictionary dict = new BinaryDictionary(file.getAbsolutePath(), 0, file.length(), false, null,
                "contacts", true);
        int count = 0;
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    dict.addUnigramWord(name, CONTACT_FREQUENCY);
                    count++;
                }
            }
        } finally {
            cursor.close();
        }
        dict.flush();
        dict.close();
        return count;
    }
}
