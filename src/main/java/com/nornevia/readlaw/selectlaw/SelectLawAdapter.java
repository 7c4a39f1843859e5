/*
 * Backs the law picker with an ArrayList shared with ArrayAdapter, filled either with pages of 20
 * from LawDataStore or with up to 100 search results. It tracks checked law ids in a set seeded
 * from the subject. Outside search, while fewer laws are loaded than the store reports, getCount
 * adds one row at index laws.size(), drawn as the reveal-more cell, that the fragment treats as a
 * load-more trigger. Search hides that row, and resetSearch reloads the first page.
 */
package com.nornevia.readlaw.selectlaw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.MetaInfo;
import com.nornevia.readlaw.subject.Subject;
import com.kfa.realaw.R;

import java.util.ArrayList;
import java.util.HashSet;

class SelectLawAdapter extends ArrayAdapter{
    private Context context;
    /**
     * Inflated once and returned for this list's reveal-more row from then on.
     */
    private View revealMoreCell = null;
    private ArrayList laws;
    /**
     * Copied from the subject once and afterwards kept in step only by toggleSelection.
     */
    private HashSet selectedIds;
    private boolean searching;

    public SelectLawAdapter(Context context, ArrayList laws, Subject subject)
    {
        // Resource 0 is passed because getView inflates its own layouts; passing laws lets
        // ArrayAdapter's getItem read the same list this class edits.
        super(context, 0, laws);
        searching = false;
        this.context = context;
        this.laws = laws;
        selectedIds = new HashSet(subject.getItemIds());
        loadFirstPage();
    }

    private void loadFirstPage()
    {
        laws.clear();
        laws.addAll(LawDataStore.getMetaInfoPage(0, 20));
        notifyDataSetChanged();
    }

    public void resetSearch()
    {
        // Only a search triggers a reload, so calling this when no search ran keeps pages added by
        // loadMore.
        if (searching)
        {
            loadFirstPage();
            searching = false;
        }
    }

    public void search(String searchTerm)
    {
        searching = true;
        laws.clear();
        laws.addAll(LawDataStore.searchByCorename(searchTerm, 100));
        notifyDataSetChanged();
    }

    public boolean toggleSelection(int position)
    {
        // The int is boxed to Integer for the set, the same as the lookup in getView, so the two
        // find the same entries.
        int id = ((MetaInfo)laws.get(position)).ulid;
        boolean isNewlySelected;

        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
            isNewlySelected = false;
        }
        else
        {
            selectedIds.add(id);
            isNewlySelected = true;
        }

        return isNewlySelected;
    }

    public void loadMore()
    {
        // The current size is the first argument: with 20 laws loaded, this asks for 20 more
        // starting from 20.
        laws.addAll(LawDataStore.getMetaInfoPage(laws.size(), 20));
        notifyDataSetChanged();
    }


    @Override
    public int getViewTypeCount()
    {
        // Two types let the ListView recycle law rows and the reveal-more row separately.
        return 2;
    }

    @Override
    public int getItemViewType(int itemPosition)
    {
        // The extra row after the last law is the "reveal more" cell
        if (itemPosition == laws.size())
            return 1;
        else
            return 0;
    }

    @Override
    public int getCount()
    {
        // If the store reports 45 laws and 40 are loaded, this gives 41 rows, the last being
        // reveal-more; once all 45 are loaded, or during a search, there is no extra row.
        int count = laws.size();
        if (searching || LawDataStore.countMetaInfo(false) <= count)
            return count;
        else
            return count + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (position == laws.size())
        {
            // One cached cell is inflated on first need and returned for that row from then on.
            if (revealMoreCell == null)
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                revealMoreCell = inflater.inflate(R.layout.cell_reveal_more, parent, false);
            }
            convertView = revealMoreCell;
        }
        else
        {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.cell_select_law, parent, false);
            }

            MetaInfo metaInfo = (MetaInfo)(laws.get(position));

            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            textView.setText(metaInfo.corename);

            // The checkbox is set on every bind because a recycled row still shows the state of
            // the law it held before.
            boolean isSelected = selectedIds.contains(metaInfo.ulid);
            CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
            checkBox.setChecked(isSelected);
        }
        return convertView;
    }
}
