/*
 * Runs independent analyses over one parsed C or C++ translation unit and turns each finding into
 * an IDE marker through the shared factory, attaching the AST nodes a fix needs as marker
 * attributes. The constructor walks the unit once with a RawASTVisitor whose lists several
 * analyses later read, so that walk comes before any analysis. The loop and specialization
 * analyses share two visitors that gather written and read names as plain strings. Function
 * specialization chains lookup by name and arity, condition evaluation, edit building and text
 * splicing.
 */
package cdt.code.comments.core;

import cdt.code.comments.visitors.CommentsVisitor;
import cdt.code.comments.visitors.RawASTVisitor;
import cpd.checkers.core.VisitorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.dom.ast.ASTTypeUtil;
import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarationStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTEqualsInitializer;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTFieldReference;
import org.eclipse.cdt.core.dom.ast.IASTFileLocation;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTFunctionCallExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTIfStatement;
import org.eclipse.cdt.core.dom.ast.IASTInitializerClause;
import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNamedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTParameterDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTStandardFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;
import org.eclipse.cdt.core.dom.ast.IBasicType;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.ICompositeType;
import org.eclipse.cdt.core.dom.ast.IQualifierType;
import org.eclipse.cdt.core.dom.ast.IType;
import org.eclipse.cdt.core.dom.ast.ITypedef;
import org.eclipse.cdt.core.dom.ast.IVariable;
import org.eclipse.cdt.internal.core.dom.parser.c.CASTFunctionDefinition;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTFunctionDefinition;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/**
 * The code smell, refactoring and specialization analyses of CommentsFactory (slots 0, 8, 11,
 * 12, 14, 15 and 16), each marking what it finds through CommentsFactory.createMarker and adding
 * the attributes RefactoringFactory reads for that kind's fix. Only nodes of the unit's own file
 * are marked.
 */
public class CodeSmellComments {

	/**
	 * Creates every marker; each analysis then sets its fix attributes on the returned marker.
	 */
	private CommentsFactory factory;
	private IASTTranslationUnit ast;
	private CommentsVisitor visitor;
	/**
	 * Filled once by the constructor's walk; classInlining, byValParams, criticalSections and
	 * structSplitting read its lists.
	 */
	private RawASTVisitor raw;
	/**
	 * Candidate callees for functionSpecialization, matched by name and parameter count.
	 */
	private List<IASTFunctionDefinition> funcDefs;

	/**
	 * funcDefs holds the definitions a call may name: the project's so far, or this unit's when
	 * null.
	 */
	public CodeSmellComments(CommentsFactory factory, IASTTranslationUnit ast,
			CommentsVisitor visitor, List<IASTFunctionDefinition> funcDefs) {
		this.factory = factory;
		this.ast = ast;
		this.visitor = visitor;
		// Without a project-wide list, only functions defined in this unit can be callees.
		this.funcDefs = funcDefs != null ? funcDefs : visitor.getFunctionDefinitions();
		raw = new RawASTVisitor();
		// The raw visitor's lists must be complete before any analysis reads them, so the walk
		// happens here.
		ast.accept(raw);
	}

