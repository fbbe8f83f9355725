/*
 * Builds the server window, with buttons to start and stop the server, open the export viewer and
 * create a new database, and holds the program's entry point. The Eve it drives comes from the
 * Spring context. Start and stop run on a new thread with the status dialog shown, and closing the
 * window stops the server before the program exits.
 */
package com.peldatec.eve;

import com.peldatec.eve.database.dbselecttool.DatabaseSettings;
import com.peldatec.eve.database.dbselecttool.wizards.newdb.DBCreationFeedBack;
import com.peldatec.eve.dialogs.EVEStatusDialog;
import com.peldatec.eve.dialogs.QueryViewer;
import com.peldatec.eve.spring.SpringFactoryEve;

import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The server's window, and the program's start.
 */
public class EveUI extends JFrame
{
   /**
    * Loaded once from the classpath, when the class is loaded.
    */
   public static final ImageIcon STATUS_ICON_GREEN = icon("status_green.gif");
   public static final ImageIcon STATUS_ICON_RED = icon("status_red.gif");
   public static final ImageIcon STATUS_ICON_YELLOW = icon("status_yellow.gif");

   private final Eve eve = SpringFactoryEve.getBean(Eve.class);
   private EVEStatusDialog statusDialog;

   public EveUI()
   {
      super("Eve Server");
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      // Window listeners run before EXIT_ON_CLOSE ends the program, so the connection is closed on
      // exit.
      addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosing(WindowEvent e)
         {
            eve.stop();
         }
      });
      getContentPane().setLayout(new FlowLayout());
      addButton("Start Server", "StartServerbtn").addActionListener(e -> runWithStatus(eve::start));
      addButton("Stop Server", "StopServerbtn").addActionListener(e -> runWithStatus(eve::stop));
      addButton("Export", "Exportbtn").addActionListener(e -> new QueryViewer(this).setVisible(true));
      addButton("New Database", "NewDatabasebtn").addActionListener(e -> newDatabase());
      pack();
      setLocationRelativeTo(null);
   }

   private static ImageIcon icon(String name)
   {
      return new ImageIcon(EveUI.class.getResource("/com/peldatec/eve/images/" + name));
   }

   private JButton addButton(String text, String name)
   {
      JButton button = new JButton(text);
      button.setName(name);
      getContentPane().add(button);
      return button;
   }

   /**
    * Opens the Server Status dialog, then runs the server's work off the event thread.
    */
   private void runWithStatus(Runnable work)
   {
      // Made on the first start or stop click and reused afterwards.
      if (statusDialog == null)
         statusDialog = new EVEStatusDialog(this, false, eve);
      statusDialog.setVisible(true);
      // Running on its own thread, named eve, keeps the event thread free while the database is
      // reached and checked.
      new Thread(work, "eve").start();
   }

   private void newDatabase()
   {
      // Uses the database of server.properties; isError is read as soon as setVisible returns.
      DBCreationFeedBack feedBack = new DBCreationFeedBack(DatabaseSettings.fromServerProperties(), null);
      feedBack.setVisible(true);
      if (feedBack.isError())
         JOptionPane.showMessageDialog(this, "The database could not be created or updated; see the log.",
               "New Database", JOptionPane.ERROR_MESSAGE);
   }

   public static void main(String[] args)
   {
      // The window is built and shown on the event thread.
      SwingUtilities.invokeLater(() -> new EveUI().setVisible(true));
   }
}
