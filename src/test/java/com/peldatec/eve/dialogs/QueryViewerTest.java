/*
 * Runs QueryViewer's buttons from start to end against query files in ../queries and a temp
 * folder: listing, loading, executing, Save As, Save, CSV export with and without a header, and
 * the error dialogs for a query that is not a select and for an empty editor. The test writes its
 * own eve_test_ files and ten eve_many_ files and deletes them in finally, and testQueries keeps
 * only eve_test_ names so that other queries in the folder don't matter. Each dialog is answered
 * through TestSupport.answer, which starts before the click.
 */
package com.peldatec.eve.dialogs;

import static com.peldatec.eve.TestSupport.answer;
import static com.peldatec.eve.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jdc.db.components.JDBTable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueryViewerTest
{
   /**
    * One column for each case of CsvExporter.field: a comma, quotes, a null and a line break.
    */
   private static final String QUERY = "select 'a,b' as x, 'say \"hi\"' as y, null as z, 'l1' || chr(10) || 'l2' as w\n";
   /**
    * 'a,b' is quoted; say "hi" has its quotes doubled and is quoted; null becomes empty; l1 and l2
    * with the line break between them are quoted; the row ends in \r\n.
    */
   private static final String ROW = "\"a,b\",\"say \"\"hi\"\"\",,\"l1\nl2\"\r\n";

   private QueryViewer viewer;

   @Test
   void loadsExecutesSavesAndExportsQueries(@TempDir Path tmp) throws Exception
   {
      Path queries = Paths.get("../queries");
      Files.createDirectories(queries);
      Path[] files = { queries.resolve("eve_test_a.sql"), queries.resolve("eve_test_b.sql"),
            queries.resolve("eve_test_copy.sql") };
      Files.writeString(files[0], QUERY);
      Files.writeString(files[1], "select 2 as n\n");
      // Ten more files make the list longer, for the height check below.
      for (int i = 0; i < 10; i++)
         Files.writeString(queries.resolve("eve_many_" + i + ".sql"), "select 1\n");
      try
      {
         // The viewer is built on the event thread, and the test reads its components afterwards.
         SwingUtilities.invokeAndWait(() -> viewer = new QueryViewer(null));
         JList<?> list = find(viewer, JList.class, "ExportQueryFilelst");
         JTextArea edit = find(viewer, JTextArea.class, "queryEdit");
         assertEquals("[eve_test_a.sql, eve_test_b.sql]", testQueries(list));
         int last = list.getModel().getSize() - 1;
         assertEquals(list.getCellBounds(last, last).y + list.getCellBounds(last, last).height,
               list.getPreferredSize().height, "the list is as tall as its queries, so each can be scrolled to");

         // Load with nothing selected must show this message and leave the editor as it is.
         assertEquals("Please select a query to open", click("ExportQueryLoadbtn", "No query selected", Window::dispose));
         list.setSelectedValue("eve_test_a.sql", false);
         click("ExportQueryLoadbtn", null, null);
         assertEquals(QUERY, edit.getText());

         click("ExportQueryExecutebtn", null, null);
         JTable table = find(find(viewer, JDBTable.class, "resultTable"), JTable.class, null);
         // Column 0 takes its name from the label x, cell (0,1) is say "hi", and there is exactly
         // one row.
         assertEquals("x/say \"hi\"/1", table.getColumnName(0) + "/" + table.getValueAt(0, 1) + "/" + table.getRowCount());

         // The chosen name has no extension, yet the file must be saved as eve_test_copy.sql and
         // appear in the list.
         click("ExportQuerySaveAsbtn", "Save Query As...", chooser(new File(queries.toFile(), "eve_test_copy")));
         assertEquals("[eve_test_a.sql, eve_test_b.sql, eve_test_copy.sql]", testQueries(list));
         assertEquals(QUERY, Files.readString(files[2]));
         edit.setText("select 3 as n\n");
         // Save must write to the file last chosen with Save As, here files[2].
         click("ExportQuerySavebtn", null, null);
         assertEquals("select 3 as n\n", Files.readString(files[2]));

         edit.setText(QUERY);
         // Exporting as "with" must produce with.csv, beginning with a row of the column labels
         // x,y,z,w.
         click("ExportQueryExportbtn", "Export Data to...", chooser(tmp.resolve("with").toFile()));
         assertEquals("x,y,z,w\r\n" + ROW, Files.readString(tmp.resolve("with.csv")));
         // The header box is unchecked before the file is approved; the name already ends in .csv
         // and must not get a second one.
         click("ExportQueryExportbtn", "Export Data to...", dialog -> {
            find(dialog, JCheckBox.class, "headerExportBox").setSelected(false);
            chooser(tmp.resolve("without.csv").toFile()).accept(dialog);
         });
         assertEquals(ROW, Files.readString(tmp.resolve("without.csv")));

         edit.setText("delete from SysProperties");
         assertEquals("SQL in editor must begin with 'Select'.", click("ExportQueryExecutebtn", "Invalid SQL", Window::dispose));
         edit.setText(" ");
         // A blank editor counts as holding no query.
         assertEquals("No query in editor", click("ExportQueryExportbtn", "ERROR", Window::dispose));
      }
      finally
      {
         for (Path file : files)
            Files.deleteIfExists(file);
         for (int i = 0; i < 10; i++)
            Files.deleteIfExists(queries.resolve("eve_many_" + i + ".sql"));
         // The viewer is disposed on the event thread, after the test files are gone.
         SwingUtilities.invokeAndWait(() -> viewer.dispose());
      }
   }

   /**
    * Clicks the button; when a title is given, answers the dialog it opens with the action, and gives its message.
    */
   private Object click(String button, String title, Consumer<Dialog> action) throws Exception
   {
      // With no title the result is an already completed null; otherwise polling starts before the
      // click so that the dialog is found once it opens.
      CompletableFuture<Object> answered = title == null ? CompletableFuture.completedFuture(null) : answer(title, action);
      SwingUtilities.invokeAndWait(() -> find(viewer, JButton.class, button).doClick());
      // Waits until the dialog is answered, or fails when answer finds none within 60 seconds.
      return answered.get();
   }

   private static Consumer<Dialog> chooser(File file)
   {
      // Approving the selection closes the chooser's dialog, as the answer helper requires.
      return dialog -> {
         JFileChooser chooser = find(dialog, JFileChooser.class, null);
         chooser.setSelectedFile(file);
         chooser.approveSelection();
      };
   }

   private static String testQueries(JList<?> list)
   {
      List<Object> names = new ArrayList<>();
      // Keeps the list's order, so the assertions also check that the names are sorted.
      for (int i = 0; i < list.getModel().getSize(); i++)
         if (list.getModel().getElementAt(i).toString().startsWith("eve_test_"))
            names.add(list.getModel().getElementAt(i));
      return names.toString();
   }
}
