package com.dravovo.mdroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravovo.mdroid.tools.ViewHolder;

import java.util.List;

/**
 * BaseAdapter over a list, every row from the same layout. A subclass sets mLayoutId (and may set
 * mList) in its constructor and binds a row in getCommonView.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mList;

    public CommonListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows and redraws the list.
     */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        getCommonView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void getCommonView(ViewHolder holder, T item, int position);
}
