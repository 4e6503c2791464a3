/*
 * Fills a list of cards from maps with string keys. It inflates youhui_listview_item once per row
 * and caches its three text views and image view in a Zujian kept as the row's tag. The texts come
 * from the map values, and the image is loaded from the image_url entry through ImageLoaderUtils.
 */
package com.privero.gw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.utils.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

public class YouHuiCardAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<Map<String , Object>> data;

    public YouHuiCardAdapter(Context context, List<Map<String , Object>> data){
        this.context=context;
        this.data=data;
        this.layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        Zujian zujian;
        if(convertview==null){
            zujian=new Zujian();
            convertview=layoutInflater.inflate(R.layout.youhui_listview_item,null);
            zujian.itemPrice=(TextView) convertview.findViewById(R.id.item_price);
            zujian.youhuiType=(TextView) convertview.findViewById(R.id.youhui_type);
            zujian.userRuleType=(TextView)convertview.findViewById(R.id.user_rule_type);
            zujian.youhuiImg=(ImageView)convertview.findViewById(R.id.youhui_img);
            convertview.setTag(zujian);
        }else{
            zujian = (Zujian) convertview.getTag();
        }
        // Each text value must be a String, or the cast throws ClassCastException.
        zujian.itemPrice.setText((String) data.get(position).get("item_price"));
        zujian.youhuiType.setText((String) data.get(position).get("youhui_type"));
        zujian.userRuleType.setText((String) data.get(position).get("user_rule_type"));
        // image_url must be non-null, since Log.e rejects a null message with a
        // NullPointerException before the image load runs.
        Log.e("teg",(String) data.get(position).get("image_url"));
        ImageLoaderUtils.display((String) data.get(position).get("image_url"), zujian.youhuiImg);

        return convertview;
    }

    /**
     * One instance per inflated row, holding its child views so rebinding skips findViewById.
     */
    public final class Zujian{
        public TextView itemPrice;
        public TextView youhuiType;
        public TextView userRuleType;
        public ImageView youhuiImg;
    }
}
