// Stand-in for the NineGridView library's NineGridViewClickAdapter: a tapped picture opens its
// full-size url in the system viewer (ACTION_VIEW).
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.List;

/**
 * A tap here sends ACTION_VIEW to whatever image viewer the system offers. The library's version
 * instead opens its own preview screen over all the pictures, starting at the tapped one.
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        ImageInfo info = imageInfo.get(index);
        String url = TextUtils.isEmpty(info.bigImageUrl) ? info.thumbnailUrl : info.bigImageUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "image/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No viewer installed: the tap does nothing.
        }
    }
}
