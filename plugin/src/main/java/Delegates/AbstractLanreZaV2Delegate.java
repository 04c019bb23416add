package Delegates;

import handler.AbstractRun;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Base of every action delegate: keeps the Java project selected in the workbench and hands it
 * to the handler that the subclass passes to run.
 */
public abstract class AbstractLanreZaV2Delegate implements IWorkbenchWindowActionDelegate {

	/**
	 * Null until a Java project is selected. After that it always holds the last one selected.
	 */
	private JavaProject _javaProject;

	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Only a selected Java project is kept; any other selection leaves the last one.
		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof JavaProject) {
				_javaProject = (JavaProject) element;
			}
		}
	}

	protected void run(IAction action, AbstractRun handler) {
		// With no project selected yet, the action does nothing.
		if (_javaProject == null) {
			return;
		}
		try {
			handler.execute(_javaProject);
		} catch (ExecutionException e) {
			// Failures are only printed and are not passed back to the action.
			e.printStackTrace();
		}
	}
}
