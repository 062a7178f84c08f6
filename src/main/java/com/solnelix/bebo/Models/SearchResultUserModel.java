/*
 * Holds one user search hit with profile fields, counters and a friend flag, exposed through
 * getters only; nothing in this class assigns the fields, so the int and boolean ones read as 0 or
 * false unless filled from outside.
 */
package com.solnelix.bebo.Models;

public class SearchResultUserModel {
  private String username ;
  private String created_via ;
  private int discovered ;
  private String first_name ;
  private String user_id ;
  private int contacts ;
  private String avatar_id ;
  private long created_at ;
  private int friends ;
  private boolean is_friend ;
  private String lower_username ;
  private String last_name ;
  private String email ;
  private int luv_count ;
  private int luv_given ;

  public String getCreated_via() {
    return created_via;
  }

  public String getUsername() {
    return username;
  }

  public int getDiscovered() {
    return discovered;
  }

  public String getFirst_name() {
    return first_name;
  }

  public String getLast_name() {
    return last_name;
  }

  public String getUser_id() {
    return user_id;
  }

  public int getContacts() {
    return contacts;
  }

  public String getAvatar_id() {
    return avatar_id;
  }

  public long getCreated_at() {
    return created_at;
  }

  public int getFriends() {
    return friends;
  }

  public String getLower_username() {
    return lower_username;
  }

  public String getEmail() {
    return email;
  }

  public int getLuv_count() {
    return luv_count;
  }

  public int getLuv_given() {
    return luv_given;
  }

  /**
   * Reads the is_friend field; the getter drops the underscore and the get prefix used elsewhere.
   */
  public boolean isFriend() {
    return is_friend;
  }
}
