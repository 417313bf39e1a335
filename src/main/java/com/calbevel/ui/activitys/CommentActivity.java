/*
 * Collects a comment or a reply from the user and hands it back to the calling screen.
 * startForResult passes the isReturn flag, which picks the input hint and is sent back with the
 * text under result code Constance.CommentActivity.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.constance.Constance;
import com.calbevel.utils.StringUtil;

public class CommentActivity extends BaseActivity {
    @BindView(R.id.act_comment_input)
    EditText act_comment_input;//输入框
    private boolean isReturn;//是否为回复评论


    public static void startForResult(Activity from,
                                      Boolean isReturn, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("isReturn", isReturn);
        intent.setClass(from, CommentActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initData();
    }

    private void initData() {
        // A missing extra defaults to false, so the screen opens as a new comment.
        isReturn = getIntent().getBooleanExtra("isReturn", false);
        if (isReturn) {
            act_comment_input.setHint("回复评论");
        } else {
            act_comment_input.setHint("写评论");
        }

    }

    @OnClick({R.id.act_comment_return, R.id.act_comment_send})
    protected void onCommentActivity(View v) {
        switch (v.getId()) {
            case R.id.act_comment_return://返回
                finish();
                break;
            case R.id.act_comment_send://发送
                String input = String.valueOf(act_comment_input.getText());
                // Empty input finishes without calling setResult, so the caller receives the
                // default canceled result and no text.
                if (StringUtil.isNotEmpty(input)) {
                    Intent intent = new Intent();
                    // Sending the flag back lets the caller tell a reply from a new comment using
                    // only the returned intent.
                    intent.putExtra("isReturn", isReturn);
                    intent.putExtra("text", String.valueOf(act_comment_input.getText()));
                    setResult(Constance.CommentActivity, intent);
                }
                finish();
                break;
        }
    }

}
