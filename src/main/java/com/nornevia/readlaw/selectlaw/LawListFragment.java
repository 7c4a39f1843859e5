package com.nornevia.readlaw.selectlaw;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.datasource.MetaInfo;
import com.kfa.realaw.R;

public abstract class LawListFragment extends ListFragment {
	protected LawListAdapter adapter;

	/**
	 * Let subclass implement the intended layout to use, look at
	 * {@code res/layout/fragment_history.xml} as an example.
	 */
	protected abstract int layoutId();

	/**
	 * Let subclass implement adapter initialization and adapter selection.
	 */
	protected abstract void loadAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Adapters need a Context, so they are created once the activity exists.
		loadAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(layoutId(), container, false);
	}

	/**
	 * Set by subclasses. Search lists have no reveal-more row, so every row is a law.
	 */
	protected boolean searching = false;

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The type is checked on the field adapter, which may not be the one on screen while
		// searching. Hence searching is tested first.
		if (searching || adapter.getItemViewType(position) == 0) {
			// Reads from the displayed adapter, not the field.
			int ulid = ((MetaInfo) getListAdapter().getItem(position)).ulid;
			((MainActivity) getActivity()).openLaw(ulid, opensInPlace());
			// Event logging.
			if (this instanceof HistoryFragment) {
				EventLogger.logEvent(UserAction.EnterOneLawInHistoryList, ulid);
			}
		} else {
			ProgressBar progressBar = (ProgressBar) v
					.findViewById(R.id.loading_circle);
			progressBar.setVisibility(View.VISIBLE);
			// AdapterRefresher, posted from a separate thread, loads the rows and hides the spinner.
			new Thread(new LoadMoreTask(this, l, progressBar)).start();
		}

	}

	/**
	 * @return the flag passed to {@link MainActivity} when a law is opened
	 *         from this list.
	 */
	protected abstract boolean opensInPlace();
}
