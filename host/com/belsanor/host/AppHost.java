package com.belsanor.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanor.getaways.ActivityDashboard;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in server on this machine and the app's launcher activity under
 * Robolectric (the app's host here), as a user would open it; prints the texts visible on the
 * screen and writes PNGs of it under target/. An example of the host's part, not a test.
 * <p>
 * mvn -q test-compile exec:java
 * [-Dqualifiers=sw600dp] [-Dsteps="click:btn_getaways;type:et_username=member1;back"]
 * <p>
 * Steps act on the screen in front: click:ID clicks the view with that id, type:ID=TEXT types
 * into it, back presses back; a started activity comes to the front as it would on a device.
 */
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void show() throws Exception {
            String qualifiers = System.getProperty("qualifiers", "");
            if (!qualifiers.isEmpty()) {
                RuntimeEnvironment.setQualifiers("+" + qualifiers);
            }
            StubServer.startOnce();
            Activity front = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
            front = settle(front);
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                if (step.trim().isEmpty()) continue;
                act(front, step.trim());
                front = settle(front);
            }
            String name = qualifiers.isEmpty() ? "phone" : qualifiers;
            System.out.println("== " + front.getClass().getName());
            report(front.getWindow().getDecorView(), new File("target/screen-" + name + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                report(dialog.getWindow().getDecorView(), new File("target/dialog-" + name + ".png"));
            }
        }
    }

    /** One user step on the screen in front: click:ID, type:ID=TEXT or back. */
    public static void act(Activity front, String step) {
        System.out.println("-> " + step);
        if (step.equals("back")) {
            front.onBackPressed();
            return;
        }
        String[] parts = step.split(":", 2);
        String[] target = parts[1].split("=", 2);
        View view = find(front, target[0]);
        if (parts[0].equals("type")) {
            ((EditText) view).setText(target[1]);
        } else {
            view.performClick();
        }
    }

    /** Looks in the dialog in front first, then in the activity. */
    public static View find(Activity front, String idName) {
        int id = front.getResources().getIdentifier(idName, "id", front.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) view = front.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on " + front);
        return view;
    }

    /** Lets the server answer and the main looper run, following started activities. */
    public static Activity settle(Activity front) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    front = Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                i = 0;
            }
        }
        return front;
    }

    public static void report(View root, File png) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts) System.out.println(text);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + png + ")");
    }

    public static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
