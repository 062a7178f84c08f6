/*
 * Holds one websocket exchange record: request and acknowledgement ids, a routing key, the URL and
 * method, and an update time, each with a getter and setter.
 */
package com.solnelix.bebo.Models;

public class WebSocketModel {
  String ack_id;
  String req_id;
  /**
   * Primitive, so an unset time reads as 0 rather than null.
   */
  long updated_at;
  String routing_key;
  String url;
  String method;

  public String getAck_id() {
    return ack_id;
  }

  public void setAck_id(String ack_id) {
    this.ack_id = ack_id;
  }

  public String getReq_id() {
    return req_id;
  }

  public void setReq_id(String req_id) {
    this.req_id = req_id;
  }

  public long getUpdated_at() {
    return updated_at;
  }

  public void setUpdated_at(long updated_at) {
    this.updated_at = updated_at;
  }

  public String getRouting_key() {
    return routing_key;
  }

  public void setRouting_key(String routing_key) {
    this.routing_key = routing_key;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }
}
