/*
 * Compares a version code sent by the server with the installed versionCode and offers an update
 * in a dialog when the server's is higher. Accepting opens a non-cancelable progress dialog,
 * downloads the apk with xUtils into the download folder on external storage, and on success hands
 * the file to the system installer. mProgressDialog is created in downloadApk and shared with the
 * download callbacks, which update it and then dismiss it.
 */
package com.quamevo.hyyunadmin.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 版本更新：服务器版本号大于本机 versionCode 时提示，下载 apk 到 download 目录后安装
 */
public class UpdateManager {
    private final Context mContext;
    private final String mServerVersionCode;
    private final String mApkUrl;
    private ProgressDialog mProgressDialog;

    public UpdateManager(Context context, String serverVersionCode, String apkUrl) {
        mContext = context;
        mServerVersionCode = serverVersionCode;
        mApkUrl = apkUrl;
    }

    public void checkUpdate() {
        int serverCode;
        try {
            // Surrounding spaces are trimmed, and a value that is not a whole number ends the
            // check silently. mServerVersionCode must be non-null, since trim is called on it.
            serverCode = Integer.parseInt(mServerVersionCode.trim());
        } catch (NumberFormatException e) {
            return;
        }
        // A failed versionCode lookup counts as 0, so in that case any positive server code brings
        // up the prompt. Equal codes show nothing.
        if (serverCode > getVersionCode()) {
            new AlertDialog.Builder(mContext)
                    .setTitle("版本更新")
                    .setMessage("发现新版本，是否立即更新？")
                    .setNegativeButton("以后再说", null)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadApk();
                        }
                    }).show();
        }
    }

    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private void downloadApk() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("正在下载");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        File dir = new File(Environment.getExternalStorageDirectory() + "/download/");
        dir.mkdirs();
        // The file takes the name after the URL's last slash, so a URL ending in /app.apk is saved
        // as download/app.apk.
        String name = mApkUrl.substring(mApkUrl.lastIndexOf('/') + 1);
        RequestParams params = new RequestParams(mApkUrl);
        params.setSaveFilePath(new File(dir, name).getAbsolutePath());
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Progress is set only once the total is known. 512 of 2048 bytes gives 512 × 100
                // / 2048 = 25, computed in long before the cast.
                if (total > 0) {
                    mProgressDialog.setMax(100);
                    mProgressDialog.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                installApk(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // Runs once the download has ended, so the progress dialog closes on success and on
            // error alike.
            @Override
            public void onFinished() {
                mProgressDialog.dismiss();
            }
        });
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
