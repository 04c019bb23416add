package lanreza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.CommentTypes;
import utils.MethodProfileData;
import utils.ObjectMarkerLocation;
import utils.ProfileDataHolder;
import utils.Variable;

/**
 * @brief This is the base class for all the code analyzers.
 * 
 *        It triggers the finding method and retrieve the needed information it
 *        is focused in simple managemnt of visits ,local variable , and more
 *        information as needed Notice : the more working concept is :
 *        is-critical is being calculated during the visits as is-ancestor-block
 *        and other functions pls refer to the documentation sub-classes that
 *        needed more are refactors to the base class as needed that way, the
 *        base class can be improved.
 * 
 */
public abstract class BaseCommentDetector extends ASTVisitor {
	private boolean _bInsideBlock;
	private boolean _bInsideLoop;
	/**
	 * Known local values by name, each tagged with the block depth where it was declared;
	 * endBlockVisit drops entries as their block closes.
	 */
	private Collection<Variable> _colVariablesValues = new ArrayList<Variable>();
	private String _sCurrentAssingedVariable;
	private Collection<ObjectMarkerLocation> _colObjectsLocations = new ArrayList<ObjectMarkerLocation>();
	/**
	 * Field fragments of the current type, filled while _bFieldDecleration is set and cleared at
	 * the end of each type.
	 */
	private Collection<VariableDeclarationFragment> _colMembers = new ArrayList<VariableDeclarationFragment>();
	/**
	 * Names updated in enclosing for-loop headers; cleared when any for statement ends, so an
	 * outer loop's names are lost after an inner loop.
	 */
	private Collection<String> _colLoopVariables = new ArrayList<String>();
	private boolean _bCurrentlyInAssigment = false;
	private int _iBlockCount = 0;
	private int _iLoopCount = 0;

	/**
	 * Gates placeProblemMarker; set when a method is entered and reset when a method ends,
	 * depending on profiling mode.
	 */
	private boolean _bInsideCriticalFunction = false;

	// Not all variables with the same name are relevant, these variables came
	// from out of the all,
	// keep their current values is not very useful for an assigment
	private boolean _bFieldDecleration = false;
	private boolean _bIsInCondition = false;
	/**
	 * Depth of nested if statements, so leaving an inner if does not clear the in-condition flag.
	 */
	private int _iConditionCounter = 0;

	private ICompilationUnit _icompilationUnit;
	private CompilationUnit _compilationUnit;
	private MarkerCreator _marker;

	/**
	 * @brief the procedure is to prepare the basics and then trigger the visit
	 * @param unit
	 *            CompilationUnit(Visitor) from REBASE type
	 * @param icoUnit
	 *            CompilationUnit (EditablU) from REBASE type
	 */

	public void process(CompilationUnit unit, ICompilationUnit icoUnit) {
		setCompilationUnit(unit);
		setIcompilationUnit(icoUnit);
		setMarker(new MarkerCreator(icoUnit));
		// The unit and marker creator must be set before accept, since visit callbacks read them
		// during the walk.
		unit.accept(this);
	}

	/**
	 * @brief this function used to place specific warning marker I expect
	 *        <b>'each'</b> class to override the function
	 * @param iPosition
	 *            Position for the marker
	 * @param iLength
	 *            length of the marker
	 */
	protected abstract void placeProblemMarkerSpecific(int iPosition,
			int iLength);

	/**
	 * @brief place a <b> warning </b> problem marker - using the base class
	 *        pointer
	 * @param iPosition
	 *            Position for the marker
	 * @param iLength
	 *            length of the marker
	 */
	protected void placeProblemMarker(int iPosition, int iLength) {
		// Warnings are dropped outside critical methods, so subclasses should report through this
		// method, not the specific one.
		if (isInsideCriticalFunction()) {
			placeProblemMarkerSpecific(iPosition, iLength);
		}
	}

