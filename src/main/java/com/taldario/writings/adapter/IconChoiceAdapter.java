/*
 * Lists folders as rows that show each folder's icon next to its name, for a single-choice dialog
 * such as the "Add to" picker in NameListAdapter. Row views are reused through a holder kept in
 * each view's tag.
 */
package com.taldario.writings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.writings.R;
import com.taldario.writings.model.Folder;
import com.taldario.writings.utils.UiHelper;

import java.util.List;

public class IconChoiceAdapter extends ArrayAdapter<Folder> {
    private Context context;
    private List<Folder> folders;

    public IconChoiceAdapter(Context context, List<Folder> folders) {
        // Passing folders to ArrayAdapter makes the row count equal that list's size, and getView
        // reads the same list by position.
        super(context, R.layout.icon_single_choice_list_item, folders);
        this.context = context;
        this.folders = folders;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup
            parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        IconChoiceViewHolder viewHolder;
        // New rows are inflated and their icon and label looked up once; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout
                    .icon_single_choice_list_item, parent, false);
            viewHolder = new IconChoiceViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.iconIV);
            viewHolder.label = convertView.findViewById(R.id.textView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IconChoiceViewHolder) convertView.getTag();
        }

        // The folder's icon index selects the drawable, so it must be one that
        // UiHelper.getCategoryIcon accepts.
        viewHolder.icon.setImageDrawable(UiHelper.getCategoryIcon(context,
                folders.get(position).getIconIndex()));
        viewHolder.label.setText(folders.get(position).getName());
        return convertView;
    }

    /**
     * Caches one row's icon and label views.
     */
    private class IconChoiceViewHolder {
        ImageView icon;
        TextView label;
    }
}
