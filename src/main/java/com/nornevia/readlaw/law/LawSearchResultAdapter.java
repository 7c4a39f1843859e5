/*
 * Feeds LawNode search hits to a ListView. getItem from ObservableListAdapter supplies each node.
 * getView inflates cell_law_terminal_node for a new row or reuses a recycled one, and either way
 * sets the node's text highlighted for the stored keyword. The keyword is shared state that every
 * row draw reads.
 */
package com.nornevia.readlaw.law;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornevia.readlaw.listgesture.ObservableListAdapter;
import com.kfa.realaw.R;

import java.util.ArrayList;

/**
 * Shows each node's text with the current keyword highlighted.
 */
public class LawSearchResultAdapter extends ObservableListAdapter {
    private final Context context;
    /**
     * Null until setKeyword is called; it is passed unchanged to getHighlightedText.
     */
    private String keyword;

    public LawSearchResultAdapter(Context context, ArrayList values) {
        super(values);
        this.context = context;
    }

    private View createNodeView(LawNode node, ViewGroup parent) {
        // parent supplies layout params only; attachToRoot false leaves adding the row to the
        // ListView.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_law_terminal_node, parent, false);

        TextView text = (TextView) view.findViewById(R.id.textView);
        text.setText(node.getHighlightedText(keyword));

        return view;
    }

    /**
     * Only rows drawn afterwards use the new keyword; this method does not redraw existing rows.
     * The keyword should be set before the first row is drawn.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LawNode node = (LawNode) getItem(position);

        // A recycled row gets only its text replaced. Highlighting is recomputed on every call.
        if (convertView != null) {
            TextView text = (TextView) convertView.findViewById(R.id.textView);
            text.setText(node.getHighlightedText(keyword));
        } else {
            convertView = createNodeView(node, parent);
        }

        return convertView;
    }
}
