/*
 * Holds three separate key strings for a response, one each for signaling, recording and channel.
 * They are stored and returned independently.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class DynamicKeyResp extends BaseResp {

    /**
     * 信令key
     */
    private String signalingKey;
    /**
     * 录播key
     */
    private String recordingKey;
    /**
     * 频道key
     */
    private String channelKey;

    /**
     * Each key stays null until its own setter runs; setting one does not fill the others.
     */
    public String getSignalingKey() {
        return signalingKey;
    }

    public void setSignalingKey(String signalingKey) {
        this.signalingKey = signalingKey;
    }

    public String getRecordingKey() {
        return recordingKey;
    }

    public void setRecordingKey(String recordingKey) {
        this.recordingKey = recordingKey;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }
}
