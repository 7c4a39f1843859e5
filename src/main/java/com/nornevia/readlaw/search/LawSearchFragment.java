/*
 * Shows either a law-title search or a fulltext search, chosen by the TITLE_SEARCH argument, as a
 * list whose adapter outlives view recreation. Submitting a query starts a SearchTask on a worker
 * thread. Its notifier fills the adapter, resets the level filter to all, and calls applySearch,
 * which marks the search active and refreshes the menu spinner and action-bar title. The level
 * spinner filters the current results through filterByLevel. A tap on a fulltext law row expands
 * or collapses it, and a right swipe on an article row collapses its law.
 */
package com.nornevia.readlaw.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.kfa.realaw.R;

import java.util.ArrayList;

public class LawSearchFragment extends ListFragment {

    /**
     * Adds TITLE_SEARCH to the caller's bundle, which onAttach expects to also carry
     * section_number.
     */
    public static LawSearchFragment newInstance(boolean titleSearch, Bundle args) {
        LawSearchFragment fragment = new LawSearchFragment();
        args.putBoolean("TITLE_SEARCH", titleSearch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fixed from the arguments in onCreate; the search task and notifiers read it to pick the
     * adapter type and the RPC method.
     */
    boolean titleSearch;
    private boolean searchActive = false;
    private String searchQuery = null;
    /**
     * The spinner position, where 0 means all levels; it is put back into the spinner whenever the
     * menu is prepared or rebuilt.
     */
    int levelSelection = 0;
    /**
     * Set by LevelSpinnerListener on the first selection event it lets through, which it uses only
     * to arm this flag and never to filter.
     */
    boolean spinnerReady;
    private TitleResultAdapter titleAdapter;
    private FulltextResultAdapter fulltextAdapter;

    /**
     * Spinner position 0 maps to level -1 (all) and position n to level n-1, so position 3 keeps
     * level-2 laws. When no rows are visible, the message separates a search that found nothing
     * (hitCount 0) from one whose hits all lie in other levels.
     */
    void filterByLevel(int position) {
        int hitCount = -1, resultCount = -1;

        if (titleSearch) {
            titleAdapter.filterByLevel(position - 1);
            titleAdapter.refresh();
            hitCount = titleAdapter.hitCount();
            resultCount = titleAdapter.getCount();
        }
        else {
            fulltextAdapter.filterByLevel(position - 1);
            fulltextAdapter.refresh();
            hitCount = fulltextAdapter.hitCount();
            resultCount = fulltextAdapter.getCount();
        }

        if (resultCount == 0) {
            if (hitCount == 0) {
                showEmptyMessage(!titleSearch ? 1 : 2);
            }
            else {
                showEmptyMessage(3);
            }
        }
        else {
            // Scrolls back to the first row after the filter changes.
            getListView().setSelectionFromTop(0, 0);
        }
    }

    private void restoreSpinner(Menu menu) {
        MenuItem item = menu.findItem(R.id.spinner);
        // The level spinner is shown only once a search has completed.
        item.setVisible(searchActive);

        Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);
        spinner.setSelection(levelSelection);
    }

    private void setupAdapter() {
        if (titleSearch) {
            // Adapters are created once per fragment instance, so results survive the view being
            // torn down and rebuilt.
            if (titleAdapter == null) {
                titleAdapter = new TitleResultAdapter(getActivity(), new ArrayList());
            }
            setListAdapter(titleAdapter);
        }
        else {
            if (fulltextAdapter == null) {
                fulltextAdapter = new FulltextResultAdapter(getActivity(), new ArrayList());
            }
            setListAdapter(fulltextAdapter);
        }
    }

    final void collapseParentLaw(int position) {
        // Walks up from an article row to the nearest law row: an article at 6 under a law at 4
        // collapses position 4. Swipes on law rows do nothing.
        Object item = fulltextAdapter.getItem(position);
        if (item instanceof ArticleResultItem) {
            int lawPosition;
            for (lawPosition = position - 1; lawPosition >= 0; --lawPosition) {
                if (fulltextAdapter.getItem(lawPosition) instanceof FulltextLawItem)
                    break;
            }
            if (lawPosition >= 0)
                fulltextAdapter.collapseAt(lawPosition);
        }
    }

    final void applySearch(String query, Menu menu) {
        searchQuery = query;
        searchActive = true;
        ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search))).onActionViewCollapsed();
        levelSelection = 0;
        restoreSpinner(menu);
        updateTitle();
    }

    private void updateTitle() {
        MainActivity activity = (MainActivity) getActivity();
        // Leaves the title alone while the navigation drawer is open.
        if (activity.isDrawerOpen())
            return;
        String title;
        if (searchActive && searchQuery != null)
            title = String.format("\"%s\"", searchQuery);
        else
            title = getString(!titleSearch ? R.string.title_database_fts :
                    R.string.title_database_ts);
        activity.getSupportActionBar().setTitle(title);
    }

    final void showEmptyMessage(int messageKind) {
        // Kind 0 blanks the empty-list text; 1 and 2 report no hits for fulltext and title search;
        // any other value reports no hits in the chosen level.
        String msg = "";
        if (messageKind == 0)
            msg = "";
        else if (messageKind == 1)
            msg = getString(R.string.no_search_result_in_database_all_fts);
        else if (messageKind == 2)
            msg = getString(R.string.no_search_result_in_database_all_ts);
        else
            msg = getString(R.string.no_search_result_in_database_category);
        // android.R.id.empty is the view that ListFragment shows when the list has no rows.
        TextView tv = (TextView) getView().findViewById(android.R.id.empty);
        tv.setText(msg);
    }

    public void hideProgress() {
        ((MainActivity) getActivity()).hideSoftKeyboard();
        getView().findViewById(R.id.linlaHeaderProgress).setVisibility(View.GONE);
    }

    public void startSearch(String query, Menu menu) {
        ((MainActivity) getActivity()).hideSoftKeyboard();
        getView().findViewById(R.id.splash).setVisibility(View.GONE);
        LinearLayout progress = (LinearLayout) getView().findViewById(R.id.linlaHeaderProgress);
        progress.setVisibility(View.VISIBLE);
        // The search runs off the UI thread; SearchTask posts back a done or failed notifier, and
        // both hide this progress layout.
        new Thread(new SearchTask(this, query, progress, menu)).start();
        // log search event
        if (titleSearch)
            EventLogger.logEvent(UserAction.SearchLawNameInDatabase, query);
        else
            EventLogger.logEvent(UserAction.SearchFulltext, query);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(
                "section_number"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleSearch = getArguments().getBoolean("TITLE_SEARCH");
        setupAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.database, menu);
        // configure search view
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setQueryHint(titleSearch ? getString(R.string.search_hint_database_ts) :
                getString(R.string.search_hint_database_fts));
        searchView.setOnQueryTextListener(new SearchQueryListener(this, menu));
        searchView.setOnCloseListener(new SearchCloseListener(this));
        // configure spinner
        Spinner spinner = (Spinner) MenuItemCompat.getActionView(menu.findItem(R.id.spinner));
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.law_level, R.layout.law_level_spinner_item);
        spinner.setAdapter(adapter);
        // Posted so the saved level is applied after the spinner is laid out, not during menu
        // creation.
        spinner.post(new SpinnerRestoreTask(this, spinner));
        spinner.setOnItemSelectedListener(new LevelSpinnerListener(this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset for each new view, so the spinner's first selection after a rebuild is not taken
        // as a user choice.
        spinnerReady = false;
        // Inflate the layout for this fragment
        View rootView = inflater
                .inflate(R.layout.fragment_database, container, false);
        TextView splash = (TextView) rootView.findViewById(R.id.splash);
        splash.setText(getString(titleSearch ? R.string.database_ts_splash :
                R.string.database_fts_splash));
        // hide splash, while search result present
        if (searchActive)
            splash.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Title results open directly; fulltext rows also pass the row view so the adapter can
        // show that row's spinner.
        if (titleSearch) {
            ((TitleResultAdapter) getListAdapter()).openItem(position);
        }
        else {
            ((FulltextResultAdapter) getListAdapter()).onItemClick(position, v);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Home also dismisses the keyboard and the search progress.
            case android.R.id.home:
                hideProgress();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs on each menu refresh, so spinner visibility, spinner selection and title match the
        // current search state.
        restoreSpinner(menu);
        updateTitle();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        ((MainActivity) getActivity()).hideSoftKeyboard();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only fulltext results have expandable rows, so only that list gets the swipe-to-collapse
        // listener.
        if (!titleSearch) {
            ListView listView = getListView();
            listView.setOnTouchListener(new LawListTouchListener(this,
                    getActivity(),
                    listView));
        }
    }
}
