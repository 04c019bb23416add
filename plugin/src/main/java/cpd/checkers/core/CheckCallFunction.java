package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTExpressionStatement;
import org.eclipse.cdt.core.dom.ast.IASTFunctionCallExpression;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/**
 * Reports a marker for each function-call statement of the unit's own file whose check passes;
 * the marker text is the error id, a newline, then the visitor's ExtraInfo.
 */
public class CheckCallFunction extends ASTVisitor {

	private String m_sErID;
	ITranslationUnit m_TrUnit;
	CheckVisitor m_CheckVisitor;
	private static String markerID = "cdt.code.comments.ccMarker";

	public CheckCallFunction(String sErId, ITranslationUnit TrUnit,
			CheckVisitor CheckVisitor) {
		m_sErID = sErId;
		m_TrUnit = TrUnit;
		m_CheckVisitor = CheckVisitor;
		this.shouldVisitStatements = true;
	}

	public int visit(IASTStatement stmt) {
		// A call statement is an expression statement holding the call; only those of the unit's
		// own file (not of its headers) are marked on it.
		if (stmt instanceof IASTExpressionStatement && stmt.isPartOfTranslationUnitFile()
				&& ((IASTExpressionStatement) stmt).getExpression() instanceof IASTFunctionCallExpression) {
			// A fresh visitor is made for each match so state from earlier matches does not carry
			// over; it walks the call before IsHaving is asked.
			CheckVisitor LocalVisitor = m_CheckVisitor.CreateNewVisitor();
			stmt.accept(LocalVisitor);
			if (LocalVisitor.IsHaving())
				ReportProblem(stmt, LocalVisitor.ExtraInfo());
		}
		return PROCESS_CONTINUE;
	}

	private void ReportProblem(IASTStatement stmt, String extrainfo) {

		try {
			IMarker Marker = m_TrUnit.getResource().createMarker(markerID);
			Marker.setAttribute(IMarker.CHAR_START, stmt.getFileLocation()
					.getNodeOffset());
			// The marker ends at offset plus the raw source length, so it spans exactly the
			// statement's text.
			Marker.setAttribute(IMarker.CHAR_END, stmt.getFileLocation()
					.getNodeOffset()
					+ stmt.getRawSignature().length());
			Marker.setAttribute(IMarker.MESSAGE, m_sErID + "\n" + extrainfo);

		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

}
