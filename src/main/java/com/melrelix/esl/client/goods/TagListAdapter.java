package com.melrelix.esl.client.goods;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.GoodsTagLabel;
import com.melrelix.esl.client.entity.ModifyGoodsInfoBean;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.view.widget.SwipeMenuLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView adapter for the tags bound to one goods item, with tap targets for preview, delete
 * and info on each row. setTagLabels supplies the rows. setModifyInfo adds a list of per-row
 * result codes; when that list is non-empty, each row shows a success or failure label. Preview
 * and delete taps go to TagActionListener and info taps go to OnItemClickListener, each with the
 * row's adapter position at tap time.
 */
public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> {

    /**
     * May be null before setTagLabels is called; getItemCount reports 0 in that case.
     */
    private List<GoodsTagLabel.BodyBean.DataBean> tagLabels;
    private TagActionListener tagActionListener;
    private OnItemClickListener<GoodsTagLabel.BodyBean.DataBean> itemClickListener;
    /**
     * Its result list is indexed by the same positions as tagLabels. When that list is non-empty,
     * it must have at least as many entries as there are labels.
     */
    private ModifyGoodsInfoBean modifyInfo;

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        bindTagHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.tagLabels == null ? 0 : this.tagLabels.size();
    }

    /**
     * Replaces the status codes and rebinds every row. A null value or an empty result list makes
     * all rows bind without a state label.
     */
    void setModifyInfo(ModifyGoodsInfoBean modifyInfo) {
        this.modifyInfo = modifyInfo;
        this.notifyDataSetChanged();
    }

    /**
     * The row root must be a SwipeMenuLayout, or the cast at the start throws. The swipe settings
     * are applied on every bind because holders are reused.
     */
    public void bindTagHolder(TagViewHolder holder, int position) {
        ((SwipeMenuLayout) holder.itemView).setAutoClose(false).setMenuOnRight(true);
        final int adapterPosition = holder.getAdapterPosition();
        // With result codes [200, 500], row 0 shows the success label and row 1 shows the failure
        // label. With no codes, every row hides its label.
        if (modifyInfo == null || modifyInfo.getResult() == null || modifyInfo.getResult().size() == 0) {
            holder.bind(this.tagLabels.get(adapterPosition));
        } else {
            int stateCode = this.modifyInfo.getResult().get(adapterPosition);
            holder.bindWithStatus(this.tagLabels.get(adapterPosition), stateCode);
        }

        // getAdapterPosition() is called again at click time instead of reusing adapterPosition from bind
        // time. The same applies to the delete and info clicks below.
        holder.getPreviewView().setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagActionListener != null) {
                    // The position is read again at tap time, so the label and index passed on
                    // match the row's current place in the adapter.
                    int position = holder.getAdapterPosition();
                    tagActionListener.onPreviewClick(tagLabels.get(position), v, position);
                }
            }
        }));

        holder.getDeleteView().setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagActionListener != null) {
                    int position = holder.getAdapterPosition();
                    tagActionListener.onDeleteClick(tagLabels.get(position), v, position);
                }
            }
        }));

        holder.getInfoLayout().setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    itemClickListener.onItemClick(tagLabels.get(position), position);
                }
            }
        }));
    }

    public void setTagActionListener(TagActionListener listener) {
        this.tagActionListener = listener;
    }

    public void setItemClickListener(OnItemClickListener<GoodsTagLabel.BodyBean.DataBean> listener) {
        this.itemClickListener = listener;
    }

    /**
     * The passed list is stored by reference and every row is rebound. getTagLabels returns this
     * same list object.
     */
    public void setTagLabels(List<GoodsTagLabel.BodyBean.DataBean> tagLabel) {
        this.tagLabels = tagLabel;
        this.notifyDataSetChanged();
    }

    public TagViewHolder createTagHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_bind_tag, parent, false);
        return new TagViewHolder(view);
    }

    public List<GoodsTagLabel.BodyBean.DataBean> getTagLabels() {
        return this.tagLabels;
    }

    /**
     * Receives the tapped row's label, the tapped view and the adapter position read at tap time.
     */
    public interface TagActionListener {
        void onPreviewClick(GoodsTagLabel.BodyBean.DataBean dataBean, View v, int position);

        void onDeleteClick(GoodsTagLabel.BodyBean.DataBean dataBean, View v, int position);
    }

    /**
     * Caches the row's views once per inflated row. bind and bindWithStatus fill them, and the
     * getters expose the three tap targets to the adapter.
     */
    static class TagViewHolder extends RecyclerView.ViewHolder {

        private final TextView macText;
        private final TextView infoText;
        private final TextView stateText;
        private final ImageView previewImage;
        private final FrameLayout deleteLayout;
        private final ViewGroup infoLayout;

        TagViewHolder(View itemView) {
            super(itemView);

            this.macText = itemView.findViewById(R.id.tv_item_tag_mac);
            this.infoText = itemView.findViewById(R.id.tv_item_tag_info);
            this.stateText = itemView.findViewById(R.id.tv_item_tag_state);
            this.previewImage = itemView.findViewById(R.id.iv_item_tag_preview);
            this.deleteLayout = itemView.findViewById(R.id.fl_item_menu_delete);
            this.infoLayout = itemView.findViewById(R.id.cl_goods_info);
        }


        /**
         * demoData is read as JSON with size.width and size.height, shown as e.g. "Name ( 296*128
         * )". Invalid JSON or a missing size, width or height falls back to getScreenSize. With
         * empty demo data, infoText is cleared.
         */
        private void bindDemoInfo(GoodsTagLabel.BodyBean.DataBean data) {
            // The MAC text is set before the demo data is checked, so it shows even when the info
            // text is cleared or falls back.
            this.macText.setText(data.getMac());
            if (!TextUtils.isEmpty(data.getDemoData())) {
                try {
                    JSONObject jsonObject = new JSONObject(data.getDemoData());
                    JSONObject sizeObject = jsonObject.getJSONObject("size");
                    int width = sizeObject.getInt("width");
                    int height = sizeObject.getInt("height");
                    this.infoText.setText(data.getDemoName() + " ( " + width + "*" + height + " )");
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.infoText.setText(data.getDemoName() + " ( " + data.getScreenSize() + " )");
                }
            } else {
                this.infoText.setText("");
            }
        }

        public View getInfoLayout() {
            return this.infoLayout;
        }

        public View getPreviewView() {
            return this.previewImage;
        }

        public View getDeleteView() {
            return this.deleteLayout;
        }

        public void bind(GoodsTagLabel.BodyBean.DataBean data) {
            bindDemoInfo(data);

            // INVISIBLE keeps the label's space in the layout. It also hides a label left over
            // from an earlier bindWithStatus on this reused holder.
            this.stateText.setVisibility(View.INVISIBLE);
        }

        public void bindWithStatus(GoodsTagLabel.BodyBean.DataBean data, int stateCode) {
            bindDemoInfo(data);

            // Only code 200 counts as success. Any other value, including 0 or a negative code,
            // shows the failure text and colour.
            if (stateCode == 200) {
                this.stateText.setVisibility(View.VISIBLE);
                this.stateText.setText(R.string.update_tag_success);
                this.stateText.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.tag_update_success));
            } else {
                this.stateText.setVisibility(View.VISIBLE);
                this.stateText.setText(R.string.update_tag_failed);
                this.stateText.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.tag_update_failed));
            }
        }
    }

}
