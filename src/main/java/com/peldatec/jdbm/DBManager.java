/*
 * Wraps one JDBC connection opened by connect, with auto-commit off, so each update and select
 * joins one transaction until commit or rollback. Statements are sent as plain text. rollback and
 * close log failures instead of throwing. Any other method called before connect fails, since the
 * connection stays null until then.
 */
package com.peldatec.jdbm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * A JDBC connection to one database, with auto-commit off.
 */
public class DBManager
{
   private Logger logger = Logger.getLogger(getClass().getName());
   private Connection connection;

   public void connect(String driver, String url, String user, String password)
         throws ClassNotFoundException, SQLException
   {
      Class.forName(driver);
      connection = DriverManager.getConnection(url, user, password);
      // Without this each statement would commit alone, and DatabaseVersionChecker's rollback on
      // failure would have nothing to undo.
      connection.setAutoCommit(false);
   }

   public int update(String sql) throws SQLException
   {
      try (Statement statement = connection.createStatement())
      {
         return statement.executeUpdate(sql);
      }
   }

   /**
    * The rows are read at once, so the ResultSet stays readable while other statements run.
    */
   public ResultSet select(String sql) throws SQLException
   {
      Statement statement = connection.createStatement();
      // The statement closes itself once its ResultSet is closed, so callers only need to close
      // the ResultSet.
      statement.closeOnCompletion();
      return statement.executeQuery(sql);
   }

   public void commit() throws SQLException
   {
      connection.commit();
   }

   public void rollback()
   {
      try
      {
         connection.rollback();
      }
      catch (SQLException e)
      {
         logger.severe("Rollback failed: " + e.getMessage());
      }
   }

   public void close()
   {
      try
      {
         connection.close();
      }
      catch (SQLException e)
      {
         logger.severe("Close failed: " + e.getMessage());
      }
   }
}
