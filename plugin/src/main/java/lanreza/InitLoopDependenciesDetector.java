package lanreza;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.ArrayAccessStorage;
import utils.BanerjeeTest;
import utils.BlockVariablesAndStepDetector;
import utils.CommentTypes;
import utils.GCDTest;
import utils.Normalize;
import utils.Progress;
import utils.UnsupportedException;

/**
 * All instance fields carry state from one visit to the next across the whole walk, while the
 * dependence flags and loaded properties are static and shared by every instance.
 */
public class InitLoopDependenciesDetector extends BaseCommentDetector {

	/**
	 * Name given to a constant subscript such as a[3]; it contains a space, so no Java identifier
	 * and thus no progress entry can share it, yet two constant subscripts still match each other
	 * by name.
	 */
	private static final String NO_INDEX_STRING = "No Index";
	/**
	 * The user's home directory with a trailing separator, so the file name can be appended
	 * directly.
	 */
	private static final String PROP_FILE_DIR = System.getProperty("user.home") + File.separator;
	private static final String PROP_FILE_NAME = "InitLoopDependencieDetector.properties";
	private static final String ARRAY_ACCESS_FLOW_DEP_BASE_COMMENT = "Flow dep was found by GCD and banerjee tests. ";
	private static final String ARRAY_ACCESS_INPUT_DEP_BASE_COMMENT = "Input dep was found by GCD and banerjee tests. ";
	private static final String ARRAY_ACCESS_OUTPUT_DEP_BASE_COMMENT = "Output dep was found by GCD and banerjee tests. ";
	private static final String ARRAY_ACCESS_ANTI_DEP_BASE_COMMENT = "Anti dep was found by GCD and banerjee tests. ";
	private static final String SCALAR_BASE_COMMENT = "Flow dep was found between scalars. ";

	/**
	 * Shared by every instance; each construction loads the file into it again, so keys accumulate
	 * and a later load overwrites earlier values.
	 */
	private static Properties _properties = new Properties();
	/**
	 * Defaults kept when no settings file exists: flow and output dependences are reported, anti
	 * and input are not. Being static, a load by any instance changes them for all.
	 */
	private static boolean isFlowDepInclude = true;
	private static boolean isAntiDepInclude = false;
	private static boolean isOutputDepInclude = true;
	private static boolean isInputDepInclude = false;
	
	/**
	 * Depth of loops around the node being visited, 0 outside every loop. Array assignments are
	 * examined only while it is positive, and it is stamped on each variable and access as the
	 * depth that owns them.
	 */
	private int _loopCounter = 0;
	/**
	 * Keyed by simple name only, so same-named variables in different scopes share one entry.
	 */
	private Map<String, Progress> variableToProgressMap = new HashMap<String, Progress>();
	/**
	 * Compared with each newly stored access; clearLoopVariables removes those of a loop being
	 * left.
	 */
	private List<ArrayAccessStorage> arrayAccesses = new ArrayList<ArrayAccessStorage>();
	/**
	 * Receives this class's map instance; collectSteps runs it over while and do bodies.
	 */
	private BlockVariablesAndStepDetector blockVariablesAndStepDetector = new BlockVariablesAndStepDetector(variableToProgressMap);

	/**
	 * Every construction rereads the settings file, which resets the static flags for all
	 * instances when the file exists.
	 */
	public InitLoopDependenciesDetector() {
		loadProperties();
	}

