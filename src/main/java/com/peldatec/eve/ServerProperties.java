/*
 * Loads server.properties from the working directory once, when the class is first used, and
 * serves its values by key. If the file cannot be read, class initialisation fails with an
 * ExceptionInInitializerError whose cause is an UncheckedIOException.
 */
package com.peldatec.eve;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The settings of server.properties, read from the working directory.
 */
public class ServerProperties
{
   static final Properties properties = new Properties();

   static
   {
      try (InputStream in = new FileInputStream("server.properties"))
      {
         properties.load(in);
      }
      catch (IOException e)
      {
         throw new UncheckedIOException(e);
      }
   }

   public static String getProperty(String key)
   {
      return properties.getProperty(key);
   }

   public static boolean getPropertyBoolean(String key)
   {
      // A missing key, or any text other than true in any case, yields false.
      return Boolean.parseBoolean(properties.getProperty(key));
   }
}
