/*
 * Lists a tag's templates in a RecyclerView from an in-memory list. Each row shows the name,
 * active state, type and screen details, plus a delete control. setData replaces the whole list
 * along with an optional ScreenInfo that, when present, overrides each item's own size data, while
 * addItem and updateItem change single entries. Content clicks go to an item listener and delete
 * clicks to a menu listener, and both receive the position at click time. getItems exposes the
 * live backing list, so a caller that edits it directly must call refreshItems to redraw.
 */
package com.melrelix.esl.client.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class TagTemplateAdapter extends RecyclerView.Adapter<TagTemplateAdapter.TagTemplateViewHolder> {
    private List<TagTemplateInfo> items = new ArrayList<>();
    private HashSet<String> uniqueKeys = new HashSet<>();
    /**
     * Null until setData passes a value. When it is set, every row shows this one screen's inch,
     * width and height instead of the item's own values.
     */
    private ScreenInfo screenInfo;
    private OnItemClickListener<TagTemplateInfo> onItemClickListener;
    private OnTagMenuClickListener menuClickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TagTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void updateItem(int position, TagTemplateInfo item) {
        // Out-of-range positions are ignored silently. For example, with three items, position 3
        // or -1 changes nothing.
        if (position< 0 || position >= this.items.size()){
            return;
        }
        // Removing and then inserting at the same index keeps the list length and order unchanged,
        // so only this one row needs a notify.
        items.remove(position);
        items.add(position,item);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(TagTemplateViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The item is appended at the end, but the whole list is redrawn, not just the new row.
     */
    public void addItem(TagTemplateInfo info) {
        items.add(info);
        notifyDataSetChanged();
    }

    public interface OnTagMenuClickListener {
        void onMenuClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener<TagTemplateInfo> listener) {
        onItemClickListener = listener;
    }

    public void setOnMenuClickListener(OnTagMenuClickListener listener) {
        menuClickListener = listener;
    }

    public void bindHolder(TagTemplateViewHolder holder, int position) {
        // The row and click positions come from getAdapterPosition(), read when the row is bound or clicked,
        // not from the position argument.
        final TagTemplateInfo item = items.get(holder.getAdapterPosition());
        holder.bind(item, holder.getAdapterPosition() == 0);
        // Handlers are attached only when a listener exists at bind time. A listener set later
        // therefore reaches only rows bound after that point, for example after refreshItems.
        if (onItemClickListener != null) {
            holder.contentView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item, holder.getAdapterPosition());
                }
            }));
        }
        if (menuClickListener != null) {
            holder.deleteView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuClickListener.onMenuClick(v, holder.getAdapterPosition());
                }
            }));
        }
    }

    /**
     * templates must be non-null because size() is called on it, and an empty list just clears the
     * rows. screenInfo is stored even when null, which switches the rows back to each item's own
     * size data.
     */
    public void setData(List<TagTemplateInfo> templates, ScreenInfo screenInfo) {
        this.screenInfo = screenInfo;
        this.items.clear();
        if (templates.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        this.items.addAll(templates);
        notifyDataSetChanged();
    }

    public TagTemplateViewHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_template, parent, false);
        return new TagTemplateViewHolder(root);
    }

    /**
     * Declared as an inner, non-static class so that bind can read the adapter's screenInfo.
     */
    class TagTemplateViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView typeText;
        private TextView statusText;
        private TextView infoText;
        private View contentView;
        private View deleteView;

        public TagTemplateViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_tag_template_name);
            typeText = itemView.findViewById(R.id.tv_tag_template_type);
            statusText = itemView.findViewById(R.id.tv_tag_template_status);
            infoText = itemView.findViewById(R.id.tv_tag_template_info);
            contentView = itemView.findViewById(R.id.cl_template_info);
            deleteView = itemView.findViewById(R.id.fl_item_menu_delete);
        }

        public void bind(TagTemplateInfo info, boolean first) {
            Context context = itemView.getContext();
            // isEffect chooses between the active and inactive status text, text color and
            // background drawable.
            if (info.isEffect()) {
                statusText.setTextColor(Color.parseColor("#5773ff"));
                statusText.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_tag_small_type_text));
                statusText.setText(R.string.template_active_true);
            } else {
                statusText.setTextColor(Color.parseColor("#909093"));
                statusText.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_tag_small_type_text_no));
                statusText.setText(R.string.template_active_false);
            }
            // Type "1" gets the common label, and any other value, including an empty string, gets
            // the active label. A null type would throw here, because equals is called on it.
            if (info.getTemplateType().equals("1")) {
                typeText.setText(context.getString(R.string.template_type_common_small));
                typeText.setTextColor(Color.parseColor("#5773ff"));
                typeText.setBackgroundColor(Color.parseColor("#215773ff"));
            } else {
                typeText.setText(context.getString(R.string.template_type_active_small));
                typeText.setTextColor(Color.parseColor("#FF7F0C"));
                typeText.setBackgroundColor(Color.parseColor("#21FF7F0C"));
            }
            
            String colorName = TemplateParseUtil.parseColor(itemView.getContext(), info.getColor());
            // The info line reads inch, color, then width*height. For example, inch 2.9 with a 296
            // by 128 screen gives "2.9 <color> 296*128".
            if (screenInfo != null) {
                nameText.setText(info.getDemoName());
                infoText.setText(screenInfo.getScreenSize().getInch() + " " + colorName + " " + screenInfo.getScreenSize().getWidth() + "*" + screenInfo.getScreenSize().getHeight());
            } else {
                nameText.setText(info.getDemoName());
                infoText.setText(info.getInch() + " " + colorName + " " + info.getWidth() + "*" + info.getHeight());
            }
        }
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it bypass the adapter's
     * notify calls.
     */
    public List<TagTemplateInfo> getItems() {
        return items;
    }

    /**
     * Redraws every row, for use after the list was changed outside the adapter's own methods.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }
}