	/**
	 * Slot 0: an initialiser or assignment whose value has another arithmetic type than the
	 * variable, as a double stored in an int.
	 */
	public void implicitCasting() throws CoreException {
		// Each pair is [target, value]: a declarator's name for initialisers, or the left operand
		// for assignments; types are resolved only after the walk.
		final List<IASTNode[]> found = new ArrayList<IASTNode[]>();
		ast.accept(new ASTVisitor() {
			{
				shouldVisitDeclarators = true;
				shouldVisitExpressions = true;
			}

			public int visit(IASTDeclarator declarator) {
				// Only = initialisers count; brace and constructor-style initialisers are skipped,
				// and so is an = whose clause is an initialiser list rather than an expression.
				if (declarator.getInitializer() instanceof IASTEqualsInitializer) {
					IASTInitializerClause value = ((IASTEqualsInitializer) declarator
							.getInitializer()).getInitializerClause();
					if (value instanceof IASTExpression) {
						found.add(new IASTNode[] { declarator.getName(), value });
					}
				}
				return PROCESS_CONTINUE;
			}

			public int visit(IASTExpression expression) {
				// Only plain =; compound assignments such as += are not checked.
				if (expression instanceof IASTBinaryExpression
						&& ((IASTBinaryExpression) expression).getOperator() == IASTBinaryExpression.op_assign) {
					IASTBinaryExpression assign = (IASTBinaryExpression) expression;
					found.add(new IASTNode[] { assign.getOperand1(), assign.getOperand2() });
				}
				return PROCESS_CONTINUE;
			}
		});
		for (IASTNode[] pair : found) {
			IASTExpression value = (IASTExpression) pair[1];
			IType type = null;
			if (pair[0] instanceof IASTName) {
				IBinding binding = ((IASTName) pair[0]).resolveBinding();
				// A name that does not resolve to a variable leaves type null; basic(null) is
				// null, which fails the IBasicType test below, so the pair is dropped.
				if (binding instanceof IVariable) {
					type = ((IVariable) binding).getType();
				}
			} else {
				// For an assignment the left operand's own expression type is used, so a[i] = 2.5
				// on an int array compares int with double.
				type = ((IASTExpression) pair[0]).getExpressionType();
			}
			IType to = basic(type);
			IType from = basic(value.getExpressionType());
			// Only the basic kinds are compared, so modifiers CDT keeps beside the kind, such as
			// long or unsigned on an int, do not count. Example: int x = 2.5 gives to = int and
			// from = double, and the message ends in double to int.
			if (value.isPartOfTranslationUnitFile() && to instanceof IBasicType
					&& from instanceof IBasicType
					&& ((IBasicType) to).getKind() != ((IBasicType) from).getKind()) {
				IMarker marker = factory.createMarker(value,
						MarkerInfoConstants.implicitCastingComment,
						MarkerInfoConstants.implicitCastingComment.getType() + ": "
								+ ASTTypeUtil.getType(from) + " to "
								+ ASTTypeUtil.getType(to));
				marker.setAttribute("markerImplicitCastingExpression", value);
				// The declared type before basic(), so a typedef name stays available to the fix.
				marker.setAttribute("markerExplicitCastingType", type);
			}
		}
	}

	/** The type under its typedefs and qualifiers. */
	private static IType basic(IType type) {
		// Loops because typedefs and qualifiers can stack, as a const over a typedef of another
		// typedef.
		while (type instanceof ITypedef || type instanceof IQualifierType) {
			type = type instanceof ITypedef ? ((ITypedef) type).getType()
					: ((IQualifierType) type).getType();
		}
		return type;
	}

	/**
	 * Slot 8: a declaration right in a for loop's body whose initialisers call nothing and read
	 * nothing the loop writes or declares, and whose variables the loop does not write after.
	 */
	public void invariantCode() throws CoreException {
		for (IASTForStatement loop : visitor.getForStatements()) {
			// Every name the loop writes or declares anywhere, its header included, so the loop
			// variable always counts.
			Set<String> written = new HashSet<String>();
			loop.accept(new Writes(written));
			IASTNode body = loop.getBody();
			// Only direct children of the body are checked, so declarations in nested blocks are
			// not; a body that is a single statement has its own parts as children, none of them
			// declaration statements.
			for (IASTNode statement : body.getChildren()) {
				if (!(statement instanceof IASTDeclarationStatement)
						|| !statement.isPartOfTranslationUnitFile()
						|| !(((IASTDeclarationStatement) statement).getDeclaration() instanceof IASTSimpleDeclaration)) {
					continue;
				}
				IASTSimpleDeclaration declaration = (IASTSimpleDeclaration) ((IASTDeclarationStatement) statement)
						.getDeclaration();
				// A declaration with no declarators, such as a bare struct declaration, is never
				// invariant.
				boolean invariant = declaration.getDeclarators().length > 0;
				for (IASTDeclarator declarator : declaration.getDeclarators()) {
					// One declarator without an = initialiser makes the whole declaration
					// non-invariant, since the marker covers the whole declaration.
					if (!(declarator.getInitializer() instanceof IASTEqualsInitializer)) {
						invariant = false;
						continue;
					}
					Set<String> read = new HashSet<String>();
					final boolean[] calls = { false };
					declarator.getInitializer().accept(new Reads(read, calls));
					// the loop's own declarations count as written; this one only through its
					// initialiser
					Set<String> writtenAfter = new HashSet<String>();
					loop.accept(new Writes(writtenAfter, declaration));
					// Leaves only the names the initialiser reads that the loop changes or
					// declares. Traced on int k = u * v in a loop over i that assigns s: read is
					// {u, v}, written is {i, k, s}, the intersection is empty, writtenAfter is {i,
					// s}, so the declaration is marked.
					read.retainAll(written);
					// &= keeps a false from an earlier declarator of the same declaration.
					invariant &= !calls[0] && read.isEmpty()
							&& !writtenAfter.contains(declarator.getName().toString());
				}
				if (invariant) {
					IMarker marker = factory.createMarker(declaration,
							MarkerInfoConstants.invariantCodeComment,
							MarkerInfoConstants.invariantCodeComment.getType()
									+ ": " + declaration.getRawSignature());
					// Both the declaration and its loop go on the marker for the fix to read.
					marker.setAttribute("markerSimpleDeclaration", declaration);
					marker.setAttribute("markerForStatement", loop);
				}
			}
		}
	}

