/*
 * Builds the restore page from the current license expiry text and login state, and wires its
 * button to RestoreClickListener. The loggedOut flag computed once in onCreateView decides both
 * the texts and what the button does. The page therefore reflects the state at the moment the view
 * was created. RestoreResultTask calls openLoginPage after a logout returns a nonzero result.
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
import android.widget.Button;
import android.widget.TextView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.auth.AccountManager;
import com.nornevia.readlaw.auth.License;
import com.kfa.realaw.R;

public class RestoreFragment extends Fragment {
	
	/**
	 * Opens AccountFragment created with false through MainActivity.showFragment. The fragment
	 * must be attached, since this casts getActivity().
	 */
	final void openLoginPage(){
		AccountFragment fragment = AccountFragment.newInstance(false);
		MainActivity activity = (MainActivity)getActivity();
		activity.showFragment(fragment);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		final MainActivity activity = (MainActivity) getActivity();
		activity.enterSubPage();
		activity.getSupportActionBar().setTitle(getString(R.string.title_restore));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_restore, container, false);
		MainActivity activity = (MainActivity)getActivity();
		TextView licenseStatus = (TextView)rootView.findViewById(R.id.textview_license_state);
		String expiryDate = License.getExpiryText();
		// Empty expiry text means no license; otherwise the date fills the format placeholder of
		// the normal status string.
		if(expiryDate.contentEquals("")){// no license
			licenseStatus.setText(getString(R.string.hint_restore_license_status_none));
		} else {
			licenseStatus.setText(String.format(getString(R.string.hint_restore_license_status_normal), expiryDate));
		}
		TextView accountStatus = (TextView)rootView.findViewById(R.id.textview_account_state);
		String account = AccountManager.getAccount();
		// Login state comes from AccountManager.isLoggedIn, not from whether account is empty. The
		// same flag is later handed to RestoreClickListener.
		boolean loggedOut = !AccountManager.isLoggedIn();
		if(loggedOut){// no account is logged in
			accountStatus.setText(getString(R.string.hint_restore_account_status_none));
		} else {
			accountStatus.setText(String.format(getString(R.string.hint_restore_account_status_normal), account));
		}
		
		Button button = (Button) rootView
				.findViewById(R.id.button_login_to_restore);
		if (loggedOut) {
			// The label matches the action taken by RestoreClickListener for the same flag.
			button.setText(getString(R.string.hint_restore_button_account_none));
		} else {
			button.setText(getString(R.string.hint_restore_button_account_normal));
		}
		// True opens the login page and false runs the logout.
		button.setOnClickListener(new RestoreClickListener(this, loggedOut, activity));
		
		return rootView;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button behaves like Back.
			getActivity().onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
