package com.ejiupi2.common.base;

import android.app.Activity;
import android.widget.GridView;

import com.ejiupi2.common.temporary.adapter.EvaluationPhotosAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's photo chooser: not a View, it wraps the activity's GridView and its
 * adapter over the chosen photos' file paths. The subclass supplies both.
 */
public abstract class BasePhotoChooseView {

    /** File paths of the chosen photos. */
    protected List<String> photosModelList = new ArrayList<>();
    protected GridView gridView;
    protected EvaluationPhotosAdapter adapter;

    public BasePhotoChooseView(Activity activity) {
        gridView = initGridView(activity);
        adapter = initAdapter(activity);
        gridView.setAdapter(adapter);
    }

    public abstract GridView initGridView(Activity activity);

    public abstract EvaluationPhotosAdapter initAdapter(Activity activity);

    /** File paths of the chosen photos. */
    public List getPhotoList() {
        return new ArrayList<>(photosModelList);
    }

    /** Adds a picked photo while fewer than the maximum are chosen. */
    public void addPhoto(String path) {
        if (photosModelList.size() < adapter.getMaxPhotoCount()) {
            photosModelList.add(path);
            adapter.notifyDataSetChanged();
        }
    }
}
