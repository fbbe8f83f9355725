/*
 * Checks that the status label in the server dialog follows the server through a start, a stop and
 * a failed start. A scratch database is checked before the dialog is built, the shared server url
 * is pointed at it for the run, and the saved url is put back in finally so that later tests see
 * the configured database again.
 */
package com.peldatec.eve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fbi.util.PropertyConst;
import com.peldatec.eve.database.DatabaseVersionChecker;
import com.peldatec.eve.dialogs.EVEStatusDialog;
import com.peldatec.eve.spring.SpringFactoryEve;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class EveStatusTest
{
   @Test
   void statusDialogFollowsTheServer() throws Exception
   {
      String url = TestSupport.scratchDatabase("eve_test_status");
      Eve eve = SpringFactoryEve.getBean(Eve.class);
      // The checker must accept the empty scratch database before the server is started on it; a
      // false result ends the test here.
      assertTrue(new DatabaseVersionChecker(TestSupport.connect(url), eve).checkDatabase(status -> {}, false));
      EVEStatusDialog dialog = new EVEStatusDialog(null, false, eve);
      JLabel label = TestSupport.find(dialog, JLabel.class, "dbStatusLabel");
      String savedUrl = ServerProperties.getProperty(PropertyConst.DB_URL);
      try
      {
         // ServerProperties.properties is static and shared, so the url is swapped here and
         // restored in finally even when an assertion fails.
         ServerProperties.properties.setProperty(PropertyConst.DB_URL, url);
         eve.start();
         assertEquals("Started", label.getText());
         assertSame(EveUI.STATUS_ICON_GREEN, label.getIcon());

         eve.stop();
         assertEquals("Stopped", label.getText());
         assertSame(EveUI.STATUS_ICON_RED, label.getIcon());

         // Nothing is expected to listen on port 1, so this start must fail; the answer helper
         // starts polling first, takes the message of the "Server Error" dialog and closes it.
         ServerProperties.properties.setProperty(PropertyConst.DB_URL, "jdbc:postgresql://localhost:1/eve");
         CompletableFuture<Object> shown = TestSupport.answer("Server Error", Window::dispose);
         eve.start();
         assertTrue(shown.get().toString().startsWith("Error connecting to the database"));
         // The label must show the very text of the error dialog, not a shortened form.
         assertEquals(shown.get(), label.getText());
         assertSame(EveUI.STATUS_ICON_RED, label.getIcon());
      }
      finally
      {
         ServerProperties.properties.setProperty(PropertyConst.DB_URL, savedUrl);
         dialog.dispose();
      }
   }
}
