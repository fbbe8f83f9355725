/*
 * Exercises the update from database version 35 to 36 on scratch PostgreSQL databases loaded from
 * the version35.sql fixture. One test checks the finished schema and data in detail, one breaks
 * the fixture so that the update fails and checks that none of its work stays, one runs
 * Version36Update directly on a schema file without the ReportTree table, and one calls DBUtil's
 * index and view helpers with bad input. Tests read the checker's status messages from the list,
 * mostly its last entry.
 */
package com.peldatec.eve.database;

import static com.peldatec.eve.TestSupport.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldatec.eve.TestSupport;
import com.peldatec.eve.database.dbupdater.Version36Update;
import com.peldatec.eve.database.util.DBUtil;
import com.peldatec.jdbm.DBManager;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseUpdateTest
{
   /**
    * JUnit creates a new instance for each test method by default, so each test starts with an
    * empty list.
    */
   private final List<String> status = new ArrayList<>();

   /**
    * A scratch database loaded with the version 35 fixture; its url.
    */
   private String version35(String name) throws Exception
   {
      String url = TestSupport.scratchDatabase(name);
      DBManager db = TestSupport.connect(url);
      // The fixture is read from the test classpath and committed before the connection closes, so
      // that the connections opened later by the checker and by rows() see its data.
      DBUtil.executeSQLFile(db, Paths.get(getClass().getResource("/version35.sql").toURI()).toString());
      db.commit();
      db.close();
      return url;
   }

   private boolean check(String url) throws Exception
   {
      // Passes null where EveStatusTest passes the Eve, and true where that test passes false;
      // each status message is appended to the list.
      return new DatabaseVersionChecker(TestSupport.connect(url), null).checkDatabase(status::add, true);
   }

   @Test
   void updatesVersion35To36() throws Exception
   {
      String url = version35("eve_test_update");
      assertTrue(check(url));
      assertTrue(status.contains("Updating database to version 36 (FB 2011.4)"));
      // SysProperties must end with a single row, the version, now at 36.
      assertEquals("DatabaseVersion=36", rows(url, "SELECT sysKey || '=' || sysValue FROM SysProperties"));
      assertEquals("customercontactview,fedexview,qtyinventorytotals,vendorcontactview",
            rows(url, "SELECT table_name FROM information_schema.views WHERE table_schema = 'public' ORDER BY 1"));
      // The 21 letters of the stored code must come back whole, and the column's declared length
      // must be 21, giving "ABCDEFGHIJKLMNOPQRSTU/21".
      assertEquals("ABCDEFGHIJKLMNOPQRSTU/21", rows(url, "SELECT code || '/' || (SELECT character_maximum_length FROM"
            + " information_schema.columns WHERE table_name = 'stateconst' AND column_name = 'code') FROM StateConst"));
      assertEquals("fk_receiptitem_carrierid,fk_receiptitem_partid,fk_so_carrierid,fk_so_shiptermsid,fk_watch_itemid",
            rows(url, "SELECT conname FROM pg_constraint WHERE contype = 'f' ORDER BY 1"));
      assertEquals("", rows(url, "SELECT carrierID FROM ReceiptItem WHERE carrierID IS NOT NULL"));
      assertEquals("idx_tag_partid", rows(url, "SELECT indexname FROM pg_indexes WHERE indexname = 'idx_tag_partid'"));
      // All three report tables must be empty after the update, shown as "0/0/0".
      assertEquals("0/0/0", rows(url, "SELECT (SELECT count(*) FROM reportNodeTree) || '/' || (SELECT count(*) FROM"
            + " ReportTree) || '/' || (SELECT count(*) FROM ReportParameter)"));
      // 42 module rows, whose isModule values add up to 36.
      assertEquals("42/36", rows(url, "SELECT count(*) || '/' || sum(isModule) FROM module"));
      assertEquals("Memo,Payment Receipt,Credit Card Receipt,Manufacture Order Projected Cost,Pick Report,"
            + "Work Order Traveler", rows(url, "SELECT Report.name FROM ReportToModule JOIN Report"
            + " ON Report.id = ReportToModule.reportID ORDER BY ReportToModule.moduleID"));
      // No column named taglabel may remain in any table; only tags 2 and 3 remain, and only tag 2
      // is still referenced from the tracking tables.
      assertEquals("0", rows(url, "SELECT count(*) FROM information_schema.columns WHERE column_name = 'taglabel'"));
      assertEquals("2,3", rows(url, "SELECT id FROM Tag ORDER BY id"));
      assertEquals("2", rows(url, "SELECT tagID FROM TrackingText UNION ALL SELECT tagID FROM TrackingDate"
            + " UNION ALL SELECT tagID FROM TrackingDecimal UNION ALL SELECT tagID FROM TrackingInteger"));
      assertEquals("Part", rows(url, "SELECT moduleName FROM UserAccess"));
   }

   @Test
   void failedUpdateIsRolledBackAndReported() throws Exception
   {
      String url = version35("eve_test_update_fail");
      DBManager db = TestSupport.connect(url);
      // Dropping paramType makes the update fail partway; PostgreSQL folds the unquoted name to
      // lower case, so the error names "paramtype".
      db.update("DROP TABLE paramType");
      db.commit();
      // The answer starts polling before check runs, so it is already waiting when the error
      // dialog appears.
      CompletableFuture<Object> shown = TestSupport.answer("Update Error", Window::dispose);
      assertFalse(check(url));
      assertTrue(shown.get().toString().contains("\"paramtype\" does not exist"));
      assertEquals("Error updating the database to version 36", status.get(status.size() - 1));
      // The version is still 35 and reportNodeTree still holds its fixture row, so none of the
      // failed update's work may survive.
      assertEquals("35", rows(url, "SELECT sysValue FROM SysProperties WHERE sysKey = 'DatabaseVersion'"));
      assertEquals("1", rows(url, "SELECT count(*) FROM reportNodeTree"));

      // No update leads from 37, so the checker must refuse and report the version as unknown.
      db.update("UPDATE SysProperties SET sysValue = '37' WHERE sysKey = 'DatabaseVersion'");
      db.commit();
      assertFalse(check(url));
      assertEquals("Error: unknown database version 37", status.get(status.size() - 1));
   }

   @Test
   void reportTableMissingFromTheSchemaFailsTheUpdate(@TempDir Path dir) throws Exception
   {
      String url = version35("eve_test_update_schema");
      // The copied schema loses only the ReportTree table element: (?s) lets .*? cross line
      // breaks, and the lazy match stops at the first closing table tag. The SQL file is copied
      // next to it so that the folder passed to update holds both files.
      Files.writeString(dir.resolve("schema-36.xml"), Files.readString(Paths.get("../database/schema-36.xml"))
            .replaceAll("(?s)<table name=\"ReportTree\">.*?</table>", ""));
      Files.copy(Paths.get("../database/setupDefaultReports.sql"), dir.resolve("setupDefaultReports.sql"));
      Version36Update update = new Version36Update();
      update.setTarget(TestSupport.connect(url));
      CompletableFuture<Object> shown = TestSupport.answer("Update Error", Window::dispose);
      // 1 rather than the 0 of a finished update, and reportNodeTree keeps its row.
      assertEquals(1, update.update(dir.toString()));
      assertTrue(shown.get().toString().startsWith("Error creating report tables."));
      assertEquals("1", rows(url, "SELECT count(*) FROM reportNodeTree"));
   }

   @Test
   void createIndexLogsFailuresAndKeepsUncommittedWork() throws Exception
   {
      // Each bad call must be logged and not thrown: a second index on the same column, an index
      // on a missing column or a missing table, and dropping a missing view. The commit at the end
      // must still keep the table and one index named idx_ + table + _ + column, here idx_t_id.
      String url = TestSupport.scratchDatabase("eve_test_dbutil");
      DBManager db = TestSupport.connect(url);
      db.update("CREATE TABLE t (id INTEGER)");
      DBUtil.createIndex(db, "t", "id");
      DBUtil.createIndex(db, "t", "id");
      DBUtil.createIndex(db, "t", "missing");
      DBUtil.createIndex(db, "missing", "id");
      DBUtil.dropViews(db, new String[] { "missing" });
      db.commit();
      assertEquals("idx_t_id", rows(url, "SELECT indexname FROM pg_indexes WHERE tablename = 't'"));
   }
}
