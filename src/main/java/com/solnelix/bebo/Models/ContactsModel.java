package com.solnelix.bebo.Models;

import java.util.List;

/**
 * Body of the contacts upload: {"contacts": [...]}.
 */
public class ContactsModel {

    private List<String> contacts;

    public ContactsModel(List<String> contacts) {
        this.contacts = contacts;
    }
}
