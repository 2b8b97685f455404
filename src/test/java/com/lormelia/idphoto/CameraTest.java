/*
 * Robolectric tests for taking or picking the photo from a size's detail page: capture cropped to
 * the head frame, album pick, the delayed-shutter countdown, flash and the frame chosen by size
 * type, and a camera refusal leading to app settings. The helpers grant permissions, launch
 * MainActivity, click a common-size row and follow through to PhotoDetailActivity, then to
 * CameraActivity. A test can point GLCameraView.FRAME_PROPERTY at a PNG so capture uses known
 * pixels; the property is cleared after every test.
 */
package com.lormelia.idphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.lormelia.glcamera.views.GLCameraView;
import com.lormelia.idphoto.camera.CameraActivity;
import com.lormelia.idphoto.ui.activity.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 5: taking (拍照) or picking (从相册) the photo from a size's detail page. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @After
    public void noFrame() {
        // Clearing keeps one test's frame file from being used as the captured frame in the next
        // test.
        System.clearProperty(GLCameraView.FRAME_PROPERTY);
    }

    /** Launcher, home tab, a common size's row: its detail page. */
    private static PhotoDetailActivity detail(int row, String... granted) {
        // Permissions are granted before launch; with no names passed, nothing is granted and the
        // camera button must ask the system.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        MainActivity main = new AppLauncher().agree();
        ((ListView) main.findViewById(R.id.mListView)).getChildAt(row).performClick();
        // follow() returns the detail activity that the row click started.
        return AppLauncher.follow(main, PhotoDetailActivity.class);
    }

    /** Loops until {@code a} asks (from a worker thread) to start an activity and then finishes. */
    private static Intent awaitStart(Activity a) throws Exception {
        // Both conditions are needed because the start is posted from a worker thread and the
        // activity finishes only afterwards.
        AppLauncher.await(200, () -> shadowOf(a).peekNextStartedActivity() != null && a.isFinishing());
        // peek leaves the intent in place, so a later follow() can still consume it.
        return shadowOf(a).peekNextStartedActivity();
    }

    private static CameraActivity camera(int row) {
        // With CAMERA already granted, the camera button opens CameraActivity directly, with no
        // request.
        PhotoDetailActivity d = detail(row, Manifest.permission.CAMERA);
        d.findViewById(R.id.btn_camarea).performClick();
        return AppLauncher.follow(d, CameraActivity.class);
    }

    private static boolean shows(ImageView v, int res) {
        // Drawables loaded from one resource share a ConstantState, so this tells which mipmap the
        // view shows.
        return v.getDrawable().getConstantState() == v.getContext().getDrawable(res).getConstantState();
    }

    @Test
    public void takePictureCropsFrameToHeadArea() throws Exception {
        // red grows left to right, green top to bottom: a crop tells where it came from
        int[] px = new int[640 * 1000];
        for (int i = 0; i < px.length; i++) {
            // Pixel i lies at x = i % 640 and y = i / 640. For example, x = 320 gives red
            // 320*255/639 = 127, and y = 999 gives green 255.
            px[i] = Color.rgb(i % 640 * 255 / 639, i / 640 * 255 / 999, 0);
        }
        Bitmap frame = Bitmap.createBitmap(px, 640, 1000, Bitmap.Config.ARGB_8888);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is set before CameraActivity is created, so capture reads this 640x1000
        // picture.
        System.setProperty(GLCameraView.FRAME_PROPERTY, f.getPath());
        CameraActivity cam = camera(0);
        cam.findViewById(R.id.btn_camera).performClick();
        awaitStart(cam);
        assertTrue(cam.isFinishing());
        PhotoMakeActivity2 make = AppLauncher.follow(cam, PhotoMakeActivity2.class);
        // The crop is written to photo_crop.jpg in the external cache, and that path is what
        // reaches the make screen.
        File crop = new File(cam.getExternalCacheDir(), "photo_crop.jpg");
        assertEquals(crop.getPath(), make.getIntent().getStringExtra("path"));
        // the head frame's share of the preview
        View pv = cam.findViewById(R.id.glcamera);
        float w = pv.getWidth(), h = pv.getHeight();
        ImageView head = cam.findViewById(R.id.cropView);
        Bitmap got = BitmapFactory.decodeFile(crop.getPath());
        // The crop width must equal the frame width scaled by the head view's share of the preview
        // width, within 1.5 px of rounding.
        assertEquals(640 * head.getWidth() / w, got.getWidth(), 1.5);
        assertEquals(1000 * head.getHeight() / h, got.getHeight(), 1.5);
        // The top-left pixel's red value encodes the crop's left edge as 255*x/639, so it must
        // match the head view's left, within 4 for JPEG loss.
        assertEquals(255 * head.getLeft() / w, Color.red(got.getPixel(1, 1)), 4);
        // Green encodes the top edge, which is measured from the crop container's top within the
        // preview.
        assertEquals(255 * cam.findViewById(R.id.camera_crop_container).getTop() / h, Color.green(got.getPixel(1, 1)), 4);
    }

    @Test
    public void albumAnswerOpensMakeScreenWithCutPath() throws Exception {
        PhotoDetailActivity d = detail(0, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The album button is clicked, and the answer carries /cache/cut.jpg, the path expected on
        // the make screen.
        AppLauncher.pick(d, R.id.btn_photo, "/cache/cut.jpg");
        PhotoMakeActivity2 make = AppLauncher.follow(d, PhotoMakeActivity2.class);
        // The picker itself, from the PictureSelector library, must also have been started from
        // the detail page.
        assertTrue(shadowOf(d).getNextStartedActivity().getComponent().getClassName()
                .startsWith("com.luck.picture.lib.PictureSelector"));
        assertEquals("/cache/cut.jpg", make.getIntent().getStringExtra("path"));
        // The make screen's title is the chosen size's name from row 0.
        assertEquals("一寸", ((TextView) make.findViewById(R.id.title_tv_title)).getText().toString());
    }

    @Test
    public void countdownCapturesAfterSixSecondsUnlessPressedAgain() throws Exception {
        CameraActivity cam = camera(0);
        TextView shutter = cam.findViewById(R.id.btn_camera);
        TextView tips = cam.findViewById(R.id.camera_tips);
        cam.findViewById(R.id.btn_deay).performClick();
        AppLauncher.idle(3000);
        // Three seconds into the countdown the shutter shows 3, so it counts down from 6, one per
        // second.
        assertEquals("3", shutter.getText().toString());
        // second press: cancelled, number cleared, nothing taken
        cam.findViewById(R.id.btn_deay).performClick();
        assertEquals("", shutter.getText().toString());
        // Ten seconds have now passed since the first press, long enough for a capture if the
        // cancel had failed.
        AppLauncher.idle(7000);
        // tips every 3 s: 1, 2, 3 at 9 s
        assertEquals(cam.getString(R.string.takepictrue_tips3), tips.getText().toString());
        assertNull(shadowOf(cam).peekNextStartedActivity());
        // third press runs the whole countdown, then the same capture (plain grey frame)
        cam.findViewById(R.id.btn_deay).performClick();
        // At 5.5 s nothing has started; the extra 600 ms passes six seconds and must trigger the
        // capture.
        AppLauncher.idle(5500);
        assertNull(shadowOf(cam).peekNextStartedActivity());
        AppLauncher.idle(600);
        assertNotNull(awaitStart(cam));
        // The countdown number is cleared once the capture has run.
        assertEquals("", shutter.getText().toString());
    }

    @Test
    public void flashTogglesOnBackCameraOnlyAndMarriageShowsItsFrame() {
        // Row 5 is a type 1 size, so the camera shows the marriage head frame.
        CameraActivity cam = camera(5); // 结婚登记照, type 1
        assertTrue(shows(cam.findViewById(R.id.cropView), R.mipmap.head_limit_marry));
        ImageView flash = cam.findViewById(R.id.title_imgv_right_icon);
        // The flash starts closed, and each click on the back camera toggles the icon.
        assertTrue(shows(flash, R.mipmap.flash_close));
        flash.performClick();
        assertTrue(shows(flash, R.mipmap.flash_open));
        flash.performClick();
        assertTrue(shows(flash, R.mipmap.flash_close));
        // After switching to the front camera, a flash click is refused with a toast and the icon
        // stays closed.
        cam.findViewById(R.id.btn_switch).performClick(); // front camera, id 1
        flash.performClick();
        assertEquals("请切换为后置摄像头开启闪光灯", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(flash, R.mipmap.flash_close));
    }

    @Test
    public void cameraDeniedForGoodOffersSettings() {
        // Nothing is granted, so the first click must go to the system request.
        PhotoDetailActivity d = detail(0);
        d.findViewById(R.id.btn_camarea).performClick(); // the system is asked, no answer
        AppLauncher.idle(0);
        // Robolectric records the system permission request as a started activity whose action
        // ends in REQUEST_PERMISSIONS.
        assertTrue(shadowOf(d).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        // asked again within two days: PermissionInterceptor answers "denied for good"
        d.findViewById(R.id.btn_camarea).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请打开相机权限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the app's details screen in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle(0);
        Intent settings = shadowOf(d).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data Uri's scheme-specific part is this app's package name.
        assertEquals(d.getPackageName(), settings.getData().getSchemeSpecificPart());
    }
}
