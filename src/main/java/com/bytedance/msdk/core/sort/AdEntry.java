/*
 * Wraps one ad with a stored timestamp and the slot it belongs to, giving null-guarded checks on
 * validity and displayability, and ordering entries by the ad's own comparison.
 */
package com.bytedance.msdk.core.sort;

import com.bytedance.msdk.ad.AdData;
import com.bytedance.msdk.api.slot.AdSlot2;

/**
 * ADN广告实体类
 */
public class AdEntry implements Comparable {
    /**
     * May be null; the getters below then return null or false instead of delegating.
     */
    public AdData ad;
    private long timestamp;
    private AdSlot2 slot;
    /**
     * Starts false and changes only through setChecked; this class never reads it itself.
     */
    private boolean checked = false; //是否已检测

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int compareAd(AdEntry adEntry) {
        return ad.compareWith(adEntry.ad);
    }

    public String getAdId() {
        if (ad == null) {
            return null;
        }
        return ad.getAdId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 广告是否有效
     *
     * @return true有效
     */
    public boolean isAdValid() {
        if (ad == null) {
            return false;
        }
        return ad.isValid();
    }

    public void setAdFlag(boolean hasException) {
        if (ad == null) {return;}
        ad.setAdFlag(hasException);
    }

    /**
     * 广告未展示过且与当前广告位匹配
     *
     * @return true能展示
     */
    public boolean canDisplay() {
        // Every condition must hold: an ad already shown, or one whose matchesSlot rejects this
        // entry's slot id, yields false.
        if (ad != null && slot != null && !ad.isShown() && ad.matchesSlot(slot.getSlotId())) {
            return true;
        }
        return false;
    }

    public AdEntry(AdData ad, long timestamp, AdSlot2 slot) {
        this.ad = ad;
        this.timestamp = timestamp;
        this.slot = slot;
    }

    @Override
    public int compareTo(Object o) {
        // A non-AdEntry argument throws ClassCastException here; the order is whatever
        // ad.compareWith returns.
        AdEntry paramAdEntry = (AdEntry) o;
        return compareAd(paramAdEntry);
    }

    public String getSlotId() {
        if (slot == null) {
            return null;
        }
        return slot.getSlotId();
    }

    public AdSlot2 getSlot() {
        return slot;
    }
}