	/**
	 * Collects the names a subtree writes: whole left operands of assignments, operands of ++
	 * and --, and the names its declarations declare (but for the one left out).
	 */
	private static class Writes extends ASTVisitor {
		/**
		 * The caller's set, filled in place, so results are read from it after accept.
		 */
		private Set<String> names;
		/**
		 * Compared by identity, so only that exact declaration node is left out.
		 */
		private IASTDeclaration skipped;

		Writes(Set<String> names) {
			this(names, null);
		}

		Writes(Set<String> names, IASTDeclaration skipped) {
			this.names = names;
			this.skipped = skipped;
			shouldVisitExpressions = true;
			shouldVisitDeclarations = true;
		}

		public int visit(IASTDeclaration declaration) {
			if (declaration != skipped && declaration instanceof IASTSimpleDeclaration) {
				for (IASTDeclarator declarator : ((IASTSimpleDeclaration) declaration)
						.getDeclarators()) {
					// Names are kept as strings, so variables of the same name in different scopes
					// are not told apart.
					names.add(declarator.getName().toString());
				}
			}
			return PROCESS_CONTINUE;
		}

		public int visit(IASTExpression expression) {
			IASTExpression target = null;
			if (expression instanceof IASTBinaryExpression) {
				int op = ((IASTBinaryExpression) expression).getOperator();
				// The compound assignments from *= to |= are taken as one range of CDT's operator
				// constants.
				if (op == IASTBinaryExpression.op_assign
						|| (op >= IASTBinaryExpression.op_multiplyAssign && op <= IASTBinaryExpression.op_binaryOrAssign)) {
					target = ((IASTBinaryExpression) expression).getOperand1();
				}
			} else if (expression instanceof IASTUnaryExpression) {
				int op = ((IASTUnaryExpression) expression).getOperator();
				if (op == IASTUnaryExpression.op_prefixIncr || op == IASTUnaryExpression.op_prefixDecr
						|| op == IASTUnaryExpression.op_postFixIncr || op == IASTUnaryExpression.op_postFixDecr) {
					target = ((IASTUnaryExpression) expression).getOperand();
				}
			}
			if (target != null) {
				// Every id in the target counts as written: a[i] = 0 adds both a and i. The call
				// flag gathered here is thrown away.
				target.accept(new Reads(names, new boolean[1]));
			}
			return PROCESS_CONTINUE;
		}
	}

	/** Collects the names of id expressions in a subtree; calls[0] tells whether it holds a call. */
	private static class Reads extends ASTVisitor {
		private Set<String> names;
		/**
		 * A one-element array so the caller can read the flag after the walk; it is only ever set,
		 * never cleared.
		 */
		private boolean[] calls;

		Reads(Set<String> names, boolean[] calls) {
			this.names = names;
			this.calls = calls;
			shouldVisitExpressions = true;
		}

		public int visit(IASTExpression expression) {
			if (expression instanceof IASTIdExpression) {
				names.add(((IASTIdExpression) expression).getName().toString());
			}
			// A call anywhere in the subtree, even nested in an argument, sets the flag.
			calls[0] |= expression instanceof IASTFunctionCallExpression;
			return PROCESS_CONTINUE;
		}
	}

