/*
 * Base flow for update notices built on PackageTask. When an update is ready, onReady calls
 * showNotice, which subclasses may override to defer showing. notifyByState then chooses one of
 * three presentations from the install check and big-image support. Each presentation builds a
 * PendingIntent and an Action<Context> callback and passes both to the abstract showNotification,
 * which decides how the notice appears. pickByCondition switches each intent/callback pair to the
 * launch variants when the info can launch and is not install-only.
 */
package com.miralor.notice;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.azck.UniversalReceiver;
import com.miralor.Action;
import com.miralor.PackageTask;
import com.miralor.data.NoxInfo;

import noticekit.basic.NoticeDefault;
import support.install.InstallChecker;
import noticekit.image.NoticeWithImage;
import noticekit.ordinary.UpdateNoticeOrdinary;

/**
 * 消息处理类-基础类
 */
@SuppressLint("LongLogTag")
abstract class BaseNoticeHandler extends PackageTask {

    public BaseNoticeHandler(Context context, String channel) {
        super(context, channel);
    }

    /**
     * Adds nothing to PackageTask; subclasses override this and call super first so the base
     * filtering still applies.
     */
    @Override
    protected boolean process(NoxInfo info) {

        return super.process(info);
    }

    /**
     * Final so subclasses shape behaviour through showNotice and showNotification instead of
     * replacing this entry point.
     */
    @Override
    public final void onReady(NoxInfo info) {
        int currentState = info.getState(context);
        boolean regularUpdate = currentState == 2
            || currentState == 1;
        if (regularUpdate) {
            showNotice(info);
        } else {
            showNotice(info);
        }
    }

    /**
     * Default shows at once. ForegroundNoticeHandler overrides this to wait until an activity
     * starts.
     */
    protected void showNotice(NoxInfo info) {
        notifyByState(context, info);
    }

    /**
     * Installed, with a non-empty default image extra and big-image support, gives the ordinary
     * notice. Installed without one of these gives the image notice. Not installed gives the
     * default notice.
     */
    protected void notifyByState(Context context, NoxInfo info) {
        boolean installed = InstallChecker.isInstalled(context, info);
        boolean _16v9_image = InstallChecker.supportsBigImage(context);
        if (installed) {

            // 配置了默认大图时走普通更新通知
            String default_16v9_image = UpdateManager.getInstance()
                .getImageLoader()
                .getExtra();
            // Both a configured default image and device support are required; either one missing
            // falls through to the image notice.
            if (!TextUtils.isEmpty(default_16v9_image) && _16v9_image) {
                showWithIntent(context, info);
            } else {
                showWithImage(context, info);
            }
        } else {
            showDefault(context, info);
        }
    }

    /**
     * Uses the ordinary intent unconditionally; this path never applies pickByCondition.
     */
    private void showWithIntent(Context context, NoxInfo info) {
        PendingIntent contentIntent = UniversalReceiver.getOrdinaryIntent(context,
            info,
            getNoticeId(),
            getPackageName());

        String _16v9_image = UpdateManager.getInstance().getImageLoader().getExtra();
        showNotification(context,
            info,
            contentIntent,
            new UpdateNoticeOrdinary(_16v9_image, info, getPackageName()));
    }

    /**
     * The callback tries to launch the update through canShow. It ignores canShow's result and
     * always reports true.
     */
    private static Action<Context> createCallback(final NoxInfo info) {
        return new Action<Context>() {
            @Override
            public boolean execute(Context context) {
                UpdateManager.getInstance().canShow(context, info);
                return true;
            }
        };
    }

    /**
     * For a launchable, non-install-only info, both the intent and the callback switch to launch
     * behaviour; otherwise the image intent and NoticeWithImage are used.
     */
    private void showWithImage(Context context, NoxInfo info) {
        PendingIntent contentIntent = pickByCondition(UniversalReceiver.getLaunchIntent(context,
            info,
            getNoticeId(),
            getPackageName()),
            UniversalReceiver.getImageIntent(context,
                info,
                getNoticeId(),
                getPackageName()),
            info);

        showNotification(context,
            info,
            contentIntent,
            pickByCondition(createCallback(info),
                new NoticeWithImage(info, getPackageName()), info));
    }

    /**
     * Same selection as showWithImage, but the fallback pair is the default intent and
     * NoticeDefault built with false.
     */
    private void showDefault(Context context, NoxInfo info) {

        PendingIntent contentIntent = pickByCondition(UniversalReceiver.getLaunchIntent(context,
            info,
            getNoticeId(),
            getPackageName()),
            UniversalReceiver.getDefaultIntent(context,
                info,
                getNoticeId(),
                getPackageName()),
            info);

        showNotification(context,
            info,
            contentIntent,
            pickByCondition(createCallback(info),
                new NoticeDefault(info,
                    false, getPackageName()), info));
    }

    /**
     * Returns actioA when info can launch and is not install-only, otherwise actionB. For example,
     * canLaunch true with isInstallOnly true returns actionB.
     */
    private static <T> T
    pickByCondition(T actioA, T actionB, NoxInfo info) {
        return info.canLaunch() && !info.isInstallOnly() ? actioA : actionB;
    }

    protected abstract void showNotification(Context context, NoxInfo info,
                                             PendingIntent intent, Action<Context> callback);
}
