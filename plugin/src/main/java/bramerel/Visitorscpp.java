/*
 * Walks a CDT AST and prints each function declarator's raw signature to standard output, only
 * when the translation unit's name equals the active editor's title. Before traversal, the base
 * process must set the translation unit and toVisitNodes must enable declarators, or visit never
 * runs.
 */
package bramerel;

import java.util.HashMap;

import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.ui.PlatformUI;

/**
 *
 * @brief 訪問者パターンに基づき、CDTのパーサによって走査されます
 */
public class Visitorscpp extends AbstractVisitorCpp{
	
	HashMap<String,Integer> m_CountMap = null;

	/**
	 * @brief カウント表を設定します
	 */
	public void Init(HashMap<String,Integer> a_CountMap){
		m_CountMap = a_CountMap;
	}
	
	public int visit(IASTDeclarator decl){
		// Variables and other non-function declarators are skipped, but traversal still continues
		// into their children.
		if(!(decl instanceof IASTFunctionDeclarator)) return PROCESS_CONTINUE;
		String compunit_file,active_file;
		compunit_file=m_translationUnit.getElementName();
		
		 //アクティブファイルを取得する
		active_file=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getTitle();
		if(active_file.equals(compunit_file)){//アクティブファイルのみを対象とする
			System.out.print('\n' + decl.getRawSignature());
		}
		return PROCESS_CONTINUE;
	}
	
	
	
	public int leave(IASTDeclarator node){
		return super.leave(node);
	}

	/**
	 *  @brief 走査するノードの種類を設定します
	 */
	public void toVisitNodes() {
		shouldVisitNames = true;
		shouldVisitDeclarations = true;
		shouldVisitStatements = true;
		shouldVisitDeclarators = true;
		shouldVisitDeclSpecifiers = true;
		shouldVisitEnumerators = true;
		shouldVisitExpressions = true;
		shouldVisitInitializers = true;
		shouldVisitParameterDeclarations = true;
		shouldVisitProblems = true;
		shouldVisitTranslationUnit = true;
		shouldVisitTypeIds =true;
	}

}
