/*
 * Base for CDT AST visitors; process must run before traversal so subclasses can read
 * m_translationUnit, which is null until then.
 */
package bramerel;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.model.ITranslationUnit;

/**
 * @brief 訪問者パターンに基づく抽象訪問者クラスです
 */
public abstract class AbstractVisitorCpp extends ASTVisitor {
	
	/**
	 * @brief ITranslationUnit
	 */
	protected ITranslationUnit m_translationUnit;
	/**
	 * 走査対象の翻訳単位を保持します
	 */
	public void process(ITranslationUnit iTranslationUnit) {
		m_translationUnit = iTranslationUnit;
	}
}