	private void loadProperties() {
		File propFile = new File(PROP_FILE_DIR + PROP_FILE_NAME);
		FileInputStream fis = null;
		// With no file the static defaults stay as they are.
		if (propFile.exists()) {
			try {
				fis = new FileInputStream(propFile);
				_properties.load(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Boolean.valueOf gives false for an absent key or any text other than a
			// case-insensitive true, so a present file turns off every kind it does not name. Keys
			// are case-sensitive; the anti key must be written Anti_DEP. If loading fails, the
			// flags are still read from whatever was loaded.
			isFlowDepInclude = Boolean.valueOf(_properties.getProperty("FLOW_DEP"));
			isAntiDepInclude = Boolean.valueOf(_properties.getProperty("Anti_DEP"));
			isInputDepInclude = Boolean.valueOf(_properties.getProperty("INPUT_DEP"));
			isOutputDepInclude = Boolean.valueOf(_properties.getProperty("OUTPUT_DEP"));

		}
	}

	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		// Places a marker of the loop-dependence type with no extra text.
		this.getMarker().placeProblem(position, length, CommentTypes.LOOP_DEPENDENCIES);

	}

	protected void placeProblemMarker(int position, int length,
			MarkerCreator marker, String additionalComment) {
		// The finding is placed only when the inherited isInsideCriticalFunction() returns true;
		// otherwise it is dropped without notice.
		if (isInsideCriticalFunction())
			marker.placeProblem(position, length, CommentTypes.LOOP_DEPENDENCIES,
					additionalComment);

	}

	protected void placeProblemMarker(int position, int length,
			MarkerCreator marker, String additionalComment,
			List<Integer> lineNumbers) {
		// Same rule as above; the involved source lines are passed along to the marker.
		if (isInsideCriticalFunction())
			marker.placeProblem(position, length, CommentTypes.LOOP_DEPENDENCIES,
					additionalComment, lineNumbers);

	}

	public void endVisit(ForStatement node) {

		// Clearing must run before the decrement: with the counter still at this loop's depth,
		// only entries stamped with this depth or deeper go. Example: leaving an inner loop at
		// depth 2 removes count-2 entries and keeps the outer iterator stamped 1; decrementing
		// first would remove that too.
		clearLoopVariables();
		_loopCounter--;
		super.endVisit(node);
	}

	public boolean visit(ForStatement node) {
		// The depth is raised before the header is read, so iterators declared there are stamped
		// with this loop's depth and cleared when it ends. Returning true lets the header and body
		// be visited, where declarations and assignments refine the entries.
		_loopCounter++;
		findForLoopIteratorProgress(node);
		return true;
	}

	public void endVisit(WhileStatement node) {

		// Same order and reason as the for case.
		clearLoopVariables();
		_loopCounter--;
		super.endVisit(node);
	}
	
	public boolean visit(WhileStatement node) {
		_loopCounter++;
		// Only end values come from the condition, for variables already tracked; steps come from
		// the body through collectSteps, and the begin value is whatever a declaration or plain
		// assignment set earlier.
		Expression expression = node.getExpression(); 
		processDoAndWhile(expression);		
		collectSteps(node.getBody());
		return true;
	}

	public void endVisit(DoStatement node) {

		// Same order and reason as the for case.
		clearLoopVariables();
		_loopCounter--;
		super.endVisit(node);
	}
	
	public boolean visit(DoStatement node) {
		_loopCounter++;
		// Handled as a while loop: the condition is read before the body is visited, even though a
		// do loop runs its body first.
		Expression expression = node.getExpression(); 
		processDoAndWhile(expression);
		collectSteps(node.getBody());
		return true;
	}

	// the method handles assignments
	public boolean visit(Assignment node) {

		// Only an access forming the whole side is taken: in a[i] = b[i] + 1 the right side is an
		// infix expression and b[i] is not checked.
		if (this._loopCounter > 0) {
			// check if the left hand side of the assignment is an arrry access
			if (node.getLeftHandSide() instanceof ArrayAccess) {
				ArrayAccess arrayAccess = (ArrayAccess) node
						.getLeftHandSide();
				List<Expression> indexesList = new ArrayList<Expression>();
				try {
					ArrayAccessStorage arrayAccessStorage = storeArrayAccessValues(
							arrayAccess, indexesList, true);
					checkDependencies(arrayAccessStorage, node);

				} catch (UnsupportedException e) {
					// An unsupported subscript or array base is only printed; the rest of the
					// assignment is still handled.
					System.out.println(e.getMessage());
				}

			}
			// check if the right hand side of the assignment is an array access
			if (node.getRightHandSide() instanceof ArrayAccess) {
				ArrayAccess arrayAccess = (ArrayAccess) node
						.getRightHandSide();
				List<Expression> indexesList = new ArrayList<Expression>();
				try {
					ArrayAccessStorage arrayAccessStorage = storeArrayAccessValues(
							arrayAccess, indexesList, false);
					checkDependencies(arrayAccessStorage, node);

				} catch (UnsupportedException e) {
					System.out.println(e.getMessage());
				}

			}

		}

		// check if the assignment handles scallar value
		if (node.getLeftHandSide() instanceof SimpleName) {
			// check if the assignment is regular
			if (node.getOperator() == Assignment.Operator.ASSIGN) {
				// The variable must already have an entry from a declaration or a for header; an
				// untracked name ends the visit here.
				String variableName = ((SimpleName) node
						.getLeftHandSide()).getIdentifier();
				int initializer = 0;
				Progress progress = variableToProgressMap.get(variableName);
				if (progress == null) {
					System.out.println("the assignment to " + variableName
							+ " is before its declaration");
					return super.visit(node);
				}
				// check if the right hand side of the assignment is scallar
				if (node.getRightHandSide() instanceof SimpleName) {
					// A tracked variable on the right means a value flows from it; the marker
					// lists this assignment's line and the line recorded for the right-hand
					// variable.
					String rightVarName = ((SimpleName) node
							.getRightHandSide()).getIdentifier();
					Progress rightProgress = variableToProgressMap
							.get(rightVarName);
					if (isFlowDepInclude && rightProgress != null) {
						List<Integer> lineNumbers = new ArrayList<Integer>();
						lineNumbers
								.add(this.getCompilationUnit().getLineNumber(
										node.getStartPosition()));
						lineNumbers.add(rightProgress.getLineNumber());
						putMarker(node, lineNumbers, SCALAR_BASE_COMMENT,
								variableName, rightVarName, null);
					}
					// check if the right hand side of the assignment is numeric
				} else if (node.getRightHandSide() instanceof NumberLiteral) {
					// A literal sets the begin value, as in i = 0 before a while loop; a token
					// Integer.parseInt cannot read, such as a hexadecimal, long or floating
					// literal, ends the visit with no change.
					try {
						initializer = Integer
								.parseInt(((NumberLiteral) node
										.getRightHandSide()).getToken());
					} catch (NumberFormatException e) {
						return super.visit(node);
					}
					progress.setBegin(initializer);

				}

			}
			// check if operator of the assignment contains the operator which
			// is supported 
			else if (node.getOperator() == Assignment.Operator.PLUS_ASSIGN
					|| node.getOperator() == Assignment.Operator.MINUS_ASSIGN) {
				// A compound update adds its step to the step already recorded for the variable.
				String variableName = ((SimpleName) node
						.getLeftHandSide()).getIdentifier();
				// The step of a for updater was recorded from the header, and that of an update in
				// a while or do body by collectSteps; it is not added again.
				ASTNode loop = node.getParent();
				// Walks up to the nearest enclosing loop; null means the assignment lies outside
				// every loop.
				while (!(loop == null || loop instanceof ForStatement || loop instanceof WhileStatement
						|| loop instanceof DoStatement))
					loop = loop.getParent();
				// So only a += or -= in a for body, or outside loops, reaches the addition below.
				if (loop instanceof WhileStatement || loop instanceof DoStatement
						|| node.getLocationInParent() == ForStatement.UPDATERS_PROPERTY)
					return super.visit(node);
				int step;
				try {
					// Example: for (int i = 0; i < 10; i++) { i += 2; } records step 1 from the
					// header, then this adds 2 for a step of 3. A non-literal amount makes getStep
					// throw, which is only printed.
					step = getStep(node, variableName);
					Progress progress = variableToProgressMap.get(variableName);
					if (progress == null) {
						System.out.println("the assignment to " + variableName
								+ " is before its declaration");
						return super.visit(node);
					}
					int previousStep = progress.getStep();
					progress.setStep(step + previousStep);
				} catch (UnsupportedException e) {
					System.out.println(e.getMessage());
				}
			}

		}

		return super.visit(node);
	}

	/**
	 * Joins the lines with arrows and cuts the trailing one: [12, 15] gives 12-->15--> and then
	 * .Lines: 12-->15. The list must hold at least one entry, as the cut would otherwise end at -3
	 * and throw; every call path adds lines before reaching here.
	 */
	private String buildLinesComment(List<Integer> lineNumbers) {
		String lineString = "";
		for (Integer lineNumber : lineNumbers) {
			lineString += lineNumber + "-->";

		}
		lineString = lineString.substring(0, lineString.length() - 3);
		String comment = ".Lines: " + lineString;
		return comment;
	}

	/**
	 * firstArg must not be null, as equals is called on it; an empty first name leaves out both
	 * names. Example: i and j give . Args involve: i, j.
	 */
	private String buildArgsComment(String firstArg, String secondArg) {
		String argsString = "";
		if (!firstArg.equals("")) {
			argsString += ". Args involve: " + firstArg + ", " + secondArg;
		}

		return argsString;
	}

	/**
	 * Scalar markers pass null here, so their comment carries no distance.
	 */
	private String buildDistanceComment(String distance) {

		String distanceString = "";
		if (distance != null && !distance.isEmpty()) {
			distanceString += ". Distance: " + distance;
		}

		return distanceString;
	}

	/**
	 * Compares the access just stored with the stored accesses of the same array, dimension by
	 * dimension, and places at most one marker per call. Position 0 is the rightmost subscript,
	 * following the order built in storeArrayAccessValues. Only dimensions whose subscript names a
	 * tracked variable are compared, with that variable's bounds and step fed to Normalize. The
	 * marker carries the kind matched last, the index data and distance of the last compared pair,
	 * and every source line met.
	 */
	private void checkDependencies(ArrayAccessStorage arrayAccessStorage,
			Assignment node) {
		String baseComment = "";
		List<Integer> lineNumbers = new ArrayList<Integer>();
		String dependenceDistance = null;
		ArrayAccessStorage.IndexData currentIndexData = null;
		ArrayAccessStorage.IndexData otherIndexData = null;
		// passedTests starts true so that only a failed GCD or Banerjee test clears it; tested
		// records that some enabled kind matched.
		boolean passedTests = true;
		boolean tested = false; // we want mark the arrayaccess as dependence
								// only in case if tests were applied

		for (int i = 0; i < arrayAccessStorage.getIndexes().size(); i++) {
			// get matadata for the i - nesting loop dimension
			Progress progress = variableToProgressMap.get(
					arrayAccessStorage.getIndexes().get(i).getIndex());
			// Every index name is looked up in the progress map, including the "No Index" name
			// given to constant indexes. A name with no entry, such as a constant index or a
			// method parameter, is not a loop variable and its dimension is skipped.
			if (progress == null) {
				continue;
			}
			int start = progress.getBegin();
			int step = progress.getStep();
			int end = progress.getEnd();

			// For for (int i = 0; i < 10; i++) this gets begin 0, step 1, end 9.
			Normalize normalize = new Normalize(start, step, end);
			int currentCoeff = arrayAccessStorage.getIndexes().get(i)
					.getCoefficient();
			int currentConst = arrayAccessStorage.getIndexes().get(i).getConst();
			// remember whether the arrayAccessStorage is left hand or not
			boolean currentIsLeftHandAccess = arrayAccessStorage.isLeftHandAccess();

			// iterate over all the array accesses to find dependencies
			Iterator<ArrayAccessStorage> iterator = arrayAccesses.iterator();
			while (iterator.hasNext()) {
				ArrayAccessStorage otherArrayAccess = iterator.next();
				// This access was already added to arrayAccesses by storeArrayAccessValues.
				// checkRelevantAccess skips it by equals, so the storage must not compare equal to
				// a different access of the same array.
				// The other access may have fewer dimensions than this one: it has no i-th to compare.
				if (checkRelevantAccess(arrayAccessStorage, otherArrayAccess)
						&& i < otherArrayAccess.getIndexes().size()) {
					// Each source line is kept once, in the order first met.
					if (!lineNumbers.contains(arrayAccessStorage
							.getLineNumber())) {
						lineNumbers.add(arrayAccessStorage.getLineNumber());
					}
					if (!lineNumbers
							.contains(otherArrayAccess.getLineNumber())) {
						lineNumbers.add(otherArrayAccess.getLineNumber());
					}

					currentIndexData = arrayAccessStorage.getIndexes().get(i);
					otherIndexData = otherArrayAccess.getIndexes().get(i);
					// Overwritten for every pair, so only the last pair's distance reaches the
					// marker.
					dependenceDistance = calculateDepDistance(normalize,
							currentIndexData, otherIndexData);
					boolean otherIsLeftHandAccess = otherArrayAccess.isLeftHandAccess();
					
					// check output dep
					if (isOutputDepInclude && currentIsLeftHandAccess && otherIsLeftHandAccess){
						tested = true;
						passedTests = true;
						baseComment = ARRAY_ACCESS_OUTPUT_DEP_BASE_COMMENT;
					}
					
					//check anti dep
					if (isAntiDepInclude && currentIsLeftHandAccess && !otherIsLeftHandAccess){
						tested = true;
						passedTests = true;
						baseComment = ARRAY_ACCESS_ANTI_DEP_BASE_COMMENT;
					}
					
					// check input dep
					if (isInputDepInclude && !currentIsLeftHandAccess && !otherIsLeftHandAccess){
						tested = true;
						passedTests = true;
						baseComment = ARRAY_ACCESS_INPUT_DEP_BASE_COMMENT;						
					}

					// check for flow dep
					if (isFlowDepInclude && !currentIsLeftHandAccess && otherIsLeftHandAccess) {
												
						int otherCoeff = otherArrayAccess.getIndexes().get(i)
								.getCoefficient();
						int otherConst = otherArrayAccess.getIndexes().get(i)
								.getConst();
						tested = true;
						passedTests &= GCDTest.test(normalize, currentCoeff,
								currentConst, otherCoeff, otherConst);
						passedTests &= BanerjeeTest.test(normalize,
								currentCoeff, currentConst, otherCoeff,
								otherConst);
						baseComment = ARRAY_ACCESS_FLOW_DEP_BASE_COMMENT;						
					}
				}
			}
		}
		// if passed test and it was really tested the array
		// access is marked as dependence
		if (passedTests && tested) {
			// Both index data are set whenever tested is true, since tested is set only inside the
			// block that assigns them.
			putMarker(node, lineNumbers, baseComment,
					currentIndexData.toString(), otherIndexData.toString(),
					dependenceDistance);
			// clean line number list
			lineNumbers.clear();
		}

	}

	/**
	 * Normalizes both subscripts against the loop's bounds and step, reads the pairs back, and
	 * writes the distance as coefficient difference times i plus constant difference; the i is
	 * literal text, not the variable's name. Examples after normalizing: coefficients 1 and 1 with
	 * constants 0 and -1 give 1; coefficients 3 and 1 with constants 2 and 0 give 2*i + 2;
	 * coefficients 2 and 1 with equal constants give i + 0.
	 */
	private String calculateDepDistance(Normalize normalize,
			ArrayAccessStorage.IndexData currentIndexData,
			ArrayAccessStorage.IndexData otherIndexData) {
		int currentCoef = currentIndexData.getCoefficient();
		int currentConst = currentIndexData.getConst();

		int otherCoef = otherIndexData.getCoefficient();
		int otherConst = otherIndexData.getConst();

		Normalize.Pair pair1 = normalize.new Pair(currentCoef,
				currentConst);
		Normalize.Pair pair2 = normalize.new Pair(otherCoef, otherConst);
		normalize.normalize(pair1);
		normalize.normalize(pair2);

		currentCoef = pair1.num1;
		currentConst = pair1.num2;
		otherCoef = pair2.num1;
		otherConst = pair2.num2;
		String distance = "";

		if (currentCoef != otherCoef) {
			int difCoef = currentCoef - otherCoef;
			if (difCoef != 0) {
				if (difCoef == 1) {
					distance = "i";
				} else {
					distance = String.valueOf(difCoef) + "*" + "i";
				}
			}
		}

		// in case the distance has coefficiant add " + "
		if (!distance.isEmpty()) {
			distance += " + ";
		}

		distance += String.valueOf(currentConst - otherConst);
		return distance;
	}

	/**
	 * The marker spans the given node; its comment is the base text followed by lines, names and
	 * distance, each optional part empty when absent. Example: a scalar marker reads the base
	 * text, then .Lines: 12-->15. Args involve: x, y.
	 */
	private void putMarker(Expression node, List<Integer> lineNumbers,
			String baseComment, String firstArg, String secondArg,
			String distance) {
		String comment = baseComment + buildLinesComment(lineNumbers)
				+ buildArgsComment(firstArg, secondArg)
				+ buildDistanceComment(distance);
		this.placeProblemMarker(node.getStartPosition(), node.getLength(),
				this.getMarker(), comment, lineNumbers);

	}

	/**
	 * Relevant means not equal to the same access, the same array name, and at some position both
	 * subscripts name the same index; the first matching position decides. Example: a[i][j] and
	 * a[k][j] match at position 0, which holds j for both; a[i] and a[i][k] do not, since position
	 * 0 holds i against k and the shorter access then ends. Two constant subscripts such as a[2]
	 * and a[5] match by the shared constant name.
	 */
	private boolean checkRelevantAccess(ArrayAccessStorage arrayAccessStorage,
			ArrayAccessStorage otherArrayAccess) {
		boolean relevant = false;
		relevant = (!arrayAccessStorage.equals(otherArrayAccess) && arrayAccessStorage
				.getArrayName().equals(otherArrayAccess.getArrayName()));
		if (!relevant) {
			return relevant;
		}

		int i = 0;
		List<ArrayAccessStorage.IndexData> otherIndexes = otherArrayAccess.getIndexes();
		for (ArrayAccessStorage.IndexData index : arrayAccessStorage.getIndexes()) {
			String indexName = index.getIndex();
			// If the other access runs out of dimensions before a match, the pair is not relevant.
			if (otherIndexes.size() <= i) {
				return false;
			}
			String otherIndexName = otherIndexes.get(i).getIndex();
			if (indexName.equals(otherIndexName)) {
				return true;
			}
			i++;
		}
		return false;
	}

	/**
	 * Handles declarations written as expressions, such as a for initializer. This runs after
	 * visit(ForStatement), so a header variable usually finds the entry made there and keeps its
	 * end and step.
	 */
	public boolean visit(VariableDeclarationExpression node) {
		for (Object exp : node.fragments()) {
			if (!(exp instanceof VariableDeclarationFragment)) {
				System.out.println("not supporting fragment of not VariableDeclarationFragment type");
				continue;
			}
			VariableDeclarationFragment vdf = (VariableDeclarationFragment) exp;
			String variableName = vdf.getName().getIdentifier();
			// check if the variable already had additional data i.e. if it was
			// updates
			// earlier in the case it returns it otherwise creates new one
			Progress progress;

			// Reusing an entry keeps its end and step, so a name declared again in a later scope
			// inherits them if not yet cleared.
			if (variableToProgressMap.containsKey(variableName)) {
				progress = variableToProgressMap.get(variableName);
			} else {
				progress = new Progress();
			}

			// it is ok if null - because it is allowed to declare variable
			// without its initialization, it will be initialized later
			if (vdf.getInitializer() != null) {

				// handle integer value
				if (vdf.getInitializer() instanceof NumberLiteral) {
					// Only a bare literal sets the begin value; -1 is a prefix expression and
					// leaves it unchanged. An unreadable literal ends the visit, skipping this and
					// any later fragments of the declaration.
					int initializer;
					try {
						initializer = Integer
								.parseInt(vdf.getInitializer().toString());
					} catch (NumberFormatException e) {
						return super.visit(node);
					}
					progress.setBegin(initializer);

					// if right hand side of assignment is simple name
				} else if (vdf.getInitializer() instanceof SimpleName) {
					// Initializing from a tracked variable is a scalar flow dependence; the marker
					// covers the whole declaration.
					String rightVarName = ((SimpleName) vdf.getInitializer())
							.getIdentifier();
					Progress rightProgress = variableToProgressMap
							.get(rightVarName);
					if (isFlowDepInclude && rightProgress != null) {
						List<Integer> lineNumbers = new ArrayList<Integer>();
						lineNumbers
								.add(this.getCompilationUnit().getLineNumber(
										node.getStartPosition()));
						lineNumbers.add(rightProgress.getLineNumber());
						putMarker(node, lineNumbers, SCALAR_BASE_COMMENT,
								variableName, rightVarName, null);
					}
				}
			}

			// Stamped with the current depth, so the entry goes when the loop at that depth ends;
			// a declaration outside loops gets 0 and no loop's end removes it.
			progress.setLoopCount(this._loopCounter);
			progress.setLineNumber(this.getCompilationUnit().getLineNumber(
					vdf.getStartPosition()));

			variableToProgressMap.put(variableName, progress);
		}
		return super.visit(node);
	}

	/**
	 * Fragments inside a VariableDeclarationExpression are left to visit(VariableDeclarationExpression).
	 */
	public boolean visit(VariableDeclarationFragment vdf) {
		// Returning early keeps a fragment from being recorded twice, since visiting a
		// VariableDeclarationExpression also visits its fragments. Fragments of declaration
		// statements and field declarations are handled here the same way.
		if (vdf.getParent() instanceof VariableDeclarationExpression) {
			return super.visit(vdf);
		}
		String variableName = vdf.getName().getIdentifier();
		// check if the variable already had additional data i.e. if it was
		// updates
		// earlier in the case it returns it otherwise creates new one
		Progress progress;

		if (variableToProgressMap.containsKey(variableName)) {
			progress = variableToProgressMap.get(variableName);
		} else {
			progress = new Progress();
		}

		// it is ok if null - because it is allowed to declare variable without
		// its
		// initialization, it will be initialized later
		if (vdf.getInitializer() != null) {

			// handle integer value
			if (vdf.getInitializer() instanceof NumberLiteral) {
				int initializer;
				try {
					initializer = Integer
							.parseInt(vdf.getInitializer().toString());
				} catch (NumberFormatException e) {
					// An unreadable literal ends the visit without recording the variable, so a
					// later plain assignment to a name not already tracked is printed as coming
					// before its declaration.
					return super.visit(vdf);
				}
				progress.setBegin(initializer);

				// if right hand side of assignment is simple name
			} else if (vdf.getInitializer() instanceof SimpleName) {
				String rightVarName = ((SimpleName) vdf.getInitializer())
						.getIdentifier();
				Progress rightProgress = variableToProgressMap
						.get(rightVarName);
				if (isFlowDepInclude && rightProgress != null) {
					List<Integer> lineNumbers = new ArrayList<Integer>();
					lineNumbers.add(this.getCompilationUnit().getLineNumber(
							vdf.getStartPosition()));
					lineNumbers.add(rightProgress.getLineNumber());
					// Unlike the expression form, the marker here covers only the initializer.
					putMarker(vdf.getInitializer(), lineNumbers,
							SCALAR_BASE_COMMENT, variableName, rightVarName,
							null);
				}
			}
		}

		progress.setLoopCount(this._loopCounter);
		progress.setLineNumber(this.getCompilationUnit().getLineNumber(
				vdf.getStartPosition()));

		variableToProgressMap.put(variableName, progress);
		return super.visit(vdf);
	}
	
	private void processDoAndWhile(Expression expression) {
		// Every tracked variable is a candidate, so a condition i < 10 sets the end of a tracked i
		// to 9. A condition that is not an infix expression yields no ends; an unsupported infix
		// form, such as i < n or a && b, is only printed.
		List<String> variableNames = new ArrayList<String>();
		variableNames.addAll(variableToProgressMap.keySet());
		Map<String, Integer> endValues;
		try {
			endValues = getEndValues(expression, variableNames);
			// Each key passed getEndValues' check against the candidate list, so the lookup finds
			// an entry.
			for (String var : endValues.keySet()) {
				variableToProgressMap.get(var).setEnd(endValues.get(var));
			}
		} catch (UnsupportedException e) {
			System.out.println(e.getMessage());
		}
		
	}
	
	/**
	 * Recurses from the outermost access inward, collecting subscripts right to left: for a[i][j]
	 * the outer node has index j and array a[i], so the list becomes [j, i] and dimension 0 is j.
	 * At the base name the access is built with the current depth, side, source range and line,
	 * filled with index data in that order, and added to arrayAccesses before it is returned, so
	 * checkDependencies meets it among the stored accesses.
	 */
	private ArrayAccessStorage storeArrayAccessValues(ArrayAccess arrayAccess,
			List<Expression> indexesList, boolean isLeftHandAccess) throws UnsupportedException {
		Expression index = arrayAccess
				.getIndex();
		Expression array = arrayAccess.getArray();
		indexesList.add(index);
		// if we found the array name
		if (array instanceof SimpleName) {
			String arrayName = ((SimpleName) array)
					.getIdentifier();
			ArrayAccessStorage arrayAccessStorage = new ArrayAccessStorage(
					_loopCounter, new ArrayList<ArrayAccessStorage.IndexData>(),
					arrayName, isLeftHandAccess, arrayAccess.getStartPosition(),
					arrayAccess.getLength(), this.getCompilationUnit()
							.getLineNumber(arrayAccess.getStartPosition()));
			for (Expression indexExp : indexesList) {
				ArrayAccessStorage.IndexData indexData = arrayAccessStorage
						.new IndexData();
				getIndexData(indexExp, indexData, null);
				arrayAccessStorage.getIndexes().add(
						indexData);
			}
			arrayAccesses.add(arrayAccessStorage);
			return arrayAccessStorage;
		} else if (array instanceof ArrayAccess) {
			// run recursion
			return storeArrayAccessValues(
					(ArrayAccess) array, indexesList, isLeftHandAccess);
		}
		// A base such as a field access or a method call result is not supported, and nothing is
		// stored for it.
		throw new UnsupportedException("array should be eather from ArrayAccess or SimpleName types");
	}

	/**
	 * Entries are collected first and removed after the loops, since removing from the map or list
	 * while iterating it would throw a ConcurrentModificationException.
	 */
	private void clearLoopVariables() {
		List<String> deleteVariables = new ArrayList<String>();
		List<ArrayAccessStorage> deleteAccess = new ArrayList<ArrayAccessStorage>();
		for (Map.Entry<String, Progress> set : variableToProgressMap.entrySet()) {
			if (set.getValue().getLoopCount() >= _loopCounter) {
				deleteVariables.add(set.getKey());
			}
		}
		for (ArrayAccessStorage arrayAccess : arrayAccesses) {
			if (arrayAccess.getLoopCounter() >= _loopCounter) {
				deleteAccess.add(arrayAccess);
			}
		}
		for (String var : deleteVariables) {
			variableToProgressMap.remove(var);
		}
		for (ArrayAccessStorage var : deleteAccess) {
			arrayAccesses.remove(var);
		}
	}

	/**
	 * Reduces a subscript to one index name, a coefficient and an added constant. Infix nodes pass
	 * their operator down to both operands, so each literal is read by its immediate parent's
	 * operator. Example: 2*i + 3: under TIMES, 2 becomes the coefficient and i keeps it; then 3
	 * under PLUS is added, giving i, coefficient 2, constant 3. For i*2, i first sets coefficient
	 * 1 and the 2 replaces it. Operands of other kinds, such as method calls, leave the data
	 * unchanged.
	 */
	private void getIndexData(Expression indexExp,
			ArrayAccessStorage.IndexData indexData, InfixExpression.Operator op)
			throws UnsupportedException {
		if (indexExp instanceof InfixExpression) {
			InfixExpression infixExpression = (InfixExpression) indexExp;
			InfixExpression.Operator operator = infixExpression.getOperator();
			Expression leftSide = infixExpression.getLeftOperand();
			Expression rightSide = infixExpression.getRightOperand();

			getIndexData(leftSide, indexData, operator);
			getIndexData(rightSide, indexData, operator);
		} else if (indexExp instanceof SimpleName) {
			String indexName = ((SimpleName) indexExp).getIdentifier();
			indexData.setIndex(indexName);
			// Coefficient 1 is set only when a multiplication has not already set one.
			if (indexData.getCoefficient() == null) {
				indexData.setCoefficient(1);
			}

		} else if (indexExp instanceof NumberLiteral) {
			NumberLiteral number = (NumberLiteral) indexExp;
			int num = 0;
			try {
				num = Integer.parseInt(number.getToken());
			} catch (NumberFormatException e) {
				throw new UnsupportedException("the index of array access should contain only integer values");
			}
			// A literal under MINUS is negated: i - 1 adds -1.
			if (op == InfixExpression.Operator.PLUS) {
				indexData.setAdding(num);
			} else if (op == InfixExpression.Operator.MINUS) {
				indexData.setAdding(-num);
			} else if (op == InfixExpression.Operator.TIMES) {
				indexData.setCoefficient(num);
			} else if (op == null) {
				// A bare literal subscript gets the constant index name.
				indexData.setAdding(num);
				indexData.setIndex(NO_INDEX_STRING);
			} else {
				throw new UnsupportedException("the operato " + op + " in array index is not supported");
			}
		}

	}

	private void findForLoopIteratorProgress(ForStatement node) {

		// Initializers name the iterators and their begin values, the condition gives ends and the
		// updaters give steps; the last two accept only names from the first. Entries are written
		// only after all three parts parse, so an unsupported header leaves the map untouched.
		// Example: for (int i = 0; i < 10; i += 2) gives begin 0, end 9, step 2.
		List<Expression> inits = node.initializers();
		Expression expression = node.getExpression();
		List<Expression> updaters = node.updaters();

		List<String> variablesList = new ArrayList<String>();
		try {
			Map<String, Integer> beginValues = getBeginValues(inits,
					variablesList);
			Map<String, Integer> endValues = getEndValues(expression,
					variablesList);
			Map<String, Integer> updatersValues = getUpdatersValues(updaters,
					variablesList);

			for (String variableName : variablesList) {
				Progress progress = variableToProgressMap.get(variableName);
				// A new entry gets this loop's depth; an outer variable reassigned in the header
				// keeps its own depth and outlives this loop's end.
				if (progress == null) {
					progress = new Progress();
					progress.setLoopCount(_loopCounter);
				}
				if (updatersValues.containsKey(variableName)) {
					progress.setStep(updatersValues.get(variableName));
				}
				if (endValues.containsKey(variableName)) {
					progress.setEnd(endValues.get(variableName));
				}
				if (beginValues.containsKey(variableName)) {
					progress.setBegin(beginValues.get(variableName));
				}
				progress.setLoopIterator(true);
				progress.setLineNumber(this.getCompilationUnit()
						.getLineNumber(node.getStartPosition()));
				variableToProgressMap.put(variableName, progress);
			}

		} catch (UnsupportedException e) {
			System.out.println(e.getMessage());
		}
	}

	private Map<String, Integer> getUpdatersValues(List<Expression> updaters,
			List<String> variablesList) throws UnsupportedException {
		// A for loop without updaters, or one updating a name its initializers did not set, is
		// rejected. Example: i++ maps i to 1, i -= 3 to -3, i = i + 2 to 2; a variable updated
		// twice keeps the last updater's step.
		Map<String, Integer> variableToUpdateValueMapping = new HashMap<String, Integer>();
		int step = 0;
		String variableName = null;
		if(updaters == null || updaters.isEmpty()){
			throw new UnsupportedException("the updaters of the for loop should exist");
		}
		for (Expression updateExpression : updaters) {
			variableName = getUpdaterVariable(updateExpression);
			if(variableName == null){
				throw new UnsupportedException("variable name for updating was not found");
			}
			if(!variablesList.contains(variableName)){
				throw new UnsupportedException("variable "+variableName+" should be defined in the initiation of the for loop");
			}
			step = getStep(updateExpression, variableName);				
			variableToUpdateValueMapping.put(variableName, step);
		}
		return variableToUpdateValueMapping;
	}

	/**
	 * Returns the updated name for ++, -- or an assignment; any other expression, such as a method
	 * call, gives null, which the caller rejects.
	 */
	private String getUpdaterVariable(Expression updateExpression)
			throws UnsupportedException {
		String variableName = null;
		if (updateExpression instanceof PostfixExpression) {
			PostfixExpression postfixExpression = (PostfixExpression) updateExpression;
			if (!(postfixExpression.getOperand() instanceof SimpleName)) {
				throw new UnsupportedException("the operand of the expression should be simple (not expression)");
			}
			variableName = ((SimpleName) postfixExpression
					.getOperand()).getIdentifier();
		} else if (updateExpression instanceof PrefixExpression) {
			PrefixExpression prefixExpression = (PrefixExpression) updateExpression;
			if (!(prefixExpression.getOperand() instanceof SimpleName)) {
				throw new UnsupportedException("the operand of the expression should be simple (not expression)");
			}
			variableName = ((SimpleName) prefixExpression
					.getOperand()).getIdentifier();
		} else if (updateExpression instanceof Assignment) {
			Assignment assignment = (Assignment) updateExpression;
			if (!(assignment.getLeftHandSide() instanceof SimpleName)) {
				throw new UnsupportedException("the operand of the expression should be simple (not expression)");
			}
			variableName = ((SimpleName) assignment
					.getLeftHandSide()).getIdentifier();
		}
		return variableName;
	}

	/**
	 * Turns one update into a signed step. Only a literal amount is accepted, and a plain
	 * assignment must read v = v + n or v = v - n with v the updated variable, so n + v, v * 2 or
	 * another variable on the right throw. Prefix forms other than ++ and --, such as -i, throw
	 * too.
	 */
	private int getStep(Expression updateExpression, String variable)
			throws UnsupportedException {
		int step = 0;
		if (updateExpression instanceof PostfixExpression) {
			PostfixExpression postfixExpression = (PostfixExpression) updateExpression;
			if (postfixExpression.getOperator() == PostfixExpression.Operator.INCREMENT) {
				step = 1;
			} else if (postfixExpression.getOperator() == PostfixExpression.Operator.DECREMENT) {
				step = -1;
			} else {
				throw new UnsupportedException("the oerator " + postfixExpression.getOperator()+ " in expression is not supported yet");
			}
		} else if (updateExpression instanceof PrefixExpression) {
			PrefixExpression prefixExpression = (PrefixExpression) updateExpression;
			if (prefixExpression.getOperator() == PrefixExpression.Operator.INCREMENT) {
				step = 1;
			} else if (prefixExpression.getOperator() == PrefixExpression.Operator.DECREMENT) {
				step = -1;
			} else {
				throw new UnsupportedException("the oerator " + prefixExpression.getOperator()+ " in expression is not supported yet");
			}
		} else if (updateExpression instanceof Assignment) {
			Assignment assignment = (Assignment) updateExpression;
			if (assignment.getOperator() == Assignment.Operator.PLUS_ASSIGN) {

				if (!(assignment.getRightHandSide() instanceof NumberLiteral)) {
					throw new UnsupportedException("the increase should be with integer value");
				}
				try {
					step = Integer.parseInt(((NumberLiteral) assignment
							.getRightHandSide()).getToken());
				} catch (NumberFormatException e) {
					throw new UnsupportedException("the increase should be with integer value");
				}

			} else if (assignment.getOperator() == Assignment.Operator.MINUS_ASSIGN) {
				if (!(assignment.getRightHandSide() instanceof NumberLiteral)) {
					throw new UnsupportedException("the increase should be with integer value");
				}
				try {
					// Subtracting from 0 gives the negative step: i -= 2 gives -2.
					step = 0 - Integer.parseInt(((NumberLiteral) assignment
							.getRightHandSide()).getToken());
				} catch (NumberFormatException e) {
					throw new UnsupportedException("the increase should be with integer value");
				}
			} else if (assignment.getOperator() == Assignment.Operator.ASSIGN){
				if(!(assignment.getRightHandSide() instanceof InfixExpression)){
					throw new UnsupportedException("the right side of the updater should be of the type : variable + value or variable - values");
				}
				InfixExpression infixExpression = (InfixExpression) assignment
						.getRightHandSide();
				if (!(infixExpression.getLeftOperand() instanceof SimpleName)) {
					throw new UnsupportedException("the left operand of the expression should be simple (not expression)");
				}
				if (!(infixExpression.getRightOperand() instanceof NumberLiteral)) {
					throw new UnsupportedException("the right operand of the expression should be simple (not expression)");
				}
				String variableName = ((SimpleName) infixExpression
						.getLeftOperand()).getIdentifier();
				String rightSide = ((NumberLiteral) infixExpression
						.getRightOperand()).getToken();
				
				//the variable in the updater be the variable of the left hand side of the assignment
				if(!variableName.equals(variable)){
					throw new UnsupportedException("the variable in the updater should " +
							"be the variable of the left hand side of the assignment");
				}
				Integer value = 0;
				try {
					value = Integer.parseInt(rightSide);
				} catch (NumberFormatException e) {
					throw new UnsupportedException("the right side operand of the expression should be integer");
				}
				if (infixExpression.getOperator() == InfixExpression.Operator.PLUS) {
					step = value;
				} else if (infixExpression.getOperator() == InfixExpression.Operator.MINUS) {
					step = 0 - value;
				} else {
					throw new UnsupportedException("the oerator " + infixExpression.getOperator() + " in the updater is not supported yet");
				}
				
			} else {
				throw new UnsupportedException("the oerator " + assignment.getOperator() + " in expression is not supported yet");
			}
		}
		return step;
	}

	/**
	 * Also fills variablesList, which the end and updater readers then use to check names. A
	 * declaration reads its initializer's source text, so int i = -1 gives -1 and int i = n is
	 * rejected; an assignment needs a bare literal, so i = -1 is rejected, and its variable must
	 * already be tracked. Initializers of other kinds, such as method calls, are passed over.
	 */
	private Map<String, Integer> getBeginValues(List<Expression> inits,
			List<String> variablesList) throws UnsupportedException {
		Map<String, Integer> beginValues = new HashMap<String, Integer>();
		for (Expression exp : inits) {
			// if initialization of the begin is not assignment, the expression
			// is from VariableDeclarationExpression type
			if (exp instanceof VariableDeclarationExpression) {
				VariableDeclarationExpression variableDeclaration = (VariableDeclarationExpression) exp;
				for (Object fragmentObject : variableDeclaration.fragments()) {
					VariableDeclarationFragment declarationFragment = (VariableDeclarationFragment) fragmentObject;
					int initializer;
					try {
						initializer = Integer.parseInt(declarationFragment.getInitializer()
								.toString());
					} catch (NumberFormatException e) {
						throw new UnsupportedException("initialization of the variable with non integer value is not supported yet");
					}
					String variableName = declarationFragment.getName().getIdentifier();
					variablesList.add(variableName);
					beginValues.put(variableName, initializer);
				}
			} else if (exp instanceof Assignment) {
				Assignment assignment = (Assignment) exp;
				String variableName = null;
				int initializer = 0;
				if (!(assignment.getRightHandSide() instanceof NumberLiteral)) {
					throw new UnsupportedException("initialization of the variable with non integer value is not supported yet");
				}
				try {
					initializer = Integer.parseInt(((NumberLiteral) assignment
							.getRightHandSide()).getToken());
				} catch (NumberFormatException e) {
					throw new UnsupportedException("initialization of the variable with non integer value is not supported yet");
				}
				if (!(assignment.getLeftHandSide() instanceof SimpleName)) {
					throw new UnsupportedException("support initialization of only simple variables");
				}
				variableName = ((SimpleName) assignment.getLeftHandSide())
						.getIdentifier();
				if (!variableToProgressMap.containsKey(variableName)) {
					throw new UnsupportedException("assertion to not declared variable");
				}
				variablesList.add(variableName);
				beginValues.put(variableName, initializer);
			}
		}
		return beginValues;
	}

	/**
	 * Reads an end from a comparison of a variable, on the left, with an int literal. Strict
	 * bounds move inward by one: i < 10 gives 9 and i > 0 gives 1, while <=, >= and != keep the
	 * literal. A header with no condition throws; a condition that is not an infix expression
	 * gives an empty map.
	 */
	private Map<String, Integer> getEndValues(Expression expression,
			List<String> variablesList) throws UnsupportedException {
		Map<String, Integer> variableToEndValueMapping = new HashMap<String, Integer>();
		if (expression == null) {
			throw new UnsupportedException("the expression of the for loop should exist");			
		} else if (expression instanceof InfixExpression) {
			InfixExpression infixExpression = (InfixExpression) expression;
			if (!(infixExpression.getLeftOperand() instanceof SimpleName)) {
				throw new UnsupportedException("the left operand of the expression should be simple (not expression)");
			}
			if (!(infixExpression.getRightOperand() instanceof NumberLiteral)) {
				throw new UnsupportedException("the right operand of the expression should be simple (not expression)");
			}
			String variableName = ((SimpleName) infixExpression
					.getLeftOperand()).getIdentifier();
			String rightSide = ((NumberLiteral) infixExpression
					.getRightOperand()).getToken();
			
			if(!variablesList.contains(variableName)){
				throw new UnsupportedException("the variable in the expression should be from variables " +
						"that were initialized in the for initialization");
			}
			Integer value = 0;
			Integer endValue = 0;
			try {
				value = Integer.parseInt(rightSide);
			} catch (NumberFormatException e) {
				throw new UnsupportedException("the right side operand of the expression should be integer");
			}
			if(infixExpression.getOperator() == InfixExpression.Operator.NOT_EQUALS){
				endValue = value;
			} else if (infixExpression.getOperator() == InfixExpression.Operator.LESS) {
				endValue = value - 1;
			} else if (infixExpression.getOperator() == InfixExpression.Operator.LESS_EQUALS) {
				endValue = value;
			} else if (infixExpression.getOperator() == InfixExpression.Operator.GREATER) {
				endValue = value + 1;
			} else if (infixExpression.getOperator() == InfixExpression.Operator.GREATER_EQUALS) {
				endValue = value;
			} else {
				throw new UnsupportedException("the oerator "+infixExpression.getOperator()+" in expression is not supported yet");
			}
			variableToEndValueMapping.put(variableName, endValue);
		}
		return variableToEndValueMapping;
	}

	
	/**
	 * Runs the shared step detector over the body and copies its steps onto tracked variables
	 * only, replacing any step they had; names without an entry are ignored.
	 */
	private void collectSteps(Statement body) {
		body.accept(blockVariablesAndStepDetector);
		Map<String, Integer> variablesToStepMapping = blockVariablesAndStepDetector
				.get_variables();
		for (Map.Entry<String, Integer> set : variablesToStepMapping.entrySet()) {
			String variable = set.getKey();
			Integer step = set.getValue();
			if (variableToProgressMap.containsKey(variable)) {
				Progress progress = variableToProgressMap.get(variable);
				progress.setStep(step);
			}
		}
	}
}
