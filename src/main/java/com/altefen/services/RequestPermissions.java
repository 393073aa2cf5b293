/*
 * Asks the user for Android runtime permissions and reports the outcome to one shared
 * OnRequestPermissionsListener. A request call first stores the request code and the listener in
 * static fields. It then either asks the system or, for the array form when every permission is
 * already held, calls onGranted at once. The hosting Activity must pass its own
 * onRequestPermissionsResult to the static method here, which then calls onGranted or onDenied
 * with the refused permissions.
 */
package com.altefen.services;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.altefen.Interface.OnRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissions {

    /**
     * Every request call overwrites this, even when activity is null, and the result callback
     * compares its incoming code against it.
     */
    public static int PERMISSION_REQUEST_CODE;
    /**
     * Only one listener is held, so a newer request replaces the one that a pending result would
     * have reached.
     */
    private static OnRequestPermissionsListener mListener;

    public static void requestRuntimePermission(Activity activity, String[] permissions, int requestCode, OnRequestPermissionsListener onRequestPermissionsListener) {

        PERMISSION_REQUEST_CODE = requestCode;
        if (activity == null)
            return;
        mListener = onRequestPermissionsListener;
        // Only permissions not yet held are collected, so the system dialog asks for just those.
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {

            if (!hasPermission(activity, permission)) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {

            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUEST_CODE);
        } else {

            mListener.onGranted();
        }

    }

    /**
     * Always shows the system request, without first checking whether the permission is already
     * held.
     */
    public static void requestRuntimePermission(Activity activity, String permission, int requestCode, OnRequestPermissionsListener onRequestPermissionsListener) {

        PERMISSION_REQUEST_CODE = requestCode;
        if (activity == null)
            return;
        mListener = onRequestPermissionsListener;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);


    }

    public static boolean hasPermission(Activity activity, String permission) {

        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * permissions and grantResults are read by the same index. An empty grantResults, or a code
     * from another request, calls no listener method.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; ++i) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }

            if (deniedList.isEmpty()) {

                mListener.onGranted();
            } else {
                mListener.onDenied(deniedList);

            }
        }
    }
}
