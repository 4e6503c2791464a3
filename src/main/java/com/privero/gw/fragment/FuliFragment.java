/*
 * Shows a coupon page for the stored user. It fetches a JSON page with a background image and a
 * list of coupons, and fills three fixed slots from the first three list entries. Clicking a slot
 * posts a claim request with that coupon's id. A successful claim shows a toast and fetches the
 * page again, and an "already claimed" reply shows a different toast. The user id is read again
 * from SPUtil in both initdata and onResume, and each of them fetches the page.
 */
package com.privero.gw.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.bean.FuliPageBean;
import com.privero.gw.bean.Fulibean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FuliFragment extends BaseFragment {

	@ViewInject(R.id.background)
	private ImageView background;
	@ViewInject(R.id.image_left)
	private ImageView image_left;
	@ViewInject(R.id.image_middle)
	private ImageView image_middle;
	@ViewInject(R.id.image_right)
	private ImageView image_right;
	@ViewInject(R.id.ll_youhui1)
	private RelativeLayout ll_youhui1;
	@ViewInject(R.id.ll_youhui2)
	private RelativeLayout ll_youhui2;
	@ViewInject(R.id.ll_youhui3)
	private RelativeLayout ll_youhui3;
	@ViewInject(R.id.text_left)
	private TextView text_left;
	@ViewInject(R.id.text_middle)
	private TextView text_middle;
	@ViewInject(R.id.text_right)
	private TextView text_right;
	@ViewInject(R.id.text1)
	private TextView text1;
	@ViewInject(R.id.text2)
	private TextView text2;
	@ViewInject(R.id.text3)
	private TextView text3;
	// 优惠券展示的信息
	private ArrayList<FuliPageBean.FuliImage> date;
	/**
	 * The listeners read this field when they are clicked, so they use the latest value loaded in
	 * initdata or onResume, with 0 when no "uid" is stored.
	 */
	private int userid;

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.fuli_fragment, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initdata() {
		// The cast needs the stored "uid" value to be an Integer.
		userid = (Integer) SPUtil.getParam("uid", 0);
		requestdata("http://api.shop.example/api/app_uc133.php",
				userid + "");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading it again here picks up a login or logout made in another screen while this one
		// was paused.
		userid = (Integer) SPUtil.getParam("uid", 0);
		requestdata("http://api.shop.example/api/app_uc133.php", userid
				+ "");
	}

	public void requestdata(String url, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		// The id is sent as a decimal string, for example "0" when nobody is logged in.
		params.put("user_id", uid);

		CommonRequest.getCommonRequest(
				new CommonRequest.RequestCallBack() {

					@Override
					public void onResponse(String result) {
						Log.i("lst", result);
						ParseJson(result);
					}

					@Override
					public void onErrorResponse(String errorMsg) {
						Log.i("tao", "联网失败");
					}
				}).requestData(url, params);
	}

	protected void ParseJson(String result) {
		// The response can arrive after the fragment is detached, and then nothing is bound.
		if (getActivity() == null) {
			return;
		}
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		Gson gson = new Gson();
		FuliPageBean jsondata = gson.fromJson(result,
				new TypeToken<FuliPageBean>() {
				}.getType());
		// Gson returns null for empty input, and then the page keeps its current content.
		if (jsondata == null) {
			return;
		}
		// The image URL is the server_name prefix joined directly to the relative path, for
		// example "host/" + "img/bg.jpg".
		ImageLoaderUtils.display(jsondata.server_name + jsondata.back_image,
				background);
		date = jsondata.date;
		// Only indexes 0 to 2 are bound. Extra coupons are ignored, and with fewer than three, the
		// remaining slots keep whatever they showed before.
		for (int i = 0; date != null && i < date.size(); i++) {
			// Copied into a final local so each slot's listener keeps its own coupon's id.
			final FuliPageBean.FuliImage fuliImage = date.get(i);
			if (i == 0) {
				ImageLoaderUtils.display(this, fuliImage.server_name
						+ fuliImage.url, image_left);
				// Shows the price with a yuan sign, and the spending threshold as "满X可用".
				text_left.setText("￥" + fuliImage.price);
				text1.setText("满" + fuliImage.mj_money + "可用");

				ll_youhui1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The coupon's id is sent as the coupon_type parameter of the claim
						// request.
						requestyouhui(userid + "",
								"http://api.shop.example/api/app_uc132.php",
								fuliImage.id);
					}
				});
			} else if (i == 1) {

				text_middle.setText("￥" + fuliImage.price);
				text2.setText("满" + fuliImage.mj_money + "可用");
				ImageLoaderUtils.display(this, fuliImage.server_name
						+ fuliImage.url, image_middle);
				ll_youhui2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestyouhui(userid + "",
								"http://api.shop.example/api/app_uc132.php",
								fuliImage.id);
					}
				});
			} else if (i == 2) {
				text_right.setText("￥" + fuliImage.price);
				text3.setText("满" + fuliImage.mj_money + "可用");
				ImageLoaderUtils.display(this, fuliImage.server_name
						+ fuliImage.url, image_right);
				ll_youhui3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestyouhui(userid + "",
								"http://api.shop.example/api/app_uc132.php",
								fuliImage.id);
					}
				});
			}
		}
	}

	/**
	 * 请求优惠券的数据
	 * 
	 * @param uid
	 * @param url
	 * @param coupon_type
	 */
	public void requestyouhui(String uid, String url,String coupon_type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uid);
		params.put("coupon_type",coupon_type);
		CommonRequest.getCommonRequest(
				new CommonRequest.RequestCallBack() {
					@Override
					public void onResponse(String result) {
						Log.i("tao", result);
						parseyouhui(result);
					}

					@Override
					public void onErrorResponse(String errorMsg) {
						Log.i("tao", "联网失败");
					}
				}).requestData(url, params);
	}

	protected void parseyouhui(String json) {
		if (getActivity() != null) {
			// Removes the byte order mark, as ParseJson does.
			if (json != null && json.startsWith("\uFEFF")) {
				json = json.substring(1);
			}
			Gson gson = new Gson();
			Fulibean sucjsondata = gson.fromJson(json, Fulibean.class);

			// Success needs both msg "ok" and code "1". The page is then fetched again so it shows
			// the updated coupon state.
			if ("ok".equals(sucjsondata.msg) && "1".equals(sucjsondata.code)) {
				MyToast.show(getActivity(), "领取成功", Toast.LENGTH_SHORT);
				requestdata("http://api.shop.example/api/app_uc133.php",
						userid + "");
			} else if ("err".equals(sucjsondata.msg)
					&& "0".equals(sucjsondata.code)) {
				MyToast.show(getActivity(), "您已领取过该优惠券", Toast.LENGTH_SHORT);
			}
		}
	}
}
