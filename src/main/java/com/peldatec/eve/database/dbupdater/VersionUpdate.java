package com.peldatec.eve.database.dbupdater;

import com.peldatec.jdbm.DBManager;

/**
 * Takes a database from one version to the next.
 */
public abstract class VersionUpdate
{
   protected DBManager target;

   public void setTarget(DBManager target)
   {
      this.target = target;
   }

   public abstract int getOldVersion();

   public abstract int getNewVersion();

   public abstract String getFBVersion();

   /**
    * Updates the target with the schema files of oldSchemaDir; 0 when done.
    */
   public abstract int update(String oldSchemaDir);
}
