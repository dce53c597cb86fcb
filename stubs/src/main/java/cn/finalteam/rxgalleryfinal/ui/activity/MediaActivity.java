/* Stand-in for RxGalleryFinal's picker screen (not served on Maven Central): a grid of the
 * device's pictures (MediaStore, then the app's external Pictures folder); the user checks up to
 * the given number and confirms, and the result goes to the waiting subscriber.
 * Views carry framework ids: grid android.R.id.list, "original" android.R.id.checkbox, confirm
 * android.R.id.button1. */
package cn.finalteam.rxgalleryfinal.ui.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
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
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

/**
 * This shows one flat grid of pictures, with no folder switching, preview or camera entry, unlike
 * the real RxGalleryFinal picker.
 */
public class MediaActivity extends Activity {
    public static final String EXTRA_MAX_SIZE = "max_size";
    private static final int BIG_THUMBNAIL_SIZE = 1280;

    private final List<String> paths = new ArrayList<>();
    private final List<String> checked = new ArrayList<>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int maxSize;
    private int cellSize;
    private Button confirm;
    private CheckBox original;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 1);
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        loadPaths();

        original = new CheckBox(this);
        original.setId(android.R.id.checkbox);
        original.setText("原图");
        confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setOnClickListener(v -> confirm());
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(original, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);

        adapter = new PictureAdapter();
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> toggle(position));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateConfirm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.shutdownNow();
    }

    private void loadPaths() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } catch (SecurityException e) {
            // No permission to read the shared pictures: only the app's own folder is listed.
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".webp") || name.endsWith(".gif");
                if (file.isFile() && image && !paths.contains(file.getPath())) {
                    paths.add(file.getPath());
                }
            }
        }
    }

    private void toggle(int position) {
        String path = paths.get(position);
        if (checked.contains(path)) {
            checked.remove(path);
        } else if (checked.size() >= maxSize) {
            Toast.makeText(this, "最多只能选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            checked.add(path);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        confirm.setText("确定(" + checked.size() + "/" + maxSize + ")");
        confirm.setEnabled(!checked.isEmpty());
    }

    private void confirm() {
        List<MediaBean> result = new ArrayList<>();
        for (String path : checked) {
            MediaBean bean = new MediaBean();
            bean.setOriginalPath(path);
            bean.setThumbnailBigPath(original.isChecked() ? path : reduce(path));
            result.add(bean);
        }
        RxBus.getDefault().post(new ImageMultipleResultEvent(result, original.isChecked()));
        finish();
    }

    /** Writes a JPEG copy no larger than about twice BIG_THUMBNAIL_SIZE; the file itself if it cannot be read. */
    private String reduce(String path) {
        Bitmap bitmap = decode(path, BIG_THUMBNAIL_SIZE);
        if (bitmap == null) {
            return path;
        }
        File out = new File(getCacheDir(), "thumb_big_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return out.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    /** Decodes the file's bytes (not decodeFile, which fails under Robolectric's native graphics). */
    private static Bitmap decode(String path, int size) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 1;
        while (size > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MediaActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                ImageView image = new ImageView(MediaActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox box = new CheckBox(MediaActivity.this);
                box.setClickable(false);
                box.setFocusable(false);
                cell.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            final ImageView image = (ImageView) cell.getChildAt(0);
            final String path = paths.get(position);
            ((CheckBox) cell.getChildAt(1)).setChecked(checked.contains(path));
            if (!path.equals(image.getTag())) {
                image.setTag(path);
                image.setImageDrawable(null);
                loader.execute(() -> {
                    final Bitmap bitmap = decode(path, cellSize);
                    mainHandler.post(() -> {
                        if (path.equals(image.getTag())) {
                            image.setImageBitmap(bitmap);
                        }
                    });
                });
            }
            return cell;
        }
    }
}
