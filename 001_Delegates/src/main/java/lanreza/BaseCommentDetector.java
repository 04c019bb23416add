package lanreza;

import java.util.ArrayList;
import java.util.Collection;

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

import utils.MethodProfileData;
import utils.ObjectMarkerLocation;
import utils.ProfileDataHolder;
import utils.Variable;

/**
 * Base AST visitor that tracks block, loop and condition nesting and a table of known variable
 * values, so subclasses can mark code only inside methods chosen as critical.
 */
public abstract class BaseCommentDetector extends ASTVisitor
{

	private boolean _bInsideBlock;
	private boolean _bInsideLoop;
	
	/**
	 * Each Variable records the block depth it was declared at; endBlockVisit drops entries
	 * declared at the depth being closed.
	 */
	private Collection<Variable> _colVariablesValues = new ArrayList<Variable>();
	
	private String _sCurrentAssingedVariable;
	
	private Collection<ObjectMarkerLocation> _colObjectsLocations = new ArrayList<ObjectMarkerLocation>();
	
	private Collection<VariableDeclarationFragment> _colMembers = new ArrayList<VariableDeclarationFragment>();
	
	/**
	 * Names updated in the header of the for statement being visited; cleared when any for
	 * statement ends, so an inner loop ending empties the outer loop's list too.
	 */
	private Collection<String> _colLoopVariables = new ArrayList<String>();
	
	private boolean _bCurrentlyInAssigment = false;
	
	private int _iBlockCount = 0;
	
	private int _iLoopCount = 0;
	
	private boolean _bInsideCriticalFunction = false;
	
	private boolean _bFieldDecleration = false;
	
	private boolean _bIsInCondition = false;
	
	private int _iConditionCounter = 0;
	
	private ICompilationUnit _icompilationUnit;
		
	private CompilationUnit _compilationUnit;
	
	
	
	private MarkerCreator _marker;
	
	
	/**
	 * Sets the compilation units and the marker before accepting the visitor, because visit
	 * methods read getMarker() during traversal.
	 */
	public void process(CompilationUnit unit, ICompilationUnit icoUnit)
	{
		setCompilationUnit(unit);
		setIcompilationUnit(icoUnit);
		setMarker(new MarkerCreator(icoUnit));
		unit.accept(this);
		
	}

	
	protected abstract void placeProblemMarkerSpecific(int position, int length);
	/**
	 * Problems are placed only while the current method counts as critical; the flag is set in
	 * visit(MethodDeclaration).
	 */
	protected  void placeProblemMarker(int position, int length)
	{
		if (isInsideCriticalFunction())
		{
			placeProblemMarkerSpecific(position, length);
		}
	}
	
	
	
	protected  void placeBookMark(int position, int length, MarkerCreator marker, String additionalCommant)
	{
		marker.placeBookmark(position , length, 14, additionalCommant);

	}
	
	//-------------------------------------- constant propagation handling ---------------------------------------------------
	/*
	 Note that we will keep a list of variables that were declared and their values - if for example in a certain block we declared a variable 
	 i and assigned it a value, in the sub block he will still have the same value. however - once in a scope he gets a new value - it will 
	 only be kept in the same scope. */


	
	public void endVisit(TypeDeclaration node) 
	{
		// Member fragments are gathered per type and dropped when the type ends, so members never
		// carry over to the next type declaration.
		this.getMembers().clear();
		
	}
	
	
	

	
	public boolean visit(FieldDeclaration node) 
	{
		try 
		{
			TypeDeclaration cl = (TypeDeclaration) node.getParent();
			// The flag is set only when the type has other than exactly one field declaration, so
			// with a single field its fragments are not added to the members. The cast throws for
			// fields in anonymous classes or enums; the catch then returns false and skips the
			// children.
			if (1 != cl.getFields().length)
			{

				_bFieldDecleration = true;

			}
			return true;
		} catch (Exception e) 
		{
			return false;
		}
	}
	

	

	public void endVisit(FieldDeclaration node)
	{
		_bFieldDecleration = false;
		
		
		
	}

	
	
	public boolean visit(IfStatement node)
	{
		setIsInCondition(true);
		// A counter instead of the flag alone keeps nested ifs from clearing the condition state
		// when the inner if ends.
		_iConditionCounter++;
		return true;
	}

	
	
	
	
	public void endVisit(IfStatement node)
	{
		_iConditionCounter--;
		if (_iConditionCounter == 0)
		{
			setIsInCondition(false);
		}
	}

	
	

