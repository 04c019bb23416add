package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/**
 * Runs a fresh copy of the given check on the body of every for statement of the unit's own file
 * (not of its headers) and marks the loop when it passes.
 */
public class CheckForVisitor extends ASTVisitor {

	private String m_sErID;
	ITranslationUnit m_TrUnit;
	CheckVisitor m_CheckVisitor;
	private static String markerID = "cdt.code.comments.ccMarker";

	public CheckForVisitor(String sErId, ITranslationUnit TrUnit,
			CheckVisitor CheckVisitor) {
		m_sErID = sErId;
		m_TrUnit = TrUnit;
		m_CheckVisitor = CheckVisitor;
		this.shouldVisitStatements = true;
	}

	public int visit(IASTStatement stmt) {
		if (stmt instanceof IASTForStatement && stmt.isPartOfTranslationUnitFile()) {
			// One fresh visitor per loop keeps one loop's results out of the next, including for
			// nested loops.
			CheckVisitor LocalVisitor = m_CheckVisitor.CreateNewVisitor();
			((IASTForStatement) stmt).getBody().accept(LocalVisitor);
			if (LocalVisitor.IsHaving())
				ReportProblem(stmt, LocalVisitor.ExtraInfo());
		}
		return PROCESS_CONTINUE;
	}

	private void ReportProblem(IASTStatement stmt, String extrainfo) {

		try {
			IMarker Marker = createMarker(stmt);
			Marker.setAttribute(IMarker.CHAR_START, stmt.getFileLocation()
					.getNodeOffset());
			Marker.setAttribute(IMarker.CHAR_END, stmt.getFileLocation()
					.getNodeOffset()
					+ stmt.getRawSignature().length());
			// Unlike CheckCallFunction, these markers get high priority and warning severity.
			Marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
			Marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
			Marker.setAttribute(IMarker.MESSAGE, m_sErID + "\n" + extrainfo);

		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the loop's marker; ReportProblem then sets its range, priority, severity and message.
	 */
	protected IMarker createMarker(IASTStatement stmt) throws CoreException {
		return m_TrUnit.getResource().createMarker(markerID);
	}

}
