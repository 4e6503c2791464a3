package com.privero.gw.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privero.gw.R;
import com.privero.gw.bean.CommentProductInfo;
import com.privero.gw.bean.PostItem;
import com.privero.gw.bean.ResultBean;
import com.privero.gw.bean.UpdateOrderEvent;
import com.privero.gw.bean.UploadImageResultBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ImageCompressUtil;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.PostUploadRequestUtil;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.utils.VolleyUtil;
import com.privero.gw.view.SelectImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 评论晒图页面
 */
public class PostCommentActivity extends Activity implements SelectImageView.OnSelectedImageClickListener, RatingBar.OnRatingBarChangeListener {
    @ViewInject(R.id.ib_back)
    private ImageButton ib_back;
    @ViewInject(R.id.iv_product_img)
    private ImageView iv_product_img;
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_new_price)
    private TextView tv_new_price;
    @ViewInject(R.id.tv_old_price)
    private TextView tv_old_price;
    @ViewInject(R.id.tv_product_count)
    private TextView tv_product_count;
    @ViewInject(R.id.et_comment)
    private EditText et_comment;
    @ViewInject(R.id.siv_select_img)
    private SelectImageView siv_select_img;
    @ViewInject(R.id.ib_anonymity)
    private ImageView ib_anonymity;
    @ViewInject(R.id.btn_post_comment)
    private Button btn_post_comment;

    @ViewInject(R.id.rb_product_comment)
    private RatingBar rb_product_comment;
    @ViewInject(R.id.rb_service_comment)
    private RatingBar rb_service_comment;
    @ViewInject(R.id.rb_delivery_comment)
    private RatingBar rb_delivery_comment;

    /**
     * Request code for the image picker; onActivityResult checks it together with
     * ImagePicker.RESULT_CODE_ITEMS.
     */
    private static final int REQUEST_SELECTOR_IMAGE = 0X11;
    // 最大选中图片个数
    private static final int MAX_IMG_COUNT = 5;
    // 评论结果  请求码
    public static final int COMMENT_REQUEST_CODE = 0X22;
    /**
     * Ratings start at 5 and are replaced by onRatingChanged, so the zero check before posting
     * fails only once the user sets a bar to zero.
     */
    private float productRating = 5;
    private float deliveryRating = 5;
    private float serviceRating = 5;

    private Map<String, String> uploadResultImg;
    private CommentProductInfo productInfo;
    private String product_id;
    private String uid;
    /**
     * Holds the anonymity image's selected state; when true, commitComment appends "-" to the
     * customer id.
     */
    private boolean isAnonymity;
    private String order_id;

    /** 启动 PostCommentActivity 方法
     * @param context 启动此Activity的 Activity
     * @param productId 物品ID
     */
    public static void startActivity(Activity context, String productId, String uid, String order_id) {
        // Only context and productId are checked; uid and order_id are passed on unchecked.
        if (context == null || TextUtils.isEmpty(productId)) {
            throw new NullPointerException("context or productId can not be null!");
        }
        Intent intent = new Intent(context, PostCommentActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("uid", uid);
        intent.putExtra("order_id", order_id);
        // Started for a result with COMMENT_REQUEST_CODE, so the calling activity's
        // onActivityResult can recognise the return from this screen.
        context.startActivityForResult(intent, COMMENT_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        // Injection has to run after setContentView and before any view field is used.
        ViewUtils.inject(this);
        initImagePicker();

        product_id = getIntent().getStringExtra("product_id");
        uid = getIntent().getStringExtra("uid");
        order_id = getIntent().getStringExtra("order_id");

        // selectedImgs is created here, before the picker can return, because onActivityResult and
        // openGallery both read it.
        selectedImgs = new ArrayList<String>();
        siv_select_img.showAddImg();
        siv_select_img.setMaxImgCount(MAX_IMG_COUNT);
        siv_select_img.setHorizontalSpacing(UIUtils.dip2px(8));
        siv_select_img.setVerticalSpacing(UIUtils.dip2px(8));
        siv_select_img.setOnSelectedImageClickListener(this);

        // The product request answers asynchronously and fills the header views later; if it fails
        // they stay empty.
        getProductInfo();
        rb_product_comment.setOnRatingBarChangeListener(this);
        rb_service_comment.setOnRatingBarChangeListener(this);
        rb_delivery_comment.setOnRatingBarChangeListener(this);
        uploadResultImg = new HashMap<>();
    }


    private ImagePicker imagePicker;

    /**
     * Configures the shared ImagePicker singleton; openGallery replaces the limit of 9 set here
     * with the number of free slots before each gallery opens.
     */
    private void initImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSelectLimit(9);                        //选中数量限制
    }

    /**
     * 获取评论商品的信息
     */
    private void getProductInfo() {
        // The server identifies the product by both its id and the order it was bought in.
        Map<String, String> params = new HashMap<>();
        params.put("product_id", product_id);
        params.put("order_id", order_id);
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

            @Override
            public void onResponse(String result) {
                // The response body is parsed straight into CommentProductInfo, with no status
                // code checked first.
                productInfo = new Gson().fromJson(result, CommentProductInfo.class);
                if (productInfo != null) {
                    setProductDataToView();
                } else {
                    Log.e("error", "productInfo is null!");
                }
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                Log.e("error", "errorMsg:" + errorMsg);
            }
        }).requestData("http://api.shop.example/api/app_uc138.php", params);
    }

    /**
     * Fills the header from productInfo and is called only after productInfo was parsed as
     * non-null; the image address is server_name and image joined directly.
     */
    protected void setProductDataToView() {
        // 加载图片信息
        ImageLoaderUtils.display(productInfo.getServer_name() + productInfo.getImage(), iv_product_img);
        tv_new_price.setText(productInfo.getPrice());
        // 给价格添加中间删除线
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_old_price.setText(productInfo.getMsrp_price());
        tv_product_name.setText(productInfo.getProducts_name());
        // Shows the quantity in the form "共3件商品" for three items.
        tv_product_count.setText("共" + productInfo.getProducts_quantity() + "件商品");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result that carries items is handled; any other result code does nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_SELECTOR_IMAGE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                List<String> paths = new ArrayList<>();
                for (ImageItem imageItem : images) {
                    paths.add(imageItem.path);
                    selectedImgs.add("file://" + imageItem.path);
                }
                siv_select_img.addImgs(selectedImgs);
                uploadImg(paths);
            }
        }
    }

    /**
     * 1-based number of the image the worker thread is processing; the dialog message and the logs
     * read it.
     */
    private int currentItem;
    // answers (success or error) received for the images of the current upload run
    private int answeredItems;
    /**
     * 上传图片
     * @param imgPaths 要上传的图片信息
     */
    private void uploadImg(final List<String> imgPaths) {
        // currentItem is written by the worker thread and shown in the dialog; it is 1-based.
        // The Volley callbacks count the answers instead, so the dialog closes only when every
        // image has been answered.
        currentItem = 1;
        answeredItems = 0;
        // The dialog cannot be cancelled, so it stays up until a callback closes it after the last
        // answer or a picture cannot be found.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        final int imagSize = imgPaths.size();
        dialog.show();
        // 上传图片要子线程中操作
        new Thread() {
            @Override
            public void run() {

                // The loop runs off the main thread so file access and compression do not block
                // the UI, and dialog updates go through runOnUiThread.
                for (int i = 0; i < imagSize; i++) {
                    currentItem = i + 1;
                    Log.e("tag", "currentItem=" + currentItem);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setMessage("正在处理第" + currentItem + "张图片，请稍后……");
                        }
                    });
                    final String imgPath = imgPaths.get(i);
                    // From the second image on, the worker waits on the activity's monitor until a
                    // callback for the earlier request calls notify, or until 5 seconds pass. With
                    // three images the worker waits twice, and a slow server still lets the next
                    // upload start after 5 seconds.
                    if (i != 0) {
                        synchronized (PostCommentActivity.this) {
                            Log.e("tag", "wait....");
                            try {
                                PostCommentActivity.this.wait(5 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    List<PostItem> postItems = new ArrayList<>();
                    File file = new File(imgPath);
                    if (file == null || !file.exists()) {
                        dialog.dismiss();
                        synchronized (PostCommentActivity.this) {
                            PostCommentActivity.this.notify();
                        }
                    }
                    // The upload sends the copy that ImageCompressUtil writes at tempPath, not the
                    // picked original.
                    String tempPath = ImageCompressUtil.saveSmallPicture(imgPath, 480, 800);
                    File tempFile = tempPath == null ? null : new File(tempPath);
                    if (tempFile == null || !tempFile.exists()) {
                        dialog.dismiss();
                        synchronized (PostCommentActivity.this) {
                            PostCommentActivity.this.notify();
                        }
                        // a picture that cannot be read or shrunk is not uploaded
                        continue;
                    }
                    // Multipart fields: the product id, the size in bytes of the compressed copy,
                    // and the file part img_date built from the temp path and file name.
                    postItems.add(new PostItem("product_id", product_id + ""));
                    postItems.add(new PostItem("img_size", tempFile.length() + ""));
                    postItems.add(new PostItem("img_date", tempPath, tempFile.getName()));
                    Map<String, String> params = new HashMap<>();
                    params.put("img_size", file.length() + "");
                    params.put("product_id", product_id + "");
                    // Volley queues the request and the loop moves on at once; the listeners run
                    // later on the main thread, where they count answers and wake the waiting
                    // worker.
                    VolleyUtil.getRequestQueue().add(new PostUploadRequestUtil("http://api.shop.example/api/app_uc140.php", postItems, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            synchronized (PostCommentActivity.this) {
                                PostCommentActivity.this.notify();
                            }
                            Log.e("tag", "currentItem--la=" + currentItem);
                            // Errors count toward answeredItems like successes, so a failed image
                            // does not hold the dialog open; with imagSize 3, the third answer of
                            // either kind closes it.
                            if (++answeredItems == imagSize) {
                                dialog.dismiss();
                            }
                            Log.e("upload error", "error=" + error);
                        }
                    }, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String reslut) {
                            if (!TextUtils.isEmpty(reslut)) {
                                UploadImageResultBean resultBean = new Gson().fromJson(reslut, UploadImageResultBean.class);
                                uploadResultImg.put("file://" + imgPath, resultBean.getFilename());
                            }
                            Log.e("tag", "currentItem--la=" + currentItem);
                            // The dialog closes when every image has had its response or error.
                            if (++answeredItems == imagSize) {
                                dialog.dismiss();
                            }
                            synchronized (PostCommentActivity.this) {
                                Log.e("tag", "notify....");
                                PostCommentActivity.this.notify();
                            }
                            Log.e("upload ok", "reslut=" + reslut);
                        }
                    }));
                }
            }
        }.start();
    }

    /**
     * One handler serves three views, bound through the xUtils OnClick annotation.
     */
    @OnClick({R.id.ib_back, R.id.ib_anonymity, R.id.btn_post_comment})
    public void onCliked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // 返回
                finish();
                break;
            case R.id.ib_anonymity:
                // 匿名
                isAnonymity = !ib_anonymity.isSelected();
                ib_anonymity.setSelected(ib_anonymity.isSelected() ? false : true);
                break;
            case R.id.btn_post_comment:
                // Checks run in order: empty text, more than 50 characters, then any rating at
                // zero. The first failing check shows a toast and nothing is sent.
                String commentContent = et_comment.getText().toString();
                if (TextUtils.isEmpty(commentContent)) {
                    ToastUtils.showShort("评论内容不能为空");
                } else if(commentContent.length() > 50) {
                    ToastUtils.showShort("评论内容长度不能超过50");
                } else if(productRating == 0 || deliveryRating == 0 || serviceRating == 0) {
                    ToastUtils.showShort("请完成星级评价");
                } else {
                    commitComment(commentContent);
                }
                break;
            default:
                break;
        }
    }
    private List<String> selectedImgs;
    @Override
    public void openGallery(View view, int position) {
        // Caps each pick to the free slots: with 2 pictures already chosen the picker allows 3
        // more.
        imagePicker.setSelectLimit(MAX_IMG_COUNT - selectedImgs.size());
        Intent intent = new Intent(PostCommentActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_SELECTOR_IMAGE);
    }

    @Override
    public void delImg(final FrameLayout frameLayout, final View addImgView, int position, final String path) {
        // Only a picture with a recorded upload result can be deleted. Its server file name is
        // sent for deletion, and the path leaves the map and the list only after the server
        // answers with code "0". A picture without an entry, such as one whose upload failed, is
        // left as it is.
        if(uploadResultImg.containsKey(path)) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("请稍后……");
            dialog.show();
            String value = uploadResultImg.get(path);
            Map<String, String> params = new HashMap<>();
            params.put("img_name", value);
            CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

                @Override
                public void onResponse(String result) {
                    dialog.dismiss();
                    ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                    if (resultBean != null && "0".equals(resultBean.getCode())) {
                        uploadResultImg.remove(path);
                        if (selectedImgs != null) {
                            if (selectedImgs.contains(path)) {
                                selectedImgs.remove(path);
                            }
                        }
                        // The view is redrawn from the whole updated list rather than by removing
                        // only the frame it passed in.
                        siv_select_img.addImgs(selectedImgs);
                    } else {
                        ToastUtils.showShort("删除失败");
                    }
                }

                @Override
                public void onErrorResponse(String errorMsg) {
                    Log.e("tag", "result=" + errorMsg);
                    dialog.dismiss();
                    ToastUtils.showShort("删除失败");
                }
            }).requestData("http://api.shop.example/api/app_uc142.php", params);
        }

    }

    @Override
    public void showImg(View view, int position) {
        // position indexes selectedImgs, so the view's order must match that list.
        ShowPicActivity.startActivity(this, selectedImgs.get(position));
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Bars are told apart by view id; each stored float is what the post button checks and
        // commitComment sums.
        switch (ratingBar.getId()) {
            case R.id.rb_product_comment:
                productRating = rating;
                break;
            case R.id.rb_delivery_comment:
                deliveryRating = rating;
                break;
            case R.id.rb_service_comment:
                serviceRating = rating;
                break;
            default:
                break;
        }
    }

    private void commitComment(String commentContent) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后……");
        dialog.show();

        // reviews_image stays empty when no upload has a stored name.
        String reviews_image = "";
        if(uploadResultImg.size() != 0) {
            StringBuilder builder = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = uploadResultImg.entrySet();

            // Names are joined with "-" in HashMap iteration order, not pick order; for a.jpg and
            // b.jpg the builder holds "a.jpg-b.jpg-", and the substring drops the trailing dash.
            for (Map.Entry<String, String> entry : entrySet) {
                builder.append(entry.getValue());
                builder.append("-");
                Log.e("tag", entry.getKey() + "==" + entry.getValue());
            }
            reviews_image = builder.substring(0, builder.length() - 1);
        }

        Map<String, String> params = new HashMap<>();
        params.put("product_id", product_id);
        // An anonymous review sends the user id with a trailing "-", for example "42-" instead of
        // "42".
        params.put("customer_id", isAnonymity ? uid +"-" : uid);
        // The three ratings are summed and truncated to an int: 5, 4.5 and 3 give 12.5, which is
        // sent as "12".
        params.put("reviews_rating", ((int)(productRating + deliveryRating + serviceRating)) + "");
        params.put("reviews_text", commentContent);
        params.put("reviews_image", reviews_image);
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

            @Override
            public void onResponse(String result) {
                dialog.dismiss();
                ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                if (resultBean != null && "0".equals(resultBean.getCode())) {
                    // On code "0" an UpdateOrderEvent is posted on the default EventBus before the
                    // screen closes, so its subscribers are told the review went through.
                    EventBus.getDefault().post(new UpdateOrderEvent(true));
                    ToastUtils.showShort("评论成功");
                    finish();
                } else {
                    ToastUtils.showShort("评论失败，请检查网络");
                }
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                dialog.dismiss();
                Log.e("error", "errorMsg:" + errorMsg);
                ToastUtils.showShort("评论失败，请检查网络");
            }
        }).requestData("http://api.shop.example/api/app_uc139.php", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
