/*
 * Checks MessagePanel in two ways: showDialog must start a child process whose command line names
 * MessagePanel and which is still running after five seconds, and a panel holding twenty lines
 * must need its vertical scroll bar.
 */
package com.peldatec.eve.dialogs;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldatec.eve.TestSupport;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MessagePanelTest
{
   @Test
   void showsTheMessageFromASecondJvm() throws Exception
   {
      MessagePanel.showDialog("eve_test", "Shown by a second JVM", JOptionPane.INFORMATION_MESSAGE);
      // Only direct children whose command line mentions MessagePanel are matched; orElseThrow
      // fails the test when none was started.
      ProcessHandle child = ProcessHandle.current().children()
            .filter(p -> p.info().commandLine().orElse("").contains("MessagePanel")).findFirst().orElseThrow();
      try
      {
         // Timing out means the child is still running; destroy in finally keeps it from outliving
         // the test.
         assertThrows(TimeoutException.class, () -> child.onExit().get(5, TimeUnit.SECONDS), "the dialog stays up");
      }
      finally
      {
         child.destroy();
      }
   }

   @Test
   void aLongMessageScrolls() throws Exception
   {
      JScrollBar[] bar = new JScrollBar[1];
      SwingUtilities.invokeAndWait(() -> {
         JFrame frame = new JFrame();
         frame.add(new MessagePanel("A line of the message.\n".repeat(20)));
         frame.pack();
         bar[0] = TestSupport.find(frame, JScrollPane.class, "jScrollPane1").getVerticalScrollBar();
         frame.dispose();
      });
      // A maximum above the visible amount means the text is taller than the viewport; the bar
      // keeps its values after the frame is disposed.
      assertTrue(bar[0].getMaximum() > bar[0].getVisibleAmount());
   }
}
