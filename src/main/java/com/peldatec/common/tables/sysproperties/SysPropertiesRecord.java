/*
 * Holds one SysProperties row in memory: SysPropertiesManager fills it through load when the key
 * is stored, the setters change it, and commit writes it back through the same DBManager. An id of
 * zero marks a row not yet stored, so commit inserts it and keeps the new id, and later commits
 * update that row. commit does not end the transaction; callers call DBManager.commit themselves.
 */
package com.peldatec.common.tables.sysproperties;

import com.peldatec.jdbm.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of the SysProperties table.
 */
public class SysPropertiesRecord
{
   private final DBManager dbMan;
   /**
    * Zero until loaded or inserted; commit chooses between insert and update by it.
    */
   private int id;
   private String sysKey;
   private String sysValue;
   private boolean readAllowed;
   private boolean writeAllowed;

   SysPropertiesRecord(DBManager dbMan)
   {
      this.dbMan = dbMan;
   }

   void load(ResultSet rs) throws SQLException
   {
      id = rs.getInt("id");
      sysKey = rs.getString("sysKey");
      sysValue = rs.getString("sysValue");
      readAllowed = rs.getBoolean("readAllowed");
      writeAllowed = rs.getBoolean("writeAllowed");
   }

   static String quote(String text)
   {
      // Makes an SQL string literal, doubling each single quote, so it's becomes 'it''s'; null
      // becomes the keyword NULL.
      return text == null ? "NULL" : "'" + text.replace("'", "''") + "'";
   }

   public String getSYSValue()
   {
      return sysValue;
   }

   public void setSYSKey(String sysKey)
   {
      this.sysKey = sysKey;
   }

   public void setSYSValue(String sysValue)
   {
      this.sysValue = sysValue;
   }

   public void setReadAllowed(boolean readAllowed)
   {
      this.readAllowed = readAllowed;
   }

   public void setWriteAllowed(boolean writeAllowed)
   {
      this.writeAllowed = writeAllowed;
   }

   /**
    * Inserts the row, or updates it when it is stored already.
    */
   public void commit() throws SQLException
   {
      // The booleans go into the SQL as the words true and false.
      String values = quote(sysKey) + ", " + quote(sysValue) + ", " + readAllowed + ", " + writeAllowed;
      if (id != 0)
      {
         dbMan.update("UPDATE SysProperties SET (sysKey, sysValue, readAllowed, writeAllowed) = (" + values
               + ") WHERE id = " + id);
         return;
      }
      ResultSet rs = dbMan.select("INSERT INTO SysProperties (sysKey, sysValue, readAllowed, writeAllowed) VALUES ("
            + values + ") RETURNING id");
      // The RETURNING clause yields one row holding the new id, kept so that a later commit
      // updates instead of inserting again.
      rs.next();
      id = rs.getInt(1);
      rs.close();
   }
}
