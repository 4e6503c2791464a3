/*
 * Shows a splash layout with a coloured status bar. After 1.5 seconds it opens the guide screen on
 * first launch, or the main screen otherwise, and finishes itself. doNext does this handoff,
 * reading "isFirst" from the "flag" preferences, which defaults to true. An update path fetches
 * JSON with requestData, reads it into UpdataBean in parseUpadataJson and keeps its download url;
 * when hasNewVersion is set, it asks before opening that url. Each branch of that path, including
 * a failed request, ends in doNext. A connectivity receiver and static helpers for the installed
 * version code complete the class.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.privero.gw.R;
import com.privero.gw.bean.UpdataBean;
import com.privero.gw.utils.StatusColor;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

@SuppressLint("ResourceAsColor")
public class SplashActivity extends BaseActivity {
	/**
	 * Download address from the last parsed update reply, read later by the confirm button's
	 * handler.
	 */
	private String url;
	/**
	 * Delay in milliseconds that doNext waits before leaving the splash.
	 */
	final int SPLASH_DISPLAY_LENGHT = 1500; // 延迟1.5秒
	private SharedPreferences sp;
   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash_activity);
		StatusColor.setStatusColor(this, R.color.normal_red);
		// Preferences file holding the first-launch flag that doNext reads.
		sp = getSharedPreferences("flag", Context.MODE_PRIVATE);
		
		doNext();
	}
	
    /**
     * 联网请求更新信息
     *
     * @param url
     */
    public void requestData(String url, final int code) {

        requestData(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                parseUpadataJson(result);
            }

            // A failed request still calls doNext, so the splash moves on instead of waiting.
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("test", "网络状态差");
                doNext();
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取服务器返回结果数据
     *
     * @param url
     * @param callback
     */
    protected void requestData(String url, final RequestCallBack<String> callback) {
        // Sends a GET with no parameters; xUtils passes the body to onSuccess or the exception to
        // onFailure.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callback);
    }
    /**
     * 解析更新返回数据
     *
     * @param jsonData
     */
    public void parseUpadataJson(String jsonData) {
        Log.e("tag","jsonData="+jsonData);
        Gson gson = new Gson();
        UpdataBean mUpdataBean = gson.fromJson(jsonData, UpdataBean.class);
        System.out.println(mUpdataBean.getVersion_code());
        // Kept in a field because the confirm handler that opens it runs later, after the user
        // answers.
        url = mUpdataBean.getUrl();
        
        Long.parseLong(mUpdataBean.getVersion_code());
        // With an update, each dialog button ends in doNext, so the app continues whether or not
        // the user chose to download; without one, doNext runs at once.
        if (hasNewVersion) {
        	        AlertDialog.Builder mDialog=new AlertDialog.Builder(this);
			      mDialog.setIcon(R.drawable.applogo_small);
			      mDialog.setTitle("更新提示");
			      mDialog.setMessage("有新版本更新，"+"确定要更新吗？");
			      mDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			          // 跳转到软件下载页面
			          Intent intent = new Intent(Intent.ACTION_VIEW);
					  // ACTION_VIEW hands the download url to whatever app handles it, while this
					  // app still proceeds through doNext.
					  intent.setData(Uri.parse(url));
					  startActivity(intent);
					  doNext();
			        }
			      });
			      mDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	doNext();
			        }
			      });
			      mDialog.show();
		}else{
			 doNext();
		}
    }
	
	
	private void doNext() {
		// 延时跳转
		new Handler().postDelayed(new Runnable() {
			// Read when the Runnable is created, which is when doNext is called, not when the
			// delay expires.
			boolean isFirst = sp.getBoolean("isFirst", true);

			@Override
			public void run() {
				if (isFirst) {//首次启动进入引导页面
					Intent mainIntent = new Intent(SplashActivity.this,
							GuideActivity.class);
					mainIntent.putExtra("status", "no_network");
					startActivity(mainIntent);
				} else {
					Intent mainIntent = new Intent(SplashActivity.this,
							MainActivity.class);
					mainIntent.putExtra("status", "no_network");
					startActivity(mainIntent);
				}
				// Finishing takes the splash off the back stack, so Back from the next screen does
				// not return here.
				SplashActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	private void doNoNetwork() {
		 
	}
	
	private Boolean hasNewVersion=false;
	// 联网状态广播接收
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Treats the device as offline only when neither the mobile nor the Wi-Fi network
			// reports connected.
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
				// 网络不可用
				System.out.println("网络连接失败");
				doNoNetwork();
			} else {
				System.out.println("网络连接成功");
			}
		}
	};
	
	
    /**
     * Returns the installed package's versionCode widened to a long.
     */
    public static long getVersionCode(Context ctx) {
    	return getPackageInfo(ctx).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
            
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
