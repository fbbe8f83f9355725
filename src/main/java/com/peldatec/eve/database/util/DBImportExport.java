package com.peldatec.eve.database.util;

import com.peldatec.jdbm.DBManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates tables and views from a schema file: a schema element holding table and view elements, each named, whose
 * text is the statement that creates it.
 */
public class DBImportExport
{
   private static Logger logger = Logger.getLogger(DBImportExport.class.getName());

   /**
    * Creates the named tables (all of the file's when names is null) that are not there yet.
    */
   public static boolean tableCreate(DBManager dbMan, File schemaFile, String[] names)
   {
      return create(dbMan, schemaFile, "table", names);
   }

   /**
    * Creates the named views (all of the file's when names is null) that are not there yet.
    */
   public static boolean viewCreate(DBManager dbMan, File schemaFile, String[] names)
   {
      return create(dbMan, schemaFile, "view", names);
   }

   private static boolean create(DBManager dbMan, File schemaFile, String element, String[] names)
   {
      try
      {
         NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(schemaFile)
               .getElementsByTagName(element);
         List<String> missing = new ArrayList<>();
         if (names != null)
            for (String name : names)
               missing.add(name.toLowerCase(Locale.US));
         for (int i = 0; i < nodes.getLength(); i++)
         {
            Element node = (Element)nodes.item(i);
            String name = node.getAttribute("name");
            if ((names == null || missing.remove(name.toLowerCase(Locale.US))) && !DBUtil.exists(dbMan, name))
               dbMan.update(node.getTextContent());
         }
         if (missing.isEmpty())
            return true;
         logger.severe("Not in " + schemaFile + ": " + missing);
      }
      catch (Exception e)
      {
         logger.severe("Cannot create " + element + "s from " + schemaFile + ": " + e.getMessage());
      }
      return false;
   }
}
