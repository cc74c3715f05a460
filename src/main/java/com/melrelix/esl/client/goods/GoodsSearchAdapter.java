/*
 * Shows goods rows for search results. The constructor loads the scene's label names once and
 * setGoodsList supplies the rows. Each bind hands one goods item and those names to a
 * GoodsDetailViewHolder and, if a listener is set, wraps the row's click in a ClickProxy.
 */
package com.melrelix.esl.client.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.util.LanguageUtil;

import java.util.List;

public class GoodsSearchAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener<GoodsDetailBean> itemClickListener;
    /**
     * The names are read once, so rows keep the old names after a language change until a new
     * adapter is made.
     */
    private UsingScene.BodyBean languageEnvir;
    private List<GoodsDetailBean> goodsList;

    public GoodsSearchAdapter(Context context) {
        this.context = context;
        initLanguage();
    }

    private void initLanguage() {
        // 获取当前语言下的标签名称
        languageEnvir = LanguageUtil.getLanguageEnvir(context);
    }

    @Override
    public int getItemCount() {
        // A list not yet set counts as zero rows instead of failing.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast: every holder comes from createGoodsViewHolder.
        bindGoodsViewHolder((GoodsDetailViewHolder) holder, position);
    }

    public void bindGoodsViewHolder(GoodsDetailViewHolder holder, final int position) {
        // After setGoodsList, the caller must notify the adapter so that the positions
        // RecyclerView binds match the new list.
        final GoodsDetailBean goods = goodsList.get(position);

        holder.bindLabels(goods, languageEnvir);

        // The listener is attached only if one was set before binding. Rows bound earlier stay
        // unclickable until they are bound again.
        if (itemClickListener != null) {
            // A new ClickProxy is made for each bind, so the 500 ms double-tap window belongs to
            // the row and restarts when the row is bound again.
            holder.itemView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time in case the listener was cleared after binding.
                    // position is the one captured at bind time.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(goods, position);
                    }
                }
            }));
        }
    }

    /**
     * Set the listener before the rows are first bound so that every row gets its click proxy.
     */
    public void setOnItemClickListener(OnItemClickListener<GoodsDetailBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setGoodsList(List<GoodsDetailBean> goodsList) {
        // Only stores the reference; nothing here redraws the rows.
        this.goodsList = goodsList;
    }

    public GoodsDetailViewHolder createGoodsViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the layout params of item_goods_detail apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_detail, parent, false);
        return new GoodsDetailViewHolder(view);
    }
}
