package com.peldatec.eve;

import com.fbi.util.PropertyConst;
import com.peldatec.jdbm.DBManager;
import com.peldatec.jdbm.DBManagerUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Scratch databases of the tests, and answers to the dialogs the code under test shows.
 */
public class TestSupport
{
   /**
    * These are read once, when the class loads. The URL's database only serves to create and drop
    * scratch databases.
    */
   public static final String DRIVER = ServerProperties.getProperty(PropertyConst.DB_DRIVER);
   public static final String MANAGER = ServerProperties.getProperty(PropertyConst.DB_MANAGER);
   public static final String USER = ServerProperties.getProperty(PropertyConst.DB_USER);
   public static final String PASSWORD = ServerProperties.getProperty(PropertyConst.DB_PASSWORD);
   private static final String URL = ServerProperties.getProperty(PropertyConst.DB_URL);

   /**
    * A new empty database of that name, beside the one of server.properties; its url.
    */
   public static String scratchDatabase(String name) throws Exception
   {
      try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
            Statement statement = connection.createStatement())
      {
         // WITH (FORCE) ends sessions still open on a database left by an earlier run, which would
         // otherwise block the drop.
         statement.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
         statement.execute("CREATE DATABASE " + name);
      }
      return URL.substring(0, URL.lastIndexOf('/') + 1) + name;
   }

   public static DBManager connect(String url) throws InstantiationException
   {
      return DBManagerUtil.getInstance(DRIVER, MANAGER, url, USER, PASSWORD);
   }

   /**
    * The first column of each row, joined by commas.
    */
   public static String rows(String url, String sql) throws Exception
   {
      List<String> values = new ArrayList<>();
      try (Connection connection = DriverManager.getConnection(url, USER, PASSWORD);
            ResultSet rs = connection.createStatement().executeQuery(sql))
      {
         while (rs.next())
            values.add(rs.getString(1));
      }
      // No rows give an empty string. A NULL first column appears as "null".
      return String.join(",", values);
   }

   /**
    * Waits for a dialog of that title, then on the event thread gives the action the dialog and yields the message of
    * its JOptionPane, if any. The action must close the dialog.
    */
   public static CompletableFuture<Object> answer(String title, Consumer<Dialog> action)
   {
      // This runs on another thread, so the caller can go on to open the dialog. A modal dialog
      // blocks the thread that shows it until it is answered.
      return CompletableFuture.supplyAsync(() -> {
         try
         {
            // Polls every 100 ms for up to 60 s. After that the future fails with "No dialog
            // titled".
            for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100))
               for (Window window : Window.getWindows())
                  if (window instanceof Dialog dialog && dialog.isShowing() && title.equals(dialog.getTitle()))
                  {
                     Object[] message = new Object[1];
                     // Swing components are read and changed only on the event thread. The message
                     // is read before the action, which may dispose the dialog.
                     SwingUtilities.invokeAndWait(() -> {
                        JOptionPane pane = find(dialog, JOptionPane.class, null);
                        message[0] = pane == null ? null : pane.getMessage();
                        action.accept(dialog);
                     });
                     return message[0];
                  }
         }
         catch (Exception e)
         {
            // An interruption, or a failure in the action, also fails the future, so get() throws.
            throw new IllegalStateException(e);
         }
         throw new IllegalStateException("No dialog titled " + title);
      });
   }

   /**
    * The first component of that type, and of that name unless name is null, within root.
    */
   public static <T> T find(Component root, Class<T> type, String name)
   {
      // Depth first, with the root checked before its children, so the outermost match wins.
      if (type.isInstance(root) && (name == null || name.equals(root.getName())))
         return type.cast(root);
      if (root instanceof Container container)
         for (Component child : container.getComponents())
         {
            T found = find(child, type, name);
            if (found != null)
               return found;
         }
      return null;
   }
}
