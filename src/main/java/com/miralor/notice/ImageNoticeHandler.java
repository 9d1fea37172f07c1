/*
 * Shows a status-bar notice with up to two remotely loaded images: info.imageUrl (the "1v1"/big
 * slot) and info.iconUrl (the "16v9"/small slot). showNotification starts one load per non-empty
 * URL. Each callback, under the handler's lock, marks its slot ready and, if the other slot is
 * already ready, posts message 1 with the shared PendingNotice. The main-thread handler passes
 * that notice to NoticeStateStore.show and records the show with NoticeActions. A slot with no URL
 * starts out ready, so only the loads actually started must finish.
 */
package com.miralor.notice;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.azck.UniversalReceiver;
import com.miralor.Action;
import com.miralor.ImageLoader;
import com.miralor.data.NoxInfo;
import com.miralor.notice.ImageNoticeHandler.PendingNotice;

import noticekit.action.NoticeActions;
import noticekit.state.NoticeStateStore;
import noticekit.util.NoticeLogger;

import org.welmero.event.EventReporter;
import org.welmero.extention.PlanetNeptune;

/**
 * 消息处理类-图片状态栏
 */
public class ImageNoticeHandler extends BaseNoticeHandler {

    public ImageNoticeHandler(Context context, String channel) {
        super(context, channel);

    }

    @Override
    protected boolean process(NoxInfo info) {
        // Besides the base filter, the notice needs settings enabled, an image on the info, and
        // NoticeActions permission; any one failing rejects it.
        if (!super.process(info)) {
            return false;
        }

        if (!PlanetNeptune.getInstance().getSettings().isEnabled()) {
            return false;
        }

        boolean hasImage = info.hasImage();
        boolean canShow = NoticeActions.canShowImageNotice(context, info);

        return hasImage && canShow;
    }

    @Override
    protected void showNotification(Context context, final NoxInfo info, PendingIntent contentIntent, Action<Context> callback) {
        String _16v9_image = info.iconUrl;
        boolean show_1v1_image = !TextUtils.isEmpty(info.imageUrl);
        boolean show_16v9_image = !TextUtils.isEmpty(_16v9_image);
        // A slot whose URL is empty counts as ready from the start. With only imageUrl set, small
        // is true, so the big load's callback alone posts the notice.
        bigImageReady = !show_1v1_image;
        smallImageReady = !show_16v9_image;

        // The first getImageLoader returns the NoxConfig given to UpdateManager.init; the second
        // returns the actual loader. When that loader is null, no load starts and nothing is
        // posted.
        ImageLoader imageLoader = UpdateManager.getInstance()
            .getImageLoader()
            .getImageLoader();


        PendingIntent deleteIntent = UniversalReceiver.getDeleteIntent(context,
            info,
            getNoticeId(),
            getPackageName());


        // Built with whatever bitmaps the fields hold from earlier loads on this handler (null on
        // first use). The load callbacks then overwrite image and iconBitmap.
        final PendingNotice notice
            = new PendingNotice(info,
            contentIntent, deleteIntent,
            bigBitmap, smallBitmap,
            getNoticeId(), getPackageName());

        if (show_1v1_image && imageLoader != null) {

            // Reports the load result with status 1 for loaded and 0 for failed. Whichever of the
            // two callbacks finishes second posts the notice.
            imageLoader.load(context, info.imageUrl, new ImageLoader.LoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    EventReporter.report(67305333, NoticeLogger.imageLoadEvent(notice.noticeId, info.imageUrl, 1), true);
                    notice.image = bitmap;
                    // 两张图片都就绪后才发送显示消息
                    synchronized (ImageNoticeHandler.this) {
                        bigImageReady = true;
                        bigBitmap = bitmap;
                        if (smallImageReady == true) {
                            // With both URLs set: big finishes first, so big=true and small=false,
                            // and nothing is posted. Small then finishes, sees big=true, and posts
                            // once.
                            uiHandler.sendMessage(uiHandler.obtainMessage(1, notice));
                            bigImageReady = false;
                        }
                    }
                }

                @Override
                public void onFailed(String e) {
                    // On failure the app icon is decoded and used as the 1:1 image.
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        context.getApplicationInfo().icon);
                    notice.image = bitmap;
                    bigBitmap = bitmap;
                    synchronized (ImageNoticeHandler.this) {
                        bigImageReady = true;
                        if (smallImageReady == true) {
                            uiHandler.sendMessage(uiHandler.obtainMessage(1, notice));
                            bigImageReady = false;
                        }
                    }
                    EventReporter.report(67305333, NoticeLogger.imageLoadEvent(notice.noticeId, info.imageUrl, 0), true);
                }
            });
        }

        if (show_16v9_image && imageLoader != null) {

            imageLoader.load(context, _16v9_image, new ImageLoader.LoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    EventReporter.report(67305333, NoticeLogger.imageLoadEvent(notice.noticeId, info.iconUrl, 1), true);
                    notice.iconBitmap = bitmap;
                    smallBitmap = bitmap;
                    synchronized (ImageNoticeHandler.this) {
                        smallImageReady = true;
                        if (bigImageReady == true) {
                            uiHandler.sendMessage(uiHandler.obtainMessage(1, notice));
                            smallImageReady = false;
                        }
                    }
                }

                @Override
                public void onFailed(String e) {
                    // A failed small image still counts as ready, so the notice goes out with
                    // iconBitmap left at its initial value.
                    synchronized (ImageNoticeHandler.this) {
                        smallImageReady = true;
                        if (bigImageReady == true) {
                            uiHandler.sendMessage(uiHandler.obtainMessage(1, notice));
                            smallImageReady = false;
                        }
                    }
                    EventReporter.report(67305333, NoticeLogger.imageLoadEvent(notice.noticeId, info.iconUrl, 0), true);
                }
            });
        }

    }

    /**
     * Carries everything needed to build the notice. image and iconBitmap stay mutable because
     * load callbacks fill them in after construction.
     */
    public static class PendingNotice {
        public Bitmap image;
        public Bitmap iconBitmap;
        public final NoxInfo info;
        public final PendingIntent contentIntent;
        public final PendingIntent deleteIntent;
        public final long noticeId;
        public final String packageName;

        public PendingNotice(NoxInfo i, PendingIntent pi,
                             PendingIntent dpi,
                             Bitmap b, Bitmap ib,
                             long id, String p) {
            this.image = b;
            this.iconBitmap = ib;
            this.info = i;
            this.contentIntent = pi;
            this.deleteIntent = dpi;
            this.noticeId = id;
            this.packageName = p;
        }
    }

    /**
     * Bound to the main looper, so the notice is always shown on the main thread whatever thread
     * the loader calls back on.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PendingNotice n = (PendingNotice) msg.obj;
                showWhenReady(context, n);
            }
        }
    };

    /**
     * The show is recorded only when NoticeStateStore reports that the notice was actually shown.
     */
    private void showWhenReady(Context context, final PendingNotice pn) {
        if (NoticeStateStore.show(context, pn)) {
            NoticeActions.onNoticeShown(context, pn.info);
        }
    }

    /**
     * Per-instance state shared by successive showNotification calls on the same handler; the load
     * callbacks change the ready flags only while holding the handler's lock.
     */
    private boolean bigImageReady;
    private boolean smallImageReady;
    private Bitmap bigBitmap;
    private Bitmap smallBitmap;
}
