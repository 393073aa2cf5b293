/*
 * Base activity for the drawer screens: it sets up a toolbar, a navigation drawer and menu
 * routing, and runs an idle-session timer. onCreate schedules DisplaySessionExpired after
 * Common.startTime, every user interaction reposts it, and onDestroy cancels it. Subclasses must
 * call setContentView and then onCreateDrawer. That call finds the toolbar, NavigationView and
 * DrawerLayout in the layout, stores the AltefenPref that the timeout dialog reads, and makes this
 * class the click listener of every drawer item. Back presses pop fragments first and otherwise
 * open or close the drawer.
 */
package com.altefen.activity.ui.nyenwezi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.altefen.R;
import com.altefen.activity.BaseActivity;
import com.altefen.fragment.MyProfileFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.tools.Common;

public abstract class BaseNyenweziDrawerActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {
    private Toolbar toolbar;
    private NavigationView navigation_view;
    private DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    private Menu drawerMenu;
    /**
     * A single Runnable instance is kept so that removeCallbacks can match and remove the pending
     * post.
     */
    private Runnable mRunnable = () -> DisplaySessionExpired(true);
    private Handler mHandler;
    AltefenPref altefenPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Session Timeout Handler
        mHandler = new Handler();
        // The countdown starts before the subclass has built its layout; it fires after
        // Common.startTime with no user interaction.
        mHandler.postDelayed(mRunnable, Common.startTime);
    }

    /**
     * _context must be the activity whose layout holds the toolbar, navigation_view and drawer
     * ids; activeMenuItemID is shown as checked, and the header shows the login name from
     * _altefenPref.
     */
    protected void onCreateDrawer(Activity _context, int activeMenuItemID, AltefenPref _altefenPref) {
        //Get Toolbar
        toolbar = (Toolbar) _context.findViewById(R.id.toolbar);

        //Get Navigation View
        navigation_view = (NavigationView) _context.findViewById(R.id.navigation_view);

        //Get DrawerLayout
        mDrawerLayout = (DrawerLayout) _context.findViewById(R.id.drawer);

        this.altefenPref = _altefenPref;

        setSupportActionBar(toolbar);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);


        //Toolbar Navigation Button
        mDrawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        drawerMenu = navigation_view.getMenu();
        // Every drawer item gets this activity as its own click listener, so all routing happens
        // in onMenuItemClick.
        for (int i = 0; i < drawerMenu.size(); i++) {
            MenuItem menuItem = drawerMenu.getItem(i);
            menuItem.setOnMenuItemClickListener(this);
        }

        //set active item
        MenuItem activeItem = navigation_view.getMenu().findItem(activeMenuItemID);
        // An id that is not in the menu leaves no item checked.
        if (activeItem != null)
            activeItem.setChecked(true);

        TextView fullName = (TextView) navigation_view.getHeaderView(0).findViewById(R.id.tv_login_fullname);
        fullName.setText(_altefenPref.getLoginName());
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key press restarts the full countdown.
        resetHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timeout dialog from firing against a destroyed activity.
        cancelIdleHandler();
    }

    private void resetHandler() {
        // The pending callback is removed before reposting, so at most one timeout is ever queued.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, Common.startTime);
    }

    public void cancelIdleHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    /**
     * Returns true and shows the expiry dialog, without vibrating, when a server error text
     * contains the session phrase; null, empty or other messages return false.
     */
    public boolean IsSessionExpired(String errorMessage) {
        if (errorMessage != null && !errorMessage.isEmpty() && errorMessage.contains("The Login session for user")) {
            DisplaySessionExpired(false);
            return true;
        }
        return false;
    }

    //Display session timeout alert
    public void DisplaySessionExpired(boolean vibrate) {
        // if not busy, display the dialog
        if (!altefenPref.isBusy() && !isFinishing()) {
            // The dialog is skipped while altefenPref reports busy or the activity is finishing;
            // only the idle timer passes true, so server-reported expiry does not vibrate.
            if (vibrate) vibrate();
            //Session Expired
            new AlertDialog.Builder(BaseNyenweziDrawerActivity.this)
                    .setTitle(R.string.label_session_timeout)
                    .setMessage(R.string.label_session_timeout_message)
                    .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                        dialog.cancel();
                        // OK closes this activity after the dialog.
                        finish();
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // The up arrow is turned off on every back press, whether or not a fragment is popped.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Get the number of entries in the back stack
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        // If the count is > 0
        if (backStackCount > 0) {
            // Then pop the backstack
            getSupportFragmentManager().popBackStack();
            // If count == 1, that means we need to show the drawer icon and
            // allow the drawer to work again
            if (backStackCount == 1) {
                // Enable the toggle indicator
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
            // If 0, just behave normally
        } else {
            // If drawer is opened, close it normally
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                // With no fragments on the back stack, back never leaves the activity: it only
                // closes the drawer or opens it.
                mDrawerLayout.closeDrawers();
            } else {
                //If drawer is closed, then open it normally
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is passed the new configuration so that the drawer indicator stays in step
        // after rotation.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nyenwezi_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets first chance, so a tap on the drawer icon opens or closes the drawer and
        // is not treated as a menu action.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_home) {
            gotoHome();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // The checked state of the tapped item is flipped before routing.
        if (menuItem.isChecked())
            menuItem.setChecked(false);
        else
            menuItem.setChecked(true);

        //Closing drawer on item click
        mDrawerLayout.closeDrawers();

        // Destinations that start another drawer activity finish this one, so these screens do not
        // pile up; the two link items leave this activity open underneath the browser.
        switch (menuItem.getItemId()) {
            case R.id.lnk_home:
                gotoHome();
                return true;
            case R.id.myprofile:
                // The profile is swapped into R.id.frame without addToBackStack, so back then only
                // toggles the drawer.
                MyProfileFragment myProfileFragment = new MyProfileFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, myProfileFragment);
                ft.commit();
                return true;
            case R.id.view_purchases:
                startActivity(new Intent(this, MyPurchaseListActivity.class));
                finish();
                return true;
            case R.id.lnk_view_city:
                Uri uri = Uri.parse("https://estate.example/overview");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            case R.id.lnk_about_us:
                uri = Uri.parse("http://estate.example/about-us");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            case R.id.lnk_rental_policy:
                startActivity(new Intent(this, NyenweziPolicyActivity.class));
                finish();
                return true;
            case R.id.lnk_contact_us:
                startActivity(new Intent(this, ContactNyenweziActivity.class));
                finish();
                return true;
            case R.id.logout:
                // Logout only finishes this activity.
                finish();
                return true;
            default:
                // Unknown items are still consumed.
                return true;
        }
    }

    /**
     * Opens the dashboard and finishes this screen, so it is not left behind the dashboard.
     */
    private void gotoHome() {
        Intent intent = new Intent(this, NyenweziDashboardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Needs the action bar that onCreateDrawer installs, so it must run after that call.
     */
    public void setTitle(String title) {
        this.getSupportActionBar().setTitle(title);
    }
}
