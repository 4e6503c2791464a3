// Replacement for ImagePicker's ImageGridActivity: a grid of the image files in the device's Pictures and DCIM folders; up to the select limit are ticked and returned.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final int COLUMNS = 3;

    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private ImagePicker imagePicker;
    private Button btnOk;
    private TextView tvEmpty;
    private BaseAdapter adapter;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        btnOk = new Button(this);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like ImagePicker, the ticked items come back under RESULT_CODE_ITEMS and
                // EXTRA_RESULT_ITEMS, but this stub has no folder list, preview, camera or crop
                // step before that.
                setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected));
                finish();
            }
        });
        bar.addView(btnOk);

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setOnItemClickListener(this);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        tvEmpty = new TextView(this);
        tvEmpty.setText("正在加载…");
        tvEmpty.setGravity(Gravity.CENTER);
        FrameLayout content = new FrameLayout(this);
        content.addView(grid);
        content.addView(tvEmpty);
        grid.setEmptyView(tvEmpty);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateButton();

        // ImagePicker lists images through the MediaStore. This stub instead walks only the
        // Pictures and DCIM folders on its own thread, so images stored anywhere else are never
        // offered.
        new Thread() {
            @Override
            public void run() {
                final List<ImageItem> found = new ArrayList<>();
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
                Collections.sort(found, new Comparator<ImageItem>() {
                    @Override
                    public int compare(ImageItem a, ImageItem b) {
                        return Long.compare(new File(b.path).lastModified(), new File(a.path).lastModified());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.addAll(found);
                        tvEmpty.setText("没有找到图片");
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private static void scan(File dir, List<ImageItem> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                scan(f, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                out.add(new ImageItem(f.getAbsolutePath()));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = images.get(position);
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= imagePicker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        updateButton();
    }

    private void updateButton() {
        btnOk.setText("完成(" + selected.size() + "/" + imagePicker.getSelectLimit() + ")");
        btnOk.setEnabled(!selected.isEmpty());
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImageGridActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                ImageView iv = new ImageView(ImageGridActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(iv);
                CheckBox cb = new CheckBox(ImageGridActivity.this);
                cb.setClickable(false);
                cb.setFocusable(false);
                cell.addView(cb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            ImageItem item = images.get(position);
            if (imagePicker.getImageLoader() != null) {
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path,
                        (ImageView) cell.getChildAt(0), cellSize, cellSize);
            }
            ((CheckBox) cell.getChildAt(1)).setChecked(selected.contains(item));
            return cell;
        }
    }
}
