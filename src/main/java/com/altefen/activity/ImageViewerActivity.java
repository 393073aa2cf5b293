/*
 * Shows a captured image full size: the BitmapCacheService entry named by the "imageCacheName"
 * extra.
 */
package com.altefen.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.altefen.R;
import com.altefen.services.BitmapCacheService;

public class ImageViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_activity);
        ImageView imageView = findViewById(R.id.img_viewer);
        imageView.setImageBitmap(BitmapCacheService.getInstance().getCacheFile(getIntent().getStringExtra("imageCacheName")));
    }
}