	/**
	 * Slot 11: a class A holding a member object of a class B declared in this unit; the fix
	 * moves B's members into A.
	 */
	public void classInlining() throws CoreException {
		List<IASTCompositeTypeSpecifier> classes = raw.getClassSpecifiers();
		// Each ordered pair of classes is tried, so both directions of a mutual containment can be
		// marked.
		for (IASTCompositeTypeSpecifier classA : classes) {
			for (IASTDeclaration member : classA.getMembers()) {
				// Only members declared with a type name, as B b;, can hold an object of another
				// class; built-in and inline-defined types are skipped.
				if (!(member instanceof IASTSimpleDeclaration)
						|| !(((IASTSimpleDeclaration) member).getDeclSpecifier() instanceof IASTNamedTypeSpecifier)) {
					continue;
				}
				IBinding type = ((IASTNamedTypeSpecifier) ((IASTSimpleDeclaration) member)
						.getDeclSpecifier()).getName().resolveBinding();
				for (IASTCompositeTypeSpecifier classB : classes) {
					// The member's type name must resolve to the same binding as classB's name; a
					// class is never matched with itself.
					if (classB == classA || !classB.getName().resolveBinding().equals(type)) {
						continue;
					}
					// Each declarator gets its own marker, so B b1, b2; yields two markers on one
					// member with different markerDeclarator values.
					for (IASTDeclarator declarator : ((IASTSimpleDeclaration) member).getDeclarators()) {
						// CDT counts references among pointer operators, so B* and B& members are
						// left out; only objects held by value qualify.
						if (declarator.getPointerOperators().length == 0
								&& member.isPartOfTranslationUnitFile()) {
							IMarker marker = factory.createMarker(member,
									MarkerInfoConstants.classInliningComment,
									MarkerInfoConstants.classInliningComment.getType()
											+ Examples.getClassInliningExample());
							marker.setAttribute("markerClassSpec1", classA);
							marker.setAttribute("markerClassSpec2", classB);
							marker.setAttribute("markerDeclarator", declarator);
						}
					}
				}
			}
		}
	}

	/**
	 * Slot 12: a function parameter of struct or class type passed by value (no pointer,
	 * reference or array on its declarator).
	 */
	public void byValParams() throws CoreException {
		for (IASTFunctionDeclarator function : raw.getFunctionDeclarator()) {
			// Old-style K&R declarators are not standard function declarators and are skipped.
			if (!(function instanceof IASTStandardFunctionDeclarator)
					|| !function.isPartOfTranslationUnitFile()) {
				continue;
			}
			for (IASTParameterDeclaration parameter : ((IASTStandardFunctionDeclarator) function)
					.getParameters()) {
				IBinding binding = parameter.getDeclarator().getName().resolveBinding();
				// No * or & on the declarator, and the type under typedefs and const is a struct,
				// union or class: void f(const S s) is marked, void f(const S& s) is not.
				if (parameter.getDeclarator().getPointerOperators().length == 0
						&& binding instanceof IVariable
						&& basic(((IVariable) binding).getType()) instanceof ICompositeType) {
					IMarker marker = factory.createMarker(parameter,
							MarkerInfoConstants.byValParamComment,
							MarkerInfoConstants.byValParamComment.getType() + ": "
									+ parameter.getRawSignature());
					marker.setAttribute("markerParameterDeclaration", parameter);
				}
			}
		}
	}

	/**
	 * Slot 14: each statement between a Lock.acquire2() call and the next Lock.release2() call,
	 * in the block of the acquire.
	 */
	public void criticalSections() throws CoreException {
		List<IASTExpression> locks = raw.getLockList();
		// Pairs each lock call with the next one in the list. For acquire, acquire, release only
		// the second acquire is matched, since the first is followed by another acquire.
		for (int i = 0; i + 1 < locks.size(); i++) {
			IASTExpression acquire = locks.get(i);
			IASTExpression release = locks.get(i + 1);
			// Matched on the raw text's ending, so any receiver prefix before Lock. is accepted.
			if (!acquire.getRawSignature().endsWith("Lock.acquire2()")
					|| !release.getRawSignature().endsWith("Lock.release2()")
					|| !acquire.isPartOfTranslationUnitFile()) {
				continue;
			}
			IASTNode statement = acquire;
			// Climbs from the call to the statement holding it, usually its expression statement,
			// whose siblings are then scanned.
			while (!(statement instanceof IASTStatement)) {
				statement = statement.getParent();
			}
			int start = acquire.getFileLocation().getNodeOffset();
			int end = release.getFileLocation().getNodeOffset();
			// Only statements in the acquire's own block are checked; a nested block lying wholly
			// inside is marked as one statement.
			for (IASTNode inside : statement.getParent().getChildren()) {
				int offset = inside.getFileLocation().getNodeOffset();
				// A statement must start after the acquire, start before the release and end by
				// the release's start, so the release statement is excluded. Example: in {
				// Lock.acquire2(); x++; y++; Lock.release2(); } only x++ and y++ are marked.
				if (inside instanceof IASTStatement && inside != statement
						&& offset > start && offset < end
						&& offset + inside.getFileLocation().getNodeLength() <= end) {
					IMarker marker = factory.createMarker(inside,
							MarkerInfoConstants.insideCriticalSectionComment,
							MarkerInfoConstants.insideCriticalSectionComment.getType());
					marker.setAttribute("markerStatement", inside);
					marker.setAttribute("markerAcquireStatement", statement);
				}
			}
		}
	}

