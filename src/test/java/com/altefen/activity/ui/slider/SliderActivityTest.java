/*
 * The start-up slider: its pages are the m_slider drawables, and they turn by themselves.
 */
package com.altefen.activity.ui.slider;

import android.widget.ImageView;

import com.altefen.Host;
import com.altefen.R;
import com.altefen.controls.AutoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SliderActivityTest {

    @Test
    public void slidesTurnByThemselves() throws Exception {
        Host.boot();
        Host.launch();
        // Six seconds pass on the host before the next started activity is followed, and that
        // activity is expected to be the slider.
        Host.pass(Duration.ofSeconds(6));
        SliderActivity slider = (SliderActivity) Host.follow();
        AutoScrollViewPager pager = slider.findViewById(R.id.view_pager);

        assertEquals(3, pager.getAdapter().getCount());
        // The first page's image view must already hold a drawable, so the adapter has filled its
        // pages.
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        assertEquals(0, pager.getCurrentItem());
        Host.pass(Duration.ofMillis(1700));
        assertEquals(1, pager.getCurrentItem());
        // Two more periods of 1700 ms take the pager from page 1 to page 2 and then, with 3 pages,
        // back to 0, so the turning wraps around.
        Host.pass(Duration.ofMillis(2 * 1700));
        assertEquals(0, pager.getCurrentItem());
    }
}
