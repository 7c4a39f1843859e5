/*
 * Shows the settings menu as a list of seven fixed options. Each tapped row goes to a sub page, an
 * update check, app rating or the contact dialog. Rows are matched by position, so the options
 * array in onCreateView and the cases in onListItemClick must stay in the same order. The contact
 * dialog's buttons get ContactConfirmListener and ContactCancelListener, which hold this fragment
 * to reach its strings and activity.
 */
package com.nornevia.readlaw.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.kfa.realaw.R;

public class SettingsFragment extends ListFragment {

    /**
     * The positive button starts the mail flow in ContactConfirmListener; the negative one uses
     * the dismiss string.
     */
    private void showContactDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.setting_item_contactus);
        builder.setMessage(R.string.hint_contact_us);
        builder.setPositiveButton("继续", new ContactConfirmListener(this));
        builder.setNegativeButton(getString(R.string.dismiss), new ContactCancelListener(this));
        builder.create().show();
    }

    private void showFragment(Fragment fragment) {
        MainActivity activity = (MainActivity) getActivity();
        activity.showFragment(fragment);
    }

    /**
     * Requires arguments holding a section_number int, which is passed on to
     * MainActivity.onSectionAttached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt("section_number"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container,
                false);
        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);

        // Each index here is the position switched on in onListItemClick; for example, position 3
        // is restore and position 5 is contact.
        final String[] options = new String[] {
                getString(R.string.setting_item_font),
                getString(R.string.setting_item_dataupdate),
                getString(R.string.setting_item_subscribe),
                getString(R.string.setting_item_restore),
                getString(R.string.setting_item_comment),
                getString(R.string.setting_item_contactus),
                getString(R.string.setting_item_appupdate)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                options);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions outside 0 to 6 match no case and do nothing.
        switch (position) {
            case 0:
                showFragment(new FontSettingFragment());
                break;
            case 1:
                ((MainActivity) getActivity()).checkDataUpdate(false); //data update
                break;
            case 2:
                EventLogger.logEvent(UserAction.TryBuyFromAboutView, null);
                showFragment(new SubscribeFragment());
                break;
            case 3:
                EventLogger.logEvent(UserAction.TryRestoreLicenseFromAboutView, null);
                showFragment(new RestoreFragment());
                break;
            case 4:
                // The rating event carries the activity's analytics info, while the other events
                // here pass null.
                EventLogger.logEvent(UserAction.CommentInAppstore, ((MainActivity) getActivity()).getAnalyticsInfo());
                ((MainActivity) getActivity()).rateApp(); //comment
                break;
            case 5:
                showContactDialog();
                break;
            case 6:
                ((MainActivity) getActivity()).checkAppUpdate(false); //app update
                break;
        }
    }

    
    /**
     * The title is reset on each resume, since the sub pages opened from here set their own titles
     * in onCreateOptionsMenu.
     */
    @Override
	public void onResume() {
    	super.onResume();
    	((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_settings);
    }
}
