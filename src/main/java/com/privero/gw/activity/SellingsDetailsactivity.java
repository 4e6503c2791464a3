/*
 * Shows the "data" string extra from the launching intent in a 20sp TextView built in code,
 * without a layout resource.
 */
package com.privero.gw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class SellingsDetailsactivity extends BaseActivity{
  @Override
protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  TextView tv = new TextView(this);

  Intent intent = this.getIntent();
  String data = intent.getStringExtra("data");
  tv.setText(data);

  tv.setTextSize(20);
  setContentView(tv);
}
}
