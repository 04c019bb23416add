package cdt.code.comments.core;

import cdt.code.comments.visitors.RawASTVisitor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTCompoundStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclarationStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;
import org.eclipse.cdt.core.dom.ast.IBasicType;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.IType;
import org.eclipse.cdt.core.dom.ast.IVariable;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/**
 * The compiler optimization analyses of CommentsFactory (dead code, algebraic simplification,
 * constant and copy propagation, strength reduction). Each marks what its fix in
 * RefactoringFactory rewrites, with the marker type's text and its example as the message, and
 * sets on the marker the attributes that fix reads. Only nodes of the unit's own file are marked,
 * not those of the headers it includes.
 */
public class OptimizationComments {

	private CommentsFactory factory;
	private IASTTranslationUnit ast;
	private RawASTVisitor raw = new RawASTVisitor();

	public OptimizationComments(CommentsFactory factory, IASTTranslationUnit ast) {
		this.factory = factory;
		this.ast = ast;
		// raw is filled once here over the whole unit, headers included, which is why every use of
		// its lists also checks isPartOfTranslationUnitFile.
		ast.accept(raw);
	}

	/**
	 * Slot 4: every variable declared in a declaration statement whose name the unit never
	 * refers to again.
	 */
	public void markDeadCode() throws CoreException {
		final List<IASTDeclarationStatement> statements = new ArrayList<IASTDeclarationStatement>();
		ast.accept(new ASTVisitor() {
			{
				shouldVisitStatements = true;
			}

			@Override
			public int visit(IASTStatement statement) {
				if (statement instanceof IASTDeclarationStatement
						&& statement.isPartOfTranslationUnitFile()) {
					statements.add((IASTDeclarationStatement) statement);
				}
				return PROCESS_CONTINUE;
			}
		});
		for (IASTDeclarationStatement statement : statements) {
			if (statement.getDeclaration() instanceof IASTSimpleDeclaration) {
				for (IASTDeclarator declarator : ((IASTSimpleDeclaration) statement
						.getDeclaration()).getDeclarators()) {
					IBinding variable = declarator.getName().resolveBinding();
					// Declarators are checked one by one, so in "int i,j,z;" an unused j is marked
					// on its own.
					if (variable instanceof IVariable
							&& ast.getReferences(variable).length == 0) {
						IMarker marker = mark(declarator.getName(),
								MarkerInfoConstants.deadCodeEliminationComment,
								Examples.getDeadCodeEliminationExample());
						marker.setAttribute("declarationStatementToFix", statement);
						marker.setAttribute("variableName", declarator.getName());
					}
				}
			}
		}
	}

	/**
	 * Slot 6: the binary expressions processAlgebricSimpCommentAction simplifies.
	 */
	public void markAlgebricSimplifications() throws CoreException {
		for (IASTBinaryExpression binExp : raw.getBinaryExps()) {
			if (binExp.isPartOfTranslationUnitFile() && isAlgebricSimplification(binExp)) {
				mark(binExp, MarkerInfoConstants.algebricSimpComment,
						Examples.getAlgebricSimpExample()).setAttribute(
						"markerBinaryExpression", binExp);
			}
		}
	}

	/**
	 * Slots 7 (copies false) and 9 (copies true): each assignment pair of RawASTVisitor whose
	 * value is a literal (constant propagation) or a variable of the same type (copy propagation),
	 * when the variable is read after it; the reads are the ones the fix replaces.
	 */
	public void markPropagations(boolean copies) throws CoreException {
		List<IASTName> names = raw.getAssignmentOperands();
		List<IASTExpression> values = raw.getExpsToAssign();
		// names and values are parallel: values.get(i) is what is assigned to names.get(i), so
		// values must be at least as long as names.
		for (int i = 0; i < names.size(); i++) {
			IASTExpression value = values.get(i);
			// source stays null for a literal or any other non-name value, and in copy mode the
			// instanceof tests then reject the pair.
			IBinding source = value instanceof IASTIdExpression ? ((IASTIdExpression) value)
					.getName().resolveBinding() : null;
			IBinding copy = names.get(i).resolveBinding();
			// Copy propagation also needs equal types: with int i and long y, replacing reads of i
			// by y would change the type of those reads.
			if (value.isPartOfTranslationUnitFile() && (copies ? source instanceof IVariable
					&& copy instanceof IVariable
					&& ((IVariable) copy).getType().isSameType(((IVariable) source).getType())
					: value instanceof IASTLiteralExpression)) {
				ArrayList<IASTExpression> reads = readsAfter(names.get(i), source);
				// With no later reads the fix would have nothing to replace, so no marker is made.
				if (!reads.isEmpty()) {
					IMarker marker = copies ? mark(names.get(i),
							MarkerInfoConstants.copyPropagationComment,
							Examples.getCopyPropExample()) : mark(names.get(i),
							MarkerInfoConstants.constantPropagationComment,
							Examples.getConstantPropExample());
					marker.setAttribute("markerIASTName", names.get(i));
					marker.setAttribute("markerExpression", value);
					marker.setAttribute("markerExpressionsToChange", reads);
				}
			}
		}
	}

