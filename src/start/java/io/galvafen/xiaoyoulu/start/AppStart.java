/*
 * Boots the app in a plain JVM. main points the JVM's HTTP and HTTPS proxies at a local stub
 * server, trusts its TLS store, then runs the single JUnit test under Robolectric. boot launches
 * the launcher activity and follows each screen opened by a screen that finishes. It then prints
 * the visible texts and renders the final screen to a PNG. The exit code is 0 only when the test
 * passed.
 */
package io.galvafen.xiaoyoulu.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import stubserver.StubServer;

/**
 * The start: runs the stub API server, boots the app under Robolectric as Android would (the Application
 * AppContext, then the launcher MainActivitys), follows the screens it opens, prints the texts on screen
 * and writes a PNG of the last one (system property start.png, default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) throws Exception {
        // Port from system property stub.port, default 18080; the proxies and the stub server must
        // use the same one.
        int port = Integer.getInteger("stub.port", 18080);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        // Trust store path is relative to the working directory; it lets HTTPS through the proxy
        // accept the stub server's certificate.
        System.setProperty("javax.net.ssl.trustStore", "stubs/tls/trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubtls");
        // Set before runClasses so Robolectric reads it when the runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer.start(port);
        // Failures are collected and printed rather than thrown, so the stub server is stopped
        // before the process exits.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        StubServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void boot() throws Exception {
        Activity activity = launch(MainActivitys.class, null);
        Intent next;
        // Follow the screens the launcher opens (the home page when nobody is logged in).
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = launch(type, next);
        }
        // Runs tasks still queued on the main thread so the screen shows its settled state before
        // it is read.
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        File png = new File(System.getProperty("start.png", "target/start.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        // Fixed 480x800 canvas; the decor view is measured and laid out to exactly that size
        // before it is drawn.
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /**
     * Creates the activity as Android does: one that finishes in onCreate is neither started nor resumed.
     */
    private static Activity launch(Class<? extends Activity> type, Intent intent) {
        // Same rule as AppTestBase.launch: a screen already finishing after create is returned
        // without being started or resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    private static void printTexts(View view) {
        // Invisible or gone views are skipped with their whole subtree, so only text a user could
        // see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
