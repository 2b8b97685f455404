/*
 * Binds PhotoSize presets into list_item_zjz rows of a BaseQuickAdapter list. Tapping a row opens
 * PhotoDetailActivity with the whole PhotoSize passed as the "info" extra.
 */
package com.lormelia.idphoto.adapter;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.ui.activity.PhotoDetailActivity;

public class PhotoSizeAdapter extends BaseQuickAdapter<PhotoSize,BaseViewHolder> {

    public PhotoSizeAdapter() {
        super(R.layout.list_item_zjz);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoSize info) {
        helper.setText(R.id.tv_name,info.name);
        // A null size leaves its text view empty, not with a recycled row's text.
        helper.setText(R.id.tv_ppi, "");
        helper.setText(R.id.tv_mm, "");
        if(info.ppiSize != null) {
            helper.setText(R.id.tv_ppi, info.ppiSize + "px ");
        }
        if(info.printSize != null) {
            helper.setText(R.id.tv_mm, info.printSize + "mm ");
        }
        View convertView = helper.getConvertView();
        // Each bind installs a new listener that captures this bind's info. A recycled row
        // therefore opens the item it currently shows.
        convertView.setOnClickListener(v->{
            Bundle bundle = new Bundle();
            bundle.putSerializable("info",info);
            Tools.openActivity(mContext, PhotoDetailActivity.class,bundle);
        });
    }
}
