// Stand-in for the PhotoPicker library's PhotoAdapter: the tiles of a MultiPickResultView, one per
// picked photo/video (a "×" removes it when editing) and, when editing, a "+" tile that calls
// OnAddClick (or opens the picker when none is set).
package me.iwf.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAddClick {
        void addClick();
    }

    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    private final ArrayList<String> photos;
    private final boolean editable;
    private final int maxCount;
    private final MultiPickResultView owner;
    private OnAddClick onAddClick;

    PhotoAdapter(Context context, ArrayList<String> photos, boolean editable, int maxCount, MultiPickResultView owner) {
        this.context = context;
        this.photos = photos;
        this.editable = editable;
        this.maxCount = maxCount;
        this.owner = owner;
    }

    void setOnAddClick(OnAddClick onAddClick) {
        this.onAddClick = onAddClick;
    }

    private boolean showAdd() {
        return editable && photos.size() < maxCount;
    }

    @Override
    public int getItemCount() {
        return photos.size() + (showAdd() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < photos.size() ? TYPE_PHOTO : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SquareTile tile = new SquareTile(context);
        int pad = dp(3);
        tile.setPadding(pad, pad, pad, pad);
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_ADD) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            add.setTextColor(Color.parseColor("#999999"));
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.parseColor("#EEEEEE"));
            tile.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddClick != null) {
                        onAddClick.addClick();
                    } else {
                        owner.openPicker();
                    }
                }
            });
            return new Holder(tile, null, null, null);
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.parseColor("#DDDDDD"));
        tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(context);
        label.setText("视频");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        tile.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView remove = new TextView(context);
        remove.setText("×");
        remove.setTextColor(Color.WHITE);
        remove.setGravity(Gravity.CENTER);
        remove.setBackgroundColor(Color.parseColor("#99000000"));
        tile.addView(remove, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.END));
        return new Holder(tile, image, label, remove);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        if (holder.image == null) {
            return;
        }
        String path = photos.get(position);
        boolean video = PhotoPickerActivity.isVideo(path);
        holder.label.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
            holder.image.setBackgroundColor(Color.parseColor("#333333"));
        } else {
            holder.image.setBackgroundColor(Color.parseColor("#DDDDDD"));
            Picasso.with(context).load(new File(path)).resize(dp(100), dp(100)).centerCrop().into(holder.image);
        }
        holder.remove.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = viewHolder.getAdapterPosition();
                if (pos >= 0 && pos < photos.size()) {
                    photos.remove(pos);
                    notifyDataSetChanged();
                }
            }
        });
    }

    private int dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;
        final TextView remove;

        Holder(View itemView, ImageView image, TextView label, TextView remove) {
            super(itemView);
            this.image = image;
            this.label = label;
            this.remove = remove;
        }
    }

    /** A tile as tall as it is wide. */
    private static class SquareTile extends FrameLayout {
        SquareTile(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
