/*
 * Walks a C/C++ syntax tree with Eclipse CDT and collects nodes into lists for later analysis:
 * function declarators, call expressions, lock acquire/release calls, class and struct specifiers,
 * assignment targets paired with their assigned expressions, and binary expressions. CDT drives
 * the walk by calling the matching visit overload for each node as the tree's accept method runs.
 * Nearly every collecting step skips nodes whose containing file path starts with "/usr". Callers
 * run the traversal first and then read the filled lists through the getters.
 */
package cdt.code.comments.visitors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.DOMException;
import org.eclipse.cdt.core.dom.ast.EScopeKind;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTEnumerationSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTEqualsInitializer;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpressionList;
import org.eclipse.cdt.core.dom.ast.IASTFileLocation;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTFunctionCallExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTInitializer;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTParameterDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTProblem;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IASTTypeId;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;
import org.eclipse.cdt.core.dom.ast.IArrayType;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.ICompositeType;
import org.eclipse.cdt.core.dom.ast.IPointerType;
import org.eclipse.cdt.core.dom.ast.IScope;
import org.eclipse.cdt.core.dom.ast.IVariable;

/**
 * Every visit overload returns PROCESS_CONTINUE, so the walk never prunes a subtree. Each node is
 * seen once, and the lists grow in traversal order.
 */
public class RawASTVisitor extends ASTVisitor {

	public static IASTName name1 = null;
	public static IASTName name2 = null;
	public static IASTName name3 = null;

	private List<IASTExpression> lockList;
	private List<IASTFunctionDeclarator> functionDeclarator;
	private List<IASTFunctionCallExpression> functionCallExpression;
	private List<IASTCompositeTypeSpecifier> classSpecifiersList;
	private List<IASTCompositeTypeSpecifier> structSpecifiersList;
	/**
	 * This list and expressionsToAssignList are parallel: entry i here is the target name and
	 * entry i there is its value. Both are always appended together, so the two stay the same
	 * length. For example, `x = y + 1;` inside a function stores x and `y + 1` at the same index.
	 */
	private List<IASTName> assignmentoperandsList;
	private List<IASTExpression> expressionsToAssignList;
	private List<IASTBinaryExpression> binaryExpsList;

	/**
	 * Each getter hands out the visitor's own list, so the caller sees whatever the traversal has
	 * added so far.
	 */
	public List<IASTExpression> getLockList() {
		return lockList;
	}

	public List<IASTFunctionDeclarator> getFunctionDeclarator() {
		return this.functionDeclarator;
	}

	public List<IASTFunctionCallExpression> getFunctionCallExpression() {
		return this.functionCallExpression;
	}

	public List<IASTCompositeTypeSpecifier> getClassSpecifiers() {
		return this.classSpecifiersList;
	}

	public List<IASTCompositeTypeSpecifier> getStructSpecifiers() {
		return this.structSpecifiersList;
	}

	public List<IASTName> getAssignmentOperands() {
		return this.assignmentoperandsList;
	}

	public List<IASTExpression> getExpsToAssign() {
		return this.expressionsToAssignList;
	}

	public List<IASTBinaryExpression> getBinaryExps() {
		return binaryExpsList;
	}

	{
		// The instance initializer runs before any constructor body, so every list exists before
		// the first visit call.
		functionDeclarator = new ArrayList<IASTFunctionDeclarator>();
		functionCallExpression = new ArrayList<IASTFunctionCallExpression>();
		lockList = new ArrayList<IASTExpression>();
		classSpecifiersList = new ArrayList<IASTCompositeTypeSpecifier>();
		structSpecifiersList = new ArrayList<IASTCompositeTypeSpecifier>();		
		assignmentoperandsList = new ArrayList<IASTName>();
		expressionsToAssignList = new ArrayList<IASTExpression>();
		binaryExpsList = new ArrayList<IASTBinaryExpression>();

		// CDT's ASTVisitor calls a visit overload only when its matching shouldVisit flag is true.
		// Clearing a flag would silently stop that overload from collecting.
		shouldVisitTranslationUnit = true;
		shouldVisitNames = true;
		shouldVisitDeclarations = true;
		shouldVisitInitializers = true;
		shouldVisitParameterDeclarations = true;
		shouldVisitDeclarators = true;
		shouldVisitDeclSpecifiers = true;
		shouldVisitExpressions = true;
		shouldVisitStatements = true;
		shouldVisitTypeIds = true;
		shouldVisitEnumerators = true;
		shouldVisitProblems = true;
		shouldVisitDesignators = true;
		shouldVisitBaseSpecifiers = true;
		shouldVisitNamespaces = true;
		shouldVisitTemplateParameters = true;
	}

