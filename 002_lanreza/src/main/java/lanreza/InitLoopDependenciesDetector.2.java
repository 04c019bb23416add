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
import java.util.Map.Entry;
import java.util.Properties;

import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.InfixExpression.Operator;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.ArrayAccessStorage;
import utils.ArrayAccessStorage.IndexData;
import utils.BanerjeeTest;
import utils.BlockVariablesAndStepDetector;
import utils.GCDTest;
import utils.Normalize;
import utils.Progress;
import utils.UnsupportedException;

public class InitLoopDependenciesDetector extends BaseCommentDetector{
	private static final String NO_IDEX_STRING = "No Index";
	private static final String PROP_FILE_DIR = "c:"+File.separator; 
	private static final String PROP_FILE_NAME = "InitLoopDependencieDetector.properties";
	private static final String ARRAY_ACCESS_FLOW_DEP_BASE_COMMENT="Flow dep was found by GCD and banerjee tests. ";
	private static final String ARRAY_ACCESS_INPUT_DEP_BASE_COMMENT="Input dep was found by GCD and banerjee tests. ";
	private static final String ARRAY_ACCESS_OUTPUT_DEP_BASE_COMMENT="Output dep was found by GCD and banerjee tests. ";
	private static final String ARRAY_ACCESS_ANTI_DEP_BASE_COMMENT="Anti dep was found by GCD and banerjee tests. ";
	private static final String SCALAR_BASE_COMMENT = "Flow dep was found between scalars. ";
	private static Properties _properties = new Properties();
	private static boolean isFlowDepInclude = true;
	private static boolean isAntiDepInclude = false;
	private static boolean isOutputDepInclude = true;
	private static boolean isInputDepInclude = false;

	private int _loopCounter = 0;
	private Map<String, Progress> variableToProgressMap = new HashMap<String, Progress>();
	private List<ArrayAccessStorage> arrayAccesses = new ArrayList<ArrayAccessStorage>();
	private BlockVariablesAndStepDetector blockVariablesAndStepDetector = new BlockVariablesAndStepDetector(variableToProgressMap);
	
