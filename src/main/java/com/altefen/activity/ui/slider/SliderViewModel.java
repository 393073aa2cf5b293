/*
 * Holds a slide's drawable id as LiveData. setImageId pushes a value, and getImage exposes it
 * through an identity map, so observers receive exactly the id that was set.
 */
package com.altefen.activity.ui.slider;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public class SliderViewModel extends ViewModel {

    private MutableLiveData<Integer> mImage = new MutableLiveData<>();
    private LiveData<Integer> mImageId = Transformations.map(mImage, new Function<Integer, Integer>() {
        @Override
        public Integer apply(Integer input) {
            return input;
        }
    });

    public void setImageId(int imageId) {
        mImage.setValue(imageId);
    }

    public LiveData<Integer> getImage() {
        return mImageId;
    }
}
