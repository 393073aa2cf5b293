/*
 * Runs a multi-step sign-up wizard in a view pager whose pages depend on client settings. Swiping
 * and tab taps are turned off, so pages change only through nextPage, previousPage and jumpToPage.
 * Each of these sets currentTab and then calls selectPage, which selects that tab and updates the
 * stage label. When a page is selected, its fragment has onResume called again.
 */
package com.altefen.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.altefen.R;
import com.altefen.activity.ui.newsignup.NewAccountPageViewModel;
import com.altefen.activity.ui.newsignup.SectionsPagerAdapter;
import com.altefen.controls.CustomViewPager;
import com.altefen.fragment.AltefenPref;

import java.util.Objects;

public class NewSignUpActivity extends AppCompatActivity {
    /**
     * Index of the tab now shown. It is never bounds-checked, so callers must keep it between 0
     * and the tab count minus one; otherwise getTabAt returns null and selectPage throws.
     */
    int currentTab = 1;
    TextView textView;
    /**
     * Created with the activity and emptied in onCreate before the pages are built. It is public
     * so that code holding the activity can read and fill it.
     */
    public final NewAccountPageViewModel newAccountPageViewModel = new NewAccountPageViewModel();
    TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_sign_up_activity);
        AltefenPref altefenPref = new AltefenPref(this);
        newAccountPageViewModel.Clear();
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), viewPager.getId());
        // The BVN pages are configured only when both settings are true: BVN is required for
        // sign-up and BVN validation is on.
        sectionsPagerAdapter.configurePages(altefenPref.getClientSetting().getRequiredBVNToSignUp() && altefenPref.getClientSetting().isValidateBVN());
        viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.setSwipeable(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // ViewPager builds neighbouring pages ahead of time, so their own onResume has
                // already run before they are shown. Calling it again here lets the page that was
                // just selected refresh itself.
                Fragment frag = sectionsPagerAdapter.getFragment(i);
                if (frag != null)
                    frag.onResume();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        ((Button)findViewById(R.id.img_back)).setOnClickListener(v -> NewSignUpActivity.this.finish());
        // Disable clicks on the tabs
        LinearLayout tabStrip = ((LinearLayout)tabs.getChildAt(0));
        tabStrip.setEnabled(false);
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }
        textView = (TextView) findViewById(R.id.stage_label);
        // The wizard starts at index 1, not 0.
        currentTab = 1;
        selectPage();
    }
    void selectPage(){
        Objects.requireNonNull(tabs.getTabAt(currentTab)).select();
        // The label's total is two less than the number of tabs. For example, with 5 tabs and
        // currentTab 1 it reads "1/3".
        textView.setText(currentTab+"/"+(tabs.getTabCount() - 2));
    }
    public void nextPage(){
        currentTab++;
        selectPage();
    }
    public void jumpToPage(int page){
        currentTab = page;
        selectPage();
    }
    public void previousPage(){
        currentTab--;
        selectPage();
    }
}
