/*
 * Base for the internet-banking screens that share a navigation drawer, a toolbar and an idle
 * timeout. onCreate starts a timer that shows a session-expired dialog after Common.startTime
 * without interaction; every user interaction restarts it, and onDestroy or logout cancels it.
 * Subclasses call onCreateDrawer after setContentView to bind the toolbar and drawer, hide entries
 * the client settings turn off and show the login name. Drawer taps either replace the current
 * activity or push a payment fragment onto the back stack, and onBackPressed pops those fragments
 * before toggling the drawer.
 */
package com.altefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.altefen.R;
import com.altefen.fragment.Nibss.NibssAirTimeFragment;
import com.altefen.fragment.Nibss.NibssBillPaymentFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.BitmapCacheService;
import com.altefen.tools.Common;

abstract public class IbankBaseDrawerActivity extends BaseActivity  implements MenuItem.OnMenuItemClickListener {

    AltefenPref altefenPref;

    /**
     * Kept in a field so the same instance can be removed and reposted; removeCallbacks only
     * matches this exact Runnable.
     */
    private Runnable mRunnable=()-> DisplaySessionExpired(true);

    private Handler mHandler ;

    public ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;

    private NavigationView navigation_view;

    private Toolbar toolbar;

    private Menu drawerMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        // The handler is created on the main thread, and the idle countdown starts as soon as the
        // activity is created, before any interaction.
        mHandler.postDelayed(mRunnable, Common.startTime);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Any touch or key restarts the countdown, so the dialog appears only after a full
        // Common.startTime with no interaction.
        resetHandler();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        cancelIdleHandler();
    }

    private void resetHandler() {
        // After logout the handler is gone, and a touch on the closing screen restarts nothing.
        if (mHandler == null)
            return;
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, Common.startTime);
    }

    public void cancelIdleHandler()
    {
        //cancel handler callbacks if running
        if(mHandler!=null) {
            mHandler.removeCallbacks(mRunnable);
            // Nulling the handler makes later calls to this method do nothing.
            mHandler=null;
        }
    }

    /**
     * Must run after setContentView, since it looks up the toolbar, drawer and navigation view in
     * the inflated layout. It also stores altefenPref in this class's field, which
     * DisplaySessionExpired reads, so the idle timer depends on this call having been made.
     */
    protected void onCreateDrawer(Activity activity, int selection, AltefenPref altefenPref){

        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        navigation_view = (NavigationView) activity.findViewById(R.id.navigation_view);

        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer);

        this.altefenPref = altefenPref;

        // The bitmap cache is pointed at the app's external cache directory and emptied each time
        // a drawer screen is built.
        BitmapCacheService.Init(getExternalCacheDir().getPath());
        BitmapCacheService.getInstance().clearCache();

        setSupportActionBar(toolbar);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);

        // While the drawer indicator is off, taps on the toolbar navigation icon go to
        // onBackPressed, which pops pushed fragments.
        mDrawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        drawerMenu = navigation_view.getMenu();

        // Every drawer item routes its click to this activity's onMenuItemClick.
        for (int i = 0; i < drawerMenu.size(); i++) {
            drawerMenu.getItem(i).setOnMenuItemClickListener(this);
        }

        Menu drawerNav = navigation_view.getMenu();

        // The entry for the current screen is checked; an id missing from the menu is ignored.
        MenuItem selectedMenuItem = drawerNav.findItem(selection);

        if (selectedMenuItem != null){
            selectedMenuItem.setChecked(true);
        }

        // Airtime Menu item
        MenuItem airtimeMenuItem = drawerNav.findItem(R.id.airtime);

        ///Bill Payment menu item
        MenuItem billPaymentMenuItem = drawerNav.findItem(R.id.bill_payment);

        // Each optional entry is hidden only when its client setting turns it off and the item
        // exists in this menu.
        if (altefenPref.getClientSetting().getDisableAirtime()){
            if (airtimeMenuItem != null){
                airtimeMenuItem.setVisible(false);
            }
        }

        if (altefenPref.getClientSetting().getDisablePaybill()){
            if (billPaymentMenuItem != null){
                billPaymentMenuItem.setVisible(false);
            }
        }

        // Hide Loans Menu item if loan creation is not enabled
        MenuItem loanMenuItem = drawerNav.findItem(R.id.lnk_loans);
        if (loanMenuItem != null)
            if (!altefenPref.getClientSetting().getEnableCreateLoan()){
                loanMenuItem.setVisible(false);
            }

        // Hide Sub Account Menu item if not allowed to create subacct
        MenuItem subAccountMenuItem = drawerNav.findItem(R.id.lnk_sub_account);
        if (subAccountMenuItem != null)
            if (!altefenPref.getClientSetting().getAllowCustomerSubAccount()){
                subAccountMenuItem.setVisible(false);
            }

        // Hide Investment Account Menu item if ShowInvestmentButton is off in ClientSetting
        MenuItem investmentAccountMenuItem = drawerNav.findItem(R.id.lnk_investment_account);
        if (investmentAccountMenuItem != null)
            if (!altefenPref.getClientSetting().isShowInvestmentButton()){
                investmentAccountMenuItem.setVisible(false);
            }

        MenuItem beneficiaryMenuItem = drawerNav.findItem(R.id.mybeneficairy);

        if (!altefenPref.getClientSetting().isShowBeneficiary()  && beneficiaryMenuItem != null) {
            beneficiaryMenuItem.setVisible(false);
        }


        // Username
        View hView =  navigation_view.getHeaderView(0);

        TextView tv_login_fullname = (TextView) hView.findViewById(R.id.tv_login_fullname);

        // The header's first view shows the logged-in user's name taken from the preferences.
        tv_login_fullname.setText(altefenPref.getLoginName());

    }

    /**
     * Detects an expired server session by the text of an error message. A null or empty message,
     * or one without that phrase, returns false and shows nothing. On a match the session dialog
     * is shown here, so callers should not show their own error as well.
     */
    public boolean IsSessionExpired(String errorMessage)
    {

        if (errorMessage != null && !errorMessage.isEmpty()) {

            if (errorMessage.contains("The Login session for user")) {

                DisplaySessionExpired(false);
                return true;
            }
        }

        return false;
    }

    public void DisplaySessionExpired(boolean isTimeout)
    {

        // No dialog appears while the preferences report a busy state or while the activity is
        // finishing. The phone vibrates only when the idle timer triggered the dialog, not a
        // server error. Pressing OK finishes this activity.
        if (!altefenPref.isBusy()) {

            if(!isFinishing()) {

                if(isTimeout)
                    vibrate();

                new AlertDialog.Builder(this)
                        .setTitle(R.string.label_session_timeout)
                        .setMessage(R.string.label_session_timeout_message)
                        .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                            dialog.cancel();
                            finish();
                        })
                        .show();
            }
        }

    }


    @Override
    public void onBackPressed() {

        // The up arrow is turned off on every back press before deciding what to do.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        int count = getSupportFragmentManager().getBackStackEntryCount();

        // With fragments on the back stack the top one is popped; when the count was 1 the stack
        // becomes empty, so the drawer indicator comes back. With an empty stack the press closes
        // an open drawer or else opens it, so this method never leaves the activity.
        if (count > 0) {
            getSupportFragmentManager().popBackStack();

            if (count ==1) {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }


        } else if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {

            mDrawerLayout.openDrawer(Gravity.LEFT);
        }

    }


    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger icon with the drawer's restored open or closed state.
        mDrawerToggle.syncState();

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        mDrawerToggle.onConfigurationChanged(newConfig);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ibank_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance, so a tap on the hamburger icon opens or closes
        // the drawer instead of reaching the switch.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_home:

                gotoHome();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Toggles the checked mark of the tapped item before acting on it.
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
        }

        mDrawerLayout.closeDrawers();

        switch (item.getItemId()) {

            // Activity entries start their screen and finish this one, so only one drawer activity
            // stays on the task; the profile entry keeps this one, so back returns to it.
            case R.id.lnk_home:

                gotoHome();
                finish();

                return true;

            case R.id.lnk_accounts: // My Accounts

                startActivity(new Intent(this, IbankAccountListActivity.class));

                finish();

                return true;

            case R.id.lnk_investment_account: // My Investment Accounts

                startActivity(new Intent(this, InvestmentAccountActivity.class));

                finish();

                return true;

            case R.id.lnk_transfers_funds: // Funds Transfer

                startActivity(new Intent(this, FundTransferActivity.class));

                finish();

                return true;

            case R.id.lnk_sub_account:

                startActivity(new Intent(this, SubAccountActivity.class));

                finish();

                return true;

            case R.id.lnk_loans:

                startActivity(new Intent(this, LoanActivity.class));

                finish();

                return true;

            // Payment fragments replace the content of R.id.frame and are added to the back stack,
            // so onBackPressed pops them and restores the previous content.
            case R.id.airtime:

                NibssAirTimeFragment airtimeFragment = new NibssAirTimeFragment();
                FragmentTransaction airtimeTransaction = getSupportFragmentManager().beginTransaction();
                airtimeTransaction.replace(R.id.frame,airtimeFragment);
                airtimeTransaction.addToBackStack(null);
                airtimeTransaction.commit();
                return true;

            case R.id.bill_payment:

                NibssBillPaymentFragment billPaymentFragment = new NibssBillPaymentFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame,billPaymentFragment);
                transaction.addToBackStack(null);
                transaction.commit();

                return true;

            case R.id.mybeneficairy:

                startActivity(new Intent(this, BeneficiaryActivity.class));

                finish();

                return true;

            case R.id.myprofile:

                startActivity(new Intent(this, CustomerProfileActivity.class));

                return true;

            case R.id.logout:

                // Logout stops the idle timer first so the session dialog cannot appear on the
                // closing activity.
                cancelIdleHandler();
                finish();

                return true;


            default:
                // Any other item is still reported as handled.
                return true;
        }

    }

    /**
     * Opens the dashboard and finishes the current screen; the home drawer entry calls finish
     * again afterwards.
     */
    public void gotoHome() {

        startActivity(new Intent(this, IbankDashboardActivity.class));

        finish();
    }

    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

}
