package cdt.code.comments.refactoring;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The fixes in the C editor's ruler menu (plugin.xml, popup:#CEditorRulerContext). The platform
 * asks for the items each time that menu opens, so MarkerMenuContribution is made then and reads
 * the line just clicked in the active editor.
 */
public class RulerMenuFactory extends CompoundContributionItem {

	@Override
	protected IContributionItem[] getContributionItems() {
		// The menu belongs to the C editor's ruler, so the active editor is taken to be a text
		// editor. Any other editor type makes this cast throw ClassCastException.
		ITextEditor editor = (ITextEditor) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		return new IContributionItem[] { new MarkerMenuContribution(editor) };
	}
}
