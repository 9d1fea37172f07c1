/*
 * Connects ClipboardStorage to the clipboard view. The constructor registers itself with the view
 * and as the storage change listener; start registers again and loads, and each storage change
 * triggers another load. A load reads clips on a background thread through Bolts and hands them to
 * the view on the UI thread, sending an empty list as null. onDetach unregisters so changes stop
 * reloading. clearClips asks storage to delete everything, and the change notification that
 * follows reloads the now empty list.
 */
package com.renvavan.emoji.ui.toolbox.clipboard;

import bolts.Continuation;
import bolts.Task;

import com.renvavan.emoji.ui.toolbox.clipboard.storage.ClipboardStorage;

import java.util.List;
import java.util.concurrent.Callable;

class ClipboardPresenter implements ClipboardStorage.ChangeListener,ClipboardContract.Presenter {
    private ClipboardContract.View2 view;
    private ClipboardStorage storage;

    ClipboardPresenter(ClipboardContract.View2 view){
        this.view=view;
        this.view.setPresenter(this);
        this.storage=ClipboardStorage.getInstance();
        this.storage.setListener(this);
    }

    @Override
    public void start() {
        // Registering again undoes onDetach, so a view that detaches and reattaches gets
        // notifications again; the reload picks up changes made while it was detached.
        this.storage.setListener(this);
        reloadClips();
    }

    private void reloadClips(){
        try {
            // Loads clips off the calling thread, then hands the result to the continuation run on
            // Task.UI_THREAD_EXECUTOR.
            Task.callInBackground(new Callable<List<String>>() {
                @Override
                public List<String> call() {
                    return ClipboardStorage.getInstance().loadClips();
                }
            }).onSuccess(new Continuation<List<String>, Void>() {
                @Override
                public Void then(Task<List<String>> task) {
                    List<String> list=task.getResult();
                    // A null list or a missing view skips the update; an empty list is sent as
                    // null, so the view shows its empty state the same way as after a clear.
                    if(list!=null && ClipboardPresenter.this.view!=null){
                        if(list.size()>0){
                            ClipboardPresenter.this.view.showClips(list);
                        }
                        else{
                            ClipboardPresenter.this.view.showClips(null);
                        }
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        catch (Exception e){

        }
    }

    @Override
    public void onDetach() {
        if(this.storage!=null){
            this.storage.setListener(null);
        }
    }

    @Override
    public void clearClips() {
        if(this.storage!=null){
            this.storage.clearAll();
        }
    }

    @Override
    public void onHistoryChanged() {
        if(this.view!=null){
            reloadClips();
        }
    }

}
