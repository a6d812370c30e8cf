/*
 * Compares a version file fetched over HTTP with the installed versionCode. When the remote one is
 * newer, it saves the file under savePath and takes the package URL and file name from it. It then
 * offers to download, streams the APK on a worker thread, and opens the system installer. mHandler
 * carries progress, completion and failure from that thread back to the thread that built the
 * controller. It ignores all messages while no progress dialog exists, so a background download
 * never triggers install. Several outcomes that end without a download report through
 * CheckOverCallBack.
 */
package com.cq.wsyx.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.asynchttp.AsyncHttpResponseHandler;
import com.android.http.HttpUtil;
import com.android.util.SharedPreferecesUtil;
import com.cq.wsyx.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateController {
    int versionCode;
    String versionName;
    OnAdUpdated adupdated;
    CheckOverCallBack checkOverCB;

    public interface OnAdUpdated {
        public void onAdUpdated(JSONObject ja);
    }
    public interface CheckOverCallBack{
        public void onNoUpdate();
    }
    public void setCheckOverCallBack(CheckOverCallBack cb){
        checkOverCB=cb;
    }
    public void setOnAdUpdated(OnAdUpdated onu) {
        adupdated = onu;
    }

    private Context mContext;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_SD = 3;
    private static final String VERSION_FILE = "version.htm";
    private boolean interceptFlag = false;
    private ProgressBar mProgress;
    private TextView processShowValue;
    private int progress;
    private Thread downLoadThread;
    private String projectName="wswtsc";
    private String updateMsg = "有最新的软件包哦，亲快下载吧~";
    private String apkUrl = "";
    private String savePath = "";
    private String adSavePath = "";
    private String saveFileName = "";
    /**
     * Uses the looper of the constructing thread, so the controller must be created on a thread
     * with a looper, such as the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mProgress == null) {
                return; // no dialog: DownloadService's download in the background
            }
            switch (msg.what) {
            case DOWN_UPDATE:
                mProgress.setProgress(progress);
                String value = "";
                // getContentLength gives -1 when the server sends no length. In that case only the
                // byte count is shown, for example "2048" rather than "2048/10240".
                if (mProgress.getMax() <= 0) {
                    value += progress;
                } else {
                    value = value + progress + "/" + mProgress.getMax();
                }
                processShowValue.setText(value);
                break;
            case DOWN_OVER:
                installApk();
                break;
            case DOWN_SD:
                Toast.makeText(mContext, "下载失败，请检查网络和存储卡", Toast.LENGTH_SHORT).show();
                break;
            default:

                break;
            }
        }
    };

    public UpdateController(Context con) {
        mContext = con;
        // For example, an external storage root of /storage/emulated/0 gives
        // /storage/emulated/0/wswtsc/. The version file and the APK are both stored there.
        savePath = Environment.getExternalStorageDirectory().toString() + "/" + projectName + "/";
        adSavePath = savePath + "adimgs/";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With 0 as the fallback, any remote VersionCode above 0 counts as newer.
            versionCode = 0;
            versionName = "0.0";
            e.printStackTrace();
        }
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMsg);
        builder.setCancelable(false);
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                noUpdate();
            }
        });
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Assigning mProgress here is what makes mHandler start acting on messages. The download
     * begins as soon as the dialog is shown.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setCancelable(false);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        processShowValue = (TextView) v.findViewById(R.id.processShowValue);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The download loop checks this flag only after writing each chunk, so cancelling
                // stops it within one more read.
                interceptFlag = true;
                noUpdate();
            }
        });
        builder.create().show();
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                // Asking for the uncompressed body keeps the reported content length equal to the
                // bytes read, so the progress bar's maximum matches the final count.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                int length = conn.getContentLength();
                conn.getResponseCode();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = savePath + saveFileName;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    if (mProgress != null) {
                        mProgress.setMax(length);
                    }
                    do {
                        int numread = is.read(buf);
                        // Math.max keeps the -1 end-of-stream result from lowering the total. For
                        // a 2500-byte body, the reads return 1024, 1024, 452 and then -1, giving
                        // progress values 1024, 2048, 2500 and 2500.
                        count += Math.max(numread, 0);
                        progress = count;
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // A read of zero or fewer bytes is treated as the end: it posts DOWN_OVER
                        // to start installation and sets interceptFlag so the loop stops.
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            interceptFlag = true;
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);
                    fos.close();
                    is.close();
                } else {
                    mHandler.sendEmptyMessage(DOWN_SD);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_SD);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_SD);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Returns silently if the APK is absent. FLAG_ACTIVITY_NEW_TASK is needed because mContext may
     * not be an Activity, and starting an activity from such a context requires it.
     */
    private void installApk() {
        File apkfile = new File(savePath + saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        String apkPath = apkfile.toString();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * Returns null when the file does not exist. Lines are joined without separators. If reading
     * fails or the text is not valid JSON, parsing throws and null is returned.
     */
    public JSONObject getLocalVersion() {
        String content = "";
        JSONObject jo = null;
        File f = new File(savePath + VERSION_FILE);
        if (!f.exists())
            return null;
        try {
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            String tmpStr;
            while ((tmpStr = br.readLine()) != null) {
                content += tmpStr;
            }
            br.close();
            fr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            jo = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * flag true shows an "already latest" dialog when no newer version exists. An empty response
     * or a failed request calls no callback.
     */
    public void checkUpdateInfo(final boolean flag) {
        HttpUtil.get("http://api.appservice.example/" + VERSION_FILE, null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart(String url) {
                System.out.println("===" + url);
            }

            @Override
            public void onSuccess(String msg) {
                if (msg != null && !"".equals(msg)) {
                    try {
                        JSONObject rootJson = new JSONObject(msg);
                        // 判断是否需要升级
                        if (Integer.parseInt(rootJson.getString("VersionCode")) > versionCode) {// 需要
                            File f = new File(savePath);
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                File f1 = new File(savePath + VERSION_FILE);
                                // The raw response is saved before setPackage runs, so
                                // downloadSavedVersion can later rebuild the same package details
                                // from disk.
                                FileWriter fw = new FileWriter(f1);
                                fw.write(msg);
                                fw.close();
                                if (setPackage(rootJson)) {
                                    showNoticeDialog();
                                } else {
                                    noUpdate();
                                }
                            } else {
                                noUpdate();
                            }
                        } else if(flag){
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("您的版本已经是最新的啦！");
                            builder.setTitle("提示");
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            noUpdate();
                        } else {
                            noUpdate();
                        }
                    } catch (Exception e) {
                        noUpdate();
                    }
                }
            }
        });
    }

    /** Takes the package's URL and file name from a version file; false when the name leaves savePath. */
    private boolean setPackage(JSONObject version) throws JSONException, IOException {
        // VersionName serves as the file name of the saved APK, so it is checked against savePath
        // before being used.
        String fileName = version.getString("VersionName");
        if (!isInSavePath(fileName)) {
            return false;
        }
        // The download URL is the stored "imageServerUrl" preference with the version file's
        // "Path" appended.
        apkUrl = SharedPreferecesUtil.getString(mContext, "userinfo", "imageServerUrl") + version.getString("Path");
        saveFileName = fileName;
        return true;
    }

    /** Downloads, on the calling thread, the package that the saved version file names, unless it is there. */
    public void downloadSavedVersion() {
        JSONObject version = getLocalVersion();
        try {
            // Runs the download on the calling thread and blocks it until the transfer ends. With
            // no dialog open, mHandler drops every message, so no install follows. It skips the
            // download when the named file already exists.
            if (version != null && setPackage(version) && !new File(savePath + saveFileName).exists()) {
                mdownApkRunnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. With base
     * /sd/wswtsc, "app.apk" passes, while "../app.apk" resolves to /sd/app.apk and fails.
     * Requiring the trailing separator also rejects "." and sibling folders such as /sd/wswtsc2.
     */
    private boolean isInSavePath(String name) throws IOException {
        String base = new File(savePath).getCanonicalPath();
        String target = new File(savePath, name).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * Safe to call when no callback was registered; it then does nothing.
     */
    private void noUpdate() {
        if (checkOverCB != null) {
            checkOverCB.onNoUpdate();
        }
    }
}