	@Override
	public int visit(IASTTranslationUnit tu) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

	@Override
	public int visit(IASTName name) {
		// A node is used only when its file path does not begin with "/usr". Otherwise the method
		// falls through to PROCESS_CONTINUE and only the children are visited.
		String filename = name.getContainingFilename();
		if (!(filename.startsWith("/usr"))) {
			if (name.getRawSignature().equalsIgnoreCase("lock1")) {
				IBinding b = name.resolveBinding();
				IScope sc = null;
				try {
					sc = b.getScope();
				} catch (DOMException e) {
					e.printStackTrace();
				}
			}
			// The name must resolve to a composite type, and its parent must be a composite
			// specifier. That holds for the tag name of a definition such as `struct S { ... }`,
			// not for later uses of S.
			if (name.resolveBinding() instanceof ICompositeType) {
				IASTNode parent = name.getParent();
				if (parent instanceof IASTCompositeTypeSpecifier) {
					// Class and struct are told apart only by the specifier's raw source text,
					// compared without case, not by the key kind of the specifier. The text of a
					// specifier from a macro is the macro's, which may be shorter.
					if (parent.getRawSignature().regionMatches(true, 0, "class", 0, 5)) { 
						classSpecifiersList.add((IASTCompositeTypeSpecifier) parent);
					}
				} 
				if(parent instanceof IASTCompositeTypeSpecifier){

					// The struct case accepts text that starts with "struct", or text that starts
					// with "typedef" and contains "struct" anywhere after that. The two prefix
					// tests exclude each other, so a specifier lands in at most one of the class
					// and struct lists.
					if(parent.getRawSignature().regionMatches(true, 0, "struct", 0, 6)) {
						structSpecifiersList.add((IASTCompositeTypeSpecifier) parent);
					} else if(parent.getRawSignature().regionMatches(true, 0, "typedef", 0, 7)){
						if(parent.getRawSignature().contains("struct")) {
							structSpecifiersList.add((IASTCompositeTypeSpecifier) parent);
						}
					}
				}
				
			}
		}
		// Children of every name are still visited.
		return ASTVisitor.PROCESS_CONTINUE;
	}

	@Override
	public int visit(IASTDeclaration declaration) {
		String filename = declaration.getContainingFilename();

		if (!(filename.startsWith("/usr"))) {
			IASTNode parent = declaration.getParent();
			// The ancestor walk ends at the first for statement, the first function declarator, or
			// the root. The for statement need not be the direct parent, so a declaration anywhere
			// in a loop's body is also handed to VisitNames.
			while (parent != null) {
				if (parent instanceof IASTForStatement) {
					declaration.accept(new VisitNames(declaration));
					break;
				}
				if (parent instanceof IASTFunctionDeclarator) {
					break;
				}
				parent = parent.getParent();
			}

		}

		// A declaration is never a declarator itself: a function's declarator is that of its
		// definition or of its prototype.
		if (declaration instanceof IASTFunctionDefinition) {
			// This collection sits outside the "/usr" check, so prototypes and definitions from
			// every file are gathered.
			functionDeclarator.add(((IASTFunctionDefinition) declaration).getDeclarator());
		} else if (declaration instanceof IASTSimpleDeclaration) {
			for (IASTDeclarator declarator : ((IASTSimpleDeclaration) declaration).getDeclarators()) {
				if (declarator instanceof IASTFunctionDeclarator) {
					functionDeclarator.add((IASTFunctionDeclarator) declarator);
				}
			}
		}
		return ASTVisitor.PROCESS_CONTINUE;
	}

