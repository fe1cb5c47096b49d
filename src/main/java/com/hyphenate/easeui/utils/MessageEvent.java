/*
 * Publishes the outcome of each message send as a message id on two RxJava PublishSubjects, one
 * for success and one for failure. Senders call notifyMessageState, and subscribers receive ids on
 * the Android main thread. A PublishSubject only delivers ids emitted after the subscription is
 * made.
 */
package com.hyphenate.easeui.utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.subjects.PublishSubject;

/**
 * 消息发送是否成功的事件
 */

public class MessageEvent {
    private static MessageEvent instance;
    public PublishSubject<String> successSubject;
    public PublishSubject<String> failedSubject;
    /**
     * Any flag other than MESSAGE_SEND_SUCCESS is routed to the failure subject, not only this
     * value.
     */
    public static final int MESSAGE_SEND_FAIL = 0; //发送消息失败
    public static final int MESSAGE_SEND_SUCCESS = 1; //发送消息成功

    /**
     * Creation is done inside a class lock, so only one instance and one pair of subjects ever
     * exists.
     */
    public static MessageEvent getInstance() {
        synchronized (MessageEvent.class) {
            if (instance == null) {
                instance = new MessageEvent();
            }
        }
        return instance;
    }

    private MessageEvent() {
        successSubject = PublishSubject.create();
        failedSubject = PublishSubject.create();
    }

    public void notifyMessageState(int flag, String messageID) {
        // For example, flag 1 emits on successSubject, while flag 0 or 2 emits on failedSubject.
        if (flag == MESSAGE_SEND_SUCCESS) {
            successSubject.onNext(messageID);
        } else {
            failedSubject.onNext(messageID);
        }
    }

    public Disposable subscribeSuccessEvent(Consumer<String> consumer) {
        // The consumer runs on the main thread whatever thread notified; disposing the returned
        // Disposable stops delivery.
        return successSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    public Disposable subscribeFailedEvent(Consumer<String> consumer) {
        return failedSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

}
