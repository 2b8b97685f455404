/*
 * Robolectric tests for helper code shared by the app: the OpenCV screen's picking, camera capture
 * and skin smoothing, the single media player and ringtone setup, file download callbacks, saving
 * to the album with JPEG density, the camera permission re-ask, and the stored user and theme
 * colour. Every test starts from a fresh MainActivity. Class setup switches off Robolectric's fake
 * media provider, so inserts land as rows with a data path, and the Gallery shadow makes
 * MediaStore bitmap reads decode the real file. Small helpers capture started-for-result intents,
 * write blank PNGs, read the shown size, reach the private player and collect download callbacks.
 */
package com.lormelia.idphoto;

import static android.app.Activity.RESULT_OK;
import static android.provider.MediaStore.MediaColumns.DATA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.media.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.*;

import com.dravovo.mdroid.api.ApiFile;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.*;
import com.lormelia.idphoto.test.OpenCVFaceWihteActivity;
import com.lormelia.idphoto.ui.activity.*;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.opencv.core.*;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.*;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaseLibraryTest.Gallery.class)
public class BaseLibraryTest {

    private MainActivity main;

    /**
     * System property name; it is set to false for this class and cleared afterwards, so later
     * classes in the same JVM see it unset.
     */
    private static final String FAKE_MEDIA = "robolectric.installFakeMediaProvider";

    /** These calls write rows with _data: the legacy media store, not Robolectric's Q+ one. */
    @BeforeClass
    public static void legacyMediaStore() {
        System.setProperty(FAKE_MEDIA, "false");
    }

    @AfterClass
    public static void restore() {
        // This clears rather than restores, so any value set before the class ran is lost as well.
        System.clearProperty(FAKE_MEDIA);
    }

    @Before
    public void start() {
        // Each test gets a new MainActivity from AppLauncher, so state in `main` never carries
        // over between tests.
        main = new AppLauncher().agree();
    }

    @Test
    public void openCvScreenPickCameraCancelAndFace2() throws Exception {
        // setup() drives the activity through create, start and resume before any view is clicked.
        OpenCVFaceWihteActivity cv = Robolectric.buildActivity(OpenCVFaceWihteActivity.class).setup().get();
        IntentForResult pick = click(cv, R.id.addPic);
        // Request code 101 marks the gallery pick; the camera uses 102, and the activity's result
        // handling tells the two flows apart by these codes.
        assertEquals(101, pick.requestCode);
        // The Gallery shadow decodes this file, so seeing 80x60 proves that the picked file was
        // read rather than a blank 100x100 picture.
        Uri picked = Uri.fromFile(image(80, 60, new File(cv.getCacheDir(), "p.png")));
        shadowOf(cv).receiveResult(pick.intent, RESULT_OK, new Intent().setData(picked));
        assertEquals("80x60", shown(cv));
        IntentForResult shot = click(cv, R.id.takePhoto);
        assertEquals(102, shot.requestCode);
        // The camera gets a content Uri (a file Uri is refused from Android 7), written here through the provider.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // The 40x30 PNG bytes are copied into the provider-backed output Uri, so the activity
        // finds a photo there when the result arrives.
        try (OutputStream camera = cv.getContentResolver().openOutputStream(out)) {
            Files.copy(image(40, 30, new File(cv.getCacheDir(), "s.png")).toPath(), camera);
        }
        // The result carries no data Uri, so the shown 40x30 bitmap can only come from the
        // EXTRA_OUTPUT location.
        shadowOf(cv).receiveResult(shot.intent, RESULT_OK, null);
        assertEquals("40x30", shown(cv));
        // Result code 0 is RESULT_CANCELED; a cancelled pick must leave a toast rather than change
        // the picture.
        shadowOf(cv).receiveResult(click(cv, R.id.addPic).intent, 0, null);
        assertEquals("未选择图像", ShadowToast.getTextOfLatestToast());
        // A new, brighter picture of the same size; the input is left alone.
        Mat photo = Imgcodecs.imread("target/test-data/astronaut.png");
        Mat before = photo.clone();
        Mat smooth = OpenCVFaceWihteActivity.smoothSkin(photo);
        assertEquals(photo.size(), smooth.size());
        // A norm of zero between the input and its earlier clone means smoothSkin changed no pixel
        // of its argument.
        assertEquals(0, Core.norm(photo, before), 0);
        // OpenCV reads pixels in BGR order, so val[1] is the mean green channel, and it must rise
        // by more than 8.
        assertTrue(Core.mean(smooth).val[1] > Core.mean(photo).val[1] + 8);
        cv.findViewById(R.id.back).performClick();
        assertTrue(cv.isFinishing());
    }

