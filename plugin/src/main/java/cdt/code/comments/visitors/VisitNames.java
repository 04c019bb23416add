/*
 * Records the first three AST names met during a walk into the static slots name1, name2 and name3
 * of RawASTVisitor, skipping names whose file path starts with /usr.
 */
package cdt.code.comments.visitors;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;

class VisitNames extends ASTVisitor {

	private IASTNode owner_;

	public VisitNames(IASTNode owner) {
		owner_ = owner;
		this.shouldVisitTranslationUnit = true;
		this.shouldVisitNames = true;
	}

	public int visit(IASTName name) {
		if (name.getContainingFilename().startsWith("/usr"))// not analyze usr
																// includes
			return ASTVisitor.PROCESS_CONTINUE;

		// Slots fill in order, and later names are ignored once all three are set; this class
		// never clears them.
		if (RawASTVisitor.name1 == null)
			RawASTVisitor.name1 = name;
		else if (RawASTVisitor.name2 == null)
			RawASTVisitor.name2 = name;
		else if (RawASTVisitor.name3 == null)
			RawASTVisitor.name3 = name;

		return ASTVisitor.PROCESS_CONTINUE;
	}
}
