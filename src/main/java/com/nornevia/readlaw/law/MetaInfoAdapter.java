/*
 * Shows five metadata rows with the cell_metainfo_item layout, pairing each fixed label with the
 * string at the same position in values.
 */
package com.nornevia.readlaw.law;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kfa.realaw.R;

class MetaInfoAdapter extends ArrayAdapter {
    /**
     * Labels are indexed by row position, so values must hold at most five entries, in the order
     * name, issuing body, level, status and effective date.
     */
    private static String[] metaLabels = {"法规名称", "颁布机构", "效力级别", "效力状况", "生效时间"};
    private LayoutInflater inflater;

    public MetaInfoAdapter(Context context, String[] values) {
        super(context, 0, values);
        inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_metainfo_item, null);
        }

        TextView tv = (TextView)convertView.findViewById(R.id.tvTitle);
        tv.setText(metaLabels[position]);
        tv = (TextView)convertView.findViewById(R.id.tvValue);
        tv.setText((String)getItem(position));

        return convertView;
    }
}
