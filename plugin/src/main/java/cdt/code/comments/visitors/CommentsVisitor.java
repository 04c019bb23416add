/*
 * Walks a CDT translation unit and collects its for loops, function definitions and function call
 * expressions into three lists, skipping any node whose containing file path starts with "/usr".
 * Every collecting visit returns PROCESS_CONTINUE, so the walk also descends into each node's
 * children. Callers pass the visitor to the AST's accept method and then read the results through
 * the getters. The lists are created once per instance, so reusing one visitor for a second walk
 * appends to the earlier results.
 */
package cdt.code.comments.visitors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTEnumerationSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTFieldReference;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTFunctionCallExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTInitializer;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTParameterDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTProblem;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IASTTypeId;

//class which extends AST visitor to check all AST nodes
public class CommentsVisitor extends ASTVisitor {
	
	private boolean verbosity;
	
	private List<IASTForStatement> forStatementsList;
	private List<IASTFunctionDefinition> funcDefinitionsList;
	private List<IASTFunctionCallExpression> funcCallsList;

	/**
	 * Behaves like the boolean constructor called with true.
	 */
	public CommentsVisitor(){
		verbosity = true;
		forStatementsList = new ArrayList<IASTForStatement>();
		funcDefinitionsList = new ArrayList<IASTFunctionDefinition>();
		funcCallsList = new ArrayList<IASTFunctionCallExpression>();
		{
			// These flags turn on the visit callbacks used below. Without shouldVisitStatements,
			// for example, visit(IASTStatement) is never called and no loops are collected.
			shouldVisitTranslationUnit = true;
			shouldVisitDeclarations = true;
			shouldVisitStatements = true;
			shouldVisitExpressions = true;
			shouldVisitNamespaces = true;
		}
	}
	
	public CommentsVisitor(boolean verbose){
		verbosity = verbose;
		forStatementsList = new ArrayList<IASTForStatement>();
		funcDefinitionsList = new ArrayList<IASTFunctionDefinition>();
		funcCallsList = new ArrayList<IASTFunctionCallExpression>();
		{
			shouldVisitTranslationUnit = true;
			shouldVisitDeclarations = true;
			shouldVisitStatements = true;
			shouldVisitExpressions = true;
			shouldVisitNamespaces = true;
		}
	}
	
	@Override
	public int visit(IASTTranslationUnit tu) {
		return PROCESS_CONTINUE;
	}
	
	@Override
	public int visit(IASTDeclaration declaration) {
		if(!declaration.getContainingFilename().startsWith("/usr"))
			if(declaration instanceof IASTFunctionDefinition){
				funcDefinitionsList.add((IASTFunctionDefinition) declaration);
				consoleLog(declaration, verbosity);
			}
		return PROCESS_CONTINUE;
	}	
	
	@Override
	public int visit(IASTExpression expression) {
		if(!expression.getContainingFilename().startsWith("/usr"))
			if(expression instanceof IASTFunctionCallExpression){
				// Nested calls are collected too, because the walk continues into the arguments.
				// For f(g(x)) the list gets f's call first and then g's.
				funcCallsList.add((IASTFunctionCallExpression) expression);
				consoleLog(expression, verbosity);
				IASTFunctionCallExpression callExpression = (IASTFunctionCallExpression) expression;
				if(callExpression.getFunctionNameExpression() instanceof IASTIdExpression){
					((IASTIdExpression) callExpression.getFunctionNameExpression()).getName();
				}
				else if(callExpression.getFunctionNameExpression() instanceof IASTFieldReference){
					((IASTFieldReference) callExpression.getFunctionNameExpression()).getFieldName();
				}
			}
		return PROCESS_CONTINUE;
	}

	@Override
	public int visit(IASTStatement statement) {
		if(!statement.getContainingFilename().startsWith("/usr"))
			if(statement instanceof IASTForStatement){
				// Visits happen before the children are walked, so an outer loop is added before
				// any loop nested inside it.
				forStatementsList.add((IASTForStatement) statement);
				consoleLog(statement, verbosity);
			}
		return PROCESS_CONTINUE;
	}
	
	/**
	 * The constructors set no shouldVisit flag for names, initializers or the other kinds below,
	 * so these overrides only keep the walk going.
	 */
	@Override
	public int visit(IASTName name) {
		return PROCESS_CONTINUE;
	}
	@Override
	public int visit(IASTInitializer init) {
		return PROCESS_CONTINUE;
	}
	
	@Override
	public int visit(IASTParameterDeclaration pDecl) {
		return PROCESS_CONTINUE;
	}
	
	@Override
	public int visit(IASTDeclarator declarator) {
		return PROCESS_CONTINUE;
	}
	
	@Override
	public int visit(IASTDeclSpecifier spec) {
		return PROCESS_CONTINUE;
	}
	
	@Override
	public int visit(IASTTypeId id) {
		return PROCESS_CONTINUE;
	}
	
	@Override
	public int visit(IASTEnumerationSpecifier.IASTEnumerator enumerator) {
		return PROCESS_CONTINUE;
	}
	
	@Override
	public int visit(IASTProblem problem) {
		return PROCESS_CONTINUE;
	}
	

	private void consoleLog(IASTNode node, boolean verbose){
	}
	
	/**
	 * The getters return the lists themselves, so a caller's changes show up in the visitor.
	 */
	public List<IASTForStatement> getForStatements(){
		return forStatementsList;
	}
	
	public List<IASTFunctionDefinition> getFunctionDefinitions(){
		return funcDefinitionsList;
	}
	
	public List<IASTFunctionCallExpression> getFunctionCalls(){
		return funcCallsList;
	}
}
