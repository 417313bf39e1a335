// Stand-in for the PhotoPicker library's MultiPickResultView: a grid of the picked photos (or the one
// picked video) with an add tile. setType chooses photo or video picking and opens the picker; the
// host activity hands the result (request code 99, extra "SELECTED_PHOTOS") to onActivityResult.
package me.iwf.photopicker.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

public class MultiPickResultView extends FrameLayout {

    public static final int ACTION_SELECT = 1;
    public static final int ACTION_ONLY_SHOW = 2;
    public static final int REQUEST_CODE = 99;
    private static final int MAX_PHOTOS = 9;

    private final RecyclerView recyclerView;
    private final ArrayList<String> photos = new ArrayList<>();
    private Activity activity;
    private PhotoAdapter adapter;
    private PhotoAdapter.OnAddClick addClickListener;
    private int pickMode = PhotoPickerActivity.MODE_PHOTO;
    private String maxVideoDuration;

    public MultiPickResultView(Context context) {
        this(context, null);
    }

    public MultiPickResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setNestedScrollingEnabled(false);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** action: ACTION_SELECT (editable, with an add tile) or ACTION_ONLY_SHOW. */
    public void init(Activity activity, int action, ArrayList<String> photos) {
        this.activity = activity;
        this.photos.clear();
        if (photos != null) {
            this.photos.addAll(photos);
        }
        adapter = new PhotoAdapter(getContext(), this.photos, action == ACTION_SELECT, MAX_PHOTOS, this);
        adapter.setOnAddClick(addClickListener);
        recyclerView.setAdapter(adapter);
    }

    public void setAddClickListener(PhotoAdapter.OnAddClick listener) {
        addClickListener = listener;
        if (adapter != null) {
            adapter.setOnAddClick(listener);
        }
    }

    /** Picks photos (pickMode 0) or one video no longer than maxVideoDuration ms (pickMode 1): opens the picker. */
    public void setType(int pickMode, String maxVideoDuration) {
        this.pickMode = pickMode;
        this.maxVideoDuration = maxVideoDuration;
        openPicker();
    }

    public ArrayList<String> getPhotos() {
        return new ArrayList<>(photos);
    }

    void openPicker() {
        Activity host = activity != null ? activity : (getContext() instanceof Activity ? (Activity) getContext() : null);
        if (host == null) {
            return;
        }
        Intent intent = new Intent(host, PhotoPickerActivity.class);
        intent.putStringArrayListExtra(PhotoPickerActivity.EXTRA_ORIGINAL_PHOTOS, new ArrayList<>(photos));
        intent.putExtra(PhotoPickerActivity.EXTRA_PICK_MODE, pickMode);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_VIDEO_DURATION, maxVideoDuration);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, MAX_PHOTOS);
        if (intent.resolveActivity(host.getPackageManager()) == null) {
            // The picker screen is not declared: ask the system picker directly.
            intent = PhotoPickerActivity.systemPickerIntent(pickMode);
        }
        try {
            host.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No picker on this device: nothing to pick from.
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> selected = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
        if (selected == null) {
            // Straight from the system picker: content Uris.
            ArrayList<String> picked = PhotoPickerActivity.pathsFromResult(getContext(), data);
            if (pickMode == PhotoPickerActivity.MODE_VIDEO) {
                selected = picked.isEmpty() ? new ArrayList<>(photos) : new ArrayList<>(picked.subList(0, 1));
            } else {
                selected = PhotoPickerActivity.mergePhotos(photos, picked, MAX_PHOTOS);
            }
        }
        photos.clear();
        photos.addAll(selected);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
