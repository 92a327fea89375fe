/*
 * Feeds a grid with one cell per map name, each showing the name beside a drawable found by name:
 * position 0 uses "map1", position 1 "map2", and so on. Cells are recycled through the
 * convertView, and both item and id are just the position.
 */
package com.elridor.granny;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class MapGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] mapNames;

    MapGridAdapter(Context context, String[] mapNames) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mapNames = mapNames;
    }

    @Override
    public final int getCount() {

        return mapNames.length;
    }

    @Override
    public final Object getItem(int position) {

        return position;
    }

    @Override
    public final long getItemId(int position) {

        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup group) {

        if (view == null) {
            view = inflater.inflate(R.layout.catalog_one_map, null);
        }
        ImageView img = (ImageView) view.findViewById(R.id.map_img);
        // The drawable is looked up by name at runtime, so one called "map" plus position + 1 has
        // to exist for each entry in mapNames.
        img.setImageResource(context.getResources().getIdentifier("map" + (position + 1), "drawable", context.getPackageName()));
        TextView txt = (TextView) view.findViewById(R.id.map_txt);
        txt.setText(mapNames[position]);
        return view;
    }
}