	/**
	 * Slot 15: a struct whose most used fields, no more than half of them, are read or written
	 * at least twice and at least twice as often as every other field in the unit.
	 */
	public void structSplitting() throws CoreException {
		// Uses per field binding over the whole unit; a.f and p->f, reads and writes alike, each
		// add one.
		final Map<IBinding, Integer> uses = new HashMap<IBinding, Integer>();
		ast.accept(new ASTVisitor() {
			{
				shouldVisitExpressions = true;
			}

			public int visit(IASTExpression expression) {
				if (expression instanceof IASTFieldReference) {
					IBinding field = ((IASTFieldReference) expression).getFieldName().resolveBinding();
					uses.put(field, uses.containsKey(field) ? uses.get(field) + 1 : 1);
				}
				return PROCESS_CONTINUE;
			}
		});
		for (IASTCompositeTypeSpecifier struct : raw.getStructSpecifiers()) {
			List<IASTName> fields = new ArrayList<IASTName>();
			List<IASTDeclaration> owners = new ArrayList<IASTDeclaration>();
			// fields and owners are parallel lists: int a, b; adds two fields sharing one owning
			// declaration.
			for (IASTDeclaration member : struct.getMembers()) {
				if (member instanceof IASTSimpleDeclaration) {
					for (IASTDeclarator declarator : ((IASTSimpleDeclaration) member).getDeclarators()) {
						fields.add(declarator.getName());
						owners.add(member);
					}
				}
			}
			List<Integer> counts = new ArrayList<Integer>();
			for (IASTName field : fields) {
				Integer count = uses.get(field.resolveBinding());
				// A field never referenced counts 0.
				counts.add(count == null ? 0 : count);
			}
			List<Integer> sorted = new ArrayList<Integer>(counts);
			sorted.sort(null);
			// k is the number of hot fields tried, from 1 up to half the fields rounded down, so a
			// one-field struct is never marked; rest's index stays at least 0 because k is at most
			// half.
			for (int k = 1; k <= fields.size() / 2; k++) {
				int hot = sorted.get(fields.size() - k);
				int rest = sorted.get(fields.size() - k - 1);
				// hot is the k-th largest count and rest the next one. Example with counts 5, 4,
				// 1, 0: k = 1 gives 5 against 4 and fails; k = 2 gives 4 against 1 and passes,
				// marking the fields used 5 and 4 times.
				if (hot >= 2 && hot >= 2 * rest && struct.isPartOfTranslationUnitFile()) {
					String hotFields = "";
					ArrayList<IASTDeclaration> hotMembers = new ArrayList<IASTDeclaration>();
					for (int f = 0; f < fields.size(); f++) {
						// Since hot is at least 2 and at least twice rest, it exceeds rest, so
						// exactly the k top fields pass.
						if (counts.get(f) >= hot) {
							hotFields += (hotFields.isEmpty() ? "" : ", ") + fields.get(f);
							// Two hot fields of one declaration list that declaration once.
							if (!hotMembers.contains(owners.get(f))) {
								hotMembers.add(owners.get(f));
							}
						}
					}
					IMarker marker = factory.createMarker(struct,
							MarkerInfoConstants.structSplittingOrReorderComment,
							MarkerInfoConstants.structSplittingOrReorderComment.getType()
									+ ": " + hotFields + " used at least " + hot
									+ " times, the other fields at most " + rest + " times"
									+ Examples.getStructureSplittingExample());
					marker.setAttribute("markerStructSpecifier", struct);
					marker.setAttribute("markerHotMembers", hotMembers);
					// Stops at the smallest passing k, so each struct gets at most one marker,
					// naming the fewest hot fields.
					break;
				}
			}
		}
	}

