/*
 * Fetches version records from a server, picks the first record whose app_id matches this app's
 * package, and acts on it. checkUpdate sends an HTTP GET with a JSON Accept header. Its success
 * callback calls showUpdate when the server build number is higher than the local one. It then
 * stores the download limit, download URL, newest version name and an under-review flag in
 * AppPrefs. showUpdate deletes the APK cached for the installed build. It then offers to install
 * an already downloaded APK through UpdateDialog, or starts a download on Wi-Fi only. The error,
 * cancel and finish callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.zalravia.library_model.renrabex_entity.VersionCheckEntity;
import com.zalravia.universal.base.BaseUI;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class AppUpdateChecker {

    public static AppUpdateChecker instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static AppUpdateChecker getInstance() {
        if (instance == null) {
            instance = new AppUpdateChecker();
        }
        return instance;
    }

    /**
     * 检查版本更新
     */
    public void checkUpdate(final Context context) {
        String url = ApiUrl.getInstance().getAppInfosUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                VersionCheckEntity versionCheckEntity = new JsonParser().fromJson(result, VersionCheckEntity.class);
                // Any status other than 1001 ends processing before any preference is written.
                if (versionCheckEntity.getStatus() != 1001) {
                    return;
                }
                List<VersionCheckEntity.DatasBean> datas = versionCheckEntity.getDatas();
                if (datas == null || datas.size() == 0) return;

                // 只处理包名匹配的第一条记录
                for (VersionCheckEntity.DatasBean data : datas) {
                    String app_id = data.getApp_id();
                    //获取当前的app包名
                    String packageName = context.getPackageName();

                    // Records for other packages are skipped; the break at the end of the loop
                    // means only the first matching record is processed.
                    if (!app_id.equals(packageName)) {
                        continue;
                    }

                    //获取线上的版本
                    int newVersionCode = data.getBuild_android();

                    // 获取的apk版本
                    int localVersionCode = Integer.parseInt(AppInfo.getVersionCode(context));
                    // Example: server build 42 and local build 40 call showUpdate; equal builds
                    // skip it, but the preferences below are still written either way.
                    if (-1 != localVersionCode && newVersionCode > localVersionCode) {
                        showUpdate(context, localVersionCode, data);
                    }

                    //操作下载次数
                    String down_limit = data.getDownload_limit();
                    int limit;
                    try {
                        // A missing or non-numeric limit, for example "abc", throws here and falls
                        // back to 60.
                        limit = Integer.parseInt(down_limit);
                    } catch (Exception e) {
                        e.printStackTrace();
                        limit = 60;
                    }
                    AppPrefs.setDownloadNumStatus(context, limit);

                    //更新url
                    String url = data.getUrl_android();
                    // An empty or null URL leaves the previously stored download URL in place.
                    if (!TextUtils.isEmpty(url)) {
                        AppPrefs.setDownloadUrl(context, url);
                    }

                    final String version_android = data.getVersion_android(); //服务器版本
                    AppPrefs.setNewestVersion(context, version_android);
                    String app_version = AppInfo.getVersionName(context); // 获取的apk版本
                    // True when the server version name equals the installed version name, for
                    // example both "2.3.1".
                    boolean isUnderReview = version_android.equals(app_version);
                    AppPrefs.setUnderReview(context, isUnderReview);

                    break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * versionCode is the installed build, used only to name the stale APK; data supplies the new
     * build, download URL, description and force flag.
     */
    public final void showUpdate(final Context context, int versionCode, VersionCheckEntity.DatasBean data) {
        String url = data.getUrl_android();
        String version_android = data.getBuild_android() + "";
        String desc = data.getDesc_android();
        String lastVersion = versionCode + "";
        int forbid_android = data.getForbid_android();

        //删除之前的安装包
        final File oldApkFile = new File(LessonFiles.getLessonRoot() + "/apk/elrivio_" + lastVersion + "_" + AppInfo.getApplicationId(context).replace(".", "_") + ".apk");
        // Cached APKs are named elrivio_<build>_<application id with dots as underscores>.apk in
        // the apk folder under the lesson root.
        if (oldApkFile.exists()) {
            boolean success = oldApkFile.delete();
            if (success) {
                BaseUI.showDefaultTag("删除旧安装包成功");
            }
        }

        //新版本安装包的路径
        String apkUrl = LessonFiles.getLessonRoot() + "/apk/elrivio_" + version_android + "_" + AppInfo.getApplicationId(context).replace(".", "_") + ".apk";
        // Example: build 42 with application id a.b gives <lesson root>/apk/elrivio_42_a_b.apk.
        final File apkFile = new File(apkUrl);

        // An existing file at this path counts as downloaded, so the dialog offers installation
        // instead of downloading again.
        if (apkFile.exists()) {
            // Any nonzero forbid_android is passed to UpdateDialog as true.
            UpdateDialog updateDialog1 = new UpdateDialog(context, desc, new UpdateDialog.OnInstallListener() {

                @Override
                public void onInstall() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the install screen start even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android 7.0 a file URI cannot be handed to another app, so a
                    // FileProvider content URI with read permission is used; its authority is the
                    // application id plus ".fileprovider".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile(context, AppInfo.getApplicationId(context) + ".fileprovider", apkFile);
                        //7.0中文件夹的访问权限
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent);
                }
            }, forbid_android != 0);
            updateDialog1.show();
        } else {
            //下载apk
            if (NetworkState.isWifi(context)) {
                // Downloads to apkUrl with no listener, so the install dialog appears only on a
                // later check, once the file exists.
                DubbingStorage.getInstance().downloadFile(url, apkUrl, null);
            } else {
                BaseUI.showDefaultTag("非wifi环境 禁止更新");
            }
        }
    }
}
