/*
 * Shows one bundled HTML help page in a WebView, chosen by an index that newInstance stores in the
 * fragment's arguments. onCreate maps that index to an asset URL and a title before onCreateView
 * loads the URL, so the fragment has to be built through newInstance. Building the options menu
 * puts MainActivity into its sub-page mode and sets the action bar title, and the Home button is
 * handled as Back.
 */
package com.nornevia.readlaw.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nornevia.readlaw.MainActivity;
import com.kfa.realaw.R;

public class HelpPageFragment extends Fragment {
	public static HelpPageFragment newInstance(int pageIndex) {
		HelpPageFragment fragment = new HelpPageFragment();
		// Without this the framework never calls onCreateOptionsMenu, so neither the title nor the
		// sub-page mode would be set.
		fragment.setHasOptionsMenu(true);
		Bundle args = new Bundle(1);
		args.putInt("HELP_PAGE_INDEX", pageIndex);
		fragment.setArguments(args);
		return fragment;
	}

	private String pageUrl;
	private String pageTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Choose help page URL and title.
		int page = getArguments().getInt("HELP_PAGE_INDEX");
		// Only indexes 0 to 3 are mapped; for any other value pageUrl and pageTitle stay null.
		switch (page) {
		case 0:
			pageUrl = "file:///android_asset/HelpPage/intro.html";
			pageTitle = "使用说明 - 简介";
			break;
		case 1:
			pageUrl = "file:///android_asset/HelpPage/view.html";
			pageTitle = "使用说明 - 浏览";
			break;
		case 2:
			pageUrl = "file:///android_asset/HelpPage/search.html";
			pageTitle = "使用说明 - 检索";
			break;
		case 3:
			pageUrl = "file:///android_asset/HelpPage/subject.html";
			pageTitle = "使用说明 - 专题";
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		MainActivity activity = (MainActivity) getActivity();
		activity.enterSubPage();
		activity.getSupportActionBar().setTitle(pageTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help_page, container,
				false);
		((WebView) view.findViewById(R.id.webView)).loadUrl(pageUrl);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
