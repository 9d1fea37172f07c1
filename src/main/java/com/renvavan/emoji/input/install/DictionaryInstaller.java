/*
 * Installs a dictionary file from the Download folder on external storage as the main dictionary
 * for its locale. showInstallPrompt lists the folder's files that DictionaryLoader can parse and
 * picks a dialog by their count: a notice when there are none, the confirmation directly for one,
 * or a chooser that leads to the confirmation. The confirmation shows the file's header entries
 * and its locale, and on OK installDictionary copies the file to a temporary path and renames it
 * onto the resolved dictionary path. The optional onDismiss callback runs whichever way the
 * confirmation closes.
 */
package com.renvavan.emoji.input.install;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Environment;

import com.renvavan.emoji.input.DictionaryPaths;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.data.DictionaryFormat;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.input.helper.DictionaryLoader;
import com.renvavan.emoji.input.helper.LocaleHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class DictionaryInstaller {

    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    private static final String downloadDir =
		Environment.getExternalStorageDirectory().getPath() + "/Download";
	
    public static void showInstallPrompt(final Context context) {
    	String[] fileNames = listDownloadFiles();
    	if (fileNames.length == 0) {
    		showNoFilesDialog(context);
    	} else if (1 == fileNames.length) {
    		showInstallConfirm(context, downloadDir, fileNames[0], null);
    	} else {
    		showFileChooser(context, fileNames);
    	}
    }

    private static void showNoFilesDialog(final Context context) {
		Dialog dialog = new AlertDialog.Builder(context)
		.setMessage(R.string.read_external_dictionary_no_files_message)
		.setPositiveButton(android.R.string.ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		dialog.show();
    }
    
    private static void showFileChooser(
    		final Context context, final String[] fileNames) {
		Dialog dialog = new AlertDialog.Builder(context)
		.setTitle(R.string.read_external_dictionary_multiple_files_title)
		.setItems(fileNames, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped item, so it selects from the same array that
				// was passed to setItems.
				showInstallConfirm(context, downloadDir, fileNames[which], null);
			}
		})
		.create();
		dialog.show();
    }
  
    /**
     * A null listing, as for a missing folder, gives an empty array; a file for which
     * loadDictionary returns null is left out, so every listed name has already parsed once.
     */
    private static String[] listDownloadFiles() {
    	File[] files = new File(downloadDir).listFiles();
    	ArrayList<String> fileNames = CollectionFactory.newList();
    	if (files == null) {
    		return fileNames.toArray(new String[] {});
    	}
    	for (File file : files) {
    		DictionaryFormat.DictionaryData dd = DictionaryLoader.loadDictionary(file);
    		if (dd == null) continue;
    		fileNames.add(file.getName());
    	}
    	return fileNames.toArray(new String[] {});
    }
    
   public static void showInstallConfirm(
		final Context context, String dirPath, String fileName, final Runnable onDismiss) {
		final File file = new File(dirPath, fileName.toString());
		// dd is used at once without a null check, so the file must be one that loadDictionary
		// parses; names from listDownloadFiles meet that.
		final DictionaryFormat.DictionaryData dd = DictionaryLoader.loadDictionary(file);
		
		StringBuilder sb = new StringBuilder();
		String localeStr = dd.getLocale();
		// Each header entry becomes one key = value line of the dialog message.
		for (String key : dd.header.entries.keySet()) {
			sb.append(key + " = " + dd.header.entries.get(key));
			sb.append("\n");
		}
		// The locale string is turned into a Locale and named in the device's default language for
		// the title.
		Locale lcl = LocaleHelper.parseLocale(localeStr);
		Locale loc = Locale.getDefault();
		final String localeName = lcl.getDisplayName(loc);
		String message = 
			String.format(context.getString(R.string.read_external_dictionary_confirm_install_message),
				localeName);
		
		Dialog dialog = new AlertDialog.Builder(context)
		.setTitle(message)
		.setMessage(sb)
		.setNegativeButton(android.R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (onDismiss != null) {
					onDismiss.run();
				}
			}
		})
		.setPositiveButton(android.R.string.ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				installDictionary(context, file, dd);
				dialog.dismiss();
				if (onDismiss != null) {
					onDismiss.run();
				}
			}
		})
		.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onDismiss != null) {
					onDismiss.run();
				}
			}
		})
		.create();
		dialog.show();
	};

	private static void installDictionary(Context context, File file, DictionaryFormat.DictionaryData dd) {
		File tmpFile = null;
		BufferedOutputStream bo = null;
		try {
			String lcl = dd.getLocale();
			// The type is fixed, so an installed file always becomes the main dictionary, keyed
			// main:<locale>.
			String type = "main";
			String dictId = type+":"+lcl;
			String toFile = DictionaryLoader.resolveDictPath(dictId, lcl, context);
			String tmpFn = DictionaryPaths.tempPathFor(dictId, context);
			tmpFile = new File(tmpFn);
			// Any leftover temp file is removed first, so the copy starts from an empty file.
			tmpFile.delete();
			bo = new BufferedOutputStream(new FileOutputStream(tmpFile));
			BufferedInputStream bi = new BufferedInputStream(new FileInputStream(file));
			IOUtils.copy(bi, bo);
			bo.flush();
			File toFile2 = new File(toFile);
			// An existing dictionary at the target path is deleted before the temp file is moved
			// onto it; a failed rename surfaces as an IOException.
			toFile2.delete(); 
			if (!tmpFile.renameTo(toFile2)) {
				throw new IOException("Can't move the file to its final name");
			}
		} catch (IOException e) {
			// Only I/O failures reach this dialog, which shows the exception text.
			new AlertDialog.Builder(context)
			.setTitle(R.string.error)
			.setMessage(e.toString())
			.setPositiveButton(android.R.string.ok, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();
		} finally {
			try {
				if (null != bo) {
					bo.close();
				}
				// After a successful rename the temp path no longer exists, so this delete only
				// clears a copy left behind by a failure.
				if (null != tmpFile) {
					tmpFile.delete();
				}
			} catch (IOException e) {
			}
		}
	}

}
