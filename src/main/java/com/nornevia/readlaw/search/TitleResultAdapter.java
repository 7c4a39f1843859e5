/*
 * Backs the title-search result list. setData takes the server's answer, builds a LawTitleItem for
 * each law id and loads its title. filterByLevel then copies the matching items into the shown
 * list, and refresh tells the ListView to redraw. hitCount counts every loaded item whatever the
 * filter. openItem opens the tapped law through MainActivity, so the context must be that
 * activity.
 */
package com.nornevia.readlaw.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornevia.readlaw.MainActivity;
import com.kfa.realaw.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * allItems holds every item from the last setData. items is the list shared with the
 * ArrayAdapter and holds only those that pass the current level filter.
 */
class TitleResultAdapter extends ArrayAdapter {
    private ArrayList                     items;
    private ArrayList                     allItems;
    private final Context context;

    public TitleResultAdapter(Context context, ArrayList items) {
        super(context,0, items);
        this.context = context;
        this.items = items;
        this.allItems = new ArrayList();
    }
    private View createView(LawTitleItem item,ViewGroup parent){
        LayoutInflater inflater
                = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.cell_ts_law, parent,false);
        TextView textView = (TextView)view.findViewById(R.id.textView);
        textView.setText(item.getTitle());
        return view;
    }

    /**
     * For 10 ids from setData and a filter that keeps 3, this still returns 10.
     */
    public int hitCount(){
        return allItems.size();
    }

    /**
     * Rebuilds items from allItems, where a level of -1 keeps everything. A title that setData
     * could not load is tried again for kept items. Nothing is redrawn until refresh() is called.
     */
    public void filterByLevel(int level){
        // This is the adapter's own backing list, so the displayed rows change with it.
        items.clear();
        for(Object object : allItems){
            LawTitleItem item = (LawTitleItem)object;
            // With level 2, only items for which FulltextResultAdapter.levelOf(id) returns 2 are
            // kept.
            if(level!=-1){
                int itemLevel = FulltextResultAdapter.levelOf(item.id);
                if(itemLevel!=level)
                    continue;
            }
            item.loadTitle();
            items.add(item);
        }
    }

    /**
     * Expects a HashMap whose "content" entry is an Object[] of Integer ids. If the entry is
     * missing, the loop throws NullPointerException. Titles are loaded here, off the UI thread;
     * the shown rows change only with filterByLevel.
     */
    public void setData(Object jsonObject){
        HashMap json = (HashMap)jsonObject;
        // Cleared first, so each answer replaces the previous one rather than adding to it.
        allItems.clear();
        Object[] content = (Object[])json.get("content");
        for(Object object:content){
            // Each element is cast to Integer; any other type throws ClassCastException.
            int lawId = (Integer)object;
            LawTitleItem item = new LawTitleItem(lawId);
            item.loadTitle();
            this.allItems.add(item);
        }
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    public void openItem(int position){
        // position refers to the filtered rows shown, not to allItems.
        LawTitleItem item = (LawTitleItem)getItem(position);
        ((MainActivity)this.context).openLaw(item.id, true);
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent)    {
        LawTitleItem item = (LawTitleItem)getItem(position);
        // Recycled views come from createView, so they always carry R.id.textView.
        if (convertView != null) {
            TextView textView =  (TextView) convertView.findViewById(R.id.textView);
            textView.setText(item.getTitle());

        } else {
           convertView = createView (item,parent);
        }
        return convertView;
    }
}
