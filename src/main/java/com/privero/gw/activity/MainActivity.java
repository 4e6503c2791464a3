/*
 * Hosts the app's five bottom tabs, showing one fragment at a time in frame_content, and on start
 * checks a remote version file and requests a single location fix. Each tab click, new intent,
 * GoMineEvent, back press or login result begins a transaction in the shared field fragTransaction
 * and calls one of the *Selected methods. That method highlights its tab and calls updateFragment,
 * which reuses or creates the fragment, hides every cached one, shows it and commits. The shopping
 * and Fuli tabs need a positive stored uid; otherwise LoginActivity starts with request code 4386
 * and onActivityResult finishes the switch.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.privero.gw.R;
import com.privero.gw.bean.GoMineEvent;
import com.privero.gw.bean.UpdataBean;
import com.privero.gw.fragment.BaseFragment;
import com.privero.gw.fragment.ClassFragment;
import com.privero.gw.fragment.FuliFragment;
import com.privero.gw.fragment.GerenFragment;
import com.privero.gw.fragment.HomeFragment5;
import com.privero.gw.fragment.shop.ShoppingFragment;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.view.AlertDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * These tags are the keys of the fragments map and the values updateFragment accepts;
     * LoginActivity hands one back in the frag_tag extra.
     */
    public static final String CLASS_TAG = "c";
    public static final String HOME_TAG = "h";
    public static final String SHOP_TAG = "s";
    public static final String MINE_TAG = "m";
    public static final String FULI_TAG = "f";

    /**
     * This is the transaction that updateFragment actually edits and commits. A transaction can be
     * committed only once, so the selection paths begin a new one into this field before
     * switching.
     */
    private FragmentTransaction fragTransaction;

    //地图相关
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Location fixes go to this listener. It stays null until setOnLocationChangedListener is
     * called, and fixes that arrive while it is null are dropped.
     */
    private OnLocationChangeListener mOnLocationChangedListener;

    private List<BaseFragment> frags;

    @ViewInject(R.id.frame_home)
    private FrameLayout frameHome;
    @ViewInject(R.id.frame_classy)
    private FrameLayout frameClassy;
    @ViewInject(R.id.fram_shop)
    private FrameLayout frameShop;
    @ViewInject(R.id.fram_geren)
    private FrameLayout frameGeren;
    @ViewInject(R.id.frame_center)
    private FrameLayout frameCenter;


    /**
     * Caches tab fragments by tag, so each tab's fragment is built once and afterwards only hidden
     * or shown.
     */
    private Map<String, BaseFragment> fragments;
    /**
     * Holds the fragment on display; onKeyDown and onActivityResult check its type to tell which
     * tab is active.
     */
    private BaseFragment currentFragment;

    /**
     * Holds the time in ms of the last back press on the home tab that showed the exit hint; it is
     * 0 until the first one.
     */
    private long mExitTime;
    /**
     * Set from the latest update response and read by updataListener.
     */
    public String updataUrl;
    private SharedPreferences sp;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills the @ViewInject frame fields. It must run before the setOnClickListener calls
        // below, or those fields are still null.
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive GoMineEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this, R.color.white);
        checkUpdate();         //检测更新
        initLocation(this);  //初始化地图数据
        startLocation();
        // The map is created before HomeSelected, which is the first code that reads it.
        fragments = new HashMap<String, BaseFragment>();
        sp = getSharedPreferences("flag", Context.MODE_PRIVATE);
        // Written on every creation; commit writes to storage synchronously.
        sp.edit().putBoolean("isFirst", false).commit();

        frameHome.setOnClickListener(this);
        frameClassy.setOnClickListener(this);
        frameShop.setOnClickListener(this);
        frameGeren.setOnClickListener(this);
        frameCenter.setOnClickListener(this);
        // HomeSelected commits this first transaction, making the home tab the start screen.
        fragTransaction = getSupportFragmentManager().beginTransaction();

        HomeSelected(fragTransaction);

    }

    //检查更新
    private void checkUpdate() {
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("tag", "checkUpdate result：" + result);
                final UpdataBean updataBean;
                long updataVerisonCode;
                try {
                    // Any RuntimeException here is routed to onErrorResponse, so no dialog
                    // appears. Examples are malformed JSON, a null bean, or a version_code that is
                    // not a whole number.
                    updataBean = new Gson().fromJson(result, UpdataBean.class);
                    updataVerisonCode = Long.parseLong(updataBean.getVersion_code());
                } catch (RuntimeException e) {
                    onErrorResponse(e.toString());
                    return;
                }
                // The server version_code is compared with the installed versionCode. For example,
                // server 12 against local 11 shows a dialog, while a server value of 11 or lower
                // shows nothing.
                long localCersionCode = getVersionCode(getApplicationContext());
                updataUrl = updataBean.getUrl();
                Log.e("tag", "checkUpdate updataVerisonCode：" + updataVerisonCode);
                Log.e("tag", "checkUpdate localCersionCode：" + localCersionCode);
                //如果本地版本号小于更新版本号，则更新
                if (updataVerisonCode > localCersionCode) {
                    //普通更新不强制更新
                    if ("normal".equals(updataBean.getUpdata_type())) {
                        // A "normal" update can be dismissed with the cancel button, which does
                        // nothing. Confirm opens the url with ACTION_VIEW and leaves this activity
                        // running.
                        new AlertDialog(MainActivity.this).builder()
                                .setTitle("更新提示")
                                .setMsg(updataBean.getUpdata_content())
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse(updataBean.getUrl());
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                    //强制更新
                    if ("force".equals(updataBean.getUpdata_type())) {
                        // A "force" update has no cancel button and cannot be cancelled; confirm
                        // opens the url and then finishes this activity. Any updata_type other
                        // than "normal" or "force" shows no dialog.
                        new AlertDialog(MainActivity.this).builder()
                                .setTitle("更新提示")
                                .setMsg(updataBean.getUpdata_content())
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse(updataBean.getUrl());
                                        intent.setData(content_url);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).show();
                    }
                }
            }


            @Override
            public void onErrorResponse(String errorMsg) {
                // A failure is only logged, and the app continues without an update prompt.
                Log.e("tag", "检查版本更新失败==errorMsg：" + errorMsg);
            }
        }).requestData("https://update.example/api/app_uc123.php", null);
    }

 

    /**
     * 根据tag，更新展示页面
     */
    private void updateFragment(FragmentTransaction t, String tag) {
        Log.e("tag", "tag=" + tag);
        Log.e("tag", "currentFragment=" + currentFragment);
        // A null tag, such as a missing frag_tag extra, throws NullPointerException in this string
        // switch. An unknown tag leaves currentFragment unchanged, and the line after the switch
        // stores it again under that tag.
        switch (tag) {
            case CLASS_TAG:
                currentFragment = fragments.get(CLASS_TAG);
                Log.e("tag", "CLASS_TAG currentFragment=" + currentFragment);
                // A fragment is created only on the first visit to its tab; later visits take the
                // cached instance from fragments.
                if (currentFragment == null) {
                    currentFragment = new ClassFragment();
                }
                break;
            case HOME_TAG:
                currentFragment = fragments.get(HOME_TAG);
                Log.e("tag", "HOME_TAG currentFragment=" + currentFragment);
                if (currentFragment == null) {
                    currentFragment = new HomeFragment5();
                }
                break;
            case SHOP_TAG:
                currentFragment = fragments.get(SHOP_TAG);
                if (currentFragment == null) {
                    currentFragment = new ShoppingFragment();
                }
                break;
            case MINE_TAG:
                currentFragment = fragments.get(MINE_TAG);
                if (currentFragment == null) {
                    currentFragment = new GerenFragment();
                }
                break;
            case FULI_TAG:
                currentFragment = fragments.get(FULI_TAG);
                if (currentFragment == null) {
                    currentFragment = new FuliFragment();
                }
                break;
            default:
                break;
        }
        // The target is stored before hiding, so the loop hides it too, and it is shown again
        // below within the same transaction.
        fragments.put(tag, currentFragment);
        // The parameter t is not used here. The field fragTransaction is the transaction that is
        // hidden, shown and committed.
        hideAllFragment(fragTransaction);
        // An already added fragment is only shown; a new one is first added to frame_content, so
        // each fragment is added once.
        if (currentFragment.isAdded()) {
            Log.e("tag", currentFragment + " isAdded ");
            fragTransaction.show(currentFragment);
        } else {
            Log.e("tag", currentFragment + " noAdded ");
            fragTransaction.add(R.id.frame_content, currentFragment);
            fragTransaction.show(currentFragment);
        }
        // commit schedules the change, which the fragment manager applies on a later pass of the
        // main thread.
        fragTransaction.commit();

    }

    //Fragment切换时，隐藏所有的Fragment
    private void hideAllFragment(FragmentTransaction t) {
        // Each cached fragment is hidden; an empty map hides nothing.
        for (Map.Entry<String, BaseFragment> entry : fragments.entrySet()) {
            t.hide(entry.getValue());
        }
    }

    //接口AMapLocationListener，实现地图定位监听
    //地图定位方法
    public void initLocation(Context context) {
        // Builds a high-accuracy, single-shot request with this activity as the listener.
        // startLocation must follow for a fix to be requested.
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(1000);
        //只定位一次
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
    }

    public void startLocation() {
        // Skips the call if initLocation has not yet built the client.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }


    //根据Intent中的from切换到对应页面
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent.
        setIntent(intent);
        if (intent != null) {
            // The from extra picks the tab: pro opens shopping, fuli opens Fuli, shangcheng opens
            // the class tab and shouye opens home. A missing or other value leaves the screen as
            // it is, and shopping or Fuli may open login instead.
            String from = intent.getStringExtra("from");
            if (from != null) {
                if (from.equals("pro")) {
                    fragTransaction = getSupportFragmentManager().beginTransaction();
                    ShoppingSelected(fragTransaction);
                } else if (from.equals("fuli")) {
                    fragTransaction = getSupportFragmentManager().beginTransaction();
                    FuliSelected(fragTransaction);
                } else if (from.equals("shangcheng")) {
                    fragTransaction = getSupportFragmentManager().beginTransaction();
                    ClassySelected(fragTransaction);
                } else if (from.equals("shouye")) {
                    fragTransaction = getSupportFragmentManager().beginTransaction();
                    HomeSelected(fragTransaction);
                }
            }
        }
    }

    /**
     * The superclass is not called, so this activity writes nothing into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4386, the login screen started by ShoppingSelected or FuliSelected, is
        // handled here. LOGIN_OK shows the fragment named in frag_tag. Any other result, including
        // a cancel while no fragment is current, shows home.
        super.onActivityResult(requestCode, resultCode, data);
        // 4386: 登录请求码
        if (requestCode == 4386) {
            Log.e("tag", "currentFragment=" + currentFragment);
            // 取消登录
            if ((resultCode == LoginActivity.LOGIN_CANCLE) && (currentFragment != null)) {
                //如果是点击了取消登录，那么重新选中当前页面
                Log.e("tag", "LOGIN_CANCLE");
                // When login starts, the clicked tab is already highlighted but its fragment is
                // not shown. Reselecting the current fragment's tab brings the highlight back in
                // line with what is on screen.
                fragTransaction = getSupportFragmentManager().beginTransaction();
                if (currentFragment instanceof HomeFragment5) {
                    HomeSelected(fragTransaction);
                } else if (currentFragment instanceof ShoppingFragment) {
                    ShoppingSelected(fragTransaction);
                } else if (currentFragment instanceof ClassFragment) {
                    ClassySelected(fragTransaction);
                } else if (currentFragment instanceof GerenFragment) {
                    GerenSelected(fragTransaction);
                } else if (currentFragment instanceof FuliFragment) {
                    FuliSelected(fragTransaction);
                }
            } else if (resultCode == LoginActivity.LOGIN_OK) {
                // 登录成功
                Log.e("tag", "LOGIN_OK");
                //登陆成功，就切换到登录前要打开的界面
                updateFragment(fragTransaction, data.getStringExtra("frag_tag"));
            } else {
                Log.e("tag", "else");
                updateFragment(fragTransaction, HOME_TAG);
            }
        }
    }

    //接收到GoMineEvent时跳转到我的界面
    public void onEventMainThread(GoMineEvent goMineEvent) {
        // EventBus calls this method on the main thread, so the fragment switch can run here
        // directly.
        fragTransaction = getSupportFragmentManager().beginTransaction();
        GerenSelected(fragTransaction);
    }

    //activity销毁时，解除EventBus注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //在首页连按两次返回键，退出app
    //不在首页时按返回键，回到首页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // 如果是按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with mExitTime 0, a press at 10000 ms differs by more than 2000, so it
            // shows the hint and stores 10000. A press at 11500 differs by 1500 and finishes; a
            // press at 12500 would differ by 2500 and only show the hint again.
            Log.e("tag", "currentFragment=" + currentFragment);
            if (currentFragment != null && currentFragment instanceof HomeFragment5 ) {
                // 先判断按下的间隔
                // 如果大于两秒，不退出，并为全局变量的退出赋值为当前时间
                // 小于两秒 执行退出程序
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            } else {
                //回退到首页
                fragTransaction = getSupportFragmentManager().beginTransaction();
                HomeSelected(fragTransaction);
                // Resets the status bar colour, which the Geren tab changes to me_color.
                StatusColor.setStatusColor(this, R.color.white);
            }
            // Back presses are consumed in both cases, so only the finish call above closes the
            // activity.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    //地图定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are forwarded only when a listener has been set.
        if (mOnLocationChangedListener != null) {
            mOnLocationChangedListener.onLocationChanged(aMapLocation);
        }
    }

    //自定义接口
    public interface OnLocationChangeListener {
        public void onLocationChanged(AMapLocation amapLocation);
    }

    //设置定位回调监听
    public void setOnLocationChangedListener
    (OnLocationChangeListener listener) {
        // Only one listener is kept, and setting a new one replaces the previous.
        mOnLocationChangedListener = listener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // Each click gets a fresh transaction, because the previous one has already been
        // committed.
        fragTransaction = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.frame_home: {
                StatusColor.setStatusColor(this, R.color.white);
                HomeSelected(fragTransaction);
            }
            break;
            case R.id.frame_classy: {
                StatusColor.setStatusColor(this, R.color.white);
                ClassySelected(fragTransaction);
            }
            break;
            // The shopping tab sets its status colour inside ShoppingSelected, and only once login
            // is confirmed.
            case R.id.fram_shop: {
                //商城购物车
                ShoppingSelected(fragTransaction);
            }
            break;
            case R.id.fram_geren: {
                //个人
                StatusColor.setStatusColor(this, R.color.me_color);
                GerenSelected(fragTransaction);
            }
            break;
            case R.id.frame_center: {
                StatusColor.setStatusColor(this, R.color.white);
                //中心
                FuliSelected(fragTransaction);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 购物车，未登录时先跳转登录
     */
    @SuppressLint("ResourceAsColor")
    private void ShoppingSelected(FragmentTransaction transaction) {

        // A stored uid above 0 counts as signed in. The default 0 opens LoginActivity with this
        // tab's tag, and onActivityResult then completes or undoes the switch.
        final int user_id = (Integer) SPUtil.getParam("uid", 0);
        if (user_id > 0) {
            StatusColor.setStatusColor(this, R.color.white);
            updateFragment(transaction, SHOP_TAG);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("frag_tag", SHOP_TAG);
            startActivityForResult(intent, 4386);
        }

        // The tab is highlighted even when login was started instead of a switch, which is why a
        // cancelled login reselects the previous tab.
        frameHome.setSelected(false);
        frameClassy.setSelected(false);
        frameShop.setSelected(true);
        frameGeren.setSelected(false);
        frameCenter.setSelected(false);
    }

    /**
     * 我的
     */
    private void GerenSelected(FragmentTransaction transaction) {
        // Needs no login check, unlike the shopping and Fuli tabs.
        updateFragment(transaction, MINE_TAG);
        frameHome.setSelected(false);
        frameClassy.setSelected(false);
        frameShop.setSelected(false);
        frameGeren.setSelected(true);
        frameCenter.setSelected(false);
    }

    /**
     * 分类
     */
    private void ClassySelected(FragmentTransaction transaction) {

        updateFragment(transaction, CLASS_TAG);
        frameHome.setSelected(false);
        frameClassy.setSelected(true);
        frameShop.setSelected(false);
        frameGeren.setSelected(false);
        frameCenter.setSelected(false);
    }

    /**
     * 首页
     */
    public void HomeSelected(FragmentTransaction transaction) {
        updateFragment(transaction, HOME_TAG);
        frameHome.setSelected(true);
        frameClassy.setSelected(false);
        frameShop.setSelected(false);
        frameGeren.setSelected(false);
        frameCenter.setSelected(false);
    }

    /**
     * 福利
     */
    private void FuliSelected(FragmentTransaction transaction) {

        // Same login rule as ShoppingSelected: a uid of 0 or less sends the user to LoginActivity
        // tagged with FULI_TAG.
        final int user_id = (Integer) SPUtil.getParam("uid", 0);
        if (user_id > 0) {
            updateFragment(transaction, FULI_TAG);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("frag_tag", FULI_TAG);
            startActivityForResult(intent, 4386);
        }
        // The Fuli tab is highlighted whether or not the fragment switched, for the same reason as
        // in ShoppingSelected.
        frameCenter.setSelected(true);
        frameHome.setSelected(false);
        frameClassy.setSelected(false);
        frameShop.setSelected(false);
        frameGeren.setSelected(false);
    }

    /**
     * 根据Context获取当前的版本号
     */
    public static long getVersionCode(Context context) {
        // Reads versionCode of the installed package; getPackageInfo returns null if the lookup
        // threw.
        return getPackageInfo(context).versionCode;
    }

    /**
     * 获取PackageInfo
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Stays null when the package lookup throws; the exception is only printed.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }


    /**
     * Dialog listener that opens updataUrl with ACTION_VIEW. updataUrl is null until an update
     * response has been parsed.
     */
    public class updataListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri content_url = Uri.parse(updataUrl);
            intent.setData(content_url);
            startActivity(intent);
        }

    }



}