    @Test
    public void soundsOneAtATimeAndRingtoneAfterPermissions() throws Exception {
        // Every data source reports a 1000 ms duration and a zero preparation delay, so prepare
        // finishes at once and playback starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayUtils audio = AudioPlayUtils.getInstance();
        audio.paly(main, R.raw.takepictrue);
        MediaPlayer first = player(audio);
        // Called without the flag, paly plays once, with no looping.
        assertTrue(first.isPlaying() && !first.isLooping());
        audio.paly(main, R.raw.takepictrue, true);
        // A second paly call must release the first player, which is the END state, before
        // creating a looping one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = player(audio);
        assertTrue(second.isPlaying() && second.isLooping());
        // stop releases the current player and clears the field, which player() then reads as
        // null.
        audio.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertNull(player(audio));

        File tone = new File(Environment.getExternalStorageDirectory(), "tone.wav");
        // Sixty-four zero bytes are enough; only the file's path is checked, not its audio.
        Files.write(tone.toPath(), new byte[64]);
        AudioPlayUtils.setMyRingtone(main, tone);
        // idle(0) runs the posted work, so the permission request has been made before it is read
        // back.
        AppLauncher.idle(0);
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Nothing is written until the permissions are answered.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // An int[2] is all zeros, and each 0 is PERMISSION_GRANTED, so every permission in the
        // request reads as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        InsertStatement row = last(shadowOf(main.getContentResolver()).getInsertStatements());
        assertEquals(tone.getPath(), row.getContentValues().getAsString(DATA));
        assertTrue(row.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The default ringtone must be the inserted row, that is, the row's Uri followed by its
        // id.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE)
                .toString().startsWith(row.getUri() + "/"));
    }

