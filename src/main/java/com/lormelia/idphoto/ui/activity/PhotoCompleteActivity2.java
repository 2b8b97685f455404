/*
 * Save screen for one photo: it decodes the JPEG bytes in the "bitmap" extra, shows them with the
 * name and sizes of the PhotoSize from "info", and offers a standard save and a high-resolution
 * save. Both buttons go through a storage-permission check and then an ad gate: with the ad flag
 * on and no full rewarded view yet, the ad dialog opens and the tapped type waits in mCurType for
 * onRewardAdLoad. save scales the photo to the chosen size, writes it to the album, logs the type
 * and opens PhotoShareActivity after a 500 ms loading pause. saveToServer uploads the saved file,
 * adds a PhotoDoc record and posts it on the EventBus before the share page opens.
 */
package com.lormelia.idphoto.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.api.ApiCommonDb;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PermissionInterceptor;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.AdVideoDialogActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.coreocr.idphoto.model.PhotoDoc;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.api.ApiPhotoDoc;
import com.lormelia.idphoto.event.PhotoEvent;
import com.lormelia.idphoto.popup.PopupMenuPhotoSave;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class PhotoCompleteActivity2 extends BaseActivity {

    @ViewInject(R.id.tv_size_name)
    private TextView tv_size_name;
    @ViewInject(R.id.tv_size_px)
    private TextView tv_size_px;
    @ViewInject(R.id.tv_size_high)
    private TextView tv_size_high;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.btn_save1)
    private XButton btn_save1;
    @ViewInject(R.id.btn_save2)
    private XButton btn_save2;
    @ViewInject(R.id.btn_save_server)
    private XButton btn_save_server;
    @ViewInject(R.id.btn_save_local)
    private XButton btn_save_local;

    private PopupMenuPhotoSave mPopupMenuPhotoSave;

    /**
     * mWidth and mHeight hold the high-resolution size computed by getHighPx, which tv_size_high
     * also shows.
     */
    private PhotoSize mInfo = null;
    private Bitmap mBitmap = null;
    private int mWidth, mHeight;
    /**
     * True only when getHighPx scaled by a factor above 1.
     */
    private boolean hasHigh = false;
    private boolean showAdParams = false;
    /**
     * Button type codes: 1 saves at the PhotoSize pixels with its dpi, 2 saves at mWidth by
     * mHeight.
     */
    private int type_common = 1;
    private int type_High = 2;
    /**
     * hasLook turns true after a full rewarded view and stays true, so later saves skip the ad
     * dialog.
     */
    private boolean hasVideo = false, hasLook = false;
    /**
     * Set in beginSave so that onRewardAdLoad can finish a save that waited on the ad.
     */
    private int mCurType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_complete2;
    }

    @Override
    protected void initView() {
        setActionBarTitle("保存证件照");
        showLeftIcon();
        // Listeners are set before initData, but they only read mBitmap and mInfo when tapped,
        // after initData has run.
        initEvent();
        hasLook = false;
        showAdParams = AppData.getHuaWeiParams();
        initData();
    }

    private void initData() {
        try {
            mInfo = (PhotoSize) getIntent().getSerializableExtra("info");
            // A missing extra gives null and the length read throws; the catch prints it, mBitmap
            // stays null and save later shows the no-picture toast.
            byte[] jpegBytes = getIntent().getByteArrayExtra("bitmap");
            mBitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
            // decodeByteArray returns null for bytes it cannot decode; the image view is then left
            // empty.
            if (mBitmap != null) {
                iv.setImageBitmap(mBitmap);
            }
            // Must run before the high-size text below reads mWidth and mHeight.
            getHighPx();

            tv_size_name.setText(mInfo.name);
            // Example: ppiSize "300x400" and printSize "25x35" give "300x400 px(像素)   25x35
            // mm(冲印)"; either part is left out when it is null.
            String content = "";
            if (mInfo.ppiSize != null) {
                content += mInfo.ppiSize + " px(像素)   ";
            }
            if (mInfo.printSize != null) {
                content += mInfo.printSize + " mm(冲印)";
            }
            tv_size_px.setText(content);
            tv_size_high.setText(mWidth + "x" + mHeight + " px(像素)");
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
        if (!isHasVideo) {
            // With no video the save goes ahead with the type that was tapped.
            save(mCurType, false);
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
        if (hasLook) {
            MToast.show("恭喜，解锁成功!");

        }
    }

    private void initEvent() {
        btn_save1.setOnClickListener(v -> {
            requestPermissions(type_common, false);
        });
        btn_save2.setOnClickListener(v -> {
            requestPermissions(type_High, false);
        });
    }

    private final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private void requestPermissions(int type, boolean postServer) {
        // When permission is already granted, the save goes ahead at once.
        if (!XXPermissions.isGranted(this, PERMISSIONS)) {
            XXPermissions.with(this)
                    .permission(PERMISSIONS)
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A plain denial ends quietly; only a permanent one offers to open the
                            // system permission settings.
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
        } else {
            beginSave(type, postServer);
        }
    }

    private void beginSave(int type, boolean postServer) {
        // Stored before the gate, because a save resumed from onRewardAdLoad has only mCurType to
        // go on.
        mCurType = type;
        // Example: flag on and hasLook false opens the ad dialog; flag off, or after one full
        // view, saves immediately.
        if (showAdParams && !hasLook) {
            showAdDialog();
        } else {
            save(type, false);
        }
    }

    private void save(int type, boolean postServer) {
        // mBitmap is null when the extra was missing or could not be decoded.
        if (mBitmap == null) {
            MToast.showShort(mContext, R.string.no_pic_neededSave);
        } else {
            Bitmap bitmap;
            // Example: if getWidth() and getHeight() return 295 and 413, the photo is scaled to
            // 295 by 413 and, with dpi 0, stamped at 300.
            if (type == type_common) {
                int width = mInfo.getWidth();
                int height = mInfo.getHeight();
                bitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
                // The default is written back into mInfo, so later saves in this activity also see
                // 300.
                if (mInfo.dpi == 0) {//如果没有Dpi信息，设置默认dpi为300
                    mInfo.dpi = 300;
                }
                // When setDpi returns null, the scaled bitmap is saved without the dpi change.
                Bitmap dpiBitmap = ImageUtils.setDpi(bitmap, mInfo.dpi);
                if (dpiBitmap != null) bitmap = dpiBitmap;
            } else {
                // The high type uses the getHighPx size; a 360 by 504 source gives factor 3 and
                // 1080 by 1512.
                bitmap = Bitmap.createScaledBitmap(mBitmap, mWidth, mHeight, true);
            }
            String fName = ImageUtils.saveToAlbum(this, bitmap);
            // A null name counts as failure: a toast shows and no count, share page or upload
            // follows.
            if (fName == null) {
                MToast.showShort(mContext, "保存失败");
                return;
            }

            // Logged only after a successful album write.
            umCount(type);
            if (!postServer) {
                showLoadingDialog();
                // The 500 ms pause keeps the loading dialog on screen briefly before the share
                // page opens.
                new Handler().postDelayed(() -> {
                    closeLoadingDialog();
                    saveComplete(fName);
                }, 500);
            } else {
                saveToServer(fName);
            }
        }
    }

    private void saveToServer(String filePath) {
        showLoadingDialog();
        // Two chained calls: the upload's result string becomes photoUrl, then ApiPhotoDoc.add
        // stores the record; an error in either closes the dialog and shows its message, and the
        // share page opens only after both succeed.
        ApiCommonDb.uploadFile(mContext, filePath, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                PhotoDoc photoDoc = new PhotoDoc();
                photoDoc.photoUrl = s;
                photoDoc.photoName = mInfo.name;
                photoDoc.setPhotoSize(mInfo);
                ApiPhotoDoc.add(mContext, photoDoc, new ApiDataCallback<PhotoDoc>() {
                    @Override
                    public void onSuccess(PhotoDoc photoDoc) {
                        closeLoadingDialog();
                        // Subscribers receive the stored record with code 0 before the share page
                        // opens.
                        EventBus.getDefault().post(new PhotoEvent.PhotoDocEvent(0, photoDoc));
                        saveComplete(filePath);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        closeLoadingDialog();
                        MToast.showShort(mContext, "同步至云端失败:" + msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "同步至云端失败:" + msg);
            }
        });

    }

    private void saveComplete(String path) {
        Bundle b = new Bundle();
        b.putSerializable("path", path);
        Tools.openActivity(mContext, PhotoShareActivity.class, b);
    }

    private void showPopupMenuPhotoSave(View view) {
        mPopupMenuPhotoSave = new PopupMenuPhotoSave(view);
        // The popup's value is cast to int and used as the save type, passing through the same ad
        // gate as the buttons.
        mPopupMenuPhotoSave.setOnPopupWindowClickListener(value -> beginSave((int) value, false));
        mPopupMenuPhotoSave.show();
    }

    /**
     * 获取高清px
     */
    private void getHighPx() {
        // A width of 1080 or more is its own high size.
        mWidth = mInfo.getWidth();
        mHeight = mInfo.getHeight();
        if (mInfo.getWidth() >= 1080) return;
        // Integer division: width 413 gives factor 2 and 826 pixels wide, while widths 541 to 1079
        // give factor 1 and keep the standard size.
        int factor = 1080 / mInfo.getWidth();
        mWidth = mInfo.getWidth() * factor;
        mHeight = mInfo.getHeight() * factor;
        // hasHigh marks that the high size differs from the standard one.
        if (factor > 1) hasHigh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdVideoEvent(MDroidEvent.AdVideoEvent evt) {
        // Only an agreeing event with a working network goes on; the loading dialog stays up until
        // onRewardAdLoad closes it.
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
        // Any type other than 1 is counted as high.
        if (type == type_common) {
            UmengCount("zjz_standard_count");
        } else {
            UmengCount("zjz_high_count");
        }
    }
}
