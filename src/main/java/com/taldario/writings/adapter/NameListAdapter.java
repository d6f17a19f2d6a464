/*
 * Shows a searchable list of items, each with a first-letter badge and its name, and colors the
 * current search text inside names. The list passed in is displayed and rewritten in place by
 * filter, while a copy taken at construction is the full set to filter from. A tap goes to the
 * click listener. A long press opens an "Add to" dialog of folders, stores a bookmark through
 * FolderRepository and, when the bookmark is new, tells the change listener. All three listeners
 * are called without null checks.
 */
package com.taldario.writings.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldario.writings.R;
import com.taldario.writings.model.Folder;
import com.taldario.writings.model.ItemRecord;
import com.taldario.writings.preferences.AppPreferences;
import com.taldario.writings.utils.FolderRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.MyViewHolder> {
    /**
     * The caller's list, shown directly and cleared and refilled by filter.
     */
    private List<ItemRecord> items;
    /**
     * Snapshot of the items at construction; items added to the caller's list later are not in it,
     * and the next filter drops them.
     */
    private List<ItemRecord> allItems;
    private OnNameClickListener clickListener;
    private OnDataChangedListener changeListener;
    private EmptyStateListener emptyListener;
    /**
     * Raw search text as typed, kept for highlighting; it starts empty, so nothing is colored at
     * first.
     */
    private String query = "";
    private Context context;

    public NameListAdapter(Context context, List<ItemRecord> items) {
        this.context = context;
        this.items = items;
        this.allItems = new ArrayList<>();
        allItems.addAll(items);
    }

    // Colors every case-insensitive occurrence of the current search text
    private Spannable highlightMatches(String s) {
        // Pattern.quote makes the query literal, so characters such as '.' or '*' match only
        // themselves. For example, the query "an" colors positions 1 to 3 and 3 to 5 of "Banana".
        // With an empty query each match is zero-length and colors nothing.
        Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher("");
        Spannable sp = new SpannableString(s);
        matcher.reset(s);
        while (matcher.find()) {
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color
                    .colorHighlight)), matcher.start(), matcher.end(), 0);
        }
        return sp;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(context)
                .inflate(R.layout.name_list_item, parent, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The badge is the first character of the name, so names must be non-empty.
        holder.iconText.setText(String.valueOf(items.get(position).getName().charAt(0)));
        holder.nameTextView.setText(highlightMatches(items.get(position).getName()));
        holder.itemView.setOnClickListener(v -> clickListener.onClick(items.get
                (position)));
        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(view -> {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Add to");
                    final List<Folder> folders = FolderRepository.getFolders(AppPreferences
                            .getInstance(context));
                    builder.setAdapter(new IconChoiceAdapter(context, folders),
                            (dialog, which) -> {
                                // A false result is reported as already present; only a true
                                // result notifies the change listener.
                                if (FolderRepository.addBookmark(AppPreferences.getInstance
                                        (context), folders
                                        .get(which).getName(), items.get(position).getId
                                        (), items.get(position).getCategoryRef())) {
                                    Toast.makeText(context, "Added to " + folders.get(which)
                                            .getName(), Toast
                                            .LENGTH_SHORT).show();
                                    changeListener.onDataChanged();
                                } else {
                                    Toast.makeText(context, "Already exist in " + folders
                                            .get(which).getName(), Toast
                                            .LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            });
                    builder.show();
                    return true;
                }
        );
    }

    public void setClickListener(OnNameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setChangeListener(OnDataChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setEmptyListener(EmptyStateListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void filter(String q) {
        query = q;
        // Matching lowercases both sides with the default locale, while query keeps the original
        // case for highlightMatches, which ignores case itself. For example, "AN" keeps "Banana"
        // and "ANNA" and drops "Bob".
        q = q.toLowerCase(Locale.getDefault());
        items.clear();

        if (q.length() == 0) {
            // An empty query restores every item from the snapshot.
            items.addAll(allItems);
        } else {
            for (ItemRecord item :allItems) {
                if (item.getName().toLowerCase(Locale.getDefault()).contains(q)) {
                    items.add(item);
                }
            }
        }

        // The empty-state listener hears the outcome of every filter call, including an empty
        // query over an empty snapshot.
        if (items.size() == 0)
            emptyListener.onEmpty();
        else
            emptyListener.onNotEmpty();
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTextView)
        TextView nameTextView;
        @BindView(R.id.iconText)
        TextView iconText;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnNameClickListener {
        void onClick(ItemRecord item);
    }
}
