/*
 * Shows a paged, searchable list of laws from which the user checks or unchecks laws for one
 * subject, found from the integer path given to newInstance. onCreate resolves the subject and
 * onActivityCreated then builds the adapter with it, so that order matters. onCreateOptionsMenu
 * wires the search view to LawSelectQueryListener and MenuExpandListener, which call performSearch
 * and exitSearch. hasSearched records whether the adapter holds search results, so back presses
 * and collapse know to restore the first page. Each row click toggles selection in the adapter and
 * mirrors the change in the subject.
 */
package com.nornevia.readlaw.selectlaw;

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
import android.widget.CheckBox;
import android.widget.ListView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.datasource.MetaInfo;
import com.nornevia.readlaw.subject.Subject;
import com.nornevia.readlaw.subject.SubjectManager;
import com.kfa.realaw.R;

import java.util.ArrayList;

public class LawSelectFragment extends ListFragment
{
    private SelectLawAdapter adapter;
    private Subject subject;

    private MenuItem searchItem;
    private boolean hasSearched = false;

    public static LawSelectFragment newInstance(ArrayList subjectPath)
    {
        LawSelectFragment fragment = new LawSelectFragment();
        Bundle arguments = new Bundle(1);
        // The key must match the one read back in onCreate.
        arguments.putIntegerArrayList("SUBJECT_PATH", subjectPath);
        fragment.setArguments(arguments);
        return fragment;
    }

    void performSearch(String searchTerm)
    {
        hasSearched = true;
        adapter.search(searchTerm);
        ((MainActivity)getActivity()).hideSoftKeyboard();
    }


    /**
     * The keyboard is always hidden, but the adapter is reset only after a real search. Opening
     * and closing the search field without searching therefore keeps any extra pages already
     * loaded.
     */
    final void exitSearch()
    {
        ((MainActivity)getActivity()).hideSoftKeyboard();
        if (hasSearched) {
            hasSearched = false;
            adapter.resetSearch();
        }
    }


    /**
     * Returns true when back was consumed. After a search, back either collapses the search
     * item or leaves the search. Without a search it only collapses an expanded search item.
     */
    public boolean handleBack()
    {
        if (hasSearched) {
            // Collapsing the action view fires MenuExpandListener's collapse callback, which runs
            // exitSearch. So after a search, the first back both collapses the field and restores
            // the list.
            if (MenuItemCompat.isActionViewExpanded(searchItem))
                MenuItemCompat.collapseActionView(searchItem);
            else
                exitSearch();
            return true;
        }
        else if (MenuItemCompat.isActionViewExpanded(searchItem)) {
            MenuItemCompat.collapseActionView(searchItem);
            return true;
        }
        else
            return false;
    }

    @Override
    public void onActivityCreated(Bundle state)
    {
        super.onActivityCreated(state);
        // The adapter starts from an empty list and fills it with the first page itself; subject
        // must already be set by onCreate.
        adapter = new SelectLawAdapter(getActivity(), new ArrayList(), subject);
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        ArrayList subjectPath = getArguments().getIntegerArrayList("SUBJECT_PATH");
        subject = SubjectManager.findByPath(subjectPath, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.select_law, menu);

        MainActivity activity = (MainActivity)getActivity();

        activity.enterSubPage();
        activity.getSupportActionBar().setTitle("选择法规加入\"" + subject.title + "\"");

        searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search_hint_subject_select_law));
        searchView.setOnQueryTextListener(new LawSelectQueryListener(this));
        // Collapsing the search item, by any route, leaves the search.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuExpandListener(this));
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_featured_law_list, parent, false);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        // View type 1 is the extra reveal-more row at index laws.size(); clicking it appends the
        // next page instead of toggling a law.
        if (adapter.getItemViewType(position) == 1)
            adapter.loadMore();
        else
        {
            // The adapter flips the law's id in its own set and returns the new state; the subject
            // is changed to match, and only additions are logged.
            boolean isNewlySelected = adapter.toggleSelection(position);
            if (isNewlySelected)
            {
                int lawId = ((MetaInfo)adapter.getItem(position)).ulid;
                subject.add(Integer.valueOf(lawId));
                EventLogger.logEvent(UserAction.AddLawsToSubject, Integer.valueOf(lawId));
            }
            else
            {
                int lawId = ((MetaInfo)adapter.getItem(position)).ulid;
                subject.remove(Integer.valueOf(lawId));
            }
            // The clicked row's checkbox is set directly so it shows the change at once; on later
            // binds getView reads the state from the adapter's set.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkBox.setChecked(isNewlySelected);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
            // The action bar's up button behaves like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onStop()
    {
        super.onStop();
        ((MainActivity)getActivity()).hideSoftKeyboard();
    }
}
