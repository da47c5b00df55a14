/*
 * A plain holder of the settings that startRecording reads: the path without its extension, the
 * duration limit in seconds, and the audio flag.
 */
package com.valsadex.useeplus.logicrelated.encoder;

/**
 * 录像参数。
 */
public class RecordParams {

    /** 保存路径，不带扩展名，录像器会加上 ".avi" */
    private String mRecordPath;
    /** 录像时长（秒），0 表示不限时长 */
    private int mRecordDuration;
    /** true 表示不录制声音 */
    private boolean mVoiceClose;

    public void setRecordPath(String recordPath) {
        mRecordPath = recordPath;
    }

    public String getRecordPath() {
        return mRecordPath;
    }

    /**
     * Negative values also mean no limit, because Recording uses the duration only when it is
     * positive.
     */
    public void setRecordDuration(int recordDuration) {
        mRecordDuration = recordDuration;
    }

    public int getRecordDuration() {
        return mRecordDuration;
    }

    public void setVoiceClose(boolean voiceClose) {
        mVoiceClose = voiceClose;
    }

    public boolean isVoiceClose() {
        return mVoiceClose;
    }
}
