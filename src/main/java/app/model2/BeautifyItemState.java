/*
 * Serializable bean holding one item's settings: three prefixed groups, each with three string
 * values and its own inside and outside type, plus an ungrouped inside and outside type pair.
 * Every int type field starts at 1 and every string starts at null. Accessors read and write
 * fields directly, with no validation, so the object carries whatever values callers last stored.
 * All fields are Strings or ints, so Java serialization writes the whole state.
 */
package app.model2;

import java.io.Serializable;

public class BeautifyItemState implements Serializable {
    /**
     * First group of three string values, linked by prefix to outsideType_lt and insideType_lt.
     */
    private String lt_eye_c;
    private String lt_eye_n;
    private String lt_eye_w;
    /**
     * The default of 1 applies only to a newly constructed object; a deserialized one keeps the
     * stored value.
     */
    private int outsideType_lt = 1;
    private int insideType_lt = 1;
    /**
     * Second group, linked by prefix to outsideType_rt and insideType_rt.
     */
    private String rt_eye_c;
    private String rt_eye_n;
    private String rt_eye_w;
    private int outsideType_rt = 1;
    private int insideType_rt = 1;
    /**
     * Third group, linked by prefix to outsideType_lb and insideType_lb.
     */
    private String lb_eye_c;
    private String lb_eye_n;
    private String lb_eye_w;
    private int outsideType_lb= 1;
    private int insideType_lb= 1;
    /**
     * Ungrouped pair, separate from the three grouped pairs; setting it leaves the grouped values
     * unchanged.
     */
    private int insideType = 1;
    private int outsideType = 1;

    public int getInsideType() {
        return insideType;
    }

    public int getInsideType_lb() {
        return insideType_lb;
    }

    public int getInsideType_lt() {
        return insideType_lt;
    }

    public int getInsideType_rt() {
        return insideType_rt;
    }

    /**
     * Returns null until a value has been set.
     */
    public String getLb_eye_c() {
        return lb_eye_c;
    }

    public String getLb_eye_n() {
        return lb_eye_n;
    }

    public String getLb_eye_w() {
        return lb_eye_w;
    }

    public String getLt_eye_c() {
        return lt_eye_c;
    }

    public String getLt_eye_n() {
        return lt_eye_n;
    }

    public String getLt_eye_w() {
        return lt_eye_w;
    }

    public int getOutsideType() {
        return outsideType;
    }

    public int getOutsideType_lb() {
        return outsideType_lb;
    }

    public int getOutsideType_lt() {
        return outsideType_lt;
    }

    public int getOutsideType_rt() {
        return outsideType_rt;
    }

    public String getRt_eye_c() {
        return rt_eye_c;
    }

    public String getRt_eye_n() {
        return rt_eye_n;
    }

    public String getRt_eye_w() {
        return rt_eye_w;
    }

    /**
     * No range check: 0, negative or any other int is stored as given.
     */
    public void setInsideType(int insideType) {
        this.insideType = insideType;
    }

    public void setInsideType_lb(int insideType_lb) {
        this.insideType_lb = insideType_lb;
    }

    public void setInsideType_lt(int insideType_lt) {
        this.insideType_lt = insideType_lt;
    }

    public void setInsideType_rt(int insideType_rt) {
        this.insideType_rt = insideType_rt;
    }

    public void setLb_eye_c(String lb_eye_c) {
        this.lb_eye_c = lb_eye_c;
    }

    public void setLb_eye_n(String lb_eye_n) {
        this.lb_eye_n = lb_eye_n;
    }

    public void setLb_eye_w(String lb_eye_w) {
        this.lb_eye_w = lb_eye_w;
    }

    public void setLt_eye_c(String lt_eye_c) {
        this.lt_eye_c = lt_eye_c;
    }

    public void setLt_eye_n(String lt_eye_n) {
        this.lt_eye_n = lt_eye_n;
    }

    public void setLt_eye_w(String lt_eye_w) {
        this.lt_eye_w = lt_eye_w;
    }

    /**
     * Changes only the ungrouped outside type; the per-group values stay as they were.
     */
    public void setOutsideType(int outsideType) {
        this.outsideType = outsideType;
    }

    public void setOutsideType_lb(int outsideType_lb) {
        this.outsideType_lb = outsideType_lb;
    }

    public void setOutsideType_lt(int outsideType_lt) {
        this.outsideType_lt = outsideType_lt;
    }

    public void setOutsideType_rt(int outsideType_rt) {
        this.outsideType_rt = outsideType_rt;
    }

    /**
     * Accepts null, which returns this value to its initial unset state.
     */
    public void setRt_eye_c(String rt_eye_c) {
        this.rt_eye_c = rt_eye_c;
    }

    public void setRt_eye_n(String rt_eye_n) {
        this.rt_eye_n = rt_eye_n;
    }

    public void setRt_eye_w(String rt_eye_w) {
        this.rt_eye_w = rt_eye_w;
    }
}
