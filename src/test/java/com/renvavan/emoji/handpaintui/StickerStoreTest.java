package com.renvavan.emoji.handpaintui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrifen.social.AppResources;
import com.galrifen.social.pick.PickShareAppActivity;
import com.renvavan.emoji.common.HandPaintProp;
import com.renvavan.emoji.handpaint.core.HandPaintHelper;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.database.HandPaintPackageRepository;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.handpaint.database.generated.DaoMaster;
import com.renvavan.emoji.handpaint.storage.RecentHandPaints;
import com.renvavan.emoji.handpaintui.downloaded.detail.view.HPDownloadedDetailActivity;
import com.renvavan.emoji.handpaintui.downloaded.list.view.HPDownloadedListAct;
import com.renvavan.emoji.handpaintui.online.detail.view.HPOnlineDetailAct;
import com.renvavan.emoji.handpaintui.online.list.HandPaintListFragment;
import com.renvavan.emoji.handpaintui.online.list.adapter.HandPaintListAdapter;
import com.renvavan.emoji.input.R;
import com.zalrelin.core.FantasyManager;

import example.server.AppServer;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The sticker store: seed import, the online list from the server stand-in, download, delete, share. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {
    private static AppServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.writeSettings(app);
        HandPaintProp.reset(app);
        // The user agrees in the guide: the app starts its services, the seed import among them.
        FantasyManager.getInstance().getStore().setEnabled(true);
        app.sendBroadcast(new Intent("action.fantasy.agree"));
        await(() -> HandPaintPackageRepository.findPackageById(app, 1) != null
                && HandPaintPackageRepository.findPackageById(app, 2) != null
                && HandPaintPackageRepository.findPackageById(app, 3) != null);
    }

    @Test
    public void theSeedPacksAreImportedOnFirstStartAndTheDownloadedListDeletesOneWithItsStickersAndRecents() throws Exception {
        assertEquals(6, HandPaintHelper.getStickers(2).size());

        HPDownloadedListAct list = Robolectric.buildActivity(HPDownloadedListAct.class,
                HPDownloadedListAct.createIntent(app)).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.sticker_download_recycle_view);
        int packs = HandPaintHelper.getCategories().size();
        assertEquals(packs, rows.getAdapter().getItemCount());
        long id = HandPaintHelper.getBuiltInCategories().get(0).getId();
        RecentHandPaints.getInstance().addRecent(HandPaintHelper.getStickers(id).get(0));
        View edit = (View) list.findViewById(R.id.sticker_downloaded_right_text).getParent();
        click(edit);
        click(rows.getChildAt(0).findViewById(R.id.downloaded_item_delete));
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.btn_ok).performClick();
        await(() -> HandPaintHelper.getCategories().size() == packs - 1);
        click(edit);

        assertEquals(packs - 1, rows.getAdapter().getItemCount());
        assertNull(HandPaintPackageRepository.findPackageById(app, id));
        assertTrue(HandPaintHelper.getStickers(id).isEmpty());
        for (HandPaint recent : RecentHandPaints.getInstance().getRecent()) {
            assertNotEquals(Long.valueOf(id), recent.getCategoryId());
        }
    }

    @Test
    public void aDownloadedPackOpensAndItsStickerIsSharedThroughThePicker() throws Exception {
        HPDownloadedListAct list = Robolectric.buildActivity(HPDownloadedListAct.class,
                HPDownloadedListAct.createIntent(app)).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.sticker_download_recycle_view);
        click(rows.getChildAt(0).findViewById(R.id.downloaded_item_click_area));
        Intent open = shadowOf(app).getNextStartedActivity();
        HPDownloadedDetailActivity detail = Robolectric.buildActivity(HPDownloadedDetailActivity.class, open).setup().get();
        RecyclerView stickers = (RecyclerView) detail.findViewById(R.id.sticker_detail_stickers);
        assertEquals(5, stickers.getAdapter().getItemCount());

        click(stickers.getChildAt(1).findViewById(R.id.item_local_sticker_detail_imageView));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(PickShareAppActivity.class.getName(), pick.getComponent().getClassName());
    }

    @Test
    public void theStickerTabPagesTheServersPacksADownloadIsImportedAndAWrongMd5IsRefused() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HandPaintListFragment tab = new HandPaintListFragment();
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commit();
        shadowOf(Looper.getMainLooper()).idle();
        tab.setUserVisibleHint(true);
        RecyclerView rows = (RecyclerView) tab.getView().findViewById(R.id.rl_list_view);
        await(() -> items(rows).size() == 10);
        assertEquals("Cats", items(rows).get(0).getTitle());

        await(() -> swipeUp(rows) && items(rows).size() == 20);
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        HandPaintResource dogs = items(rows).get(1);
        click(row(rows, dogs).findViewById(R.id.home_sticker_item_download_view));
        await(() -> dogs.getStatus() == 3);
        assertNotNull(HandPaintPackageRepository.findPackageById(app, dogs.getId()));
        assertEquals(4, HandPaintHelper.getStickers(dogs.getId()).size());

        HandPaintResource food = items(rows).get(2);
        food.setChecksum("00000000000000000000000000000000");
        click(row(rows, food));
        HPOnlineDetailAct detail = Robolectric.buildActivity(HPOnlineDetailAct.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView stickers = (RecyclerView) detail.findViewById(R.id.sticker_detail_stickers);
        assertEquals(5, stickers.getAdapter().getItemCount());
        click(detail.findViewById(R.id.sticker_detail_operate_container));
        await(() -> food.getStatus() == 4);
        assertNull(HandPaintPackageRepository.findPackageById(app, food.getId()));
    }

    /** An app update that raises the schema version keeps the packs already in the database. */
    @Test
    public void anAppUpdateKeepsTheDownloadedPacks() throws Exception {
        SQLiteDatabase previous = app.openOrCreateDatabase("hand-paint-before-update", 0, null);
        DaoMaster.createAllTables(new StandardDatabase(previous), false);
        previous.execSQL("INSERT INTO SDKer_Cat (_id, NAME, SORT_INDEX, VERSION, UPDATE_TIME, TYPE, PRESET, ENABLED)"
                + " VALUES (7, 'Cats', 5, 1, 0, 0, 0, 1)");
        previous.setVersion(4);
        previous.close();
        Constructor<?> helper = Class.forName("com.renvavan.emoji.handpaint.core.HandPaintOpenHelper")
                .getDeclaredConstructor(Context.class, String.class, SQLiteDatabase.CursorFactory.class);
        helper.setAccessible(true);
        SQLiteDatabase updated = ((SQLiteOpenHelper) helper.newInstance(app, "hand-paint-before-update", null))
                .getWritableDatabase();

        assertEquals(1, DatabaseUtils.longForQuery(updated, "SELECT COUNT(*) FROM SDKer_Cat WHERE _id = 7", null));
        updated.close();
    }

    private static List<HandPaintResource> items(RecyclerView rows) {
        return ((HandPaintListAdapter) rows.getAdapter()).getItems();
    }

    /** The user drags the list up by its height. */
    private static boolean swipeUp(View rows) {
        long now = SystemClock.uptimeMillis();
        float x = rows.getWidth() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, rows.getHeight() - 1, 0));
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, rows.getHeight() * (10 - i) / 10f, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, 0, 0));
        return true;
    }

    private static View row(RecyclerView rows, HandPaintResource pack) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.iv_sticker_title);
            if (title != null && pack.getTitle().contentEquals(title.getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(pack.getTitle() + " is not shown");
    }

    /** One tap, apart from the last (the screens drop taps within 500 ms of each other). */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
