/*
 * Wraps a visual layer, audio layer, effect, MV layer or plain audio object from com.lansosdk.box
 * behind a type code fixed by the constructor, and gives them one set of start, duration and trim
 * accessors. Each accessor switches on type and forwards to the wrapped object; for MV it uses
 * influenceLayer rather than lsoEffect. Getters store their answer in a field before returning it,
 * so a type code outside the handled cases returns whatever that field last held, 0 at first, and
 * setters do nothing for it. No setter exists for type or isMvEffect, so the routing never changes
 * after construction.
 */
package com.bridatix.common.bean;

import com.lansosdk.box.LSOAudio;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;

/**
 * 图层资源类，统一封装图层、音频、特效和mv
 * type: 1001/1004/1005 图层，1002 音频图层，1003 特效或mv，1011 音频
 */

public class TotalLayer extends CommonLayer  {

    private LSOLayer lsoLayer;
    private LSOAudioLayer lsoAudioLayer;
    private LSOEffect lsoEffect;
    private LSOAudio lsoAudio;

    /**
     * Stored by both the effect and MV constructors, but read for timing only when isMvEffect is
     * true; plain effects are timed through lsoEffect.
     */
    private LSOLayer influenceLayer;//特效和mv的影响图层

    private String path;//图层地址，或音频地址
    private String colorPath;
    private String maskPath;
    /**
     * -1 until setResId is called.
     */
    private int resId = -1;
    private String description;//Mv简介
    private boolean isMvEffect = false;//是否是mv

    private int type;

    private long durationTime;
    private long startTime;
    private long cutStartTime;
    private long cutEndTime;
    private float widthRatio;
    private float heightRatio;

    /**
     * 音频构造器
     *
     * @param lsoAudio 音频资源类
     * @param path  音频地址
     */

    public TotalLayer(LSOAudio lsoAudio, String path) {
        // The base class receives a null layer and a width of -1; the audio object is kept only in
        // this class.
        super(null, -1);
        this.lsoAudio = lsoAudio;
        type = 1011;
        this.path = path;
    }

    /**
     * 音频构造器
     *
     * @param lsoAudioLayer 音频图层资源类
     * @param path  音频地址
     */

    public TotalLayer(LSOAudioLayer lsoAudioLayer, String path) {
        super(null, -1);
        this.lsoAudioLayer = lsoAudioLayer;
        type = 1002;
        this.path = path;
    }

    /**
     * 特效构造器
     *
     * @param lsoEffect     特效类
     * @param influenceLayer 特效影响图层
     */

    public TotalLayer(LSOEffect lsoEffect, LSOLayer influenceLayer) {
        super(null, -1);
        this.lsoEffect = lsoEffect;
        this.influenceLayer = influenceLayer;
        type = 1003;
        isMvEffect = false;
    }

    /**
     * mv构造器
     *
     * @param influenceLayer 特效影响图层
     */

    public TotalLayer(LSOLayer influenceLayer) {
        // MV timing is read from and written to this layer, so lsoEffect stays null for this kind.
        super(null, -1);
        this.influenceLayer = influenceLayer;
        type = 1003;
        isMvEffect = true;
    }

    /**
     * 自定义图层构造器
     *
     * @param layer     图层
     * @param type  类型
     */
    public TotalLayer(LSOLayer layer, int type, int layerWidth) {
        // Any type is accepted, but the time accessors route only 1001, 1004 and 1005 to lsoLayer;
        // with 1002, 1003 or 1011 they read objects this constructor leaves null.
        super(layer, layerWidth);
        this.lsoLayer = layer;
        this.type = type;
    }

    /**
     * 自定义图层构造器
     *
     * @param layer     图层
     * @param type  类型
     * @param path 地址
     */

    public TotalLayer(LSOLayer layer, int type, String path, int layerWidth) {
        super(layer, layerWidth);
        this.lsoLayer = layer;
        this.type = type;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getColorPath() {
        return colorPath;
    }

    public void setColorPath(String colorPath) {
        this.colorPath = colorPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isMvEffect() {
        return isMvEffect;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public LSOLayer getLsoLayer() {
        return lsoLayer;
    }

    public LSOAudioLayer getLsoAudioLayer() {
        return lsoAudioLayer;
    }

    public LSOEffect getLsoEffect() {
        return lsoEffect;
    }

    public LSOAudio getLsoAudio() {
        return lsoAudio;
    }

    public int getType() {
        return type;
    }

    public LSOLayer getInfluenceLayer() {
        return influenceLayer;
    }


    public long getStartTime() {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                // Start of the item on the composition timeline; for 1011 the player start time is
                // used instead.
                startTime = lsoLayer.getStartTimeOfComp();
                break;
            case 1002:
                startTime = lsoAudioLayer.getStartTimeOfComp();
                break;
            case 1003:
                if (isMvEffect) startTime = influenceLayer.getStartTimeOfComp();
                else startTime = lsoEffect.getStartTimeOfComp();
                break;
            case 1011:
                startTime = lsoAudio.getStartTimeFromPlayer();
                break;
        }
        return startTime;
    }

    @Override
    public long getDuration() {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                durationTime = lsoLayer.getDisplayDurationUs();
                break;
            case 1002:
                durationTime = lsoAudioLayer.getDisplayDurationUs();
                break;
            case 1003:
                if (isMvEffect) durationTime = influenceLayer.getDisplayDurationUs();
                else durationTime = lsoEffect.getDisplayDurationUs();
                break;
            case 1011:
                // Plain audio has no display duration here, so its length is the trim span, e.g.
                // cut 1,000,000 to 4,500,000 gives 3,500,000.
                durationTime = lsoAudio.getCutEndUs() - lsoAudio.getCutStartUs();
                break;
        }
        return durationTime;
    }

    public long getCutStartTime() {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                cutStartTime = lsoLayer.getCutStartTimeUs();
                break;
            case 1002:
                cutStartTime = lsoAudioLayer.getCutStartTimeUs();
                break;
            case 1003:
                // Effects and MV report their composition start here, the same value getStartTime
                // returns for them.
                if (isMvEffect) cutStartTime = influenceLayer.getStartTimeOfComp();
                else cutStartTime = lsoEffect.getStartTimeOfComp();
                break;
            case 1011:
                cutStartTime = lsoAudio.getCutStartUs();
                break;
        }
        return cutStartTime;
    }

