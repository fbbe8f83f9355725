/*
 * Stand-in for the com.jdc component library, which no registry serves: a table that shows a query's rows, with
 * the members this project calls.
 */
package com.jdc.db.components;

import com.jdc.db.Database;

import java.awt.BorderLayout;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class JDBTable extends JPanel
{
   private final DefaultTableModel model = new DefaultTableModel();
   private final JTable table = new JTable(model);
   private Database database;
   private String query;
   private boolean autoGenerateColumnNames;
   private boolean autoColumnWidths;

   public JDBTable()
   {
      super(new BorderLayout());
      add(new JScrollPane(table), BorderLayout.CENTER);
   }

   /**
    * Sets the database and query; nothing runs until executeSearch().
    */
   public void init(Database database, String query)
   {
      this.database = database;
      this.query = query;
   }

   public Database getDbManager()
   {
      return database;
   }

   public void setQuery(String query)
   {
      this.query = query;
   }

   /**
    * Columns are named by the query's column labels, else A, B, C...
    */
   public void setAutoGenerateColumnNames(boolean autoGenerateColumnNames)
   {
      this.autoGenerateColumnNames = autoGenerateColumnNames;
   }

   /**
    * Each column is as wide as its widest cell or header.
    */
   public void setAutoColumnWidths(boolean autoColumnWidths)
   {
      this.autoColumnWidths = autoColumnWidths;
      table.setAutoResizeMode(autoColumnWidths ? JTable.AUTO_RESIZE_OFF : JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
   }

   public void clearData()
   {
      model.setRowCount(0);
   }

   public void executeSearch() throws Exception
   {
      try (ResultSet rs = database.executeQuery(query))
      {
         ResultSetMetaData meta = rs.getMetaData();
         Object[] names = new Object[meta.getColumnCount()];
         for (int i = 0; i < names.length; i++)
            names[i] = autoGenerateColumnNames ? meta.getColumnLabel(i + 1) : null;
         model.setDataVector(new Object[0][], names);
         while (rs.next())
         {
            Object[] row = new Object[names.length];
            for (int i = 0; i < row.length; i++)
               row[i] = rs.getObject(i + 1);
            model.addRow(row);
         }
      }
      if (autoColumnWidths)
         for (int c = 0; c < table.getColumnCount(); c++)
         {
            TableColumn column = table.getColumnModel().getColumn(c);
            int width = table.getTableHeader().getDefaultRenderer()
                  .getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, c)
                  .getPreferredSize().width;
            for (int r = 0; r < table.getRowCount(); r++)
            {
               Component cell = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
               width = Math.max(width, cell.getPreferredSize().width);
            }
            column.setPreferredWidth(width + 8);
         }
   }
}
