/*
 * Static getters and setters over stored key-value settings: review mode, line status, timer
 * values, Wi-Fi limits, text size, reading speed and intensive-listening options, each pairing a
 * fixed key with a fallback value passed to PrefsHelper. The play history is kept as one
 * comma-joined string; loading it resolves the filenames through ProgramListLoader and hands the
 * items to AudioService without starting playback. A few course flags are one-shot: the first read
 * returns false and stores true. The current play index lives only in a static field and is not
 * persisted. The last two methods go through PreferenceHelper.INSTANCE instead and take no
 * Context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.service.AudioService;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {

    /**
     *  设置是否为审核模式
     * @param context
     * @param isUnderReview
     */
    public static void setUnderReview(Context context, boolean isUnderReview) {
        PrefsHelper.putBoolean("sp_isUnderReview",context,isUnderReview);
    }

    /**
     * 获取是否为审核模式（默认为需要审核）
     * @param context
     * @return
     */
    public static boolean isUnderReview(Context context) {
        // Falls back to true, so until setUnderReview stores a value the app reports review mode.
        return PrefsHelper.getBoolean("sp_isUnderReview",context,true);
    }

    public static void setLineStatus(Context context, int lineStatus) {
        PrefsHelper.putInt("sp_line_status",context,lineStatus);
    }

    /**
     * 获取路线状态
     * @param context
     * @return
     */
    public static int getLineStatus(Context context) {
        // Returns 1 when nothing has been stored.
        return PrefsHelper.getInt("sp_line_status",context,1);
    }

    /**
     * Held only in memory: it is shared by every caller in the process, is public so it can also
     * be assigned directly, and starts again at 0 after the process restarts.
     */
    public static int playIndex = 0;

    /**
     * 获取播放当前index
     * @return
     */
    public static int getPlayIndex(){
        return playIndex;
    }

    /**
     * 设置播放当前index
     * @param index
     */
    public static void setPlayIndex(int index){
        playIndex = index;
    }

    /**
     * 获取定时
     *@param context
     */
    public static int getCircleIndex(Context context){
        // Returns 10000 when no index has been stored.
        return PrefsHelper.getInt("sp_circle_index1",context,10000);
    }

    /**
     * 设置定时
     *@param context
     */
    public static void setCircleIndex(Context context, int index){
        PrefsHelper.putInt("sp_circle_index1",context,index);
    }

    /**
     * 获取定时
     *@param context
     */
    public static int getCircleTime(Context context){
        // A missing value and a stored 1000 both come back as 0; for example setCircleTime(1000)
        // then getCircleTime() gives 0, while 1500 is returned unchanged.
        int time = PrefsHelper.getInt("sp_circle_time1",context,0);
        //存储值为1000时按0返回
        if(1000 == time)time = 0;
        return time;
    }

    /**
     * 设置定时
     *@param context
     */
    public static void setCircleTime(Context context,int time){
        PrefsHelper.putInt("sp_circle_time1",context,time);
    }

    /**
     * 获取定时
     *@param context
     */
    public static int getCircleType(Context context){
        // Returns 1025 when no type has been stored.
        return PrefsHelper.getInt("sp_circle_type1",context,1025);
    }

    /**
     * 设置定时
     *@param context
     */
    public static void setCircleType(Context context,int type){
        PrefsHelper.putInt("sp_circle_type1",context,type);
    }

    /**
     * 设置下载地址
     *@param context
     * @param url
     */
    public static void setDownloadUrl(Context context,String url){
        PrefsHelper.putString("sp_Download_url",context,url);
    }

    /**
     * 设置下载队列数量提示状态
     *@param context
     * @param index
     */
    public static void setDownloadNumStatus(Context context,int index){
        PrefsHelper.putInt("sp_Download_Num_Status1",context,index);
    }

    /**
     * 初始化历史列表
     */
    public static void loadHistoryList(Context context){
        // The stored format is comma-separated entries of filename|flag, where flag 0 marks the
        // selected item and 1 any other, exactly as saveHistoryList writes it.
        String data= PrefsHelper.getString("sp_history_list1",context);
        List<String> filenameList = new ArrayList<>();
        String filename = "";
        // A missing or empty string ends here: no loader call, no service start and no
        // HistoryListLoadedEvent.
        if(!TextUtils.isEmpty(data)){
            for (String fileinfo : data.split(",")){
                String[] info = fileinfo.split("\\|");
                // Entries that do not split into exactly two parts are skipped, so filenames must
                // not contain '|' or ','. Example: "a.mp3|1,b.mp3|0" gives the list [a.mp3, b.mp3]
                // and selects b.mp3; if several entries carry 0, the last one wins.
                if(info.length == 2){
                    filenameList.add(info[0]);
                    if("0".equals(info[1])){
                        filename = info[0];
                    }
                }
            }
            // Copied into a final local so the anonymous callback can read it.
            final String finalFilename = filename;
            // The callback may run after this method returns; the service is started only once the
            // filenames have resolved into items.
            ProgramListLoader.getInstance().loadByFilenames(filenameList, null, new ProgramListLoader.Callback() {
                @Override
                public void onLoaded(List<CategoryProgramItemEntity.DatasBean> listeningList) {
                    for (CategoryProgramItemEntity.DatasBean info : listeningList){
                        // Each loaded item is marked selected or cleared by comparing its filename
                        // with the saved selection, so any earlier selection state on the items is
                        // overwritten.
                        info.setSelected(finalFilename.equals(info.getFilename()));
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, AudioService.class);
                    intent.putExtra("COMMOND",153);
                    intent.putExtra("PLAY",false);
                    // The cast needs the loader to hand back an ArrayList, because
                    // putParcelableArrayListExtra accepts only that type.
                    intent.putParcelableArrayListExtra("INIT_LISTEN", (ArrayList<CategoryProgramItemEntity.DatasBean>) listeningList);
                    ProgramLauncher.startAudioService(context, intent);
                    // Posted after the service intent is sent, so subscribers react once the
                    // restore has been dispatched.
                    EventBus.getDefault().post(new HistoryListLoadedEvent());
                }
                // Failure is ignored: nothing is sent to the service and no event is posted.
                @Override
                public void onFailed() {
                }
            });
        }
    }

    /**
     * 保存历史列表
     * @param dataList
     */
    public static void saveHistoryList(Context context,List<CategoryProgramItemEntity.DatasBean> dataList){
        // Builds the string loadHistoryList parses, one filename|flag entry per item joined by
        // commas, with 0 for a selected item. Example: [a (selected), b] becomes "a|0,b|1"; an
        // empty list stores an empty string, which loadHistoryList treats as nothing to restore.
        String data = "";
        for(int i = 0;i<dataList.size();i++){
            if(i==0){
                data += dataList.get(i).getFilename() + "|" + (dataList.get(i).isSelected() ? "0" : "1");
            }else{
                data += "," + dataList.get(i).getFilename() + "|" + (dataList.get(i).isSelected()? "0" : "1");
            }
        }
        PrefsHelper.putString("sp_history_list1",context,data);
    }

    /**
     * 获取仅WiFi播放状态
     * @param context
     * @return
     */
    public static boolean isOnlyWifiPlay(Context context) {
        // Falls back to true when never set.
        return PrefsHelper.getBoolean("sp_only_wifi_play",context,true);
    }

    /**
     * 设置仅WiFi播放状态
     * @param context
     * @param isOnlyWifi 是否仅WiFi播放
     */
    public static void setOnlyWifiPlay(Context context, boolean isOnlyWifi) {
        PrefsHelper.putBoolean("sp_only_wifi_play",context,isOnlyWifi);
    }

    /**
     * 获取仅WiFi下载状态
     * @param context
     * @return
     */
    public static boolean isOnlyWifiDownload(Context context) {
        // Falls back to true when never set.
        return PrefsHelper.getBoolean("sp_only_wifi_download",context,true);
    }

    /**
     * 设置仅WiFi下载状态
     * @param context
     * @param isOnlyWifi 是否仅WiFi下载
     */
    public static void setOnlyWifiDownload(Context context, boolean isOnlyWifi) {
        PrefsHelper.putBoolean("sp_only_wifi_download",context,isOnlyWifi);
    }

    /**
     * 是否是课文同步
     *
     * @param context
     * @return
     */
    public static boolean isCourseSort(Context context) {
        // One-shot flag: the first call finds false, stores true and returns false; every later
        // call returns true. Reading it therefore changes it, so call it only where a first-time
        // result is wanted.
        boolean isShow = PrefsHelper.getBoolean("course_sort", context, false);
        if (isShow) {
            return true;
        }
        PrefsHelper.putBoolean("course_sort", context, true);
        return false;
    }

    /**
     * 是否是课文跟读400
     *
     * @param context
     * @return
     */
    public static boolean isCourseFollow400(Context context) {
        // Same one-shot pattern under its own key, so it is independent of isCourseSort.
        boolean isShow = PrefsHelper.getBoolean("course_follow_400", context, false);
        if (isShow) {
            return true;
        }
        PrefsHelper.putBoolean("course_follow_400", context, true);
        return false;
    }
    public static boolean isCourseFollow401(Context context) {
        // Same one-shot pattern under the course_follow_401 key, separate from the 400 flag.
        boolean isShow = PrefsHelper.getBoolean("course_follow_401", context, false);
        if (isShow) {
            return true;
        }
        PrefsHelper.putBoolean("course_follow_401", context, true);
        return false;
    }

    /**
     * 获取用户设置字体大小
     * @param context
     * @return 18 正常
     * 20 大些
     * 30 更大
     */
    public static int getMessageTextSize(Context context) {
        // Returns 18 until a size has been stored.
        return PrefsHelper.getInt("sp_message_textsize_new1",context,18);
    }

    /**
     * 设置用户设置字体大小
     * @param context
     * @param textSize 字体大小
     */
    public static void setMessageTextSize(Context context, int textSize) {
        // Only 18, 20 and 30 are stored, each with its own toast; any other value changes nothing
        // and shows no toast, so the stored size stays one of these three or the default.
        switch (textSize) {
            case 18:
                PrefsHelper.putInt("sp_message_textsize_new1",context,18);
                ToastUtil.show(context,context.getString(R.string.count_listening_size_normal));
                break;
            case 20:
                PrefsHelper.putInt("sp_message_textsize_new1",context,20);
                ToastUtil.show(context,context.getString(R.string.count_listening_size_big));
                break;
            case 30:
                PrefsHelper.putInt("sp_message_textsize_new1",context,30);
                ToastUtil.show(context,context.getString(R.string.count_listening_size_bigger));
                break;
        }
    }

    /**
     * 获取是否键盘响应开启
     * @param context
     * @return
     */
    public static boolean isMessageLight(Context context) {
        return PrefsHelper.getBoolean("sp_message_light1",context,true);
    }

    /**
     * 设置是否键盘响应开启
     * @param context
     * @param isLight 状态
     */
    public static void setMessageLight(Context context, boolean isLight) {
        PrefsHelper.putBoolean("sp_message_light1",context,isLight);
    }

    /**
     * 获取朗读速度
     * @param context
     * @return
     */
    public static float getSpeed(Context context){
        // Returns 1.0f when no speed has been stored.
        return   PrefsHelper.getFloat("sp_speed",context,1.0f);
    }

    /**
     * 设置朗读速度
     * @param context
     * @param speed
     */
    public static void setSpeed(Context context,float speed){
        // Argument order here is context, key, value, unlike the other put calls in this class.
        PrefsHelper.putFloat(context,"sp_speed",speed);
    }

    /** The newest version name the version check found; the settings' version row compares it with the app's. */
    public static void setNewestVersion(Context context, String version) {
        PrefsHelper.putString("sp_newest_version1", context, version);
    }

    /**
     * 获取当前版本信息
     * @param context
     */
    public static String getNewestVersion(Context context){
       String versionstr = PrefsHelper.getString("sp_newest_version1",context);
       // A null or empty stored value is turned into "", so callers never receive null.
       if(TextUtils.isEmpty(versionstr)){
           versionstr = "";
       }
        return versionstr;
    }

    /**
     * 是否是消息口播
     * @return
     */
    public static boolean isMessageWordPlay(Context context) {
        return PrefsHelper.getBoolean("sp_message_word_play",context,true);
    }

    /**
     * 是否是消息口播
     */
    public static void setMessageWordPlay(Context context,boolean isOpen) {
        PrefsHelper.putBoolean("sp_message_word_play",context, isOpen);
    }

    /**
     * 精听播放类型
     * @return
     */
    public static int getIntensiveType(Context context) {
        // Returns 1 when no type has been stored.
        return PrefsHelper.getInt("sp_intensive_type1",context,1);
    }

    /**
     * 精听播放类型
     */
    public static void setIntensiveType(Context context,int type) {
        PrefsHelper.putInt("sp_intensive_type1",context,type);
    }

    /**
     * 精听播放是否自动播放
     * @return
     */
    public static boolean isIntensiveAutoplay(Context context) {
        return PrefsHelper.getBoolean("sp_intensive_autoplay1",context,true);
    }

    /**
     * 精听播放是否自动播放
     */
    public static void setIntensiveAutoplay(Context context,boolean isOpen) {
        PrefsHelper.putBoolean("sp_intensive_autoplay1",context, isOpen);
    }

    /**
     * 精听播放模式
     * @return
     */
    public static int getIntensiveHradLevel(Context context) {
        // Stored as a string. On the first read the value is empty, so "3" is written for later
        // reads, but the local still holds the empty value; parseInt then throws, the catch logs
        // it and the default 3 is returned. A non-numeric stored string also yields 3.
        String level = PrefsHelper.getString("sp_intensive_hrad_level1",context);
        if(TextUtils.isEmpty(level)){
            PrefsHelper.putString("sp_intensive_hrad_level1",context,"3");
        }
        int intensiveLevel = 3;
      try {
          intensiveLevel = Integer.parseInt(level);
      }catch (Exception e){
          e.printStackTrace();
      }
        return intensiveLevel;
    }

    /**
     * 精听播放模式
     */
    public static void setIntensiveHradLevel(Context context,int level) {
        // Stored as a decimal string, e.g. 4 becomes "4", to match the parse in
        // getIntensiveHradLevel.
        PrefsHelper.putString("sp_intensive_hrad_level1",context,level+"");
    }

    /**
     * 获取精听播放速度
     * @return
     */
    public static float getIntensiveSpeed(Context context) {
        // Maps the level to a rate: 2 gives 0.3, 3 gives 0.5, 4 gives 0.7, 5 gives 0.8 and 6 gives
        // 1.0; level 1 or any other value keeps 0.1. With the default level 3 the result is 0.5.
        float speed = 0.1f;
        switch (getIntensiveHradLevel(context)){
            case 2:
                speed = 0.3f;
                break;
            case 3:
                speed = 0.5f;
                break;
            case 4:
                speed = 0.7f;
                break;
            case 5:
                speed = 0.8f;
                break;
            case 6:
                speed = 1.0f;
                break;
        }
        return speed;
    }

    /**
     * 是否是精听中文
     * @return
     */
    public static boolean isIntensiveCn(Context context) {
        // Uses the overload without an explicit fallback value.
        return PrefsHelper.getBoolean("sp_Intensive_cn",context);
    }

    /**
     * 设置是否是精听中文
     */
    public static void setIntensiveCn(Context context,boolean isIntensiveCn) {
        PrefsHelper.putBoolean("sp_Intensive_cn",context, isIntensiveCn);
        // Posted after the write, so subscribers that read isIntensiveCn see the new value.
        EventBus.getDefault().post(new ModeChangedEvent(5));
    }

    /**
     * 是否是精听显示VIP
     * @return
     */
    public static boolean isRecordVipShowCn(Context context) {
        // Falls back to true when never set.
        return PrefsHelper.getBoolean("sp_Record_Vip_Show_Cn",context,true);
    }

    /**
     * 是否是精听显示VIP
     */
    public static void setRecordVipShowCn(Context context,boolean isRecordVipShowCn) {
        PrefsHelper.putBoolean("sp_Record_Vip_Show_Cn",context, isRecordVipShowCn);
    }

    /**
     * 获取是否圈子推荐
     * @return
     */
    public static boolean isRecommendSwitch(Context context) {
        // Falls back to true when never set.
        return PrefsHelper.getBoolean("sp_recommend_switch",context,true);
    }

    /**
     * 设置是否圈子推荐
     */
    public static void setRecommendSwitch(Context context,boolean isOn) {
        PrefsHelper.putBoolean("sp_recommend_switch",context,isOn);
    }

    /**
     * 设置桌面是否开启
     */
    public static void setDesktopShow(Context context,boolean isShow) {
        PrefsHelper.putBoolean("sp_desktop_show",context,isShow);
    }

    /**
     * 获取桌面是否开启
     * @return
     */
    public static boolean isDesktopShow(Context context) {
        // Falls back to false, so the desktop option is off until stored otherwise.
        return PrefsHelper.getBoolean("sp_desktop_show",context,false);
    }

    /**
     * 是否是首页返回
     * @param context
     * @return
     */
    public static boolean isHomeBack(Context context) {
        // Falls back to false when never set.
        return PrefsHelper.getBoolean("sp_home_back",context,false);
    }

    /**
     * 设置是否首页返回
     * @param context
     */
    public static void setHomeBack(Context context,boolean isHomeBack) {
         PrefsHelper.putBoolean("sp_home_back",context,isHomeBack);
    }

    /**
     * 从分享返回的次数
     *@param context
     */
    public static void incrementShareNum(Context context){
        // Read, add one and write back; starting from 0 when unset, the first call stores 1.
        int num = PrefsHelper.getInt("sp_share_num",context,0);
        num++;
        PrefsHelper.putInt("sp_share_num",context,num);
    }

    /**
     * 设置浮点型的值
     *
     * @param key
     * @param value
     */
    public static void setFloatValue(String key, float value) {
        // Goes through PreferenceHelper.INSTANCE rather than PrefsHelper and needs no Context; the
        // caller chooses the key.
        PreferenceHelper.INSTANCE.putFloat(key, value);
    }

    /**
     * 获取浮点型的值，默认为1.0
     *
     * @param strValue
     * @return
     */
    public static float parseSpeed(String strValue) {
        // The argument is used as the key: it returns the float stored under it, or 1.0f if none,
        // and parses no text.
        return PreferenceHelper.INSTANCE.getFloat(strValue, 1.0f);
    }
}
