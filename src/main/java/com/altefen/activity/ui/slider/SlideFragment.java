/*
 * One page of the start-up slider: shows the drawable whose id it was created with, passed
 * through a SliderViewModel so the image is set when its LiveData reaches the page.
 */
package com.altefen.activity.ui.slider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.altefen.R;

public class SlideFragment extends Fragment {

    private static final String ARG_IMAGE_ID = "image_id";

    private SliderViewModel sliderViewModel;

    public static SlideFragment newInstance(int drawableId) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_ID, drawableId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sliderViewModel = new ViewModelProvider(this).get(SliderViewModel.class);
        sliderViewModel.setImageId(getArguments().getInt(ARG_IMAGE_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_slide, container, false);
        sliderViewModel.getImage().observe(getViewLifecycleOwner(), imageView::setImageResource);
        return imageView;
    }
}
