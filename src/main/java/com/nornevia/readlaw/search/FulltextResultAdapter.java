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
    ArrayList items;
    private ArrayList allItems;
    private String[] titleTokens;

    public FulltextResultAdapter(Context context, ArrayList objects) {
        super(context, 0, objects);
        this.context = context;
        items = objects;
        allItems = new ArrayList();
        titleTokens = new String[0];
    }

    private View buildArticleView(ArticleResultItem atl, ViewGroup parent) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.cell_fts_lawnode, parent, false);
        rowView.setTag(2);
        TextView textView = (TextView) rowView.findViewById(R.id.textView);
        textView.setText(atl.getHighlightedTitle());
        return rowView;
    }

    private View buildSectionView(ChapterNodes node, ViewGroup parent) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.cell_fts_law, parent, false);
        rowView.setTag(1);
        if (node.fetchDone) {
            ImageView pView = (ImageView) rowView.findViewById(R.id.carat);
            pView.setImageResource(R.drawable.carat_open);
        }
        TextView textView = (TextView) rowView.findViewById(R.id.textView);
        textView.setText(node.getTitle());
        return rowView;
    }

    public static int levelOf(int lawId) {
        int maskedId = (lawId & 0xe0000000) >>> 29;
        return maskedId >= 3 ? 3 : maskedId;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void filterByLevel(int level) {
        items.clear();
        ChapterNodes node;
        for (Object item: allItems) {
            node = (ChapterNodes) item;
            if (level == -1 || levelOf(node.id) == level) {
                node.fetchDone = false;
                node.loadTitle();
                items.add(node);
            }
        }
    }

    public void onItemClick(int position, View v) {

        Object item = getItem(position);
        if (item instanceof ChapterNodes) {
            ChapterNodes node = (ChapterNodes) item;
            if (node.fetchDone) {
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
            ArticleResultItem atl = (ArticleResultItem) item;
            ArrayList nodeFilterList = new ArrayList();
            nodeFilterList.add(atl.articleId);
            MainActivity activity = (MainActivity) context;
            activity.openLawNodes(atl.lawId, null, nodeFilterList, true);
            EventLogger.logEvent(UserAction.EnterOneLawInFulltextSearchResult, atl.lawId);
        }
    }

    public void setData(Object data) {
        allItems.clear();
        Object[] results = (Object[]) ((HashMap) data).get("content");
        Object[] tokens = (Object[]) ((HashMap) data).get("tokens");
        titleTokens = Arrays.copyOf(tokens, tokens.length, String[].class);
        Object[] lawData;
        int law_id, chapter_id;
        Object[] nodes;
        ChapterNodes chapter;
        for (Object result: results) {
            lawData = (Object[]) ((Object[]) result)[0];
            law_id = (Integer) lawData[0];
            chapter_id = (Integer) lawData[1];
            nodes = (Object[]) ((Object[]) result)[1];
            chapter = new ChapterNodes(law_id, nodes, chapter_id, titleTokens);
            chapter.fetchDone = false;
            chapter.loadTitle();
            allItems.add(chapter);
        }
    }

    public int count() {return allItems.size();}

    public void collapseAt(int position) {
        Object item = getItem(position);
        if (item instanceof ChapterNodes) {
            ChapterNodes node = (ChapterNodes) item;
            if (node.fetchDone) {
                this.items.subList(position + 1,
                        position + node.nodes.size() + 1).clear();
                node.fetchDone = false;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);

        if (item instanceof ChapterNodes) {
            ChapterNodes node = (ChapterNodes) item;

            if (convertView == null || convertView.getTag() == null ||
                    ((Integer) convertView.getTag()) != 1)
                convertView = buildSectionView(node, parent);
            else {
                ImageView pView = (ImageView)
                        convertView.findViewById(R.id.carat);
                if (node.fetchDone)
                    pView.setImageResource(R.drawable.carat_open);
                else
                    pView.setImageResource(R.drawable.carat);
                TextView textView = (TextView) convertView.findViewById(R.id.textView);
                textView.setText(node.getTitle());
            }
        }
        else {

            ArticleResultItem atl = (ArticleResultItem) item;

            if (convertView == null || convertView.getTag() == null ||
                    (Integer) convertView.getTag() != 2)
                convertView = buildArticleView(atl, parent);
            else {
                TextView textView = (TextView) convertView.findViewById(R.id.textView);
                textView.setText(atl.getHighlightedTitle());
            }
        }
        return convertView;
    }

}
