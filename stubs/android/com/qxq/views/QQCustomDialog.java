// Stand-in for the com.qxq utility library (not served): asks to open the customer-service QQ chat
// (an "mqqwpa://" or http link) and opens it with an ACTION_VIEW intent.
package com.qxq.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class QQCustomDialog {

    /** Shows the dialog at once. */
    public QQCustomDialog(final Activity activity, final String url) {
        new AlertDialog.Builder(activity)
                .setTitle("联系客服")
                .setMessage("是否打开QQ与客服聊天？")
                .setNegativeButton("取消", null)
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "未找到可以打开客服的应用，请先安装QQ", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }
}
