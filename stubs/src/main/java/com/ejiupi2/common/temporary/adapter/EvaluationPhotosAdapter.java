package com.ejiupi2.common.temporary.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ejiupi2.common.base.BasePhotoChooseActivity;

import java.util.List;

/**
 * Stand-in for the host's photo grid adapter: one cell per chosen photo (its file decoded) plus an
 * "add" cell while fewer than the maximum are chosen; tapping "add" starts a pick intent for
 * result on the activity (request {@link #REQUEST_PICK_PHOTO}).
 */
public class EvaluationPhotosAdapter extends BaseAdapter {

    public static final int REQUEST_PICK_PHOTO = 1201;

    private final Activity activity;
    private final List<String> photos;

    public EvaluationPhotosAdapter(Activity activity, List<String> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    /** The activity's maximum when it is a BasePhotoChooseActivity, else 9. */
    public int getMaxPhotoCount() {
        return activity instanceof BasePhotoChooseActivity
                ? ((BasePhotoChooseActivity) activity).getMaxPhotoCount() : 9;
    }

    @Override
    public int getCount() {
        return photos.size() + (photos.size() < getMaxPhotoCount() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < photos.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
        if (getItemViewType(position) == 1) {
            TextView add = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            add.setLayoutParams(new AbsListView.LayoutParams(size, size));
            add.setGravity(Gravity.CENTER);
            add.setText("+");
            add.setTextSize(30);
            add.setBackgroundColor(Color.rgb(238, 238, 238));
            add.setContentDescription("添加图片");
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
                }
            });
            return add;
        }
        String path = photos.get(position);
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setContentDescription(path);
        Bitmap bitmap = decode(path, size);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            iv.setImageBitmap(null);
            iv.setBackgroundColor(Color.LTGRAY);
        }
        return iv;
    }

    /** Decodes the file scaled down to about {@code size} pixels; null if it is no image. */
    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
