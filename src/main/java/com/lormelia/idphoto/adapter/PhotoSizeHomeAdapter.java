/*
 * Shows PhotoSize presets through a CommonListAdapter with the same list_item_zjz row layout. A
 * row tap opens the detail page through PageUtil.openPhotoDetail.
 */
package com.lormelia.idphoto.adapter;

import android.content.Context;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.photo.util.PageUtil;

public class PhotoSizeHomeAdapter extends CommonListAdapter<PhotoSize> {

    public PhotoSizeHomeAdapter(Context context) {
        super(context);
        mContext = context;
        mLayoutId = R.layout.list_item_zjz;
    }

    @Override
    public void getCommonView(ViewHolder viewHolder, PhotoSize info, int position) {
        viewHolder.setText(R.id.tv_name,info.name);
        // A null size leaves the text view as it was.
        if(info.ppiSize != null) {
            viewHolder.setText(R.id.tv_ppi, info.ppiSize + "px ");
        }
        if(info.printSize != null) {
            viewHolder.setText(R.id.tv_mm, info.printSize + "mm ");
        }
        View convertView = viewHolder.getConvertView();
        // Every bind replaces the row's listener with one capturing the current item, so a reused
        // row opens what it now displays.
        convertView.setOnClickListener(v->open(info));
    }

    private void open(PhotoSize info) {
        PageUtil.openPhotoDetail(mContext, info);
    }
}
