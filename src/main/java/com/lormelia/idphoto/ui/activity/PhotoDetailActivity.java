/*
 * Shows one photo size spec received as the serializable "info" extra and lets the user start a
 * photo from it, either from the gallery or the camera. initView fills the name and size labels,
 * wires the two buttons and then picks a guide banner by the spec's type. The gallery button first
 * asks for storage read permission, then opens a single-image picker with cropping, and the
 * cropped file path goes to PageUtil.openPhotoMask with the spec. The camera button first asks for
 * camera permission, then opens CameraActivity, passing the same spec under "info".
 */
package com.lormelia.idphoto.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.PermissionInterceptor;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.BannerLayout;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.camera.CameraActivity;
import com.lormelia.idphoto.camera.PermissionUtil;
import com.lormelia.idphoto.photo.util.PageUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PhotoDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_ppi_size)
    private TextView tv_ppi_size;

    @ViewInject(R.id.tv_print_size)
    private TextView tv_print_size;

    @ViewInject(R.id.btn_photo)
    private XButton btn_photo;

    @ViewInject(R.id.btn_camarea)
    private XButton btn_camera;

    /**
     * Spec shared by the labels, the banner choice and both launch paths; it is only assigned when
     * the intent carries an "info" extra.
     */
    private PhotoSize mInfo = null;

    private BannerLayout banner;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_size_detail;
    }

    @Override
    protected void initView() {
        setActionBarTitle("规格详情");
        showLeftIcon();
        // The click listeners read mInfo only when clicked, so wiring them before the extra is
        // read still hands the loaded spec to the camera and photo mask screens.
        initEvent();
        if (getIntent().hasExtra("info")) {
            mInfo = (PhotoSize) getIntent().getSerializableExtra("info");
            initData();
        }
        initBanner();
    }

    private void initData(){
        tv_name.setText(mInfo.name);
        // Each size label is filled only when its value is present, otherwise the layout's own
        // text stays; the unit is appended as text, mm for the print size and px for the pixel
        // size.
        if (mInfo.printSize != null){
            tv_print_size.setText(mInfo.printSize + "mm");
        }
        if (mInfo.ppiSize != null){
            tv_ppi_size.setText(mInfo.ppiSize + "px");
        }
    }

    private void initEvent(){
        btn_photo.setOnClickListener(v -> pickImage());
        btn_camera.setOnClickListener(v -> requestPermissions_CAMERA());
    }

    private void gotoCamera(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", mInfo);
        Tools.openActivity(mContext, CameraActivity.class, bundle);
    }

    /**
     * Type 0 uses the banner view with five guide images; type 1 uses banner_marry with four marry
     * guide images and hides layout_bg. banner is assigned only in these two branches, so the
     * spec's type must be 0 or 1 by the time setVisibility runs.
     */
    private void initBanner() {
        List<Integer> list = new ArrayList<>();
        if (mInfo.type == 0) {
            banner = getViewById(R.id.banner);
            list.add(R.mipmap.photo_guide_01);
            list.add(R.mipmap.photo_guide_02);
            list.add(R.mipmap.photo_guide_03);
            list.add(R.mipmap.photo_guide_04);
            list.add(R.mipmap.photo_guide_05);
        } else if (mInfo.type == 1) {
            banner = getViewById(R.id.banner_marry);
            list.add(R.mipmap.photo_guide_marry_01);
            list.add(R.mipmap.photo_guide_marry_02);
            list.add(R.mipmap.photo_guide_marry_03);
            list.add(R.mipmap.photo_guide_marry_04);
            getViewById(R.id.layout_bg).setVisibility(View.GONE);
        }

        banner.setVisibility(View.VISIBLE);
        banner.setViewRes(list);
        banner.setOnBannerItemClickListener(position -> {

        });
    }

    /**
     * The gallery is reached only through the storage permission request, whose grant callback
     * calls openGallery.
     */
    private void pickImage(){
        requestPermissions_READ();
    }

    private void openGallery(){
        // Set up for exactly one image with no camera tile, a crop step that starts with a 3:4
        // frame but can be resized freely, and no compression; it returns as soon as the single
        // image is picked.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .enableCrop(true)
                .showCropFrame(true)
                .withAspectRatio(3, 4)
                .isSingleDirectReturn(true)
                .compress(false)
                .compressQuality(100)
                .cutOutQuality(100)
                .freeStyleCropEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> selectList) {
                        // With cropping on, getCutPath gives the cropped file rather than the
                        // original; only the first entry is used, and a null or empty result does
                        // nothing.
                        if (selectList != null && selectList.size() > 0) {
                            String path = selectList.get(0).getCutPath();
                            PageUtil.openPhotoMask(mContext, path, mInfo);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void requestPermissions_CAMERA() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // The all flag is not checked because only the camera permission was
                        // requested.
                        gotoCamera();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // A denial that can still be asked again passes silently; only a permanent
                        // denial (never) shows a dialog whose positive button hands off to
                        // PermissionUtil.getAppDetailSettingIntent.
                        if (never) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("请打开相机权限");
                            builder.setPositiveButton("设置", (di, i) ->
                                    PermissionUtil.getAppDetailSettingIntent(mContext));
                            builder.setNegativeButton("取消", (di, i) -> di.dismiss());
                            builder.show();
                        }
                    }
                });
    }

    private void requestPermissions_READ() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        openGallery();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // Same handling as the camera request: only a permanent denial raises the
                        // dialog, here with the storage message.
                        if (never) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("软件需要存储权限");
                            builder.setPositiveButton("设置", (di, i) ->
                                    PermissionUtil.getAppDetailSettingIntent(mContext));
                            builder.setNegativeButton("取消", (di, i) -> di.dismiss());
                            builder.show();
                        }
                    }
                });
    }
}
