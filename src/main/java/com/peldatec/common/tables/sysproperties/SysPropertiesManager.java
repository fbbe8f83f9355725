package com.peldatec.common.tables.sysproperties;

import com.peldatec.jdbm.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the rows of the SysProperties table.
 */
public class SysPropertiesManager
{
   private final DBManager dbMan;

   private SysPropertiesManager(DBManager dbMan)
   {
      this.dbMan = dbMan;
   }

   public static SysPropertiesManager getInstance(DBManager dbMan)
   {
      return new SysPropertiesManager(dbMan);
   }

   /**
    * The stored row of that key, or a new one not yet stored.
    */
   public SysPropertiesRecord findByKey(String key) throws SQLException
   {
      SysPropertiesRecord record = new SysPropertiesRecord(dbMan);
      ResultSet rs = dbMan.select("SELECT * FROM SysProperties WHERE sysKey = " + SysPropertiesRecord.quote(key));
      if (rs.next())
         record.load(rs);
      rs.close();
      return record;
   }
}