	/**
	 * Slot 10: an integer multiply or divide (also *= and /=) by a literal 2^k, k > 0; only a
	 * plain multiply may have the power of two first.
	 */
	public void markStrengthReductions() throws CoreException {
		for (IASTBinaryExpression binExp : raw.getBinaryExps()) {
			int operator = binExp.getOperator();
			if (binExp.isPartOfTranslationUnitFile() && (operator == IASTBinaryExpression.op_multiply
					|| operator == IASTBinaryExpression.op_multiplyAssign
					|| operator == IASTBinaryExpression.op_divide
					|| operator == IASTBinaryExpression.op_divideAssign)
					&& isInteger(binExp.getExpressionType())) {
				int exponent = exponentOf(binExp.getOperand2());
				// Only a plain multiply may have the power of two first. 8*i gives exponent 3 with
				// firstOperandIsPow2 true, i*=8 gives 3 with it false, and 8/i is not marked.
				boolean firstOperandIsPow2 = exponent < 1
						&& operator == IASTBinaryExpression.op_multiply;
				if (firstOperandIsPow2) {
					exponent = exponentOf(binExp.getOperand1());
				}
				if (exponent > 0) {
					IMarker marker = mark(binExp,
							MarkerInfoConstants.strengthReducComment,
							Examples.getStrengthReducExample());
					marker.setAttribute("markerBinaryExpression", binExp);
					marker.setAttribute("markerExponent", Integer.valueOf(exponent));
					marker.setAttribute("firstOperandIsPow2",
							Boolean.valueOf(firstOperandIsPow2));
				}
			}
		}
	}

	private IMarker mark(IASTNode node, MarkerInfoConstants info, String example)
			throws CoreException {
		return factory.createMarker(node, info, info.getType() + example);
	}

	/**
	 * x+0, 0+x, x-0, x*1, 1*x, x*0, 0*x, x/1, x%1, and & or | with true or false, as the fix
	 * reads them: a literal first operand of *, & or | that is none of these keeps the second
	 * from being looked at (2*1 stays).
	 */
	private static boolean isAlgebricSimplification(IASTBinaryExpression binExp) {
		IASTExpression op1 = binExp.getOperand1();
		IASTExpression op2 = binExp.getOperand2();
		boolean literal1 = op1 instanceof IASTLiteralExpression;
		switch (binExp.getOperator()) {
		case IASTBinaryExpression.op_plus:
			return is(op1, "0") || is(op2, "0");
		case IASTBinaryExpression.op_minus:
			return is(op2, "0");
		case IASTBinaryExpression.op_multiply:
			return is(op1, "0") || is(op1, "1") || is(op2, "0") || !literal1 && is(op2, "1");
		case IASTBinaryExpression.op_divide:
		case IASTBinaryExpression.op_modulo:
			return is(op2, "1");
		case IASTBinaryExpression.op_binaryAnd:
		case IASTBinaryExpression.op_binaryOr:
			return is(op1, "true") || is(op1, "false")
					|| !literal1 && (is(op2, "true") || is(op2, "false"));
		}
		return false;
	}

	private static boolean is(IASTExpression operand, String literal) {
		return operand instanceof IASTLiteralExpression
				&& operand.getRawSignature().equals(literal);
	}

	private static boolean isInteger(IType type) {
		return type instanceof IBasicType
				&& ((IBasicType) type).getKind() == IBasicType.Kind.eInt;
	}