    public long getCutEndTime() {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                cutEndTime = lsoLayer.getCutEndTimeUs();
                break;
            case 1002:
                cutEndTime = lsoAudioLayer.getCutEndTimeUs();
                break;
            case 1003:
                // The effect end is a composition time, start plus display duration, e.g.
                // 1,000,000 + 3,000,000 = 4,000,000.
                if (isMvEffect)
                    cutEndTime = influenceLayer.getStartTimeOfComp() + influenceLayer.getDisplayDurationUs();
                else
                    cutEndTime = lsoEffect.getStartTimeOfComp() + lsoEffect.getDisplayDurationUs();
                break;
            case 1011:
                cutEndTime = lsoAudio.getCutEndUs();
                break;
        }
        return cutEndTime;
    }

    /**
     * 调节图层时间
     *
     * @param start       开始时间
     * @param duration    持续时间
     * @param cutStart    裁剪开始时间
     * @param cutEnd      裁剪结束时间
     * @param isCirculate 是否循环
     */
    
    public void setCutDuration(long start, long duration, long cutStart, long cutEnd, boolean isCirculate) {
        // Start time is applied first for every type, including 1011, which gets nothing else from
        // this method.
        setStartTime(start);
        switch (type) {
            case 1001:
            case 1005:
                // Visual layers 1001 and 1005 take the new display duration and looping flag;
                // cutStart and cutEnd are ignored for them.
                lsoLayer.setDisplayDurationUs(duration);
                lsoLayer.setLooping(isCirculate);
                break;
            case 1002: {
                // cutStart and cutEnd are offsets added to the current trim bounds, not absolute
                // times; only the start is clamped at 0, e.g. bounds 2,000,000 to 8,000,000 with
                // offsets -3,000,000 and 500,000 become 0 to 8,500,000.
                long cutStartTime = lsoAudioLayer.getCutStartTimeUs() + cutStart;
                cutStartTime = cutStartTime > 0 ? cutStartTime : 0;
                long cutEndTime = lsoAudioLayer.getCutEndTimeUs() + cutEnd;
                lsoAudioLayer.setCutDurationUs(cutStartTime, cutEndTime);
                // For 1002 the duration argument is not passed on; only the trim and looping flag
                // are set.
                lsoAudioLayer.setLooping(isCirculate);
                break;
            }
            case 1003:
                // Effects and MV get only the new duration; the trim offsets and looping flag are
                // not passed on.
                if (isMvEffect) influenceLayer.setDisplayDurationUs(duration);
                else lsoEffect.setDisplayDurationUs(duration);
                break;
            case 1004: {
                // Same offset and clamp rule as 1002, but 1004 layers get no duration or looping
                // change.
                long cutStartTime = lsoLayer.getCutStartTimeUs() + cutStart;
                cutStartTime = cutStartTime > 0 ? cutStartTime : 0;
                long cutEndTime = lsoLayer.getCutEndTimeUs() + cutEnd;
                lsoLayer.setCutDurationUs(cutStartTime, cutEndTime);
                break;
            }
            case 1011:
                break;
        }
    }

    /**
     * Writes the composition start for layers, audio layers, effects and MV; plain audio (1011)
     * stores it as its player start instead.
     */
    public void setStartTime(long startTime) {

        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                lsoLayer.setStartTimeOfComp(startTime);
                break;
            case 1002:
                lsoAudioLayer.setStartTimeOfComp(startTime);
                break;
            case 1003:
                if (isMvEffect) influenceLayer.setStartTimeOfComp(startTime);
                else lsoEffect.setStartTimeOfComp(startTime);
                break;
            case 1011:
                lsoAudio.setStartTimeFromPlayer(startTime);
                break;
        }

    }

    /**
     * Types 1002 and 1011 are not handled, so the call leaves audio untouched; setCutDuration
     * adjusts 1002 through its trim instead.
     */
    public void setDurationTime(long durationTime) {

        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                lsoLayer.setDisplayDurationUs(durationTime);
                break;
            case 1003:
                if (isMvEffect) influenceLayer.setDisplayDurationUs(durationTime);
                else lsoEffect.setDisplayDurationUs(durationTime);
                break;
        }

    }

}
