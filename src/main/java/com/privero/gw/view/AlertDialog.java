/*
 * Builds a confirm dialog from a layout with a title, message and two buttons. Calls must follow a
 * fixed order: construct, call builder() to inflate the views and create the Dialog, chain any
 * setters, then show(); a setter called before builder() hits null fields. Each setter makes its
 * view visible, so parts never set keep whatever visibility the layout gives them.
 */
package com.privero.gw.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privero.gw.R;

/**
 * 仿iOS风格的确认对话框：new AlertDialog(context).builder().setTitle(..).setMsg(..)...show()
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnPos;
    private Button btnNeg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txtTitle = (TextView) view.findViewById(R.id.alert_txt_title);
        txtMsg = (TextView) view.findViewById(R.id.alert_txt_msg);
        btnPos = (Button) view.findViewById(R.id.alert_btn_pos);
        btnNeg = (Button) view.findViewById(R.id.alert_btn_neg);
        dialog = new Dialog(context);
        // Removes the platform title bar so only the layout's own title shows; it has to come
        // before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(btnNeg, text, listener);
        return this;
    }

    /**
     * Both buttons share this wiring: the caller's listener runs first, then the dialog closes.
     */
    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed and the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissing after the listener means the listener cannot keep the dialog open.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
