/*
 * RecyclerView adapter that shows tag templates from a list it owns. setData replaces that list
 * and an optional ScreenInfo. Each row shows the name, a type badge, an effect-status badge, and a
 * line with inch, color and size. A tap on the row body goes to the item listener with the
 * template and its current position. A tap on the delete area goes to the menu listener with the
 * view and position. addItem, updateItem and clear change the list and notify the view.
 */
package com.melrelix.esl.client.tag;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.ScreenInfo;
import com.melrelix.esl.client.entity.TagTemplateInfo;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.interfaces.OnItemClickListener;
import com.melrelix.esl.client.util.TemplateParseUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 模板列表的适配器
 */
public class TemplateAdapter extends RecyclerView.Adapter {
    class TemplateViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        private TextView typeText;

        private TextView statusText;

        private TextView infoText;

        View itemLayout;

        View deleteButton;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_tag_template_name);
            typeText = itemView.findViewById(R.id.tv_tag_template_type);
            statusText = itemView.findViewById(R.id.tv_tag_template_status);
            infoText = itemView.findViewById(R.id.tv_tag_template_info);

            itemLayout = itemView.findViewById(R.id.cl_template_info);
            deleteButton = itemView.findViewById(R.id.fl_item_menu_delete);
        }

        public void bind(TagTemplateInfo tagTemplateInfo, boolean isFirst) {
            Context context = itemView.getContext();

            // Active templates get the accent status badge and all others the grey one; both
            // branches set the color, background and text.
            if (tagTemplateInfo.isEffect()) {
                statusText.setTextColor(Color.parseColor("#5773ff"));
                statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tag_small_type_text));
                statusText.setText(R.string.template_active_true);
            } else {
                statusText.setTextColor(Color.parseColor("#909093"));
                statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tag_small_type_text_no));
                statusText.setText(R.string.template_active_false);
            }
            // Type "1" shows the common badge and any other value shows the active badge.
            // getTemplateType must not be null here.
            if (tagTemplateInfo.getTemplateType().equals("1")) {
                typeText.setText(context.getString(R.string.template_type_common_small));
                typeText.setTextColor(Color.parseColor("#5773ff"));
                // The background uses the text color with a low alpha byte 21 in front.
                typeText.setBackgroundColor(Color.parseColor("#215773ff"));
            } else {
                typeText.setText(context.getString(R.string.template_type_active_small));
                typeText.setTextColor(Color.parseColor("#FF7F0C"));
                typeText.setBackgroundColor(Color.parseColor("#21FF7F0C"));
            }
            String colorString = TemplateParseUtil.parseColor(itemView.getContext(), tagTemplateInfo.getColor());
            // When a ScreenInfo is set, every row uses its inch and size instead of the template's
            // own. For example, inch 2.13, color text X and size 250 by 122 give "2.13 X 250*122".
            if (screenInfo != null) {
                nameText.setText(tagTemplateInfo.getDemoName());
                infoText.setText(screenInfo.getScreenSize().getInch() + " " + colorString + " " + screenInfo.getScreenSize().getWidth() + "*" + screenInfo.getScreenSize().getHeight());
            } else {
                nameText.setText(tagTemplateInfo.getDemoName());
                infoText.setText(tagTemplateInfo.getInch() + " " + colorString + " " + tagTemplateInfo.getWidth() + "*" + tagTemplateInfo.getHeight());
            }
        }
    }

    /**
     * getItems hands out this same list, so changes made through it bypass the notify calls until
     * refresh().
     */
    private List<TagTemplateInfo> templates;
    private OnItemClickListener<TagTemplateInfo> itemClickListener;
    private OnItemMenuClickListener menuClickListener;
    private HashSet<String> nameSet;
    private ScreenInfo screenInfo;

    // region 必须的函数
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TemplateViewHolder) holder, position);
    }
    // endregion

    public TemplateAdapter() {
        templates = new ArrayList<>();
        nameSet = new HashSet<>();
    }

    public void setOnItemClickListener(OnItemClickListener<TagTemplateInfo> listener) {
        itemClickListener = listener;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        menuClickListener = listener;
    }

    /**
     * Reads the position from the holder and not from the argument. Click lambdas query it again
     * on each tap, so they follow moved rows. The row listener is attached only if one is set at
     * bind time, while the delete button checks for its listener on each tap.
     */
    public void bindItem(final TemplateViewHolder holder, int position) {
        TagTemplateInfo tagTemplateInfo = templates.get(holder.getAdapterPosition());
        holder.bind(tagTemplateInfo, holder.getAdapterPosition() == 0);
        if (itemClickListener != null) {
            holder.itemLayout.setOnClickListener(new ClickProxy(v -> itemClickListener.onItemClick(tagTemplateInfo, holder.getAdapterPosition())));
        }
        holder.deleteButton.setOnClickListener(new ClickProxy(v -> {
            if (menuClickListener != null) {
                menuClickListener.onItemMenuClick(v, holder.getAdapterPosition());
            }
        }));
    }

    /**
     * 刷新界面使用的数据
     */
    public void setData(List<TagTemplateInfo> infos, ScreenInfo newScreenInfo) {
        // The entries are copied into the owned list, so later changes to infos do not show up
        // here. infos must not be null.
        screenInfo = newScreenInfo;
        templates.clear();
        templates.addAll(infos);
        notifyDataSetChanged();
    }

    public TemplateViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_template, parent, false);
        return new TemplateViewHolder(view);
    }

    /**
     * 添加一个数据
     */
    public void addItem(TagTemplateInfo template) {
        templates.add(template);
        notifyDataSetChanged();
    }

    public void updateItem(int pos, TagTemplateInfo template) {
        // Positions outside the list are ignored. Otherwise the entry is replaced in place and
        // only that row is redrawn.
        if (pos < 0 || pos >= templates.size()) {
            return;
        }
        templates.remove(pos);
        templates.add(pos, template);
        notifyItemChanged(pos);
    }

    public interface OnItemMenuClickListener {
        void onItemMenuClick(View v, int position);
    }

    public void clear() {
        templates.clear();
        notifyDataSetChanged();
    }

    public List<TagTemplateInfo> getItems() {
        return templates;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