	@Override
	public int visit(IASTInitializer initializer) {		
		String filename = initializer.getContainingFilename();
		if(!(filename.startsWith("/usr"))) {
			// Only `= expression` initializers are considered. Brace and constructor-style
			// initializers, and equals initializers whose clause is an initializer list, add
			// nothing.
			if (initializer instanceof IASTEqualsInitializer) {				
				IASTEqualsInitializer equalsInit = (IASTEqualsInitializer) initializer ;
				if(equalsInit.getInitializerClause() instanceof IASTExpression){
					
					IASTExpression expression = (IASTExpression) equalsInit.getInitializerClause();
					// The cast relies on an equals initializer's parent being its declarator. Its
					// name is the variable being initialized.
					IASTName name = ((IASTDeclarator) equalsInit.getParent()).getName();
					if(name.resolveBinding() instanceof IVariable) {					
						IVariable var = (IVariable)name.resolveBinding();
						//only variables that are not composite, array or pointer types are relevant for the current analysis
						if (!(var.getType() instanceof ICompositeType) && !(var.getType() instanceof IArrayType) && !(var.getType() instanceof IPointerType)
								/* a declaration whose parent is the translation unit declares/defines a global variable */
								&& !(equalsInit.getParent().getParent().getParent() instanceof IASTTranslationUnit)) {							
								assignmentoperandsList.add(name);
								expressionsToAssignList.add(expression);								
						}					
					} 
				}			
			} 
		}
		return ASTVisitor.PROCESS_CONTINUE;
	}	

	@Override
	public int visit(IASTParameterDeclaration parameterDeclaration) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

	@Override
	public int visit(IASTDeclarator declarator) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

	@Override
	public int visit(IASTDeclSpecifier declSpec) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

	/**
	 * Returns the left operand of `=` or any compound assignment, or the operand of `++`/`--`, and
	 * returns null for every other expression. For `a += b` the result is `a`, after VisitNames
	 * has been run over `a` with the whole `a += b` expression. For `i++` the result is `i`, and
	 * no VisitNames walk happens.
	 */
	private static IASTExpression getAssignmentOperand(
			IASTExpression expression) {
		IASTExpression ret = null;
		if (expression instanceof IASTBinaryExpression) {
			IASTBinaryExpression binaryExpression = (IASTBinaryExpression) expression;
			if ((binaryExpression.getOperator() == IASTBinaryExpression.op_assign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_multiplyAssign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_binaryAndAssign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_binaryOrAssign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_divideAssign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_binaryXorAssign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_minusAssign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_plusAssign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_moduloAssign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_shiftLeftAssign)
					|| (binaryExpression.getOperator() == IASTBinaryExpression.op_shiftRightAssign)) {
				ret = binaryExpression.getOperand1();
				ret.accept(new VisitNames(expression));
			}
		} else if (expression instanceof IASTUnaryExpression) {
			IASTUnaryExpression unaryExpression = (IASTUnaryExpression) expression;
			if ((unaryExpression.getOperator() == IASTUnaryExpression.op_postFixIncr)
					|| (unaryExpression.getOperator() == IASTUnaryExpression.op_postFixDecr)
					|| (unaryExpression.getOperator() == IASTUnaryExpression.op_prefixIncr)
					|| (unaryExpression.getOperator() == IASTUnaryExpression.op_postFixDecr)
					|| (unaryExpression.getOperator() == IASTUnaryExpression.op_prefixDecr)) {
				ret = unaryExpression.getOperand();
			}
		}
		return ret;
	}

	class ExpressionListVisitor extends ASTVisitor {
		public ExpressionListVisitor() {

		}

		public int visit(IASTExpression expression) {
			if (expression instanceof IASTExpressionList) {
				IASTExpressionList expressionList = (IASTExpressionList) expression;
				expressionList.getExpressions();
			}
			return ASTVisitor.PROCESS_CONTINUE;
		}

	}

