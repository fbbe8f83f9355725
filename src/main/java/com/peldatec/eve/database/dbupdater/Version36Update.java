/*
 * Moves a database schema from version 35 to version 36 as one VersionUpdate step, started through
 * update with the directory that holds the schema XML and the report SQL script. update runs every
 * step against the inherited target connection in a fixed order: it drops three views, rebuilds
 * StateConst.code as varchar(21), adds foreign keys and indexes, and recreates the views. It then
 * rebuilds the report and module tables and their rows, and removes a Part column, spent tags and
 * an old access right. Most helpers commit their own work, so a failure rolls back only what ran
 * since the last commit. update returns 0 on success and 1 after showing the error in a dialog and
 * logging it.
 */
package com.peldatec.eve.database.dbupdater;

import com.peldatec.eve.database.util.DBImportExport;
import com.peldatec.eve.database.util.DBUtil;
import com.peldatec.jdbm.DBManager;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class Version36Update extends VersionUpdate
{
   /**
    * Logger named after the runtime class; update writes the failure message and the support text
    * here at severe level after the dialog is closed.
    */
   private Logger logger = Logger.getLogger(this.getClass().getName());

   /**
    * Schema version this step produces. getNewVersion returns it, and update uses it both in the
    * schema file name and in the error text.
    */
   public static final int DB_VERSION = 36;
   /**
    * Returned unchanged by getFBVersion.
    */
   public static final String FBI_VERSION = "2011.4";
   
   /**
    * Table names passed to the first tableCreate call in update; the array has no entries here.
    */
   private String[] tablesToCreate = new String[]
   {
   };
   
   public Version36Update()
   {
         
   }
   
   @Override
   public int getNewVersion()
   {
      return DB_VERSION;
   }

   @Override
   public String getFBVersion()
   {
      return FBI_VERSION;
   }

   /**
    * Source version this step expects, one below DB_VERSION, so the step takes a version 35
    * database to 36.
    */
   @Override
   public int getOldVersion()
   {
      return 35;
   }
   
   /**
    * Runs the whole upgrade against target and returns 0 when every step finishes or 1 when any
    * step throws. Exceptions are not rethrown. A failure shows a modal error dialog, rolls back
    * the open transaction and logs the message. Steps that already committed, such as dropping
    * views, stay applied.
    */
   @Override
   public int update(String oldSchemaDir)
   {
      // Declared outside the try so it can be assigned inside it and then handed to several
      // helpers that read view and table definitions from the same file.
      File schemaFile;
      try
      {
         // Builds the path from the directory and DB_VERSION. For example, a directory "dir" gives
         // "dir/schema-36.xml". Every schema-driven step below reads this one file.
         schemaFile = new File(oldSchemaDir + "/schema-" + Version36Update.DB_VERSION + ".xml");
         
         //create new tables
         if (!DBImportExport.tableCreate(target, schemaFile, tablesToCreate))
            throw new Exception("Error creating new tables.");
         
         // Commits the table creation before the view and column work starts, so a later failure
         // does not undo it.
         target.commit();
         
         // Dropped here and recreated by updateViews after the StateConst rebuild and the
         // constraint and index changes, so these three views are rebuilt against the altered
         // tables.
         String[] views = { "CustomerContactView", "VendorContactView", "FedExView"};
         
         this.dropViews(target, views);
         
         // Must run after dropViews and before updateViews, because it drops and re-adds the
         // StateConst.code column while no dependent view from the list exists.
         updateStateColumnLength(target);
         
         // Nulls bad ReceiptItem carrier values and then adds five foreign keys;
         // addIndexesForConstraints follows and indexes many referencing columns, including
         // several of these.
         addForeignKeyConstraints(target);
         
         addIndexesForConstraints(target);
         
         updateViews(target, schemaFile, views);
         
         addNewViews(target, schemaFile);
                  
         // Empties eight report and module tables and recreates six from the schema file, so it
         // has to come before resetDatabaseModules and addReports, which fill them again.
         updateReportTables(target, schemaFile);
         
         // Refills module with fixed IDs after updateReportTables has emptied it.
         resetDatabaseModules(target);
         
         // Runs the setupDefaultReports.sql script from the same directory as the schema file,
         // after the module rows exist.
         addReports(target, oldSchemaDir + "/setupDefaultReports.sql"); 
         
         // Removes the taglabel column from the part table and commits.
         this.dropTagLabel(target);
         
         this.removeLeaveTags(target);
         
         this.removeOldAccessRight(target);
         
         // Commits whatever the last helpers left open, in particular the final two StateConst
         // statements in updateStateColumnLength and the work of addReports and
         // addIndexesForConstraints.
         target.commit();
      }
      catch (Exception e)
      {
         // Prints the stack trace first, because the dialog and the log below record only the
         // exception message.
         e.printStackTrace();
         String msg = "There was a problem updating your database to version number:  " +
         Version36Update.DB_VERSION + "\n" +
         "Please contact technical support for help.";
         // Shows the exception message above the support text in a modal error dialog with no
         // parent window. The rollback and logging below run only after the user closes it.
         JOptionPane.showMessageDialog(null, e.getMessage() + "\n\n" + msg, "Update Error", JOptionPane.ERROR_MESSAGE);
         // Undoes only statements issued since the last commit; earlier helpers have already
         // committed their own work.
         target.rollback();
         logger.severe(e.getMessage());
         logger.severe(msg);
         // Signals failure to the caller; 0 below signals success.
         return 1;
      }
      
      return 0;
   }
   
   /**
    * Deletes the leaveTags system property and every tag with quantity zero or below and typeID
    * above 20, together with its tracking values. For example, a tag with qty 0 and typeID 21 is
    * removed, while one with typeID 20 or qty 1 is kept. Commits at the end.
    */
   private void removeLeaveTags(DBManager dbMan) throws Exception
   {
      dbMan.update("DELETE FROM SysProperties WHERE sysKey = 'leaveTags'");
            
      // Selects the same rows as the final Tag delete, so that their tracking rows can be cleared
      // first by tag ID.
      ResultSet rsTag = dbMan.select("SELECT * FROM Tag WHERE qty <=0 AND typeID > 20");
      
      // For each selected tag, deletes the rows that point to it through tagID in the four
      // Tracking tables. The result set is read while these deletes run on the same manager.
      while(rsTag.next())
      {
         int tagID = rsTag.getInt("ID");
         
         dbMan.update("DELETE FROM TrackingText where tagID=" + tagID);
         dbMan.update("DELETE FROM TrackingDate where tagID=" + tagID);
         dbMan.update("DELETE FROM TrackingDecimal where tagID=" + tagID);
         dbMan.update("DELETE FROM TrackingInteger where tagID=" + tagID);
      }
      
      rsTag.close();
      
      // Runs after the loop so no tracking row is left pointing at a deleted tag. The condition
      // matches the select above; "<=0" and "<= 0" are the same test.
      dbMan.update("DELETE FROM Tag WHERE qty <= 0 AND typeID > 20");
      
      dbMan.commit();
   }
   
   /**
    * Replaces the whole module table with a fixed list, and all rows get a null reportID. IDs 1 to
    * 37 are marked isModule 1, but ID 27 is never inserted. IDs 38 to 43 are marked isModule 0.
    * Clearing the table first keeps the fixed IDs from colliding with existing rows.
    */
   private void resetDatabaseModules(DBManager dbMan) throws Exception
   {
      dbMan.update("DELETE FROM module");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (1, 'Accounting', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (2, 'Bill of Materials', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (3, 'Carrier', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (4, 'Class', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (5, 'Company', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (6, 'Consignment', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (7, 'Custom Field', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (8, 'Customer', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (9, 'Dashboard', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (10, 'Discount', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (11, 'Inventory', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (12, 'Location', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (13, 'Location Group', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (14, 'Manufacture Order', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (15, 'Monitor', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (16, 'Part', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (17, 'Payment Terms', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (18, 'Payment Viewer', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (19, 'Picking', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (20, 'POS', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (21, 'Pricing Rule', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (22, 'Product', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (23, 'Property', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (24, 'Purchase Order', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (25, 'Receiving', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (26, 'Reports', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (28, 'RMA', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (29, 'Sales Order', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (30, 'Schedule', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (31, 'Shipping', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (32, 'Tax Rate', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (33, 'Transfer Order', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (34, 'UOM', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (35, 'User', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (36, 'User Group', 1, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (37, 'Vendor', 1, null)");
      
      // From here on, isModule is 0 for the remaining entries, IDs 38 to 43.
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (38, 'Memo', 0, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (39, 'Payment Receipt', 0, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (40, 'Credit Card Receipt', 0, null)"); 
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (41, 'Manufacture Order Projected Cost', 0, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (42, 'Pick Report', 0, null)");
      dbMan.update("INSERT INTO module (id, name, isModule, reportID) VALUES (43, 'Work Order Traveler', 0, null)");
      dbMan.commit();
   }
   
   /**
    * Delegates to DBUtil.executeSQLFile with the given script path and does not commit; the commit
    * at the end of update covers it.
    */
   private void addReports(DBManager dbMan, String insertFile) throws Exception
   {
      DBUtil.executeSQLFile(dbMan, insertFile);
   }
   
   /**
    * Clears eight report-related tables, including module, and then creates six tables by name
    * from the schema file. The names deleted and the names created are not the same set. A false
    * result from tableCreate is raised as SQLException, which update turns into a return value of
    * 1. Commits on success.
    */
   private void updateReportTables(DBManager dbMan, File schemaFile) throws Exception
   {
      DBUtil.deleteTableAll(dbMan, "reportNodeTree", false);
      DBUtil.deleteTableAll(dbMan, "reportParam", false);
      DBUtil.deleteTableAll(dbMan, "paramType", false);
      DBUtil.deleteTableAll(dbMan, "reportToModule", false);
      DBUtil.deleteTableAll(dbMan, "reportSecurity", false);
      DBUtil.deleteTableAll(dbMan, "report", false);
      DBUtil.deleteTableAll(dbMan, "ReportToPrinter", false);
      DBUtil.deleteTableAll(dbMan, "module", false);
      
      // Table names are looked up in schemaFile; "module" is recreated here so
      // resetDatabaseModules can fill it afterwards.
      if (!DBImportExport.tableCreate(
            dbMan, 
            schemaFile, 
            new String[] 
            {
               "ReportTree",
               "Report",
               "module", 
               "ReportParameter",
               "ReportToModule",
               "ReportSecurity"
            }))
         throw new SQLException("Error creating report tables.");
      
      dbMan.commit();
   }
   
   /**
    * Creates the views added in this version from the schema file.
    * @param target
    * @param schemaFile
    * @throws Exception
    */
   
   protected static void addNewViews(DBManager target, File schemaFile) throws Exception
   {
      // Only QtyInventoryTotals is created here. A false result is raised as SQLException, and the
      // commit below runs only on success.
      if (!DBImportExport.viewCreate(target, schemaFile, new String[] { "QtyInventoryTotals"}))
         throw new SQLException("Error adding views.");
      
      target.commit();
   }
   
   /**
    * Deletes every UserAccess row for the module name 'Part-Work Order' and commits, so no group
    * keeps that access entry.
    */
   protected static void removeOldAccessRight(DBManager dbMan) throws Exception
   {
      dbMan.update("DELETE FROM UserAccess WHERE ModuleName='Part-Work Order'");
      
      dbMan.commit();
   }
   
   /**
    * Calls DBUtil.createIndex once per referencing column, mostly ID columns that point at other
    * tables. The method declares no checked exceptions, so none of these calls can stop update
    * with a checked exception. Nothing is committed here; the final commit in update covers it.
    */
   protected static void addIndexesForConstraints(DBManager target)
   {
      // Grouped roughly by table. A table can appear in more than one place, for example
      // OrderHistory, ShipItem, Receipt and Post get further columns near the end of the list.
      DBUtil.createIndex(target, "LocationGroup", "qbClassID");
      DBUtil.createIndex(target, "StateConst", "countryConstID");
      DBUtil.createIndex(target, "UOM", "uomType");
      DBUtil.createIndex(target, "UOMConversion", "toUomID");
      DBUtil.createIndex(target, "UOMConversion", "fromUomID");
      DBUtil.createIndex(target, "Account", "typeID");
      DBUtil.createIndex(target, "AccountGroupRelation", "groupID");
      DBUtil.createIndex(target, "AccountGroupRelation", "accountID");
      DBUtil.createIndex(target, "Location", "typeID");
      DBUtil.createIndex(target, "Location", "locationGroupID");
      DBUtil.createIndex(target, "PaymentTerms", "typeID");
      DBUtil.createIndex(target, "Address", "typeID");
      DBUtil.createIndex(target, "Address", "locationGroupID");
      DBUtil.createIndex(target, "ASAccount", "typeID");
      DBUtil.createIndex(target, "Memo", "tableID");
      DBUtil.createIndex(target, "Memo", "recordID");      
      DBUtil.createIndex(target, "BOM", "autoCreateTypeID");
      DBUtil.createIndex(target, "BOM", "userID");
      DBUtil.createIndex(target, "Part", "typeID");
      DBUtil.createIndex(target, "Part", "uomID");
      DBUtil.createIndex(target, "Part", "cogsAccountID");
      DBUtil.createIndex(target, "Part", "inventoryAccountID");
      DBUtil.createIndex(target, "Part", "adjustmentAccountID");
      DBUtil.createIndex(target, "Part", "varianceAccountID");
      DBUtil.createIndex(target, "Part", "scrapAccountID");
      DBUtil.createIndex(target, "Part", "weightUOMID");
      DBUtil.createIndex(target, "Part", "sizeUOMID");
      DBUtil.createIndex(target, "Part", "defaultBOMID");
      DBUtil.createIndex(target, "PartReorder", "partID");
      DBUtil.createIndex(target, "PartReorder", "locationGroupID");
      DBUtil.createIndex(target, "PartTracking", "typeID");
      DBUtil.createIndex(target, "PartToTracking", "partID");
      DBUtil.createIndex(target, "PartToTracking", "partTrackingID");
      DBUtil.createIndex(target, "TableReference", "tableID");
      DBUtil.createIndex(target, "TrackingInfo", "partTrackingID");
      DBUtil.createIndex(target, "TrackingInfo", "tableID");
      DBUtil.createIndex(target, "TrackingInfo", "recordID");
      DBUtil.createIndex(target, "TrackingInfoSN", "trackingInfoID");
      DBUtil.createIndex(target, "TrackingInfoSN", "partTrackingID");
      DBUtil.createIndex(target, "InventoryLog", "userID");
      DBUtil.createIndex(target, "InventoryLog", "typeID");
      DBUtil.createIndex(target, "InventoryLog", "begLocationID");
      DBUtil.createIndex(target, "InventoryLog", "endLocationID");
      DBUtil.createIndex(target, "InventoryLog", "locationGroupID");
      DBUtil.createIndex(target, "InventoryLog", "tableID");
      DBUtil.createIndex(target, "InventoryLog", "recordID");
      DBUtil.createIndex(target, "TIInventoryLog", "InventoryLogID");
      DBUtil.createIndex(target, "TIInventoryLog", "partTrackingID");
      DBUtil.createIndex(target, "TIInventoryLogSN", "tiInventoryLogID");
      DBUtil.createIndex(target, "TIInventoryLogSN", "partTrackingID");
      DBUtil.createIndex(target, "PartCost", "partID");
      DBUtil.createIndex(target, "CostLayer", "partID");
      DBUtil.createIndex(target, "CostLayer", "tableID");
      DBUtil.createIndex(target, "CostLayer", "recordID");
      DBUtil.createIndex(target, "CostLayer", "statusID");
      DBUtil.createIndex(target, "InventoryLogToCostLayer", "InventoryLogID");
      DBUtil.createIndex(target, "InventoryLogToCostLayer", "CostLayerID");
      DBUtil.createIndex(target, "BOMItemGroup", "BOMID");
      DBUtil.createIndex(target, "BOMToLocation", "BOMID");
      DBUtil.createIndex(target, "BOMToLocation", "LocationID"); 
      DBUtil.createIndex(target, "BOMToLocation", "LocationGroupID");
      DBUtil.createIndex(target, "BOMItem", "bomID");
      DBUtil.createIndex(target, "BOMItem", "typeID");
      DBUtil.createIndex(target, "BOMItem", "partID");
      DBUtil.createIndex(target, "BOMItem", "uomID");
      DBUtil.createIndex(target, "BOMItem", "bomItemGroupID");
      DBUtil.createIndex(target, "Product", "partID");
      DBUtil.createIndex(target, "Product", "incomeAccountID");
      DBUtil.createIndex(target, "Product", "UOMID");
      DBUtil.createIndex(target, "Product", "weightUOMID");
      DBUtil.createIndex(target, "Product", "sizeUOMID");
      DBUtil.createIndex(target, "Product", "defaultSOItemType");
      DBUtil.createIndex(target, "Product", "displayTypeID");
      DBUtil.createIndex(target, "Product", "qbClassID");
      DBUtil.createIndex(target, "Company", "accountID");
      DBUtil.createIndex(target, "Company", "defaultCarrierID");
      DBUtil.createIndex(target, "Vendor", "statusID");
      DBUtil.createIndex(target, "Vendor", "defaultPaymentTermsID");
      DBUtil.createIndex(target, "Vendor", "defaultShipTermsID");
      DBUtil.createIndex(target, "Vendor", "defaultCarrierID");
      DBUtil.createIndex(target, "TaxRate", "typeID");
      DBUtil.createIndex(target, "TaxRate", "vendorID");
      DBUtil.createIndex(target, "TaxRate", "taxAccountID");
      DBUtil.createIndex(target, "Customer", "statusID");
      DBUtil.createIndex(target, "Customer", "defaultPaymentTermsID");
      DBUtil.createIndex(target, "Customer", "defaultCarrierID");
      DBUtil.createIndex(target, "Customer", "defaultShipTermsID");
      DBUtil.createIndex(target, "Customer", "taxRateID");
      DBUtil.createIndex(target, "Customer", "parentID");
      DBUtil.createIndex(target, "VendorParts", "partID");
      DBUtil.createIndex(target, "VendorParts", "vendorID");
      DBUtil.createIndex(target, "VendorParts", "UOMID");
      DBUtil.createIndex(target, "VendorParts", "userID");
      DBUtil.createIndex(target, "VendorCostRule", "partID");
      DBUtil.createIndex(target, "VendorCostRule", "vendorID");
      DBUtil.createIndex(target, "VendorCostRule", "userID");
      DBUtil.createIndex(target, "ItemAdjust", "incomeAsAccountID");
      DBUtil.createIndex(target, "ItemAdjust", "expenseAsAccountID");
      DBUtil.createIndex(target, "PO", "carrierID");
      DBUtil.createIndex(target, "PO", "FOBPointID");
      DBUtil.createIndex(target, "PO", "paymentTermsID");
      DBUtil.createIndex(target, "PO", "shipTermsID");
      DBUtil.createIndex(target, "PO", "typeID");
      DBUtil.createIndex(target, "PO", "statusID");
      DBUtil.createIndex(target, "PO", "vendorID");
      DBUtil.createIndex(target, "PO", "qbClassID");
      DBUtil.createIndex(target, "PO", "locationGroupID");
      DBUtil.createIndex(target, "SO", "statusID");
      DBUtil.createIndex(target, "SO", "carrierID");
      DBUtil.createIndex(target, "SO", "FOBPointID");
      DBUtil.createIndex(target, "SO", "paymentTermsID");
      DBUtil.createIndex(target, "SO", "shipTermsID");
      DBUtil.createIndex(target, "SO", "customerID");
      DBUtil.createIndex(target, "SO", "taxRateID");
      DBUtil.createIndex(target, "SO", "qbClassID");
      DBUtil.createIndex(target, "SO", "locationGroupID");
      DBUtil.createIndex(target, "POSTransaction", "soID");
      DBUtil.createIndex(target, "POSTransaction", "paymentMethodID");
      DBUtil.createIndex(target, "POSTransaction", "depositToAccountID");
      DBUtil.createIndex(target, "MO", "statusID");
      DBUtil.createIndex(target, "MO", "locationGroupID");
      DBUtil.createIndex(target, "MO", "soID");
      DBUtil.createIndex(target, "MO", "userID");
      DBUtil.createIndex(target, "MO", "qbClassID");
      DBUtil.createIndex(target, "MOItem", "moID");
      DBUtil.createIndex(target, "MOItem", "parentID");
      DBUtil.createIndex(target, "MOItem", "partID");
      DBUtil.createIndex(target, "MOItem", "bomID");
      DBUtil.createIndex(target, "MOItem", "bomItemID");
      DBUtil.createIndex(target, "MOItem", "typeID");
      DBUtil.createIndex(target, "MOItem", "statusID");
      DBUtil.createIndex(target, "MOItem", "uomID");
      DBUtil.createIndex(target, "MOItem", "qbClassID");
      DBUtil.createIndex(target, "WO", "moItemID");
      DBUtil.createIndex(target, "WO", "statusID");
      DBUtil.createIndex(target, "WO", "userID");
      DBUtil.createIndex(target, "WO", "locationGroupID");
      DBUtil.createIndex(target, "WO", "locationID");
      DBUtil.createIndex(target, "WO", "qbClassID");
      DBUtil.createIndex(target, "WO", "customerID");
      DBUtil.createIndex(target, "WOItem", "woID");
      DBUtil.createIndex(target, "WOItem", "moItemID");
      DBUtil.createIndex(target, "WOItem", "typeID");
      DBUtil.createIndex(target, "WOItem", "partID");
      DBUtil.createIndex(target, "WOItem", "uomID");
      DBUtil.createIndex(target, "Tag", "partID");
      DBUtil.createIndex(target, "Tag", "locationID");
      DBUtil.createIndex(target, "TrackingText", "partTrackingID");
      DBUtil.createIndex(target, "TrackingText", "tagID");
      DBUtil.createIndex(target, "TrackingDecimal", "partTrackingID");
      DBUtil.createIndex(target, "TrackingDecimal", "tagID");
      DBUtil.createIndex(target, "TrackingInteger", "partTrackingID");
      DBUtil.createIndex(target, "TrackingInteger", "tagID");
      DBUtil.createIndex(target, "TrackingDate", "partTrackingID");
      DBUtil.createIndex(target, "TrackingDate", "tagID");
      DBUtil.createIndex(target, "XO", "fromLGID");
      DBUtil.createIndex(target, "XO", "shipToLGID");
      DBUtil.createIndex(target, "XO", "mainLocationTagID");
      DBUtil.createIndex(target, "XO", "userID");
      DBUtil.createIndex(target, "XO", "carrierID");
      DBUtil.createIndex(target, "Serial", "tagID");
      DBUtil.createIndex(target, "SerialNum", "serialID");
      DBUtil.createIndex(target, "SerialNum", "partTrackingID");
      DBUtil.createIndex(target, "POItem", "typeID");
      DBUtil.createIndex(target, "POItem", "statusID");
      DBUtil.createIndex(target, "POItem", "UOMID");
      DBUtil.createIndex(target, "POItem", "qbClassID");
      DBUtil.createIndex(target, "POItem", "customerID");
      DBUtil.createIndex(target, "SOItem", "productID");
      DBUtil.createIndex(target, "SOItem", "typeID");
      DBUtil.createIndex(target, "SOItem", "statusID");
      DBUtil.createIndex(target, "SOItem", "UOMID");
      DBUtil.createIndex(target, "SOItem", "qbClassID");
      DBUtil.createIndex(target, "SOItem", "itemAdjustID");
      DBUtil.createIndex(target, "XOItem", "UOMID");
      DBUtil.createIndex(target, "Ship", "orderTypeID");
      DBUtil.createIndex(target, "Ship", "carrierID");
      DBUtil.createIndex(target, "Ship", "FOBPointID");
      DBUtil.createIndex(target, "Ship", "statusID");
      DBUtil.createIndex(target, "ShipCarton", "shipID");
      DBUtil.createIndex(target, "ShipCarton", "carrierID");
      DBUtil.createIndex(target, "ShipCarton", "orderTypeID");
      DBUtil.createIndex(target, "ShipItem", "shipID");
      DBUtil.createIndex(target, "ShipItem", "shipCartonID");
      DBUtil.createIndex(target, "ShipItem", "orderTypeID");
      DBUtil.createIndex(target, "ShipItem", "UOMID");
      DBUtil.createIndex(target, "PricingRule", "productInclTypeID");
      DBUtil.createIndex(target, "PricingRule", "paTypeID");
      DBUtil.createIndex(target, "PricingRule", "paBaseAmountTypeID");
      DBUtil.createIndex(target, "PricingRule", "rndTypeID");
      DBUtil.createIndex(target, "PricingRule", "customerInclTypeID");
      DBUtil.createIndex(target, "PricingRule", "userID");
      DBUtil.createIndex(target, "Pick", "userID");
      DBUtil.createIndex(target, "Pick", "priority");
      DBUtil.createIndex(target, "Pick", "locationGroupID");
      DBUtil.createIndex(target, "Receipt", "userID");
      DBUtil.createIndex(target, "Receipt", "locationGroupID");
      DBUtil.createIndex(target, "ReceiptItem", "UOMID");
      DBUtil.createIndex(target, "ReceiptItem", "customerID");
      DBUtil.createIndex(target, "UserToLG", "userID");
      DBUtil.createIndex(target, "UserToLG", "locationGroupID");
      DBUtil.createIndex(target, "UserGroupRel", "userID");
      DBUtil.createIndex(target, "UserGroupRel", "groupID");
      DBUtil.createIndex(target, "UserAccess", "groupID");
      DBUtil.createIndex(target, "Watch", "sysUserID");
      DBUtil.createIndex(target, "Watch", "typeID");
      // Watch.itemID also gets a Part foreign key in addForeignKeyConstraints.
      DBUtil.createIndex(target, "Watch", "itemID");
      DBUtil.createIndex(target, "Watch", "locationGroupID");
      DBUtil.createIndex(target, "Watch", "lgSumTypeID");
      DBUtil.createIndex(target, "Post", "statusID");
      DBUtil.createIndex(target, "Post", "orderTypeID");
      DBUtil.createIndex(target, "Post", "typeID");
      DBUtil.createIndex(target, "Post", "customerID");
      DBUtil.createIndex(target, "QuickList", "customerID");
      DBUtil.createIndex(target, "QuickListItem", "qlistID");
      DBUtil.createIndex(target, "QuickListItem", "productID");
      DBUtil.createIndex(target, "BOMItemToLocation", "BOMItemID");
      DBUtil.createIndex(target, "BOMItemToLocation", "LocationID");
      DBUtil.createIndex(target, "BOMItemToLocation", "LocationGroupID");
      DBUtil.createIndex(target, "SOItemToMOItem", "SOItemID");
      DBUtil.createIndex(target, "WOAssignedUsers", "woID");
      DBUtil.createIndex(target, "WOAssignedUsers", "userID");
      DBUtil.createIndex(target, "AssocPriceType", "accountID");
      DBUtil.createIndex(target, "AssocPrice", "productID");
      DBUtil.createIndex(target, "AssocPrice", "assocPriceTypeID");
      DBUtil.createIndex(target, "ReportParam", "reportID");
      DBUtil.createIndex(target, "ReportParam", "paramTypeID");
      DBUtil.createIndex(target, "ReportToModule", "reportID");
      DBUtil.createIndex(target, "ReportToModule", "moduleID");
      DBUtil.createIndex(target, "ReportSecurity", "reportID");
      DBUtil.createIndex(target, "ReportSecurity", "userGroupID");
      DBUtil.createIndex(target, "ReportNodeTree", "reportID");
      DBUtil.createIndex(target, "CustomField", "customFieldTypeID");
      DBUtil.createIndex(target, "CustomField", "listID");
      DBUtil.createIndex(target, "CustomVarChar", "customFieldID");
      DBUtil.createIndex(target, "CustomVarCharLong", "customFieldID");
      DBUtil.createIndex(target, "CustomTimestamp", "customFieldID");
      DBUtil.createIndex(target, "CustomInteger", "customFieldID");
      DBUtil.createIndex(target, "CustomDecimal", "customFieldID");
      DBUtil.createIndex(target, "CustomSet", "customFieldID");
      DBUtil.createIndex(target, "DefaultLocation", "partID");
      DBUtil.createIndex(target, "DefaultLocation", "LocationID");
      DBUtil.createIndex(target, "DefaultLocation", "LocationGroupID");
      DBUtil.createIndex(target, "FBScheduleHistory", "ScheduleID");
      DBUtil.createIndex(target, "ObjectToObject", "tableID1");
      DBUtil.createIndex(target, "ObjectToObject", "tableID2");
      DBUtil.createIndex(target, "OrderHistory", "orderTypeID");
      DBUtil.createIndex(target, "OrderHistory", "userID");
      DBUtil.createIndex(target, "RMA", "customerID");
      DBUtil.createIndex(target, "RMA", "statusID");
      DBUtil.createIndex(target, "RMA", "userID");
      DBUtil.createIndex(target, "RMA", "locationGroupID"); 
      DBUtil.createIndex(target, "RMAItem", "RMAID");
      DBUtil.createIndex(target, "RMAItem", "productID");
      DBUtil.createIndex(target, "RMAItem", "UOMID");
      DBUtil.createIndex(target, "RMAItem", "typeID");
      DBUtil.createIndex(target, "RMAItem", "productSubID");
      DBUtil.createIndex(target, "RMAItem", "vendorID"); 
      DBUtil.createIndex(target, "PostSO", "statusID");
      DBUtil.createIndex(target, "PostSOItem", "SOItemID");
      DBUtil.createIndex(target, "PostPO", "statusID");
      DBUtil.createIndex(target, "PostPOItem", "POItemID");
      DBUtil.createIndex(target, "PostXO", "statusID");
      DBUtil.createIndex(target, "PostXOItem", "XOItemID");
      DBUtil.createIndex(target, "PostWO", "statusID");
      DBUtil.createIndex(target, "PostWOItem", "WOItemID");
      DBUtil.createIndex(target, "KitItem", "kitItemTypeID");
      DBUtil.createIndex(target, "KitItem", "productID");
      DBUtil.createIndex(target, "KitItem", "discountID");
      DBUtil.createIndex(target, "KitItem", "taxRateID");
      DBUtil.createIndex(target, "KitItem", "uomID");
      DBUtil.createIndex(target, "KitItem", "soItemTypeID"); 
      DBUtil.createIndex(target, "KitOption", "kitItemID");
      DBUtil.createIndex(target, "KitOption", "productID");  
      DBUtil.createIndex(target, "UserProperties", "userID");
      DBUtil.createIndex(target, "UserLog", "userID");
      // Indexes added after the main list for order-reference columns on tables already indexed
      // above; each pairs one table with one column as in the earlier calls.
      DBUtil.createIndex(target, "OrderHistory", "tableID");
      DBUtil.createIndex(target, "OrderHistory", "recordID");
      DBUtil.createIndex(target, "ShipItem", "orderID");
      DBUtil.createIndex(target, "ShipItem", "orderItemID");        
      DBUtil.createIndex(target, "Receipt", "orderID");
      DBUtil.createIndex(target, "Post", "orderID");        
      DBUtil.createIndex(target, "OrderHistory", "orderID");
   }

   /**
    * Recreates the given views from the schema file and commits. update passes the same array it
    * gave to dropViews. A false result from viewCreate is raised as a plain Exception.
    */
   protected static void updateViews(DBManager dbMan, File schemaFile, String[] views) throws Exception
   {
      if (!DBImportExport.viewCreate(dbMan, schemaFile, views))
         throw new Exception("Unable to create new views.");
      
      dbMan.commit();
   }
      
   /**
    * Adds five foreign keys, each from a child column to a parent ID column, and does not commit
    * itself.
    */
   protected static void addForeignKeyConstraints(DBManager dbManager) throws Exception
   {
      //clear invalid carrier references so the foreign key can be added
      dbManager.update("UPDATE receiptitem set carrierid = NULL where carrierid < 1");
      
      // Existing rows must already satisfy each constraint. After the update above, a receiptitem
      // carrierid of 0 becomes NULL, and a NULL column value passes a SQL foreign key check.
      DBUtil.addForeignKeyConstraint(dbManager, "SO", "shipTermsID", "ShipTerms", "ID");
      DBUtil.addForeignKeyConstraint(dbManager, "SO", "carrierID", "Carrier", "ID");
      DBUtil.addForeignKeyConstraint(dbManager, "ReceiptItem", "carrierID", "Carrier", "ID");
      DBUtil.addForeignKeyConstraint(dbManager, "ReceiptItem", "partID", "Part", "ID");
      DBUtil.addForeignKeyConstraint(dbManager, "Watch", "itemID", "Part", "ID");   
   }
   
   /**
    * Drops the named views through DBUtil and commits at once, so the drops hold even if a later
    * step fails and rolls back.
    */
   protected void dropViews(DBManager dbMan, String[] views) throws Exception
   {
      DBUtil.dropViews(dbMan, views);
      
      dbMan.commit();
   }
   
   /**
    * Drops the taglabel column from part and commits. It declares only SQLException, which
    * update's catch handles like any other exception.
    */
   protected void dropTagLabel(DBManager dbMan) throws SQLException
   {
      dbMan.update("ALTER TABLE part drop taglabel");
      dbMan.commit();
   }
   
   /**
    * Rebuilds StateConst.code as varchar(21) and keeps its values. Each code is first cut to its
    * first 21 characters, for example a 25-character code keeps characters 1 to 21. It is then
    * copied into tempcode, the original column is dropped and re-added, and the value is copied
    * back.
    */
   protected static void updateStateColumnLength(DBManager dbMan) throws SQLException
   {
      // Truncating first means the copy into tempcode, which is also varchar(21), cannot overflow.
      dbMan.update("update StateConst SET code = substring(code from 1 for 21)");
      dbMan.update("ALTER TABLE stateconst add tempcode varchar(21)");
      // Commits after adding tempcode and before the update that fills it, so the new column
      // exists in committed schema when rows are written to it.
      dbMan.commit();
      dbMan.update("update stateconst set tempcode = code");
      dbMan.update("ALTER TABLE stateconst DROP code");
      dbMan.update("ALTER TABLE stateconst add code varchar(21)");
      // Same ordering as above: the re-added code column is committed before values are copied
      // back into it.
      dbMan.commit();
      dbMan.update("update stateconst set code = tempcode");
      // No commit follows here; the commit at the end of update covers these last two statements.
      dbMan.update("ALTER TABLE stateconst DROP tempcode");

   }
}
