/*
 * Drives the photo-making screens under Robolectric, starting from the launcher. make() grants
 * storage permissions and agrees to consent. It then opens a home-tab row, writes the given bitmap
 * as a PNG into the detail screen's cache, answers the gallery pick with that file and follows to
 * the requested screen. segmented() waits until the segmenting worker has laid the cut-out as the
 * preview background. After that, tests read pixels from the shown bitmap, work the flip, beauty,
 * outfit and background tabs, and save. Results are read from AppData.mMarkBitmap, the latest
 * Robolectric dialog or toast, and the intents AppLauncher follows.
 */
package com.lormelia.idphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.lormelia.idphoto.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 6: the make screens cut the person out, face-check, lay backgrounds and save. */
@RunWith(RobolectricTestRunner.class)
public class MakeTest {

    /**
     * Decodes the photo from the build's test-data folder; each call decodes it again, so twoFaces
     * reads the file twice.
     */
    private static Bitmap face() {
        return BitmapFactory.decodeFile("target/test-data/astronaut.png");
    }

    /** From the launcher: home-tab row, 从相册, PictureSelector answers with {@code photo} cut. */
    private static <T extends Activity> T make(int row, Bitmap photo, Class<T> screen) throws Exception {
        // Granted before anything is launched, so every screen reached later already has read and
        // write storage allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = new AppLauncher().agree();
        ((ListView) main.findViewById(R.id.mListView)).getChildAt(row).performClick();
        PhotoDetailActivity d = AppLauncher.follow(main, PhotoDetailActivity.class);
        // The bitmap goes into the detail screen's cache as a PNG, so the pick can hand over a
        // real file path; PNG is lossless, so the quality value of 100 plays no part.
        File cut = new File(d.getCacheDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the btn_photo gallery request with that path; the screen it then starts is
        // returned, cast to the requested class.
        AppLauncher.pick(d, R.id.btn_photo, cut.getPath());
        return AppLauncher.follow(d, screen);
    }

    /** Lets the screen load (1 s) and segment (worker thread) until the cut-out is laid. */
    private static ImageView segmented(Activity a) throws Exception {
        ImageView preview = a.findViewById(R.id.previewPane);
        // One simulated second lets the screen load, then the check polls until the background is
        // set or the await limit of 400 runs out; the assertion after it reports a timeout as "no
        // cut-out".
        AppLauncher.idle(1000);
        AppLauncher.await(400, () -> preview.getBackground() != null);
        assertNotNull("no cut-out", preview.getBackground());
        return preview;
    }

    private static String dialogText() {
        // Gives the message only while the latest dialog is a showing AppCompat AlertDialog, and
        // null otherwise; tests use the null to assert that no dialog appeared.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Two astronaut copies side by side, each cut to its head and shoulders (3:2 like 626x413). */
    private static Bitmap twoFaces() {
        // Columns 125..325 of the photo, full height, are drawn unscaled into each 200-pixel half
        // of a 400x264 canvas. The ratio 400/264 ≈ 1.515 matches 626/413 ≈ 1.516.
        Bitmap b = Bitmap.createBitmap(400, 264, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(face(), new Rect(125, 0, 325, 264), new Rect(0, 0, 200, 264), null);
        c.drawBitmap(face(), new Rect(125, 0, 325, 264), new Rect(200, 0, 400, 264), null);
        return b;
    }

    private static Bitmap shown(ImageView v) {
        // Casts the drawable to BitmapDrawable, so any other drawable makes the test fail with
        // ClassCastException.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static void assertColor(int expected, int actual) {
        // Checks each colour channel within 6 and ignores alpha, so small rounding from scaling or
        // compression still passes.
        assertEquals(Color.red(expected), Color.red(actual), 6);
        assertEquals(Color.green(expected), Color.green(actual), 6);
        assertEquals(Color.blue(expected), Color.blue(actual), 6);
    }

    @Test
    public void faceCutOutOnChosenColourIsSavedToCompleteScreen() throws Exception {
        // Row 0 of the home tab leads to PhotoMakeActivity2.
        PhotoMakeActivity2 a = make(0, face(), PhotoMakeActivity2.class);
        a.findViewById(R.id.title_tv_right_text).performClick(); // 保存 before any cut-out
        assertEquals(a.getString(R.string.no_pic_neededSave), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_flip).performClick(); // 翻转 before it: nothing to flip
        ImageView preview = segmented(a);
        assertNull(dialogText());
        Bitmap cutOut = shown(preview);
        // The face point is fixed as 512ths of the cut-out, so a 512x512 cut-out gives (225, 114);
        // w is kept for mirroring x to w-1-fx.
        int fx = cutOut.getWidth() * 225 / 512, fy = cutOut.getHeight() * 114 / 512, w = cutOut.getWidth();
        int face = cutOut.getPixel(fx, fy);
        // The corner must be fully transparent (background removed) while the face point is fully
        // opaque.
        assertEquals(0, Color.alpha(cutOut.getPixel(2, 2)));
        assertEquals(255, Color.alpha(face));

        a.findViewById(R.id.tv_flip).performClick(); // 翻转 mirrors, twice restores
        // One flip moves the face colour to the mirrored column; in a 512-wide cut-out, fx 225
        // moves to 511-225 = 286.
        assertColor(face, shown(preview).getPixel(w - 1 - fx, fy));
        a.findViewById(R.id.tv_flip).performClick();
        assertColor(face, shown(preview).getPixel(fx, fy));
        a.findViewById(R.id.tv_meiyan).performClick();
        ((SeekBar) a.findViewById(R.id.msb_light)).setProgress(190); // lighter by half
        // Expects red = min(255, red × 1.5) within 3; a red of 100 must read about 150, and 200
        // clamps to 255.
        assertEquals(Math.min(255, Color.red(face) * 1.5), Color.red(shown(preview).getPixel(fx, fy)), 3);
        ((SeekBar) a.findViewById(R.id.msb_light)).setProgress(127);
        // Outfit tab: child 1 of the first row of mDressView sets an overlay on mGestureImage, and
        // child 0 clears it.
        a.findViewById(R.id.tv_hz).performClick();
        ImageView outfit = a.findViewById(R.id.mGestureImage);
        ViewGroup dresses = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mDressView)).getChildAt(0);
        dresses.getChildAt(1).performClick();
        assertNotNull(outfit.getDrawable());
        dresses.getChildAt(0).performClick(); // 无
        assertNull(outfit.getDrawable());

        // Background tab: child 2 of the first row of mBackgroundView must lay the red colour,
        // which the preview background's corner then shows.
        int red = a.getColor(R.color.idphoto_bg_red);
        a.findViewById(R.id.tv_bg).performClick();
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mBackgroundView)).getChildAt(0)).getChildAt(2).performClick();
        assertColor(red, ((BitmapDrawable) preview.getBackground()).getBitmap().getPixel(2, 2));

        // Cleared first, so the following decode proves that this save wrote fresh bytes into
        // AppData.mMarkBitmap.
        AppData.mMarkBitmap = null;
        a.findViewById(R.id.title_tv_right_text).performClick();
        AppLauncher.follow(a, PhotoCompleteActivity.class);
        Bitmap saved = BitmapFactory.decodeByteArray(AppData.mMarkBitmap, 0, AppData.mMarkBitmap.length);
        // The saved image has the size of mFrameLayout, so the whole framed preview is captured,
        // not just the cut-out.
        assertEquals(a.findViewById(R.id.mFrameLayout).getWidth(), saved.getWidth());
        assertEquals(a.findViewById(R.id.mFrameLayout).getHeight(), saved.getHeight());
        assertColor(red, saved.getPixel(2, 2));
        // The cut-out sits vertically centred in the frame, so the face point moves down by half
        // the height difference; a 600-high frame with a 512-high cut-out gives fy + 44.
        assertColor(face, saved.getPixel(fx, fy + (saved.getHeight() - cutOut.getHeight()) / 2));
    }

    @Test
    public void noFaceOrTwoFacesGetDialogWhoseOkCloses() throws Exception {
        // A 400x520 image with no face: index i maps to column i%400 and row i/400, red rises
        // across the columns, blue down the rows, and green stays at 120.
        int[] px = new int[400 * 520];
        for (int i = 0; i < px.length; i++) {
            px[i] = Color.rgb(i % 400 * 255 / 400, 120, i / 400 * 255 / 520);
        }
        Bitmap plain = Bitmap.createBitmap(px, 400, 520, Bitmap.Config.ARGB_8888);
        PhotoMakeActivity2 a = make(0, plain, PhotoMakeActivity2.class);
        segmented(a);
        assertEquals("未检测到合格的人脸,请重新拍照或上传", dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle(0);
        assertTrue(a.isFinishing());

        // A fresh launch with two faces on the 一寸 screen must get the other message.
        a = make(0, twoFaces(), PhotoMakeActivity2.class);
        segmented(a);
        assertEquals("该图片不符合证件照的制作，请重新拍照或上传", dialogText());
    }

    @Test
    public void twoFacesOnMarriageSizeSaveAtItsPixels() throws Exception {
        // Row 5 leads to the marriage screen, whose output size is 626x413; two faces are accepted
        // there.
        PhotoMakeMarryActivity a = make(5, twoFaces(), PhotoMakeMarryActivity.class); // 626x413
        a.findViewById(R.id.tv_flip).performClick(); // 翻转 before the cut-out: nothing to flip
        // The same screen left within its first second shows no dialog later.
        Robolectric.buildActivity(PhotoMakeMarryActivity.class, a.getIntent()).setup().pause().stop().destroy();
        // A second instance, built from the same intent and destroyed within its first second,
        // must leave no dialog behind; the check runs once the first instance has segmented.
        segmented(a);
        assertNull(dialogText());
        a.findViewById(R.id.btn_save_local).performClick();
        PhotoShareActivity share = AppLauncher.follow(a, PhotoShareActivity.class);
        // The share screen's "path" extra names the saved file, which must decode to exactly
        // 626x413.
        Bitmap saved = BitmapFactory.decodeFile((String) share.getIntent().getSerializableExtra("path"));
        assertEquals(626, saved.getWidth());
        assertEquals(413, saved.getHeight());
    }

    /** Pixels that differ in the box given in the 512x512 photo's coordinates. */
    private static int changed(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        // Both axes scale by the width s, so bitmaps are taken as square; at s = 1024 the box
        // 185..222 becomes 370..444. Pixels are compared exactly, with no tolerance.
        int n = 0, s = a.getWidth();
        for (int y = top * s / 512; y < bottom * s / 512; y++) {
            for (int x = left * s / 512; x < right * s / 512; x++) {
                n += a.getPixel(x, y) == b.getPixel(x, y) ? 0 : 1;
            }
        }
        return n;
    }

    @Test
    public void eyeAndFaceSlidersWarpTheDetectedFace() throws Exception {
        PhotoMakeActivity2 a = make(0, face(), PhotoMakeActivity2.class);
        ImageView preview = segmented(a);
        a.findViewById(R.id.tv_meiyan).performClick();
        Bitmap before = shown(preview);
        SeekBar eye = a.findViewById(R.id.msb_eye), slim = a.findViewById(R.id.msb_face);
        eye.setProgress(eye.getMax()); // 大眼: round both eyes, the rest as it was
        // The maximum eye setting must change more than 20 pixels in each eye box and none above
        // row 60 or below row 200 of 512.
        assertTrue(changed(before, shown(preview), 185, 85, 222, 115) > 20);
        assertTrue(changed(before, shown(preview), 230, 85, 267, 115) > 20);
        assertEquals(0, changed(before, shown(preview), 0, 0, 512, 60) + changed(before, shown(preview), 0, 200, 512, 512));
        eye.setProgress(0);
        // Setting the slider back to 0 must give exactly the starting bitmap.
        assertTrue(shown(preview).sameAs(before));
        slim.setProgress(slim.getMax()); // 瘦脸: along both cheeks
        // The maximum slimming setting must change more than 20 pixels in each cheek box.
        assertTrue(changed(before, shown(preview), 155, 115, 200, 165) > 20);
        assertTrue(changed(before, shown(preview), 255, 115, 300, 165) > 20);
        slim.setProgress(0);
        assertTrue(shown(preview).sameAs(before));
        // 亮度 with 大眼 set brightens the warped face; 瘦脸 and 大眼 after it keep the light.
        SeekBar light = a.findViewById(R.id.msb_light);
        eye.setProgress(eye.getMax());
        Bitmap eyed = shown(preview);
        light.setProgress(light.getMax());
        Bitmap lit = shown(preview);
        // The maximum brightness, with the eyes enlarged, must change over 1000 pixels in rows
        // 250..512. The slim and eye changes after it must leave that band identical to the lit
        // image.
        assertTrue(changed(eyed, lit, 0, 250, 512, 512) > 1000);
        slim.setProgress(slim.getMax());
        assertEquals(0, changed(lit, shown(preview), 0, 250, 512, 512));
        eye.setProgress(1);
        assertEquals(0, changed(lit, shown(preview), 0, 250, 512, 512));
    }
}
