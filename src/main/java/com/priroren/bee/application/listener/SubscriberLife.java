/*
 * Contract for keeping an Rx Subscription and later unsubscribing it.
 */
package com.priroren.bee.application.listener;

import rx.Subscription;

public interface SubscriberLife {

    void subscribe(Subscription s);

    void unSubscribe();
}
