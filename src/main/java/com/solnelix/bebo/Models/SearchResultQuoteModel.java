/*
 * Holds one quote search hit: its data string, the hashtag's id and name, and two avatar ids;
 * there are no setters or constructors, so this class never assigns them.
 */
package com.solnelix.bebo.Models;

public class SearchResultQuoteModel {
  private String data ;
  private String hashtag_name ;
  private String av_self_id ;
  private String av_friend_id ;
  private String hashtag_id ;

  public String getData() {
    return data;
  }

  public String getHashtag_name() {
    return hashtag_name;
  }

  /**
   * returns avSelfId.
   * @return String
   */
  public String getAv_self_id() {
    return av_self_id;
  }

  public String getAv_friend_id() {
    return av_friend_id;
  }

  public String getHashtag_id() {
    return hashtag_id;
  }
}
