/*
 * Shows an image with a line of text, set either from XML attributes or later through the setters,
 * and loads images through Picasso. Every constructor inflates the same layout and binds both
 * views before any setter can run.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.utils.StringUtil;

public class DefaultImageLayout extends RelativeLayout {
    private Context context;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.text)
    TextView textView;
    private int resId = 0;
    private String text = "";
    public DefaultImageLayout(Context context) {
        super(context);
        initLayout(context, resId, text);
    }
    public DefaultImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DefaultImageLayout);
        // Styleable index 0 is read as the image resource and index 1 as the text; a missing image
        // attribute yields 0.
        resId = arr.getResourceId(0, 0);
        text = arr.getString(1);
        initLayout(context, resId, text);
    }

    /**
     * This constructor reads no attributes, so resId and text keep their defaults and nothing is
     * filled until a setter runs.
     */
    public DefaultImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, resId, text);
    }

    private void initLayout(Context context, int resId, String text) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_default_image, this, true);
        ButterKnife.bind(this, rootView);
        initLayout(resId, text);
    }

    public void initLayout(int resId, String text) {
        // Both a non-zero image id and non-empty text are needed; if either is missing, the views
        // keep what the layout gave them.
        if (resId != 0 && StringUtil.isNotEmpty(text)) {
            Picasso.with(context).load(resId).into(imageView);
            textView.setText(text);
        }

    }

    public void setImageView(int resid) {
        Picasso.with(context).load(resid).into(imageView);
    }

    public void setTextView(String text) {
        textView.setText(text);
    }

    public void setTextView(Spannable spannable) {
        textView.setText(spannable);
    }
}
