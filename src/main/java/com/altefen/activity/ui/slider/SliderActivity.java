/*
 * Runs an auto-scrolling image slider with tab indicators, built from every drawable whose
 * resource name starts with m_slider. Branch data arrives as a JSON string extra and is parsed
 * into a list. When the sign-in button is tapped, the list is serialized back unchanged into the
 * login intent. The activity then finishes, so pressing back does not return to the slider.
 */
package com.altefen.activity.ui.slider;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.andexert.library.RippleView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.activity.BaseActivity;
import com.altefen.activity.LoginActivity;
import com.altefen.bean.BranchBean;
import com.altefen.controls.AutoScrollViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SliderActivity extends BaseActivity {
    RippleView rv_signin;
    AutoScrollPagerAdapter autoScrollPagerAdapter;
    ArrayList<BranchBean> lstBranchBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slider);


        autoScrollPagerAdapter = new AutoScrollPagerAdapter(this.getSupportFragmentManager());

        final AutoScrollViewPager pager = findViewById(R.id.view_pager);
        // This must run before setAdapter so the adapter already holds its pages when the pager
        // first asks for the count.
        loadImages();
        String branches = null;
        // Without this extra the list stays null, and sign-in passes Gson's text null onward.
        if (getIntent().hasExtra("branches")) {

            branches = getIntent().getStringExtra("branches");

            lstBranchBean = new Gson().fromJson(branches,
                    new TypeToken<List<BranchBean>>() {
                    }.getType());
        }

        pager.setAdapter(autoScrollPagerAdapter);

        final TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        rv_signin = findViewById(R.id.rv_signin);



        pager.startAutoScroll();
        pager.setInterval(1700);
        pager.setCycle(true);



        rv_signin.setOnClickListener(v -> {
            Intent intent = new Intent(SliderActivity.this, LoginActivity.class);
            intent.putExtra("branches", new Gson().toJson(lstBranchBean));
            startActivity(intent);
            finish();
        });



    }




    /**
     * Scans the generated drawable id class by reflection and resolves each matching field name
     * back to an id through getDrawable. The order of getFields is unspecified, so the slide order
     * is whatever order it returns.
     */
    private void loadImages() {

        Field[] drawablesFields = R.drawable.class.getFields();
        List<Integer> drawableIds = new ArrayList<>();

        for (Field f : drawablesFields) {
            try {
                if(f.getName().startsWith("m_slider")){
                    Log.i("loadImages: ", f.getName());
                    drawableIds.add(getDrawable(f.getName()));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        autoScrollPagerAdapter.setImages(drawableIds);

    }

    /**
     * Looks up a drawable id by name in this app's package; getIdentifier returns 0 when no such
     * resource exists.
     */
    public int getDrawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }
}
