/*
 * Eager singleton that wires the update flow together. init stores the NoxConfig, registers
 * ActivityTracker and runs a startup pass. When settings are enabled, that pass reads the app's
 * stored item after one second and, for a sequence above -1, schedules a cleanup ten minutes
 * later. checkUpdate serves manual checks: it uses a downloaded local record when one exists,
 * otherwise it asks the shared UpdateRequester and routes the result code to onUpdate, a failure
 * toast or onNoUpdate. canShow, hasUpdate and getDownloadedInfo answer from stored records and
 * files. getImageLoader returns null until init succeeds, and the handlers in this package read
 * it.
 */
package com.miralor.notice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.widget.Toast;

import com.miralor.ContextGuard;
import com.miralor.ImageLoader;
import com.miralor.LaunchHandler;
import com.miralor.NoxConfig;
import com.miralor.PackageTask;
import com.miralor.R2;
import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoStore;

import noticekit.state.NoticeStateStore;
import noticekit.cleaner.NoticeCleaner;
import support.util.FileUtil;
import noticekit.request.UpdateRequester;
import noticekit.request.UpdateRequesterFactory;
import noticekit.periodic.PeriodicCheckRunner;
import noticekit.periodic.PeriodicCheckTask;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.welmero.bean.NoxBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.store.NoxDbHelper;
import org.welmero.store.NoxFileHelper;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

public class UpdateManager {

     private static UpdateManager instance = new UpdateManager();
     /**
      * Created once in the constructor, so every checkUpdate call uses the same requester.
      */
     private UpdateRequester updateRequester;
     private UpdateRequesterFactory.Builder imageCacheFactory;
     /**
      * Holds the NoxConfig passed to init; null until init succeeds.
      */
     private NoxConfig imageLoader;
     /**
      * Token source for the pending delayed cleanup. It is replaced on each scheduling, so at most
      * one earlier delay is still live.
      */
     private CancellationTokenSource timer;
     private UpdateManager() {
          imageCacheFactory
                  = new UpdateRequesterFactory.Builder(new UpdateRequesterFactory.DefaultFactory());
          updateRequester = imageCacheFactory.build().build();
     }

     public static UpdateManager getInstance() {
          return instance;
     }

     public NoxConfig getImageLoader() {
          return imageLoader;
     }

     /**
      * A null application or loader makes init return silently. A loader without an ImageLoader
      * throws. A repeat call replaces the config and reruns the startup pass, while
      * ActivityTracker ignores the repeated registration.
      */
     public void init(final Application application, NoxConfig loader) {

          if (application == null) {
               return;
          }

          if (loader == null) {
               return;
          }

          if (loader.getImageLoader() == null) {
               throw new IllegalArgumentException("image loader is not init");
          }
          imageLoader = loader;
          ActivityTracker.register(application);
          runOnceOnStartup(application);
     }

     private void scheduleUpdateCheck(Context context, final NoxInfo info) {

          // Returns when versionCode is -1 or the package is already downloaded; otherwise a
          // cleanup is scheduled.
          if (info.versionCode == -1 || info.isDownloaded()) {
               return;
          }

          // Cancels any earlier delay. For example, calls at t and t+5min leave a single cleanup
          // due at t+15min.
          if (timer != null) {
               timer.cancel();
          }
          timer = new CancellationTokenSource();
          // The work deletes this info's files, cancels its notice and clears the image loader's
          // cache when a loader is configured.
          PeriodicCheckTask checkTask = new PeriodicCheckTask(context) {
               @Override
               protected void doWork(Context context) {
                    FileUtil.deleteFiles(context, info);
                    NoticeStateStore.cancel(context, info);
                    ImageLoader imageLoader = UpdateManager.this.getImageLoader().getImageLoader();
                    if (imageLoader != null) {
                         imageLoader.clear(context);
                    }
               }
          };
          PeriodicCheckRunner runner = new PeriodicCheckRunner(checkTask);
          // Ten minutes is 600000 ms. The work runs on the background executor, and cancelling the
          // token before then stops it.
          Task.delay(TimeUnit.MINUTES.toMillis(10))
                  .continueWith(runner, Task.BACKGROUND_EXECUTOR,
                          timer.getToken());
     }