	private void loadProperties() {
		File propFile = new File(PROP_FILE_DIR+PROP_FILE_NAME);
		FileInputStream fis = null;
		if (propFile.exists()){
			try {
				fis = new FileInputStream(propFile);
				_properties.load(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An absent key gives null, and Boolean.valueOf(null) is false, so a properties file
			// that exists but lacks a key turns that kind off, even if its default was true.
			isFlowDepInclude = Boolean.valueOf(_properties.getProperty("FLOW_DEP"));
			isAntiDepInclude = Boolean.valueOf(_properties.getProperty("Anti_DEP"));
			isInputDepInclude = Boolean.valueOf(_properties.getProperty("INPUT_DEP"));
			isOutputDepInclude =Boolean.valueOf(_properties.getProperty("OUTPUT_DEP"));
		}
	}
	
	@Override
	protected void placeProblemMarkerSpecific(int position, int length) {
		getMarker().placeProblem(position, length, 30);	
	}

	protected void placeProblemMarker(int position, int length, MarkerCreator marker, String additionalComment){
		marker.placeProblem(position, length, 30, additionalComment);
	}
	
	protected void placeProblemMarker(int position, int length, MarkerCreator marker, String additionalComment, List<Integer> lineNumbers){
		marker.placeProblem(position, length, 30, additionalComment, lineNumbers);
	}
	
	@Override 
	public void endVisit(ForStatement node){
		// Loop state must be cleared before the depth is lowered, or variables and accesses of
		// this loop would survive into the enclosing one.
		clearLoopVariables();
		_loopCounter--;
		super.endVisit(node);
	}

	@Override
	public boolean visit(ForStatement node) {
		// The depth is raised before the iterator is recorded, so a new iterator gets this loop's
		// depth and is cleared when this loop ends.
		_loopCounter++;
		findForLoopIteratorProgress(node);
		return true;
	}

	@Override 
	public void endVisit(WhileStatement node){
		clearLoopVariables();
		_loopCounter--;
		super.endVisit(node);
	}

	@Override
	public boolean visit(WhileStatement node) {
		_loopCounter++;
		Expression expression = node.getExpression();
		processDoAndWhile(expression);
		
		collectSteps((Block) node.getBody());
		return true;
	}
	
	
	@Override 
	public void endVisit(DoStatement node){
		clearLoopVariables();
		_loopCounter--;
		super.endVisit(node);
	}

	public boolean visit(DoStatement node) {
		_loopCounter++;
		Expression expression = node.getExpression();
		processDoAndWhile(expression);
		
		collectSteps((Block) node.getBody())		;
		return true;
	}

	@Override
	public boolean visit(Assignment node){
		
		// Array accesses are collected only inside a loop; scalar assignments below are tracked at
		// any depth.
		if (_loopCounter > 0){
			if (node.getLeftHandSide() instanceof ArrayAccess){
				//get left operand
				ArrayAccess arrayAccess = (ArrayAccess)node.getLeftHandSide();
				List<Expression> indexesList = new ArrayList<Expression>();
				
				try {
					// The access is stored in arrayAccesses before it is checked, so it is part of
					// the list that checkDependencies scans.
					ArrayAccessStorage arrayAccessStorage = storeArrayAccessValues(arrayAccess, indexesList, true);
					checkDependencies(arrayAccessStorage,node);
					
				} catch (UnsupportedException e) {
					System.out.println(e.getMessage());
				}
				
			}
			// Both sides are checked independently, so a[i] = b[i] records a write and a read, in
			// that order.
			if (node.getRightHandSide() instanceof ArrayAccess){
				//get right operand
				ArrayAccess arrayAccess = (ArrayAccess)node.getRightHandSide();
				List<Expression> indexesList = new ArrayList<Expression>();
				
				try {
					ArrayAccessStorage arrayAccessStorage = storeArrayAccessValues(arrayAccess, indexesList, false);
					checkDependencies(arrayAccessStorage,node);
					
				} catch (UnsupportedException e) {
					System.out.println(e.getMessage());
				}
				
			}
		}
		
		if (node.getLeftHandSide() instanceof SimpleName){
			if (node.getOperator() == Assignment.Operator.ASSIGN ){
				String variableName = ((SimpleName) node.getLeftHandSide()).getIdentifier();
				int initializer = 0;
				Progress progress = variableToProgressMap.get(variableName);
				if (progress == null){
					System.out.println("the assignment to "+variableName+ " is before its declaration");
					return super.visit(node);
				}
				if (node.getRightHandSide() instanceof SimpleName){
					String rightVarName = ((SimpleName) node.getRightHandSide()).getIdentifier();
					Progress rightProgress = variableToProgressMap.get(rightVarName);
					// the right side is a tracked variable
					if (rightProgress != null){
						List<Integer> lineNumbers = new ArrayList<Integer>();
						lineNumbers.add(getCompilationUnit().getLineNumber(node.getStartPosition()));
						lineNumbers.add(rightProgress.getLineNumber());
						putMarker(node,lineNumbers,SCALAR_BASE_COMMENT,variableName,rightVarName, null);
					}					
				}else if (node.getRightHandSide() instanceof NumberLiteral){				
					try{
						initializer = Integer.parseInt(((NumberLiteral) node.getRightHandSide()).getToken());
					}catch(NumberFormatException e){
						return super.visit(node);
					}				
					// A plain integer assignment resets the start value; the step and end value
					// are kept.
					progress.setBegin(initializer);										
				}
			} else if (node.getOperator() == Assignment.Operator.PLUS_ASSIGN || node.getOperator() == Assignment.Operator.MINUS_ASSIGN){
				String variableName = ((SimpleName) node.getLeftHandSide()).getIdentifier();
				try {
					int step = getStep(node,variableName);
					Progress progress = variableToProgressMap.get(variableName);
					if (progress == null){
						System.out.println("the assignment to "+variableName+ " is before its declaration");
						return super.visit(node);
					}
					int previouseStep = progress.getStep();
					// Steps add up: for example i += 2 and then i -= 1 in one body gives step 2 +
					// (-1) = 1.
					progress.setStep(step + previouseStep);
				} catch (UnsupportedException e) {
					System.out.println(e.getMessage());
				}
			}
		}
		return super.visit(node);
	}
	
	private String buildLinesComment(List<Integer> lineNumbers){
		String lineString = "";
		for (Integer lineNumber : lineNumbers){
			lineString += lineNumber + "-->";
		}
		// Removes the trailing "-->". An empty list fails here, so callers must pass at least one
		// line number; for example [4, 9] gives ".Lines: 4-->9".
		lineString = lineString.substring(0, lineString.length() - 3);
		String comment = ".Lines: " + lineString;
		return comment;
	}
	
	private String buildArgsComment(String firstArg, String secondArg){
		String argsString = "";
		// An empty first argument suppresses the whole part, whatever the second argument is.
		if (!firstArg.equals("")){
			argsString += ". Args involve: " +firstArg+ ", " + secondArg;	
		}
		
		return argsString;
	}
	
	private String buildDistanceComment(String distance){
		String distanceString = "";
		if (distance != null && !distance.isEmpty()){
			distanceString += ". Distance: " + distance;	
		}
		
		return distanceString;
	}
	
	private void checkDependencies(ArrayAccessStorage arrayAccessStorage, Assignment node){
		String baseComment = "";
		List<Integer> lineNumbers = new ArrayList<Integer>();
		String dependenceDistance = null;
		IndexData currentIndexData = null;
		IndexData tempIndexData = null;
		boolean passedTests = true;
		boolean tested = false;
		for (int i = 0; i< arrayAccessStorage.getIndexes().size(); i++){
			
			String currentIndexName = arrayAccessStorage.getIndexes().get(i).getIndex();
			Progress progress = variableToProgressMap.get(currentIndexName);
			// Every index name in the access must already be tracked; an untracked name gives a
			// null Progress and a NullPointerException here.
			int start = progress.getBegin(); 
			int step = progress.getStep();
			int end = progress.getEnd();
			Normalize normalize = new Normalize(start,step,end);
			
			int currentCoeff= arrayAccessStorage.getIndexes().get(i).getCoefficient();
			int currentConst = arrayAccessStorage.getIndexes().get(i).getConst();
			boolean currentIsLeftHandAccess = arrayAccessStorage.isLeftHandAccess();
			
			// Each new access is compared against every access still stored for the open loops,
			// including itself, which checkRelevantAccess excludes by equals.
			for (Iterator<ArrayAccessStorage> iterator = arrayAccesses.iterator(); iterator.hasNext();){
				ArrayAccessStorage tempArrayAccess = iterator.next();
				if (checkRelevantAccess(arrayAccessStorage, tempArrayAccess)){
					if (!lineNumbers.contains(arrayAccessStorage.getLineNumber())){
						lineNumbers.add(arrayAccessStorage.getLineNumber());
					}
					if (!lineNumbers.contains(tempArrayAccess.getLineNumber())){
						lineNumbers.add(tempArrayAccess.getLineNumber());
					}
					currentIndexData = arrayAccessStorage.getIndexes().get(i);
					// The same position i is read from the other access; checkRelevantAccess has
					// already returned false when the other access has fewer indexes than needed
					// to match.
					tempIndexData = tempArrayAccess.getIndexes().get(i); 
					dependenceDistance = calculateDepDistance(normalize,currentIndexData,tempIndexData);
					
					boolean tempIsLeftHandAccess = tempArrayAccess.isLeftHandAccess();
					if (isOutputDepInclude &&  currentIsLeftHandAccess && tempIsLeftHandAccess){
						tested = true;
						// Output, anti and input kinds reset passedTests to true without running
						// any test, so a later match of these kinds overrides an earlier failed
						// flow test.
						passedTests = true;
						baseComment= ARRAY_ACCESS_OUTPUT_DEP_BASE_COMMENT;
					}
					if (isAntiDepInclude && currentIsLeftHandAccess && !tempIsLeftHandAccess){
						tested = true;
						passedTests = true;
						baseComment= ARRAY_ACCESS_ANTI_DEP_BASE_COMMENT;
					}
					if (isInputDepInclude &&  !currentIsLeftHandAccess && !tempIsLeftHandAccess){
						tested = true;
						passedTests = true;
						baseComment=ARRAY_ACCESS_INPUT_DEP_BASE_COMMENT;
					}
					if (isFlowDepInclude && !currentIsLeftHandAccess && tempIsLeftHandAccess){
						int tempCoeff = tempArrayAccess.getIndexes().get(i).getCoefficient();
						int tempConst = tempArrayAccess.getIndexes().get(i).getConst();
						tested = true;
						// The flags are combined with &=, so one failed GCD or Banerjee result in
						// any pair keeps passedTests false for the whole access, even if other
						// pairs pass.
						passedTests &= GCDTest.test(normalize, currentCoeff, currentConst, tempCoeff, tempConst); //check GCD test.
						passedTests &= BanerjeeTest.test(normalize, currentCoeff, currentConst, tempCoeff, tempConst); //check Banerjee test;
						baseComment = ARRAY_ACCESS_FLOW_DEP_BASE_COMMENT;
					}					
				}
			}
		}
		// Only the last matching pair supplies the comment kind, index data and distance; the line
		// numbers collect every related access across all index positions.
		if (passedTests && tested ){  //if passed all the tests
			putMarker(node,lineNumbers, baseComment,currentIndexData.toString(), tempIndexData.toString(), dependenceDistance);
			lineNumbers.clear();
		}
		return;
	}
	
	/**
	 * Both index expressions are normalized with the loop's start, step and end before their
	 * coefficients and constants are compared.
	 */
	private String calculateDepDistance(Normalize normalize, IndexData currentIndexData, IndexData tempIndexData){
		int currentCoef = currentIndexData.getCoefficient();
		int currentConst = currentIndexData.getConst();
		int tempCoef = tempIndexData.getCoefficient();
		int tempConst = tempIndexData.getConst();
		Normalize.Pair pair1 = normalize.new Pair(currentCoef, currentConst);
		Normalize.Pair pair2 = normalize.new Pair(tempCoef, tempConst);
		normalize.normalize(pair1);
		normalize.normalize(pair2);
		currentCoef = pair1.num1; currentConst = pair1.num2;
		tempCoef = pair2.num1; tempConst = pair2.num2;
		String distance = "";
		// For example, normalized (2, 3) against (1, 1) gives "i + 2"; equal coefficients give
		// only the constant difference, such as "0".
		if (currentCoef != tempCoef){
			int difCoef  = currentCoef - tempCoef;
			
				if (difCoef != 0){
					if (difCoef == 1)
						distance = "i";
					else
						distance = String.valueOf(difCoef) + "*i";
				}
		}
		if (!distance.isEmpty())
			distance += " + ";
		
		distance += String.valueOf(currentConst - tempConst);

		return distance;
	}
	
	private void  putMarker(Expression node,List<Integer> lineNumbers, String baseComment, String firstArg, String secondArg, String distance){
		String comment = baseComment + buildLinesComment(lineNumbers) + buildArgsComment(firstArg,secondArg) + buildDistanceComment(distance);
		placeProblemMarker(node.getStartPosition(), node.getLength(), getMarker() ,comment, lineNumbers);
	}
	
	private boolean checkRelevantAccess(ArrayAccessStorage arrayAccessStorage, ArrayAccessStorage tempArrayAccess){
		// Two accesses are related only if they are different objects with the same array name;
		// after that, the first index position where the names match decides the result.
		boolean relevant = !(arrayAccessStorage.equals(tempArrayAccess)) && arrayAccessStorage.getArrayName().equals(tempArrayAccess.getArrayName());
		if (!relevant)
			return relevant;
		
			int i = 0;
			List<IndexData> tempIndexes = tempArrayAccess.getIndexes();
			for (IndexData index:arrayAccessStorage.getIndexes()){
				String indexName = index.getIndex();
				// A shorter index list on the other access ends the search with no relation.
				if (tempIndexes.size() <= i)
					return false;
				String tempIndexName = tempIndexes.get(i).getIndex();
				if (indexName.equals(tempIndexName))
					return true;
				i++;
			}
		return false;
		
	}
	
	@Override
	public boolean visit(VariableDeclarationExpression node) {
		for (Object fragment : node.fragments()) {
			if (!(fragment instanceof VariableDeclarationFragment)){
				System.out.println("not supporting fragment of not VariableDeclarationFragment type");
				continue;
			}
			
			VariableDeclarationFragment vdf = (VariableDeclarationFragment) fragment;
			String variableName = vdf.getName().getIdentifier();
			Progress progress ;
			if(variableToProgressMap.containsKey(variableName))
				 progress = variableToProgressMap.get(variableName);
			else
				 progress = new Progress();
			
			if(vdf.getInitializer() != null){ //if the variable is initialized
				if (vdf.getInitializer() instanceof NumberLiteral){
					try{
						// The initializer is parsed from its printed form, so a literal such as
						// 10L or 0x1F fails here and stops the visit of the remaining fragments.
						int initializer = Integer.parseInt(vdf.getInitializer().toString());
						progress.setBegin(initializer);
					}catch(NumberFormatException e){
						return super.visit(node);
					}
				}else if (vdf.getInitializer() instanceof SimpleName){
					String rightVarName = ((SimpleName) vdf.getInitializer()).getIdentifier();
					Progress rightProgress = variableToProgressMap.get(rightVarName);
					// the initializer is a tracked variable
					if (rightProgress != null){
						List<Integer> lineNumbers = new ArrayList<Integer>();
						lineNumbers.add(getCompilationUnit().getLineNumber(node.getStartPosition()));
						lineNumbers.add(rightProgress.getLineNumber());
						putMarker(node,lineNumbers,SCALAR_BASE_COMMENT,variableName,rightVarName, null);
					}
				}
			}
			// The current depth is recorded so clearLoopVariables drops the variable when this
			// loop ends; a redeclared name reuses the existing Progress.
			progress.setLoopCount(_loopCounter);
			progress.setLineNumber(getCompilationUnit().getLineNumber(vdf.getStartPosition()));
			variableToProgressMap.put(variableName, progress);
		}
		return super.visit(node);
	}
	
	@Override
	public boolean visit(VariableDeclarationFragment vdf) {
		
			
			String variableName = vdf.getName().getIdentifier();
			Progress progress ;
			if(variableToProgressMap.containsKey(variableName))
				 progress = variableToProgressMap.get(variableName);
			else
				 progress = new Progress();
			
			if(vdf.getInitializer() != null){ //if the variable is initialized
				if (vdf.getInitializer() instanceof NumberLiteral){
					try{
						int initializer = Integer.parseInt(vdf.getInitializer().toString());
						progress.setBegin(initializer);
					}catch(NumberFormatException e){
						return super.visit(vdf);
					}
				}else if (vdf.getInitializer() instanceof SimpleName){
					String rightVarName = ((SimpleName) vdf.getInitializer()).getIdentifier();
					Progress rightProgress = variableToProgressMap.get(rightVarName);
					// the initializer is a tracked variable
					if (rightProgress != null){
						List<Integer> lineNumbers = new ArrayList<Integer>();
						lineNumbers.add(getCompilationUnit().getLineNumber(vdf.getStartPosition()));
						lineNumbers.add(rightProgress.getLineNumber());
						putMarker(vdf.getInitializer(),lineNumbers,SCALAR_BASE_COMMENT,variableName,rightVarName, null);
					}
				}
			}
			progress.setLoopCount(_loopCounter);
			progress.setLineNumber(getCompilationUnit().getLineNumber(vdf.getStartPosition()));
			variableToProgressMap.put(variableName, progress);
		
		return super.visit(vdf);
	}

	/**
	 * A while or do condition can only set end values for names that are already tracked; any
	 * other name makes getEndValues throw, and nothing is updated.
	 */
	private void processDoAndWhile(Expression expression){
		List<String> variableNames = new ArrayList<String>();
		variableNames.addAll(variableToProgressMap.keySet());
		try {
			Map<String,Integer> endValues = getEndValues(expression, variableNames);
			for (String variableName : endValues.keySet()){
				variableToProgressMap.get(variableName).setEnd(endValues.get(variableName));
			}
		} catch (UnsupportedException e) {
			System.out.println(e.getMessage());
		}
	}
	
	private ArrayAccessStorage storeArrayAccessValues(ArrayAccess arrayAccess, List<Expression> indexesList, boolean isLeftHandAccess) throws UnsupportedException{
		Expression index = arrayAccess.getIndex();
		Expression array = arrayAccess.getArray();
		indexesList.add(index);
		if (array instanceof SimpleName){
			String arrayName = ((SimpleName) array).getIdentifier();
			// The storage is built only when the recursion reaches the array name, so indexesList
			// holds the indexes from the outermost access inward. For example, a[i][j] is stored
			// as [j, i].
			ArrayAccessStorage arrayAccessStorage = new ArrayAccessStorage(_loopCounter, new ArrayList<IndexData>(), arrayName, isLeftHandAccess, arrayAccess.getStartPosition(), arrayAccess.getLength(), getCompilationUnit().getLineNumber(arrayAccess.getStartPosition()));
			for (Expression indexExp : indexesList){
				IndexData indexData = arrayAccessStorage.new IndexData();
				getIndexData(indexExp, indexData, null);
				arrayAccessStorage.getIndexes().add(indexData);
			}
			arrayAccesses.add(arrayAccessStorage);
			return arrayAccessStorage;
		}else if (array instanceof ArrayAccess){
			return storeArrayAccessValues((ArrayAccess)array, indexesList, isLeftHandAccess);
		}else{
			throw new UnsupportedException("array should be eather from ArrayAccess or SimpleName types");
		
		}
		
	}
	
	
	private void clearLoopVariables() {
		List<String> deleteVariables = new ArrayList<String>();
		List<ArrayAccessStorage> deleteAccess = new ArrayList<ArrayAccessStorage>();
		for (Entry<String, Progress> entry: variableToProgressMap.entrySet()){
			// Anything recorded at the depth of the loop being closed, or deeper, is dropped.
			// _loopCounter is still the closing loop's depth here, because endVisit decrements it
			// only after this call.
			if (entry.getValue().getLoopCount() >= _loopCounter)
				deleteVariables.add(entry.getKey());
		}
		
		for (ArrayAccessStorage arrayAccess : arrayAccesses){
			if (arrayAccess.getLoopCounter() >= _loopCounter){
				deleteAccess.add(arrayAccess);
			}
		}
		
		for ( String variableName : deleteVariables)
			variableToProgressMap.remove(variableName);
		
		// Removal uses equals, so two stored accesses that compare equal are removed only once per
		// entry in deleteAccess.
		for (ArrayAccessStorage arrayAccess : deleteAccess)
			arrayAccesses.remove(arrayAccess);
		
	}
	
	/**
	 * Only the shape (coefficient * name) plus or minus constant is handled. The operator is
	 * passed down one level, so a literal takes its meaning from the operator directly above it.
	 */
	private void getIndexData(Expression indexExp, IndexData indexData, Operator op) throws UnsupportedException {
		if (indexExp instanceof InfixExpression){
			InfixExpression infixExpression = (InfixExpression)indexExp;
			Operator operator = infixExpression.getOperator();
			Expression leftSide = infixExpression.getLeftOperand();
			Expression rightSide =  infixExpression.getRightOperand();
			getIndexData(leftSide, indexData, operator);
			getIndexData(rightSide, indexData, operator);
						
		}else if (indexExp instanceof SimpleName){
			String indexName = ((SimpleName)indexExp).getIdentifier();
			indexData.setIndex(indexName);
			// A coefficient already set by a TIMES literal (as in 2*i) is kept. Only a bare name
			// gets the default coefficient of 1.
			if ((indexData.getCoefficient() == null)){
				indexData.setCoeficent(1);
			}
		}else if (indexExp instanceof NumberLiteral){
			NumberLiteral number = (NumberLiteral) indexExp;
			int num = 0;
			try{
				num = Integer.parseInt(number.getToken());
			}catch (NumberFormatException e){
				throw new UnsupportedException("the index of array access should contain only integer values");
			}
			if (op == Operator.PLUS)
				indexData.setAdding(num);
			else if (op == Operator.MINUS)
				indexData.setAdding(-num);
			else if (op == Operator.TIMES)
				indexData.setCoeficent(num);
			else if (op == null){
				indexData.setAdding(num);
				indexData.setIndex(NO_IDEX_STRING);
			}
			else {
				throw new UnsupportedException("the operato "+ op+ " in array index is not supported");
				
			}
		}
	}
	
	private void findForLoopIteratorProgress(ForStatement node){
		List<Expression> inits = node.initializers();
		Expression expression = node.getExpression();
		List<Expression> updaters = node.updaters();
		List<String> variablesList = new ArrayList<String>();
		
		try {
			// The begin values must be read first, because they fill variablesList, which
			// getEndValues and getUpdatersValues use to check their variables.
			Map<String,Integer> beginValues = getBeginValues(inits, variablesList);
			Map<String,Integer> endValues = getEndValues(expression, variablesList);
			Map<String,Integer> updatersValues = getUpdatersValues(updaters, variablesList);
			for (String variableName : variablesList){
				Progress progress = variableToProgressMap.get(variableName);
				// An iterator that is not yet tracked is created here at this loop's depth; an
				// existing Progress keeps its original depth.
				if (progress == null){
					progress = new Progress();
					progress.setLoopCount(_loopCounter);
				}
				if (updatersValues.containsKey(variableName))
					progress.setStep(updatersValues.get(variableName));
				if (endValues.containsKey(variableName))
					progress.setEnd(endValues.get(variableName));
				if (beginValues.containsKey(variableName))
					progress.setBegin(beginValues.get(variableName));
				progress.setLoopIterator(true);
				progress.setLineNumber(getCompilationUnit().getLineNumber(node.getStartPosition()));
				variableToProgressMap.put(variableName, progress);
			}
		} catch (UnsupportedException e) {
			System.out.println(e.getMessage());
		}
	}

	private Map<String, Integer> getUpdatersValues(List<Expression> updaters,
			List<String> variablesList) throws UnsupportedException {
		
		Map<String, Integer> variableToUpdateValueMapping = new HashMap<String, Integer>();
		int step = 0;
		String variableName = null;
		// A for loop without an updater is rejected, so none of its iterators are recorded.
		if (updaters == null || updaters.isEmpty())
			throw new UnsupportedException("the updaters of the for loop should exist");
		
		for (Expression upadateExpresion : updaters) {
			variableName = getUpdaterVariable(upadateExpresion);
			if (variableName == null){	
				throw new UnsupportedException("variable name for updating was not found");
			}
			if (!variablesList.contains(variableName)){
				throw new UnsupportedException("variable " + variableName + " should be defined in the initiation of the for loop");
			}
			step = getStep(upadateExpresion,variableName);
			variableToUpdateValueMapping.put(variableName, step);
		}
		
		return variableToUpdateValueMapping;
	}

	private String getUpdaterVariable(Expression upadateExpresion) throws UnsupportedException {
		String variableName = null;
		if (upadateExpresion instanceof PostfixExpression){
			PostfixExpression postfixExpression = (PostfixExpression) upadateExpresion;
			if (!(postfixExpression.getOperand() instanceof SimpleName)){				
				throw new UnsupportedException("the operand of the expression should be simple (not expression)");
			}
			variableName = ((SimpleName)postfixExpression.getOperand()).getIdentifier();
		} else if (upadateExpresion instanceof PrefixExpression){
			PrefixExpression prefixExpression = (PrefixExpression) upadateExpresion;
			if (!(prefixExpression.getOperand() instanceof SimpleName)){				
				throw new UnsupportedException("the operand of the expression should be simple (not expression)");
			}
			variableName = ((SimpleName)prefixExpression.getOperand()).getIdentifier();
		}else if (upadateExpresion instanceof Assignment){
			Assignment assignment = (Assignment)upadateExpresion;
			if (!(assignment.getLeftHandSide() instanceof SimpleName)){				
				throw new UnsupportedException("the operand of the expression should be simple (not expression)");
			}
			variableName = ((SimpleName)assignment.getLeftHandSide()).getIdentifier();
		}
		return variableName;
	}

	private int getStep(Expression upadateExpresion, String variable) throws UnsupportedException {
		int step = 0;
		if (upadateExpresion instanceof PostfixExpression){
			PostfixExpression postfixExpression = (PostfixExpression) upadateExpresion;
			if (postfixExpression.getOperator() == PostfixExpression.Operator.INCREMENT)
				step = 1;
			else if (postfixExpression.getOperator() == PostfixExpression.Operator.DECREMENT)
				step = -1;
			else
				throw new UnsupportedException("the oerator "+postfixExpression.getOperator()+" in expression is not supported yet");
		}else if (upadateExpresion instanceof PrefixExpression){
			PrefixExpression prefixExpression = (PrefixExpression) upadateExpresion;
			if (prefixExpression.getOperator() == PrefixExpression.Operator.INCREMENT)
				step = 1;
			else if (prefixExpression.getOperator() == PrefixExpression.Operator.DECREMENT)
				step = -1;
			else
				throw new UnsupportedException("the oerator "+prefixExpression.getOperator()+" in expression is not supported yet");
			
		}else if (upadateExpresion instanceof Assignment){
			Assignment assignment = (Assignment) upadateExpresion;
			if (assignment.getOperator() == Assignment.Operator.PLUS_ASSIGN ){
				if (!(assignment.getRightHandSide() instanceof NumberLiteral)){
					//not supporting increase of the variable with non integer value
					throw new UnsupportedException("the increase should be with integer value");
				}
				try{
					step = Integer.parseInt(((NumberLiteral) assignment.getRightHandSide()).getToken());
				}catch(NumberFormatException e){
					throw new UnsupportedException("the increase should be with integer value");
				}
			}else if (assignment.getOperator() == Assignment.Operator.MINUS_ASSIGN){
				if (!(assignment.getRightHandSide() instanceof NumberLiteral)){
					//not supporting decrease of the variable with non integer value
					throw new UnsupportedException("the increase should be with integer value");
				}
				try{
					// With -=, the step is stored as a negative number; for example i -= 3 gives
					// step -3.
					step = 0 - Integer.parseInt(((NumberLiteral) assignment.getRightHandSide()).getToken());
				}catch(NumberFormatException e){
					throw new UnsupportedException("the increase should be with integer value");
				}
			}else if (assignment.getOperator() == Assignment.Operator.ASSIGN){
				
				if (!(assignment.getRightHandSide() instanceof InfixExpression)){
					throw new UnsupportedException("the right side of the updater should be of the type : variable + value or variable - values");
				}
				InfixExpression infixExpression = (InfixExpression) assignment.getRightHandSide();
				if (!(infixExpression.getLeftOperand() instanceof SimpleName)){
					 
					throw new UnsupportedException("the left operand of the expression should be simple (not expression)");
				}
				if (!(infixExpression.getRightOperand() instanceof NumberLiteral)){
					throw new UnsupportedException("the right operand of the expression should be simple (not expression)");
				}
				String leftName = ((SimpleName)infixExpression.getLeftOperand()).getIdentifier();
				String rightSide =  ((NumberLiteral)infixExpression.getRightOperand()).getToken();
				// Only forms such as i = i + 2 are accepted; i = j + 2 is rejected because the
				// left operand must be the assigned variable.
				if (!leftName.equals(variable)){
					throw new UnsupportedException("the variable in the updater should be the variable of the left hand side of the assignment");
				}
				Integer value = 0;
				try{
					value = Integer.parseInt(rightSide);
				}catch(NumberFormatException e){
					throw new UnsupportedException("the right side operand of the expression should be integer");
				}
				if (infixExpression.getOperator() == InfixExpression.Operator.PLUS)
					step = value;
				else if (infixExpression.getOperator() == InfixExpression.Operator.MINUS)
					step = 0-value;
				else 
					throw new UnsupportedException("the oerator "+infixExpression.getOperator()+" in the updater is not supported yet");
			}else{
				throw new UnsupportedException("the oerator "+assignment.getOperator()+" in expression is not supported yet");
			}
		}
		return step;
	}

	private Map<String, Integer> getBeginValues(List<Expression> inits, List<String> variablesList) throws UnsupportedException{
		Map<String,Integer> beginValues = new HashMap<String, Integer>() ;
		for (Expression exp: inits){
			if (exp instanceof VariableDeclarationExpression){
				VariableDeclarationExpression variableDeclaration = (VariableDeclarationExpression)exp;
				for (Object fragment : variableDeclaration.fragments()){
					VariableDeclarationFragment vde =(VariableDeclarationFragment) fragment;
					int initializer = 0;
					try{
						// The initializer is parsed from its printed form; a fragment with no
						// initializer throws a NullPointerException, which UnsupportedException
						// does not catch.
						initializer = Integer.parseInt(vde.getInitializer().toString());
					}catch(NumberFormatException e){
						//not supporting initialisation of variable with non integer value
						throw new UnsupportedException("initialization of the variable with non integer value is not supported yet");
					}
					String variableName = vde.getName().getIdentifier();
					variablesList.add(variableName);
					beginValues.put(variableName, initializer);
				}
			}else if (exp instanceof Assignment){
				Assignment assignment = (Assignment)exp;
				String variableName = null;
				int initializer = 0;
				if (!(assignment.getRightHandSide() instanceof NumberLiteral)){
					//not supporting initialization of the variable with non integer value
					throw new UnsupportedException("initialization of the variable with non integer value is not supported yet");
				}
				try{
					initializer = Integer.parseInt(((NumberLiteral) assignment.getRightHandSide()).getToken());
				}catch(NumberFormatException e){
					throw new UnsupportedException("initialization of the variable with non integer value is not supported yet");
				}
				if (!(assignment.getLeftHandSide() instanceof SimpleName)){
					//not supporting initialisation of not simple variable				
					throw new UnsupportedException("support initialization of only simple variables");
				}
				variableName = ((SimpleName)assignment.getLeftHandSide()).getIdentifier();
				// Assigning a variable in the for-loop header only works for a variable declared
				// earlier.
				if (!variableToProgressMap.containsKey(variableName)){
					throw new UnsupportedException("assertion to not declared variable");
				}
				variablesList.add(variableName);
				beginValues.put(variableName, initializer);
			}
		}
		return beginValues;
	}

	private Map<String, Integer> getEndValues(Expression expression, List<String> variablesList) throws UnsupportedException {
		Map<String,Integer> variableToEndValueMapping = new  HashMap<String, Integer>();
		// A null condition throws; a condition that is not a simple comparison just gives an empty
		// map, so no end value is recorded.
		if (expression == null){
			throw new UnsupportedException("the expression of the for loop should exist");
		}
		if (expression instanceof InfixExpression){
			InfixExpression infixExpression = (InfixExpression)expression;
			if (!(infixExpression.getLeftOperand() instanceof SimpleName)){
				 
				throw new UnsupportedException("the left operand of the expression should be simple (not expression)");
			}
			if (!(infixExpression.getRightOperand() instanceof NumberLiteral)){
				throw new UnsupportedException("the right operand of the expression should be simple (not expression)");
			}
			String variableName = ((SimpleName)infixExpression.getLeftOperand()).getIdentifier();
			String rightSide =  ((NumberLiteral)infixExpression.getRightOperand()).getToken();
			if (!variablesList.contains(variableName)){
				throw new UnsupportedException("the variable in the expression should be from variables that were initialized in the for initialization");
			}
			Integer value = 0;
			Integer endValue = 0;
			try{
				value = Integer.parseInt(rightSide);
			}catch(NumberFormatException e){
				throw new UnsupportedException("the right side operand of the expression should be integer");
			}
			// The end value is inclusive: i < 10 gives 9, i > 0 gives 1, and <=, >= and != keep
			// the literal itself.
			if (infixExpression.getOperator() == InfixExpression.Operator.NOT_EQUALS)
				endValue = value;
			else if (infixExpression.getOperator() == InfixExpression.Operator.LESS)
				endValue = value-1;
			else if (infixExpression.getOperator() == InfixExpression.Operator.LESS_EQUALS)
				endValue = value;
			else if (infixExpression.getOperator() == InfixExpression.Operator.GREATER)
				endValue = value+1;
			else if (infixExpression.getOperator() == InfixExpression.Operator.GREATER_EQUALS)
				endValue = value;
			else 
				throw new UnsupportedException("the oerator "+infixExpression.getOperator()+" in expression is not supported yet");
			
			variableToEndValueMapping.put(variableName, endValue);
		}
		return variableToEndValueMapping;
	}
	
	private void collectSteps(Block body) {
		// The shared detector is reused across loops, so get_variables may still contain steps
		// from earlier bodies; only names that are already tracked are updated.
		body.accept(blockVariablesAndStepDetector);
		Map<String, Integer> variablesToStepMapping = blockVariablesAndStepDetector.get_variables();
		for (Entry<String, Integer> entry : variablesToStepMapping.entrySet()){
			String variable = entry.getKey();
			Integer step =  entry.getValue();
			// The step found in the body replaces the tracked step rather than adding to it.
			if (variableToProgressMap.containsKey(variable)){
				Progress variaProgress = variableToProgressMap.get(variable);
				variaProgress.setStep(step);					
			}
		}
		
	}	

}
