package com.ejiupi2.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the host's notice dialog: an AlertDialog with a title, a message, a confirm button
 * and (unless hidden) a cancel button.
 */
public class DefaultNoticeDialog {

    private final Context context;
    private String title;
    private String content;
    private boolean cancelHidden;

    public DefaultNoticeDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void hideCancelBtn() {
        cancelHidden = true;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", null);
        if (!cancelHidden) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
