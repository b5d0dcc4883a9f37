// Stand-in for iFlytek MSC's SpeechConstant (not served): the parameter names of the engine.
package com.iflytek.cloud;

public final class SpeechConstant {
    public static final String APPID = "appid";
    public static final String PARAMS = "params";
    public static final String SPEECH_TIMEOUT = "speech_timeout";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String ASR_DWA = "asr_dwa";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_PTT = "asr_ptt";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String ASR_AUDIO_PATH = "asr_audio_path";

    private SpeechConstant() {
    }
}
