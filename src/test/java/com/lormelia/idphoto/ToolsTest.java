/*
 * Robolectric tests that open each tool screen, mostly by tapping an entry in the main activity's
 * tools grid, and feed it PNG files generated by img(). They fill in its text fields, press save,
 * and check what the screen wrote to the public DCIM folder: sizes, sampled colours, file names or
 * decoded QR text. saved() presses save, lists DCIM, stores the sorted listing in files and
 * decodes the images, so files is only meaningful after saved() has run. Refused saves are checked
 * through the latest toast. Because saved() asserts the exact file count, each refused save must
 * also have written nothing.
 */
package com.lormelia.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lormelia.coreocr.tools.LongImageActivity;
import com.lormelia.coreocr.tools.PhotoChangeBgActivity;
import com.lormelia.coreocr.tools.PhotoPuzzleActivity;
import com.lormelia.coreocr.tools.PhotoSizeActivity;
import com.lormelia.coreocr.tools.PhotoWaterMarkActivity;
import com.lormelia.coreocr.tools.avatar.MakeAvatarActivity;
import com.lormelia.coreocr.tools.ninegrid.NinePhotoActivity;
import com.lormelia.coreocr.tools.qrcode.CreateQRCode;
import com.lormelia.idphoto.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Issue 9: each tool of the 工具 tab turns the images and text given into the saved result. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test starts from its own
     * MainActivity; open() and img() both rely on it.
     */
    private final MainActivity main = new AppLauncher().agree();
    /**
     * saved() counts every file in this folder, not only those from the latest save.
     */
    private final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    private File[] files;

    @Test
    public void resizeSavesTypedSize() throws Exception {
        // Index 1 of the tools grid must lead to PhotoSizeActivity, or follow() is given the wrong
        // class.
        Activity a = open(1, PhotoSizeActivity.class);
        AppLauncher.pick(a, R.id.btn_pick, img(300, 200, Color.RED));
        // A width of 0 is outside the 1 to 5000 px range named in the toast, so save must refuse
        // it.
        type(a, R.id.et_width, "0");
        click(a, R.id.btn_save);
        assertEquals("请输入1到5000之间的宽和高(px)", ShadowToast.getTextOfLatestToast());
        // The image picked at 54 is still loaded, so the second save resizes the same 300x200
        // picture.
        type(a, R.id.et_width, "120");
        type(a, R.id.et_height, "80");
        // saved() expects exactly one file, which also proves that the save refused at 56 wrote
        // nothing.
        assertEquals("120x80", dims(saved(a, 1)[0]));
    }

    @Test
    public void changeBgPaintsChosenColour() throws Exception {
        Activity a = open(0, PhotoChangeBgActivity.class);
        click(a, R.id.btn_save);
        assertEquals("请先选择证件照", ShadowToast.getTextOfLatestToast());
        AppLauncher.pick(a, R.id.btn_pick, new File("target/test-data/astronaut.png").getAbsolutePath());
        // Waits until the most recent dialog has stopped showing before a swatch is chosen.
        AppLauncher.await(600, () -> !ShadowDialog.getLatestDialog().isShowing());
        // The third swatch of the BackgroundView strip: red.
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mBackgroundView)).getChildAt(0)).getChildAt(2).performClick();
        Bitmap out = saved(a, 1)[0];
        // Pixel (2, 2) lies in the top-left corner, so this checks the painted background rather
        // than the subject.
        assertNear(0xffe53935, out.getPixel(2, 2));
    }

    @Test
    public void watermarkDrawsText() throws Exception {
        Activity a = open(2, PhotoWaterMarkActivity.class);
        AppLauncher.pick(a, R.id.btn_pick, img(400, 300, Color.WHITE));
        click(a, R.id.btn_save);
        assertEquals("请输入水印文字", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_text, "仅供办证");
        Bitmap out = saved(a, 1)[0];
        // Samples every third pixel in both directions, which is 134 columns by 100 rows, or
        // 13,400 samples. On the white input, any sample whose red channel is below 230 comes from
        // drawn text.
        int grey = 0;
        for (int y = 0; y < 300; y += 3) {
            for (int x = 0; x < 400; x += 3) {
                grey += Color.red(out.getPixel(x, y)) < 230 ? 1 : 0;
            }
        }
        assertTrue(grey > 100);
    }

    @Test
    public void longImageStitchesAtFirstWidth() throws Exception {
        Activity a = open(3, LongImageActivity.class);
        // Each part is scaled to the first width of 200: the 400x400 part becomes 200x200 and the
        // 100x300 part becomes 200x600, so 100 + 200 + 600 = 900.
        AppLauncher.pick(a, R.id.btn_pick, img(200, 100, Color.RED), img(400, 400, Color.BLUE), img(100, 300, Color.GREEN));
        Bitmap out = saved(a, 1)[0];
        assertEquals("200x900", dims(out));
        // The probe heights 50, 200 and 600 fall inside the red band (0 to 100), the blue band
        // (100 to 300) and the green band (300 to 900).
        assertNear(Color.RED, out.getPixel(100, 50));
        assertNear(Color.BLUE, out.getPixel(100, 200));
        assertNear(Color.GREEN, out.getPixel(100, 600));
    }

    @Test
    public void nineGridSavesNinePieces() throws Exception {
        Activity a = open(4, NinePhotoActivity.class);
        // Nine 100x100 pieces cover a 300x300 square. A red first piece and a blue last piece show
        // that the square spans both halves of the 300x600 picture.
        AppLauncher.pick(a, R.id.btn_pick, img(300, 600, Color.RED, Color.BLUE));
        Bitmap[] pieces = saved(a, 9);
        for (int i = 0; i < 9; i++) {
            assertEquals("100x100", dims(pieces[i]));
            // The suffixes _1 to _9 are single digits, so the name sort in saved() matches the
            // piece order.
            assertTrue(files[i].getName().endsWith("_" + (i + 1) + ".jpg"));
        }
        assertNear(Color.RED, pieces[0].getPixel(50, 50));
        assertNear(Color.BLUE, pieces[8].getPixel(50, 50));
    }

    @Test
    public void avatarIsSquare() throws Exception {
        Activity a = open(5, MakeAvatarActivity.class);
        // Two more routes, the mark-head button and the banner's first slide, must also lead to
        // MakeAvatarActivity. The image is still picked on the screen opened first.
        click(main, R.id.btn_mark_head);
        AppLauncher.follow(main, MakeAvatarActivity.class);
        // The tab's own banner (the home tab has one too), its first slide.
        View banner = ((View) main.findViewById(R.id.mGridView1).getParent()).findViewById(R.id.banner);
        ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0).performClick();
        AppLauncher.follow(main, MakeAvatarActivity.class);
        AppLauncher.pick(a, R.id.btn_pick, img(400, 200, Color.RED));
        // A 400x200 input gives a 200x200 avatar, a square whose side is the shorter side of the
        // input.
        assertEquals("200x200", dims(saved(a, 1)[0]));
    }

    @Test
    public void puzzleLaysOutGrid() throws Exception {
        // Built directly, not reached through the tools grid.
        Activity a = Robolectric.buildActivity(PhotoPuzzleActivity.class).setup().get();
        AppLauncher.pick(a, R.id.btn_pick, img(50, 50, Color.RED));
        assertEquals("请选择2到9张图片", ShadowToast.getTextOfLatestToast());
        AppLauncher.pick(a, R.id.btn_pick, img(50, 50, Color.RED), img(80, 40, Color.BLUE), img(40, 80, Color.GREEN));
        Bitmap out = saved(a, 1)[0];
        // The probes sit at the centres of four 540 px quadrants. The three images fill them in
        // reading order, and the fourth quadrant stays white.
        assertEquals("1080x1080", dims(out));
        assertNear(Color.RED, out.getPixel(270, 270));
        assertNear(Color.BLUE, out.getPixel(810, 270));
        assertNear(Color.GREEN, out.getPixel(270, 810));
        assertNear(Color.WHITE, out.getPixel(810, 810));
    }

    @Test
    public void qrCodeDecodesToText() throws Exception {
        Activity a = Robolectric.buildActivity(CreateQRCode.class).setup().get();
        click(a, R.id.btn_save);
        assertEquals("请输入二维码内容", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_text, "证件照 https://example.com/1");
        Bitmap out = saved(a, 1)[0];
        int w = out.getWidth();
        // Reads a w by w block, so the result is assumed square; a shorter image would make
        // getPixels throw.
        int[] px = new int[w * w];
        out.getPixels(px, 0, w, 0, 0, w, w);
        // Decodes the saved image with ZXing, so the round trip covers both the Chinese characters
        // and the URL.
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, w, px)));
        assertEquals("证件照 https://example.com/1", new QRCodeReader().decode(bb).getText());
    }

    /** Taps the tools grid entry and follows it to its screen. */
    private <T extends Activity> T open(int index, Class<T> cls) {
        // Switches to the tab whose mGridView1 holds the tools. getChildAt only sees child views
        // that have been created, hence the idle call before it.
        main.findViewById(R.id.btn_tab_doc).performClick();
        AppLauncher.idle(100);
        GridView grid = main.findViewById(R.id.mGridView1);
        grid.getChildAt(index).performClick();
        return AppLauncher.follow(main, cls);
    }


    private String img(int w, int h, int color) throws Exception {
        // Both halves get the same colour, so the image is one flat colour.
        return img(w, h, color, color);
    }

    /** A PNG file of w x h px, its top half in one colour and its bottom half in another. */
    private String img(int w, int h, int top, int bottom) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // eraseColor fills the whole image with the top colour. The clip then limits drawColor to
        // rows h/2 to h-1, so for h = 5, rows 2 to 4 take the bottom colour.
        b.eraseColor(top);
        Canvas c = new Canvas(b);
        c.clipRect(0, h / 2, w, h);
        c.drawColor(bottom);
        // Written to the cache dir rather than DCIM, so inputs never count among the saved files.
        File f = File.createTempFile("pick", ".png", main.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, and Android ignores the quality value for it.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Unlike type(), each tap is followed by idle(0) before anything is asserted.
        AppLauncher.idle(0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps 保存 and decodes the files it wrote to DCIM, by name, checking there are n. */
    private Bitmap[] saved(Activity a, int n) {
        click(a, R.id.btn_save);
        files = dcim.listFiles();
        // The listFiles order is unspecified, so the list is sorted by path to make the index
        // order stable.
        Arrays.sort(files);
        assertEquals(n, files.length);
        Bitmap[] out = new Bitmap[n];
        for (int i = 0; i < n; i++) {
            // decodeFile gives null for a file it cannot decode, and dims() would then throw.
            out[i] = BitmapFactory.decodeFile(files[i].getPath());
        }
        return out;
    }

    private static String dims(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    /**
     * Allows a difference of less than 12 on each of red, green and blue, with alpha ignored. This
     * absorbs lossy output such as the nine-grid .jpg pieces. The failure message shows the actual
     * pixel in hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
