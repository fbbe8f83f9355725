/*
 * Names the keys under which server.properties holds how to reach the database;
 * DatabaseSettings.fromServerProperties reads them through ServerProperties.
 */
package com.fbi.util;

/**
 * Keys of server.properties.
 */
public class PropertyConst
{
   public static final String DB_DRIVER = "db.driver";
   public static final String DB_URL = "db.url";
   public static final String DB_USER = "db.user";
   public static final String DB_PASSWORD = "db.password";
   /**
    * Read as a boolean; when true, Eve.start deciphers a nonempty stored password before
    * connecting.
    */
   public static final String DB_INTERNAL = "db.internal";
   public static final String DB_ENGINE = "db.engine";
   public static final String DB_MANAGER = "db.manager";
}
