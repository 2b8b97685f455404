/*
 * Shows the saved photo from the "path" extra and shares that file as an image to QQ, QZone,
 * Weibo, WeChat or WeChat Moments through ShareSDK, one icon each. A share error or cancel shows a
 * toast, and a success is silent. When AppData's flag allows it, a native ad card appears after it
 * loads, and a full-screen ad is shown too.
 */
package com.lormelia.idphoto.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.views.AdNativeImage;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

public class PhotoShareActivity extends BaseActivity {

    @ViewInject(R.id.iv)
    private ImageView iv;

    @ViewInject(R.id.ad_card)
    private CardView ad_card;

    @ViewInject(R.id.mAdNativeImage)
    private AdNativeImage mAdNativeImage;

    private PopupMenuShare mShareDialog;

    /**
     * Replaced only when the "path" extra exists; both the image view and every share use it.
     */
    private String path = "";

    /**
     * When true, showAd also shows the full-screen ad.
     */
    private boolean showInsertAdFlag = true;

    @Override
    protected void initView() {
        setActionBarTitle("分享");
        showLeftIcon();
        initEvent();
        if (getIntent().hasExtra("path")) {
            path = getIntent().getStringExtra("path");
            // The same drawable serves as placeholder and error image, so a missing file still
            // shows a picture.
            Glide.with(this)
                    .load(path)
                    .placeholder(R.drawable.ic_share_default)
                    .error(R.drawable.ic_share_default)
                    .into(iv);

        }
        showAd();
    }

    private void initEvent(){
        // Each icon passes its platform's NAME constant to share.
        findViewById(R.id.iv_qq).setOnClickListener(v -> share(QQ.NAME));
        findViewById(R.id.iv_qzone).setOnClickListener(v -> share(QZone.NAME));
        findViewById(R.id.iv_weibo).setOnClickListener(v -> share(SinaWeibo.NAME));
        findViewById(R.id.iv_weixin).setOnClickListener(v -> share(Wechat.NAME));
        findViewById(R.id.iv_py).setOnClickListener(v -> share(WechatMoments.NAME));
    }

    private void showShareMenu(final View v) {
        mShareDialog = new PopupMenuShare(v);
        // Any popup item click shares the same path through PopupMenuShare.
        mShareDialog.setOnPopupWindowClickListener(o -> {
            mShareDialog.shareImagePath(path);
        });
        mShareDialog.show();
    }

    /**
     * 分享
     */
    private void share(String platName) {
        Platform platform = ShareSDK.getPlatform(platName);
        // A null platform ends the share with no message.
        if (platform == null) return;
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Any platform error gets the same hint to check that the client is installed.
                MToast.show("分享失败,请查看客户端是否安装");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MToast.show("已取消");
            }
        });

        Platform.ShareParams params = new Platform.ShareParams();
        // Shares only the local image file, with no title or text.
        params.setShareType(Platform.SHARE_IMAGE);
        params.setImagePath(path);
        platform.share(params);

    }

    @Override
    public void showAd() {
        // With the flag off, neither ad is shown.
        if (AppData.getHuaWeiParams()) {
            mAdNativeImage.onRefresh(this);
            mAdNativeImage.setOnLoadCompleteListener(b -> {
                // The card stays hidden unless loading reports success.
                if (b) {
                    ad_card.setVisibility(View.VISIBLE);
                }
            });
            if (showInsertAdFlag) {
                showInsertFullAd(this);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_share;
    }
}
