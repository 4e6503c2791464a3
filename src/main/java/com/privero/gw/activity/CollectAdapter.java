/*
 * Binds favourite products to the rows of a ListView, one CollectBean per row, and reuses recycled
 * row views through a ViewHolder kept in each view's tag.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.CollectBean;
import com.privero.gw.utils.ImageLoaderUtils;

import java.util.List;

class CollectAdapter extends BaseAdapter {

    /**
     * Holds the caller's list; getCount calls size on it, so it must not be null.
     */
    private List<CollectBean> collectBeans;
    private Context context;

    public CollectAdapter(List<CollectBean> collectBeans, Context context) {
        this.collectBeans = collectBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return collectBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return collectBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder= null;
        // Inflation and view lookups happen only for a new row; a recycled row gets its holder
        // back from the tag.
        if(convertView == null){
            view = View.inflate(context, R.layout.item_collect_list, null);
            holder = new ViewHolder();
            holder.iv_collect_icon = (ImageView) view.findViewById(R.id.iv_collect_icon);
            holder.tv_collect_title = (TextView) view.findViewById(R.id.tv_collect_title);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_msrp_price = (TextView) view.findViewById(R.id.tv_msrp_price);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        CollectBean collectBean = collectBeans.get(position);
        // A null entry is skipped, so the row keeps whatever it showed before.
        if(collectBean != null){
            // The image address is the server prefix joined directly to the image path, for
            // example "img/" plus "p1.jpg" gives "img/p1.jpg"; no separator is added, so the
            // prefix must carry it.
            ImageLoaderUtils.display(context, collectBean.getImage_server()+collectBean.getProducts_image(), holder.iv_collect_icon);
            holder.tv_collect_title.setText(collectBean.getProducts_name());
            holder.tv_price.setText(collectBean.getPrice());
            holder.tv_msrp_price.setText(collectBean.getMsrp_price());
        }
        return view;
    }

    class ViewHolder{
        private ImageView iv_collect_icon;
        private TextView tv_collect_title;
        private TextView tv_price;
        private TextView tv_msrp_price;
    }
}
