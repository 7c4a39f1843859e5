/*
 * List adapter that builds each navigation drawer row from two parallel arrays, taking the title
 * and the icon resource id at the same index.
 */
package com.nornevia.readlaw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kfa.realaw.R;

class DrawerCellAdapter extends ArrayAdapter {

    Context context;

    private String[] titles;

    private int[] iconResIds;


    public DrawerCellAdapter(Context context, String[] titles, int[] iconResIds) {
        // The titles array also goes to the base class, which makes its length the item count, so
        // iconResIds must be at least that long or getView throws.
        super(context, R.layout.cell_drawer, titles);
        this.context = context;
        this.titles = titles;
        this.iconResIds = iconResIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View cell = inflater.inflate(R.layout.cell_drawer, parent, false);

        ImageView iconView = (ImageView) cell.findViewById(R.id.drawer_cell_icon);

        int resId = iconResIds[position];
        // A value of -1 marks a row with no icon, and the image view is left as the layout defines
        // it; for example, the third row (index 2) of the drawer gets no image.
        if (resId != -1) {
            iconView.setImageResource(resId);
        }

        TextView textView = (TextView) cell.findViewById(R.id.textView);
        textView.setText(titles[position]);

        return cell;
    }
}
