/*
 * Shows the bookmarks of one folder, named by the "folder" argument, for the category in
 * "cat_ref", and lets the user remove a bookmark or move it to another folder. FolderRepository
 * reads and writes the folders through AppPreferences. reloadBookmarks rebuilds the list after
 * each change. The bookmarks list is created once per fragment instance and handed to the adapter,
 * so every refresh edits that same list in place.
 */
package com.taldario.writings.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldario.writings.R;
import com.taldario.writings.model.Folder;
import com.taldario.writings.adapter.BookmarkItem;
import com.taldario.writings.adapter.BookmarkListAdapter;
import com.taldario.writings.adapter.IconChoiceAdapter;
import com.taldario.writings.preferences.AppPreferences;
import com.taldario.writings.utils.FolderRepository;

import java.util.ArrayList;
import java.util.List;

public class BmarkNameListFragment extends BaseFragment {


    private BookmarkListAdapter adapter;
    /**
     * Outlives the view: onCreateView fills it only when it is empty, so a recreated view shows
     * the entries already held.
     */
    private List<BookmarkItem> bookmarks = new ArrayList<>();
    private int catRef;
    private String folderName;
    @BindView(R.id.nameListRV)
    RecyclerView nameListRV;
    @BindView(R.id.notFoundRL)
    RelativeLayout notFoundRL;


    private void showMoveDialog(BookmarkItem item) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Move to");

        List<Folder> folders = new ArrayList<>();
        List<Folder> allFolders = FolderRepository.getFolders(getPrefs());
        // The current folder is left out, so which indexes this filtered list, not allFolders.
        for (Folder f : allFolders) {
            if (!f.getName().equals(folderName))
                folders.add(f);
        }

        // Example: with folders Important, Interesting and Suggestion and the current folder
        // Interesting, the list is Important, Suggestion, so which 1 moves the bookmark to
        // Suggestion.
        alertDialog.setAdapter(new IconChoiceAdapter(getActivity(), folders), (dialog, which) -> {
            // The bookmark is added to the target before it is removed here; a false result,
            // reported as already existing, leaves it in this folder.
            boolean safeMoved = FolderRepository.addBookmark(
                    AppPreferences.getInstance(getContext()),
                    folders.get(which).getName(),
                    item.getId(),
                    item.getCategoryRef());

            if (safeMoved) {
                Toast.makeText(getContext(), "Successfully Moved to "+folders.get(which).getName(), Toast.LENGTH_SHORT).show();
                FolderRepository.removeBookmark(
                        getPrefs(),
                        folderName,
                        item.getId(),
                        item.getCategoryRef()
                );
                reloadBookmarks();
            } else {
                Toast.makeText(getContext(), "Already exist in "+folders.get(which).getName(), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });

        alertDialog.show();

    }

    private void reloadBookmarks() {
        // Clears and refills the list the adapter already holds instead of replacing it, so
        // notifyDataSetChanged is enough to redraw.
        bookmarks.clear();
        bookmarks.addAll(FolderRepository.getBookmarkItems(
                getDatabaseHelper(), getPrefs(), folderName, catRef));
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_name_list, container, false);

        ButterKnife.bind(this, mView);

        // The creator of this fragment must supply a "folder" string and a "cat_ref" int in its
        // arguments.
        folderName = getArguments().getString("folder");
        catRef = getArguments().getInt("cat_ref");


        nameListRV.setLayoutManager(new LinearLayoutManager(getContext()));

        if (bookmarks.isEmpty())
            bookmarks.addAll(FolderRepository.getBookmarkItems(getDatabaseHelper(), getPrefs(), folderName, catRef));

        adapter = new BookmarkListAdapter(bookmarks);
        nameListRV.setAdapter(adapter);
        adapter.setListener(new BookmarkListAdapter.OnBookmarkRemoveListener() {
            @Override
            public void onRemove(BookmarkItem item) {
                AlertDialog.Builder adb  = new AlertDialog.Builder(getContext());
                // Choosing an entry acts at once: index 1 opens the move dialog, and any other
                // index, including the preselected 0, removes the bookmark. The dialog is
                // dismissed in both cases.
                adb.setSingleChoiceItems(new String[]{"Remove", "Move To"}, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 1:
                                showMoveDialog(item);
                                break;
                            default:
                                // The boolean returned by removeBookmark decides between reloading
                                // the list and showing the error toast.
                                boolean removed = FolderRepository.removeBookmark(
                                        getPrefs(),
                                        folderName,
                                        item.getId(),
                                        item.getCategoryRef());
                                if(removed) {
                                    Toast.makeText(getContext(), "Successfully removed", Toast.LENGTH_SHORT).show();
                                    reloadBookmarks();
                                } else {
                                    Toast.makeText(getContext(), "Something Wrong", Toast.LENGTH_SHORT).show();
                                }

                        }
                        dialog.dismiss();
                    }
                });

                adb.show();
            }
        });
        return mView;
    }
}
