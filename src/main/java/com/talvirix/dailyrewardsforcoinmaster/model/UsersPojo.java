/*
 * Holds a pair of validity bounds as public strings, stored unparsed by the constructor.
 */
package com.talvirix.dailyrewardsforcoinmaster.model;

public class UsersPojo {
    public String valid_from,valid_to;

    public UsersPojo(String valid_from, String valid_to) {
        this.valid_from = valid_from;
        this.valid_to = valid_to;

    }
}