	public boolean visit(WhileStatement node)
	{

		setInsideLoop(true);
		_iLoopCount++;
		return true;
	}

	

	public void endVisit(WhileStatement node) 
	{
		_iLoopCount--;
		if (_iLoopCount == 0)
		{
		
			setInsideLoop(false);
		}
	}

	
	
	public boolean visit(ForStatement node)
	{
		// Loop variables are taken from the updaters, e.g. "i++" or "i += 2" adds "i", so
		// subclasses can skip reads of the loop counter.
		for (Object obj : node.updaters())
		{
			if (obj instanceof Expression)
			{
				if (obj instanceof PostfixExpression)
				{
					getLoopVariables().add(((PostfixExpression) obj).getOperand().toString());
				}
				if (obj instanceof PrefixExpression)
				{
					getLoopVariables().add(((PrefixExpression) obj).getOperand().toString());
				}
				if (obj instanceof Assignment)
				{
					getLoopVariables().add(((Assignment) obj).getLeftHandSide().toString());
				}
			}
			
		}
		
		// Shared with while loops: the loop flag clears only when the count returns to zero.
		_iLoopCount++;
		setInsideLoop(true);
		return true;
	}
	
	public void endVisit(ForStatement node)
	{
		getLoopVariables().clear();
		_iLoopCount--;
		if (_iLoopCount == 0)
		{
		
			setInsideLoop(false);
		}
	}
	
	public boolean visit(Block node)
	{
		_iBlockCount++;
		setInsideBlock(true);
		return true;
	}
	

	public void endVisit(Block node)
	{
		

		this.endBlockVisit();
	}
	
	/**
	 * Removes variables declared at the depth being closed before lowering the depth; reversing
	 * the order would drop the enclosing block's variables instead.
	 */
	protected void endBlockVisit()
	{
		Collection<Variable> colCurrentVariables = new ArrayList<Variable>();
		
		for (Variable var : this.getVariablesValues())
		{
			if (var.getBlockDeclared() != _iBlockCount)
			{
				colCurrentVariables.add(var);
			}
		}
		
		setVariablesValues(colCurrentVariables);
		
		_iBlockCount--;
		if (_iBlockCount == 0)
		{
			setInsideBlock(false);
		}

	}
	
	public boolean visit(VariableDeclarationFragment node)
	{
		
		
		if (_bFieldDecleration)
		{
			getMembers().add(node);
		}
		// A value is kept only for number literal initializers or copies of a known variable;
		// anything else stores null, meaning unknown.
		String value = null;
		
		if (null  != node.getInitializer())
		{
			setCurrentlyInAssigment(true);
		}
		if (null != node.getInitializer() && node.getInitializer() instanceof NumberLiteral)
		{
			value = node.getInitializer().toString();
		}
		else
		{
			if (null != node.getInitializer() && node.getInitializer() instanceof SimpleName)
			{
				value = this.FindValue(node.getInitializer().toString(), "=");
			}
			
		}

		// Every fragment is recorded, fields included, at the current block depth.
		getVariablesValues().add(new Variable(node.getName().toString(), value, _iBlockCount));

		return true;
	}
	
	public void endVisit(VariableDeclarationFragment node)
	{
		setCurrentlyInAssigment(false);
	}
	
	public boolean visit(Assignment node)
	{
		setCurrentAssingedVariable(node.getLeftHandSide().toString());
		
		/*
		 update the value of the assigned variable and the range in which it was changed.
		 */
		for (Variable var : getVariablesValues())
		{
			// Name matching ignores case, and isCurrentInstance skips an outer variable that is
			// shadowed by a deeper declaration of the same name.
			if (var.getName().equalsIgnoreCase(node.getLeftHandSide().toString()) && isCurrentInstance(var))
			{
				var.setBlockChange(_iBlockCount);
				var.setBlockChangedEnds(this.getBlockEndPoint(node));
				var.setBlockChangedStarts(this.getBlockStartPoint(node));
				// Inside an if, or with a compound operator such as "+=", the value becomes
				// unknown rather than a constant that may not hold on every path.
				if (node.getRightHandSide() instanceof NumberLiteral && !isInCondition() && node.getOperator().toString().equalsIgnoreCase("="))
				{
						
					var.setCurrentValue(node.getRightHandSide().toString());
				}
				else
				{
					if (node.getRightHandSide() instanceof SimpleName && !isInCondition())
					{
						var.setCurrentValue(FindValue(node.getRightHandSide().toString(), node.getOperator().toString()));
					}
					else
					{
						var.setCurrentValue(null);
					}
				}
				
			}
		}
		setCurrentlyInAssigment(true);
		return true;
	}
	
	
	/**
	 * Returns the known value of a variable only for plain "="; for compound operators or unknown
	 * names it returns null.
	 */
	private String FindValue(String rightHandVariable, String operator)
	{
		for (Variable var : getVariablesValues())
		{
			if (var.getName().equalsIgnoreCase(rightHandVariable) && this.isCurrentInstance(var) 
					&& operator.equalsIgnoreCase("="))
			{
				return var.getCurrentValue();
			}
		}
		return null;
	}
	
