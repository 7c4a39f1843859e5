/*
 * Builds the subscribe page from login and license state. A logged-in user sees the expiry status
 * and a button that applies for a subscription or resends its mail through SubscribeClickListener.
 * The secondary mail button shows only once the user is subscribed. Without a login, the button
 * goes to RetryClickListener, and the terms and the secondary button are hidden. The action bar's
 * account item opens the account page.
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

public class SubscribeFragment extends Fragment {
	
	/**
	 * Opens AccountFragment created with true, whereas RestoreFragment passes false.
	 */
	final void openAccountPage() {
		AccountFragment fragment = AccountFragment.newInstance(true);
		MainActivity activity = (MainActivity)getActivity();
		activity.showFragment(fragment);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The subscribe menu supplies the account item handled in onOptionsItemSelected.
		inflater.inflate(R.menu.subscribe, menu);
		final MainActivity activity = (MainActivity) getActivity();
		activity.enterSubPage();
		activity.getSupportActionBar().setTitle(getString(R.string.title_subscribe));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
		MainActivity activity = (MainActivity)getActivity();
		TextView licenseState = (TextView)rootView.findViewById(R.id.textview_license_state);
		TextView instruction = (TextView)rootView.findViewById(R.id.textview_subscribe_instruction);
		Button applyButton = (Button) rootView.findViewById(R.id.button_apply_to_subscribe);
		Button sendEmailButton = (Button) rootView.findViewById(R.id.button_secondary);
		if(AccountManager.isLoggedIn()){// an account is logged in
			String date  = License.getExpiryText();
			String content = "";
			// Empty expiry text means no license; otherwise the date fills the format placeholder
			// of the normal status string.
			if(date.length()==0){
				content = getString(R.string.hint_subscribe_license_status_none);
			} else {
				content = String.format(getString(R.string.hint_subscribe_license_status_normal), date);
			}
			String instructionContent = "";
			String buttonContent = "";
			// Example: when subscribed, the instruction and button use the resend texts and the
			// secondary button stays visible; otherwise they use the apply texts and it is hidden.
			if(License.isSubscribed()){
				instructionContent = getString(R.string.hint_subscribe_instruction_resend);
				buttonContent = getString(R.string.hint_subscribe_button_resend);
			} else {
				instructionContent = getString(R.string.hint_subscribe_instruction_apply);
				buttonContent = getString(R.string.hint_subscribe_button_apply);
			}
			licenseState.setText(content);
			instruction.setText(instructionContent);
			applyButton.setText(buttonContent);
			applyButton.setOnClickListener(new SubscribeClickListener(this, activity, instruction, applyButton, sendEmailButton));
			if(!License.isSubscribed()) {
				sendEmailButton.setVisibility(View.GONE);
			}
			sendEmailButton.setOnClickListener(new SendEmailClickListener(this, activity));
		} else {// no account yet
			licenseState.setText(R.string.hint_subscribe_account_status_none);
			instruction.setText(R.string.hint_subscribe_instruction_noaccount);
			applyButton.setText(R.string.hint_subscribe_button_noaccount);
			applyButton.setOnClickListener(new RetryClickListener(this));
			// Hides the terms text, which the logged-in branch leaves visible.
			View terms = rootView.findViewById(R.id.textview_terms);
			terms.setVisibility(View.GONE);
			sendEmailButton.setVisibility(View.GONE);
		}
		
		return rootView;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			return true;
		// R.id.account comes from the subscribe menu inflated in onCreateOptionsMenu.
		case R.id.account:
			openAccountPage();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
