/*
 * Fills a list of comments from maps with string keys. It inflates comment_list_item once per row
 * and caches the row's child views in a Zujian stored as the row's tag. Count and item come
 * straight from the list, and the id is the position.
 */
package com.privero.gw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privero.gw.R;

import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    private Context context;
    private List<Map<String , Object>> data;

    public CommentAdapter(Context context, List<Map<String , Object>> data){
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
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        Zujian zujian;
        // New rows look up their children once; recycled rows reuse the Zujian from the tag, so
        // scrolling does not repeat findViewById.
        if(convertview==null){
            zujian=new Zujian();
            convertview=layoutInflater.inflate(R.layout.comment_list_item,null);
            zujian.userIcon=(ImageView) convertview.findViewById(R.id.user_icon);
            zujian.ratingBar=(RatingBar) convertview.findViewById(R.id.rating_bar);
            zujian.commentScore=(TextView)convertview.findViewById(R.id.comment_score);
            zujian.commentContent=(TextView)convertview.findViewById(R.id.comment_score_add);
            zujian.dateTxt=(TextView)convertview.findViewById(R.id.date_txt);
            zujian.commentContent=(TextView)convertview.findViewById(R.id.comment_content);
            zujian.imageView1=(ImageView)convertview.findViewById(R.id.comment_pic1);
            convertview.setTag(zujian);
        }else{
            zujian = (Zujian) convertview.getTag();
        }
        // Each map must hold user_icon as an Integer resource id. A missing key gives null, and
        // unboxing it throws NullPointerException; a value of another type throws
        // ClassCastException.
        zujian.userIcon.setBackgroundResource((Integer) data.get(position).get("user_icon"));
        // The text values are cast to String, so each must be a String or absent.
        zujian.commentScore.setText((String) data.get(position).get("comment_score"));
        zujian.dateTxt.setText((String) data.get(position).get("data_txt"));
        zujian.commentContent.setText((String) data.get(position).get("comment_content"));

        return convertview;
    }

    /**
     * Holds the child views of one inflated row so binding can set them directly. There is one
     * instance per row view.
     */
    public final class Zujian{
        public ImageView userIcon;//买家头像
        public TextView commentScore;
        public TextView commentScoreAdd;//评价等级
        public RatingBar ratingBar;//评星星
        public TextView dateTxt;//评论日期
        public TextView commentContent;//相关评论信息
        public ImageView imageView1;//评论上传的图片

    }
}