	/*
	 * An ancient block can not be marked , we must mark the closest one
	 */
	private int getBlockEndPoint(ASTNode node)
	{
		if (node instanceof Block)
		{
			return ((Block)  node).getStartPosition() + ((Block)  node).getLength();
		}
		return getBlockEndPoint(node.getParent());
	}
	
	/*
	 An ancient block can not be marked , we must mark the closest one
	 */
	private int getBlockStartPoint(ASTNode node)
	{
		if (node instanceof Block)
		{
			return ((Block)  node).getStartPosition();
		}
		return getBlockStartPoint(node.getParent());
	}
	

	public void endVisit(Assignment node)
	{	
		setCurrentlyInAssigment(false);
	}
	

	public boolean visit(PostfixExpression node)
	{
		for (Variable var : getVariablesValues())
		{
			if (var.getName().equalsIgnoreCase(node.getOperand().toString()))
			{
				// A postfix update in a for header belongs to the loop body's scope, which is one
				// block deeper than the current count.
				if (node.getParent() instanceof ForStatement)
				{
					var.setBlockChange(_iBlockCount + 1);
				}
				else
				{
					var.setBlockChange(_iBlockCount);
				}
				var.setBlockChangedEnds(this.getBlockEndPoint(node));
				var.setBlockChangedStarts(this.getBlockStartPoint(node));
				if (null != var.getCurrentValue())
				{
					if (node.getOperator().toString().equalsIgnoreCase("++"))
					{
						// Values are parsed as Double, so "5" becomes "6.0"; a literal that Double
						// cannot parse, such as "0x1F" or "5L", throws NumberFormatException.
						var.setCurrentValue(String.valueOf(Double.valueOf(var.getCurrentValue()) + 1));
					}
					else
					{
						if (node.getOperator().toString().equalsIgnoreCase("--"))
						{
							var.setCurrentValue(String.valueOf(Double.valueOf(var.getCurrentValue()) - 1));
						}
					}
					// Inside a loop the update repeats an unknown number of times, so the value
					// becomes unknown.
					if (this.isInsideLoop())
					{
						var.setCurrentValue(null);
					}
				}
			}
		}

		return true;
	}
	
