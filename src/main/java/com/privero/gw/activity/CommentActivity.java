/*
 * Shows a comment-entry list filled with ten generated sample rows, each a map holding a product
 * name and a prompt text, bound through CommentEditAdapter.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.os.Bundle;

import com.privero.gw.R;
import com.privero.gw.adapter.CommentEditAdapter;
import com.privero.gw.view.MyListView;
import com.privero.gw.view.TextImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends Activity {
	private MyListView commentEditListView;
	private TextImage textImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		// The list view must be found before the adapter is attached to it.
		setInit();
		setCommentEidtContent();
	}
	private void setCommentEidtContent() {
		List<Map<String,Object>> list=getData();
		commentEditListView.setAdapter(new CommentEditAdapter(this, list));
	}
	private List<Map<String, Object>> getData() {
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		// Each row gets its index appended, so the first row's name is "测试商品0" and the last one's
		// is "测试商品9".
		for(int i=0;i<10;i++){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("products_name", "测试商品"+i);
			map.put("comment_input", "请输入您的评论内容！"+i);
			list.add(map);
		}
		return list;
	}
	private void setInit() {
		commentEditListView=(MyListView) findViewById(R.id.comment_edit_listView);
	}

}