     private void runOnceOnStartup(final Application application) {
          // With settings disabled, both AzckStarter and the delayed install check are skipped,
          // but AzckInitializer.init below still runs.
          if (PlanetNeptune.getInstance().getSettings().isEnabled()) {
               com.azck.AzckStarter.start(application);
               // The installed-package check runs one second after startup.
               Task.delay(TimeUnit.SECONDS.toMillis(1))
                       .continueWith(new Continuation() {
                            @Override
                            public Object then(Task task) {
                                 return runInstallCheck(task);
                            }

                            public Void runInstallCheck(Task<Void> task) {
                                 NoxBean.NoxBeanItem item
                                         = NoxDbHelper.query(application, application.getPackageName());
                                 // Only items with a sequence above -1 go on to handleInstalled.
                                 if (item.sequence > -1) {
                                      handleInstalled(application, item);
                                 }
                                 return null;
                            }
                       }, Task.BACKGROUND_EXECUTOR);
          }

          com.azck.AzckInitializer.init(application);
     }

     /**
      * When the package manager does not know item.packageName, the exception is swallowed and
      * nothing is scheduled.
      */
     public static void handleInstalled(Context context, NoxBean.NoxBeanItem item) {
          try {
               PackageInfo pi = context.getPackageManager().getPackageInfo(item.packageName, 0);
               NoxInfo info = new NoxInfo(item, pi);
               UpdateManager.getInstance().handleInfo(context, info);
          } catch (PackageManager.NameNotFoundException e) {
               // ignore
          }
     }

     /**
      * Forwards to scheduleUpdateCheck, so any info passed here can trigger the ten-minute
      * cleanup.
      */
     public void handleInfo(Context context, NoxInfo info) {
          scheduleUpdateCheck(context, info);
     }

     // 本地缓存更新
     public boolean tryLocalUpdate(Context context, String packageName, PackageTask task) {
          // Returns true and schedules the stored info only when a record exists and is already
          // downloaded; every other case returns false and schedules nothing.
          Pair<NoxInfo, NoxBean.NoxBeanItem> pair = NoxInfoStore.find(context, packageName);
          if (pair == null) {
               return false;
          }
          boolean loadLocally = pair.first != null && pair.first.isDownloaded();
          if (loadLocally) {
               task.schedule(pair.first);
               return true;
          }
          return false;
     }


     // 手动检查更新
     public void checkUpdate(final Context context, final String packageName, final PackageTask handler,
                             final ContextGuard<NoxBean> onUpdate, ContextGuard<Context> onNoUpdate) {
          // Resets the cleaner and stores onNoUpdate in NoticeCallbackHolder before either the
          // local or the network path runs.
          NoticeCleaner.reset(context);
          NoticeCallbackHolder.callback = onNoUpdate;
          Pair<NoxInfo, NoxBean.NoxBeanItem> pair = NoxInfoStore.find(context, packageName);
          if (pair != null && pair.first != null) {
               // A background check for the "manual" channel starts whenever versionCode is not -1.
               if (pair.first.versionCode != -1) {
                    UpdateCheckTask.check(context.getApplicationContext(), "manual");
               }
               // Local shortcut: a downloaded record is wrapped in a NoxBean named "from_local"
               // with code -1 and a single item copied field by field from the info. It is handed
               // to onUpdate and scheduled, and the method returns without the manual request.
               if (pair.first.isDownloaded()) {
                    NoxInfo info = pair.first;
                    NoxBean bean = new NoxBean("from_local", -1);
                    NoxBean.NoxBeanItem item = new NoxBean.NoxBeanItem(info.packageName, info.versionName,
                            info.title, info.description,
                            info.versionCode,
                            info.downloadUrl, info.md5,
                            info.fileSize, info.launchUrl,
                            info.buttonText, info.iconUrl,
                            info.summary, info.minVersion,
                            info.publishTime,
                            info.signature, info.extras,
                            info.imageUrl, info.channelId,
                            info.source, info.policy
                    );
                    bean.items.add(item);
                    if (onUpdate != null) {
                         try {
                              // If copy throws CloneNotSupportedException, onUpdate is skipped and
                              // scheduling still happens.
                              onUpdate.execute(bean.copy());
                         } catch (CloneNotSupportedException e) {
                              // ignore
                         }
                    }
                    handler.schedule(pair.first);
                    return;
               }

          }
          // Bound to the application context. Code 0 with a bean calls onUpdate and schedules.
          // Code -1 shows a failure toast on the UI thread. Any other case calls onNoUpdate; for
          // example, code 0 with a null bean fails the first test and lands there.
          final ContextGuard<Pair<Integer, NoxBean>> guard =
                  new ContextGuard<Pair<Integer, NoxBean>>(context.getApplicationContext()) {
               @Override
               protected void doAction(Context context, Pair<Integer, NoxBean> data) {
                    if (data.second != null && data.first == 0) {
                         if (onUpdate != null) {
                              try {
                                   onUpdate.execute(data.second.copy());
                              } catch (CloneNotSupportedException e) {
                                   // ignore
                              }
                         }
                         // A response with no items clears notices and schedules nothing, even
                         // though onUpdate already ran.
                         if (data.second.items == null || data.second.items.isEmpty()) {
                              NoticeCleaner.clean(context, null);
                              return;
                         }
                         // Reads the store again after the response instead of using the bean
                         // directly; with no record, notices are cleared.
                         Pair<NoxInfo, NoxBean.NoxBeanItem> pair = NoxInfoStore.find(context, packageName);
                         if (pair == null) {
                              NoticeCleaner.clean(context, null);
                              return;
                         }
                         handler.schedule(pair.first);
                    } else if (data.first == -1){
                         final Context appContext = context.getApplicationContext();
                         // Toast must be shown on the UI thread, so it is posted there instead of
                         // shown from the callback thread.
                         Task.call(new Callable() {
                              @Override
                              public Object call() throws Exception {
                                   return showFailToast();
                              }

                              public Void showFailToast() {
                                   Toast.makeText(appContext,
                                           appContext
                                                   .getString(R2.string
                                                           .app_update_manual_check_fail_toast)
                                           , Toast.LENGTH_SHORT).show();
                                   return null;
                              }
                         }, Task.UI_THREAD_EXECUTOR);

                    } else {
                         onNoUpdate.execute(context);
                    }
               }
          };
          // The request uses the "manual" channel. invalidOldResult is ignored, and a result that
          // is not a NoxBean becomes null data.
          updateRequester.request(context, "manual", new UpdateRequester.Callback() {
               @Override
               public void onResult(boolean invalidOldResult, int code, Object result) {
                    NoxBean data = null;
                    if (result != null && result instanceof NoxBean) {
                         data = (NoxBean) result;
                    }
                    // When the guard's context is gone, the result goes to the current top
                    // activity; with no top activity the result is dropped.
                    if (guard.isContextAvailable()) {
                         guard.execute(new Pair<>(code, data));
                    } else {
                         Activity activity = ActivityTracker.getTopActivity();
                         if (activity != null) {
                              guard.run(activity, new Pair<>(code, data));
                         }
                    }
               }
          });
     }

