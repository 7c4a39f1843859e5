/*
 * Shows a law's metadata as a list. newInstance stores the id under "ULID", onCreate reads it into
 * ulid, and onCreateView inflates the layout and starts a LoadMetaTask thread that later fills the
 * list through ShowMetaRunnable. The menu callback puts the activity into sub-page mode with the
 * metadata title, and the home button acts as back.
 */
package com.nornevia.readlaw.law;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nornevia.readlaw.MainActivity;
import com.kfa.realaw.R;

public class MetaInfoFragment extends ListFragment {
    int ulid;

    public MetaInfoFragment() {}

    /**
     * Create instances through this factory: onCreate reads the arguments without checking for
     * null.
     */
    public static MetaInfoFragment newInstance(int ulid) {
        MetaInfoFragment fragment = new MetaInfoFragment();
        Bundle args = new Bundle(1);
        args.putInt("ULID", ulid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ulid = getArguments().getInt("ULID");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MainActivity activity = (MainActivity)getActivity();
        activity.enterSubPage();
        activity.getSupportActionBar().setTitle(R.string.title_metainfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A new loading thread starts each time the view is created.
        View view = inflater.inflate(R.layout.fragment_metainfo, container, false);

        (new Thread(new LoadMetaTask(this, view))).start();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes to the activity's back handling; other items fall to the superclass.
                getActivity().onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
