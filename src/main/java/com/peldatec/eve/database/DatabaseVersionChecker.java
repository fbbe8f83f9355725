/*
 * Brings a database to the version this program uses: when the SysProperties table is absent it
 * either fails or builds the schema from Version36Update.DB_VERSION's schema file and records that
 * version under DatabaseVersion, then runs each update whose old version matches the stored one.
 * Each stage is reported to the DBMaker. Any failure, thrown or detected, logs, rolls back
 * uncommitted work, reports a status holding Error and returns false. The caller opens the
 * connection; work is committed after creation and after each update.
 */
package com.peldatec.eve.database;

import com.peldatec.common.tables.sysproperties.SysPropertiesManager;
import com.peldatec.common.tables.sysproperties.SysPropertiesRecord;
import com.peldatec.eve.Eve;
import com.peldatec.eve.database.dbupdater.Version36Update;
import com.peldatec.eve.database.dbupdater.VersionUpdate;
import com.peldatec.eve.database.util.DBImportExport;
import com.peldatec.eve.database.util.DBUtil;
import com.peldatec.jdbm.DBManager;

import java.io.File;
import java.util.logging.Logger;

/**
 * Checks the version of a database: creates an empty one, and brings an older one up to date.
 */
public class DatabaseVersionChecker
{
   /**
    * Relative to the working directory; the schema files here are read both for creation and by
    * the updates.
    */
   private static final String SCHEMA_DIR = "../database";
   private static final String VERSION_KEY = "DatabaseVersion";

   private Logger logger = Logger.getLogger(getClass().getName());
   private final DBManager db;
   /**
    * Set only when this call created the tables, so the version row is written once, for a new
    * database.
    */
   private boolean createdDB = false;

   public DatabaseVersionChecker(DBManager db, Eve eve)
   {
      this.db = db;
   }

   public boolean createdDB()
   {
      return createdDB;
   }

   /**
    * Tells the maker each step; a failure is reported to it as a status holding "Error", and false is returned.
    */
   public boolean checkDatabase(DBMaker maker, boolean mustExist)
   {
      try
      {
         maker.setStatusDatabase("Checking database");
         // The presence of SysProperties marks a database that has been set up.
         if (!DBUtil.exists(db, "SysProperties"))
         {
            if (mustExist)
               return fail(maker, "Error: the database is empty");
            maker.setStatusDatabase("Creating database");
            File schemaFile = new File(SCHEMA_DIR, "schema-" + Version36Update.DB_VERSION + ".xml");
            if (!DBImportExport.tableCreate(db, schemaFile, null) || !DBImportExport.viewCreate(db, schemaFile, null))
               return fail(maker, "Error creating the database from " + schemaFile);
            createdDB = true;
         }
         // For an existing database this loads the stored row; for a new one the row is empty and
         // not stored, so it is filled and inserted below.
         SysPropertiesRecord version = SysPropertiesManager.getInstance(db).findByKey(VERSION_KEY);
         if (createdDB)
         {
            version.setSYSKey(VERSION_KEY);
            version.setReadAllowed(true);
            version.setWriteAllowed(false);
            version.setSYSValue(Integer.toString(Version36Update.DB_VERSION));
            version.commit();
            db.commit();
         }
         // If an existing database has no version row, the value is null and parseInt throws,
         // which the catch below reports.
         int current = Integer.parseInt(version.getSYSValue());
         // Updates run in array order, each matching one setting current to its new version, so a
         // chain of updates can follow one another; a non-matching update is skipped.
         for (VersionUpdate update : new VersionUpdate[] { new Version36Update() })
         {
            if (update.getOldVersion() != current)
               continue;
            maker.setStatusDatabase("Updating database to version " + update.getNewVersion() + " (FB "
                  + update.getFBVersion() + ")");
            update.setTarget(db);
            // Any nonzero result counts as a failure.
            if (update.update(SCHEMA_DIR) != 0)
               return fail(maker, "Error updating the database to version " + update.getNewVersion());
            current = update.getNewVersion();
            // The version is committed after each update, so a later failure keeps the updates
            // already done.
            version.setSYSValue(Integer.toString(current));
            version.commit();
            db.commit();
         }
         // Also reached when no update applied and the stored version is neither an update's old
         // version nor the current one.
         if (current != Version36Update.DB_VERSION)
            return fail(maker, "Error: unknown database version " + current);
         return true;
      }
      catch (Exception e)
      {
         return fail(maker, "Error checking the database: " + e.getMessage());
      }
   }

   private boolean fail(DBMaker maker, String status)
   {
      logger.severe(status);
      // Undoes only uncommitted work; versions committed after earlier steps stay.
      db.rollback();
      maker.setStatusDatabase(status);
      return false;
   }
}
