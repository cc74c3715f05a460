/*
 * Paged RecyclerView adapter that shows goods rows inflated from item_goods_detail and reports
 * taps on them. Rows are diffed by barcode for identity and by equals for content. Each bound
 * holder receives its item together with a language setting that is loaded once, when the adapter
 * is built.
 */
package com.melrelix.esl.client.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.util.LanguageUtil;

public class GoodsAdapter extends PagedListAdapter {

    /**
     * Identity is the barcode, so a reloaded bean with the same barcode but changed fields is
     * rebound in place instead of being removed and added again; equals decides whether that
     * rebind is needed.
     */
    private static DiffUtil.ItemCallback<GoodsDetailBean> diffCallback = new DiffUtil.ItemCallback<GoodsDetailBean>() {

        @Override
        public boolean areItemsTheSame(@NonNull GoodsDetailBean oldItem, @NonNull GoodsDetailBean newItem) {
            return oldItem.getBarcode().equals(newItem.getBarcode());
        }

        @Override
        public boolean areContentsTheSame(@NonNull GoodsDetailBean oldItem, @NonNull GoodsDetailBean newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Read only in the constructor, so a change to the language setting reaches the rows only
     * through a newly built adapter.
     */
    private UsingScene.BodyBean languageEnvir;
    private OnItemClickListener<GoodsDetailBean> itemClickListener;
    private Context context;

    GoodsAdapter(Context context) {
        super(GoodsAdapter.diffCallback);
        this.context = context;
        loadLanguageEnvir();
    }

    private void loadLanguageEnvir() {
        this.languageEnvir = LanguageUtil.getLanguageEnvir(this.context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGoodsHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createGoodsHolder is the only holder factory that
        // onCreateViewHolder uses.
        bindGoodsViewHolder((GoodsDetailViewHolder) holder, position);
    }

    public void bindGoodsViewHolder(GoodsDetailViewHolder holder, int position) {
        GoodsDetailBean item = (GoodsDetailBean) this.getItem(position);
        holder.bindLabels(item, languageEnvir);

        // A click handler is attached only if a listener exists at bind time, and the inner check
        // reads the field again at tap time. The listener receives the item and position captured
        // during this bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, position);
                    }
                }
            }));
        }
    }

    public void setOnItemClickListener(OnItemClickListener<GoodsDetailBean> listener) {
        this.itemClickListener = listener;
    }

    public GoodsDetailViewHolder createGoodsHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_detail, parent, false);
        return new GoodsDetailViewHolder(view);
    }

}
