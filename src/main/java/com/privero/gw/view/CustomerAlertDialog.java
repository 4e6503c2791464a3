/*
 * Wraps an AlertDialog whose content is replaced by a custom inflated layout with a title, a
 * message and two text buttons. The dialog is sized to three quarters of the screen width and a
 * fifth of the height left after the status bar. The constructor inflates the layout and wires
 * both buttons to this object. Each show variant stores any texts it is given in fields, copies
 * all four into the views, shows the dialog, then installs the layout and size on its window.
 * Texts persist between calls, so a shorter show overload reuses whatever title or button labels
 * an earlier call set.
 */
package com.privero.gw.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.utils.UIUtils;

/**
 * <li><p>自定义AlertDialog<strong></strong></p>
 * <p>
 */
public class CustomerAlertDialog implements View.OnClickListener {

    private AlertDialog mAlertDialog;
    private Activity activity;
    private int width;
    private int height;
    private View contentView;
    private TextView alert_title;
    private TextView alert_message;
    private TextView tv_no;
    private TextView tv_yes;
    /**
     * Defaults used until a show overload overwrites them; once overwritten they are not restored.
     */
    private String title = "温馨提示：" ;
    private String message = "确定执行操作？";
    private String cancle = "取消";
    private String confirm = "确定";

    public CustomerAlertDialog(Activity context) {
        this.activity = context;
        mAlertDialog = new AlertDialog.Builder(context).create();
        initView();
        registerListener();
    }

    public void show() {
        setText();
        mAlertDialog.show();
        // Content view and size are applied only after show(), so they take the place of the
        // layout the dialog sets up when first displayed.
        mAlertDialog.getWindow().setContentView(contentView);
        mAlertDialog.getWindow().setLayout(width, height);
    }

    public void show(String message) {
        this.message = message;
        setText();
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(contentView);
        mAlertDialog.getWindow().setLayout(width, height);
    }

    public void show(String title, String message) {
        this.title = title;
        this.message = message;
        setText();
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(contentView);
        mAlertDialog.getWindow().setLayout(width, height);
    }

    public void show(String title, String message, String cancle, String confirm) {
        this.title = title;
        this.message = message;
        this.cancle = cancle;
        this.confirm = confirm;
        setText();
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(contentView);
        mAlertDialog.getWindow().setLayout(width, height);
    }

    private void setText() {
        alert_title.setText(title);
        alert_message.setText(message);
        tv_no.setText(cancle);
        tv_yes.setText(confirm);
    }

    private void registerListener() {
        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
    }

    private void initView() {
        contentView = UIUtils.inflate(R.layout.alert_dialog_customer);
        alert_title = (TextView) contentView.findViewById(R.id.alert_title);
        alert_message = (TextView) contentView.findViewById(R.id.alert_message);
        tv_no = (TextView) contentView.findViewById(R.id.tv_no);
        tv_yes = (TextView) contentView.findViewById(R.id.tv_yes);
        // Integer division runs before the multiply: a 1080 px wide screen gives 1080 / 4 = 270,
        // times 3 = 810. A 1920 px screen with a 72 px status bar gives 1848 / 5 = 369 for the
        // height.
        width = UIUtils.getScreenWidth(activity) / 4 * 3;
        height = (UIUtils.getScreenHeight(activity) - UIUtils.getStatusBarHeight(activity)) / 5;
    }

    public void setCancelable(boolean isCancelable) {
        mAlertDialog.setCancelable(isCancelable);
    }

    public interface OnConfirmClickedListener {
        public void onConfirmClicked(View v);
    }
    private OnConfirmClickedListener mOnClickListener;

    @Override
    public void onClick(View v) {
        // With no listener set, neither button does anything, not even dismiss, so the cancel
        // button only closes the dialog once a confirm listener is registered.
        if(mOnClickListener != null) {
            switch (v.getId()) {
                case R.id.tv_no:
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                    break;
                case R.id.tv_yes:
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                    // The listener is told only after dismissal, and only for the confirm button;
                    // cancel just closes.
                    mOnClickListener.onConfirmClicked(v);
                    break;
                default:
                    break;
            }
        }
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener listener) {
        this.mOnClickListener = listener;
    }

}