	/**
	 * @brief place a <b> bookmark </b>
	 * @param iPosition
	 *            Position for the marker
	 * @param iLength
	 *            length of the marker
	 * @param marker
	 *            pointer for the marker creator
	 * @param additionalCommant
	 *            specific comment
	 */
	protected void placeBookMark(int iPosition, int iLength,
			MarkerCreator marker, String additionalCommant) {
		// The bookmark always gets the fixed value 14 as its third argument.
		marker.placeBookmark(iPosition, iLength, CommentTypes.CRITICAL_METHOD,
				additionalCommant);
	}

	/**
	 * @brief end visit for class/terminate info used for further checkers
	 */
	public void endVisit(TypeDeclaration node) {
		getMembers().clear();

	}

	/**
	 * @brief start visit to field
	 */
	public boolean visit(FieldDeclaration node) {

		TypeDeclaration parentType = null;

		try {
			parentType = (TypeDeclaration) node.getParent();
			// Field collection is turned on only when the type has other than one field
			// declaration; with exactly one, its fragments are not recorded as members.
			if (1 != parentType.getFields().length) {
				_bFieldDecleration = true;
			}

			return true;
		} catch (Exception e) {
			// A field whose parent is not a TypeDeclaration fails the cast; its subtree is then
			// skipped.
			return false;
		}
	}

	/**
	 * @brief end visit to field
	 */
	public void endVisit(FieldDeclaration node) {
		_bFieldDecleration = false;
	}

	/**
	 * @brief start visit to if statement
	 */
	public boolean visit(IfStatement node) {
		setIsInCondition(true);
		// Counting lets nested ifs share one flag: two nested ifs give counter 2, and the flag
		// clears only when it returns to 0.
		_iConditionCounter++;
		return true;
	}

	/**
	 * @brief end visit to if statement
	 */
	public void endVisit(IfStatement node) {
		_iConditionCounter--;
		if (_iConditionCounter == 0) {
			setIsInCondition(false);
		}
	}

	/**
	 * @brief start visit to while loop managment
	 */
	public boolean visit(WhileStatement node) {
		setInsideLoop(true);
		_iLoopCount++;

		return true;
	}

	/**
	 * @brief end  visit to while loop managment
	 */
	public void endVisit(WhileStatement node) {
		_iLoopCount--;
		if (_iLoopCount == 0) {
			setInsideLoop(false);
		}
	}

	/**
	 * @brief start visit to FOR loop managment
	 */
	public boolean visit(ForStatement node) {
		// Records the variables changed in the updater, such as i in i++, ++i or i += 2, as loop
		// variables.
		for (Iterator iterator = node.updaters().iterator(); iterator.hasNext();) {
			Object updater = iterator.next();

			if (updater instanceof Expression) {
				if (updater instanceof PostfixExpression) {
					getLoopVariables().add(
							((PostfixExpression) updater).getOperand().toString());
				}
				if (updater instanceof PrefixExpression) {
					getLoopVariables().add(
							((PrefixExpression) updater).getOperand().toString());
				}
				if (updater instanceof Assignment) {
					getLoopVariables().add(
							((Assignment) updater).getLeftHandSide().toString());
				}
			}
		}
		// Shares one counter with while loops, so the loop flag stays on until the outermost loop
		// of either kind ends.
		_iLoopCount++;
		setInsideLoop(true);

		return true;
	}

	/**
	 * @brief end visit to FOR loop managment
	 */
	public void endVisit(ForStatement node) {
		getLoopVariables().clear();
		_iLoopCount--;
		if (_iLoopCount == 0) {
			setInsideLoop(false);
		}
	}

	/**
	 * @brief start visit to block managment
	 */
	public boolean visit(Block node) {

		_iBlockCount++;
		setInsideBlock(true);
		return true;
	}

	/**
	 * @brief end visit to block managment
	 */
	public void endVisit(Block node) {
		endBlockVisit();
	}

	/**
	 * @brief end visit to block managment
	 */
	protected void endBlockVisit() {
		// Drops variables declared at the depth being closed; this must run before the counter
		// decreases, or it would strip the outer block's variables instead.
		Collection<Variable> colCurrentVariables = new ArrayList<Variable>();
		for (Variable var : getVariablesValues()) {
			if (var.getBlockDeclared() != _iBlockCount) {
				colCurrentVariables.add(var);
			}
		}
		setVariablesValues(colCurrentVariables);

		_iBlockCount--;

		if (_iBlockCount == 0) {
			setInsideBlock(false);
		}
	}

