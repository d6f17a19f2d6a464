/*
 * Supplies a spinner with a fixed set of category icons. A row's position is also its item, its id
 * and the icon index passed to UiHelper.getCategoryIcon.
 */
package com.taldario.writings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldario.writings.R;
import com.taldario.writings.utils.UiHelper;

public class IconSpinnerAdapter extends BaseAdapter {

    private Context context;

    public IconSpinnerAdapter(Context c) {
        context = c;
    }

    // One entry per selectable icon
    @Override
    public int getCount() {
        // Positions run from 0 to 7, so UiHelper.getCategoryIcon must accept each of those
        // indexes.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is the item, so a selected item is the chosen icon index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        IconSpinnerViewHolder viewHolder;
        // Inflates the row once and caches its image view in the tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout
                    .icon_spinner_item, parent, false);
            viewHolder = new IconSpinnerViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.imageViewIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IconSpinnerViewHolder) convertView.getTag();
        }

        viewHolder.icon.setImageDrawable(UiHelper.getCategoryIcon(context, position));
        return convertView;
    }

    private class IconSpinnerViewHolder {
        ImageView icon;
    }
}
