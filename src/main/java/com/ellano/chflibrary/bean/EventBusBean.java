/*
 * Immutable EventBus message that pairs a tag naming the event with its payload.
 */
package com.ellano.chflibrary.bean;

/**
 * EventBus 消息：tag 区分事件，t 为携带的数据
 */
public class EventBusBean<T> {
    private final String tag;
    private final T t;

    public EventBusBean(String tag, T t) {
        this.tag = tag;
        this.t = t;
    }

    public String getTag() {
        return tag;
    }

    public T getT() {
        return t;
    }
}
