/*
 * Shows paged template beans as rows of one text line each, with name, screen size and color, and
 * passes row clicks to a listener. A PagedList is handed in from outside, and the item callback
 * lets the paging library tell rows apart and decide when to redraw them. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, which inflate the row layout and fill
 * the holder's text. setClickListener can be called before or after rows are bound, because the
 * click handler reads the field only when a click happens.
 */
package com.melrelix.esl.client.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.interfaces.ClickProxy;
import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;
import com.melrelix.esl.client.util.DensityUtil;
import com.melrelix.esl.client.util.TemplateParseUtil;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateListAdapter extends PagedListAdapter<TemplateDetailBean, TemplateListAdapter.TemplateViewHolder> {
    private OnTemplateClickListener clickListener;

    /**
     * Two beans count as the same row when their demoIds match, and two null ids also match
     * because Objects.equals treats them as equal. A matching row is redrawn only when equals
     * reports that its contents changed.
     */
    private static final androidx.recyclerview.widget.DiffUtil.ItemCallback<TemplateDetailBean> itemCallback = new androidx.recyclerview.widget.DiffUtil.ItemCallback<TemplateDetailBean>() {
        @Override
        public boolean areItemsTheSame(TemplateDetailBean oldItem,
                         TemplateDetailBean newItem) {
            return Objects.equals(oldItem.getDemoId(), newItem.getDemoId());
        }

        @Override
        public boolean areContentsTheSame(TemplateDetailBean oldItem,
                         TemplateDetailBean newItem) {
            return oldItem.equals(newItem);
        }
    };

    TemplateListAdapter() {
        super(itemCallback);
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    void setClickListener(OnTemplateClickListener listener) {
        clickListener = listener;
    }

    public void bindHolder(TemplateViewHolder holder, int position) {
        // bind dereferences the bean, so a null item at this position would throw.
        TemplateDetailBean item = getItem(position);
        holder.bind(item);
        // The handler captures this item at bind time and reads the position at click time, so a
        // row that moves without being rebound reports where it is now.
        holder.itemView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.itemView, item, holder.getAdapterPosition());
                }
            }
        }));
    }

    public TemplateViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_list, parent, false);
        return new TemplateViewHolder(view);
    }

    static class TemplateViewHolder extends RecyclerView.ViewHolder {
        TextView infoText;

        TemplateViewHolder(View itemView) {
            super(itemView);
            infoText = itemView.findViewById(R.id.tv_template_info);
        }

        void bind(final TemplateDetailBean item) {
            // The color label is worked out before the try so that both the full text and the
            // fallback text can use it.
            String colorText = TemplateParseUtil.parseColor(itemView.getContext(), item.getColor());
            // Whether demoData parses as JSON with a size object holding integer width and height
            // decides which text is shown. A missing key or malformed data throws JSONException
            // and drops to the name-and-color form. In the success case the numbers shown come
            // from getScreenSize, for example "Name   (296*128, color)".
            try {
                JSONObject screenObject = new JSONObject(item.getDemoData());
                JSONObject sizeObject = screenObject.getJSONObject("size");
                int width = sizeObject.getInt("width");
                int height = sizeObject.getInt("height");
                DensityUtil.dip2px(itemView.getContext(), width);
                DensityUtil.dip2px(itemView.getContext(), height);
                infoText.setText(item.getDemoName() + "   (" + item.getScreenSize().getWidth() + "*" + item.getScreenSize().getHeight() + ", " + colorText + ")");
            } catch (JSONException e) {
                e.printStackTrace();
                // Fallback text has the form "Name   (color)".
                infoText.setText(item.getDemoName() + "   (" + colorText + ")");
            }
        }
    }


    /**
     * position is read at click time, so it can be RecyclerView.NO_POSITION (-1) if the row has
     * already left the adapter.
     */
    public interface OnTemplateClickListener {
        void onItemClick(View view, TemplateDetailBean bean, int position);
    }
}
