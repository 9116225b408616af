/*
 * Shows an array of SettingsItem in a list. Each row is inflated from the layout id given at
 * construction, and its icon and name views are filled from the item at that position.
 */
package com.valdavik.iconlist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavik.android.R;

public class SettingsItemAdapter extends ArrayAdapter<SettingsItem> {

    Context context;
    int layoutResID;
    SettingsItem[] items = null;

    public SettingsItemAdapter(Context context, int layoutResourceID,
                            SettingsItem[] items) {
        // The same array goes to the superclass, so its count matches the indexes used in getView.
        super(context, layoutResourceID, items);

        this.layoutResID = layoutResourceID;

        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity or this cast fails.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // A new row is inflated on every call and convertView is never reused; attachToRoot false
        // lets parent supply layout params without adding the row.
        View row = inflater.inflate(layoutResID, parent, false);

        // The layout must contain imageViewIcon and textViewName, or these lookups return null.
        ImageView icon = (ImageView) row.findViewById(R.id.imageViewIcon);
        TextView name = (TextView) row.findViewById(R.id.textViewName);

        SettingsItem item = items[position];

        icon.setImageResource(item.icon);
        name.setText(item.label);


        return row;
    }

}
