/*
 * Fixed values for the database file name, its log tag, the Flurry key and the share link.
 */
package com.inqbarna.splyce.constant;

public class Constants {

    public static final String SPLYCE_DBNAME = "splyce.db";
    public static final String TAG_PERSISTENCE = "SplyceDB";
    public static final String FLURRY_KEY = "FLURRY_API_KEY_PLACEHOLDER";
    public static final String SHARE_LINK =
            "http://share.example";
}
