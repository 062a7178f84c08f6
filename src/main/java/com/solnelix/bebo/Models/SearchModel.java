package com.solnelix.bebo.Models;

/**
 * Live search request. The jobs null the query before sending, so it stays out of the frame.
 */
public class SearchModel extends WebSocketModel {

    private String query;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
