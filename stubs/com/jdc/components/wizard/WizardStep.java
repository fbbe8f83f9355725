/*
 * Stand-in for the com.jdc component library, which no registry serves: the wizard step panel, with the members
 * this project calls.
 */
package com.jdc.components.wizard;

import java.awt.event.HierarchyEvent;

import javax.swing.JPanel;

/**
 * One step of a wizard; onShow() runs each time the step is shown.
 */
public abstract class WizardStep extends JPanel
{
   public WizardStep()
   {
      addHierarchyListener(e -> {
         if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
            onShow();
      });
   }

   public abstract String getStepContentTitle();

   public abstract String getStepTitle();

   public abstract String getStepInstructions();

   public abstract boolean isStepValid();

   public abstract void onShow();
}
