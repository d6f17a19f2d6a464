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

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.i;
import com.google.firebase.remoteconfig.d_2;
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
    private String searchQuery = "";
    private i interstitialAd;

    /**
     * The listener is kept in a field and receives the adapter's data-change callbacks.
     */
    public NameListFragment(OnDataChangedListener listener) {
        this.listener = listener;
    }


    private void openDetails(ItemRecord item) {

        m().startActivity(new Intent(m(), DetailsActivity.class)
                .putExtra("cat_ref", item.getCatRef())
                .putExtra("id", item.getId()));
    }

    @Override
    public void U() {
        super.U();
    }


    @Override
    public void V() {
        super.V();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_name_list, container, false);

        ButterKnife.bind(this, mView);


        nameListRV.setLayoutManager(new LinearLayoutManager(m()));

        adapter = new NameListAdapter(m(),
                getDatabaseHelper().getWritings(k().getInt("cat_ref", 1)));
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

        // Applies a query set before the view existed. Until then setSearchQuery only stored it.
        if (!searchQuery.isEmpty()) {
            setSearchQuery(searchQuery);
        }

        // Load an interstitial ad only when the remote config flag enables it
        d_2 remoteConfig = d_2.c();
        remoteConfig.a(3600L).a(task -> {
            if (task.e()) {
                remoteConfig.a();

                if (remoteConfig.a("ads_details")) {
                    // interstitialAd stays null until the ads_details check passes, so earlier
                    // clicks open details directly.
                    interstitialAd = UiHelper.createInterstitialAd(m());
                }
            }
        });

        adapter.setClickListener(new NameListAdapter.OnNameClickListener() {
            @Override
            public void onClick(ItemRecord item) {
                // In this branch openDetails is deferred to the callback, so details open only
                // from there.
                if (interstitialAd!=null && interstitialAd.b()){
                    interstitialAd.c();
                    interstitialAd.a(new b_2() {
                        @Override
                        public void a() {
                            super.a();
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

    /**
     * Stores the query even with no adapter, so onCreateView can apply it later.
     */
    public void setSearchQuery(String query) {
        this.searchQuery = query;
        if (adapter!=null)
            adapter.filter(query);

    }
}
