/*
 * Hosts a step-by-step password reset wizard in a pager whose pages can't be reached by swiping or
 * by tapping tabs. Pages change only through nextPage, previousPage and jumpToPage, which update
 * currentTab, select that tab (and so move the pager) and refresh a step label. When a page is
 * selected, that page's fragment gets onResume called again so it can refresh on arrival. The
 * shared view model is cleared on every create, so each visit starts a new reset.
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
import com.altefen.activity.ui.resetpasword.ResetPasswordPageViewModel;
import com.altefen.activity.ui.resetpasword.ResetPasswordPagerAdapter;
import com.altefen.controls.CustomViewPager;
import com.altefen.fragment.AltefenPref;

import java.util.Objects;

public class ResetPasswordActivity extends AppCompatActivity {

    /**
     * Public so the wizard pages can share one set of reset data across steps.
     */
    public final ResetPasswordPageViewModel resetPasswordPageViewModel = new ResetPasswordPageViewModel();

    TabLayout tabs;
    int currentTab = 1;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        new AltefenPref(this);
        resetPasswordPageViewModel.Clear();
        CustomViewPager viewPager = findViewById(R.id.view_pager);
        final ResetPasswordPagerAdapter adapterViewPager = new ResetPasswordPagerAdapter(this, getSupportFragmentManager(), viewPager.getId());
        adapterViewPager.configurePages();
        viewPager.setAdapter(adapterViewPager);
        viewPager.setSwipeable(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int i) {
                Fragment fragment = adapterViewPager.getFragment(i);
                // Nothing is called when the adapter returns no fragment for that position.
                if(fragment!=null)
                    fragment.onResume();
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        Button buttonBack = findViewById(R.id.img_back);
        buttonBack.setOnClickListener(v -> finish());

        // Tabs are driven by the wizard only, so disable tapping on them
        LinearLayout tabStrip = ((LinearLayout)tabs.getChildAt(0));
        tabStrip.setEnabled(false);
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }
        textView = findViewById(R.id.stage_label);
        // The wizard starts on tab 1, not tab 0.
        currentTab = 1;
        selectPage();
    }

    void selectPage(){
        // requireNonNull throws if currentTab falls outside the tab range, so callers must not
        // step before the first tab or past the last.
        Objects.requireNonNull(tabs.getTabAt(currentTab)).select();
        // The label counts two fewer than the tabs: with 5 tabs and currentTab 1 it shows "1/3".
        textView.setText(currentTab + "/" + (tabs.getTabCount()-2));
    }
    public void nextPage(){
        currentTab++;
        selectPage();
    }
    public void jumpToPage(int pageIndex){
        currentTab = pageIndex;
        selectPage();
    }
    public void previousPage(){
        currentTab--;
        selectPage();
    }
}
