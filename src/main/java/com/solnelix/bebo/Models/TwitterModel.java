/*
 * A serializable token and secret pair, set once by the constructor, with no getters or setters.
 */
package com.solnelix.bebo.Models;

import java.io.Serializable;

/**
 * Twitter token pair sent as User.token_tw.
 */
public class TwitterModel implements Serializable {

    private String token;
    private String secret;

    public TwitterModel(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
