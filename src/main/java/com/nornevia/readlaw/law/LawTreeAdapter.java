/*
 * Renders law nodes as rows of three kinds: one cached title view for level 0, terminal rows for
 * bold nodes with an optional grey highlight, and indented structure rows with an open or closed
 * caret. Text styles are fixed in the constructor from the font-size setting, so a later change to
 * it shows only in a newly built adapter. A recycled row is reused only when its tag matches the
 * kind needed, 1 for structure and 2 for terminal; otherwise a new row is inflated.
 */
package com.nornevia.readlaw.law;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.listgesture.ObservableListAdapter;
import com.nornevia.readlaw.ui.FontSettingFragment;
import com.kfa.realaw.R;

import java.util.ArrayList;
import java.util.HashSet;

public class LawTreeAdapter extends ObservableListAdapter {
	
	private final Context context;
	/**
	 * Node index values drawn with a grey background; the set passed in is kept by reference and
	 * checked on every getView.
	 */
	private HashSet highlightedIds;
	private int titleStyle;
	private int structureStyle;
	private int terminalStyle;
	/**
	 * Built on the first level-0 row and returned for every later one, so it keeps that first
	 * node's text.
	 */
	private View titleView = null;
	
	public LawTreeAdapter(Context context, ArrayList values, HashSet highlightedIds){
		super(values);
		this.context = context;
		this.highlightedIds = highlightedIds;
		// font size setting: 0 small, 1 medium, 2 large, 3 huge
		switch (FontSettingFragment.getContentFontSize(context)){
		case 0:
			titleStyle = R.style.LawTitle_Small;
			structureStyle = R.style.LawOutline_Small;
			terminalStyle = R.style.LawTerminal_Small;
			break;
		case 1:
			titleStyle = R.style.LawTitle_Medium;
			structureStyle = R.style.LawOutline_Medium;
			terminalStyle = R.style.LawTerminal_Medium;
			break;
		case 2:
			titleStyle = R.style.LawTitle_Large;
			structureStyle = R.style.LawOutline_Large;
			terminalStyle = R.style.LawTerminal_Large;
			break;
		case 3:
			titleStyle = R.style.LawTitle_Huge;
			structureStyle = R.style.LawOutline_Huge;
			terminalStyle = R.style.LawTerminal_Huge;
			break;
		default:
			titleStyle = R.style.LawTitle_Medium;
			structureStyle = R.style.LawOutline_Medium;
			terminalStyle = R.style.LawTerminal_Medium;
			break;
		}
	}
	
	/**
	 * The title view gets no tag, so when it comes back as convertView it is never reused for
	 * another kind of row.
	 */
	private View createTitleView(LawNode node, ViewGroup parent){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.cell_law_title, parent, false);
		TextView tv = (TextView) v.findViewById(R.id.textView);
		tv.setTextAppearance(context, titleStyle);
		tv.setText(node.text);
		return v;
	}
	
	private void bindCaret(View holderView, LawNode node){
		ImageView carat = (ImageView) holderView.findViewById(R.id.carat);
        // The open caret marks an expanded node.
        if (node.expanded){
        	carat.setImageResource(R.drawable.carat_open);
        } else {
        	carat.setImageResource(R.drawable.carat);
        }
	}
	
	private View createTerminalView(LawNode node, ViewGroup parent){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.cell_law_terminal_node, parent, false);
		// Tag 2 lets getView recognise a recycled terminal row.
		v.setTag(2);
		TextView tv = (TextView)v.findViewById(R.id.textView);
		tv.setTextAppearance(context, terminalStyle);
		tv.setText(node.getSpannableText());
		return v;
	}
	
	private void applyIndent(View v, LawNode node){
        // Left padding in pixels is (level - 1) * 12 + 8, so level 1 gets 8 and level 3 gets 32;
        // the other padding is kept.
        v.setPadding((node.level - 1) * 12 + 8, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
	}
	
	private View createStructureView(LawNode node, ViewGroup parent){
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View v = inflater.inflate(R.layout.cell_law_structure_node, parent, false);
	    // Tag 1 lets getView recognise a recycled structure row.
	    v.setTag(1);
	    TextView tv = (TextView)v.findViewById(R.id.textView);
		tv.setTextAppearance(context, structureStyle);
		tv.setText(node.text);
        bindCaret(v, node);
        applyIndent(v, node);
        return v;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LawNode node = (LawNode) getItem(position);
	    if (node.level == 0){
	    	if (titleView == null)
    	    	titleView = createTitleView(node, parent);
	    	return titleView;
	    }
	    if (node.isBold){
	    	View v = null;
	    	if (convertView != null){
	    		Object tagObj = convertView.getTag();
	    		if (tagObj != null){
	    			int tag = (Integer)tagObj;
	    			if (tag == 2){
	    				TextView tv = (TextView)convertView.findViewById(R.id.textView);
	    				tv.setText(node.getSpannableText());
	    				// The background is reset because a recycled row may still be grey from a
	    				// highlighted node.
	    				convertView.setBackgroundColor(MainActivity.cellBackgroundColor);
	    				v = convertView;
	    			}
	    		}
	    	}
	    	if (v == null){ v = createTerminalView(node, parent);}
	    	// The highlight is applied after either reuse or creation, so both paths get it.
	    	if (highlightedIds != null && highlightedIds.contains(node.index)){
	    		v.setBackgroundColor(Color.GRAY);
	    	}
	    	return v;
	    }
	    
	    // Any row that is neither title nor bold is a structure row. Caret and indent are rebound
	    // because a recycled row may come from another level or state.
	    if (convertView != null){
		    Object tagObj = convertView.getTag();
		    if (tagObj != null){
		    	int tag = (Integer)tagObj;
		    	if (tag == 1){
		    		TextView tv = (TextView)convertView.findViewById(R.id.textView);
		    		tv.setText(node.text);
		    		bindCaret(convertView, node);
		    		applyIndent(convertView, node);
					return convertView;
		    	}
		    }
	    }
	    return createStructureView(node, parent);
	}
}
