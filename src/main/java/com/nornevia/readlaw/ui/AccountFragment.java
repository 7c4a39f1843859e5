/*
 * Account screen fragment that shows one of three sections (login, register-and-login, or logout)
 * and wires every button to a listener that receives this fragment, the hosting MainActivity and
 * the inflated root view. newInstance puts the registering flag in the arguments bundle, onCreate
 * copies it into a field, and onCreateView reads it to choose the section when no one is logged
 * in. The listeners later swap section visibility on that same root view and call
 * updateAccountStatus to refresh the status label.
 */
package com.nornevia.readlaw.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.auth.AccountManager;
import com.kfa.realaw.R;

public class AccountFragment extends Fragment {
    /**
     * Makes onCreateView pick the register-and-login section over the plain login section; it is
     * only consulted when no account is logged in.
     */
    private boolean initialRegistering;
    public AccountFragment() {}

    public static AccountFragment newInstance(boolean initialRegistering) {
        AccountFragment fragment = new AccountFragment();
        // Kept in the arguments rather than only in a field, so the flag survives the system
        // recreating the fragment through the empty constructor and restoring its arguments.
        Bundle args = new Bundle(1);
        args.putBoolean("INITIAL_REGISTERING", initialRegistering);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks the status label up under whatever view is passed, so a caller may pass the whole root
     * or just the logout section as long as it contains the label. The format string gets
     * AccountManager.getAccount() as its single argument.
     */
    void updateAccountStatus(View rootView) {
        TextView labelView=(TextView)rootView.findViewById(R.id.textview_account_state);
        labelView.setText
                (String.format(getString(R.string.hint_account_status),AccountManager.getAccount()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Expects creation through newInstance, since getArguments is read here without a null
        // check.
        this.initialRegistering = arguments.getBoolean("INITIAL_REGISTERING");
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MainActivity activity = (MainActivity)getActivity();
        // Each time the options menu is built, the activity enters its sub-page state and the
        // action bar gets the account title.
        activity.enterSubPage();
        activity.getSupportActionBar().setTitle(getString(R.string.title_account));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        MainActivity activity = (MainActivity)getActivity();
        // Exactly one section is made visible: being logged in wins, then the registering flag,
        // otherwise plain login. The other two keep whatever visibility the layout gives them.
        if(AccountManager.isLoggedIn()){
            rootView.findViewById(R.id.logout).setVisibility(View.VISIBLE);
        }
        else if(initialRegistering){
            rootView.findViewById(R.id.register_and_login).setVisibility(View.VISIBLE);
        }
        else{
            rootView.findViewById(R.id.login).setVisibility(View.VISIBLE);
        }

        // All five buttons are wired whichever section is visible, so switching sections later
        // needs no re-wiring.
        rootView.findViewById(R.id.button_login).setOnClickListener
                (new LoginClickListener(this, activity, rootView));

        rootView.findViewById(R.id.button_shift_to_register).setOnClickListener
                (new ShowRegisterClickListener(this, rootView));

        rootView.findViewById(R.id.button_register_and_login).setOnClickListener
                (new RegisterClickListener(this, activity, rootView));

        rootView.findViewById(R.id.button_shift_to_login).setOnClickListener
                (new ShowLoginClickListener(this, rootView));

        rootView.findViewById(R.id.button_logout).setOnClickListener
                (new LogoutClickListener(this, activity, rootView));

        updateAccountStatus(rootView);

        return rootView;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // The action bar's home arrow behaves like the back key.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onStop() {
        ((MainActivity)getActivity()).hideSoftKeyboard();
        super.onStop();
    }
}
