/*
 * Searches photo sizes live: every edit of the input field queries DbZjz with the whole text and
 * replaces the adapter's list. Blank input or an empty result clears the list and shows a "no
 * documents" empty view. initView builds the adapter before initEvent attaches the watcher, so the
 * first keystroke has a list to fill.
 */
package com.lormelia.idphoto.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.coreocr.idphoto.DbZjz;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.adapter.PhotoSizeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PhotoSearchActivity extends BaseActivity {

    @ViewInject(R.id.search_et_input)
    private EditText et_search;

    private RecyclerView mRecyclerView;
    private PhotoSizeAdapter mAdapter = null;
    private LinearLayoutManager layoutManager;
    private View mEmptyView;

    @Override
    protected void initView() {
        showLeftIcon();
        mRecyclerView = findViewById(R.id.rv_list);
        // Inflated against the list's parent for layout parameters but not attached; the adapter
        // shows it through setEmptyView.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter = new PhotoSizeAdapter();
        mAdapter.openLoadAnimation();

        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        initEvent();
    }

    private void search(String text) {
        // Whitespace-only text clears the list without querying.
        if (text.trim().equals("")) {
            mAdapter.setNewData(new ArrayList<>());
            showEmpty();
            return;
        }
        List<PhotoSize> sizes = DbZjz.getList(mContext, text);
        // A null result and an empty list are handled alike.
        if (sizes == null || sizes.size() == 0) {
            //查询不到
            mAdapter.setNewData(new ArrayList<>());
            showEmpty();
        } else {
            //查询得到
            mAdapter.setNewData(sizes);
        }
    }


    private void initEvent() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every change, so each keystroke triggers one synchronous query.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showEmpty() {
        // Sets the empty view and its text on each call, then marks any load-more as finished.
        mAdapter.setEmptyView(mEmptyView);
        TextView tv_empty = Tools.getViewById(mEmptyView, R.id.emptyText);
        tv_empty.setText("没有证件");
        mAdapter.loadMoreComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_search;
    }
}
