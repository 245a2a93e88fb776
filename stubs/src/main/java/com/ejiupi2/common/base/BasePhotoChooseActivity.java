package com.ejiupi2.common.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ejiupi2.common.temporary.adapter.EvaluationPhotosAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the host's photo-choosing base activity: the photo grid view ({@link #layout_2})
 * starts a pick intent, and the picked file's path is added to the grid on the result.
 */
public abstract class BasePhotoChooseActivity extends BaseActivity {

    /** The page's photo grid; set by the subclass in onSubCreate. */
    protected BasePhotoChooseView layout_2;
    /** How many photos may be chosen. */
    protected int maxPhotoCount = 9;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EvaluationPhotosAdapter.REQUEST_PICK_PHOTO && resultCode == RESULT_OK
                && data != null && data.getData() != null && layout_2 != null) {
            String path = toFilePath(data.getData());
            if (path != null) {
                layout_2.addPhoto(path);
            }
        }
    }

    /** A file uri gives its path; a content uri is copied into the cache dir first. */
    private String toFilePath(Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
