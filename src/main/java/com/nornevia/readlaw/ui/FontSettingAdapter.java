/*
 * List adapter for a two-part font setting list. Rows 0 and 5 are section titles, and the rows
 * after each title are size choices. A check mark sits on the choice that matches the size
 * FontSettingFragment has stored.
 */
package com.nornevia.readlaw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kfa.realaw.R;

class FontSettingAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    public FontSettingAdapter(Context context,String[] rows) {
        super(context,0,rows);
        this.inflater = LayoutInflater.from(context);
    }

    static private final int TITLE_TYPE = 1;
    static private final int NORMAL_TYPE = 0;

    /**
     * Positions 0 and 5 are titles; every other position is a choice row.
     */
    public int getItemViewType(int position) {
        return position == 0 ||position==5?TITLE_TYPE:NORMAL_TYPE;
    }
    /**
     * Two view types make the list hand back only a recycled row of the same layout, so
     * convertView can be reused without checking which layout it has.
     */
    public int getViewTypeCount() {
        return 2;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView==null) {
            int layoutId=getItemViewType(position)==TITLE_TYPE?
                    R.layout.cell_font_setting_title:R.layout.cell_font_setting;
            view = inflater.inflate(layoutId, null);

        }
        else{
            view = convertView;
        }
        TextView textView = (TextView)view.findViewById(R.id.textView);
        textView.setText((CharSequence)getItem(position));
        // A recycled row may carry another row's tick.
        if(getItemViewType(position)==NORMAL_TYPE)
            view.findViewById(R.id.checkMark).setVisibility(View.INVISIBLE);
        // Rows 1 to 4 map to list font size indexes 0 to 3, and rows from 6 on map to content font
        // size indexes from 0. For example, position 3 checks list size 2 and position 7 checks
        // content size 1.
        if(position<5)
        {
            if(position-1==FontSettingFragment.getListFontSize(getContext()))
                view.findViewById(R.id.checkMark).setVisibility(View.VISIBLE);

        }
        else{
            if(position-1-5==FontSettingFragment.getContentFontSize(getContext()))
                view.findViewById(R.id.checkMark).setVisibility(View.VISIBLE);

        }
        return view;

    }

}
