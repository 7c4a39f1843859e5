/*
 * Shows one law as a collapsible outline list and also as a list of in-law search results,
 * switching between the two through searchMode. Content loads off the main thread: applyAdapter
 * starts LoadContentTask on a new thread until loaded is true. loadLaw parses the XML into
 * allItems and derives topLevelItems and visibleItems from it. Expanding and collapsing edit the
 * tree adapter in place, either inserting a node's children after it or removing the deeper rows
 * that follow it, and each LawNode's expanded flag drives its caret. startSearch clears the result
 * adapter and starts LoadListTask on a new thread, and searchItems ranks matches.
 */
package com.nornevia.readlaw.law;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.LicenseDeniedException;
import com.nornevia.readlaw.datasource.NetworkException;
import com.nornevia.readlaw.selectlaw.HistoryAdapter;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.kfa.realaw.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class LawDisplayerFragment extends ListFragment {

	private static final String ARG_ULID = "ULID";
	private static final String ARG_PREPARED_CONTENT = "PREPARED_CONTENT";
	private static final String ARG_HIGHLIGHTED_NODE_IDS = "HIGHLIGHTED_NODE_IDS";
	
	/**
	 * True while the list shows search results; it selects the adapter in applyAdapter and changes
	 * how clicks, copying and back are handled.
	 */
	public boolean searchMode = false;
	private int lawId;
	/**
	 * XML supplied by the caller instead of fetching it from LawDataStore; null when none was
	 * given.
	 */
	private String preparedContent;
	LawTreeAdapter lawAdapter;
	LawSearchResultAdapter searchAdapter;
	/**
	 * Node index values drawn highlighted in the tree, taken from the arguments or refilled from
	 * the search results when a result is tapped.
	 */
	HashSet highlightedIds;
	/**
	 * Read by applyAdapter and onPrepareOptionsMenu: while false, a load is started and the expand
	 * and collapse menu items are disabled.
	 */
	boolean loaded = false;
	/**
	 * Rows whose levels updateExpandedState and collapseParent read by position; replaced by
	 * loadLaw.
	 */
	ArrayList visibleItems = new ArrayList();
	/**
	 * Every parsed node in document order, used by expandAll and by searchItems.
	 */
	private ArrayList allItems = new ArrayList();
	/**
	 * Rows shown after collapseAll: the title, each level-1 node and the descendants
	 * collectDescendants returns.
	 */
	private ArrayList topLevelItems = new ArrayList();
	private ArrayList searchResults = new ArrayList();
	/**
	 * -1 means no row has been long-pressed; onContextItemSelected then ignores the pick.
	 */
	private int contextPosition = -1;
	private MenuItem searchMenuItem;
	
	/**
	 * Opens a law with no prepared content and no highlighted nodes.
	 */
	public static LawDisplayerFragment newInstance(int lawId, boolean firstTime) {
		return newInstance(lawId, null, null, firstTime);
	}
	
	public static LawDisplayerFragment newInstance(int lawId, String preparedContent,
			ArrayList highlightedNodeIds, boolean firstTime) {
		
		// The view is counted in history only on the first opening of a law.
		if (firstTime)
			HistoryAdapter.recordView(lawId);
		EventLogger.logEvent(UserAction.EnterOneLaw, lawId);
	    LawDisplayerFragment fragment = new LawDisplayerFragment();
	    // Without this the fragment's onCreateOptionsMenu would not be called.
	    fragment.setHasOptionsMenu(true);
	    
	    Bundle args = new Bundle(3);
	    args.putInt(ARG_ULID, lawId);
	    args.putString(ARG_PREPARED_CONTENT, preparedContent);
	    // A null list is allowed here; onCreate turns it into an empty set.
	    args.putIntegerArrayList(ARG_HIGHLIGHTED_NODE_IDS, highlightedNodeIds);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		lawId = args.getInt(ARG_ULID);
		preparedContent = args.getString(ARG_PREPARED_CONTENT);
		ArrayList nodeIds = args.getIntegerArrayList(ARG_HIGHLIGHTED_NODE_IDS);
		if (nodeIds != null){
			highlightedIds = new HashSet(nodeIds);
		} else {
			highlightedIds = new HashSet();	
		}
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.law_displayer, menu);
		((MainActivity)getActivity()).enterSubPage();
		((MainActivity)getActivity()).getSupportActionBar().setTitle("");
        searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint(getString(R.string.search_hint_law_displayer));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuExpandListener(this));
        super.onCreateOptionsMenu(menu, inflater);
    }
 
    /**
     * searchMode is set before the search starts, so results land in search mode.
     */
    public void search(String query){
        ((MainActivity)getActivity()).enterSubPage();
        searchMode = true;
        startSearch(query);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_law_displayer, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ListView lv = getListView();
		// Long clicks are consumed here; the context menu registered next is opened by
		// LawTouchListener's long press, which first records the row position.
		lv.setOnItemLongClickListener(new ConsumeLongClickListener(this));
		registerForContextMenu(lv);
		lv.setOnTouchListener(new LawTouchListener(this, getActivity(), lv, lv));
	}

	/**
	 * Marks the node expanded and each child collapsed, because children are inserted without
	 * their own descendants. The children go right after position: a node at row 4 with three
	 * children puts them at rows 5, 6 and 7. The node is then scrolled to the top.
	 */
	private void expandItem(int position, LawNode node){
        node.expanded = true;
        for (LawNode child: (LinkedList<LawNode>) node.children){
        	child.expanded = false;
        }
        lawAdapter.addAll(position + 1, node.children);
		getListView().setSelectionFromTop(position, 0);
		EventLogger.logEvent(UserAction.ExpandOneItem, node.text);
	}
	
	/**
	 * A row counts as expanded when the next visible row is deeper. A level 2 row followed by a
	 * level 3 row becomes true, and followed by another level 2 row becomes false. The last row is
	 * always false.
	 */
	private void updateExpandedState(int position){
		LawNode node = (LawNode) visibleItems.get(position);
        int level = node.level;
        int nextLevel = -1;
        if (position + 1 < visibleItems.size()){
            nextLevel = ((LawNode)visibleItems.get(position + 1)).level;
        }
        if (level < nextLevel){
        	node.expanded = true;
        } else {
        	node.expanded = false;
        }
	}
	
	/**
	 * Removes the run of rows after position that are deeper than the node, stopping at the first
	 * row at the same or a shallower level. For example, a level 2 node at row 3 followed by
	 * levels 3, 4, 2 loses rows 4 and 5.
	 */
	private void collapseItem(int position, LawNode node){
        node.expanded = false;
        LinkedList nodesToRemove = new LinkedList();
        int total = lawAdapter.getCount();
        for (int i = position + 1; i < total; i++){
            LawNode row = (LawNode) lawAdapter.getItem(i);
            if (row.level > node.level){
                nodesToRemove.add(i);
            } else {
                break;
            }
        }
        lawAdapter.removePositions(nodesToRemove);
		EventLogger.logEvent(UserAction.CollapseOneItem, node.text);
	}
	
	/**
	 * Returns null when the node or any direct child is bold, even if non-bold siblings were
	 * already collected. Otherwise it returns all non-bold descendants in pre-order. A chapter
	 * whose sections hold only bold articles yields the sections but no articles, while a chapter
	 * holding articles directly yields null.
	 */
	private List collectDescendants(LawNode node){
	    if (node.isBold) return null;
	    LinkedList list = new LinkedList();
	    for (LawNode child: (LinkedList<LawNode>) node.children){
	        if (child.isBold) return null;
	        list.add(child);
	        List descendants = collectDescendants(child);
	        if (descendants != null) { list.addAll(descendants); }
	    }
	    return list;
	}

    private void startSearch(String query){
    	// The search adapter, backed by searchResults, is made once and reused; clear() drops the
    	// previous results before the progress bar shows and the background task starts.
    	if (searchAdapter == null){
			searchAdapter = new LawSearchResultAdapter(getActivity(), searchResults);
    	}
    	searchAdapter.clear();
    	searchAdapter.setKeyword(query);
    	LinearLayout progressArea = (LinearLayout) getView().findViewById(R.id.linlaHeaderProgress);
    	progressArea.setVisibility(View.VISIBLE);
    	new Thread(new LoadListTask(this, query, progressArea)).start();
    }
    
    /**
     * A numeric query is first treated as an article number and returns only the first node whose
     * articleNumber matches. A non-numeric query makes Integer.valueOf throw, and a numeric one
     * with no match also falls through to text ranking.
     */
    ArrayList searchItems(String query) {
    	ArrayList result = new ArrayList();
    	try {
    		int seqNumber = Integer.valueOf(query);
    		for( LawNode item : (ArrayList<LawNode>) allItems){
    			if (item.articleNumber == seqNumber){
    				EventLogger.logEvent(UserAction.FindItemWithSeqnoInOneLaw, seqNumber);
    				result.add(item);
    				return result;
    			}
    		}
    	} catch(Exception e){}

    	int total = allItems.size();
    	// Non-bold nodes keep a count of 0 and so are never emitted, because the output loop stops
    	// above 0.
    	int[] matchCounts = new int[total];
    	int maxMatchCount = 0;
    	for(int i = 0; i < total; ++i){
    		LawNode item = (LawNode) allItems.get(i);
        	if (!item.isBold) continue;
        	int matchCount = 0;
        	// Each whitespace-separated term adds at most one to a node's count, however often it
        	// occurs in the text.
        	for(String term : query.split("\\s+")){
	    		if (item.text.contains(term)){
	    			matchCount++;
	    		}
    		}
			if (matchCount > maxMatchCount) maxMatchCount = matchCount;
			matchCounts[i] = matchCount;
    	}
    	
    	// Outputs nodes from the highest count down to 1, ties in document order. For the query "a
    	// b", nodes containing both terms come before nodes containing one.
    	for(int count = maxMatchCount; count > 0; --count){
    		for(int j = 0; j < total; ++j){
    			if (matchCounts[j] == count){
    				result.add(allItems.get(j));
    			}
    		}
    	}
    	EventLogger.logEvent(UserAction.SearchTextInOneLaw, query);
    	return result;
    }
    
	/**
	 * Scans upward from the swiped row to the nearest shallower row. A level 3 row at 9 whose
	 * nearest shallower row is row 6 collapses row 6 and scrolls to it. The scan stops before
	 * index 0, and when nothing is found nothing happens.
	 */
	void collapseParent(int position){
	    LawNode node = (LawNode) visibleItems.get(position);
	    int level = node.level;
	    int parentPosition = -1;
	    for (int i = position - 1; i > 0; i--){
	        LawNode candidate = (LawNode) visibleItems.get(i);
	        if (candidate.level < level){
	            parentPosition = i;
	            break;
	        }
	    }
	    if (parentPosition != -1){
	    	LawNode parentItem = (LawNode) visibleItems.get(parentPosition);
	        collapseItem(parentPosition, parentItem);
	        getListView().setSelectionFromTop(parentPosition, 0);
	    }
	}
	
	/**
	 * Called by LawTouchListener before it opens the context menu, so onContextItemSelected reads
	 * the long-pressed row.
	 */
	final void setContextPosition(int position){
		contextPosition = position;
	}
	
	private int getContextPosition(){
		return contextPosition;
	}
	
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
		boolean handled = true;
        switch (item.getItemId()) {
          case android.R.id.home:  
        	  getActivity().onBackPressed();
            break;  
          case R.id.info:
        	EventLogger.logEvent(UserAction.ViewOneLawMetainfo, lawId);
        	((MainActivity)getActivity()).showFragment(MetaInfoFragment.newInstance(lawId));
            break;
          case R.id.collapse:
        	  collapseAll();
        	  break;
          case R.id.expand:
        	  expandAll();
        	  break;
          case R.id.add_to_subject:
        	  ((MainActivity)getActivity()).showFragment(AddToSubjectFragment.newInstance(lawId));
        	  break;
          default:  
              handled = super.onOptionsItemSelected(item);  
        }  
        return handled;  
    }  
	
	/**
	 * Returns true when back was used here. First an open search box is collapsed; otherwise
	 * search mode is left for the tree. It returns false only when neither applies, after logging
	 * the exit.
	 */
	public boolean handleBack(){
        if (searchMode){
        	if (MenuItemCompat.isActionViewExpanded(searchMenuItem)){
        		MenuItemCompat.collapseActionView(searchMenuItem);
        		return true;
        	}
        	showTree();
        	return true;
        } else if (MenuItemCompat.isActionViewExpanded(searchMenuItem)){
        	MenuItemCompat.collapseActionView(searchMenuItem);
        	return true;
        } else {
        	EventLogger.logEvent(UserAction.ExitOneLaw, lawId);
        	return false;
        }
	}
	
	/**
	 * Replaces the rows with topLevelItems, recomputes every expanded flag, and scrolls to the
	 * top.
	 */
	public void collapseAll(){
    	lawAdapter.clear();
    	lawAdapter.addAll(topLevelItems);
    	for (int i = 0, total = lawAdapter.getCount(); i < total; i++){
            updateExpandedState(i);
    	}
    	lawAdapter.notifyDataSetChanged();
    	getListView().setSelectionFromTop(0, 0);
		EventLogger.logEvent(UserAction.CollapseAllItems, null);
	}
	
	/**
	 * Shows every parsed node and marks each entry of visibleItems expanded, so all carets appear
	 * open.
	 */
	public void expandAll(){
		lawAdapter.clear();
    	lawAdapter.addAll(allItems);
    	for (Object item: visibleItems){
    		((LawNode)item).expanded = true;
    	}
    	lawAdapter.notifyDataSetChanged();
    	getListView().setSelectionFromTop(0, 0);
		EventLogger.logEvent(UserAction.ExpandAllItems, null);
	}
	
	/**
	 * Swaps the tree adapter back in only when coming from search mode.
	 */
	public void showTree(){
		((MainActivity)getActivity()).enterSubPage();
        if (searchMode){
        	setListAdapter(lawAdapter);
        	searchMode = false;        	
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		applyAdapter();
	}
	
	private void applyAdapter(){
		// Once loaded, the view is rebuilt by reattaching whichever adapter matches searchMode
		// instead of loading again.
		if (!loaded){
	    	LinearLayout progressArea = (LinearLayout) getView().findViewById(R.id.linlaHeaderProgress);
	    	progressArea.setVisibility(View.VISIBLE);
	    	new Thread(new LoadContentTask(this, progressArea)).start();
		} else {
			if (searchMode){
				getListView().setAdapter(searchAdapter);
			} else {
				getListView().setAdapter(lawAdapter);
			}
		}
	}
	
	final void showNetworkError(){
		Toast.makeText(getActivity(), "网络不畅，稍候再试", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Wires the subscribe and restore buttons before revealing the overlay.
	 */
	final void showPayChallenge(){
		View challenge = getView().findViewById(R.id.challenge_to_pay);
		challenge.findViewById(R.id.button_subscribe).setOnClickListener(new BuyClickListener(this));
		challenge.findViewById(R.id.button_restore).setOnClickListener(new RestoreClickListener(this));
		challenge.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Parses the law content and builds the top-level and visible item lists.
	 */
	final void loadLaw() throws NetworkException, LicenseDeniedException {
		String contentXml = null;
		// Pre-parsed content may be this marker string, meaning the license was refused.
		if (preparedContent != null){
			contentXml = preparedContent;
			if (contentXml.contentEquals("SERVICE-DENIAL-BY-BAD-LICENSE")){
				throw new LicenseDeniedException();
			}
		}
		
		// LawDataStore is asked for the content only when no prepared content was supplied.
		if (contentXml == null) contentXml = LawDataStore.getContentXml(lawId);
		String xml = contentXml;
		// a parse failure keeps the previous item list
		try {
			allItems = LawNode.parse(xml, 7);
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		
		// The top-level list holds the title, each level-1 node, and whatever collectDescendants
		// returns. Deeper nodes reach it only that way.
		for (LawNode node: (ArrayList<LawNode>) allItems){
			if (node.level == 0){
				topLevelItems.add(node);
			} else if (node.level == 1){
				topLevelItems.add(node);
				List children = collectDescendants(node);
				if (children != null){
					topLevelItems.addAll(children);
				}				
			}
		}
		
		// With highlighted nodes passed in, every node starts visible so the highlights can be
		// seen; otherwise the outline is shown.
		if (highlightedIds.size() > 0){
			visibleItems = new ArrayList(allItems);
		} else {
			visibleItems = new ArrayList(topLevelItems);
		}
		// Sets each node's expanded flag from the order of the rows just chosen.
		for (int i = 0, total = visibleItems.size(); i < total; i++){
			updateExpandedState(i);
		}
	}
	
	@Override  
    public void onPrepareOptionsMenu(Menu menu){
        if (searchMenuItem == null){
        	searchMenuItem = menu.findItem(R.id.search);
        }
        // The search box is collapsed each time the menu is prepared, and expand and collapse stay
        // disabled until the content has loaded.
        MenuItemCompat.collapseActionView(searchMenuItem);
        boolean hasContent = loaded;
        menu.findItem(R.id.expand).setEnabled(hasContent);
        menu.findItem(R.id.collapse).setEnabled(hasContent);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity)getActivity()).getSupportActionBar().setTitle("");
	}
	
	@Override  
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {  
          
        super.onCreateContextMenu(menu, v, menuInfo);  
        MenuInflater inflater = getActivity().getMenuInflater();  
        inflater.inflate(R.menu.law_displayer_context_menu, menu);  
    }
	
	@Override  
    public boolean onContextItemSelected(MenuItem item) {  
        int position = this.getContextPosition();  
        // No long-pressed row has been recorded, so the pick is consumed without action.
        if (position < 0) return true;
        boolean retVal = true;
        switch (item.getItemId()) {  
          case R.id.copy_item:
        	  ClipboardManager clip = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        	  // The row position refers to whichever adapter is showing, so the text is taken from
        	  // the search or tree adapter to match.
        	  clip.setText(searchMode ? 
        			  ((LawNode)searchAdapter.getItem(position)).text
        			  : ((LawNode)lawAdapter.getItem(position)).text);
        	  EventLogger.logEvent(UserAction.CopyOneItem, position);
            break;  
          default:  
            retVal = super.onContextItemSelected(item);  
        }  
        return retVal;  
    }

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		if (!searchMode){
			LawNode itemNode = (LawNode) lawAdapter.getItem(position);
			// Only structure rows toggle; a tap on an expanded one collapses it.
			if (itemNode.isBold || itemNode.level == 0) return; /* terminal entry or title */		
			if (itemNode.expanded){
				collapseItem(position, itemNode);
	        } else {
	        	expandItem(position, itemNode);
	        }
		} else {
			// Tapping a result highlights every result, expands the whole tree, leaves search mode
			// and closes the search box. It then selects the tapped node's index, used directly as
			// a row position in the fully expanded tree.
			int articleNodeIndex = ((LawNode) searchResults.get(position)).index;
			highlightedIds.clear();
			for (Object result: searchResults){
				highlightedIds.add(((LawNode)result).index);
			}
			expandAll();
			showTree();
			if (searchMenuItem != null){
				MenuItemCompat.collapseActionView(searchMenuItem);
			}
            listView.setSelection(articleNodeIndex);
		}
	}
}
