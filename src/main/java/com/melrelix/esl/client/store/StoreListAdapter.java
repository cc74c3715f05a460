/*
 * Shows exactly one row, always bound to the store detail given at construction, for the case
 * where the store screen was opened with a single known store.
 */
package com.melrelix.esl.client.store;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.net.response.StoreDetailBean;

public class StoreListAdapter extends RecyclerView.Adapter<StoreViewHolder> {


    private StoreDetailBean storeDetail;

     StoreListAdapter(StoreDetailBean storeDetail) {
        this.storeDetail = storeDetail;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        holder.bind(storeDetail);
    }

    @Override
    public int getItemCount() {
        // Fixed at one row; storeDetail is never replaced after construction.
        return 1;
    }
}
