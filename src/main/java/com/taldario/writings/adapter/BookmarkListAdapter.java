/*
 * Shows a list of bookmarks as rows with a first-letter badge and the name. A tap opens
 * DetailsActivity for the bookmark's category and id. A long press passes the bookmark to the
 * listener set through setListener, for removal.
 */
package com.taldario.writings.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldario.writings.R;
import com.taldario.writings.activity.DetailsActivity;

import java.util.List;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.ViewHolder> {

    private List<BookmarkItem> bookmarks;
    private OnBookmarkRemoveListener listener;

    /**
     * The list is kept by reference, so changes made to it appear after a notify call.
     */
    public BookmarkListAdapter(List<BookmarkItem> bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public BookmarkListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.name_list_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final BookmarkListAdapter.ViewHolder holder, final int
            position) {
        // The badge is the first character of the name, so each bookmark name must be non-empty.
        holder.iconText.setText(String.valueOf(bookmarks.get(position).getName().charAt(0)));
        holder.nameTextView.setText(bookmarks.get(position).getName());
        // DetailsActivity receives the category under "cat_ref" and the item id under "id".
        holder.itemView.setOnClickListener(v -> holder.itemView.getContext()
                .startActivity(
                        new Intent(holder.itemView.getContext(), DetailsActivity.class)
                                .putExtra("cat_ref", bookmarks.get(position).getCategoryRef())
                                .putExtra("id", bookmarks.get(position).getId())
                )
        );
        holder.itemView.setLongClickable(true);
        // The listener is called without a null check, so setListener has to run before the first
        // long press; returning true consumes the press so no click follows it.
        holder.itemView.setOnLongClickListener(view -> {
            listener.onRemove(bookmarks.get(position));
            return true;
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTextView)
        TextView nameTextView;
        @BindView(R.id.iconText)
        TextView iconText;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setListener(OnBookmarkRemoveListener listener) {
        this.listener = listener;
    }

    public interface OnBookmarkRemoveListener {
        void onRemove(BookmarkItem bookmarkItem);
    }
}
