/*
 * Shows every subject as a multiple-choice list, pre-checked where the subject already contains
 * the law, and adds or removes the law from a subject on each tap. onCreateView loads the flat
 * subject list and records which rows are checked, and onViewCreated then applies those checks to
 * the list view. Because of this, positions in checkedPositions, entries in subjects and titles in
 * the adapter must stay index-aligned. The options menu opens a dialog for creating a new subject,
 * whose positive button appends to both subjects and the adapter, and treats the home button as
 * back.
 */
package com.nornevia.readlaw.law;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.subject.Subject;
import com.nornevia.readlaw.subject.SubjectManager;
import com.kfa.realaw.R;

import java.util.ArrayList;
import java.util.HashSet;

public class AddToSubjectFragment extends ListFragment {
	private static final String ARG_ULID = "ULID";
	private int lawId;
	ArrayAdapter subjectAdapter;
	/**
	 * Subjects in display order, filled in onCreateView; entry i is the subject for list row i,
	 * which onListItemClick and CreateSubjectListener rely on.
	 */
	ArrayList subjects = null;
	/**
	 * Boxed row positions whose subject holds lawId, mirroring the rows' checked state so a tap
	 * can decide between add and remove without asking the ListView.
	 */
	private HashSet checkedPositions = new HashSet();
	
	/**
	 * Passes the law id through the arguments bundle, which onCreate reads back; a fragment built
	 * without this factory has no arguments to read.
	 */
	public static AddToSubjectFragment newInstance(int lawId) {
	    AddToSubjectFragment fragment = new AddToSubjectFragment();	    
	    Bundle args = new Bundle(1);
	    args.putInt(ARG_ULID, lawId);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lawId = getArguments().getInt(ARG_ULID);
	}
	
    @Override  
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	
    	inflater.inflate(R.menu.add_to_subject, menu);
    	
		// The cast requires the host activity to be MainActivity.
		MainActivity mainAct = (MainActivity)getActivity();
		mainAct.enterSubPage();
		mainAct.getSupportActionBar().setTitle(R.string.title_add_to_subject);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View v = inflater.inflate(R.layout.fragment_add_to_subject, container, false);
    	subjects = SubjectManager.getFlatSubjects();
    	ArrayList titles = new ArrayList();
    	// i counts rows alongside the loop; if subjects 0 and 2 already contain the law,
    	// checkedPositions ends as {0, 2}.
    	int i = 0;
    	for (Subject s: (ArrayList<Subject>) subjects){
    		titles.add(s.getDisplayTitle());
    		if (s.containsItem(lawId)){
    			checkedPositions.add(i);
    		}
    		i++;
    	}
    	subjectAdapter = new ArrayAdapter(getActivity(), 
				android.R.layout.simple_list_item_multiple_choice, 
				titles);
		setListAdapter(subjectAdapter);
		return v;
    }
    
    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);
		// Because checkedPositions is a set, remove(position) boxes the int and removes that
		// value. Only additions are logged.
		if (checkedPositions.contains(position)){
			checkedPositions.remove(position);
			listView.setItemChecked(position, false);
			((Subject) subjects.get(position)).remove(lawId);
		} else {
			checkedPositions.add(position);
			listView.setItemChecked(position, true);
			((Subject) subjects.get(position)).add(lawId);
			EventLogger.logEvent(UserAction.AddLawToSubjectsFromMetainfoPage, null);
		}
    }
    
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
      boolean retVal = true;
        switch (item.getItemId()) {
          case R.id.create_new_subject:
        	showCreateSubjectDialog();
            break;  
          case android.R.id.home:  
        	getActivity().onBackPressed();
            break;  
          default:  
            retVal = super.onOptionsItemSelected(item);  
            break;  
        }  
        return retVal;  
    }
    
    private void showCreateSubjectDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("输入新专题名称");

        final EditText nameInput = new EditText(getActivity());
        nameInput.setSingleLine(true);
        builder.setView(nameInput);

        // The listeners get this fragment so the positive one can append the new subject to
        // subjects and subjectAdapter.
        builder.setPositiveButton("创建", new CreateSubjectListener(this, nameInput));
        builder.setNegativeButton(getString(R.string.dismiss), new CancelSubjectListener(this));
        builder.create().show();
    }
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		// Applies the checks gathered in onCreateView now that the list view exists; the cast is
		// needed because the set is raw.
		ListView listView = getListView();
		for (Object position : checkedPositions){
			listView.setItemChecked((Integer)position, true);
		}
	}
}
