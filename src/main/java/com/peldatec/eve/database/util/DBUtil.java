/*
 * Helpers run on a DBManager connection: running an SQL script, emptying a table, adding indexes
 * and foreign keys, dropping views, and testing whether a table or view exists. Only
 * deleteTableAll commits, and only when asked, so the other helpers' work joins the caller's
 * transaction.
 */
package com.peldatec.eve.database.util;

import com.peldatec.jdbm.DBManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.logging.Logger;

public class DBUtil
{
   private static Logger logger = Logger.getLogger(DBUtil.class.getName());

   /**
    * Runs each statement of the file; a statement ends with a semicolon at the end of a line.
    */
   public static void executeSQLFile(DBManager dbMan, String path) throws IOException, SQLException
   {
      String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
      // Multiline mode makes $ match each line end, so the text splits only at a semicolon
      // followed by whitespace up to a line end; "a; b;\n" runs as the single statement "a; b".
      for (String sql : text.split("(?m);\\s*$"))
      {
         // Skips the blank piece after the last semicolon and any empty statements.
         if (!sql.isBlank())
            dbMan.update(sql);
      }
   }

   public static void deleteTableAll(DBManager dbMan, String table, boolean commit) throws SQLException
   {
      dbMan.update("DELETE FROM " + table);
      if (commit)
         dbMan.commit();
   }

   /**
    * Creates the index, or logs why it cannot and goes on; the caller's uncommitted work is kept.
    */
   public static void createIndex(DBManager dbMan, String table, String column)
   {
      try
      {
         // Where an error aborts the whole transaction, the savepoint lets only the failed CREATE
         // INDEX be undone.
         dbMan.update("SAVEPOINT createIndex");
         // The index name is idx_table_column, e.g. idx_part_num for table part and column num.
         dbMan.update("CREATE INDEX idx_" + table + "_" + column + " ON " + table + " (" + column + ")");
      }
      catch (SQLException e)
      {
         logger.warning("Index on " + table + "." + column + " not created: " + e.getMessage());
         try
         {
            dbMan.update("ROLLBACK TO SAVEPOINT createIndex");
         }
         catch (SQLException e2)
         {
            logger.warning(e2.getMessage());
         }
      }
   }

   public static void addForeignKeyConstraint(DBManager dbMan, String table, String column, String refTable,
         String refColumn) throws SQLException
   {
      // The constraint name is fk_table_column, e.g. fk_part_uomId for table part and column
      // uomId.
      dbMan.update("ALTER TABLE " + table + " ADD CONSTRAINT fk_" + table + "_" + column + " FOREIGN KEY (" + column
            + ") REFERENCES " + refTable + " (" + refColumn + ")");
   }

   public static void dropViews(DBManager dbMan, String[] views) throws SQLException
   {
      for (String view : views)
         dbMan.update("DROP VIEW IF EXISTS " + view);
   }

   /**
    * Whether a table or view of that name is in the database.
    */
   public static boolean exists(DBManager dbMan, String name) throws SQLException
   {
      ResultSet rs = dbMan.select("SELECT 1 FROM information_schema.tables WHERE table_schema = current_schema()"
            + " AND lower(table_name) = '" + name.toLowerCase(Locale.US) + "'");
      // Any row means the name exists; the match ignores case and searches only the current
      // schema.
      boolean found = rs.next();
      rs.close();
      return found;
   }
}
