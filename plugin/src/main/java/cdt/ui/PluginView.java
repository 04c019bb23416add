/*
 * Shows a fixed-size, centred window of seventeen check boxes and an Apply button, and records
 * which boxes were ticked. Pressing Apply copies each ticked box into its slot of commands, sets
 * enabled and hides the window. Callers read the result through get_commands and get_enabled;
 * until Apply is pressed, both report that nothing was chosen. The constructor builds the frame
 * and also shows it.
 */
package cdt.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PluginView extends JFrame {

	JButton button;
	JCheckBox cmd1;
	JCheckBox cmd2;
	JCheckBox cmd3;
	JCheckBox cmd4;
	JCheckBox cmd5;
	JCheckBox cmd6;
	JCheckBox cmd7;
	JCheckBox cmd8;
	JCheckBox cmd9;
	JCheckBox cmd10;
	JCheckBox cmd11;
	JCheckBox cmd12;
	JCheckBox cmd13;
	JCheckBox cmd14;
	JCheckBox cmd15;
	JCheckBox cmd16;
	JCheckBox cmd17;
	/**
	 * Index i holds box cmd(i+1), so cmd1 maps to 0 and cmd17 to 16; get_commands returns this
	 * array itself, not a copy.
	 */
	boolean[] commands = new boolean[17];
	/**
	 * Set to true by the first Apply; no code here sets it back to false.
	 */
	boolean enabled;

	public PluginView() {

		// init commands array
		for (int i = 0; i < 17; i++)
			commands[i] = false;

		// init enabled
		enabled = false;

		// The path is relative, so the image file is looked up against the process working
		// directory.
		Image image = new ImageIcon("icons/sample.gif").getImage();
		this.setIconImage(image);

		button = new JButton("Apply");
		ListenForButton lfbutton = new ListenForButton();
		button.addActionListener(lfbutton);

		this.setSize(400, 400);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension dim = tk.getScreenSize();

		// The size must be set first, because centring uses getWidth and getHeight; on a 1920x1080
		// screen this gives x = 960 - 200 = 760 and y = 540 - 200 = 340.
		int xPos = (dim.width / 2) - (this.getWidth() / 2);
		int yPos = (dim.height / 2) - (this.getHeight() / 2);

		this.setLocation(xPos, yPos);
		this.setResizable(false);
		// Closing the window with its close button ends the JVM, while Apply only hides it.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setTitle("Plug-in Configurations");

		JLabel label1 = new JLabel(
				"Choose which kind of optimizations you would like to apply");

		cmd1 = new JCheckBox("ImplicitCast");
		cmd2 = new JCheckBox("ReductionClause");
		cmd3 = new JCheckBox("LoopDestribution");
		cmd4 = new JCheckBox("LoopPeeling");
		cmd5 = new JCheckBox("DeadCodeElemination");
		cmd6 = new JCheckBox("SingleExpression");
		cmd7 = new JCheckBox("AlgebricSimp");
		cmd8 = new JCheckBox("ConstantPropagation");
		cmd9 = new JCheckBox("CodeInvariant");
		cmd10 = new JCheckBox("CopyPropagation");
		cmd11 = new JCheckBox("StrengthReduction");
		cmd12 = new JCheckBox("ClassInlining");
		cmd13 = new JCheckBox("ByValue");
		cmd14 = new JCheckBox("DependencyFree");
		cmd15 = new JCheckBox("LockInvariant");
		cmd16 = new JCheckBox("StructSplittingReorder");
		cmd17 = new JCheckBox("FunctionSpecialization");

		// Zero rows and one column stack every added component vertically, in the order they are
		// added below.
		JPanel checkPanel = new JPanel(new GridLayout(0, 1));

		checkPanel.add(label1);
		checkPanel.add(cmd1);
		checkPanel.add(cmd2);
		checkPanel.add(cmd3);
		checkPanel.add(cmd4);
		checkPanel.add(cmd5);
		checkPanel.add(cmd6);
		checkPanel.add(cmd7);
		checkPanel.add(cmd8);
		checkPanel.add(cmd9);
		checkPanel.add(cmd10);
		checkPanel.add(cmd11);
		checkPanel.add(cmd12);
		checkPanel.add(cmd13);
		checkPanel.add(cmd14);
		checkPanel.add(cmd15);
		checkPanel.add(cmd16);
		checkPanel.add(cmd17);
		checkPanel.add(button);

		add(checkPanel);
		setVisible(true);
	}

	private class ListenForButton implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == button) {
				// A ticked box sets its slot to true, and an unticked box leaves its slot
				// unchanged, so a slot that is set stays set.
				if (cmd1.isSelected())
					commands[0] = true;
				if (cmd2.isSelected())
					commands[1] = true;
				if (cmd3.isSelected())
					commands[2] = true;
				if (cmd4.isSelected())
					commands[3] = true;
				if (cmd5.isSelected())
					commands[4] = true;
				if (cmd6.isSelected())
					commands[5] = true;
				if (cmd7.isSelected())
					commands[6] = true;
				if (cmd8.isSelected())
					commands[7] = true;
				if (cmd9.isSelected())
					commands[8] = true;
				if (cmd10.isSelected())
					commands[9] = true;
				if (cmd11.isSelected())
					commands[10] = true;
				if (cmd12.isSelected())
					commands[11] = true;
				if (cmd13.isSelected())
					commands[12] = true;
				if (cmd14.isSelected())
					commands[13] = true;
				if (cmd15.isSelected())
					commands[14] = true;
				if (cmd16.isSelected())
					commands[15] = true;
				if (cmd17.isSelected())
					commands[16] = true;

				// after button is pressed plugin is enabled
				enabled = true;
				// Hiding keeps the frame and its fields alive, so commands and enabled can still
				// be read afterwards.
				close();
			}
		}
	}

	public void close() {
		setVisible(false);
	}

	public boolean[] get_commands() {
		return (commands);
	}

	public boolean get_enabled() {
		return (enabled);
	}
}
