package com.peldatec.common;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Writes rows as comma separated values.
 */
public class CsvExporter
{
   /**
    * Writes the rows, after a row of column labels when header is true; null is written empty.
    */
   public static void exportToFile(ResultSet rows, boolean header, String path) throws IOException, SQLException
   {
      ResultSetMetaData meta = rows.getMetaData();
      int columns = meta.getColumnCount();
      try (Writer out = new FileWriter(path))
      {
         if (header)
            for (int i = 1; i <= columns; i++)
               out.write(field(meta.getColumnLabel(i)) + (i < columns ? "," : "\r\n"));
         while (rows.next())
            for (int i = 1; i <= columns; i++)
               out.write(field(rows.getString(i)) + (i < columns ? "," : "\r\n"));
      }
      rows.close();
   }

   /**
    * A field holding a comma, quote or line break is quoted, its quotes doubled.
    */
   private static String field(String value)
   {
      if (value == null)
         return "";
      if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r"))
         return "\"" + value.replace("\"", "\"\"") + "\"";
      return value;
   }
}
