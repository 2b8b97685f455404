package com.lormelia.idphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.*;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovo.mdroid.api.ApiCommonDb;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.coreocr.idphoto.DbZjz;
import com.lormelia.coreocr.idphoto.model.*;
import com.lormelia.idphoto.api.ApiPhotoDoc;
import com.lormelia.idphoto.event.PhotoEvent;
import com.lormelia.idphoto.ui.activity.*;
import com.lormelia.idphoto.ui.user.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

/** Issue 8: login on the My tab, and the cloud photos of 我的证件照. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The device's media store (Robolectric's fake refuses _data). */
    public static class Gallery extends ContentProvider {
        static ContentValues added;
        public boolean onCreate() { return true; }
        public Uri insert(Uri u, ContentValues v) { added = v; return Uri.withAppendedPath(u, "1"); }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity main;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void start() {
        // as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        main = new AppLauncher().agree();
        AppData.setMyUserInfo(null); // the cached user is static
        main.findViewById(R.id.btn_tab_user).performClick();
        AppLauncher.idle(0);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String name() {
        return text(main.findViewById(R.id.tv_username));
    }

    private UserLoginActivity login(String phone) {
        main.findViewById(R.id.tv_username).performClick();
        UserLoginActivity login = AppLauncher.follow(main, UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_login).performClick();
        AppLauncher.idle(0);
        return login;
    }

    @Test
    public void loginShowsPhoneLogoutClearsIt() {
        assertEquals("点击登录", name());
        assertFalse(login("  ").isFinishing());
        assertEquals("请输入手机号", toast());
        // a new phone is added with the next user id, a known one is found again
        String[] phones = {"13800000001", "13900000002", "13800000001"};
        for (int i = 0; i < 3; i++) {
            assertTrue(login(phones[i]).isFinishing());
            assertEquals(phones[i], name());
            assertEquals(i % 2 + 1, (int) AppData.getMyUserInfo().getUserId());
            main.findViewById(R.id.tv_username).performClick();
            UserInfoActivity info = AppLauncher.follow(main, UserInfoActivity.class);
            assertEquals(phones[i], text(info.findViewById(R.id.tv_phone)));
            info.findViewById(R.id.btn_logout).performClick();
            assertEquals("点击登录", name());
        }
    }

    private MyPhotoActivity myPhotos() {
        main.findViewById(R.id.item_zjz).performClick();
        return AppLauncher.follow(main, MyPhotoActivity.class);
    }

    private static String empty(Activity a) {
        AppLauncher.idle(0);
        View t = a.findViewById(R.id.emptyText);
        return t != null && t.isShown() ? text(t) : null;
    }

    private static View row(Activity a, int i) {
        AppLauncher.idle(0);
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(i);
        return h == null || h.itemView.findViewById(R.id.tv_name) == null ? null : h.itemView;
    }

    private static void menu(Activity a, int button) {
        row(a, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private <T> ApiDataCallback<T> answer() {
        return new ApiDataCallback<T>() {
            public void onSuccess(T data) { answers.add(data); }
            public void onError(int code, String msg) { answers.add(code); }
        };
    }

    private Object last() {
        AppLauncher.idle(0);
        return answers.get(answers.size() - 1);
    }

    /** Uploads a 300x400 JPEG and adds its PhotoDoc for the user. */
    private PhotoDoc addPhoto() throws Exception {
        File jpg = new File(main.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ApiCommonDb.uploadFile(main, jpg.getPath(), answer());
        PhotoDoc doc = new PhotoDoc();
        doc.photoName = "我的一寸照";
        doc.photoUrl = (String) last();
        doc.setPhotoSize(DbZjz.getList(main, "一寸").get(0));
        ApiPhotoDoc.add(main, doc, answer());
        assertSame(doc, last());
        return doc;
    }

    @Test
    public void cloudListStates() throws Exception {
        assertEquals("云端没有保存证件", empty(myPhotos()));
        ApiPhotoDoc.add(main, new PhotoDoc(), answer());
        assertEquals(-2, last());
        login("13800000001");
        MyPhotoActivity list = myPhotos();
        assertEquals("云端没有保存证件", empty(list));
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ((View) list.findViewById(R.id.emptyText).getParent()).performClick(); // reload
        assertEquals("请检查网络", empty(list));
        ApiPhotoDoc.add(list, new PhotoDoc(), answer());
        assertEquals(-1, last());
        shadowOf(cm).setActiveNetworkInfo(net);
        addPhoto();
        EventBus.getDefault().post(new PhotoEvent.PhotoDocEvent(0, null));
        assertNull(empty(list));
        AppData.setMyUserInfo(null); // the row's menu needs login
        row(list, 0).performClick();
        assertEquals("您还未登录!", toast());
        EventBus.getDefault().post(new PhotoEvent.PhotoDocEvent(0, null)); // refused: old rows go
        assertEquals("云端没有保存证件", empty(list));
    }

    @Test
    public void downloadWritesPhoto() throws Exception {
        login("13800000001");
        addPhoto();
        MyPhotoActivity list = myPhotos();
        assertEquals("我的一寸照", text(row(list, 0).findViewById(R.id.tv_name)));
        menu(list, R.id.btn_down);
        AppLauncher.await(100, () -> "下载成功".equals(toast()));
        assertEquals("下载成功", toast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap got = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals("300x400", got.getWidth() + "x" + got.getHeight());
        assertEquals(saved[0].getPath(), Gallery.added.getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void deleteConfirmedRemovesRowRecordAndFile() throws Exception {
        login("13800000001");
        PhotoDoc doc = addPhoto();
        File stored = new File(Uri.parse(doc.photoUrl).getPath());
        assertTrue(stored.isFile());
        MyPhotoActivity list = myPhotos();
        // 取消 (the dialog's positive button) keeps the row; 确定 deletes
        for (int button : new int[]{R.id.mdroid_alert_positive, R.id.mdroid_alert_negative}) {
            menu(list, R.id.btn_delete);
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertEquals(button == R.id.mdroid_alert_positive, row(list, 0) != null);
        }
        assertEquals("删除成功!", toast());
        ApiPhotoDoc.getPhotoList(main, answer());
        assertTrue(((List<?>) last()).isEmpty());
        assertFalse(stored.exists());
    }
}
