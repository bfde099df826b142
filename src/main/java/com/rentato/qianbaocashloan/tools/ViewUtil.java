/*
 * Sets a ListView's layout height to the measured height of at most a given number of its rows,
 * plus the dividers between them.
 */
package com.rentato.qianbaocashloan.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 控件布局高度计算
 */

public class ViewUtil {
    /**
     * Each row is built fresh from the adapter and measured unconstrained. Example: count 5 with 3
     * adapter rows of 60px and a 1px divider gives 3*60 + 2*1 = 182. A count of 0 or less gives
     * height 0, and the adapter must already be set.
     */
    public static void setListViewHeightBasedOnChildren(ListView ls, int count) {
        ListAdapter ad = ls.getAdapter();
        int listViewHeight = 0;
        int adaptCount = ad.getCount();
        if (adaptCount > count) {
            adaptCount = count;
        }
        for (int i = 0; i < adaptCount; i++) {
            View temp = ad.getView(i, null, ls);
            temp.measure(0, 0);//设置View的宽高
            listViewHeight += temp.getMeasuredHeight();

        }
        ViewGroup.LayoutParams par = ls.getLayoutParams();
        par.height = listViewHeight + (ls.getDividerHeight() * Math.max(adaptCount - 1, 0));
        ls.setLayoutParams(par);
    }
}
