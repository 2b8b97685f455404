package com.lormelia.idphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lormelia.idphoto.ui.activity.MainActivity;
import com.lormelia.idphoto.ui.activity.SplashActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app the way a new user does: the launcher activity, the consent dialog agreed, then
 * the screen it hands on to. Also draws screens into PNG files.
 */
public class AppLauncher {

    public SplashActivity splash;
    public Dialog consent;

    public AppLauncher() {
        // The host has a DCIM folder; Robolectric's external storage starts without one.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        consent = ShadowDialog.getLatestDialog();
    }

    /** Taps agree in the consent dialog and follows the app to MainActivity. */
    public MainActivity agree() {
        ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(400);
        return follow(splash, MainActivity.class);
    }

    /** Starts the activity that {@code from} asked for last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle(0);
        return activity;
    }

    /** Taps a pick button and answers PictureSelector's gallery with these files (path and cut path). */
    public static void pick(Activity screen, int button, String... paths) throws Exception {
        // The gallery refuses to open again within 800 ms of the last time, kept in a static.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        screen.findViewById(button).performClick();
        List<LocalMedia> list = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setCutPath(path);
            list.add(media);
        }
        PictureSelectionConfig.listener.onResult(list);
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper every 50 ms of real time, at most {@code tries} times, until done. */
    public static void await(int tries, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < tries && !done.call(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    /** Draws the activity, and the dialog over it when one is given, into target/name.png. */
    public static File screenshot(Activity activity, Dialog dialog, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