	/**
	 * @brief start visit to variable decleration fragments
	 */
	public boolean visit(VariableDeclarationFragment node) {
		// Fragments seen while inside a field declaration are also kept as members.
		if (_bFieldDecleration) {
			getMembers().add(node);
		}
		String value = null;
		if (node.getInitializer() != null) {
			setCurrentlyInAssigment(true);
		}

		// A literal initializer is stored as written; for int x = 5 the value is "5".
		if (node.getInitializer() != null
				&& node.getInitializer() instanceof NumberLiteral) {
			value = node.getInitializer().toString();

		} else if (node.getInitializer() != null
				&& node.getInitializer() instanceof SimpleName) {
			// A plain name initializer copies the other variable's known value, so y = x with x
			// known as "5" also gives "5"; otherwise the value is null.
			value = FindValue(node.getInitializer().toString(), "=");

		}

		// Every declared fragment is recorded, even with no known value, so later assignments can
		// match it by name.
		getVariablesValues()
				.add(new Variable(node.getName().toString(), value,
						_iBlockCount));
		return true;
	}

	/**
	 * @brief end visit
	 */
	public void endVisit(VariableDeclarationFragment node) {
		setCurrentlyInAssigment(false);
	}

	/**
	 * @brief start visit to assigment statement
	 */
	public boolean visit(Assignment node) {
		setCurrentAssingedVariable(node.getLeftHandSide().toString());

		for (Variable var : getVariablesValues()) {
			// Names match without regard to case, so variables differing only in case share
			// tracking.
			if (var.getName().equalsIgnoreCase(
					node.getLeftHandSide().toString())) {

				// Skips outer variables hidden by a deeper declaration of the same name.
				if (isCurrentInstance(var)) {
					var.setBlockChange(_iBlockCount);

					var.setBlockChangedEnds(getBlockEndPoint(node));
					var.setBlockChangedStarts(getBlockStartPoint(node));

					// we are dealing with number literal, means one liners
					// and set it as the current value of the variable
					// we are not going to do this when the variable is under
					// condition
					if (node.getRightHandSide() instanceof NumberLiteral
							&& !isInCondition()
							&& node.getOperator().toString()
									.equalsIgnoreCase("=")) {
						var.setCurrentValue(node.getRightHandSide().toString());
					}

					// set as other values as other names the free step after
					// the one liners
					else if (node.getRightHandSide() instanceof SimpleName
							&& !isInCondition()) {
						// FindValue returns null unless the operator is "=", so x += y also clears
						// the value.
						var.setCurrentValue(FindValue(node
								.getRightHandSide().toString(), node.getOperator().toString()));
					}
					// the default it to set null because we do not want any
					// stale values for variables
					else {
						// Any other right side, or an assignment inside an if, makes the value
						// unknown rather than leaving an old value.
						var.setCurrentValue(null);
					}
				}
			}
		}
		// Marks assignment state so visit(InfixExpression) descends into the right side.
		setCurrentlyInAssigment(true);
		return true;
	}

	/**
	 * @brief Find the value from the list
	 * @return the Value for the variable
	 */
	private String FindValue(String rightHandVariable, String operator) {
		// Returns the first visible match; null when the name is unknown or untracked.
		for (Variable var : getVariablesValues()) {
			if (var.getName().equalsIgnoreCase(rightHandVariable)) {
				if (isCurrentInstance(var)) {
					if (operator.equalsIgnoreCase("=")){
						return var.getCurrentValue();
					}
				}
			}
		}
		return null;
	}

	/**
	 * @brief Find the end point of the current block
	 * 
	 * @return end point of the nearest enclosing block
	 */

	private int getBlockEndPoint(ASTNode node) {
		// Walks up parents to the nearest Block; a node with no Block above it would reach a null
		// parent and throw.
		if (node instanceof Block) {
			// End is exclusive: a block starting at 100 with length 20 ends at 120.
			return node.getStartPosition() + node.getLength();
		} else {
			return getBlockEndPoint(node.getParent());
		}
	}

