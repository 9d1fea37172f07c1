import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import example.server.AppServer;
import com.chaos.engine.webview.JsInterface;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.MainKeyboardView;
import com.renvavan.emoji.ui.guide.NewUserGuideActivity;
import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.activity.FantasyGuideActivity;
import com.zalrelin.guide.view.OperationBar;

/**
 * The start: boots the app from its manifest, starts the launcher Activity (or the component
 * named by -Dlaunch.component), follows the Activities it starts, and prints and draws each screen
 * under target/screenshots/. Run with {@code mvn -q test -Dtest=LaunchApp}. With
 * -Dlaunch.server=true the server stand-in starts first and the app's settings point at it. With
 * -Dlaunch.agree=true the intro and the consent guide, when shown, are agreed to as a user does;
 * with -Dlaunch.enabled=true the system has the keyboard enabled and chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchApp {
    private static final int MAX_SCREENS = 12;

    @Test
    public void launch() throws Exception {
        if (Boolean.getBoolean("launch.server")) {
            startServer();
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        if (Boolean.getBoolean("launch.enabled")) {
            enableKeyboard(app);
        }
        String component = System.getProperty("launch.component", "");
        Intent intent;
        if (component.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("No launcher Activity is declared in the manifest yet.");
                return;
            }
        } else {
            intent = new Intent().setComponent(new ComponentName(app, component));
        }
        if (!component.isEmpty() && InputMethodService.class.isAssignableFrom(Class.forName(component))) {
            typeIntoKeyboard(Class.forName(component).asSubclass(InputMethodService.class),
                    System.getProperty("launch.type", ""));
            return;
        }
        Intent requested = component.isEmpty() ? null : intent;
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Activity activity = start(intent);
            show(activity, screen);
            if (requested != null && activity.getClass().getName().equals(component) && !activity.isFinishing()) {
                requested = null;
            }
            if (Boolean.getBoolean("launch.agree")) {
                agree(activity);
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                // a screen that moves on after a wait (the splash)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent == null && Boolean.getBoolean("launch.agree")) {
                // a first start goes through consent and setup instead: the screen is opened again after them
                intent = requested;
                requested = null;
            }
        }
    }

    /** The system's side of setup: the keyboard enabled and chosen, as the user does in its settings. */
    private static void enableKeyboard(Application app) {
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ime));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
    }

    /** Before the app boots: the server, and its settings in the files dir the app will have. */
    private static void startServer() throws Exception {
        AppServer server = AppServer.start(0);
        server.setDictKey(ClientParams.getEncryptedConfig(), ClientParams.getRsaPublicKey());
        String pkg = R.class.getPackage().getName();
        File dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(pkg + "-dataDir").toFile();
        server.writeSettings(new File(dataDir, "files"), new File("src/main/assets"));
        System.out.println("Server stand-in: " + server.getBaseUrl());
    }

    /**
     * Starts the input method service on an editor, taps the keys of the text on its keyboard
     * (switching to symbols for a character the letters lack, shift for a capital), prints what
     * the editor holds, and prints and draws the keyboard.
     */
    private static void typeIntoKeyboard(Class<? extends InputMethodService> cls, String text)
            throws Exception {
        System.out.println("== Starting " + cls.getName());
        InputMethodService ime = Robolectric.buildService(cls).create().get();
        View inputView = ime.onCreateInputView();
        EditText editor = new EditText(ime);
        editor.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo info = new EditorInfo();
        InputConnection ic = editor.onCreateInputConnection(info);
        // as the system hands the editor's connection to the input method
        Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        startInput.setAccessible(true);
        startInput.invoke(ime, ic, info, false);
        ime.onStartInputView(info, false);
        MainKeyboardView keyboard = (MainKeyboardView) inputView.findViewById(R.id.keyboard_view);
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int code = text.codePointAt(i);
            int lower = Character.toLowerCase(code);
            if (keyboard.getKeyboard().getKey(lower) == null) {
                tapKey(keyboard, -2);
            }
            if (lower != code) {
                tapKey(keyboard, -1);
            }
            if (!tapKey(keyboard, lower)) {
                System.out.println("No key types " + new String(Character.toChars(code)));
            }
        }
        System.out.println("Editor: \"" + editor.getText() + "\"");
        inputView.measure(View.MeasureSpec.makeMeasureSpec(
                        ime.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
        print(inputView, "");
        Bitmap bitmap = Bitmap.createBitmap(inputView.getWidth(), inputView.getHeight(), Bitmap.Config.ARGB_8888);
        inputView.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, "1-" + cls.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }

    /** Taps the key with this code on the keyboard's current section; false when it has none. */
    private static boolean tapKey(MainKeyboardView keyboard, int code) {
        EmojiKey key = keyboard.getKeyboard().getKey(code);
        if (key == null) {
            return false;
        }
        Rect box = key.getHitBox();
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * Agrees where the app asks, as the user does: on the intro, a tap on Start once its animation
     * has shown it (both boxes come checked); on the consent guide, the policy page's agree and
     * scroll-to-end calls through its JS bridge, then a tap on the operation bar's button.
     */
    private static void agree(Activity activity) {
        if (activity instanceof NewUserGuideActivity) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            activity.findViewById(R.id.av_intro_start_btn).performClick();
        } else if (activity instanceof FantasyGuideActivity) {
            WebView webView = activity.findViewById(GuideRes.IdRes.web_view);
            JsInterface page = (JsInterface) shadowOf(webView).getJavascriptInterface("_nativeWindow");
            page.exec("fantasy.1", "fantasy", "setPolicyAgree", "{\"type\":\"1\",\"agree\":1}");
            page.exec("fantasy.2", "fantasy", "setScrollEnd", "{\"name\":\"v1-global\",\"scrollEnd\":true}");
            shadowOf(Looper.getMainLooper()).idle();
            ((OperationBar) activity.findViewById(GuideRes.IdRes.operation_bar)).getBtnSingle().performClick();
        } else {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Agreed on " + activity.getClass().getSimpleName());
    }

    private static Activity start(Intent intent) {
        String name = intent.getComponent().getClassName();
        System.out.println("== Starting " + name);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            // as on Android, a screen that finishes in onCreate is not started
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            Activity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity, int screen) throws IOException, InterruptedException {
        // what the screen loads in the background lands first
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        if (activity.isFinishing() && root.getParent() == null) {
            System.out.println("Finished without showing: " + activity.getClass().getName());
            return;
        }
        print(root, "");
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath() + (activity.isFinishing() ? " (finished)" : ""));
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
