/*
 * Shows the app label and version name, and sends taps on the back, feedback and sales-spread
 * entries either to finishing or to the matching screen. The label comes from the application
 * info, and the version comes from this package's own PackageInfo.
 */
package com.privero.gw.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privero.gw.R;

/**
 * 关于界面：应用名称、版本号，意见反馈和推广返佣入口
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_title)).setText("关于");
        ((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // If the package lookup fails, the version view keeps whatever text the layout gives it.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.tv_version)).setText("版本号：V" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_sales_spread).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each listener set in onCreate points here, and an id not matched falls through with no
        // action.
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        case R.id.tv_feedback:
            startActivity(new Intent(this, FeedBackActivity.class));
            break;
        case R.id.tv_sales_spread:
            startActivity(new Intent(this, SalesSpreadBackActivity.class));
            break;
        }
    }
}
