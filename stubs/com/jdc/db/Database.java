/*
 * Stand-in for the com.jdc component library, which no registry serves: a database reached through JDBC, with
 * the members this project calls.
 */
package com.jdc.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A database that connects when it is first used.
 */
public class Database
{
   private final String driver;
   private final String url;
   private final String user;
   private final String password;
   private String vendorName;
   private Connection connection;

   public Database(String driver, String url, String user, String password)
   {
      this.driver = driver;
      this.url = url;
      this.user = user;
      this.password = password;
   }

   public void setVendorName(String vendorName)
   {
      this.vendorName = vendorName;
   }

   public ResultSet executeQuery(String sql) throws ClassNotFoundException, SQLException
   {
      if (connection == null)
      {
         Class.forName(driver);
         connection = DriverManager.getConnection(url, user, password);
      }
      return connection.createStatement().executeQuery(sql);
   }
}
