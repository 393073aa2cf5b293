/*
 * The blank page that both wizards (sign-up and password reset) put before their first step and
 * after their last one, so the tab strip has an empty tab at each end.
 */
package com.altefen.activity.ui.newsignup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment {

    /**
     * The page index is not shown: every placeholder page is the same empty view.
     */
    public static PlaceholderFragment newInstance(int index) {
        return new PlaceholderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }
}
