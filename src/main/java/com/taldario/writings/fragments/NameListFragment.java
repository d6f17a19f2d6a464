/*
 * Lists the writings of the category in the "cat_ref" argument, defaulting to 1, filters them by a
 * search query, and opens DetailsActivity for a tapped writing. The adapter reports empty and
 * non-empty results, which toggle the not-found layout. It also reports data changes, which go on
 * to the listener given to the constructor. A Remote Config flag decides whether an interstitial
 * ad is created. When that ad has loaded, a tap shows it first and opens the details after it
 * closes.
 */
package com.taldario.writings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taldario.writings.R;
import com.taldario.writings.activity.DetailsActivity;
import com.taldario.writings.model.ItemRecord;
import com.taldario.writings.adapter.EmptyStateListener;
import com.taldario.writings.adapter.NameListAdapter;
import com.taldario.writings.adapter.OnDataChangedListener;
import com.taldario.writings.utils.UiHelper;

public class NameListFragment extends BaseFragment {

    @BindView(R.id.nameListRV)
    RecyclerView nameListRV;
    @BindView(R.id.notFoundRL)
    RelativeLayout notFoundRL;
    private OnDataChangedListener listener;
    private NameListAdapter adapter;
    /**
     * Kept so that a query set before the view exists is applied once onCreateView has built the
     * adapter.
     */
    private String searchQuery = "";
    private InterstitialAd interstitialAd;

    /**
     * For the system, which re-creates a fragment this way after a rotation or a restore; such a
     * fragment has no listener, so the launcher puts its own pages in place of it.
     */
    public NameListFragment() {
    }

    /**
     * The given listener receives every data change the adapter reports.
     */
    public NameListFragment(OnDataChangedListener listener) {
        this.listener = listener;
    }


    private void openDetails(ItemRecord item) {

        // Passes the item's category reference and id as the "cat_ref" and "id" extras.
        getContext().startActivity(new Intent(getContext(), DetailsActivity.class)
                .putExtra("cat_ref", item.getCategoryRef())
                .putExtra("id", item.getId()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_name_list, container, false);

        ButterKnife.bind(this, mView);


        nameListRV.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts from the full, unfiltered list of the category's writings.
        adapter = new NameListAdapter(getContext(),
                getDatabaseHelper().getWritings(getArguments().getInt("cat_ref", 1)));
        nameListRV.setAdapter(adapter);
        adapter.setEmptyListener(new EmptyStateListener() {
            @Override
            public void onEmpty() {
                notFoundRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNotEmpty() {
                notFoundRL.setVisibility(View.GONE);
            }
        });
        adapter.setChangeListener(new OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                listener.onDataChanged();
            }
        });

        // Reapplies a query that was stored while no adapter existed, such as one set before the
        // view was recreated.
        if (!searchQuery.isEmpty()) {
            setSearchQuery(searchQuery);
        }

        // Load an interstitial ad only when the remote config flag enables it
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // 3600 is the minimum fetch interval in seconds, so a config fetched less than an hour ago
        // is reused. The ad is created only when the fetch succeeds and the activated ads_details
        // flag is true.
        remoteConfig.fetch(3600L).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                remoteConfig.activate();

                if (remoteConfig.getBoolean("ads_details")) {
                    interstitialAd = UiHelper.createInterstitialAd(getContext());
                }
            }
        });

        adapter.setClickListener(new NameListAdapter.OnNameClickListener() {
            @Override
            public void onClick(ItemRecord item) {
                // With no loaded ad, for example while the fetch is still pending or when the flag
                // is off, the details open directly.
                if (interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            openDetails(item);
                        }
                    });
                } else {
                    openDetails(item);
                }


            }
        });

        return mView;
    }

    public void setSearchQuery(String query) {
        // Stored even when there is no adapter yet, so onCreateView can apply it later.
        this.searchQuery = query;
        if (adapter!=null)
            adapter.filter(query);

    }
}
