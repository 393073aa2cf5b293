/*
 * Supplies the pages of the reset-password ViewPager. configurePages must be called before the
 * adapter is used. It fills the name list with an empty name, "Validate Account", "Verify Secret"
 * and another empty name, so getCount is 4. Positions 1 and 2 map to the two reset fragments, and
 * positions 0 and 3 get PlaceholderFragment. instantiateItem and destroyItem keep a
 * position-to-fragment map so that getFragment returns the fragment currently created at a
 * position.
 */
package com.altefen.activity.ui.resetpasword;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.altefen.activity.ui.newsignup.PlaceholderFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResetPasswordPagerAdapter extends FragmentStatePagerAdapter {


    private final Context mContext;
    /**
     * Empty until configurePages runs, so getCount is 0 before that.
     */
    private ArrayList<String> pages = new ArrayList<>();
    private Map<Integer, Fragment> mFragmentList;
    private FragmentManager mFragmentManager;

    int pagerViewId;




    public ResetPasswordPagerAdapter(Context context, FragmentManager fm, int pagerViewId) {
        super(fm);
        mContext = context;
        this.pagerViewId = pagerViewId;
        this.mFragmentManager =  fm;
        mFragmentList = new HashMap<>();
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may restore a saved fragment without calling getItem, so the map records
        // whatever object it returns.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment for this position
            mFragmentList.put(position, (Fragment) obj);
        }
        return obj;
    }

    public Fragment getFragment(int position){
        // Returns null for a position that is not currently instantiated.
        return mFragmentList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (object instanceof Fragment) {
            mFragmentList.remove(position);
            Log.e("Removed", String.valueOf(position));
        }
    }

    private enum PageEnum {
        Validate_Account("Validate Account"),
        Verify_Secret("Verify Secret");

        private String name;

        PageEnum(String name) {
            this.name = name;
        }

        public static PageEnum getByName(String name){
            // Replaces spaces with underscores and calls valueOf, so "Verify Secret" becomes
            // Verify_Secret. Any other name throws IllegalArgumentException, which is why getItem
            // calls contains first.
            return PageEnum.valueOf(name.replaceAll(" ", "_"));
        }

        public String getName() {
            return name;
        }

        /**
         * Compares display names, not constant names, so "Verify_Secret" and "" both return false.
         */
        public  static  boolean contains(String s){
            for (PageEnum c : PageEnum.values()) {
                if (c.getName().equals(s))
                    return true;
            }
            return false;
        }
    }


    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        String pageName = getPageName(position);

        // The empty names at positions 0 and 3 fail this check and get a placeholder built from
        // their position.
        if ((PageEnum.contains(pageName))) {
            switch (PageEnum.getByName(pageName)) {
                case Validate_Account:
                    return ResetPasswordFragment.newInstance();
                case Verify_Secret:
                    return VerifySecretQuestionFragment.newInstance();

                default:
                    return PlaceholderFragment.newInstance(position);
            }
        }else {
            return PlaceholderFragment.newInstance(position);
        }
    }

    public void configurePages() {

        // Each call appends four more entries, so a second call gives 8 pages.
        pages.add("");

        pages.add(PageEnum.Validate_Account.getName());
        pages.add(PageEnum.Verify_Secret.getName());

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


}
