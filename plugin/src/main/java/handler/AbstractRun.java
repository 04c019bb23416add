/*
 * Walks every package fragment of a Java project and parses each .java compilation unit into an
 * AST with resolved bindings, then hands it to the subclass hook analyzeUnitSpecific. Before each
 * parse it deletes the file's LanreZa markers and bookmarks and clears the wasMarked flag on every
 * critical method held by ProfileDataHolder. After the walk, ObjectInliningDetector.reset() is
 * called.
 */
package handler;

import lanreza.MarkerCreator;
import lanreza.ObjectInliningDetector;
import utils.MethodProfileData;
import utils.ProfileDataHolder;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.internal.core.JavaProject;

public abstract class AbstractRun extends AbstractHandler {

	/**
	 * Always returns null. A JavaModelException while listing fragments or units ends the whole
	 * walk, but a RuntimeException from one unit is only printed, and the loop moves on to the
	 * next unit.
	 */
	public Object execute(JavaProject jProject) throws ExecutionException {
		try {

			IPackageFragment mypackages[]=jProject.getPackageFragments();
			for(int i=0;i<mypackages.length;i++)
				{
				 ICompilationUnit [] units = mypackages[i].getCompilationUnits();
				 for(int j=0; j < units.length;j++)
				 {
	
					String name=units[j].getElementName();
					if(name.endsWith(".java"))
						{
							try { this.analyzeUnit(units[j]); } catch (RuntimeException e) { e.printStackTrace(); }
						}
				 	}
				}
			} catch(JavaModelException e){e.printStackTrace();}
		// This follows the try block, so it runs both after a full walk and after a
		// JavaModelException cuts the walk short.
		ObjectInliningDetector.reset();
		return null;
		
	}

	protected void analyzeUnit(ICompilationUnit compilationUnit) {
		try {
			
			// DEPTH_ZERO limits deletion to the file's own resource, and true also removes subtype
			// markers; a CoreException is ignored and parsing still goes ahead.
			compilationUnit.getUnderlyingResource().deleteMarkers(MarkerCreator.LanreZaMarker, true, IResource.DEPTH_ZERO);
			compilationUnit.getUnderlyingResource().deleteMarkers(MarkerCreator.LanreZaBookMark, true, IResource.DEPTH_ZERO);
		} catch (CoreException e) {
		}
		// The bookmarks are gone with the old markers, so each critical method is bookmarked again.
		for (MethodProfileData data : ProfileDataHolder.getInstance().getCriticalMethods()) {
			data.setWasMarked(false);
		}
		// Bindings are resolved so that detectors can query types; passing null to createAST means
		// no progress monitor is used.
		ASTParser parser = ASTParser.newParser(AST.JLS3); 
		parser.setKind(ASTParser.K_COMPILATION_UNIT); 
		parser.setSource(compilationUnit); 
		parser.setResolveBindings(true); 
		CompilationUnit comUnit = (CompilationUnit)parser.createAST(null); // parse
		
		this.analyzeUnitSpecific(compilationUnit, comUnit);
	}
	
	/**
	 * Called once per unit, with the model element and its freshly parsed AST, both describing the
	 * same file.
	 */
	protected abstract void analyzeUnitSpecific(ICompilationUnit compilationUnit, CompilationUnit comUnit);
	
	

	/**
	 * The command-framework entry does nothing, so all work goes through execute(JavaProject).
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}

}
