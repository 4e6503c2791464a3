/*
 * Binds each map in the list to a row, showing its products_name value as the label and its
 * comment_input value as the input hint.
 */
package com.privero.gw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privero.gw.R;

import java.util.List;
import java.util.Map;

/**
 * 评论编辑列表：每行一个商品名和评论输入框
 */
public class CommentEditAdapter extends CustomerBaseAdapter<Map<String, Object>> {

    public CommentEditAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Inflates against the parent without attaching, so the row keeps its layout params;
        // recycled rows are reused and rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_edit_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.comment_products_name)).setText((String) data.get(position).get("products_name"));
        ((EditText) convertView.findViewById(R.id.comment_input)).setHint((String) data.get(position).get("comment_input"));
        return convertView;
    }
}
