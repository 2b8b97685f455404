/*
 * Base fragment that stores the host activity as mContext in onCreate and keeps its AssetManager;
 * subclasses get page and count starting at 1 and 20.
 */
package com.lormelia.idphoto.ui.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected Context mContext;
    private AssetManager mgr;
    protected boolean isVisible;
    protected int page = 1;
    protected int count = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mgr = mContext.getAssets();
    }
}
