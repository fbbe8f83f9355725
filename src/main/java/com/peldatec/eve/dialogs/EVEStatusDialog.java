/*
 * Shows a small status window with one row each for the database engine, modules and connection
 * manager, each a label whose icon and text reflect the latest status string. The constructor
 * builds the layout and registers the dialog as a property-change listener on the given Eve, so
 * later status events arrive through propertyChange. propertyChange picks the row by property name
 * and hands the new value to updateLabelStatus. That method maps the string to a green, red or
 * yellow icon, and for error text also pops up a message box. Closing by the window button or by
 * OK hides and disposes the dialog.
 */
package com.peldatec.eve.dialogs;

import com.peldatec.eve.Eve;
import com.peldatec.eve.EveUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class EVEStatusDialog extends JDialog implements PropertyChangeListener
{
	  private Logger logger = Logger.getLogger(getClass().getName());
	   private JPanel jPanel3;
	   private JButton okButton;
	   private JPanel jPanel1;
	   private JLabel jLabel1;
	   private JPanel jPanel2;
	   private JLabel jLabel2;
	   private JLabel modulesLoadedLabel;
	   private JLabel jLabel4;
	   private JLabel socketStatusLabel;
	   private JLabel jLabel6;
	   private JLabel dbStatusLabel;
	   private JPanel jPanel4;
	   /**
	    * Listener registration comes after initComponents so the status labels exist before any
	    * event can reach propertyChange.
	    */
	   public EVEStatusDialog(Frame parent, boolean modal, Eve eve)
	   {
	      super(parent, modal);
	      initComponents();
	      eve.addPropertyChangeListener(this);
	   }

	   @Override
	   public Dimension getPreferredSize()
	   {
	      // The size is fixed, so every pack call, including those after status updates, sizes the
	      // window to 375 by 200 rather than to its content.
	      return new Dimension(375, 200);
	   }

	   private void initComponents()
	   {
	      jPanel3 = new JPanel();
	      okButton = new JButton();
	      jPanel1 = new JPanel();
	      jLabel1 = new JLabel();
	      jPanel2 = new JPanel();
	      jLabel2 = new JLabel();
	      modulesLoadedLabel = new JLabel();
	      jLabel4 = new JLabel();
	      socketStatusLabel = new JLabel();
	      jLabel6 = new JLabel();
	      dbStatusLabel = new JLabel();
	      jPanel4 = new JPanel();

	      setTitle("Server Status");
	      setName("this");
	      // Routes the title-bar close through closeDialog so it hides and disposes the same way
	      // the OK button does.
	      addWindowListener(new WindowAdapter()
	      {
	         @Override
	         public void windowClosing(WindowEvent e)
	         {
	            closeDialog();
	         }
	      });

	      Container contentPane = getContentPane();
	      contentPane.setLayout(new BorderLayout());
	      jPanel3.setBorder(new EtchedBorder());
	      jPanel3.setName("jPanel3");
	      jPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT));
	      okButton.setText("OK");
	      okButton.setName("ServerStatusOKbtn");
	      okButton.addActionListener(new ActionListener()
	      {
	         public void actionPerformed(ActionEvent e)
	         {
	            okButtonActionPerformed();
	         }
	      });
	      jPanel3.add(okButton);

	      contentPane.add(jPanel3, BorderLayout.SOUTH);
	      jPanel1.setBackground(Color.gray);
	      jPanel1.setName("jPanel1");
	      jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));
	      jLabel1.setFont(new Font("Dialog", Font.BOLD, 18));
	      jLabel1.setForeground(Color.white);
	      jLabel1.setText("Server Status");
	      jLabel1.setName("jLabel1");
	      jPanel1.add(jLabel1);

	      contentPane.add(jPanel1, BorderLayout.NORTH);
	      jPanel2.setName("jPanel2");
	      jPanel2.setLayout(new GridBagLayout());
	      jLabel2.setText("Modules:");
	      jLabel2.setName("jLabel2");
	      // Rows are placed by gridy: database at 1, modules at 4, connection manager at 6; the
	      // unused row numbers hold no components and take no height, so the on-screen order is
	      // database, modules, connection manager.
	      jPanel2.add(jLabel2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	            GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
	      // Each status starts with the red icon and no text until its first event arrives.
	      modulesLoadedLabel.setIcon(new ImageIcon(getClass().getResource("/com/peldatec/eve/images/status_red.gif")));
	      modulesLoadedLabel.setName("modulesLoadedLabel");
	      jPanel2.add(modulesLoadedLabel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
	            GridBagConstraints.HORIZONTAL, new Insets(6, 12, 0, 0), 0, 0));
	      jLabel4.setText("Connection Manager:");
	      jLabel4.setName("jLabel4");
	      jPanel2.add(jLabel4, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	            GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
	      socketStatusLabel.setIcon(new ImageIcon(getClass().getResource("/com/peldatec/eve/images/status_red.gif")));
	      socketStatusLabel.setName("socketStatusLabel");
	      jPanel2.add(socketStatusLabel, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
	            GridBagConstraints.HORIZONTAL, new Insets(6, 12, 0, 0), 0, 0));
	      jLabel6.setText("Database Engine:");
	      jLabel6.setName("jLabel6");
	      jPanel2.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	            GridBagConstraints.NONE, new Insets(12, 6, 0, 0), 0, 0));
	      dbStatusLabel.setIcon(new ImageIcon(getClass().getResource("/com/peldatec/eve/images/status_red.gif")));
	      dbStatusLabel.setName("dbStatusLabel");
	      jPanel2.add(dbStatusLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
	            GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));
	      jPanel4.setName("jPanel4");
	      jPanel4.setLayout(new FlowLayout());

	      // This empty panel spans three columns at row 10 with weight 1.0 both ways, so it
	      // absorbs the spare space and keeps the status rows packed at the top.
	      jPanel2.add(jPanel4, new GridBagConstraints(0, 10, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
	            GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));

	      contentPane.add(jPanel2, BorderLayout.CENTER);

	      pack();

	      setLocationRelativeTo(getOwner());
	   }

	   private void okButtonActionPerformed()
	   {
	      closeDialog();
	   }

	   private void closeDialog()
	   {
	      setVisible(false);
	      dispose();
	   }

	   public void propertyChange(PropertyChangeEvent evt)
	   {
	      // Property names other than the three below are ignored; the new value is cast to
	      // String, so these events are expected to carry string values.
	      String property = evt.getPropertyName();
	      if (property.equals("statusDatabase"))
	      {
	         logger.info("Updating Database status: " + evt.getNewValue());
	         updateLabelStatus(dbStatusLabel, (String)evt.getNewValue());
	      } else if (property.equals("statusModules"))
	      {
	         logger.info("Updating Modules status: " + evt.getNewValue());
	         updateLabelStatus(modulesLoadedLabel, (String)evt.getNewValue());
	      } else if (property.equals("statusSocketServer"))
	      {
	         logger.info("Updating Socket status: " + evt.getNewValue());
	         updateLabelStatus(socketStatusLabel, (String)evt.getNewValue());
	      }
	   }

	   /**
	    * Checks run in order: "Started" or "Stopped" ignoring case first, then any text containing
	    * ERROR in any case, otherwise yellow with an ellipsis. For example "Loading" shows yellow
	    * as "Loading...", while "Socket error: port in use" turns red and also opens an error box.
	    */
	   private void updateLabelStatus(JLabel label, String status)
	   {
	      String newStatus = status;
	      if (status.equalsIgnoreCase("Started"))
	      {
	         label.setIcon(EveUI.STATUS_ICON_GREEN);
	      }
	      else if (status.equalsIgnoreCase("Stopped"))
	      {
	         label.setIcon(EveUI.STATUS_ICON_RED);
	      }
	      else if (status.toUpperCase(Locale.US).indexOf("ERROR") != -1)
	      {
	         label.setIcon(EveUI.STATUS_ICON_RED);
	         // The message box is modal, so this call blocks until the user dismisses it, and the
	         // label text is only set afterwards.
	         JOptionPane.showMessageDialog(EVEStatusDialog.this, status, "Server Error", JOptionPane.ERROR_MESSAGE);
	      }
	      else
	      {
	         // any other status is treated as a transition in progress
	         label.setIcon(EveUI.STATUS_ICON_YELLOW);
	         newStatus += "...";
	      }
	      label.setText(newStatus);
	      // Re-packing lays the window out again after the text change; update with the current
	      // graphics then paints it at once rather than waiting for a queued repaint.
	      pack();
	      update(getGraphics());
	   }
	}
