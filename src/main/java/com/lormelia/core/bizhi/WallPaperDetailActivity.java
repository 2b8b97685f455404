/*
 * Each pager page is an ImageView that shows a random placeholder background while Glide loads the
 * picture into a CustomTarget. The target stores the bitmap in mBitmaps by position and shows it.
 * The set button reads the current page's bitmap from that map, so it works only once that page's
 * load has finished. destroyItem clears the target kept in the view's tag, and Glide's
 * onLoadCleared then drops the bitmap from the map.
 */
package com.lormelia.core.bizhi;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.info.ImageInfo;

import java.io.IOException;
import java.util.List;

/**
 * 壁纸详情: the wallpapers passed as "list" (ArrayList of ImageInfo) in a pager; 设为壁纸 sets
 * the one shown as the system wallpaper.
 */
public class WallPaperDetailActivity extends MBaseActivity {
    private ViewPager mViewPager;
    private List<ImageInfo> mList;
    /** Loaded pictures by page. */
    private final SparseArray<Bitmap> mBitmaps = new SparseArray<>();

    @Override
    protected int getLayoutId() {
        return R.layout.bizhi_activity_wallpaper_detail;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        setActionBarTitle("壁纸");
        showLeftIcon();
        // The extra is cast unchecked to a list of ImageInfo, and its size sets the page count.
        mList = (List<ImageInfo>) getIntent().getSerializableExtra("list");
        mViewPager = findViewById(R.id.vp_wallpaper);
        mViewPager.setAdapter(new ImagePagerAdapter());
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(v -> setWallpaper());
    }

    private void setWallpaper() {
        Bitmap bitmap = mBitmaps.get(mViewPager.getCurrentItem());
        // Null means the current page's picture has not arrived yet or was cleared; the user gets
        // a toast and nothing is set.
        if (bitmap == null) {
            MToast.showShort(mContext, "图片加载中，请稍候");
            return;
        }
        try {
            // setBitmap writes the system wallpaper and can throw IOException, which becomes the
            // failure toast.
            WallpaperManager.getInstance(mContext).setBitmap(bitmap);
            MToast.showShort(mContext, "设置壁纸成功");
        } catch (IOException e) {
            MToast.showShort(mContext, "设置壁纸失败");
        }
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundResource(WallPaperConstants.bgRandom());
            // The picture is kept at full size: it is what 设为壁纸 sets.
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Keyed by the pager position captured when the page was made, so the current
                    // item index finds it directly.
                    mBitmaps.put(position, resource);
                    // Resource 0 removes the placeholder background so it does not show around the
                    // fitted picture.
                    imageView.setBackgroundResource(0);
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    mBitmaps.remove(position);
                    imageView.setImageDrawable(null);
                }
            };
            // The target is kept in the tag because destroyItem receives only the view and needs
            // the target to clear this load.
            imageView.setTag(target);
            Glide.with(mContext).asBitmap().load(mList.get(position).getImageUrl()).into(target);
            container.addView(imageView);
            return imageView;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ImageView imageView = (ImageView) object;
            Glide.with(mContext).clear((CustomTarget<Bitmap>) imageView.getTag());
            container.removeView(imageView);
        }
    }
}
