/*
 * Robolectric tests showing that each way of choosing a photo size on the home tab ends on
 * PhotoDetailActivity: the scene grid through PhotoTypeActivity's pages, the common-size list and
 * banner, search, and the custom width and height dialog. detail() is the shared end check: it
 * reads the size from the "info" extra and checks the shown name, pixels and type-dependent guide.
 * A further test checks the local DbZjz catalogue and the Bmob listing through ApiPhotoSize, both
 * online and offline. row() idles first so RecyclerView rows exist.
 */
package com.lormelia.idphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.coreocr.idphoto.DbZjz;
import com.lormelia.coreocr.idphoto.model.*;
import com.lormelia.idphoto.api.ApiPhotoSize;
import com.lormelia.idphoto.ui.activity.*;
import com.lormelia.idphoto.ui.fragment.PhotoListFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/** Issue 4: a scene, a common size, a search hit and a custom size reach the size's detail page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity main;

    @Before
    public void start() {
        // A new MainActivity from AppLauncher for each test.
        main = new AppLauncher().agree();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Follows to the detail page and checks it shows that size, with the guide of its type. */
    private static PhotoSize detail(Activity from, String name, String ppi) {
        PhotoDetailActivity d = AppLauncher.follow(from, PhotoDetailActivity.class);
        // The detail page receives the chosen size as the Serializable extra "info".
        PhotoSize s = (PhotoSize) d.getIntent().getSerializableExtra("info");
        assertEquals(name + ppi, s.name + s.ppiSize);
        // The page shows the same name and the pixel size followed by "px".
        assertEquals(name + ppi + "px", text(d.findViewById(R.id.tv_name)) + text(d.findViewById(R.id.tv_ppi_size)));
        // Type 1 sizes show the marriage banner instead of layout_bg; any other type shows
        // layout_bg.
        boolean marry = s.type == 1;
        assertEquals(marry, d.findViewById(R.id.banner_marry).getVisibility() == View.VISIBLE);
        assertEquals(!marry, d.findViewById(R.id.layout_bg).getVisibility() == View.VISIBLE);
        return s;
    }

    /** The home tab's view (the other tabs have title bars too). */
    private View home() {
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The home tab is a child fragment inside the outer fragment's own content_frame, so both
        // fragment managers are walked.
        return tabs.getChildFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static View row(RecyclerView rv, int i) {
        // Rows are laid out only after the main looper runs; without the idle the holder lookup
        // returns null.
        AppLauncher.idle(0);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void sceneReachesDetail() {
        ((ViewGroup) main.findViewById(R.id.mGridView)).getChildAt(4).performClick();
        // Cell index 4 opens the scene with id 5, and the pager opens on page 4.
        PhotoTypeActivity type = AppLauncher.follow(main, PhotoTypeActivity.class);
        assertEquals(5, ((PhotoSizeTypeInfo) type.getIntent().getSerializableExtra("info")).id);
        ViewPager pager = type.findViewById(R.id.pager);
        assertEquals(4, pager.getCurrentItem());
        // Tapping strip entry 1 must move the pager to page 1.
        row(type.findViewById(R.id.mRecyclerView), 1).performClick(); // the strip moves the pager
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(4);
        // The page fragment comes from the activity's fragmentAdapter, after the pager is moved
        // back to page 4 so that page is created.
        PhotoListFragment page = (PhotoListFragment) type.fragmentAdapter.getItem(4);
        RecyclerView list = page.getView().findViewById(R.id.rv_list);
        // The page lists every size DbZjz holds for scene 5.
        assertEquals(DbZjz.getList(type, 5).size(), list.getAdapter().getItemCount());
        row(list, 0).performClick();
        // The first size of scene 5 is the marriage photo, type 1.
        assertEquals(1, detail(type, "结婚登记照", "626x413").type);
    }

    @Test
    public void commonSizeAndBannerReachDetail() {
        ViewGroup rows = main.findViewById(R.id.mListView);
        // The common-size list shows six rows.
        assertEquals(6, rows.getChildCount());
        rows.getChildAt(0).performClick();
        PhotoSize s = detail(main, "一寸", "295x413");
        assertEquals("（蓝底）25x35", s.memo + s.printSize);
        // only the third slide opens something: the first common size
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner's inner ViewPager is moved to slide index 2.
        banner.setCurrentItem(2);
        AppLauncher.idle(0);
        // Every slide view is clicked, but only one may start the detail page.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
        }
        detail(main, "一寸", "295x413");
        // follow() used the one start; a second start would fail this.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private PhotoSearchActivity search() {
        // The search icon is taken from the home tab's title bar.
        home().findViewById(R.id.title_imgv_right_icon).performClick();
        return AppLauncher.follow(main, PhotoSearchActivity.class);
    }

    @Test
    public void searchHitReachesDetail() {
        PhotoSearchActivity search = search();
        ((EditText) search.findViewById(R.id.search_et_input)).setText("身份证");
        RecyclerView list = search.findViewById(R.id.rv_list);
        // One hit for this keyword.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        detail(search, "身份证", "358x441");
    }

    @Test
    public void emptySearchShowsNoSizes() {
        PhotoSearchActivity search = search();
        RecyclerView list = search.findViewById(R.id.rv_list);
        String[] texts = {"一寸", "  ", "二寸", "火星证"}; // hits, blank, hits, no match
        for (int i = 0; i < texts.length; i++) {
            ((EditText) search.findViewById(R.id.search_et_input)).setText(texts[i]);
            AppLauncher.idle(0);
            View empty = search.findViewById(R.id.emptyText);
            // Odd indexes, the blank text and the unknown name, must show the empty state.
            boolean none = i % 2 == 1;
            // The empty view may not exist yet, hence the null check before its visibility and
            // text are read.
            assertEquals(texts[i], none, empty != null && empty.isShown() && "没有证件".equals(text(empty)));
            // With no match the adapter reports exactly one item, the empty row; with a hit the
            // count must not be 1.
            assertTrue(texts[i], none == (list.getAdapter().getItemCount() == 1));
        }
    }

    private Dialog custom(String w, String h) {
        main.findViewById(R.id.tv_diy).performClick();
        Dialog diy = ShadowDialog.getLatestDialog();
        ((EditText) diy.findViewById(R.id.et_width)).setText(w);
        ((EditText) diy.findViewById(R.id.et_height)).setText(h);
        diy.findViewById(R.id.btn_submit).performClick();
        AppLauncher.idle(0);
        // The dialog is returned so callers can see whether it stayed open.
        return diy;
    }

    @Test
    public void customSizeReachesDetail() {
        // Valid sizes close the dialog and open the detail page as a custom size.
        assertFalse(custom("295", "413").isShowing());
        detail(main, "自定义", "295x413");
    }

    @Test
    public void customSizeBelow100Refused() {
        // Each side below 100, an empty width and a decimal width are all refused with the same
        // toast.
        String[][] bad = {{"99", "413"}, {"295", "99"}, {"", "413"}, {"12.5", "413"}};
        for (String[] wh : bad) {
            Dialog diy = custom(wh[0], wh[1]);
            assertTrue(diy.isShowing());
            assertEquals("宽与高不能小于100像素(px)", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
            // Dismissing before the next round makes getLatestDialog return that round's new
            // dialog.
            diy.dismiss();
        }
    }

    @Test
    public void catalogueAndCloudSizes() {
        int scenes = 0;
        for (PhotoSizeTypeInfo scene : Constants.PhotoTypeList) {
            List<PhotoSize> sizes = DbZjz.getList(main, scene.id);
            // Only scenes with at least three sizes are counted; at least four must exist.
            if (sizes.size() >= 3) scenes++;
            for (PhotoSize s : sizes) { // only 0 and 1 are known to the detail and camera pages
                // Sizes in the marriage scene must be type 1 and every other size type 0.
                assertEquals(s.name, scene.name.equals("结婚登记") ? 1 : 0, s.type);
                // Every size is at least 100 px each way, and its print size has the form width x
                // height.
                assertTrue(s.name, s.getWidth() >= 100 && s.getHeight() >= 100 && s.printSize.contains("x"));
            }
        }
        assertTrue(scenes >= 4);
        // ApiPhotoSize: the Bmob table, filtered by type when type > 0; offline -> -1
        List<PhotoSize> saved = DbZjz.getList(main, "寸");
        saved.add(DbZjz.getList(main, 5).get(0));
        for (PhotoSize s : saved) {
            // Each size is saved to the Bmob table; errors are ignored here.
            s.save(new SaveListener<String>() {
                public void done(String id, BmobException e) { }
            });
        }
        // The idle lets the saves finish before the listing is requested.
        AppLauncher.idle(0);
        // Type 1 filters to the single marriage size; type 0 applies no filter and returns every
        // saved row.
        assertEquals(1, sizes(1).size());
        assertEquals(saved.size(), sizes(0).size());
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the call reports -1, which sizes() turns into null.
        assertNull(sizes(0));
    }

    /** getPhotoSizeList's answer; null for the error -1. */
    private List<PhotoSize> sizes(int type) {
        List<List<PhotoSize>> out = new ArrayList<>();
        ApiPhotoSize.getPhotoSizeList(main, type, 0, new ApiDataCallback<List<PhotoSize>>() {
            public void onSuccess(List<PhotoSize> data) { out.add(data); }
            // Any error code other than -1 fails the test.
            public void onError(int code, String msg) { assertEquals(-1, code); out.add(null); }
        });
        AppLauncher.idle(0);
        // The list's first element is the success data or null; an empty list throws here, which
        // means no callback ran.
        return out.get(0);
    }
}
