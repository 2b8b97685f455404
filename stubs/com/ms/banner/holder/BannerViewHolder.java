// Stand-in for the com.ms.banner library: the page-holder interface that AdvertViewHolder
// implements.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and binds a data item to it.
 */
public interface BannerViewHolder<T> {
    /**
     * Creates the page view; called before onBind.
     */
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