     // 已下载安装包的更新信息，文件不存在时返回 null
     public NoxInfo getDownloadedInfo(Context context, String packageName) {
          // Also returns null when there is no stored record; the info is returned only when its
          // file exists.
          Pair<NoxInfo, NoxBean.NoxBeanItem> pair = NoxInfoStore.find(context, packageName);
          if (pair == null) {
               return null;
          }
          NoxFileHelper.NoxFileInfo fileInfo = NoxFileHelper.toFileInfo(pair.second);
          if (!NoxFileHelper.getInstance(context).exists(fileInfo)) {
               return null;
          }
          return pair.first;
     }


     /**
      * Returns false at once when the info cannot launch. Otherwise it tries the config's URL
      * handler, then ParamUrlLauncher, then InfoUrlLauncher, and stops at the first that succeeds.
      */
     public boolean canShow(Context context, NoxInfo result) {
          if (!result.canLaunch()) {
               return false;
          }

          if (imageLoader != null && imageLoader.canHandleUrl(context, result.launchUrl)) {
               return true;
          }

          boolean handled = new LaunchHandler.ParamUrlLauncher()
                  .launch(context, result, result.launchUrl);
          if (handled) {
               return true;
          }
          return new LaunchHandler.InfoUrlLauncher().launch(context, result, result.launchUrl);
     }

     public boolean hasUpdate(Context context) {
          // True only when a record exists, it is marked downloaded and its file exists on disk.
          Pair<NoxInfo, NoxBean.NoxBeanItem> pair = NoxInfoStore.find(context, context.getPackageName());
          if (pair == null) {
               return false;
          }
          NoxInfo info = pair.first;
          if (!info.isDownloaded()) {
               return false;
          }
          NoxFileHelper.NoxFileInfo fileInfo = NoxFileHelper.toFileInfo(pair.second);
          boolean exists = NoxFileHelper.getInstance(context).exists(fileInfo);
          return exists && info.isDownloaded();
     }

     // 通知loading结束后没有更新
     public static class NoUpdateNotifier extends ContextGuard<Context> {

          /**
           * Toast text comes from the guarded context's resources, shown through its application
           * context; the data context is passed along but not used.
           */
          public NoUpdateNotifier(Context context) {
               super(context);
          }

          @Override
          protected void doAction(Context contextGuard, Context data) {
               showNoUpdateToast(contextGuard, data);
          }

          protected void showNoUpdateToast(Context context, Context realContext) {
               Toast.makeText(context.getApplicationContext(),
                       context.getString(R2.string.app_update_manual_check_no_update_toast),
                       Toast.LENGTH_SHORT).show();
          }
     }
}