	/**
	 * @brief Find the start point of the current block
	 * 
	 * @return start point of the nearest enclosing block
	 */
	private int getBlockStartPoint(ASTNode node) {
		if (node instanceof Block) {
			return node.getStartPosition();
		} else {
			return getBlockStartPoint(node.getParent());
		}
	}

	/**
	 * @brief end visit for assigment statement
	 */
	public void endVisit(Assignment node) {
		setCurrentlyInAssigment(false);
	}

	/**
	 * @brief start visit for post fix expression
	 */

	public boolean visit(PostfixExpression node) {
		for (Variable var : getVariablesValues()) {
			if (var.getName().equalsIgnoreCase(node.getOperand().toString())) {

				// An update in a for header belongs to the loop body, so it is recorded one level
				// deeper than the current count.
				if (node.getParent() instanceof ForStatement) {
					var.setBlockChange(_iBlockCount + 1);

				} else {
					var.setBlockChange(_iBlockCount);
				}

				var.setBlockChangedEnds(getBlockEndPoint(node));
				var.setBlockChangedStarts(getBlockStartPoint(node));

				// we dont only set it as null but also change the calue to the
				// operator behavior
				if (var.getCurrentValue() != null) {
					// Values are parsed as doubles, so "5" becomes "6.0"; a literal a double cannot
					// read, such as 5L, 0x1F or 1_000, leaves the value unknown.
					try {
						if (node.getOperator().toString().equalsIgnoreCase("++")) {
							var.setCurrentValue(String
									.valueOf(Double.valueOf(var
											.getCurrentValue()) + 1));
						} else if (node.getOperator().toString()
								.equalsIgnoreCase("--")) {
							var.setCurrentValue(String
									.valueOf(Double.valueOf(var
											.getCurrentValue()) - 1));
						}
					} catch (NumberFormatException e) {
						var.setCurrentValue(null);
					}
					// we do not want invalid statement
					if (isInsideLoop()) {
						var.setCurrentValue(null);
					}
				}
			}
		}
		return true;
	}

	/**
	 * @brief start visit for prefix expression
	 */
	public boolean visit(PrefixExpression node) {

		for (Variable var : getVariablesValues()) {
			if (var.getName().equalsIgnoreCase(node.getOperand().toString())) {
				var.setBlockChange(_iBlockCount);
				var.setBlockChangedEnds(getBlockEndPoint(node));
				var.setBlockChangedStarts(getBlockStartPoint(node));
				// we dont only set it as null but also change the calue to the
				// operator behavior
				if (var.getCurrentValue() != null) {
					try {
						if (node.getOperator().toString().equalsIgnoreCase("++")) {
							var.setCurrentValue(String
									.valueOf(Double.valueOf(var
											.getCurrentValue()) + 1));
						} else if (node.getOperator().toString()
								.equalsIgnoreCase("--")) {
							var.setCurrentValue(String
									.valueOf(Double.valueOf(var
											.getCurrentValue()) - 1));
						}
					} catch (NumberFormatException e) {
						var.setCurrentValue(null);
					}
					// we do not want invalid statement
					if (isInsideLoop()) {
						var.setCurrentValue(null);
					}
				}
			}
		}
		return true;
	}

	/**
	 * @brief visit infix expressions only while inside an assignment
	 * 
	 */
	public boolean visit(InfixExpression node) {
		// Outside an assignment or initializer, infix subtrees are not visited at all, so names in
		// them are not seen.
		if (!isCurrentlyInAssigment()) {
			return false;
		}
		return true;
	}

	/**
	 * triggered for end function indication
	 */
	public void endVisit(MethodDeclaration node) {
		// On leaving a method, checks stay on in all-code mode; in critical-only mode they turn
		// off until the next critical method. A method of an anonymous class or an enum did not
		// change them (see visit), so leaving it keeps the enclosing method's state.
		if (!ProfileDataHolder.getInstance().isRunOnlyCriticalCode()) {
			setInsideCriticalFunction(true);
		} else if (node.getParent() instanceof TypeDeclaration) {
			setInsideCriticalFunction(false);
		}
	}

