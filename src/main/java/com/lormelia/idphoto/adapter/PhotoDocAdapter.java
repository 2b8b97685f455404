/*
 * Lists the signed-in user's saved ID photos; tapping a row opens a popup menu to download, view
 * details or delete. The popup returns an action code that is routed to downloadImage,
 * PhotoDetailActivity or a delete confirmation. A confirmed delete goes through
 * ApiPhotoDoc.delete, and the row is removed only in its success callback. The popup and the
 * current dialog are held in fields and replaced each time one is shown.
 */
package com.lormelia.idphoto.adapter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.AlertDialog;
import com.lormelia.coreocr.idphoto.model.PhotoDoc;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.api.ApiPhotoDoc;
import com.lormelia.idphoto.popup.PopupMenuPhotoDoc;
import com.lormelia.idphoto.ui.activity.PhotoDetailActivity;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhotoDocAdapter extends BaseQuickAdapter<PhotoDoc,BaseViewHolder> {
    private PopupMenuPhotoDoc mPopupMenuPhotoDoc;
    protected AlertDialog mAlertDialog;

    public PhotoDocAdapter() {
        super(R.layout.list_item_photo_doc);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoDoc info) {
        //设置名字
        helper.setText(R.id.tv_name,info.photoName);
        //设置描述
        helper.setText(R.id.tv_desc,info.getCreatedAt());
        // Rows without a PhotoSize get an empty px text, so a recycled row does not keep the
        // previous item's size.
        if(info.getPhotoSize() != null){
            helper.setText(R.id.tv_px,info.getPhotoSize().ppiSize+" px");
        }else{
            helper.setText(R.id.tv_px,"");
        }

        //设置图片
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        GlideUtils.loadImage(mContext, info.photoUrl, iv_icon);
        //设置点击
        View convertView = helper.getConvertView();
        // getAdapterPosition runs when the row is tapped, so the index handed on is the row's
        // position at tap time, while info is the item captured at bind time.
        convertView.setOnClickListener((View v) -> showPopupMenuPhotoDoc(v, info, helper.getAdapterPosition()));
    }

    private void showPopupMenuPhotoDoc(View v, PhotoDoc info, int adapterPosition) {
        // A logged-out user gets a toast and no menu, so none of the three actions can run without
        // a login.
        if (!AppData.isLogin()) {
            MToast.showShort(mContext, "您还未登录!");
            return;
        }
        //显示弹出菜单
        mPopupMenuPhotoDoc = new PopupMenuPhotoDoc(v);
        mPopupMenuPhotoDoc.setOnPopupWindowClickListener((Object data) -> {
            // The popup reports its choice as an Integer. 1 downloads, 2 opens the detail page
            // with this photo's PhotoSize, and 3 asks to confirm deletion; any other value does
            // nothing.
            int action = (int) data;
            switch (action) {
                case 1:
                    downloadImage(info.photoUrl);
                    break;
                case 2:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info",info.getPhotoSize());
                    Tools.openActivity(mContext, PhotoDetailActivity.class,bundle);
                    break;
                case 3:
                    deleteDialog(info,adapterPosition);
                    break;
            }
        });
        mPopupMenuPhotoDoc.show();
    }

    private void deleteDialog(PhotoDoc info,int index) {
        // "确定"设在negative按钮上，"取消"设在positive按钮上
        showAlertDialog("确认要删除此证件照吗？", "确定", "取消", (dialog,which) -> {
            // Only the positive button, labelled "取消" here, skips the deletion; any other button
            // deletes. The dialog is dismissed in both cases.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                delete(info,index);
            }
            dialog.dismiss();
        });
    }

    private void delete(PhotoDoc info, int index) {
        ApiPhotoDoc.delete(mContext, info, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                MToast.showShort(mContext, "删除成功!");
                // The row is removed by the index taken when the menu was opened, and only after
                // the server reports success; a full refresh follows.
                PhotoDocAdapter.this.remove(index);
                PhotoDocAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onError(int error_code, String msg) {
                MToast.showShort(mContext, "删除失败:" + msg);
            }
        });
    }

    protected void showAlertDialog(String message, String positive, String negative,
                                   DialogInterface.OnClickListener clickCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // A null or empty label falls back to "确定" or "取消".
        if (positive == null || positive.equals("")) {
            positive = "确定";
        }
        if (negative == null || negative.equals("")) {
            negative = "取消";
        }
        builder.setMessage(message);
        builder.setTitle("提示");
        // Each label goes on the opposite button, so a listener checking which must treat
        // BUTTON_POSITIVE as the button showing the negative label.
        builder.setNegativeButton(positive, clickCallBack);
        builder.setPositiveButton(negative, clickCallBack);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * 下载
     */
    private void downloadImage(String imgUrl) {
        // When external storage is not mounted, nothing is downloaded and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //设置图片保存路径
            File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // Naming the file by the current millisecond in DCIM gives each download its own file,
            // unless two start in the same millisecond.
            String path = new File(sdDir, System.currentTimeMillis() + ".jpg").getPath();
            RequestParams params = new RequestParams(imgUrl);
            //设置保存路径
            params.setSaveFilePath(path);
            //不自动以文件头命名
            params.setAutoRename(false);
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    MToast.showShort(mContext, "下载成功");
                    //刷新相册中的图片
                    ContentValues values = new ContentValues(2);
                    // The saved file is inserted into MediaStore by path and display name. The
                    // returned Uri is then broadcast for a media scan so gallery apps list the
                    // image.
                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                    Uri uri = mContext.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    //刷新媒体库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MToast.showShort(mContext, "下载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }
            });
        }
    }

}
