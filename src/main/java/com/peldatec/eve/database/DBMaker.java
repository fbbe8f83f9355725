package com.peldatec.eve.database;

/**
 * Whoever makes or checks a database, and is told of each step.
 */
public interface DBMaker
{
   void setStatusDatabase(String status);
}