	/**
	 * Slot 16: a call of a function defined in the project with literal arguments; and when,
	 * with those arguments for parameters the function never writes, conditions of its if
	 * statements are always true or always false, the function specialized for them.
	 */
	public void functionSpecialization() throws CoreException {
		for (IASTFunctionCallExpression call : visitor.getFunctionCalls()) {
			// Only calls by plain name are looked up; member calls and calls through pointer
			// expressions are skipped.
			if (!(call.getFunctionNameExpression() instanceof IASTIdExpression)
					|| !call.isPartOfTranslationUnitFile()) {
				continue;
			}
			String name = ((IASTIdExpression) call.getFunctionNameExpression()).getName().toString();
			IASTInitializerClause[] arguments = call.getArguments();
			FunctionDefinitionCollector callee = null;
			// No break, so among definitions with the same name and parameter count the last in
			// funcDefs wins.
			for (IASTFunctionDefinition definition : funcDefs) {
				if (definition.getDeclarator().getName().toString().equals(name)
						&& definition.getDeclarator() instanceof IASTStandardFunctionDeclarator
						&& ((IASTStandardFunctionDeclarator) definition.getDeclarator())
								.getParameters().length == arguments.length) {
					callee = new FunctionDefinitionCollector();
					// Any definition that is not a C definition is cast as a C++ one.
					callee.set_c_lang(definition instanceof CASTFunctionDefinition);
					if (callee.get_c_lang()) {
						callee.set_FuncC((CASTFunctionDefinition) definition);
					} else {
						callee.set_Func((CPPASTFunctionDefinition) definition);
					}
				}
			}
			if (callee == null) {
				continue;
			}
			IASTFunctionDefinition definition = callee.get_c_lang() ? callee.get_FuncC()
					: callee.get_Func();
			IASTParameterDeclaration[] parameters = ((IASTStandardFunctionDeclarator) definition
					.getDeclarator()).getParameters();
			// Parameters the body assigns or increments are not treated as constants, since their
			// value changes inside.
			Set<String> written = new HashSet<String>();
			definition.getBody().accept(new Writes(written));
			List<ConstExpression> constants = new ArrayList<ConstExpression>();
			String listed = "";
			for (int i = 0; i < arguments.length; i++) {
				// Every literal but a string counts, so integer, character, floating and boolean
				// literals are listed.
				if (arguments[i] instanceof IASTLiteralExpression
						&& ((IASTLiteralExpression) arguments[i]).getKind() != IASTLiteralExpression.lk_string_literal) {
					ConstExpression constant = new ConstExpression();
					// Argument i binds parameter i; the counts were matched above.
					constant.set_name(parameters[i].getDeclarator().getName().toString());
					constant.set_value((IASTLiteralExpression) arguments[i]);
					// listed names every literal argument, written or not, while constants keeps
					// only unwritten ones. Example: f(3, x, 0) where the body assigns c lists a =
					// 3, c = 0 but keeps only a.
					listed += (listed.isEmpty() ? "" : ", ") + constant.get_name() + " = "
							+ arguments[i].getRawSignature();
					if (!written.contains(constant.get_name())) {
						constants.add(constant);
					}
				}
			}
			if (listed.isEmpty()) {
				continue;
			}
			// The first marker goes on any call with a literal argument; the second only when some
			// if condition is decided.
			factory.createMarker(call, MarkerInfoConstants.FunctionSpecializationComment,
					VisitorType.getFunctionSpecilization() + name + ": " + listed);
			List<LineNumber> decided = decidedConditions(definition, constants);
			if (!decided.isEmpty()) {
				factory.createMarker(call, MarkerInfoConstants.FunctionSpecializationComment2,
						MarkerInfoConstants.FunctionSpecializationComment2.getType() + "\n"
								+ Examples.getFunctionSpecializationExample(
										specialized(definition, constants, decided)));
			}
		}
	}

	/**
	 * The if statements of the function whose conditions the constants decide, each as a
	 * LineNumber whose type is "true" or "false".
	 */
	private List<LineNumber> decidedConditions(IASTFunctionDefinition definition,
			final List<ConstExpression> constants) {
		final List<LineNumber> decided = new ArrayList<LineNumber>();
		definition.getBody().accept(new ASTVisitor() {
			{
				shouldVisitStatements = true;
			}

			// Visits every statement of the body, including those in loops and in branches of
			// undecided ifs.
			public int visit(IASTStatement statement) {
				if (statement instanceof IASTIfStatement) {
					IASTExpression condition = ((IASTIfStatement) statement).getConditionExpression();
					Long value = evaluate(condition, constants);
					if (value != null) {
						ConditionResult result = new ConditionResult();
						// Any nonzero value is true, as in C.
						result.Set_result(value != 0);
						LineNumber line = new LineNumber();
						line.set_line_number(statement.getFileLocation().getStartingLineNumber());
						// String.valueOf gives true or false as text, which specialized compares
						// to choose the branch.
						line.set_type(String.valueOf(result.get_result()));
						line.set_theCondition(condition.getRawSignature());
						line.set_node(statement);
						decided.add(line);
						// Skips the decided if's branches, so an if nested in one is never
						// recorded; its text comes along inside the taken branch.
						return PROCESS_SKIP;
					}
				}
				return PROCESS_CONTINUE;
			}
		});
		return decided;
	}

