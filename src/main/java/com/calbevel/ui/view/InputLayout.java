/*
 * Holds a like control. A tap flips a local flag and passes the new value to the registered
 * listener, and setIsLike sets the flag and picks the matching icon. setIsLike and
 * setOnSendListerer both have to be called before the first tap, since the click handler unboxes
 * the flag and calls the listener directly.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbevel.R;

public class InputLayout extends LinearLayout {
    private Context context;
    @BindView(R.id.iv_app)
    ImageView iv_app;
    @BindView(R.id.ll_like)
    LinearLayout ll_like;
    private Boolean isLike;
    private OnSendListerer onSendListerer;

    public InputLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public InputLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_input, this, true);
        ButterKnife.bind(this, rootView);
        ll_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap changes only the flag, not the icon; the icon follows when setIsLike is
                // called with the new value.
                isLike = !isLike;
                onSendListerer.onLike(isLike);
            }
        });
    }
    public void setIsLike(Boolean like){
        isLike = like;
        iv_app.setImageResource(like ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);
    }

    public void setOnSendListerer(OnSendListerer onSendListerer) {
        this.onSendListerer = onSendListerer;
    }

    public interface OnSendListerer {
        void onLike(Boolean isLike);
    }
}
