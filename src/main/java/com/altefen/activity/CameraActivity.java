/*
 * Takes the mandate photo of a new account. It asks for the camera permission, has the device's
 * camera take a picture and stores the bitmap it returns in BitmapCacheService. The cache key goes
 * back to the caller under "cachename"; a refused permission or a cancelled capture returns
 * RESULT_CANCELED.
 */
package com.altefen.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.altefen.Interface.OnRequestPermissionsListener;
import com.altefen.services.BitmapCacheService;
import com.altefen.services.RequestPermissions;
import com.altefen.tools.Common;

import java.util.List;

public class CameraActivity extends BaseActivity implements OnRequestPermissionsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapCacheService.Init(getExternalCacheDir().getPath());
        if (savedInstanceState == null) {
            RequestPermissions.requestRuntimePermission(this, new String[]{Manifest.permission.CAMERA},
                    Common.PERM_REQUEST_CAMERA, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onGranted() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Common.CODE_IMAGE_CAPTURE);
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Common.CODE_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            String cacheName = "mandate" + System.currentTimeMillis();
            BitmapCacheService.getInstance().saveCacheFile(cacheName, (Bitmap) data.getExtras().get("data"));
            setResult(RESULT_OK, new Intent().putExtra("cachename", cacheName));
        }
        finish();
    }
}
