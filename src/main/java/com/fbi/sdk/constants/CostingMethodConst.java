package com.fbi.sdk.constants;

/**
 * The costing methods a company can choose when its database is created.
 */
public enum CostingMethodConst
{
   CM_AVG("Average"),
   CM_STANDARD("Standard"),
   CM_FIFO("FIFO"),
   CM_LIFO("LIFO");

   private final String name;

   CostingMethodConst(String name)
   {
      this.name = name;
   }

   public String getName()
   {
      return name;
   }
}
