/*
 * Presents one wizard step in which the user picks the costing method for a database about to be
 * created, from four mutually exclusive radio buttons with Average preselected. The step is always
 * valid, so the wizard can move past it without any choice and the default then stands. onShow
 * swaps the instruction text based on whether the settings are internal, dropping the note about
 * existing databases in that case. getMethod later turns the selected button into the name of the
 * matching costing-method constant. The shared DatabaseSettings is only read, and only in onShow.
 */
package com.peldatec.eve.database.dbselecttool.wizards.newdb;

import com.peldatec.eve.database.dbselecttool.DatabaseSettings;
import com.fbi.sdk.constants.CostingMethodConst;
import com.jdc.components.wizard.WizardStep;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class CostingMethodStep extends WizardStep {
	/**
	 * Consulted only by onShow to choose the instruction text; never written in this class.
	 */
	private DatabaseSettings dbSettings;

	public CostingMethodStep(DatabaseSettings dbSettings) {
		// initComponents never reads dbSettings, so building the UI before the assignment does not
		// depend on it.
		initComponents();
		this.dbSettings = dbSettings;

	}

	@Override
	public String getStepContentTitle() {
		return "Costing Method";
	}

	@Override
	public String getStepTitle() {
		return "Costing Method";
	}

	@Override
	public String getStepInstructions() {
		// Empty because the step's guidance lives in the editor pane built by initComponents.
		return "";
	}

	@Override
	public boolean isStepValid() {
		// Always true: Average starts selected, and a ButtonGroup gives the user no way to clear
		// its selection, so there is nothing to check.
		return true;
	}

	private void initComponents() {
		JScrollPane scrollPane1 = new JScrollPane();
		txaStepInsturctions = new JEditorPane();
		averagerdb = new JRadioButton();
		standardrdb = new JRadioButton();
		fifordb = new JRadioButton();
		lifordb = new JRadioButton();

		// ======== this ========
		setName("this");
		// One column with weight 1.0 stretches the rows to full width. Row 0 has a minimum height
		// of 115 pixels to give the instruction text room. The trailing row with weight 1.0E-4
		// takes leftover vertical space, which keeps the five components packed at the top.
		setLayout(new GridBagLayout());
		((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)getLayout()).rowHeights = new int[] {115, 0, 0, 0, 0, 0};
		((GridBagLayout)getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

		// ======== scrollPane1 ========
		{
			scrollPane1.setBorder(null);
			scrollPane1.setName("scrollPane1");

			// ---- txaStepInsturctions ----
			txaStepInsturctions.setContentType("text/html");
			// Initial text, which onShow replaces whenever the step is shown; a step shown without
			// onShow, as in DBCreationFeedBack, keeps this version.
			txaStepInsturctions.setText("<html>\r\n  <font face=Tahoma size=3>\n    <font color=red><b>This setting cannot be changed once this wizard is complete</b></font><br />\nThis will not change the setting for existing Stockwell databases, only where the database itself needs to be created.\n    <p> QuickBooks, by itself, provides Average Costing.  Stockwell Suite allows for other costing methods.</p>\n     Specify the costing method for your company:\n  </font>    \r\n</html>\r\n");
			// The panel background and lack of border make the read-only HTML pane look like part
			// of the panel rather than an input box.
			txaStepInsturctions.setBackground(UIManager.getColor("Panel.background"));
			txaStepInsturctions.setBorder(null);
			txaStepInsturctions.setFont(new Font("Tahoma", Font.PLAIN, 11));
			txaStepInsturctions.setEditable(false);
			txaStepInsturctions.setName("txaStepInsturctions");
			scrollPane1.setViewportView(txaStepInsturctions);
		}
		add(scrollPane1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 5, 0, 0), 0, 0));

		// ---- averagerdb ----
		averagerdb.setText("<html><b>Average Costing</b>: The weighted average of current inventory will be used to debit the Cost of Goods Sold account.</html>");
		// Preselecting Average means getMethod returns a non-null name unless the selection is
		// cleared in code.
		averagerdb.setSelected(true);
		averagerdb.setName("averagerdb");
		add(averagerdb, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 5, 0, 0), 0, 0));

		// ---- standardrdb ----
		standardrdb.setText("<html><b>Standard Costing</b>: The specified Standard Cost of a part will be used to debit the Cost of Goods Sold account.  Variances will be reflected in a Cost Variance account.</html>");
		standardrdb.setName("standardrdb");
		add(standardrdb, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 5, 0, 0), 0, 0));

		// ---- fifordb ----
		fifordb.setText("<html><b>FIFO Costing</b>: First In, First Out: When goods are sold, the value of the oldest inventory will be used to debit the Cost of Goods Sold account.</html>");
		fifordb.setName("fifordb");
		add(fifordb, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 5, 0, 0), 0, 0));

		// ---- lifordb ----
		lifordb.setText("<html><b>LIFO Costing</b>: Last In, First Out: When goods are sold, the value of the newest inventory will be used to debit the Cost of Goods Sold account.</html>");
		lifordb.setName("lifordb");
		add(lifordb, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 5, 0, 0), 0, 0));

		// ---- buttonGroup1 ----
		ButtonGroup buttonGroup1 = new ButtonGroup();
		// The group needs no field, since each button's model keeps a reference to it; adding all
		// four makes selecting one deselect the others.
		buttonGroup1.add(averagerdb);
		buttonGroup1.add(standardrdb);
		buttonGroup1.add(fifordb);
		buttonGroup1.add(lifordb);
	}

	private JEditorPane txaStepInsturctions;
	private JRadioButton averagerdb;
	private JRadioButton standardrdb;
	private JRadioButton fifordb;
	private JRadioButton lifordb;

	@Override
	public void onShow() {
		String newMessage;
		// Rebuilt on every showing, so a change to isInternal between showings is reflected. Both
		// versions share the warning and the closing prompt; only the non-internal one says
		// existing databases keep their setting.
		if (dbSettings.isInternal()) {
			newMessage = "<html>"
				+ "<font face=Tahoma size=3>"
				+ "<font color=red><b>This setting cannot be changed once this wizard is complete</b></font>"
				+ "<br /><p> QuickBooks, by itself, provides Average Costing.  Stockwell Suite allows for other costing methods.</p>"
				+ "Specify the costing method for your company:" + "</font> </html>";
		} else {
			newMessage = "<html>"
				+ " <font face=Tahoma size=3>"
				+ "<font color=red><b>This setting cannot be changed once this wizard is complete</b></font>"
				+ "<br />This will not change the setting for existing Stockwell databases, only where the database itself needs to be created."
				+ "<p> QuickBooks, by itself, provides Average Costing.  Stockwell Suite allows for other costing methods.</p>"
				+ "Specify the costing method for your company: " + "</font></html>";
		}
		txaStepInsturctions.setText(newMessage);
	}

	/**
	 * Tests the buttons in display order and returns the constant name of the selected one; the
	 * group allows at most one selection, so the order does not change the result.
	 */
	public String getMethod() {
		if (averagerdb.isSelected())
			return CostingMethodConst.CM_AVG.getName();
		else
			if (standardrdb.isSelected())
				return CostingMethodConst.CM_STANDARD.getName();
			else
				if (fifordb.isSelected())
					return CostingMethodConst.CM_FIFO.getName();
				else
					if (lifordb.isSelected())
						return CostingMethodConst.CM_LIFO.getName();
		// Reached only when no button is selected, which the preselected default prevents in
		// normal use.
		return null;
	}
}
