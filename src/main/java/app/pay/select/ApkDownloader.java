/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads directory.
 * When the download reports success, it opens the package installer on the file. The constructor
 * resolves the target file and calls startDownload at once. startDownload enqueues the request,
 * stores its id and path in fields, and registers completeReceiver for download-complete
 * broadcasts. The receiver looks up the stored id, opens an install screen on success or shows a
 * toast on failure, and unregisters itself in both of those cases.
 */
package app.pay.select;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evdatro.android.iap.view.R;

import java.io.File;
import java.io.IOException;

public final class ApkDownloader {
    public DownloadManager downloadManager;
    /**
     * Set true by startDownload and set back to false only when the receiver sees
     * STATUS_SUCCESSFUL.
     */
    public boolean downloading = false;
    /**
     * Id returned by enqueue; the receiver always queries by this id, whichever download the
     * broadcast names.
     */
    public long downloadId;
    public String apkPath;
    public File targetFile;
    public Context context;
    /**
     * The package name is used as the FileProvider authority on the API 24+ install path, so a
     * provider must be declared under that authority for getUriForFile to succeed.
     */
    public String authority;
    public String fileName;
    public DownloadCallback callback;

    public ApkDownloader(Context context, String url, String fileName, DownloadCallback listener){
        this.context = context;
        authority = this.context.getPackageName();
        targetFile = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if(!downloading){
            // startDownload runs before fileName and callback are assigned, so it can rely only on
            // context and targetFile; the receiver reads fileName later, after the constructor has
            // returned.
            startDownload(url);
        }
        this.fileName = fileName;
        this.callback = listener;
    }

    public final void startDownload(String url) {
        downloading = true;
        // Deletes any earlier file at the target path so an older APK is not left where the
        // installer will look.
        if(targetFile.exists()){
            targetFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Roaming downloads are disallowed, the notification stays visible while running, and the
        // entry is listed in the system Downloads UI.
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(context.getString(R.string.app_title));
        request.setVisibleInDownloadsUi(true);
        request.setDestinationUri(Uri.fromFile(targetFile));
        // The absolute path is kept for the receiver, which installs from it.
        apkPath = targetFile.getAbsolutePath();
        // The DownloadManager is fetched once and cached; if getSystemService returns null,
        // nothing is enqueued and downloadId keeps its earlier value (0 on a new instance).
        if (downloadManager == null) {
            downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (null != downloadManager) {
            downloadId = downloadManager.enqueue(request);
        }

        // 监听下载的广播
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }else{
            // From API 33 a runtime receiver must state whether it is exported; this flag lets the
            // system download service, which runs outside this app, deliver the broadcast.
            context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Stays registered through paused, pending and running statuses and unregisters itself only
     * after success or failure.
     */
    public BroadcastReceiver completeReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // If no row matches the stored id, moveToFirst is false and only the cursor is closed.
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:{
                        Log.e("LIB_IAP", "Download Pause");
                        break;
                    }
                    case DownloadManager.STATUS_PENDING: {
                        Log.e("LIB_IAP", "Download Cancel");
                        break;
                    }
                    case DownloadManager.STATUS_RUNNING: {
                        break;
                    }
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        downloading = false;
                        // 下载完成安装APK
                        String command = "chmod 777 " + apkPath;
                        Runtime runtime = Runtime.getRuntime();
                        try {
                            runtime.exec(command);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri;
                        // From API 24 file URIs cannot be handed to other apps, so the APK is
                        // shared as a content URI from FileProvider, with temporary URI
                        // permissions granted to the installer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File apkFile = new File(apkPath);
                            uri = FileProvider.getUriForFile(context, authority, apkFile);
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            install.setDataAndType(uri, "application/vnd.android.package-archive");
                        }else {
                            // The pre-N path rebuilds the location from fileName, which gives the
                            // same file as apkPath because both are the Downloads directory plus
                            // fileName.
                            String apkPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName).getPath();
                            uri = Uri.fromFile(new File(apkPath));
                            install.setDataAndType(uri, "application/vnd.android.package-archive");
                        }
                        // FLAG_ACTIVITY_NEW_TASK, set above, lets startActivity work even when
                        // context is not an Activity.
                        context.startActivity(install);
                        // After unregistering, only a new startDownload call registers the
                        // receiver again.
                        context.unregisterReceiver(completeReceiver);
                        Log.e("LIB_IAP", "Download Success");
                        break;
                    }
                    case DownloadManager.STATUS_FAILED:{
                        // On failure the user sees a toast and the receiver is removed; no retry
                        // is made.
                        Toast.makeText(context, context.getString(R.string.tip_download_fail), Toast.LENGTH_SHORT).show();
                        Log.e("LIB_IAP", "Download Fail");
                        context.unregisterReceiver(completeReceiver);
                        break;
                    }
                }
            }
            c.close();
        }
    };

}
