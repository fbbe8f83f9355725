/*
 * Runs the server's database side: start reads the settings of server.properties, deciphers an
 * internal password, connects, and has DatabaseVersionChecker check and update the database, while
 * stop closes the connection. Each stage goes out as a change of the statusDatabase property to
 * registered listeners, and failures appear there as status text rather than as exceptions. The
 * connection lives in db between start and stop.
 */
package com.peldatec.eve;

import com.peldatec.eve.database.DBMaker;
import com.peldatec.eve.database.DatabaseVersionChecker;
import com.peldatec.eve.database.dbselecttool.DatabaseSettings;
import com.peldatec.jdbm.DBManager;
import com.peldatec.jdbm.DBManagerUtil;
import com.peldatec.security.Encryptor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The server. Its statusDatabase property tells how its database stands.
 */
public class Eve implements DBMaker
{
   private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
   private String statusDatabase = "Stopped";
   private DBManager db;

   public void addPropertyChangeListener(PropertyChangeListener listener)
   {
      changes.addPropertyChangeListener(listener);
   }

   @Override
   public void setStatusDatabase(String status)
   {
      String old = statusDatabase;
      statusDatabase = status;
      // PropertyChangeSupport fires nothing when old and new statuses are equal and not null, so
      // setting the same status twice notifies once.
      changes.firePropertyChange("statusDatabase", old, status);
   }

   /**
    * Reaches the database of server.properties and checks it; an old database is updated, none is created.
    */
   public void start()
   {
      setStatusDatabase("Connecting to database");
      DatabaseSettings settings = DatabaseSettings.fromServerProperties();
      String password = settings.getPassword();
      // Only an internal database's nonempty password is stored enciphered; any other password is
      // passed on as read.
      if (settings.isInternal() && password != null && password.length() > 0)
         password = Encryptor.getInstance(24, 11).decrypt(password);
      try
      {
         db = DBManagerUtil.getInstance(settings.getDriver(), settings.getDbManager(), settings.getUrl(),
               settings.getUsername(), password);
      }
      catch (InstantiationException e)
      {
         setStatusDatabase("Error connecting to the database: " + e.getMessage());
         return;
      }
      // mustExist is true, so an empty database is reported as an error instead of being created;
      // on failure the checker has already set the error status, so only the connection is closed
      // and the message stays.
      if (new DatabaseVersionChecker(db, this).checkDatabase(this, true))
         setStatusDatabase("Started");
      else
         stopDatabase();
   }

   public void stop()
   {
      stopDatabase();
      setStatusDatabase("Stopped");
   }

   private void stopDatabase()
   {
      // Tolerates a null connection, so stop works before start or after a start that failed to
      // connect.
      if (db != null)
         db.close();
      db = null;
   }
}
