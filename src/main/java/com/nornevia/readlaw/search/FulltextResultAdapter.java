/*
 * Feeds the fulltext search list from two collections. allItems holds every law hit from the last
 * setData; items is the adapter's own backing list, holding the laws that pass the level filter
 * plus the article rows of any expanded law. setData runs on SearchTask's worker thread and
 * touches only allItems; filterByLevel then rebuilds items on the UI thread. Expanding or
 * collapsing a law splices its article rows into items right after the law. Row views carry tag 1
 * for laws and 2 for articles, so getView reuses only a matching layout.
 */
package com.nornevia.readlaw.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.kfa.realaw.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Fulltext search result list: expandable law entries followed by their matched articles
 */
class FulltextResultAdapter extends ArrayAdapter {
    final Context context;
    /**
     * This is the same list object passed to the ArrayAdapter constructor, so changing it changes
     * what getItem and getCount return; callers must then call notifyDataSetChanged.
     */
    ArrayList items;
    /**
     * Every law from the last search, whatever the level filter; it never holds article rows.
     */
    private ArrayList allItems;
    private String[] searchTokens;

    public FulltextResultAdapter(Context context, ArrayList objects) {
        super(context, 0, objects);
        this.context = context;
        items = objects;
        allItems = new ArrayList();
        searchTokens = new String[0];
    }

    private View buildArticleView(ArticleResultItem article, ViewGroup parent) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.cell_fts_lawnode, parent, false);
        // Tag 2 marks an article row for getView's reuse check.
        rowView.setTag(2);
        TextView textView = (TextView) rowView.findViewById(R.id.textView);
        textView.setText(article.getHighlightedText());
        return rowView;
    }

    private View buildLawView(FulltextLawItem node, ViewGroup parent) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.cell_fts_law, parent, false);
        rowView.setTag(1);
        // Only the open carat is set here; getView's reuse branch sets both states.
        if (node.expanded) {
            ImageView caratView = (ImageView) rowView.findViewById(R.id.carat);
            caratView.setImageResource(R.drawable.carat_open);
        }
        TextView textView = (TextView) rowView.findViewById(R.id.textView);
        textView.setText(node.getTitle());
        return rowView;
    }

    public static int levelOf(int lawId) {
        // The top three bits of the id give 0 to 7, capped at 3: 0x40000005 gives 2, and
        // 0xE0000000 gives 7, which becomes 3.
        int level = (lawId & 0xe0000000) >>> 29;
        return level >= 3 ? 3 : level;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Level -1 keeps every law. Each kept law is reset to collapsed because its article rows go
     * with the old items. loadTitle retries any title still missing, and callers must call refresh
     * afterwards.
     */
    public void filterByLevel(int level) {
        items.clear();
        FulltextLawItem node;
        for (Object item: allItems) {
            node = (FulltextLawItem) item;
            if (level == -1 || levelOf(node.id) == level) {
                node.expanded = false;
                node.loadTitle();
                items.add(node);
            }
        }
    }

    public void onItemClick(int position, View v) {

        Object item = getItem(position);
        if (item instanceof FulltextLawItem) {
            FulltextLawItem node = (FulltextLawItem) item;
            if (node.expanded) {
                collapseAt(position);
            }
            else {
                ProgressBar progress = (ProgressBar) v.findViewById(R.id.loading_circle);
                progress.setVisibility(View.VISIBLE);
                // Posts go to the list: a row view may be dropped while the articles load.
                new Thread(new ExpandTask(this, node, (View) v.getParent(), progress)).start();
                EventLogger.logEvent(UserAction.ExpandOneLawInFulltextSearchResult, node.id);
            }
        }
        else {
            // Opens the article's law with this article's id as the only highlighted node.
            ArticleResultItem article = (ArticleResultItem) item;
            ArrayList highlightedNodeIds = new ArrayList();
            highlightedNodeIds.add(article.articleId);
            MainActivity activity = (MainActivity) context;
            activity.openLawNodes(article.lawId, null, highlightedNodeIds, true);
            EventLogger.logEvent(UserAction.EnterOneLawInFulltextSearchResult, article.lawId);
        }
    }

    public void setData(Object data) {
        allItems.clear();
        // Expects a map with "content", an array of [[lawId, minRevision], hitIndexes] entries,
        // and "tokens", an array of strings.
        Object[] results = (Object[]) ((HashMap) data).get("content");
        Object[] tokens = (Object[]) ((HashMap) data).get("tokens");
        searchTokens = Arrays.copyOf(tokens, tokens.length, String[].class);
        Object[] lawData;
        int lawId, minRevision;
        Object[] hitIndexes;
        FulltextLawItem lawItem;
        for (Object result: results) {
            lawData = (Object[]) ((Object[]) result)[0];
            lawId = (Integer) lawData[0];
            minRevision = (Integer) lawData[1];
            hitIndexes = (Object[]) ((Object[]) result)[1];
            lawItem = new FulltextLawItem(lawId, hitIndexes, minRevision, searchTokens);
            lawItem.expanded = false;
            // Titles are fetched here on the worker thread, so they are ready when filterByLevel
            // later fills the list.
            lawItem.loadTitle();
            allItems.add(lawItem);
        }
    }

    /**
     * Counts every law from the last search, not just those passing the level filter.
     */
    public int hitCount() {return allItems.size();}

    public void collapseAt(int position) {
        Object item = getItem(position);
        if (item instanceof FulltextLawItem) {
            FulltextLawItem node = (FulltextLawItem) item;
            if (node.expanded) {
                // Relies on the law's articles sitting directly after it: for a law at 4 with 3
                // articles, positions 5 to 7 are cleared.
                this.items.subList(position + 1,
                        position + node.articleItems.size() + 1).clear();
                node.expanded = false;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);

        if (item instanceof FulltextLawItem) {
            FulltextLawItem node = (FulltextLawItem) item;

            // Only a view tagged 1 is reused; an article row or an untagged view gets a new law
            // layout.
            if (convertView == null || convertView.getTag() == null ||
                    ((Integer) convertView.getTag()) != 1)
                convertView = buildLawView(node, parent);
            else {
                ImageView caratView = (ImageView)
                        convertView.findViewById(R.id.carat);
                // Both carat states are set because the reused view may come from a law in the
                // other state.
                if (node.expanded)
                    caratView.setImageResource(R.drawable.carat_open);
                else
                    caratView.setImageResource(R.drawable.carat);
                TextView textView = (TextView) convertView.findViewById(R.id.textView);
                textView.setText(node.getTitle());
            }
        }
        else {

            ArticleResultItem article = (ArticleResultItem) item;

            if (convertView == null || convertView.getTag() == null ||
                    (Integer) convertView.getTag() != 2)
                convertView = buildArticleView(article, parent);
            else {
                TextView textView = (TextView) convertView.findViewById(R.id.textView);
                textView.setText(article.getHighlightedText());
            }
        }
        return convertView;
    }

}
