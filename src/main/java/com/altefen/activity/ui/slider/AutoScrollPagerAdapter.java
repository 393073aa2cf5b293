/*
 * Feeds a ViewPager one SlideFragment per drawable id, counting its pages from the stored id list.
 */
package com.altefen.activity.ui.slider;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("NullableProblems")
public class AutoScrollPagerAdapter extends FragmentPagerAdapter {

    private List<Integer> mImageIds = new ArrayList<>();

    public AutoScrollPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends rather than replaces, so repeated calls repeat ids. No change notification is sent,
     * so fill the list before the pager gets this adapter.
     */
    public void setImages(List<Integer> imagesIds) {
        mImageIds.addAll(imagesIds);
    }

    @Override
    public int getCount() {
        return mImageIds.size();
    }

    @Override
    public Fragment getItem(int position) {
        return SlideFragment.newInstance(mImageIds.get(position));
    }
}
