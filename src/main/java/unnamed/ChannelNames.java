/*
 * Holds the shared Flutter platform-channel names, the type and data keys used in channel
 * payloads, and the method names sent over those channels. The fields are public static but not
 * final, so any code can reassign them at runtime.
 */
package unnamed;

public class ChannelNames {

    public static String aiMethodChannel = "com.binfenyingyu.flipped/ai/method";
    public static String aiEventChannel = "com.binfenyingyu.flipped/ai/event";
    public static String aiRouteChannel = "com.binfenyingyu.flipped/ai/route";
    public static String yinbiaoMethodChannel = "com.elrivio.yinbiao_flutter/method";
    /**
     * 通道类型key
     */
    public static String typeKey = "type";
    /**
     * 通道数据key
     */
    public static String dataKey = "data";
    public static String startRecordMethod = "startRecord";
    public static String stopRecordMethod = "stopRecord";
    public static String onEvaluationMethod = "onEvaluation";
    public static String cancelRecordMethod = "cancelRecord";
    public static String initRouteMethod = "initRoute";
    public static String showPauseDialogMethod = "showPauseDialog";
}
