package com.peldatec.jdbm;

public class DBManagerUtil
{
   /**
    * Makes the named DBManager class and connects it; any failure is an InstantiationException carrying the cause.
    */
   public static DBManager getInstance(String driver, String dbManagerClass, String url, String user,
         String password) throws InstantiationException
   {
      try
      {
         DBManager dbManager = (DBManager)Class.forName(dbManagerClass).getDeclaredConstructor().newInstance();
         dbManager.connect(driver, url, user, password);
         return dbManager;
      }
      catch (Exception e)
      {
         InstantiationException error = new InstantiationException(e.getMessage());
         error.initCause(e);
         throw error;
      }
   }
}
