/*
 * Builds the dialog and clicks it on the Swing event thread, then reads back its applied command
 * flags and enabled state.
 */
package cdt.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Opens the "Plug-in Configurations" dialog (needs a display, e.g. under xvfb-run), ticks boxes and
 * presses Apply.
 */
public class PluginViewTest {
	@Test
	public void applySetsExactlyTheTickedSlots() throws Exception {
		// A headless JVM makes the test count as skipped rather than failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// A one-slot array lets the lambda hand the view out, since lambdas can only capture
		// effectively final locals.
		PluginView[] view = new PluginView[1];
		SwingUtilities.invokeAndWait(() -> {
			view[0] = new PluginView();
			view[0].cmd1.doClick();
			view[0].cmd9.doClick();
			view[0].cmd17.doClick();
			view[0].button.doClick();
		});
		// The 1-based boxes cmd1, cmd9 and cmd17 should set the 0-based slots 0, 8 and 16, leaving
		// the other fourteen false.
		boolean[] expected = new boolean[17];
		expected[0] = expected[8] = expected[16] = true;
		assertArrayEquals(expected, view[0].get_commands());
		assertTrue(view[0].get_enabled());
		SwingUtilities.invokeAndWait(view[0]::dispose);
	}
}
