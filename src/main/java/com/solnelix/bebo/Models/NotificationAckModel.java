/*
 * Wraps one string, k, in a WebSocketModel subclass; only the constructor sets it.
 */
package com.solnelix.bebo.Models;

public class NotificationAckModel extends WebSocketModel {

    private String k;

    public NotificationAckModel(String k){
        this.k = k;
    }
}
