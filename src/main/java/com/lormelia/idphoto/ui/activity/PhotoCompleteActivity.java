/*
 * Save screen with two pages, an electronic photo and a print layout, whose fragments are both
 * built from the PhotoSize passed as the "info" extra. When either fragment reports a save through
 * its listener, the type is kept in mCurType and storage permission is requested; on grant,
 * beginSave either opens the ad dialog or saves at once. With the ad flag on and no full rewarded
 * view yet, an agreeing AdVideoEvent loads a rewarded ad, and if no video arrives the save runs
 * anyway. A successful save writes the bitmap to the album, opens PhotoShareActivity with the path
 * and logs a count for the type.
 */
package com.lormelia.idphoto.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PermissionInterceptor;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.AdVideoDialogActivity;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.ui.fragment.PhotoDigFragment;
import com.lormelia.idphoto.ui.fragment.PhotoPrintFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoCompleteActivity extends BaseActivity {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    public String[] titles;
    private PhotoDigFragment mPhotoDigFragment;
    private PhotoPrintFragment mPhotoPrintFragment;
    private List<Fragment> fragments;
    /**
     * Copied from AppData.getHuaWeiParams() in initView; when false, beginSave never opens the ad
     * dialog.
     */
    private boolean showAdParams = false;
    /**
     * Type codes sent back by the fragment listeners; save treats type_print as the layout photo
     * and passes any other value on to the digital fragment.
     */
    private int type_common = 1;
    private int type_High = 2;
    private int type_print = 3;
    /**
     * Set by the listener before the permission request, because the grant callback and
     * onRewardAdLoad carry no type of their own and reach save through this field.
     */
    private int mCurType = 0;
    /**
     * hasVideo records whether the last rewarded load returned a video; hasLook turns true after a
     * full view and stays true, so later saves in this activity skip the ad dialog.
     */
    private boolean hasVideo = false, hasLook = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_complete;
    }

    @Override
    protected void initView() {
        setActionBarTitle("保存证件照");
        showLeftIcon();
        mSlidingTabLayout = getViewById(R.id.mSlidingTabLayout);
        mViewPager = getViewById(R.id.mViewPager);
        titles = new String[]{"电子照", "排版照"};
        hasLook = false;
        showAdParams = AppData.getHuaWeiParams();
        initData();
        initEvent();
    }

    private void initData() {
        try {
            // Both fragments receive the same PhotoSize; any exception in this block is caught and
            // only printed.
            PhotoSize size = (PhotoSize) getIntent().getSerializableExtra("info");
            mPhotoDigFragment = PhotoDigFragment.newInstance(size);
            mPhotoPrintFragment = PhotoPrintFragment.newInstance(size);
            fragments = new ArrayList<>();
            fragments.add(mPhotoDigFragment);
            fragments.add(mPhotoPrintFragment);
            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
            mViewPager.setAdapter(adapter);
            mSlidingTabLayout.setViewPager(mViewPager);
            // The limit equals the page count, so neither page is dropped when the other is shown.
            mViewPager.setOffscreenPageLimit(fragments.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告视频加载下来回调
     *
     * @param isHasVideo true：拿到视频数据
     */
    @Override
    protected void onRewardAdLoad(boolean isHasVideo) {
        closeLoadingDialog();
        hasVideo = isHasVideo;
        // A failed ad load does not block the user: the save runs right away; with a video, no
        // save happens here.
        if (!isHasVideo) {
            save();
        }
    }

    /**
     * 观看完整广告视频
     */
    @Override
    protected void onRewardAdLooked() {
        hasLook = true;
    }

    /**
     * 关闭广告视频
     */
    @Override
    protected void onRewardAdClosed() {
        // Closing before the end leaves hasLook false, so the next save request opens the ad
        // dialog again.
        if (hasLook) {
            MToast.show("恭喜，解锁成功!");
        }
    }

    private void initEvent() {
        // Both listeners take the same path; only the type value differs, and save uses it to pick
        // the fragment.
        mPhotoDigFragment.setPhotoListener(type -> {
            mCurType = type;
            requestPermissions();
        });
        mPhotoPrintFragment.setPhotoListener(type -> {
            mCurType = type;
            requestPermissions();
        });
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is requested before writing to the album.
     */
    private final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private void requestPermissions() {
        XXPermissions.with(this)
                .permission(PERMISSIONS)
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        beginSave();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A plain denial ends here without a message; only a permanent one offers
                        // the system permission settings.
                        if (never) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("软件需要存储权限");
                            builder.setPositiveButton("设置", (dialog, which) -> {
                                //用于权限被永久拒绝时跳转到系统的权限设置
                                XXPermissions.startPermissionActivity(mContext, permissions);
                            });
                            builder.setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                            });
                            builder.show();
                        }
                    }
                });
    }

    private void beginSave() {
        // Example: flag on and hasLook false opens the ad dialog; flag off, or any time after one
        // full view, saves immediately.
        if (showAdParams && !hasLook) {
            showAdDialog();
        } else {
            save();
        }
    }

    private void save() {
        Bitmap photo = null;
        // type_print reads the layout fragment; types 1 and 2 go to the digital fragment, which
        // receives the type as its argument.
        if (mCurType == type_print) {
            photo = mPhotoPrintFragment.getPhoto();
        } else {
            photo = mPhotoDigFragment.getPhoto(mCurType);
        }
        String path = ImageUtils.saveToAlbum(this, photo);
        // A null path counts as failure: a toast shows and neither the share page nor the count
        // follows.
        if (path == null) {
            MToast.showShort(mContext, "保存失败");
            return;
        }
        saveComplete(path);

        umCount(mCurType);
    }

    private void saveComplete(String path) {
        Bundle b = new Bundle();
        b.putSerializable("path", path);
        Tools.openActivity(mContext, PhotoShareActivity.class, b);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdVideoEvent(MDroidEvent.AdVideoEvent evt) {
        // Only an agreeing event with a working network goes on; the loading dialog shown here
        // stays up until onRewardAdLoad closes it.
        if (evt.isAgree()) {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                showAlertDialog("提示", "请连接网络", "确定", "关闭", (dialog, which) -> {
                    dialog.dismiss();
                });
                return;
            }
            showLoadingDialog();
            loadRewardAd();
        }
    }

    private void showAdDialog() {
        Tools.openActivity(mContext, AdVideoDialogActivity.class);
    }

    private void umCount(int type) {
        // Any type other than 1 or 2 is counted as a print.
        if (type == type_common) {
            UmengCount("zjz_standard_count");
        } else if (type == type_High) {
            UmengCount("zjz_high_count");
        } else {
            UmengCount("zjz_print_count");
        }
    }
}
