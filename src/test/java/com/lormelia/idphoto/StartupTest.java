/*
 * Checks startup state under Robolectric. Consent is kept in PrefsUtil keys and the local Bmob
 * store folder, later launches skip the dialog, and refusing consent or pressing back twice ends
 * the app. Ad and audit flags are read from ParamsInfo records through ApiParams. Tests that
 * change MBaseAppData.APPCHANNEL rely on the @After hook to restore it. Tests that expect
 * System.exit install trapExit's SecurityManager and remove it in finally. Store callbacks arrive
 * through AppLauncher.idle, so each helper idles before reading results.
 */
package com.lormelia.idphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.ParamsInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.idphoto.api.ApiParams;
import com.lormelia.idphoto.ui.activity.AboutActivity;
import com.lormelia.idphoto.ui.activity.MainActivity;
import com.lormelia.idphoto.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Runs after every test, so a channel set by one test does not leak into the next.
     */
    @After
    public void restoreChannel() {
        MBaseAppData.APPCHANNEL = "dravovo";
    }

    @Test
    public void agreeIsKeptAndLaterLaunchSkipsDialog() {
        AppLauncher app = new AppLauncher();
        // The store folder under filesDir is absent before consent and created by agreeing, so the
        // SDKs start only after consent.
        File store = new File(app.splash.getFilesDir(), "bmob");
        assertFalse(store.exists());
        app.agree();
        assertTrue(PrefsUtil.getBoolean("sp_key_user_agree"));
        assertTrue(store.isDirectory());
        // Agreeing also records version code 1 and clears the first-boot flag.
        assertEquals(1, PrefsUtil.getInt("sp_key_vercode", 0));
        assertFalse(PrefsUtil.getBoolean("sp_key_firstboot", true));
        // A later start of the process: AppData starts the SDKs because consent was given before.
        store.delete();
        // Deleting the folder and rerunning AppData.onCreate stands for a new process; the folder
        // comes back because consent was stored.
        AppData.getInstance().onCreate();
        assertTrue(store.isDirectory());
        launchToMain();
        // The later launch shows no new dialog, so the latest one is still the first launch's
        // consent.
        assertSame(app.consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeEndsTheApp() {
        AppLauncher app = new AppLauncher();
        // The exit status lands in exit[0], which must read 0; the manager is removed in finally
        // so later tests are not trapped.
        int[] exit = trapExit();
        try {
            ((AlertDialog) app.consent).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppLauncher.idle(0);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertTrue(app.splash.isFinishing());
        assertFalse(PrefsUtil.getBoolean("sp_key_user_agree"));
        assertNull(shadowOf(app.splash).getNextStartedActivity());
    }

    @Test
    public void huaweiOppoAdvertFlagFromParamsRecord() throws Exception {
        MBaseAppData.APPCHANNEL = "huawei";
        // No ParamsInfo record with the ad id exists yet, so the flag is stored as false.
        new AppLauncher().agree();
        // No record with that id: counted as "don't show", and stored.
        assertFalse(PrefsUtil.getBoolean("PrefParams_Advert", true));
        ParamsInfo p = new ParamsInfo();
        p.setObjectId(MBaseConstants.Ad_Params);
        p.setValue("[{\"name\":\"huawei\",\"value\":\"1\"},{\"name\":\"oppo\",\"value\":\"0\"}]");
        // Writes a ParamsInfo row with the ad id straight into the local store; its value is a
        // JSON list of per-channel values.
        BmobStore.write("ParamsInfo", BmobStore.gson().toJsonTree(List.of(p)).getAsJsonArray());
        launchToMain();
        assertTrue(AppData.getHuaWeiParams());
        // The stored true decides without asking again, though the record says "0" for oppo.
        MBaseAppData.APPCHANNEL = "oppo";
        launchToMain();
        // Once true is stored, a different channel still gets true without the record's value for
        // that channel being read.
        assertTrue(AppData.getHuaWeiParams());
        AppData.setHuaWeiParams(false);
        launchToMain();
        assertFalse(PrefsUtil.getBoolean("PrefParams_Advert", true));
    }

    @Test
    public void auditFlagFromParamsTableAndRecordById() {
        new AppLauncher().agree();
        // Only records keyed 1 count: one keyed 999 leaves the answer false, and after the two
        // saves keyed 1 it is true.
        assertEquals(List.of(false), audit());
        save("999", "1");
        assertEquals(List.of(false), audit());
        save("1", "1");
        save("1", "0");
        assertEquals(List.of(true), audit());
        // Cached true comes at once, then the query's answer: no entry for this channel -> false.
        MBaseAppData.APPCHANNEL = "xiaomi";
        // The callback fires twice: the cached true first, then false from the query, because the
        // new channel has no entry.
        assertEquals(List.of(true, false), audit());

        List<Object> got = new ArrayList<>();
        // An unknown object id comes back through onError with code 101, not as onSuccess with
        // null.
        ApiParams.getParamsInfo("noSuchId", new ApiDataCallback<ParamsInfo>() {
            @Override
            public void onSuccess(ParamsInfo info) {
                got.add(info);
            }

            @Override
            public void onError(int code, String msg) {
                got.add(code);
            }
        });
        AppLauncher.idle(0);
        assertEquals(List.of(101), got);
    }

    @Test
    public void mainLoadsOpenCvAndBackTwiceEnds() {
        // Reset, so the assertion shows that MainActivity itself loads OpenCV.
        AppData.openCVLoadered = false;
        MainActivity main = new AppLauncher().agree();
        assertTrue(AppData.openCVLoadered);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only toasts; the second calls System.exit(0), which
        // trapExit turns into the SecurityException caught here.
        assertTrue(main.dispatchKeyEvent(back));
        assertEquals("再点击一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        int[] exit = trapExit();
        try {
            main.dispatchKeyEvent(back);
            fail("the app did not end");
        } catch (SecurityException expected) {
            assertEquals(0, exit[0]);
        } finally {
            System.setSecurityManager(null);
        }
        // The screen is finishing even though exit threw, so finish is called before exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndDocuments() {
        MainActivity main = new AppLauncher().agree();
        main.findViewById(R.id.btn_tab_user).performClick();
        AppLauncher.idle(100);
        main.findViewById(R.id.item_about).performClick();
        AboutActivity about = AppLauncher.follow(main, AboutActivity.class);
        // The version is read from the subtitle of the item_ver row.
        TextView ver = about.findViewById(R.id.item_ver).findViewById(R.id.mdroid_item_subtitle);
        assertEquals("v1.0.0", ver.getText().toString());
        about.findViewById(R.id.item_agreement).performClick();
        // Each document opens in a dialog whose content begins with its title.
        assertTrue(documentShown().startsWith("用户协议"));
        about.findViewById(R.id.item_policy).performClick();
        assertTrue(documentShown().startsWith("隐私政策"));
    }

    private static String documentShown() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_tv_content);
        return text.getText().toString();
    }

    /** A later launch (consent given before): the splash hands over to MainActivity on its own. */
    private static void launchToMain() {
        // Within 400 of idling, the splash must start MainActivity on its own and be finishing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppLauncher.idle(400);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void save(String key, String channelValue) {
        // Saves a record under the key with a value for the default channel; the listener fails on
        // any error, and idling delivers it.
        ParamsInfo p = new ParamsInfo();
        p.setKey(key);
        p.setValue("[{\"name\":\"dravovo\",\"value\":\"" + channelValue + "\"}]");
        p.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
                assertNull(e);
            }
        });
        AppLauncher.idle(0);
    }

    private static List<Boolean> audit() {
        List<Boolean> got = new ArrayList<>();
        // Collects every onSuccess in order, so a cached answer followed by a fresh one shows as
        // two entries; any onError fails the test.
        ApiParams.getParamsInfo(AppData.getInstance(), new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean audit) {
                got.add(audit);
            }

            @Override
            public void onError(int code, String msg) {
                fail(msg);
            }
        });
        AppLauncher.idle(0);
        return got;
    }

    /** Turns System.exit into a SecurityException; the status lands in the first cell. */
    private static int[] trapExit() {
        // Starts at -1 so a missing exit can be told apart. The empty checkPermission allows
        // everything else, including the later setSecurityManager(null).
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        return status;
    }
}
