/*
 * Shows paged templates as cards that draw each template's preview, name, size and color, marking
 * the one whose demo id matches the selected template. Items come from a raw PagedListAdapter
 * diffed by DIFF_CALLBACK; bindItem casts each item to TemplateDetailBean and binds it with a
 * shared Gson and the cell size set by setCellSize. Taps go to the listener set with
 * setOnItemClickListener.
 */
package com.melrelix.esl.client.template;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.ScreenSizeBean;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;
import com.melrelix.esl.client.util.DensityUtil;
import com.melrelix.esl.client.util.TemplateParseUtil;
import com.melrelix.esl.client.view.widget.TemplateView;

public class TemplateShowAdapter extends PagedListAdapter {
    /**
     * Used as both width and height when drawing each preview; stays 0 until setCellSize is
     * called.
     */
    private float cellSize;
    /**
     * Read on each bind, so a new selection shows only on cards bound after it is set.
     */
    private TemplateDetailBean selectedTemplate;
    private Gson gson = new Gson();

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_show, parent, false);
        return new TemplateViewHolder(view);
    }


    class TemplateViewHolder extends RecyclerView.ViewHolder {
        private TemplateView templateView;
        private TextView nameView, infoView;
        private View container;
        private ImageView selectIcon;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            templateView = itemView.findViewById(R.id.te_template);
            nameView = itemView.findViewById(R.id.tv_template_name);
            infoView = itemView.findViewById(R.id.tv_template_info);
            container = itemView.findViewById(R.id.ll_template_show);
            selectIcon = itemView.findViewById(R.id.iv_template_show_select);
            // setElevation exists only from API 21, so older devices get no shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                container.setElevation(DensityUtil.dip2px(itemView.getContext(), 5.0F));
        }

        public void bind(TemplateDetailBean data, Gson gson, float cellSize) {
            // Matching is by demo id, not by object, so a different object with the same demo id
            // still counts as selected.
            if (selectedTemplate != null && selectedTemplate.getDemoId().equals(data.getDemoId())) {
                selectIcon.setVisibility(View.VISIBLE);
                container.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_template_top));
            } else {
                selectIcon.setVisibility(View.INVISIBLE);
                container.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_template_outside));
            }
            // Enum values are initialised from the preview data before the template is parsed and
            // drawn.
            TemplateParseUtil.initTemplateEnumActValue(itemView.getContext(), data.getPreviewing());
            TemplateParseUtil.parseTemplate(itemView.getContext(), templateView, cellSize, cellSize, data.getDemoData(), gson);

            nameView.setText(data.getDemoName());
            String color = TemplateParseUtil.parseColor(itemView.getContext(), data.getColor());
            ScreenSizeBean sizeInfo = data.getScreenSize();
            // Gives inch and color followed by width*height; a 250 by 122 screen ends in
            // "250*122".
            infoView.setText(sizeInfo.getInch() + color + " " + sizeInfo.getWidth() + "*" + sizeInfo.getHeight());
        }
    }

    private OnItemClickListener<TemplateDetailBean> itemClickListener;

    void setCellSize(float size) {
        cellSize = size;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder here comes from onCreateViewHolder, so the cast holds.
        bindItem((TemplateViewHolder) holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener<TemplateDetailBean> listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedTemplate(TemplateDetailBean selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    public void bindItem(TemplateViewHolder holder, int position) {
        // The item captured here is the one reported on tap, while the position is read at tap
        // time.
        final TemplateDetailBean item = (TemplateDetailBean) getItem(position);
        holder.bind(item, gson, cellSize);
        holder.itemView.setOnClickListener(new ClickProxy(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        }));
    }

    TemplateShowAdapter() {
        super(DIFF_CALLBACK);
    }

    private static final DiffUtil.ItemCallback<TemplateDetailBean> DIFF_CALLBACK = new DiffUtil.ItemCallback<TemplateDetailBean>() {
        @Override
        public boolean areItemsTheSame(@NonNull TemplateDetailBean oldItem, @NonNull TemplateDetailBean newItem) {
            // Same demo id means the same item; TextUtils.equals also treats two null ids as
            // equal.
            return TextUtils.equals(oldItem.getDemoId(), newItem.getDemoId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull TemplateDetailBean oldItem, @NonNull TemplateDetailBean newItem) {
            // Content equality relies on TemplateDetailBean.equals.
            return oldItem.equals(newItem);
        }
    };
}
