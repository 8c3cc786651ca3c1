// Stand-in written for this app: com.azhon.appupdate 2.x DownloadManager; download() fetches the apk over HTTP,
// then hands it to the package installer.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apkName, apkUrl, downloadPath;
    private int smallIcon;
    private OnDownloadListener listener;

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("DownloadManager was never created");
        }
        return instance;
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public void release() {
        instance = null;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    /**
     * The icon is only stored and never read, so no download notification appears, unlike the
     * library, which uses this icon for its progress notification.
     */
    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        final String url = apkUrl;
        final File file = new File(downloadPath, apkName);
        // The download runs on a plain background thread, unlike the library, which runs it from
        // its own download service.
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(0, 0, 0, null);
                HttpURLConnection c = null;
                try {
                    file.getParentFile().mkdirs();
                    c = (HttpURLConnection) new URL(url).openConnection();
                    if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + c.getResponseCode());
                    }
                    int max = c.getContentLength(), done = 0, n;
                    byte[] buf = new byte[8192];
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            report(1, max, done, null);
                        }
                    }
                    report(2, 0, 0, file);
                    install(file);
                } catch (Exception e) {
                    report(3, 0, 0, e);
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }
        }).start();
    }

    private void install(final File apk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    private void report(final int kind, final int max, final int progress, final Object o) {
        final OnDownloadListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (kind) {
                    case 0:
                        l.start();
                        break;
                    case 1:
                        l.downloading(max, progress);
                        break;
                    case 2:
                        l.done((File) o);
                        break;
                    default:
                        l.error((Exception) o);
                }
            }
        });
    }
}
