/*
 * Carries the driver, DBManager class name, URL, user, password and internal flag used to open a
 * database, given directly or read from server.properties. Each field is final, so an instance
 * never changes after construction.
 */
package com.peldatec.eve.database.dbselecttool;

import com.fbi.util.PropertyConst;
import com.peldatec.eve.ServerProperties;

/**
 * The values a database is reached with; the password is kept as stored.
 */
public class DatabaseSettings
{
   private final String driver;
   private final String dbManager;
   private final String url;
   private final String username;
   private final String password;
   private final boolean internal;

   public DatabaseSettings(String driver, String dbManager, String url, String username, String password,
         boolean internal)
   {
      this.driver = driver;
      this.dbManager = dbManager;
      this.url = url;
      this.username = username;
      this.password = password;
      this.internal = internal;
   }

   /**
    * The database of server.properties.
    */
   public static DatabaseSettings fromServerProperties()
   {
      // Keys absent from the file give null strings, and then internal is false.
      return new DatabaseSettings(ServerProperties.getProperty(PropertyConst.DB_DRIVER),
            ServerProperties.getProperty(PropertyConst.DB_MANAGER), ServerProperties.getProperty(PropertyConst.DB_URL),
            ServerProperties.getProperty(PropertyConst.DB_USER), ServerProperties.getProperty(PropertyConst.DB_PASSWORD),
            ServerProperties.getPropertyBoolean(PropertyConst.DB_INTERNAL));
   }

   public String getDriver()
   {
      return driver;
   }

   public String getDbManager()
   {
      return dbManager;
   }

   public String getUrl()
   {
      return url;
   }

   public String getUsername()
   {
      return username;
   }

   /**
    * Enciphered when isInternal is true and the value is nonempty; Eve.start deciphers it before
    * connecting.
    */
   public String getPassword()
   {
      return password;
   }

   public boolean isInternal()
   {
      return internal;
   }
}