	/**
	 * triggered for single variable decleration should be done well ,but it is
	 * not. to be fixed
	 * 
	 */
	public boolean visit(SingleVariableDeclaration node) {
		// Parameters and other single declarations are recorded with no value, one level deeper,
		// as they belong to the body block that follows.
		getVariablesValues().add(
				new Variable(node.getName().toString(), null, _iBlockCount + 1));
		return true;
	}

	/**
	 * triggered for visit fucnction also test the function versus incolved
	 * function
	 * 
	 */
	public boolean visit(MethodDeclaration node) {
		// In all-code mode every method is treated as critical and no profiling bookmark is
		// placed.
		if (!ProfileDataHolder.getInstance().isRunOnlyCriticalCode()) {
			setInsideCriticalFunction(true);
			return true;
		}

		String sPackage = "";
		String sFunction = node.getName().toString();

		// retrieve class name from methods; a method of an anonymous class or an enum has none
		// to match the profile data by
		if (!(node.getParent() instanceof TypeDeclaration)) {
			return true;
		}
		TypeDeclaration parent = (TypeDeclaration) node.getParent();
		String sClass = parent.getName().toString();

		// preparing to retrieve package name (the root, also for a member type's methods)
		CompilationUnit unit = (CompilationUnit) parent.getRoot();

		try {
			sPackage = unit.getPackage().toString();
			// Strips the leading "package " text (7 letters plus a space, hence 8) from the
			// declaration's printed form.
			sPackage = sPackage.substring(sPackage.indexOf("package") + 8);
			// Removes the last two characters after the name, the ";" and line break of the
			// printed form.
			sPackage = sPackage.substring(0, sPackage.length() - 2);
		} catch (Exception e) {
			// A unit with no package declaration leaves an empty package name, matching only
			// entries with an empty package.
			sPackage = "";
		}

		boolean bMark = false;
		MethodProfileData methodData = null;
		// Go over the methods list
		for (MethodProfileData data : ProfileDataHolder.getInstance()
				.getCriticalMethods()) {
			// Mark current visited function
			if (sPackage.trim().equalsIgnoreCase(data.getPackage())
					&& sClass.trim().equalsIgnoreCase(data.getClassName())
					&& sFunction.trim().equalsIgnoreCase(data.getFunction())) {
				methodData = data;
				bMark = true;
			}
		}

		if (bMark) {
			setInsideCriticalFunction(true);
		}

		// if is method marked and it has profiled data add a book mark
		if (bMark && methodData != null && !methodData.isWasMarked()) {
			String sMessage = "It was called " + methodData.getCount()
					+ " times and \n " + "it ran for " + methodData.getTime()
					+ " miliseconds" + " which is " + methodData.getPct()
					+ "% of the total run.";
			placeBookMark(node.getName().getStartPosition(), node.getName()
					.toString().length(), getMarker(), sMessage);
			methodData.setWasMarked(true);
		}
		return true;
	}

