// Stand-in for the album image-selector library whose extras XiaoYouLuUtil.choosePicture puts (served by no
// registry). Here: a small working picker. It lists the image files in the shared Pictures and DCIM folders,
// newest first, with their thumbnails. Extras: "max_select_count", "select_count_mode" (0 single, 1 multi),
// "default_list" (paths that start ticked). In single mode a tap answers at once; in multi mode taps tick up to
// the maximum and the done button answers. The answer is RESULT_OK with the path list "select_result"; back
// answers RESULT_CANCELED. Views are built in code: the grid is android.R.id.list, done is android.R.id.button1.
package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int MODE_MULTI = 1;

    private final List<String> images = new ArrayList<String>();
    private final ArrayList<String> ticked = new ArrayList<String>();
    private int max;
    private boolean multi;
    private int cellSize;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra("max_select_count", 1);
        multi = getIntent().getIntExtra("select_count_mode", 0) == MODE_MULTI;
        ArrayList<String> defaults = getIntent().getStringArrayListExtra("default_list");
        if (defaults != null) {
            ticked.addAll(defaults);
        }
        // Images are found by a recursive walk of two public folders, matched by file extension.
        // The library this imitates reads the device's media store instead, so here pictures kept
        // elsewhere on the device never appear.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(images, (a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        done.setId(android.R.id.button1);
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        done.setOnClickListener(v -> answer(ticked));
        bar.addView(done);

        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        // The grid has no camera cell and no folder switcher, so a show-camera extra sent by the
        // caller has no effect in this stub.
        grid.setNumColumns(3);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void collect(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file);
            } else if (file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                images.add(file.getPath());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position);
        if (!multi) {
            answer(new ArrayList<String>(Collections.singletonList(path)));
            return;
        }
        if (!ticked.remove(path)) {
            if (ticked.size() >= max) {
                Toast.makeText(this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            ticked.add(path);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + ticked.size() + "/" + max + ")");
    }

    private void answer(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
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
                cell = new FrameLayout(ImagePickerActivity.this);
                ImageView image = new ImageView(ImagePickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
                CheckBox box = new CheckBox(ImagePickerActivity.this);
                box.setClickable(false);
                box.setFocusable(false);
                cell.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            String path = images.get(position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Thumbnails are decoded synchronously on the main thread each time a cell is bound.
            // The imitated library loads them asynchronously instead.
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, cellSize));
            options.inJustDecodeBounds = false;
            ((ImageView) cell.getChildAt(0)).setImageBitmap(BitmapFactory.decodeFile(path, options));
            CheckBox box = (CheckBox) cell.getChildAt(1);
            box.setVisibility(multi ? View.VISIBLE : View.GONE);
            box.setChecked(ticked.contains(path));
            return cell;
        }
    }
}
