/*
 * Lets the user look up accounts by typing an account number, then open the history of a chosen
 * result. When the text field holds exactly 10 characters, the keyboard is hidden and a
 * SearchAccount task runs AltefenService.SearchAccount off the main thread. The task stores its
 * result in the shared lstAccountBean field, and myAccountSuccess shows it in the list. Tapping a
 * row opens AccountHistoryFragment. What it passes as "objectID" depends on whether an agent is
 * logged in.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.MyAccountBean;
import com.altefen.services.AltefenService;

import java.util.ArrayList;

public class SearchViewAccountFragment extends BaseFragment {

    ListView list;
    ProgressBar pb_icon, progress;

    private RelativeLayout rl_lstView;

    private AltefenPref altefenPref;
    private ArrayList<MyAccountBean> lstAccountBean;

    private EditText et_account;

    private boolean runningService = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_view_fragment, container, false);

        initRestClient();
        altefenPref = new AltefenPref(getActivity());

        pb_icon = view.findViewById(R.id.img_icon);

        rl_lstView = view.findViewById(R.id.rl_lstView);

        list = view.findViewById(R.id.list);
        // The row view's tag must hold a MyAccountBean, because the handler casts it without
        // checking.
        list.setOnItemClickListener((parent, row, position, id) -> {
            MyAccountBean account = (MyAccountBean) row.getTag();

            Bundle args = new Bundle();
            // Agents send the account number and other users send the numeric objectID as a
            // string, both under the same "objectID" key, so AccountHistoryFragment gets either
            // form.
            args.putString("objectID", altefenPref.isLoginAgent()
                    ? account.getAccountNumber()
                    : String.valueOf(account.getObjectID()));
            args.putString("accountType", account.getAccountType());

            AccountHistoryFragment nextFrag = new AccountHistoryFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, nextFrag);
            // Setting the arguments after replace still works, because the transaction only takes
            // effect once commit is called.
            nextFrag.setArguments(args);
            ft.addToBackStack(null);
            ft.commit();
        });

        et_account = view.findViewById(R.id.et_account);
        et_account.addTextChangedListener(new MyTextWatcher());

        // The screen title follows the same agent check that chooses the navigation argument.
        if (altefenPref.isLoginAgent()) {
            changeTitle(R.string.label_accout_transactions);
        } else {
            changeTitle(R.string.my_account_string);
        }

        return view;
    }

    @Override
    public void hideSoftKeyboard() {
        // getCurrentFocus returns null when no view has focus, and this check skips the call that
        // would otherwise dereference it.
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Builds a new adapter on every call, so earlier results are replaced. An empty list hides the
     * list container. The getActivity check skips all UI work if the task finishes after the
     * fragment is detached.
     */
    private void myAccountSuccess(ArrayList<MyAccountBean> lstBean) {

        if (getActivity() != null) {
            MyAccountAdapter adapter = new MyAccountAdapter(getActivity(), lstBean);
            list.setAdapter(adapter);

            if (lstBean.size() > 0) {
                rl_lstView.setVisibility(View.VISIBLE);
            } else {
                rl_lstView.setVisibility(View.GONE);
            }
        }


    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("OnTextChanged: ", s.toString());

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The search fires only when the length equals exactly 10. Typing an 11th character
            // does not search, and deleting back to 10 characters searches again.
            String text = s.toString();
            // Search once the account number reaches 10 characters
            if (text.length() == 10) {
                hideSoftKeyboard();
                new SearchAccount().execute();
            }
        }
    }

    private class SearchAccount extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        /**
         * The query text is read when the task object is created on the main thread, so the
         * background call never touches the EditText.
         */
        String account = et_account.getText().toString();

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // The result goes into the fragment's field, which onPostExecute reads. If an
                // exception is thrown, the field keeps its previous value.
                lstAccountBean = new AltefenService(altefenPref, restClient).SearchAccount(account);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        /**
         * An error message is shown as an alert only while the fragment is attached and
         * IsSessionExpired returns false for it.
         */
        protected void onPostExecute(Boolean result) {
            pb_icon.setVisibility(View.GONE);
            runningService = false;

            if (result) {
                myAccountSuccess(lstAccountBean);
            } else if (isAdded() && !IsSessionExpired(errorMessage)) {
                showAlert(getContext(), getString(R.string.label_error), errorMessage);
            }
        }
    }
}
