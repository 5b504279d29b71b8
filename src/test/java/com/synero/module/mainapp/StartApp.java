package com.synero.module.mainapp;

import static com.synero.module.TestSupport.app;
import static com.synero.module.mainapp.AppTestSupport.settle;
import static com.synero.module.mainapp.AppTestSupport.waitStarted;
import static com.synero.module.mainapp.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.synero.module.TestSupport;
import com.synero.module.framework.R;
import com.synero.module.mainapp.mainPage.MainTabActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

/**
 * The start command (not a test: its name keeps it out of the default test run). It starts the
 * stand-in server and does the host's part: it creates the app (the manifest's Application) and
 * its launcher activity, accepts the first-run policy dialog, lets the splash ad count down, and
 * creates each activity the app starts until the main screen shows. A screenshot of every screen
 * reached is saved under target/screenshots/.
 * Run: mvn test -Dtest=StartApp (or java ... com.synero.module.mainapp.StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final File OUT = new File("target/screenshots");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startApp() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        OUT.mkdirs();
        // The launcher, as the manifest declares it.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity launcher = start(launch);
        settle(500);

        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing()) {
            save("1-launch-policy", launcher, policy.getWindow().getDecorView());
            policy.findViewById(R.id.btn_right).performClick();
        }

        // The splash ad with its countdown, until the app starts the main screen.
        View splash = launcher.findViewById(R.id.splash_img);
        View skip = launcher.findViewById(R.id.skip);
        waitUntil("splash ad", () -> skip.getVisibility() == View.VISIBLE && ((ImageView) splash).getDrawable() != null
                || shadowOf(app()).peekNextStartedActivity() != null);
        save("2-launch-splash", launcher, null);

        Intent main = waitStarted(MainTabActivity.class);
        System.out.println("launch screen finishing: " + launcher.isFinishing());
        Activity tabs = start(main);
        settle(3000);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            save("3-main-popup-ad", tabs, popup.getContentView());
            popup.getContentView().findViewById(com.synero.module.mainapp.R.id.ad_img_del).performClick();
            settle(500);
        }
        save("4-main", tabs, null);
        System.out.println("screenshots: " + OUT.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getName());
        return activity;
    }

    /** The activity's window, with a dialog or pop-up window's content drawn centred over it. */
    private static void save(String name, Activity activity, View over) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (over != null) {
            if (over.getWidth() == 0) {
                over.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
                over.layout(0, 0, over.getMeasuredWidth(), over.getMeasuredHeight());
            }
            canvas.save();
            canvas.translate((decor.getWidth() - over.getWidth()) / 2f, (decor.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
            canvas.restore();
        }
        File file = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
