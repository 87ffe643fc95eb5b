/*
 * On Android P and later, gives each process other than the main one its own WebView data
 * directory through a suffix, and replaces a WebView lock file that is still locked.
 * fixDataDirectory finds the process name, sets the suffix and then calls clearWebViewLock on the
 * matching app_webview directory.
 */
package better.musicplayer.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class WebViewDataDirFix {
    private static void createFileIfNeeded(File dataLock, boolean locked) {
        try {
            if (locked && !dataLock.exists()) //创建lock文件
                dataLock.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fixDataDirectory(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            String suffix = "";
            String processName = getProcessName(context);
            // A null process name also takes this branch and falls back to the package name, so
            // here the suffix is never empty; a process "pkg:remote", for example, uses
            // app_webview_pkg:remote.
            if (!TextUtils.equals(context.getPackageName(), processName)) {
                if (TextUtils.isEmpty(processName)) {
                    processName = context.getPackageName();
                }
                // WebView needs the suffix before any WebView use in the process; a failure here
                // is caught below and skips the lock check.
                WebView.setDataDirectorySuffix(processName);
                suffix = "_" + processName;
            }

            clearWebViewLock(context, suffix);
        } catch (Exception ignored) {

        }
    }

    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void clearWebViewLock(Context context, String suffix) {
        String webViewDir = "webview";
        String lockFile = "webview_data.lock";
        String dataLockPath = context.getDataDir().getAbsolutePath() + "/app_"
                + webViewDir + suffix
                + "/" + lockFile;
        File dataLock = new File(dataLockPath);
        if (dataLock.exists()) {
            try (RandomAccessFile raf = new RandomAccessFile(dataLock, "rw")) {
                FileChannel channel = raf.getChannel();
                //如果尝试加锁失败，说明该文件已上锁
                FileLock tryLock = channel.tryLock();
                if (tryLock != null) { //加载成功了，就把锁移除
                    tryLock.close();
                } else {
                    createFileIfNeeded(dataLock, dataLock.delete());
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Any error, such as a lock already held inside this process, also deletes the
                // file and recreates it only if the delete succeeded.
                boolean locked = false;
                if (dataLock.exists()) //删除
                    locked = dataLock.delete();
                createFileIfNeeded(dataLock, locked); //再重新创建
            }
        }
    }
}
