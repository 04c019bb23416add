package cdt.code.comments.refactoring;

import cdt.code.comments.core.CommentsFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

@SuppressWarnings("restriction")
public class MarkerMenuContribution extends ContributionItem {
	
	private final ITextEditor editor;
	
	private final IVerticalRulerInfo rulerInfo;
	
	private List<IMarker> clickedMarkers = new ArrayList<IMarker>();
	
	public MarkerMenuContribution(ITextEditor editor) {
		this.editor = editor;
		// Resolved once, when the menu is built; every marker check below reads the last ruler
		// click through it, so the constructor must run right after the click.
		this.rulerInfo = this.getRulerInfo();
	    try {
			// The clicked markers are fixed here and never refreshed. If the lookup throws, the
			// list stays empty and the menu gets no fix.
			clickedMarkers = this.getClickedMarkers();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates a RefactoringFactory in which an specific marker action is set
	 * @param marker
	 * 				marker to take information from
	 * @return
	 * 				a RefactoringFactory with specified marker action
	 */
	private SelectionAdapter createDynamicSelectionListener(IMarker marker) {
		return new RefactoringFactory(marker);		
	}
	
	/**
	 * Creates a new menu item and its listener for each clicked marker in editor
	 */
	@Override
    public void fill (Menu menu, int index) {
        for (IMarker marker : clickedMarkers) {
        	// Markers without an action (the loop findings) have no fix, and so no item.
        	if (marker.getAttribute("markerActionText", "").isEmpty())
        		continue;
        	// Each item goes in at the same index, so later markers end up above earlier ones in
        	// the menu.
        	MenuItem menuItem = new MenuItem(menu, SWT.CHECK, index);
            menuItem.setText(marker.getAttribute("markerActionText", ""));
            menuItem.addSelectionListener(this.createDynamicSelectionListener(marker));
        }
    }
	
	/**
	 * Gets all markers from currently opened editor
	 * @return all markers from the file
	 * @throws CoreException
	 */
	private IMarker[] getAllMarkers() throws CoreException {
        // The cast assumes the editor shows a workspace file; any other editor input throws
        // ClassCastException.
        IFileEditorInput fileEditorInput = 
                   (IFileEditorInput) this.editor.getEditorInput();
        IFile file = fileEditorInput.getFile();
        
        // The lookup includes subtypes of the marker type, and DEPTH_ZERO limits it to this file
        // alone.
        IMarker[] allMarkers = file.findMarkers(CommentsFactory.markerID, 
                                                   true, IResource.DEPTH_ZERO);
        return allMarkers;
	}
	
	/**
	 * Gets all clicked markers from currently opened editor
	 * @return all clicked markers from the file
	 * @throws CoreException
	 */
	private List<IMarker> getClickedMarkers() throws CoreException {
		List<IMarker> clickedOnMarkers = new ArrayList<IMarker>();
		for (IMarker marker : this.getAllMarkers()) {
			if (this.markerHasBeenClicked(marker)) {
				clickedOnMarkers.add(marker);
			}
		}
		return clickedOnMarkers;
	}
	
	/**
	 * Gets IVerticalRulerInfo from editor adapter
	 * @return editor adapter's IVerticalRulerInfo
	 */
	private IVerticalRulerInfo getRulerInfo() {
		return this.editor.getAdapter(IVerticalRulerInfo.class);
	}
	
	/**
	 * Checks if a marker has been clicked on
	 * @param marker
	 * 			marker to check
	 * @return
	 * 			true if marker has been clicked, otherwise false
	 */
	private boolean markerHasBeenClicked(IMarker marker) {
	    // A marker with no line attribute reads as 0 and can never match, because the clicked line
	    // is always at least 1.
	    int markerLineNumber = marker.getAttribute(IMarker.LINE_NUMBER, 0);
		// The ruler reports a 0-based line while IMarker.LINE_NUMBER is 1-based, so a click on
		// ruler line 4 matches markers on line 5.
		int clickedLineNumber = this.rulerInfo.getLineOfLastMouseButtonActivity() + 1;
	    if (markerLineNumber == clickedLineNumber)
	        return true;
	    return false;
	}

}
