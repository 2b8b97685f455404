/*
 * Shows one banner page for an AdvertCustomData item. createView inflates the layout and keeps its
 * two image views in fields. onBind then loads the picture and picks which of the two views is
 * visible, so it relies on createView having run on the same holder first.
 */
package com.lormelia.idphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ms.banner.holder.BannerViewHolder;
import com.dravovo.mdroid.views.advert.AdNativeImage;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.model.AdvertCustomData;

public class AdvertViewHolder implements BannerViewHolder<AdvertCustomData> {
	private AdNativeImage mAdImageView;
	private TextView mPosition;
	private ImageView image1;
	private LinearLayout ll;

	@Override
	public View createView(Context context) {
		// 返回一个View对象
		View view = LayoutInflater.from(context).inflate(R.layout.advert_banner_item, null);
		image1 = view.findViewById(R.id.image1);
		mAdImageView = view.findViewById(R.id.mAdImageView);
		return view;
	}

	@Override
	public void onBind(Context context, int position, AdvertCustomData data) {
		// A positive resource id takes precedence over the URL. With neither a positive id nor a
		// non-empty URL, image1 keeps whatever it last showed.
		if (data.resId > 0) {
			Glide.with(context).load(data.resId)
					.into(image1);
		} else if (data.url != null && !data.url.equals("")) {
			Glide.with(context).load(data.url)
					.into(image1);
		}

		// Positions 0 and 1 show the Glide-loaded image. Position 2 and later hide it and show the
		// native ad view instead.
		if (position < 2) {
			image1.setVisibility(View.VISIBLE);
			mAdImageView.setVisibility(View.GONE);
		} else {
			image1.setVisibility(View.GONE);
			mAdImageView.setVisibility(View.VISIBLE);
		}
		image1.setOnClickListener((View view) -> {
		});
	}

}
