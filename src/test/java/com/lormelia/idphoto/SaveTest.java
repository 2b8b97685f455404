package com.lormelia.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.ui.AdVideoDialogActivity;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.ui.activity.*;
import com.lormelia.idphoto.utils.PrintUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Issue 7: saving and sharing, from the start through the make screen of 一寸 (295x413). */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /** Start -> 一寸 -> detail -> 从相册 (the face photo) -> make screen -> 保存: the intent it starts. */
    private static Intent makeAndSave() throws Exception {
        MainActivity main = new AppLauncher().agree();
        shadowOf(main.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ViewGroup) main.findViewById(R.id.mListView)).getChildAt(0).performClick();
        PhotoDetailActivity detail = AppLauncher.follow(main, PhotoDetailActivity.class);
        AppLauncher.pick(detail, R.id.btn_photo, new File("target/test-data/astronaut.png").getAbsolutePath());
        PhotoMakeActivity2 make = AppLauncher.follow(detail, PhotoMakeActivity2.class);
        AppLauncher.idle(1000);
        ImageView preview = make.findViewById(R.id.previewPane);
        AppLauncher.await(1200, () -> preview.getDrawable() != null);
        make.findViewById(R.id.title_tv_right_text).performClick();
        Intent next = shadowOf(make).getNextStartedActivity();
        assertEquals(PhotoCompleteActivity.class.getName(), next.getComponent().getClassName());
        while (shadowOf(make).getNextStartedActivity() != null) ; // the gallery's, left unanswered
        return next;
    }

    /** Clicks a save button, agrees in the ad dialog, and returns the share screen that opens. */
    private static PhotoShareActivity save(Activity screen, int button) {
        screen.findViewById(button).performClick();
        AdVideoDialogActivity ad = AppLauncher.follow(screen, AdVideoDialogActivity.class);
        ad.findViewById(R.id.btn_agree).performClick();
        assertTrue(ad.isFinishing());
        AppLauncher.idle(600);
        return AppLauncher.follow(screen, PhotoShareActivity.class);
    }

    /** The share screen got the path of a JPEG of that size in DCIM. */
    private static void assertJpeg(PhotoShareActivity share, int width, int height) {
        String path = share.getIntent().getStringExtra("path");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertEquals(dcim, new File(path).getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(width + "x" + height, o.outWidth + "x" + o.outHeight);
    }

    @Test
    public void savesPassAdGateIntoDcimAndShare() throws Exception {
        Intent toComplete = makeAndSave();
        ActivityController<PhotoCompleteActivity> c =
                Robolectric.buildActivity(PhotoCompleteActivity.class, toComplete).setup();
        PhotoCompleteActivity complete = c.get();
        TextView px = complete.findViewById(R.id.tv_size_px), high = complete.findViewById(R.id.tv_size_high);
        assertEquals("295x413 px(像素)   25x35 mm(冲印)", px.getText().toString());
        assertEquals("885x1239 px(像素)", high.getText().toString());
        // 排版照 shows the sheet at a third.
        ImageView print = (ImageView) ((View) complete.findViewById(R.id.btn_save).getParent()).findViewById(R.id.iv);
        Bitmap shown = ((BitmapDrawable) print.getDrawable()).getBitmap();
        assertEquals("598x401", shown.getWidth() + "x" + shown.getHeight());

        // Ad gate: 取消 saves nothing; 同意 without a network prompts and saves nothing.
        complete.findViewById(R.id.btn_save1).performClick();
        AppLauncher.follow(complete, AdVideoDialogActivity.class).findViewById(R.id.btn_cancel).performClick();
        ConnectivityManager cm = complete.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        complete.findViewById(R.id.btn_save1).performClick();
        AppLauncher.follow(complete, AdVideoDialogActivity.class).findViewById(R.id.btn_agree).performClick();
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_alert_message);
        assertEquals("请连接网络", prompt.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(net);
        AppLauncher.idle(600);
        assertNull(shadowOf(complete).getNextStartedActivity());

        assertJpeg(save(complete, R.id.btn_save1), 295, 413);
        assertJpeg(save(complete, R.id.btn_save2), 885, 1239);
        PhotoShareActivity share = save(complete, R.id.btn_save);
        assertJpeg(share, 1795, 1205);

        // Share screen: shows the photo; every platform fails (no client here); no ad, card hidden.
        ImageView photo = share.findViewById(R.id.iv);
        AppLauncher.await(100, () -> photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        for (int id : new int[]{R.id.iv_qq, R.id.iv_qzone, R.id.iv_weibo, R.id.iv_weixin, R.id.iv_py}) {
            ShadowToast.reset();
            share.findViewById(id).performClick();
            AppLauncher.idle(0);
            assertEquals("分享失败,请查看客户端是否安装", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.GONE, share.findViewById(R.id.ad_card).getVisibility());

        // PhotoCompleteActivity2 (nothing in the app starts it) with the same "info" and "bitmap".
        c.pause().stop().destroy();
        Intent toComplete2 = new Intent(toComplete).setClass(complete, PhotoCompleteActivity2.class);
        ActivityController<PhotoCompleteActivity2> c2 = Robolectric.buildActivity(PhotoCompleteActivity2.class, toComplete2).setup();
        assertJpeg(save(c2.get(), R.id.btn_save1), 295, 413);
        assertJpeg(save(c2.get(), R.id.btn_save2), 885, 1239);
        c2.pause().stop().destroy();

        // A size 1080 px or wider (自定义 allows it) is its own high size, on both screens.
        PhotoSize wide = (PhotoSize) toComplete.getSerializableExtra("info");
        wide.ppiSize = "1200x1600";
        for (Class<? extends Activity> type : Arrays.asList(PhotoCompleteActivity.class, PhotoCompleteActivity2.class)) {
            Intent intent = new Intent(toComplete).setClass(complete, type).putExtra("info", wide);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            assertEquals("1200x1600 px(像素)", ((TextView) screen.get().findViewById(R.id.tv_size_high)).getText().toString());
            assertJpeg(save(screen.get(), R.id.btn_save2), 1200, 1600);
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void printLayoutRule() {
        // Per row: 1795 / (width + 50); none when the height leaves no 100 px margin.
        assertEquals(5, PrintUtils.getNum(295, 413));
        assertEquals(5, PrintUtils.getNum(295, 1105));
        assertEquals(0, PrintUtils.getNum(295, 1106));
        Bitmap red = Bitmap.createBitmap(295, 413, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Two rows of five, centred: the block is 1675x876 at (60, 164), photos step 309.75 px.
        Bitmap sheet = PrintUtils.getPrintBitmap(red, 5);
        assertEquals(Color.RED, sheet.getPixel(61, 165));
        assertEquals(Color.RED, sheet.getPixel(60 + 1239 + 290, 164 + 459 + 400));
        assertEquals(Color.WHITE, sheet.getPixel(60 + 296, 165));
        assertEquals(Color.WHITE, sheet.getPixel(61, 164 + 414));
        // A photo too tall for two rows gets one row, centred.
        Bitmap tall = Bitmap.createBitmap(295, 600, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        sheet = PrintUtils.getPrintBitmap(tall, 5);
        assertEquals(Color.WHITE, sheet.getPixel(61, 301));
        assertEquals(Color.RED, sheet.getPixel(61, 302));
        assertEquals(Color.WHITE, sheet.getPixel(61, 902));
        // None per row: the photo once, centred and unscaled.
        sheet = PrintUtils.getPrintBitmap(red, 0);
        assertEquals(Color.RED, sheet.getPixel(750, 396));
        assertEquals(Color.WHITE, sheet.getPixel(749, 396));
        assertNull(PrintUtils.getPrintBitmap(null, 5));
    }
}
