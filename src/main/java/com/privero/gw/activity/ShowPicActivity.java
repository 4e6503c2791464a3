/*
 * Shows one image, loaded from the URL in the intent, in a full-screen window with no title bar;
 * tapping the image closes the screen.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.privero.gw.R;
import com.privero.gw.utils.ImageLoaderUtils;

/**
 * 全屏查看图片，点击关闭
 */
public class ShowPicActivity extends Activity {

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, ShowPicActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_pic);
        ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
        // Loading is delegated to ImageLoaderUtils, with this activity as the context.
        ImageLoaderUtils.display(this, getIntent().getStringExtra("url"), iv_pic);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
