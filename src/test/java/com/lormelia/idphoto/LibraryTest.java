package com.lormelia.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lormelia.core.bizhi.WallPaperDetailActivity;
import com.lormelia.core.bizhi.head.HeadActivity;
import com.lormelia.core.bizhi.head.PhotoHeadActivity;
import com.lormelia.core.bizhi.head.TouXiangInfo;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.coreocr.tools.WallPaperActivity;
import com.lormelia.idphoto.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Issue 10: avatars and wallpapers from the Bmob store on the 工具 tab and their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LibraryTest.ShadowWallpaper.class)
public class LibraryTest {

    /** Robolectric's own WallpaperManager shadow fails at SDK 35; this one keeps the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static, so it survives between tests; it is reset before the wallpaper is set.
         */
        static Bitmap set;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            // Keeps the bitmap for the test to inspect instead of handing it to the system.
            set = bitmap;
        }
    }

    private static final SaveListener<String> SAVED = new SaveListener<String>() {
        @Override
        public void done(String id, BmobException e) {
            // Any save error fails the test from inside the callback.
            assertNull(e);
        }
    };

    /**
     * JUnit creates a new instance for each test, so each test gets its own MainActivity.
     */
    private final MainActivity main = new AppLauncher().agree();

    @Test
    public void tabShowsStoreRecordsAndOpensScreens() throws Exception {
        // urls[0] is the newest avatar, which the grid lists first.
        String[] urls = records();
        tab();
        assertEquals(2, count(main, R.id.mGridView2));
        assertEquals(2, count(main, R.id.mGridView3));
        ImageView thumb = ((GridView) main.findViewById(R.id.mGridView2)).getChildAt(0).findViewById(R.id.iv_thumb);
        // Thumbnails load asynchronously, so the test waits until a bitmap has arrived.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        main.findViewById(R.id.tv_head_more2).performClick();
        HeadActivity head = AppLauncher.follow(main, HeadActivity.class);
        GridView grid = head.findViewById(R.id.grid_head);
        assertEquals(2, count(head, R.id.grid_head));
        grid.getChildAt(1).performClick();
        // Grid item 1 is the older avatar, urls[1], passed as "path".
        assertEquals(urls[1], AppLauncher.follow(head, PhotoHeadActivity.class).getIntent().getStringExtra("path"));
        main.findViewById(R.id.tv_bizhi_more2).performClick();
        WallPaperActivity wall = AppLauncher.follow(main, WallPaperActivity.class);
        grid = wall.findViewById(R.id.mGridView);
        assertEquals(2, count(wall, R.id.mGridView));
        grid.getChildAt(0).performClick();
        AppLauncher.follow(wall, WallPaperDetailActivity.class);
    }

    @Test
    public void avatarSavesToDcim() throws Exception {
        String[] urls = records();
        tab();
        ((GridView) main.findViewById(R.id.mGridView2)).getChildAt(0).performClick();
        PhotoHeadActivity head = AppLauncher.follow(main, PhotoHeadActivity.class);
        assertEquals(urls[0], head.getIntent().getStringExtra("path"));
        ImageView iv = head.findViewById(R.id.iv_head);
        waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
        head.findViewById(R.id.btn_save).performClick();
        // The only file in DCIM must be the saved avatar.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The avatar is saved at its full 120x120 size.
        assertEquals("120x120", saved.getWidth() + "x" + saved.getHeight());
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperIsSet() throws Exception {
        records();
        tab();
        ((GridView) main.findViewById(R.id.mGridView3)).getChildAt(0).performClick();
        WallPaperDetailActivity detail = AppLauncher.follow(main, WallPaperDetailActivity.class);
        ShadowWallpaper.set = null;
        // The button is clicked again on each poll until the shadow has received a bitmap.
        waitFor(() -> {
            detail.findViewById(R.id.btn_set_wallpaper).performClick();
            return ShadowWallpaper.set != null;
        });
        // The newest wallpaper at full size (its url, not the thumbnail).
        assertEquals(301, ShadowWallpaper.set.getHeight());
        assertEquals("设置壁纸成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsRetryLabelsAndTapReloads() throws Exception {
        records();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online state is kept so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network both sections show their empty labels instead of items.
        shadowOf(cm).setActiveNetworkInfo(null);
        tab();
        View headEmpty = main.findViewById(R.id.tv_head_empty);
        View bizhiEmpty = main.findViewById(R.id.tv_bizhi_empty);
        assertEquals(View.VISIBLE, headEmpty.getVisibility());
        assertEquals(View.VISIBLE, bizhiEmpty.getVisibility());
        assertEquals(0, count(main, R.id.mGridView2));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Tapping one label reloads both grids, and the avatar label then hides.
        bizhiEmpty.performClick();
        AppLauncher.idle(100);
        assertEquals(View.GONE, headEmpty.getVisibility());
        assertEquals(2, count(main, R.id.mGridView2));
        assertEquals(2, count(main, R.id.mGridView3));
    }

    @Test
    public void returnWithEmptyAvatarGridReloads() throws Exception {
        // The tab loads before any record exists: an empty grid, but online, so no retry label.
        tab();
        assertEquals(0, count(main, R.id.mGridView2));
        assertEquals(View.GONE, main.findViewById(R.id.tv_head_empty).getVisibility());
        records();
        // Back from another screen: MainActivity pauses and resumes, and so does the tab.
        ReflectionHelpers.callInstanceMethod(main, "performPause");
        ReflectionHelpers.callInstanceMethod(main, "performResume", ClassParameter.from(boolean.class, false),
                ClassParameter.from(String.class, "return"));
        AppLauncher.idle(100);
        assertEquals(2, count(main, R.id.mGridView2));
        assertEquals(2, count(main, R.id.mGridView3));
    }

    /** Saves two avatars and two wallpapers whose URLs point at image files; returns the avatar URLs, newest first. */
    private String[] records() throws Exception {
        String[] urls = new String[2];
        // Each round saves one avatar and one wallpaper; the avatar URL goes to urls[1 - i], so
        // round 0 fills urls[1] and round 1 fills urls[0].
        for (int i = 0; i < 2; i++) {
            TouXiangInfo head = new TouXiangInfo();
            head.thumbUrl = urls[1 - i] = image("head" + i, 120, 120, Color.RED);
            head.save(SAVED);
            ImageInfo wall = new ImageInfo();
            // The full wallpaper is 200 wide and 300 + i high, and its middle thumbnail is
            // 100x150, so sizes show which URL was loaded.
            wall.url = image("wall" + i, 200, 300 + i, Color.BLUE);
            wall.thumbMiddle = image("thumb" + i, 100, 150, Color.BLUE);
            wall.save(SAVED);
        }
        // The idle lets the saves complete before the tab queries the store.
        AppLauncher.idle(0);
        return urls;
    }

    private String image(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(main.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + f.getAbsolutePath();
    }

    private static int count(Activity a, int gridId) {
        // Counts adapter items, not laid-out child views.
        return ((GridView) a.findViewById(gridId)).getAdapter().getCount();
    }

    private void tab() {
        main.findViewById(R.id.btn_tab_doc).performClick();
        // The 100 ms idle lets the tab's queries and grid updates run.
        AppLauncher.idle(100);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        AppLauncher.await(200, done);
        // Asserting after the wait makes a timeout fail with a clear message.
        assertTrue(done.call());
    }
}