	/**
	 * The value of an integer expression over literals and the constants, or null when something
	 * else decides it.
	 */
	private static Long evaluate(IASTExpression expression, List<ConstExpression> constants) {
		if (expression instanceof IASTIdExpression) {
			for (ConstExpression constant : constants) {
				if (constant.get_name().equals(((IASTIdExpression) expression).getName().toString())) {
					// A constant's value is its literal, evaluated in turn; a name not among the
					// constants falls through to null.
					return evaluate(constant.get_value(), constants);
				}
			}
		} else if (expression instanceof IASTLiteralExpression) {
			IASTLiteralExpression literal = (IASTLiteralExpression) expression;
			switch (literal.getKind()) {
			case IASTLiteralExpression.lk_true:
				return 1L;
			case IASTLiteralExpression.lk_false:
				return 0L;
			case IASTLiteralExpression.lk_integer_constant:
				try {
					// Strips integer suffixes so Long.decode reads hex, octal and decimal forms:
					// 0x10UL becomes 0x10, giving 16. Character and floating literals fall out of
					// the switch and give null.
					return Long.decode(literal.toString().replaceAll("[uUlL]+$", ""));
				} catch (NumberFormatException e) {
					// Values too large for a long, or forms Long.decode does not read, leave the
					// condition undecided.
					return null;
				}
			}
		} else if (expression instanceof IASTUnaryExpression) {
			IASTUnaryExpression unary = (IASTUnaryExpression) expression;
			Long a = evaluate(unary.getOperand(), constants);
			if (a != null) {
				switch (unary.getOperator()) {
				// CDT models a parenthesised expression as this unary operator, so (n) has n's
				// value.
				case IASTUnaryExpression.op_bracketedPrimary:
				case IASTUnaryExpression.op_plus:
					return a;
				case IASTUnaryExpression.op_minus:
					return -a;
				case IASTUnaryExpression.op_not:
					return a == 0 ? 1L : 0L;
				case IASTUnaryExpression.op_tilde:
					return ~a;
				}
			}
		} else if (expression instanceof IASTBinaryExpression) {
			IASTBinaryExpression binary = (IASTBinaryExpression) expression;
			int op = binary.getOperator();
			Long a = evaluate(binary.getOperand1(), constants);
			// the left operand alone decides && and ||
			if (a != null && (op == IASTBinaryExpression.op_logicalAnd && a == 0
					|| op == IASTBinaryExpression.op_logicalOr && a != 0)) {
				// Example: with n = 3, n > 5 && g() gives 0 here although the call has no value.
				return op == IASTBinaryExpression.op_logicalOr ? 1L : 0L;
			}
			Long b = evaluate(binary.getOperand2(), constants);
			if (a == null || b == null) {
				return null;
			}
			switch (op) {
			case IASTBinaryExpression.op_plus:
				return a + b;
			case IASTBinaryExpression.op_minus:
				return a - b;
			case IASTBinaryExpression.op_multiply:
				return a * b;
			case IASTBinaryExpression.op_divide:
				// Division or remainder by zero gives null instead of throwing, leaving the
				// condition undecided.
				return b == 0 ? null : a / b;
			case IASTBinaryExpression.op_modulo:
				return b == 0 ? null : a % b;
			case IASTBinaryExpression.op_shiftLeft:
				return a << b;
			case IASTBinaryExpression.op_shiftRight:
				return a >> b;
			case IASTBinaryExpression.op_binaryAnd:
				return a & b;
			case IASTBinaryExpression.op_binaryOr:
				return a | b;
			case IASTBinaryExpression.op_binaryXor:
				return a ^ b;
			case IASTBinaryExpression.op_lessThan:
				return a < b ? 1L : 0L;
			case IASTBinaryExpression.op_greaterThan:
				return a > b ? 1L : 0L;
			case IASTBinaryExpression.op_lessEqual:
				return a <= b ? 1L : 0L;
			case IASTBinaryExpression.op_greaterEqual:
				return a >= b ? 1L : 0L;
			case IASTBinaryExpression.op_equals:
				// longValue() unboxes b so values, not Long objects, are compared.
				return a == b.longValue() ? 1L : 0L;
			case IASTBinaryExpression.op_notequals:
				return a != b.longValue() ? 1L : 0L;
			case IASTBinaryExpression.op_logicalAnd:
			case IASTBinaryExpression.op_logicalOr:
				// Reached only for && with a nonzero left or || with a zero left, where the right
				// operand alone decides; e.g. 1 && 0 gives 0.
				return b != 0 ? 1L : 0L;
			}
		}
		// Other kinds and operators, such as calls, assignments and the comma, give null.
		return null;
	}

