/*
 * Serves a list of ready-made views as pager pages. The key for each page is the view itself,
 * which is added to the container when the page is created and removed when it is destroyed.
 */
package com.dordadex.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View列表为页面的PagerAdapter。getDatas 返回的就是内部列表本身，
 * 调用方向其中添加页面后再 setDatas 刷新
 */
public class CommonViewPagerAdapter extends PagerAdapter {

    private List<View> datas;

    public CommonViewPagerAdapter(List<View> datas) {
        this.datas = datas;
    }

    public List<View> getDatas() {
        return datas;
    }

    public void setDatas(List<View> datas) {
        this.datas = datas;
        // After the list is swapped, notifying makes the pager read getCount again.
        // getItemPosition is not overridden, so pages that already exist keep their positions.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its key, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = datas.get(position);
        // A view can have only one parent, so each entry must not already be in another container.
        // destroyItem removes it so it can be added again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