	class CallNamesVisitor extends ASTVisitor {
		public CallNamesVisitor() {
			shouldVisitTranslationUnit = true;
			shouldVisitNames = true;
		}

		public int visit(IASTName name) {
			return ASTVisitor.PROCESS_CONTINUE;
		}

	}

	/**
	 * Start and end locations of the most recent lock pair. An acquire sets the start and clears
	 * the end, and a release sets only the end. So acquire at A, release at B gives (A, B); a
	 * later acquire at C gives (C, null) until the next release.
	 */
	IASTFileLocation fStartMutex = null;
	IASTFileLocation fEndMutex = null;

	@Override
	public int visit(IASTExpression expression) {
		String filename = expression.getContainingFilename();
		if(!(filename.startsWith("/usr"))) {
			IASTExpression lhs = null;
			// Call expressions are examined only when the expression is not itself an assignment
			// or increment. getAssignmentOperand runs for every non-"/usr" expression, so its
			// VisitNames side effect happens for each assignment found.
			if ((lhs = getAssignmentOperand(expression)) == null) {
				if (expression instanceof IASTFunctionCallExpression) {
					// The match is on the raw source text's suffix. A call such as
					// `m.Lock.acquire2()` matches, but anything with arguments or trailing text
					// inside the call does not.
					if(expression.getRawSignature().endsWith("Lock.acquire2()")){
						lockList.add(expression);
						fEndMutex = null;
						fStartMutex = expression.getFileLocation();
					}
					if(expression.getRawSignature().endsWith("Lock.release2()")){
						lockList.add(expression);
						fEndMutex = expression.getFileLocation();					
					}
					
						// Every call expression is recorded here, lock calls included. lockList is
						// an extra index of only the matching ones.
						functionCallExpression.add((IASTFunctionCallExpression) expression);
					
					expression.accept(new CallNamesVisitor());
					expression.accept(new ExpressionListVisitor());
				}		
			}
			if (expression instanceof IASTBinaryExpression) {
				IASTBinaryExpression binExp = (IASTBinaryExpression) expression;
				// Only a plain `=` whose left side is a bare identifier is paired here. Compound
				// assignments such as `+=` and targets like `p->f` or `a[i]` are not recorded. The
				// pair is kept only when isLValue reports true for the expression.
				if (binExp.isLValue() && binExp.getOperator() ==  IASTBinaryExpression.op_assign) {
					if (binExp.getOperand1() instanceof IASTIdExpression) {
						IASTName name = ((IASTIdExpression) binExp.getOperand1()).getName();
						try {
							// resolveBinding and getScope are called again inside each test. A
							// DOMException from getScope is printed, and that assignment is
							// skipped without stopping the traversal.
							if(name.resolveBinding() != null && name.resolveBinding().getScope() != null){
								if(name.resolveBinding().getScope().getKind() != null){
									if(!name.resolveBinding().getScope().getKind().equals(EScopeKind.eGlobal)){ //Filtering only global variables and excluding them from our analysis
										assignmentoperandsList.add(name);
										expressionsToAssignList.add(binExp.getOperand2());										
									}
								}
							}
							
						} catch (DOMException e) {
							e.printStackTrace();
						}
					} 
				}
			}
			
			// Every binary expression goes in, whatever its operator, including comparisons,
			// arithmetic and assignments already paired above.
			if(expression instanceof IASTBinaryExpression){
				binaryExpsList.add((IASTBinaryExpression) expression);
			}
			
		}
		return ASTVisitor.PROCESS_CONTINUE;
	}

	/**
	 * The remaining overloads only keep the traversal going and collect nothing.
	 */
	public int visit(IASTStatement statement) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

	public int visit(IASTTypeId typeId) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

	public int visit(IASTEnumerationSpecifier.IASTEnumerator enumerator) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

	public int visit(IASTProblem problem) {
		return ASTVisitor.PROCESS_CONTINUE;
	}

}
