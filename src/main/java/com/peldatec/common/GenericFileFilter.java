/*
 * Filters files by one extension, matched without regard to case, for both Swing file choosers and
 * java.io listings, and adds that extension to a chosen file that lacks it.
 */
package com.peldatec.common;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts the files of one extension.
 */
public class GenericFileFilter extends FileFilter implements java.io.FileFilter
{
   public static final GenericFileFilter CSV_FILE_FILTER = new GenericFileFilter("csv", "CSV Files");

   private final String extension;
   private final String description;

   public GenericFileFilter(String extension, String description)
   {
      // Stored lowercased with its dot, so "CSV" becomes ".csv" and accept compares directly
      // against the lowercased file name.
      this.extension = "." + extension.toLowerCase(Locale.US);
      this.description = description;
   }

   @Override
   public boolean accept(File file)
   {
      return file.getName().toLowerCase(Locale.US).endsWith(extension);
   }

   @Override
   public String getDescription()
   {
      return description;
   }

   /**
    * The file, with the extension added when it has another.
    */
   public File appendDefaultExtension(File file)
   {
      // For example "report" becomes "report.csv", while "Report.CSV" is returned as it is.
      return accept(file) ? file : new File(file.getPath() + extension);
   }
}
