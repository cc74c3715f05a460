/*
 * Fills one list row's five text views with "caption:value" text, taking each caption from the
 * scene bean and each value from the goods bean.
 */
package com.melrelix.esl.client.goods;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.net.response.GoodsDetailBean;

/**
 * 商品信息加载
 */
public class GoodsDetailViewHolder extends RecyclerView.ViewHolder {

    private final TextView label1View;
    private final TextView label2View;
    private final TextView label3View;
    private final TextView label4View;
    private final TextView label5View;

    GoodsDetailViewHolder(View itemView) {
        super(itemView);
        label1View = itemView.findViewById(R.id.tv_goods_label_1);
        label2View = itemView.findViewById(R.id.tv_goods_label_2);
        label3View = itemView.findViewById(R.id.tv_goods_label_3);
        label4View = itemView.findViewById(R.id.tv_goods_label_4);
        label5View = itemView.findViewById(R.id.tv_goods_label_5);
    }

    /**
     * The row order is not the label order: views 1 to 5 show labels 4, 1, 7, 6 and 8. When a
     * value is empty, views 1 and 4 are cleared entirely, while views 2, 3 and 5 keep the caption
     * with a trailing colon. For example, caption "Price" with an empty label1 shows "Price:", and
     * with label1 "9.90" shows "Price:9.90".
     */
    public void bindLabels(GoodsDetailBean bean, UsingScene.BodyBean envir) {
        label1View.setText(TextUtils.isEmpty(bean.getLabel4()) ? "" : envir.getLabel4() + ":" + bean.getLabel4());
        label2View.setText(TextUtils.isEmpty(bean.getLabel1()) ? envir.getLabel1() + ":" : envir.getLabel1() + ":" + bean.getLabel1());
        label3View.setText(TextUtils.isEmpty(bean.getLabel7()) ? envir.getLabel7() + ":" : envir.getLabel7() + ":" + bean.getLabel7());
        label4View.setText(TextUtils.isEmpty(bean.getLabel6()) ? "" : envir.getLabel6() + ":" + bean.getLabel6());
        label5View.setText(TextUtils.isEmpty(bean.getLabel8()) ? envir.getLabel8() + ":" : envir.getLabel8() + ":" + bean.getLabel8());

    }
}
