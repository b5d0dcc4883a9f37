// Stand-in for iFlytek MSC's SpeechRecognizer (not served): a plain dictation session that hears no
// speech, so stopping it gives one empty final result.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) initListener.onInit(ErrorCode.SUCCESS);
        return recognizer;
    }

    /** A null value clears the parameter; PARAMS with null clears all of them. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) parameters.clear();
        else if (value == null) parameters.remove(key);
        else parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        RecognizerListener current = listener;
        listener = null;
        if (current == null) return;
        current.onEndOfSpeech();
        current.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"), true);
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
