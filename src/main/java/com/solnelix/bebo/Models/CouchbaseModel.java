/*
 * Base model holding a public _TYPE string, with empty load, save and delete bodies.
 */
package com.solnelix.bebo.Models;

public class CouchbaseModel {
    public String _TYPE;

    public void load(String id) {
    }

    public void save(boolean update) {
    }

    public void delete() {
    }
}
