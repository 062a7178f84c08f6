/*
 * Holds the content of one tile: a username and data string for its left and right sides plus a
 * button's text and colour. It can be built from six values or parsed from a JSON string.
 */
package com.solnelix.bebo.Models;

import com.google.gson.Gson;

public class TileModel {
  String right_username;
  String left_data;
  String right_data;
  String left_username;
  String button_text;
  String button_color;

  /**
   * Parameter order differs from field order: left_username, button_text, right_data,
   * button_color, left_data, right_username; swapping two strings here compiles but fills the
   * wrong sides.
   */
  public TileModel(String left_username, String button_text, String right_data, String button_color, String left_data, String right_username) {
    this.left_username = left_username;
    this.right_username = right_username;
    this.right_data = right_data;
    this.left_data = left_data;
    this.button_text = button_text;
    this.button_color = button_color;
  }

  /**
   * Gson parses the string into a throwaway instance, matching JSON keys to field names, and the
   * six values are copied over; keys missing from the JSON leave their field null, and malformed
   * JSON makes Gson throw.
   */
  public TileModel(String string) {
    Gson gson = new Gson();
    TileModel tile = gson.fromJson(string, this.getClass());
    this.left_username = tile.getLeft_username();
    this.right_username = tile.getRight_username();
    this.right_data = tile.getRight_data();
    this.left_data = tile.getLeft_data();
    this.button_text = tile.getButton_text();
    this.button_color = tile.getButton_color();
  }

  public String getRight_username() {
    return right_username;
  }

  public void setRight_username(String right_username) {
    this.right_username = right_username;
  }

  public String getLeft_data() {
    return left_data;
  }

  public void setLeft_data(String left_data) {
    this.left_data = left_data;
  }

  public String getButton_color() {
    return button_color;
  }

  public void setButton_color(String button_color) {
    this.button_color = button_color;
  }

  public String getRight_data() {
    return right_data;
  }

  public void setRight_data(String right_data) {
    this.right_data = right_data;
  }

  public String getButton_text() {
    return button_text;
  }

  public void setButton_text(String button_text) {
    this.button_text = button_text;
  }

  public String getLeft_username() {
    return left_username;
  }

  public void setLeft_username(String left_username) {
    this.left_username = left_username;
  }
}
