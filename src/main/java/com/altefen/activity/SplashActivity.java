/*
 * Runs the startup screen. It loads client settings from a bundled JSON asset, asks for runtime
 * permissions, fetches the branch list and, if configured, the NIP settings in the background, and
 * starts a 6-second timer. Each of these steps sets one of four flags and then calls
 * launchInitialActivity, which does nothing until all four flags are true. Whichever step finishes
 * last opens either the slider or the login screen, passes the branches as JSON and closes this
 * screen. The client settings load first because the NIP check and the branch request both read
 * them from AltefenPref.
 */
package com.altefen.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.activity.ui.slider.SliderActivity;
import com.altefen.bean.BranchBean;
import com.altefen.bean.ClientSetting;
import com.altefen.bean.NameValuePair;
import com.altefen.bean.NibssSetting;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
	/**
	 * Branch list handed on to the next screen; BranchList.onPreExecute starts it with a "Select
	 * Branch" placeholder whose id is -1, and the fetched branches are appended after it.
	 */
	ArrayList<BranchBean> lstBranchBean;
	public RestServiceClient restClient = null;
	private AltefenPref altefenPref;
	Handler handler;

	/**
	 * These four flags are the readiness gates that launchInitialActivity checks together; each
	 * step sets its own flag on the main thread before calling launch.
	 */
	boolean isBranchesLoaded = false;
	boolean isPermissionGranted = false;
	boolean isTimerElapsed = false;
	boolean isNipSettingsLoaded = false;

	/**
	 * Runtime permissions requested at start; they are checked again in
	 * onRequestPermissionsResult.
	 */
	private ArrayList<String> allPermissions = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String versionName = getVersion();
		altefenPref = new AltefenPref(SplashActivity.this);
		// The client must exist before either background task starts, because both tasks use it.
		initRestClient();
		setContentView(R.layout.activity_splash);

		setVersion(versionName);
		// Must run before the NIP check below, which reads the client setting stored here.
		loadClientSettings();

		handler = new Handler();
		// The 6000 ms delay sets a minimum splash time; if the other three gates are already true,
		// this call is the one that launches.
		handler.postDelayed(() -> {
			isTimerElapsed = true;
			Log.i("Handler elapsed: ", "");
			launchInitialActivity();
		}, 6000);

		allPermissions.add(Manifest.permission.READ_PHONE_STATE);
		allPermissions.add(Manifest.permission.CAMERA);
		allPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		allPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Reset to false on every start; only LoadNipSettings can turn it back on.
		altefenPref.setUseNipPIN(false);

		ArrayList<String> unasked = findUnAskedPermissions(allPermissions);
		if(unasked.size()> 0) {
			requestPermissions(unasked);
		}else{
			// All permissions were already granted, so no result callback will arrive and the gate
			// is set here.
			isPermissionGranted = true;
		}

		if(altefenPref.getClientSetting().getUseNIBSSClient()) {
			// LoadNipSettings sets isNipSettingsLoaded whether or not its fetch succeeds; when
			// NIBSS is off, that gate is opened at once.
			new SplashActivity.LoadNipSettings().execute();
		}else
			isNipSettingsLoaded = true;

		new BranchList().execute();
	}

	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(SplashActivity.this)
				.setMessage(message)
				.setPositiveButton(getString(R.string.label_ok), okListener)
				.setNegativeButton(getString(R.string.cancel_label), cancelListener)
				.create()
				.show();
	}

	/**
	 * Returns the permissions from wanted that are not yet granted, in the same order; the list is
	 * empty when all are granted.
	 */
	private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
		ArrayList<String> result = new ArrayList<String>();

		for (String perm : wanted) {
			if (!hasPermission(perm)) {
				result.add(perm);
			}
		}

		return result;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        ArrayList<String> results = new ArrayList<>();
        ArrayList<String> unasked = findUnAskedPermissions(allPermissions);
        // PERM_ALL_PERMISSIONS_RESULT is the request code used by requestPermissions below;
        // callbacks with other codes are ignored.
        if (requestCode == Common.PERM_ALL_PERMISSIONS_RESULT) {
            for (String value : unasked) {
                if (!hasPermission(value)) {
                    results.add(value);
                }
            }
            if (results.size() > 0){
                // Below API 23 the prompt is always shown again; from API 23 on it appears only
                // when the system asks for a rationale for the first missing permission. Otherwise
                // the system will not ask again (denied for good, or storage on recent versions),
                // so the start goes on without them.
                if (Build.VERSION.SDK_INT < 23) {
                    showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                            (dialog, which) -> requestPermissions(results),
                            (dialog, which) -> closeApp());
                } else if (shouldShowRequestPermissionRationale(results.get(0))) {
                    showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                            (dialog, which) -> requestPermissions(results),
                            (dialog, which) -> closeApp());
                } else {
                    isPermissionGranted = true;
                    launchInitialActivity();
                }
            } else{
                isPermissionGranted = true;
                launchInitialActivity();
            }
        }
    }

    private void requestPermissions(ArrayList<String> permissions) {
        if (permissions.size() > 0) {
            String[] values = permissions.toArray(new String[permissions.size()]);
            // From API 23 on, the activity's own request method is used, and older versions go
            // through ActivityCompat; both use request code PERM_ALL_PERMISSIONS_RESULT.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(values,Common.PERM_ALL_PERMISSIONS_RESULT);
            }else{
                ActivityCompat.requestPermissions(this, values, Common.PERM_ALL_PERMISSIONS_RESULT);
            }
        }
    }

	private boolean hasPermission(String permission) {
		if(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	//Initialize REST service client
	public  void initRestClient() {
		// The resulting agent string is "Android App " followed by the app version.
		String apiAgent = String.format("Android App %s" , Utils.getAppVersion( this));

		restClient = new RestServiceClient(apiAgent);
	}
	private void loadClientSettings(){
		String json = null;
		try {
			// Reads the whole asset into a single buffer sized by available(), then decodes it as
			// UTF-8.
			InputStream is = getAssets().open("settings.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.i("ClientSettings", ex.getMessage());

		}
		// If reading fails, json stays null and the stored client setting is left as it was.
		if(json != null) {
			ClientSetting clientSetting = new Gson().fromJson(json, ClientSetting.class);
			altefenPref.setClientSetting(clientSetting);
		}else{
			Log.i("Info", "loadClientSettings: json: null");
		}
	}
	private void  setVersion(String version) {
		TextView textView = (TextView) findViewById(R.id.tv_version);
		textView.setText(""+String.format(getString (R.string.label_version), version));
	}

	private String getVersion() {
		// Falls back to "1.0" when the package info can't be read.
		String version ="1.0";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;

			Log.i("Package Name: ", getPackageName());
		} catch (Exception e) {
		}

		return version;
	}

	private void launchInitialActivity(){

		// Calls made before the last gate opens return without doing anything, so the launch
		// happens once, from whichever step finishes last.
		if(isPermissionGranted && isBranchesLoaded && isTimerElapsed && isNipSettingsLoaded){
			Intent intentLogin;
			// The client setting decides whether the slider comes before login; both screens
			// receive the branch list as JSON under the key "branches".
			if(altefenPref.getClientSetting().isUseSlider()) {
				intentLogin = new Intent(SplashActivity.this, SliderActivity.class);
				intentLogin.putExtra("branches", new Gson().toJson(lstBranchBean));
				startActivity(intentLogin);
			}else {
				intentLogin = new Intent(SplashActivity.this, LoginActivity.class);
				intentLogin.putExtra("branches", new Gson().toJson(lstBranchBean));
				startActivity(intentLogin);
			}
			// Finishing here means pressing back on the next screen does not return to the splash.
			finish();
		}

	}

	/**
	 * Fetches the branch list from the API on a background thread and appends each entry after the
	 * placeholder.
	 */
	private class BranchList extends AsyncTask<String, Void, Boolean> {
		String errorMessage;

		protected Boolean doInBackground(String... urls) {
			try {
				// The session value sent is "Altefen:" followed by the stored session ID.
				String sid = String.format("Altefen:%s", altefenPref.getSessionID());
				String url = altefenPref.getClientSetting().getApiURL() + Common.urlBranchList;
				String json = Utils.getAltefenApiPayload(restClient.getCommonForBranchList(url, sid));
				Gson gson = new Gson();

				ArrayList<NameValuePair> branchList = gson.fromJson(json, new TypeToken<List<NameValuePair>>(){}.getType());

				for (NameValuePair brch : branchList) {
					BranchBean objBranchBean = new BranchBean();
					objBranchBean.setName(brch.getName());
					objBranchBean.setId(brch.getId());
					lstBranchBean.add(objBranchBean);
				}
				// A size of 1 means only the placeholder is present (the server returned no
				// branches), and that case is reported as an error.
				if (lstBranchBean == null || lstBranchBean.size() <= 1) {
					throw new Exception("Branches not found.");
				}

			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				Log.i("Branch List Error", e.getMessage());
				return false;
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			lstBranchBean = new  ArrayList<BranchBean>();
			BranchBean objBranchBean = new BranchBean();
			objBranchBean.setId(-1);
			objBranchBean.setName("Select Branch");
			lstBranchBean.add(objBranchBean);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the error dialog can only be dismissed with OK, which still opens the
			// branches gate, so startup continues with whatever the list holds.
			if (!result) {

				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle(SplashActivity.this.getString(R.string.label_error))
						.setMessage(errorMessage)
						.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								isBranchesLoaded = true;
								launchInitialActivity();
							}
						}).setCancelable(false).show();
			}else {
				isBranchesLoaded = true;
				launchInitialActivity();
			}
		}
	}

	private class LoadNipSettings extends AsyncTask<String, Void, Boolean> {
		String errorMessage;

		AltefenService altefenService;
		ArrayList<NibssSetting> settings = new ArrayList<NibssSetting>();

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				settings = altefenService.GetSettings();
			}catch (Exception e){
				errorMessage = e.getMessage();
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			// The service is built on the main thread, before doInBackground uses it.
			altefenService = new AltefenService(altefenPref, restClient);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Only the key Use_PIN_On_Mobile_Transfer is read, and a value of "true" in any letter
			// case turns the NIP PIN on. If the fetch failed, settings is still the empty list
			// created with the task, so nothing changes.
			for (NibssSetting nipSettings : settings) {
				if (nipSettings.getSettingsKey().equals("Use_PIN_On_Mobile_Transfer")) {
					if(nipSettings.getSettingsValue().toUpperCase().equals("TRUE"))
						altefenPref.setUseNipPIN(true);
				}

			}
			// Set even when the fetch fails, so a NIP settings error never blocks the launch.
			isNipSettingsLoaded = true;
			launchInitialActivity();
		}
	}
}