	/**
	 * k when the operand is the decimal literal 2^k, otherwise -1.
	 */
	private static int exponentOf(IASTExpression operand) {
		if (operand instanceof IASTLiteralExpression
				&& operand.getRawSignature().matches("[1-9][0-9]{0,17}")) {
			long value = Long.parseLong(operand.getRawSignature());
			// For a positive value this is zero only for powers of two: 1024 & 1023 is 0, giving
			// 10, while 12 & 11 is 8. The literal 1 gives 0, which callers reject.
			if ((value & (value - 1)) == 0) {
				return Long.numberOfTrailingZeros(value);
			}
		}
		return -1;
	}

	/**
	 * The reads of name's variable, in document order, in the statements that follow the one
	 * assigning it in the same block, up to the first statement that writes it or source (or
	 * takes an address of either); none when that statement is not directly in a block.
	 */
	private static ArrayList<IASTExpression> readsAfter(IASTName name,
			IBinding source) {
		ArrayList<IASTExpression> reads = new ArrayList<IASTExpression>();
		IASTNode statement = name;
		while (statement != null && !(statement instanceof IASTStatement)) {
			statement = statement.getParent();
		}
		// An assignment in a for header or an unbraced if body has no sibling statements, so
		// nothing is reported for it.
		if (statement == null || !(statement.getParent() instanceof IASTCompoundStatement)) {
			return reads;
		}
		IBinding variable = name.resolveBinding();
		boolean after = false;
		for (IASTStatement next : ((IASTCompoundStatement) statement.getParent())
				.getStatements()) {
			// A statement that writes the variable or source is dropped whole, its reads included,
			// because after i=i+1 or y++ the value no longer equals the assigned one.
			if (after) {
				List<IASTIdExpression> uses = uses(next, variable, source);
				for (IASTIdExpression use : uses) {
					if (isWrite(use)) {
						return reads;
					}
				}
				for (IASTIdExpression use : uses) {
					// Uses of source serve only the write check; only reads of the variable itself
					// are replaced.
					if (variable.equals(use.getName().resolveBinding())) {
						reads.add(use);
					}
				}
			}
			// This is set after the check, so the assigning statement itself is never scanned.
			after = after || next == statement;
		}
		return reads;
	}

	/**
	 * The id expressions in statement that name variable or source, in document order.
	 */
	private static List<IASTIdExpression> uses(IASTStatement statement,
			final IBinding variable, final IBinding source) {
		final List<IASTIdExpression> uses = new ArrayList<IASTIdExpression>();
		statement.accept(new ASTVisitor() {
			{
				shouldVisitExpressions = true;
			}

			@Override
			public int visit(IASTExpression expression) {
				if (expression instanceof IASTIdExpression) {
					IBinding binding = ((IASTIdExpression) expression).getName()
							.resolveBinding();
					// source is null for constant propagation, hence the null check on that side.
					if (variable.equals(binding) || binding != null && binding.equals(source)) {
						uses.add((IASTIdExpression) expression);
					}
				}
				return PROCESS_CONTINUE;
			}
		});
		return uses;
	}

	/**
	 * Whether the use is the left operand of an assignment (also compound) or the operand of
	 * ++, -- or &.
	 */
	private static boolean isWrite(IASTIdExpression use) {
		IASTNode parent = use.getParent();
		if (parent instanceof IASTBinaryExpression) {
			int operator = ((IASTBinaryExpression) parent).getOperator();
			// This relies on CDT numbering op_assign through op_binaryOrAssign consecutively,
			// which covers = and every compound assignment.
			return ((IASTBinaryExpression) parent).getOperand1() == use
					&& operator >= IASTBinaryExpression.op_assign
					&& operator <= IASTBinaryExpression.op_binaryOrAssign;
		}
		if (parent instanceof IASTUnaryExpression) {
			int operator = ((IASTUnaryExpression) parent).getOperator();
			// Taking the address counts as a write, since the variable may then change through the
			// pointer.
			return operator == IASTUnaryExpression.op_prefixIncr
					|| operator == IASTUnaryExpression.op_prefixDecr
					|| operator == IASTUnaryExpression.op_postFixIncr
					|| operator == IASTUnaryExpression.op_postFixDecr
					|| operator == IASTUnaryExpression.op_amper;
		}
		return false;
	}
}