    @Test
    public void downloadsIntoFileOrReportsError() throws Exception {
        byte[] body = "picture".getBytes();
        // Port 0 makes the OS pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/named", ex -> {
            // This header supplies the file name that the download uses when it renames the file.
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"b.png\"");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            File file = new File(main.getCacheDir(), "a.png");
            // download() yields either the saved File or the Integer error code, so a single list
            // element tells which callback fired.
            assertEquals(file, download(file, site + "/a.png").get(0));
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            // Auto-rename takes the header's file name, in the same folder; without one the file is replaced.
            assertEquals(new File(file.getParentFile(), "b.png"), download(file, site + "/named").get(0));
            assertEquals(file, download(file, site + "/a.png").get(0));
            // No context is registered for /gone.png, so the JDK server answers 404, which must
            // reach onError as -1.
            assertEquals(-1, download(file, site + "/gone.png").get(0));
        } finally {
            // stop(0) closes the server without waiting, even when an assertion above has failed.
            server.stop(0);
        }
    }

    @Test
    public void pngToAlbumDpiAndGalleryRow() throws Exception {
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // saveToAlbum returns the written file's path, which is checked below for folder,
        // extension, type and width.
        String png = ImageUtils.saveToAlbum(main, red, "PNG");
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding with options fills outMimeType and outWidth from the saved file itself, not
        // from the bitmap in memory.
        BitmapFactory.decodeFile(png, o);
        assertEquals("DCIM .png image/png 30", new File(png).getParentFile().getName() + " "
                + png.substring(png.length() - 4) + " " + o.outMimeType + " " + o.outWidth);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png));
        // setDpi patches the JFIF density fields of the JPEG bytes and reads the picture back.
        assertEquals("JFIF", new String(BitmapUtils.Bitmap2Bytes(red), 6, 4, "US-ASCII"));
        Bitmap dpi = ImageUtils.setDpi(red, 300);
        assertEquals(30, dpi.getWidth());
        // The threshold allows for JPEG loss while still requiring the centre pixel to stay red.
        assertTrue(Color.red(dpi.getPixel(15, 10)) > 240);

        // One call must both insert an Images row with the data path and broadcast a scan for that
        // row.
        ImageUtils.notifyInertMediaImage(main, new File(png));
        InsertStatement row = last(shadowOf(main.getContentResolver()).getInsertStatements());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(png, row.getContentValues().getAsString(DATA));
        Intent scan = last(shadowOf(main.getApplication()).getBroadcastIntents());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan targets the new row by its id under the row's Uri, not the file path.
        assertTrue(scan.getData().toString().startsWith(row.getUri() + "/"));
    }

    @Test
    public void cameraPermissionAskedOfSystemAgainAfterTwoDays() {
        ((ListView) main.findViewById(R.id.mListView)).getChildAt(0).performClick();
        // follow() returns the PhotoDetailActivity started by the list click.
        PhotoDetailActivity detail = AppLauncher.follow(main, PhotoDetailActivity.class);
        PermissionsRequest asked = null;
        // Two rounds show that once the stored ask time is over two days old, a click asks the
        // system again instead of showing the refusal dialog.
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.btn_camarea).performClick();
            AppLauncher.idle(0);
            // In the first round `asked` is null; in the second a new request object must have
            // been made, so the same one cannot pass.
            assertNotSame(asked, shadowOf(detail).getLastRequestedPermission());
            asked = shadowOf(detail).getLastRequestedPermission();
            // Asked two days and a bit ago (within two days: see CameraTest).
            detail.getSharedPreferences("permission_request_time_record", 0).edit().putLong(
                    Arrays.toString(asked.requestedPermissions), System.currentTimeMillis() - 172900000L).commit();
        }
    }

    @Test
    public void userKeptAndThemeColour() throws Exception {
        UserInfo user = new UserInfo();
        // The user id is read back through AppData after each set.
        user.setUserId(7);
        AppData.setMyUserInfo(user);
        assertEquals(7, AppData.getMyUserId());
        // A null id reads back as 0.
        user.setUserId(null); // no id: not logged in
        AppData.setMyUserInfo(user);
        assertEquals(0, AppData.getMyUserId());
        user.setUserId(8);
        user.setPhone("13800000000");
        AppData.setMyUserInfo(user);
        // Clearing the cached static forces getMyUserInfo to load the user from storage, so phone
        // and id must both have been persisted.
        ReflectionHelpers.setStaticField(com.dravovo.mdroid.MBaseAppData.class, "myUserInfo", null); // a new process reads the user back
        assertEquals("13800000000 8", AppData.getMyUserInfo().getPhone() + " " + AppData.getMyUserId());
        AppData.setMyUserInfo(null);
        ReflectionHelpers.setStaticField(com.dravovo.mdroid.MBaseAppData.class, "myUserInfo", null);
        // After setting null and clearing the cache, no stored user may remain, so isLogin is
        // false.
        assertFalse(AppData.isLogin());

        main.findViewById(R.id.btn_tab_user).performClick();
        // The idle lets the user tab's views lay out before the header is read.
        AppLauncher.idle(100);
        ColorDrawable header = (ColorDrawable) main.findViewById(R.id.layout_top).getBackground();
        // 0xff13a5f7 is the theme colour when none has been set.
        assertEquals(0xff13a5f7, header.getColor());
        AppData.setThemeColor(0xff336699);
        EventBus.getDefault().post(new MDroidEvent.ThemeEvent());
        // The same ColorDrawable is checked again, so the ThemeEvent must recolour the existing
        // background rather than replace it.
        assertEquals(0xff336699, header.getColor());
        // A theme colour of 0 is treated as unset and falls back to the default.
        AppData.setThemeColor(0);
        assertEquals(0xff13a5f7, AppData.getThemeColor());
    }

    /** Robolectric's MediaStore gives a blank 100x100 picture for any Uri: read the picked one. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Replaces the framework call so the activity decodes whatever the resolver opens for
            // the Uri.
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list; callers use it only after an insert or broadcast has been made.
        return list.get(list.size() - 1);
    }

    private static IntentForResult click(OpenCVFaceWihteActivity cv, int id) {
        cv.findViewById(id).performClick();
        // getNext removes the intent, so each click reads only its own request; it is null if
        // nothing was started.
        return shadowOf(cv).getNextStartedActivityForResult();
    }

    private static File image(int w, int h, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is blank; only its size matters. PNG ignores the quality value of 90.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        return file;
    }

    private static String shown(OpenCVFaceWihteActivity cv) {
        // The cast assumes the activity set a BitmapDrawable on iv_face.
        Bitmap b = ((BitmapDrawable) ((ImageView) cv.findViewById(R.id.iv_face)).getDrawable()).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    private static MediaPlayer player(AudioPlayUtils audio) throws Exception {
        // Reads the private mMediaPlayer field by reflection; null after stop.
        return ReflectionHelpers.getField(audio, "mMediaPlayer");
    }

    private static List<Object> download(File file, String url) throws Exception {
        List<Object> got = new ArrayList<>();
        // Each callback adds to `got`, so the first element is the outcome of this download.
        ApiFile.DownFile(file, url, new ApiDataCallback<File>() {
            public void onSuccess(File saved) { got.add(saved); }
            public void onError(int code, String msg) { got.add(code); }
        });
        // Waits with a limit of 200 until either callback has run; the download completes off the
        // test thread.
        AppLauncher.await(200, () -> !got.isEmpty());
        return got;
    }
}
