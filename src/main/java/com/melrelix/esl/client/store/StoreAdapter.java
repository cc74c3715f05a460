/*
 * Feeds paged store details into StoreViewHolder rows, using DIFF_CALLBACK so that list updates
 * rebind only the rows that changed.
 */
package com.melrelix.esl.client.store;

import android.view.ViewGroup;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.melrelix.esl.client.net.response.StoreDetailBean;

public class StoreAdapter extends PagedListAdapter<StoreDetailBean, StoreViewHolder> {

    static final DiffUtil.ItemCallback<StoreDetailBean> DIFF_CALLBACK = new DiffUtil.ItemCallback<StoreDetailBean>() {
        @Override
        public boolean areItemsTheSame(StoreDetailBean oldItem, StoreDetailBean newItem) {
            // Two rows are the same store when their ids match; areContentsTheSame then decides
            // whether the row is rebound.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(StoreDetailBean oldItem, StoreDetailBean newItem) {
            return oldItem.equals(newItem);
        }
    };

     StoreAdapter() {
        super(DIFF_CALLBACK);
    }


    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        // With placeholders disabled in StoreViewModel, every loaded position holds a store.
        // getItem also tells the paged list which position is in view, which triggers loading
        // further pages near the end.
        holder.bind(getItem(position));
    }

}