	public boolean visit(PrefixExpression node)
	{
		
		for (Variable var : getVariablesValues())
		{
			if (var.getName().equalsIgnoreCase(node.getOperand().toString()))
			{
				var.setBlockChange(_iBlockCount);
				var.setBlockChangedEnds(this.getBlockEndPoint(node));
				var.setBlockChangedStarts(this.getBlockStartPoint(node));
				if (null != var.getCurrentValue())
				{
					if (node.getOperator().toString().equalsIgnoreCase("++"))
					{
						var.setCurrentValue(String.valueOf(Double.valueOf(var.getCurrentValue()) + 1));
					}
					else
					{
						if (node.getOperator().toString().equalsIgnoreCase("--"))
						{
							var.setCurrentValue(String.valueOf(Double.valueOf(var.getCurrentValue()) - 1));
						}
					}
					
					if (this.isInsideLoop())
					{
						var.setCurrentValue(null);
					}
					
				}
			}
		}

		return true;
	}

	
	public boolean visit(InfixExpression node)
	{
		// Infix children are visited only while an assignment or initializer is being processed.
		if (!isCurrentlyInAssigment())
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * After each method the critical flag is set to true when every method counts as critical, and
	 * false otherwise, so the next method starts from that state.
	 */
	public void endVisit(MethodDeclaration node)
	{
		if (!ProfileDataHolder.getInstance().isRunOnlyCriticalCode())
		{
			
			this.setInsideCriticalFunction(true);
		}
		else
		{
			this.setInsideCriticalFunction(false);
		}
		
	}

	
	public boolean visit(SingleVariableDeclaration node)
	{
		// Parameters get depth plus one because their scope is the method body block that is
		// visited next; their value is unknown.
		getVariablesValues().add(new Variable(node.getName().toString(), null, _iBlockCount + 1));
		return true;
	}
	
	/*
	 
	 The below method is for extracting the critical methods infomration from the configuration uploaded
	 */
	public boolean visit (MethodDeclaration node)
	{
		String sPackage = null;
		String sFunction = null;
		String sClass = null;
		MethodProfileData methodData = null;
		
		boolean bMark = false;
		
		// With profiling filtering off, every method is treated as critical and no bookmark is
		// placed.
		if (!ProfileDataHolder.getInstance().isRunOnlyCriticalCode())
		{
			
			this.setInsideCriticalFunction(true);
			return true;
		}
		sFunction = node.getName().toString();
		// These casts assume a top level type directly in a compilation unit; methods in nested or
		// anonymous types throw ClassCastException here.
		TypeDeclaration parent = (TypeDeclaration) node.getParent();
		sClass = parent.getName().toString();
		CompilationUnit unit = (CompilationUnit) parent.getParent();
		
		try
		{
			sPackage = unit.getPackage().toString();
			// Removes the "package " keyword and the trailing semicolon and newline from the
			// printed declaration, e.g. "package a.b;\n" gives "a.b". Without a package
			// declaration the exception handler leaves an empty string.
			sPackage = sPackage.substring (sPackage.indexOf("package") + 8 ) ;
			sPackage = sPackage.substring(0, sPackage.length() - 2);
		}
		catch (Exception e)
		{
			sPackage = "";
		}
		
		
		
		
		for (MethodProfileData data : ProfileDataHolder.getInstance().getCriticalMethods())
		{
			if (sPackage.trim().equalsIgnoreCase(data.getPackage()) && sClass.trim().equalsIgnoreCase(data.getClassName()) &&
						sFunction.trim().equalsIgnoreCase(data.getFunction()))
			{
				methodData = data;
				bMark = true;
			}

		}
		


		if (bMark)
		{
			this.setInsideCriticalFunction(true);
		}
		// Each critical method is bookmarked only once across the run, because the wasMarked flag
		// is stored in the shared profile data.
		if (bMark && (null == methodData || !methodData.isWasMarked()))
		{

			String sMessage = "It was called " + methodData.getCount() + " times and \n " +
						"it ran for " + methodData.getTime() + " miliseconds" + " which is " + methodData.getPct() + 
						"% of the total run.";
			placeBookMark(node.getName().getStartPosition() , node.getName().toString().length(), getMarker(),  sMessage);
			methodData.setWasMarked(true);
		}
		
		
		 
		return true;
	}
	

	

	/**
	 * @param checkedVar
	 * This method checks if this spesfic instance of the varibale is currently declared  
	 * @return
	 */
	protected boolean isCurrentInstance(Variable checkedVar)
	{
		for (Variable var : getVariablesValues())
		{
			// Returns false if a declaration of the same name exists at a deeper block, meaning
			// the checked one is shadowed.
			if (var.getName().equalsIgnoreCase(checkedVar.getName()) && var.getBlockDeclared() > checkedVar.getBlockDeclared())
			{
				return false;
			}
		}
		
		return true;
	}


	/**
	 * @param _sCurrentAssingedVariable the _sCurrentAssingedVariable to set
	 */
	public void setCurrentAssingedVariable(String _sCurrentAssingedVariable)
	{
		this._sCurrentAssingedVariable = _sCurrentAssingedVariable;
	}


	/**
	 * @return the _sCurrentAssingedVariable
	 */
	public String getCurrentAssingedVariable()
	{
		return _sCurrentAssingedVariable;
	}


	/**
	 * @param _colObjectsLocations the _colObjectsLocations to set
	 */
	public void setObjectsLocations(Collection<ObjectMarkerLocation> _colObjectsLocations)
	{
		this._colObjectsLocations = _colObjectsLocations;
	}


	/**
	 * @return the _colObjectsLocations
	 */
	public Collection<ObjectMarkerLocation> getObjectsLocations()
	{
		return _colObjectsLocations;
	}


	/**
	 * @param _bCurrentlyInAssigment the _bCurrentlyInAssigment to set
	 */
	public void setCurrentlyInAssigment(boolean _bCurrentlyInAssigment)
	{
		this._bCurrentlyInAssigment = _bCurrentlyInAssigment;
	}


	/**
	 * @return the _bCurrentlyInAssigment
	 */
	public boolean isCurrentlyInAssigment()
	{
		return _bCurrentlyInAssigment;
	}


	/**
	 * @param _iBlockCoubt the _iBlockCount to set
	 */
	public void setBlockCount(int _iBlockCoubt)
	{
		this._iBlockCount = _iBlockCoubt;
	}


	/**
	 * @return the _iBlockCount
	 */
	public int getBlockCount()
	{
		return _iBlockCount;
	}


	/**
	 * @param _bInsideBlock the _bInsideBlock to set
	 */
	public void setInsideBlock(boolean _bInsideBlock)
	{
		this._bInsideBlock = _bInsideBlock;
	}


	/**
	 * @return the _bInsideBlock
	 */
	public boolean isInsideBlock()
	{
		return _bInsideBlock;
	}


	/**
	 * @param _bInsideLoop the _bInsideLoop to set
	 */
	public void setInsideLoop(boolean _bInsideLoop)
	{
		this._bInsideLoop = _bInsideLoop;
	}


	/**
	 * @return the _bInsideLoop
	 */
	public boolean isInsideLoop()
	{
		return _bInsideLoop;
	}


	/**
	 * @param _colVariablesValues the _colVariablesValues to set
	 */
	public void setVariablesValues(Collection<Variable> _colVariablesValues)
	{
		this._colVariablesValues = _colVariablesValues;
	}


	/**
	 * @return the _colVariablesValues
	 */
	public Collection<Variable> getVariablesValues()
	{
		return _colVariablesValues;
	}


	/**
	 * @param _iLoopCount the _iLoopCount to set
	 */
	public void setLoopCount(int _iLoopCount)
	{
		this._iLoopCount = _iLoopCount;
	}


	/**
	 * @return the _iLoopCount
	 */
	public int getLoopCount()
	{
		return _iLoopCount;
	}

	/**
	 * @param _marker the _marker to set
	 */
	public void setMarker(MarkerCreator _marker)
	{
		this._marker = _marker;
	}


	/**
	 * @return the _marker
	 */
	public MarkerCreator getMarker()
	{
		return _marker;
	}


	/**
	 * @param _compilationUnit the _compilationUnit to set
	 */
	public void setCompilationUnit(CompilationUnit _compilationUnit)
	{
		this._compilationUnit = _compilationUnit;
	}


	/**
	 * @return the _compilationUnit
	 */
	public CompilationUnit getCompilationUnit()
	{
		return _compilationUnit;
	}


	/**
	 * @param icompilationUnit the _icompilationUnit to set
	 */
	public void setIcompilationUnit(ICompilationUnit icompilationUnit)
	{
		this._icompilationUnit = icompilationUnit;
	}


	/**
	 * @return the _icompilationUnit
	 */
	public ICompilationUnit getIcompilationUnit()
	{
		return _icompilationUnit;
	}

	/**
	 * @param bInsideCriticalFunction the _bInsideCriticalFunction to set
	 */
	public void setInsideCriticalFunction(boolean bInsideCriticalFunction)
	{
		this._bInsideCriticalFunction = bInsideCriticalFunction;
	}


	/**
	 * @return the _bInsideCriticalFunction
	 */
	public boolean isInsideCriticalFunction()
	{
		return _bInsideCriticalFunction;
	}


	/**
	 * @param colMembers the _colMembers to set
	 */
	public void setMembers(Collection<VariableDeclarationFragment> colMembers)
	{
		this._colMembers = colMembers;
	}


	/**
	 * @return the _colMembers
	 */
	public Collection<VariableDeclarationFragment> getMembers()
	{
		return _colMembers;
	}


	/**
	 * @param colLoopVariables the _colLoopVariables to set
	 */
	public void setLoopVariables(Collection<String> colLoopVariables)
	{
		this._colLoopVariables = colLoopVariables;
	}


	/**
	 * @return the _colLoopVariables
	 */
	public Collection<String> getLoopVariables()
	{
		return _colLoopVariables;
	}


	/**
	 * @param bIsInCondition the _bIsInCondition to set
	 */
	public void setIsInCondition(boolean bIsInCondition)
	{
		this._bIsInCondition = bIsInCondition;
	}


	/**
	 * @return the _bIsInCondition
	 */
	public boolean isInCondition()
	{
		return _bIsInCondition;
	}

}
