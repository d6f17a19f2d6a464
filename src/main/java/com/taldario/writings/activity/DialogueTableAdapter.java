/*
 * Shows a dialogue as a two-column list, pairing each name with the statement at the same index,
 * and reuses row views through a holder kept in each view's tag.
 */
package com.taldario.writings.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldario.writings.R;

import java.util.List;

class DialogueTableAdapter extends ArrayAdapter<String> {
    private List<String> names, statements;
    private Context context;

    /**
     * The row count comes from names; a last name with no statement gets an empty second column.
     */
    DialogueTableAdapter(Context context, List<String> names, List<String> statements) {
        super(context, R.layout.dailogue_table, names);
        this.names = names;
        this.statements = statements;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        DialogueViewHolder viewHolder;
        // A fresh row is inflated and its two text views looked up once; recycled rows get them
        // back from the tag and skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dailogue_table, parent, false);
            viewHolder = new DialogueViewHolder();
            viewHolder.nameTextView = convertView.findViewById(R.id.nameTextView);
            viewHolder.statementTextView = convertView.findViewById(R.id.statementTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DialogueViewHolder) convertView.getTag();
        }

        viewHolder.nameTextView.setText(names.get(position));
        // For example, with three names and two statements, rows 0 and 1 show statements 0 and 1
        // and row 2 shows an empty string; statements beyond the last name are never shown.
        viewHolder.statementTextView.setText(position < statements.size() ? statements.get(position) : "");
        return convertView;
    }

    /**
     * Holds the two looked-up text views for one row.
     */
    private class DialogueViewHolder {
        TextView nameTextView;
        TextView statementTextView;
    }
}
