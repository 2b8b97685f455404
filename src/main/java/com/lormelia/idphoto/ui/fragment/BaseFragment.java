/*
 * Base for the app's fragments: onCreate caches the host activity as mContext and its
 * AssetManager, and the class holds paging defaults (page 1, count 20) for subclasses.
 */
package com.lormelia.idphoto.ui.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.dravovo.mdroid.ui.MBaseFragment;

public abstract class BaseFragment extends MBaseFragment {

    protected int page = 1;
    protected int count = 20;
    private AssetManager mgr;
    protected Context mContext;
    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mgr = mContext.getAssets();
    }

}
