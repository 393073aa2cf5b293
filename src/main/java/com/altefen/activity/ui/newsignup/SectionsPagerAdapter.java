/*
 * Supplies the sign-up wizard's pages to a ViewPager. configurePages fills an ordered list of page
 * names, getCount and getPageTitle read that list, and getItem turns each name into the matching
 * sign-up fragment or a placeholder. Fragments created by the base class are recorded by position
 * so getFragment can return them later. configurePages must run before the pager asks for its
 * count, because the list starts empty.
 */
package com.altefen.activity.ui.newsignup;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A [FragmentStatePagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private ArrayList<String> pages = new ArrayList<>();
    private FragmentManager mFragmentManager;
    /**
     * Maps a position to the fragment last instantiated there. destroyItem does not remove
     * entries, so a position keeps its last fragment, and a position never instantiated gives
     * null.
     */
    private Map<Integer, Fragment> mFragmentList;
    int pagerViewId;

    public SectionsPagerAdapter(Context context, FragmentManager fm, int pagerId) {
        super(fm);
        mContext = context;
        this.pagerViewId = pagerId;
        mFragmentManager=fm;
        mFragmentList = new HashMap<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment for this position.
            mFragmentList.put(position, (Fragment) obj);
        }
        return obj;
    }

    public Fragment getFragment(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (object instanceof Fragment) {
            Log.e("Removed", String.valueOf(position));
        }
    }

    /**
     * The blank names at either end of the list match no display name, so those positions get
     * placeholder fragments.
     */
    @Override
    public Fragment getItem(int position) {
        String pageName=getPageName(position);
        if (!PageEnum.contains(pageName))
        {
            return  PlaceholderFragment.newInstance(position);
        }

        // The name is known to be a display name at this point, so the valueOf inside getByName
        // finds a constant.
        switch (PageEnum.getByName(pageName))
        {
            case Contact_Details:
                return SignupContactDetails.newInstance("", "");
            case Account_Type:
                return SignupAccountType.newInstance();
            case Basic_Details:
                return SignupBasicDetails.newInstance();
            case Confirm_Details:
                return SignupBvnVerification.newInstance();
            case Login_Details:
                return SignupAccountFragment.newInstance();
        }
        return PlaceholderFragment.newInstance(position);
    }

    /**
     * Each call appends to the list. With BVN required the result is blank, Contact Details,
     * Confirm Details, Basic Details, Login Details, blank, which is six pages. Without it there
     * are five pages and no Confirm Details.
     */
    public void configurePages(boolean requiredBVNToSignUp) {
        pages.add("");
        pages.add(PageEnum.Contact_Details.getName());
        pages.add(PageEnum.Basic_Details.getName());
        pages.add(PageEnum.Login_Details.getName());
        // Inserting at index 2 puts Confirm Details right after Contact Details and shifts Basic
        // and Login Details up by one.
        if (requiredBVNToSignUp) pages.add(2,(PageEnum.Confirm_Details.getName()));
        pages.add("");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPageName(position);
    }

    private String getPageName(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    private static enum  PageEnum {
        Contact_Details("Contact Details"),
        Account_Type("Account Type"),
        Confirm_Details("Confirm Details"),
        Basic_Details("Basic Details"),
        Login_Details("Login Details");

        private String name;
        PageEnum(String name) {
             this.name=name;
        }

        /**
         * Turns a display name into the constant name by replacing spaces with underscores, so
         * Basic Details becomes Basic_Details. A name with no matching constant makes valueOf
         * throw.
         */
        public static PageEnum getByName(String name){
           return PageEnum.valueOf(name.replaceAll(" ", "_"));
        }

        public String getName() {
            return name;
        }

        /**
         * Compares against display names, not constant names, so Basic Details matches while
         * Basic_Details and the blank string do not.
         */
        public static boolean contains(String test) {

            for (PageEnum pe : PageEnum.values()) {
                if (pe.getName().equals( test)) {
                    return true;
                }
            }

            return false;
        }
    }
}
