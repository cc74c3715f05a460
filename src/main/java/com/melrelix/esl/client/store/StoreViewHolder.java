/*
 * One row of the store list: it shows a store's name, address and picture and, on tap, opens
 * StoreFunctionActivity for that store. Both StoreAdapter and StoreListAdapter create it from the
 * parent view and call bind for each row they show.
 */
package com.melrelix.esl.client.store;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.net.api.ServerConfig;
import com.melrelix.esl.client.net.response.StoreDetailBean;

public class StoreViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView titleView;
    private TextView addressView;
    private ConstraintLayout itemLayout;

     StoreViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_list, parent, false));
        bindViews();
    }

    private void bindViews() {
        iconView = itemView.findViewById(R.id.store_recyclerview_item_icon);
        titleView = itemView.findViewById(R.id.store_recyclerview_item_title);
        addressView = itemView.findViewById(R.id.store_recyclerview_item_address);
        itemLayout = itemView.findViewById(R.id.item_store);
    }

    /**
     * Sets every view and the click listener on each call, because a recycled holder keeps
     * whatever the previous store left there.
     */
    void bind(final StoreDetailBean item) {
        titleView.setText(item.getName());
        addressView.setText(item.getAddress());
        String serverUrl = ServerConfig.getServerUrl();
        String baseServerUrl =  serverUrl + ":5080" ;
        // Same URL form as the account picture: the server URL, then port 5080, then the store's
        // image path.
        String pictureUrl = baseServerUrl + item.getImage();
        Log.e("store_photo", "url:" + pictureUrl);
        Glide.with(itemView.getContext()).load(pictureUrl).into(iconView);

        itemLayout.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), StoreFunctionActivity.class);
                // The id goes out as a string, which StoreFunctionActivity reads with
                // getStringExtra; for example, id 42 is sent as "42".
                intent.putExtra("storeId", String.valueOf(item.getId()));
                intent.putExtra("storeName", item.getName());
                itemView.getContext().startActivity(intent);
            }
        }));

    }
}
