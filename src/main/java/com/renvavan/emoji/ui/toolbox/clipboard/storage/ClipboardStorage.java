/*
 * A process-wide single instance that records clipboard text changes into the clipHistory table
 * and reads them back. The constructor registers with the system ClipboardManager and starts a
 * HandlerThread. Each clipboard change is posted to that thread, where the first item's text is
 * saved unless it is empty or equal to the last saved text, and then the listener is told.
 * loadClips runs on the caller's thread and returns at most the 20 newest entries. clearAll
 * deletes on the worker thread and then notifies; release unregisters, quits the thread and drops
 * the instance, so the next getInstance builds a new one.
 */
package com.renvavan.emoji.ui.toolbox.clipboard.storage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class ClipboardStorage implements ClipboardManager.OnPrimaryClipChangedListener {

    private ClipboardManager clipboardManager;
    private ClipboardDbHelper dbHelper;
    private ChangeListener listener;
    private static ClipboardStorage instance;
    /**
     * Kept only in memory, so after a process restart the first clip is compared against nothing;
     * clearAll resets it so the same text can be saved again.
     */
    private static String lastText;
    private final HandlerThread workerThread;
    private Handler handler;
    /**
     * Created on the first call, using the application context rather than any caller's context.
     */
    public static ClipboardStorage getInstance(){
        if(instance==null){
            instance=new ClipboardStorage(AppApplication.getAppContext());
        }
        return instance;
    }

    private ClipboardStorage(Context context){
        this.dbHelper=new ClipboardDbHelper(context);
        this.clipboardManager= (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.clipboardManager.addPrimaryClipChangedListener(this);
        // A single worker thread runs saves and deletes in the order they were posted, so a clear
        // posted after a save removes that save.
        this.workerThread=new HandlerThread("clipboardStorage");
        this.workerThread.start();
        this.handler=new Handler(workerThread.getLooper());
    }

    public void release(){
        if(this.clipboardManager!=null){
            this.clipboardManager.removePrimaryClipChangedListener(this);
        }
        if(this.handler!=null){
            workerThread.quit();
            this.handler.removeCallbacksAndMessages(null);
        }
        this.instance=null;
    }

    private SQLiteDatabase getReadableDb(){
        SQLiteDatabase db=null;
        if(this.dbHelper!=null){
            try{
                db=this.dbHelper.getReadableDatabase();
            }
            catch (Exception e){
            }
        }
        return db;
    }

    private SQLiteDatabase getWritableDb(){
        SQLiteDatabase db=null;
        if(this.dbHelper!=null){
            try{
                db=this.dbHelper.getWritableDatabase();
            }
            catch(Exception e){
            }
        }
        return db;
    }

    private void saveClip(String text){
        if(TextUtils.isEmpty(text)){
            return;
        }

        // skip the text that was saved last
        if(!TextUtils.isEmpty(lastText) && TextUtils.equals(lastText,text)){
            return;
        }

        lastText=text;
        SQLiteDatabase db=getWritableDb();
        if(db!=null){
            long now=System.currentTimeMillis();
            ContentValues values=new ContentValues();
            values.put("data",text);
            // loadClips sorts on this column.
            values.put("modify_time",now);
            db.insert("clipHistory",null,values);
            if(this.listener!=null){
                // The listener runs on the worker thread, not the UI thread.
                this.listener.onHistoryChanged();
            }
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        if(this.clipboardManager!=null){
            // The clipboard read and the database insert are posted so they run on the worker
            // thread instead of the thread that delivered the callback.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing clip or item throws here, and the catch drops that change;
                        // only the first item's text is used, and items without text are skipped.
                        ClipData data=ClipboardStorage.this.clipboardManager.getPrimaryClip();
                        CharSequence text=data.getItemAt(0).getText();
                        if(text!=null){
                            saveClip(String.valueOf(text));
                        }
                    }catch(Throwable e){

                    }
                }
            });
        }
    }

    public List<String> loadClips(){
        List<String> list=new ArrayList<String>();
        SQLiteDatabase db=getReadableDb();
        if(db!=null){
            // Newest first by modify_time and limited to 20 rows; only column 0 (data) goes into
            // the list. The method returns an empty list, never null, when the database can't be
            // opened.
            Cursor c=db.query("clipHistory",new String[]{"data","modify_time"},null,null,null,null,"modify_time DESC","20");
            if(c!=null){
                while(c.moveToNext()){
                    list.add(c.getString(0));
                }
                c.close();
            }
        }
        return list;
    }

    public void clearAll(){
        // lastText is cleared at once on the caller's thread, before the delete runs, so copying
        // the same text again after a clear gets saved.
        lastText=null;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db=getWritableDb();
                if(db!=null){
                    db.delete("clipHistory",null,null);
                    if(ClipboardStorage.this.listener!=null){
                        ClipboardStorage.this.listener.onHistoryChanged();
                    }
                }
            }
        });
    }

    public void setListener(ChangeListener changeListener){
        this.listener=changeListener;
    }


    public static interface ChangeListener{
        void onHistoryChanged();
    }

}
