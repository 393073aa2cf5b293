/*
 * Outcome of a runtime permission request made through RequestPermissions: every permission
 * granted, or the list of those the user refused.
 */
package com.altefen.Interface;

import java.util.List;

public interface OnRequestPermissionsListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