	/**
	 * The function's text specialized for the constants: named name_spec, without their
	 * parameters, each decided if statement replaced by the branch it takes, and the other reads
	 * of the constants replaced by their literals.
	 */
	private static String specialized(IASTFunctionDefinition definition,
			final List<ConstExpression> constants, List<LineNumber> decided) {
		// Maps a node to its replacement: a String is used as is, a node is rewritten in its
		// place.
		final Map<IASTNode, Object> edits = new HashMap<IASTNode, Object>();
		IASTStandardFunctionDeclarator declarator = (IASTStandardFunctionDeclarator) definition
				.getDeclarator();
		String kept = "";
		for (IASTParameterDeclaration parameter : declarator.getParameters()) {
			boolean constant = false;
			for (ConstExpression c : constants) {
				constant |= c.get_name().equals(parameter.getDeclarator().getName().toString());
			}
			if (!constant) {
				// Non-constant parameters keep their text; e.g. f(int a, int b) with a constant
				// becomes f_spec(int b).
				kept += (kept.isEmpty() ? "" : ", ") + parameter.getRawSignature();
			}
		}
		// The whole declarator is replaced, name and parameter list together.
		edits.put(declarator, declarator.getName() + "_spec(" + kept + ")");
		for (LineNumber line : decided) {
			IASTIfStatement ifStatement = (IASTIfStatement) line.get_node();
			IASTStatement taken = line.get_type().equals("true") ? ifStatement.getThenClause()
					: ifStatement.getElseClause();
			// A false condition with no else leaves just the empty statement ;.
			edits.put(ifStatement, taken == null ? ";" : taken);
		}
		// Ids inside a decided if's condition get edits too, but these go unused since rewrite
		// replaces the whole if first.
		definition.getBody().accept(new ASTVisitor() {
			{
				shouldVisitExpressions = true;
			}

			public int visit(IASTExpression expression) {
				if (expression instanceof IASTIdExpression) {
					for (ConstExpression c : constants) {
						if (c.get_name().equals(((IASTIdExpression) expression).getName().toString())) {
							edits.put(expression, c.get_value().getRawSignature());
						}
					}
				}
				return PROCESS_CONTINUE;
			}
		});
		return rewrite(definition, edits);
	}

	/**
	 * The node's text with each edited node in it replaced: by the edit's text, or by the
	 * rewritten text of the edit's node.
	 */
	private static String rewrite(IASTNode node, Map<IASTNode, Object> edits) {
		Object edit = edits.get(node);
		if (edit instanceof String) {
			return (String) edit;
		}
		if (edit instanceof IASTNode) {
			// The edit node's text replaces this node's, with any edits inside it applied, so
			// constants in a taken branch are still substituted.
			return rewrite((IASTNode) edit, edits);
		}
		StringBuilder text = new StringBuilder(node.getRawSignature());
		int base = node.getFileLocation().getNodeOffset();
		int limit = text.length();
		IASTNode[] children = node.getChildren();
		// Children are spliced from last to first, so a replacement that changes length never
		// shifts the offsets of those still to come.
		for (int i = children.length - 1; i >= 0; i--) {
			IASTFileLocation at = children[i].getFileLocation();
			// Children with no file location, or whose text does not lie within the node's text
			// before the last spliced child, are left as they are.
			if (at != null && at.getNodeOffset() >= base
					&& at.getNodeOffset() - base + at.getNodeLength() <= limit) {
				// limit becomes the start of the spliced child, so an overlapping earlier child
				// cannot be spliced over it.
				limit = at.getNodeOffset() - base;
				text.replace(limit, limit + at.getNodeLength(), rewrite(children[i], edits));
			}
		}
		return text.toString();
	}
}
