/*
 * Base for JDT AST visitors: process stores the parsed compilation unit and builds a MarkerCreator
 * for the matching source unit, so subclasses call it before walking the tree.
 */
package beldenix;

import lanreza.MarkerCreator;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * 訪問者パターンに基づき、JDTパーサによって走査される
 */
public abstract class AbstractVisitor extends ASTVisitor {
	protected CompilationUnit m_compilationUnit;
	protected MarkerCreator m_markerCreator;
	
	/** 
	 * ASTの根幹を処理するために派生クラスで使う
	 * @param compilationUnit コンパイル単位の根幹
	 * @param iCompilationUnit マーカーを付けるコンパイル単位
	 */
	public void process(CompilationUnit compilationUnit, ICompilationUnit iCompilationUnit) {
		m_compilationUnit = compilationUnit;
		m_markerCreator = new MarkerCreator(iCompilationUnit);
	}
}
