/*
 * Search screen whose onCreate sets the layout and a white status bar, then calls init, setEvent
 * and setDefault in that order, because the listeners and label text need the views that init
 * finds. Both back controls close the screen, and the search button only shows a toast that echoes
 * the typed text.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.utils.StatusColor;

/***
 * 搜索界面
 */
@SuppressLint("ResourceAsColor")
public class SearchActivity extends BaseActivity{
	
	private TextView goBackTxt;
	private ImageView goBackImag;
	private Button searchBtn;
	private EditText searchTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		
		StatusColor.setStatusColor(this, R.color.white);
		
		init();//1.初始化资源
		
		setEvent();//2.设置事件
		
		setDefault();//3.设置默认数据
	}
	
	/*
	 * 1.初始化资源
	 */
	private void init() {
		goBackTxt = (TextView)findViewById(R.id.search_top_goback_txt);
		goBackImag = (ImageView)findViewById(R.id.search_top_goback_img);
		searchBtn = (Button)findViewById(R.id.search_btn);
		searchTxt = (EditText)findViewById(R.id.search_txt);
	}
	/*
	 * 2设置事件
	 */
	private void setEvent(){
		// Each back control gets its own listener instance; both just finish the activity.
		goBackImag.setOnClickListener(new goBackListenr());
		goBackTxt.setOnClickListener(new goBackListenr());
		searchBtn.setOnClickListener(new SearchEventListener());
	}
	/*
	 * 3设置默认数据
	 */
	private void setDefault(){
		// The back label shows the screen's title text rather than a "back" caption.
		goBackTxt.setText("搜索");
	}
	/*
	 * 4.内部类监听后退
	 */
	private class goBackListenr implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			SearchActivity.this.finish();
		}
	}
	
	/*
	 * 5.提交搜索事件
	 */
	public class SearchEventListener implements View.OnClickListener{
        /**
         * No search request is made here; a tap only produces a short toast built from the field's
         * current text.
         */
        @Override
        public void onClick(View v) {
          if (searchTxt.getText().toString() == ""){
        	  Toast.makeText(SearchActivity.this, "", Toast.LENGTH_SHORT).show();;
          } else{
        	  Toast.makeText(SearchActivity.this, ""+searchTxt.getText().toString(), Toast.LENGTH_SHORT).show();;
          }
        }
      }
}