	/**
	 * checks that no variable with the same name is declared in a deeper block
	 * 
	 */
	protected boolean isCurrentInstance(Variable checkedVar) {
		for (Variable var : getVariablesValues()) {
			if (var.getName().equalsIgnoreCase(checkedVar.getName())) {
				// A same-named entry declared deeper means checkedVar is shadowed; equal depth
				// still counts as current.
				if (var.getBlockDeclared() > checkedVar.getBlockDeclared()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * @brief set the variable currently being assigned
	 * */
	public void setCurrentAssingedVariable(String _sCurrentAssingedVariable) {
		this._sCurrentAssingedVariable = _sCurrentAssingedVariable;
	}

	/**
	 * @brief get the variable currently being assigned
	 * */
	public String getCurrentAssingedVariable() {
		return _sCurrentAssingedVariable;
	}

	/**
	 * @brief set the internal parameter, this parameter maintain the ranges
	 * 
	 *        for object vs ranges
	 */
	public void setObjectsLocations(
			Collection<ObjectMarkerLocation> _colObjectsLocations) {
		this._colObjectsLocations = _colObjectsLocations;
	}

	/**
	 * @brief get the internal parameter, this parameter maintain the ranges for
	 *        object vs ranges
	 */
	public Collection<ObjectMarkerLocation> getObjectsLocations() {
		return _colObjectsLocations;
	}

	/**
	 * @brief is the current parse in the "Assigment State"
	 */
	public void setCurrentlyInAssigment(boolean _bCurrentlyInAssigment) {
		this._bCurrentlyInAssigment = _bCurrentlyInAssigment;
	}

	/**
	 * @return "Assigment State"
	 */
	public boolean isCurrentlyInAssigment() {
		return _bCurrentlyInAssigment;
	}

	/**
	 * @brief set the ammount of blocks in the current visit
	 * 
	 */
	public void setBlockCount(int iBlockCount) {
		this._iBlockCount = iBlockCount;
	}

	/**
	 * @brief count the ammount of blocks in the current visit
	 * 
	 */
	public int getBlockCount() {
		return _iBlockCount;
	}

	/**
	 * @brief set if currently in block
	 * 
	 */
	public void setInsideBlock(boolean _bInsideBlock) {
		this._bInsideBlock = _bInsideBlock;
	}

	/**
	 * @brief is currently inside block
	 * 
	 */
	public boolean isInsideBlock() {
		return _bInsideBlock;
	}

	/**
	 * @brief set if currently inside a loop
	 * 
	 */
	public void setInsideLoop(boolean _bInsideLoop) {
		this._bInsideLoop = _bInsideLoop;
	}

	/**
	 * @brief is currently inside a loop
	 * 
	 */
	public boolean isInsideLoop() {
		return _bInsideLoop;
	}

	/**
	 * @brief set the storage for variable values from the class
	 * 
	 */
	public void setVariablesValues(Collection<Variable> _colVariablesValues) {
		this._colVariablesValues = _colVariablesValues;
	}

	/**
	 * @brief get the storage for variable values from the class
	 * 
	 */
	public Collection<Variable> getVariablesValues() {
		return _colVariablesValues;
	}

	public void setLoopCount(int _iLoopCount) {
		this._iLoopCount = _iLoopCount;
	}

	public int getLoopCount() {
		return _iLoopCount;
	}

	public void setMarker(MarkerCreator _marker) {
		this._marker = _marker;
	}

	public MarkerCreator getMarker() {
		return _marker;
	}

	public void setCompilationUnit(CompilationUnit _compilationUnit) {
		this._compilationUnit = _compilationUnit;
	}

	public CompilationUnit getCompilationUnit() {
		return _compilationUnit;
	}

	public void setIcompilationUnit(ICompilationUnit icompilationUnit) {
		this._icompilationUnit = icompilationUnit;
	}

	public ICompilationUnit getIcompilationUnit() {
		return _icompilationUnit;
	}

	/**
	 * @brief notice if WE ARE inside the critical path or not. if not (and need
	 *        to be) we do not check /Check as needed
	 */
	public void setInsideCriticalFunction(boolean bInsideCriticalFunction) {
		this._bInsideCriticalFunction = bInsideCriticalFunction;
	}

	/**
	 * @brief check if we are inside the critical path/ Check as needed
	 * 
	 */
	public boolean isInsideCriticalFunction() {

		return this._bInsideCriticalFunction;
	}

	public void setMembers(Collection<VariableDeclarationFragment> colMembers) {
		this._colMembers = colMembers;
	}

	public Collection<VariableDeclarationFragment> getMembers() {
		return _colMembers;
	}

	public void setLoopVariables(Collection<String> colLoopVariables) {
		this._colLoopVariables = colLoopVariables;
	}

	public Collection<String> getLoopVariables() {
		return _colLoopVariables;
	}

	public void setIsInCondition(boolean bIsInCondition) {
		this._bIsInCondition = bIsInCondition;
	}

	public boolean isInCondition() {
		return _bIsInCondition;
	}

}
