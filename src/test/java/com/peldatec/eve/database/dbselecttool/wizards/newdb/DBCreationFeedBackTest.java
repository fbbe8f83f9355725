/*
 * Drives the new-database feedback window against scratch databases and waits until the window is
 * disposed. The first test creates a database with a given costing method, runs again on the
 * finished database, and expects errors from an unreachable server and from internal settings. The
 * second gives no method and answers the question dialog by choosing a radio button. The results
 * are read back from SysProperties and information_schema.
 */
package com.peldatec.eve.database.dbselecttool.wizards.newdb;

import static com.peldatec.eve.TestSupport.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldatec.eve.TestSupport;
import com.peldatec.eve.database.dbselecttool.DatabaseSettings;

import java.util.concurrent.CompletableFuture;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

class DBCreationFeedBackTest
{
   /**
    * Each row reads key=value/readAllowed, in id order, so one string checks the values, the flags
    * and the order.
    */
   private static final String PROPERTIES = "SELECT sysKey || '=' || sysValue || '/' || readAllowed FROM SysProperties ORDER BY id";

   @Test
   void createsADatabaseWithItsCostingMethodOnce() throws Exception
   {
      String url = TestSupport.scratchDatabase("eve_test_new");
      assertFalse(finish(new DBCreationFeedBack(settings(url), "FIFO")).isError());
      // The version row must be readable and the costing row not, with the method stored as the
      // name that was passed.
      assertEquals("DatabaseVersion=36/true,Acct Costing Method=FIFO/false", rows(url, PROPERTIES));
      // 14 base tables and 4 views: ORDER BY table_type puts 'BASE TABLE' before 'VIEW'.
      assertEquals("14,4", rows(url, "SELECT count(*) FROM information_schema.tables WHERE table_schema = 'public'"
            + " GROUP BY table_type ORDER BY table_type"));

      // at version 36 nothing is asked (the dialog would block) and nothing changes
      assertFalse(finish(new DBCreationFeedBack(settings(url), null)).isError());
      assertEquals("DatabaseVersion=36/true,Acct Costing Method=FIFO/false", rows(url, PROPERTIES));

      // Nothing is expected to listen on port 1, so the window must end in an error.
      assertTrue(finish(new DBCreationFeedBack(settings("jdbc:postgresql://localhost:1/eve"), "FIFO")).isError());
      // db.internal with a password that is not enciphered
      assertTrue(finish(new DBCreationFeedBack(new DatabaseSettings(TestSupport.DRIVER, TestSupport.MANAGER, url,
            TestSupport.USER, TestSupport.PASSWORD, true), "FIFO")).isError());
   }

   @Test
   void asksTheCostingMethodWhenNoneIsGiven() throws Exception
   {
      String url = TestSupport.scratchDatabase("eve_test_new_asked");
      CompletableFuture<Object> asked = TestSupport.answer("Message", dialog -> {
         // Choosing the lifordb button must store LIFO; the answer yields the message of the
         // dialog's JOptionPane, which must be a CostingMethodStep panel.
         TestSupport.find(dialog, JRadioButton.class, "lifordb").setSelected(true);
         dialog.dispose();
      });
      assertFalse(finish(new DBCreationFeedBack(settings(url), null)).isError());
      assertTrue(asked.get() instanceof CostingMethodStep);
      assertEquals("DatabaseVersion=36/true,Acct Costing Method=LIFO/false", rows(url, PROPERTIES));
   }

   private static DatabaseSettings settings(String url)
   {
      return new DatabaseSettings(TestSupport.DRIVER, TestSupport.MANAGER, url, TestSupport.USER, TestSupport.PASSWORD,
            false);
   }

   private static DBCreationFeedBack finish(DBCreationFeedBack feedBack) throws InterruptedException
   {
      // Polls every 100 ms until the window is no longer displayable and fails with "still
      // running" after 60 seconds; isError is read only after that.
      for (long end = System.currentTimeMillis() + 60000; feedBack.isDisplayable(); Thread.sleep(100))
         assertTrue(System.currentTimeMillis() < end, "still running");
      return feedBack;
   }
}
