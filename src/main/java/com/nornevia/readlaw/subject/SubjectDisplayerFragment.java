package com.nornevia.readlaw.subject;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.selectlaw.LawSelectFragment;
import com.kfa.realaw.R;

import java.util.ArrayList;

/**
 * A simple {@link ListFragment} subclass.
 * Use the {@link SubjectDisplayerFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class SubjectDisplayerFragment extends ListFragment {

	/**
	 * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
	 */
	private OnSubjectMemberSelectedListener listener;

	/**
	 * Both stay null until loadSubject runs in onCreateView; later callbacks rely on that order.
	 */
	SubjectListAdapter adapter;
	Subject subject;

	/**
	 * Integer indexes from the tree root down to this subject.
	 */
	private ArrayList subjectPath;
	private boolean userDefined;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param subjectPath
	 *            Path of the subject to display.
	 * @param userDefined
	 *            Whether the subject belongs to the user-defined tree.
	 * @return A new instance of fragment SubjectDisplayerFragment.
	 */
	public static SubjectDisplayerFragment newInstance(ArrayList subjectPath,
			boolean userDefined) {
		SubjectDisplayerFragment fragment = new SubjectDisplayerFragment();

		// Set on the instance itself, not stored in the arguments.
		fragment.setHasOptionsMenu(true);
		Bundle args = new Bundle(2);

		args.putIntegerArrayList("SUBJECT_PATH", subjectPath);
		args.putBoolean("IS_USER_DEFINED", userDefined);

		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Reads the arguments, so it must run before anything touches subject, adapter or userDefined.
	 */
	private void loadSubject() {
		Bundle args = getArguments();

		subjectPath = args.getIntegerArrayList("SUBJECT_PATH");
		userDefined = args.getBoolean("IS_USER_DEFINED");

		subject = SubjectManager.findByPath(subjectPath, userDefined);

		// The adapter starts with the subject's children in their current order, so list positions
		// match child indexes.
		adapter = new SubjectListAdapter(getActivity(),
				subject.getAllChildren());
	}

	/**
	 * isCreate true adds a new child and subjectToRename may be null; false renames subjectToRename.
	 */
	private void showSubjectNameDialog(final boolean isCreate, Subject subjectToRename) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(isCreate?"输入子专题名称":"修改此专题名称");

		// Set up the input
		final EditText input = new EditText(getActivity());
		input.setSingleLine(true);
		
		// Prefilled only when renaming, because subjectToRename is null when creating.
		if (!isCreate) input.setText(subjectToRename.title);
		
		builder.setView(input);

		builder.setPositiveButton(isCreate?"创建":"修改", new SubjectNameClickListener(this,input,isCreate,subjectToRename));
		builder.setNegativeButton(getString(R.string.dismiss),
				new CancelClickListener(this));

		builder.create().show();
	}

	private void showAddLawMemberPage() {
		LawSelectFragment fragment = LawSelectFragment.newInstance(subjectPath);
		((MainActivity) getActivity()).showFragment(fragment);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener; otherwise attaching fails with a clearer
		// message.
		try {
			listener = (OnSubjectMemberSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSubjectMemberSelectedListener");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int id = item.getItemId();

		boolean result = true;
		switch (id) {
		case R.id.delete_subject_member: {
			Object member = getListAdapter().getItem(info.position);
			// Removed from both the model and the adapter so the tree and the shown list stay in
			// step.
			subject.remove(member);
			adapter.remove(member);
			adapter.notifyDataSetChanged();
			
			EventLogger.logEvent(UserAction.DeleteSubjectMember, member.toString());
		}
			break;

		case R.id.edit_subject_name: {
			Subject sub=(Subject) adapter.getItem(info.position);
			
			showSubjectNameDialog(false, sub);
		}
		break;
		
		default:
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only user-defined subjects can be edited, so system subjects get no context menu.
		if (userDefined) {
			super.onCreateContextMenu(menu, v, menuInfo);
			MenuInflater inflater = getActivity().getMenuInflater();
			
			AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) menuInfo;
			
			Object member=adapter.getItem(info.position);
			
			// Only child subjects can be renamed; other members can only be deleted.
			if (member instanceof Subject)
				inflater.inflate(R.menu.subject_context_menu, menu);
			else
				inflater.inflate(R.menu.subject_context_menu_without_edit, menu);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (userDefined) {
			inflater.inflate(R.menu.subject_displayer, menu);
		} else
			super.onCreateOptionsMenu(menu, inflater);

		// Runs on every menu rebuild, so the title is reapplied even for system subjects.
		// The root of each tree is a drawer section; only deeper subjects are sub-pages.
		MainActivity mainActivity = (MainActivity) getActivity();
		if (subjectPath.isEmpty()) {
			mainActivity.leaveSubPage();
		} else {
			mainActivity.enterSubPage();
		}
		mainActivity.getSupportActionBar().setTitle(subject.title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_subject_displayer,
				container, false);

		loadSubject();

		if (userDefined) {
			EventLogger.logEvent(UserAction.EnterOneUserSubject, subject.title);
		} else {
			EventLogger.logEvent(UserAction.EnterOneSysSubject, subject.title);
		}

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Object member = getListAdapter().getItem(position);
		ArrayList childPath = null;

		if (member instanceof Subject) {
			// Copied so the child path does not change this fragment's own path. Example: path [2,
			// 0] and position 3 give [2, 0, 3].
			childPath = new ArrayList(subjectPath);
			childPath.add(position);

			member = childPath;
		}

		// A child subject is passed as its path and any other member as the item itself.
		listener.onSubjectMemberSelected(member, userDefined);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		boolean result = true;

		switch (id) {
		case R.id.add_new_subject:

			showSubjectNameDialog(true,null);

			break;
		case R.id.add_new_lawmember:
			showAddLawMemberPage();
			break;

		case android.R.id.home:
			getActivity().onBackPressed();

			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				subject.title);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		registerForContextMenu(getListView());

		// loadSubject has already run in onCreateView, so the adapter is set here.
		setListAdapter(adapter);
	}

}
