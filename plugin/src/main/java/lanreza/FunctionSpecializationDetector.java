/*
 * Walks a Java syntax tree and places FUNCTION_SPECIALIZATION problem markers where a method could
 * be replaced by a specialized copy. Method declarations set the current method name, parameter
 * list and signature length, and variable-declaration fragments collect local names. Method
 * invocations record calls by name, line and location, and flag calls that pass a non-local
 * argument such as a literal. Assignments of a literal to a parameter, and outermost if conditions
 * comparing a parameter with a constant, another parameter or a non-local name, produce
 * suggestions on the enclosing method. State passes between visits through fields, so results
 * depend on visit order: only declarations and calls already seen count, and text built by one
 * visit is reused by later ones.
 */
package lanreza;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.CommentTypes;
import utils.ObjectMarkerLocation;

public class FunctionSpecializationDetector extends BaseCommentDetector {

	

	boolean _isInsideMethodDeclaration = false;
	/**
	 * Cleared on each Assignment visit; the if visit skips its analysis while this is true.
	 */
	boolean isAssignment=false;
	boolean isMethodInvocation=false;
	boolean isInsideDeclaretion=false;
	boolean _isInsideWhileStatement = false;
	boolean _isInsideForStatement= false;
	boolean _isInsideIfStatement= false;
	
 
	/**
	 * Set on each MethodDeclaration visit; empty until then, e.g. for an initializer before any
	 * method.
	 */
	List<SingleVariableDeclaration> methodParameters = new ArrayList<SingleVariableDeclaration>(); // parameters of the current method declaration
	int i=0;
	int count=0;
	int linefunc=0;
	int x=0;
	int invocation_lines=0;
	int _isInsideIfStatementcount=0;
	/**
	 * signatureSize is the length of the first line of the most recently visited method's text,
	 * used plus one as the length of if-based markers.
	 */
	int siz=0,signatureSize=0;
	int isAssigment=0;
	String[] conditionParts;
	String[]tmpstring;
	String[]lpex;
	String[]lspex;
	String[]sspex;
	String[]constant;
	String[]sepex;
	String[] Spname;
	String[] nfunc;
	
	/**
	 * Accumulates the table rows for the current method's if statements; it is reset per method
	 * declaration and copied into reportedRows after each new row.
	 */
	String comment="";
	/**
	 * Holds the last "Replace your function with" text built by the invocation or the assignment
	 * visit; the if visit reuses whatever value it holds for its call-site markers.
	 */
	String replacementComment="";
	/**
	 * Takes "Parameter", "  Constant" or " Global" as the condition-type column of a row.
	 */
	String conditionKind;
	String suggestionText="";
	String reportedRows="";
	String FuncName1 = "";
	String splitPart = "";
	String ss;
	String lines_Cfunc="";
	String callSiteLines="";
	/**
	 * Kept with a leading space and used as is in suggestion text, so a specialized name reads
	 * e.g. " test1_5".
	 */
	String currentMethodName;
	String methodname = "";
	/**
	 * Parameter declarations joined with a trailing space each, e.g. "int x int y " for (int x,
	 * int y); rebuilt by the assignment and if visits and cleared in their end visits.
	 */
	String parameterListText="";
	String markerComment="";
	List<String> parameterDeclarations = new ArrayList<String>();
	/**
	 * Names from each VariableDeclarationFragment since the last method declaration; parameters
	 * are not added, so an invocation argument naming a parameter counts as non-local.
	 */
	List<String> localVariableNames = new ArrayList<String>();
	List<String> parameterNames = new ArrayList<String>();
	/**
	 * Each declared method name prefixed by a space; never cleared, so a dotted call is matched
	 * only against methods visited before it.
	 */
	List<String> declaredMethodNames = new ArrayList<String>();
	/**
	 * Plain call names, or the part after the first dot for calls on an object; never cleared, so
	 * they cover every recorded call visited so far.
	 */
	List<String> calledMethodNames = new ArrayList<String>();
	List<String> callLineNumbers = new ArrayList<String>();
	List<MethodDeclaration> methods = new ArrayList<MethodDeclaration>();
	List<MethodInvocation> methods1 = new ArrayList<MethodInvocation>();
	
	static int coun=0;
	static int countER=0;
	
	ObjectMarkerLocation callLocation;
	List<ObjectMarkerLocation> callLocations = new ArrayList<ObjectMarkerLocation>();

    @Override
    protected void placeProblemMarkerSpecific(int position, int length) {
        // Uses the detector's own marker with no message and without the
        // isInsideCriticalFunction() check that the overload below applies.
        getMarker().placeProblem(position, length, CommentTypes.FUNCTION_SPECIALIZATION);
    }
    
   
    /**
     * Header for if-based markers; the visit appends reportedRows, whose rows follow the column
     * titles at the end of this text.
     */
    String ifSpecializationComment="A specialiced reduced function can be created by \n"+
    		" extracting condition statement to be applied prior to function invocation \n"+
    		" For Example:\n"+
    		"public static void main(String[] args) { \n" +  
    		"  int i=7,j=6; \n"+ 
    		"  test1(i,6); \n" + 
    		" } \n"+ 
    		"public static test1(int x,int y){ \n"+
    		"if(x>5)                                //extratable condition statement \n"+ 
    		" y=0; \n"+ 
    		" } \n"+
    		"can be choosed to the following :\n"+
            "public static void main(String[] args) { \n" +  
    		"  int i=7,j=6; \n"+ 
    		"  if(x>5) \n"+
    		" test1_specialize_5(y);} \n"+
    		"test1_specialize_5(int y) \n { \n"+
    	    " y=0; \n"+ 
    		" } \n"+ 
    		" ------------------------------------------------------------------------------------------------------------------- \n"+
    	    "Line number        | Comment type             |  Calling site                              | Our optimization code\n" +
    		"------------------------------------------------------------------------------------------------------------------- \n" ;
    
   
    /**
     * Header for call-site markers; replacementComment is appended after a newline.
     */
    String callSpecializationComment="For this function call: replace with new function without constant parameters \n"+
    		"For Example:\n"+
    		 "public static void main(String[] args) { \n"+
             "  int i=7,j=6; \n"+
    		 "  foo(i,6); \n"+
             " } \n"+
    		 "Replace with :\n"+
             "public static void main(String[] args) { \n"+
    		 "  int i=7,j=6; \n"+
    		 "  foo_6(i); \n"+
    		 " } \n"+
    		 "-------------------------------------------------------------------------------------------------------------";
   
    @Override
    public boolean visit(MethodDeclaration node) {

    	// Only the first line of the node text, the signature, is measured; its length plus one
    	// becomes the marker length for if-statement markers.
    	String signatureLine=node.toString().split("\n")[0];
    	signatureSize=signatureLine.length();
    	// The name is kept with a leading space, so later comparisons use substring(1).
        declaredMethodNames.add(" "+node.getName().getIdentifier()); // storing the function name
        currentMethodName=" "+node.getName().getIdentifier();
    
     // Replaced per method, so assignment and if visits read the parameters of the method entered
     // most recently.
     methodParameters = node.parameters();
     comment="";
     reportedRows="";
     // Clearing here limits the local-name checks to declarations seen since this method began.
     localVariableNames.clear();
     
  
    	return super.visit(node);
        
    }
   
    @Override
    public boolean visit(MethodInvocation node) { // For the function invocation
    	// The text before the first '(' is the call target, e.g. "obj.foo" or "foo".
    	int nameEnd = node.toString().indexOf("(");// for getting name end position
    	int argumentCount = node.arguments().size();
		int i=0,j=0;
		String arg,var="";
		arg="";
		boolean isNotLocalVariable = true;
		// Each argument matching a local name (ignoring case) goes into var, followed by two
		// spaces; any other argument, such as a literal, a parameter or a field, is appended to
		// arg as "_" plus its text. For foo(i,6) with local i, arg is "_6" and var is "i  ".
		for(i=0;i<argumentCount;i++){
			 j=0;
			 isNotLocalVariable = true;
			for(j=0;j<localVariableNames.size();j++){
				if(node.arguments().toArray()[i].toString().equalsIgnoreCase(localVariableNames.get(j))){
					isNotLocalVariable=false;
				break;
			}
			}
			if(isNotLocalVariable){
			arg+="_"+node.arguments().toArray()[i].toString();
			}
			else{
			var+=node.arguments().toArray()[i].toString()+"  ";
			}
				}
		x=getCompilationUnit().getLineNumber(node.getStartPosition());
		boolean flag=true;
	   
		// A call without a dot is recorded whether or not a method of that name has been declared.
		if(!node.toString().substring(0, nameEnd).contains(".")){  // for method invocation store the function name and line number
		callLineNumbers.add(String.valueOf(x));
		calledMethodNames.add(node.toString().substring(0, nameEnd));
	    flag=false;
		}
		// With a dot, only the text between the first dot and the '(' is kept, and the call is
		// recorded only if it names a method already declared; for a.b.c() that text is "b.c",
		// which matches no plain name.
		if(node.toString().substring(0, nameEnd).contains(".")){  //for object by reference
		int ind=node.toString().indexOf(".");// for getting name start position
		String st=node.toString().substring(ind+1, nameEnd);
		for(int h=0;h<declaredMethodNames.size();h++){
		if(st.equalsIgnoreCase(declaredMethodNames.get(h).substring(1))){
		callLineNumbers.add(String.valueOf(x));
		calledMethodNames.add(st);
		flag=false;
		 replacementComment="Replace your function with :"+st+arg+"("+var+") \n"+
		 		   " Line Number :"+x ;
		break;
     }
	   }
	}
	// The location list stays index-aligned with calledMethodNames and callLineNumbers, since the
	// IfStatement visitor reads callLocations.get(h) with the same h.
	if(!flag){
		// Uses the full target text, so a dotted call reads e.g. "obj.foo_6(i  )", and this value
		// replaces the one set in the loop above.
		replacementComment="Replace your function with :"+node.toString().substring(0, nameEnd)+arg + "(" + var +") \n"  + " Line Number :"+x ;	 
		callLocation =  new ObjectMarkerLocation(node.toString() ,node.getStartPosition() ,node.getLength(), getMarker());
		callLocations.add(callLocation);
		// A call whose arguments are all local names leaves arg empty and gets no marker here,
		// though it is still recorded.
		if(!arg.isEmpty()){
		markerComment=callSpecializationComment+"\n"+replacementComment;
		placeProblemMarker(callLocation.getStartLocation(),callLocation.getLength(),callLocation.getMarker(),markerComment);
		}
	}
	isMethodInvocation=true;
	return super.visit(node);
    }
    
    @Override
    public boolean visit(Assignment node) {  //Assignment Booster
        // Both flags are reset on each assignment; isAssignment is what the if visit tests before
        // analysing a condition.
        isAssignment=false;
        isMethodInvocation=false;
        parameterListText="";
        int count = methodParameters.size();
        // Takes the second space-separated token of each declaration's text as the parameter name,
        // e.g. "x" from "int x"; endVisit(Assignment) clears these lists again.
        for (Iterator<SingleVariableDeclaration> it = methodParameters.iterator(); it.hasNext();) {
    		String fName=it.next().toString();
			parameterDeclarations.add(fName);
    		String[] sParts = fName.split(" ");
    		parameterNames.add(sParts[1].toString());
    		parameterListText+=fName+" ";
    		
    		for (int h = 0; h < sParts.length; ++h) {
    		}
        }
        // Only a literal right side counts; a negative number such as -5 is a prefix expression in
        // the JDT tree, so it is not treated as constant.
        if(isConstantValue(node.getRightHandSide())){ //assignment expression constant value
        String assignedName=node.getLeftHandSide().toString();
           
         for (Iterator<SingleVariableDeclaration> it1 = methodParameters.iterator(); it1.hasNext();) {
       		String fullName=it1.next().toString();
   			String[] splitParts = fullName.split(" ");
   			if(splitParts.length<2){
   				continue;
   			}
   			// The target must equal a parameter's name, and the fifth ancestor must span as much
   			// text as the root: for an assignment statement directly in a method body of a
   			// top-level type, the chain runs through statement, block, method and type up to the
   			// compilation unit.
   			if((assignedName.equals(splitParts[1]))&&(node.getParent().getParent().getParent().getParent().getParent().getLength()==node.getRoot().getLength())){
            // In that case the third ancestor is the method declaration, and its first line gives
            // the marker length.
            String[] enclosingMethodLines = (node.getParent().getParent().getParent().toString()).split("\n");
            int signatureLength = enclosingMethodLines[0].length();
   			// Splitting the joined list on the assigned parameter's declaration leaves the other
   			// parameters around it. For "int x int y " and x = 0 the parts are "" and " int y ",
   			// so the suggestion is " foo_0( int y )"; for y = 0 they are "int x " and " ", giving
   			// "int x  ".
   			String[] remainingParameters=parameterListText.split(Pattern.quote(splitParts[0]+" "+splitParts[1]));
    	    // count is the current method's parameter count; with only one parameter nothing
    	    // remains, so "(void)" is written.
    	    if(count==1){
    	    replacementComment = "Replace your function with :"+currentMethodName+"_"+node.getRightHandSide().toString()
  			          +"(void)";
    	    }
    	    else{
    	    if(remainingParameters.length==1){
      		 replacementComment = "Replace your function with :"+currentMethodName+"_"+node.getRightHandSide().toString()
  			          +"("+remainingParameters[0]+")";
    	    }
    	    else{
     	    if(remainingParameters[0].isEmpty()){
    	    replacementComment = "Replace your function with :"+currentMethodName+"_"+node.getRightHandSide().toString()
			          +"("+remainingParameters[1]+")";
     	    }
     	    else{
        	    replacementComment = "Replace your function with :"+currentMethodName+"_"+node.getRightHandSide().toString()
    			          +"("+remainingParameters[0]+remainingParameters[1]+")";
    	    }
    	    }
    	    }
     		x=getCompilationUnit().getLineNumber(node.getStartPosition());
    	    suggestionText = replacementComment + " \n Line Number : " + x+"\n ";
    	    // The marker starts at the method and spans its signature line plus one character.
    	    ObjectMarkerLocation methodLocation =  new ObjectMarkerLocation(node.getParent().getParent().getParent().toString() ,
    	    		node.getParent().getParent().getParent() .getStartPosition() ,signatureLength+1, getMarker());
    		placeProblemMarker(methodLocation.getStartLocation(),methodLocation.getLength(),methodLocation.getMarker(),suggestionText);
       		}
    	   }
         }
        return super.visit(node);
    }
    
    
	@Override
	public void endVisit(Assignment node) {
    	// Clears what the visit added, so the next assignment or if rebuilds the lists without
    	// duplicates.
    	parameterDeclarations.clear();
		parameterNames.clear();
		parameterListText="";

		super.endVisit(node);
	}
    
    @Override
    public boolean visit(ForStatement node) {
      _isInsideForStatement= true;
        return super.visit(node);
    }
    
    @Override
    public boolean visit(WhileStatement node) {
      _isInsideWhileStatement= true;
        return super.visit(node);
    }
    @Override
    public boolean visit(VariableDeclarationFragment node) {
    	// Returning true keeps visiting the initializer, so calls inside it are still recorded.
    	localVariableNames.add(node.getName().toString());
        return true;
    }
    @Override
    public boolean visit(IfStatement node) {
     int j=0;
     // The depth counter lets only the outermost if of a nest produce a suggestion.
     i=0;
     parameterListText="";
     _isInsideIfStatementcount+=1;
     
	  // Conditions for which isInsideLoop() is true are skipped, but the counter has already risen
	  // and is balanced in endVisit.
	  if(!isInsideLoop() && !isAssignment ){
        
      for (Iterator<SingleVariableDeclaration> it = methodParameters.iterator(); it.hasNext();) {
  		String fName=it.next().toString();
			parameterDeclarations.add(fName);
  		String[] sParts = fName.split(" ");
  		parameterNames.add(sParts[1].toString());
  		parameterListText+=fName+" ";
  		
  		for (int h = 0; h < sParts.length; ++h) {
  		}
      }
      
      i=0;
      int count=0;
      String lhs="";
      String comparedOperand="";
      String specializedSuffix="";
      boolean isLocalVariable=false;
      boolean isLeftParameter =false ,isRightParameter =false,isParameter=false;
      boolean isParameterCondition=true;
      lhs=node.getExpression().toString();
      i++;
      // Later matches overwrite earlier ones, so for "x <= 5" the final split is on " <" and
      // conditionParts[1] is "= 5"; the substring after the first space then yields "5". A condition with
      // none of these operators, or with one only inside a type or string such as List<String>,
      // gives no hint.
      conditionParts=null;
      if(lhs.contains("=="))
     	 conditionParts=lhs.split(" ==");
      if(lhs.contains("<="))
     	 conditionParts=lhs.split(" <=");
      if(lhs.contains(">="))
     	 conditionParts=lhs.split(" >=");
      if(lhs.contains("<"))
      conditionParts=lhs.split(" <");
      if(lhs.contains(">"))
      conditionParts=lhs.split(" >");
      if(conditionParts==null || conditionParts.length<2)
    	  return super.visit(node);
      // For "x > 5" the split gives "x" and " 5", and the text after the first space is "5".
      comparedOperand=conditionParts[1].substring(conditionParts[1].indexOf(" ")+1);
      
      // comparedOperand is the operand after the operator, conditionParts[0] the one before; both
      // are checked against the parameter names.
      for(j=0;j<parameterNames.size();j++){                         // for finding the condition like p1>15 or 7>p1
     		   if(comparedOperand.equals(parameterNames.get(j))){
     			   isLeftParameter=true;
     		   }
     		   if(conditionParts[0].equals(parameterNames.get(j))){
     			   isRightParameter=true;
     		   }
     	}
         // Both sides being parameters, as in "x == y", is the Parameter kind.
         if(isRightParameter && isLeftParameter){ // parameter  redundant conditional
         	 conditionKind="Parameter";
         	 isParameter=true;
      }
      else if(isLeftParameter){
    	  // When only the right operand is a parameter, as in "5 < x", the left one becomes the
    	  // compared operand, so with exactly one parameter side comparedOperand is the other
    	  // side.
    	  comparedOperand=conditionParts[0];
  	}
     // A condition with no parameter on either side produces nothing further.
     if(!isLeftParameter && !isRightParameter){
     isParameterCondition = false;
     }
      for(j=0;j<localVariableNames.size();j++){   
           if(comparedOperand.equals(localVariableNames.get(j))){
        	   isLocalVariable=true;
    			   break;    
         }
      }  
      // For "x > 5" the suffix is "_5", giving a new name such as " test1_5".
      specializedSuffix+="_"+comparedOperand;
         if(isParameterCondition){
         if(!isParameter&&!isLocalVariable){
         // Quoted text, or text of digits and dots only, is Constant; any other name, such as a
         // field, is Global.
         if(isConstantValues(comparedOperand)){
         
         conditionKind="  Constant";
         }
         if(!isConstantValues(comparedOperand)){
         conditionKind=" Global";
         }
         }
		 		
	    // Reports a parameter pair or an operand that is not a local variable, and only at if
	    // depth one.
	    if((isParameter || !(isParameter||isLocalVariable)) && _isInsideIfStatementcount==1){
	   count=methodParameters.size();
     x=getCompilationUnit().getLineNumber(node.getStartPosition());
    if(count==1){
	  this.suggestionText="\n"
	               +"Check if the statment \n  if("+node.getExpression().toString()+")"+" \n is true then call the new function : "
	              +currentMethodName+specializedSuffix+" ( void )"+"\n"
			      +" \n"+node.getThenStatement().toString()+" \n else call the orginal function :  \n "+currentMethodName+"("+parameterListText+")\n";
                }
  else{
 this.suggestionText="\nCheck if the statment \n  if("+node.getExpression().toString()+")"+" \n is true then call the new function : "
	+currentMethodName+specializedSuffix+" ( "+parameterListText+" ) \n  "
	+" \n "+node.getThenStatement().toString()+" \n else call the orginal function :  \n "+currentMethodName+" ( "+parameterListText+" ) \n";
   }
             int h=0;
             callSiteLines = "";
             // Looks for recorded calls to the current method; only calls visited before this if
             // are in the lists. Each match gets a call-site marker carrying the last built
             // replacementComment.
             for(h=0;h<calledMethodNames.size();h++){
         	     if(calledMethodNames.get(h).equalsIgnoreCase(currentMethodName.substring(1))){
         	    	 callSiteLines=callSiteLines + callLineNumbers.get(h)+" ";
         		callLocation = callLocations.get(h);
         		markerComment=callSpecializationComment+"\n"+replacementComment;
                placeProblemMarker(callLocation.getStartLocation(),callLocation.getLength(),callLocation.getMarker(),markerComment);
         	    	 }
         	 }
            // A row is added only when at least one such call was found; each suggestion line is
            // indented by a long run of spaces to sit in the last column.
            if(!callSiteLines.isEmpty()){
    		   String[] suggestionLines =this.suggestionText.split("\n");
    		   this.suggestionText="";
    		 for (h = 0; h < suggestionLines.length; ++h) {
    	  	this.suggestionText+="                                                                                                                                "+suggestionLines[h].toString()+"\n";
    	   } 
    		 // Rows accumulate in comment across the if statements of one method.
    		 comment=comment+"     "+x+"                               "+conditionKind+"                       "+callSiteLines+"                            \n"
    		 					+this.suggestionText+"\n"+
    		            		 "------------------------------------------------------------------------------------------------------------------- \n";
    		 reportedRows=comment;
    }
   
           for(h=0;h<callLocations.size();h++){
           }
	
	// reportedRows can be empty when no call site has been found yet in this method; the marker is
	// still placed.
	markerComment=ifSpecializationComment+"\n"+reportedRows; 
	
	// The if's grandparent, the method when the if sits directly in its body, is marked with the
	// current method's signature length plus one.
	ObjectMarkerLocation classLocation =  new ObjectMarkerLocation(node.getParent().getParent().toString() ,
 			node.getParent().getParent().getStartPosition() , this.signatureSize+1, getMarker());
	 placeProblemMarker(classLocation.getStartLocation(),classLocation.getLength(),classLocation.getMarker(),markerComment);
	     }
  }}
      return super.visit(node);
}
    
	@Override
	public void endVisit(IfStatement node) {
		_isInsideIfStatement= false;
		// Balances the depth counter and resets parameter data filled by the visit, so each if
		// rebuilds it from methodParameters.
		_isInsideIfStatementcount-=1;
		parameterDeclarations.clear();
		parameterNames.clear();
		parameterListText="";
  }
	
	
	// check if the string is constant value or not
		private boolean isConstantValues(String comparedOperand){  
			 // Returns true for "12.5" and for text starting with a quote, false for "MAX" or
			 // "-5"; an empty string also returns true, as zero matching characters equal its
			 // length zero.
			 char[] s=comparedOperand.toCharArray();
			 int constantChars=0,i;
			 if(comparedOperand.indexOf('"')==0){
				 return true;
			 }
		  for(i=0;i<s.length;i++){
// constant value for number
			if(s[i]=='0' || s[i]=='1'||s[i]=='2'||s[i]=='3'||s[i]=='4'||s[i]=='5'||s[i]=='6'||s[i]=='7'||s[i]=='8'||s[i]=='9'||s[i]=='.'){
			 constantChars++;
	 }
	}
				if(constantChars==s.length)
				 return true;
				else
				return false;
		}
	
	/**
	 * Each marker with a message from this detector goes through here and is placed only when
	 * isInsideCriticalFunction() returns true.
	 */
	protected void placeProblemMarker(int position, int length, MarkerCreator marker, String additionalComment)
	{
	    if (isInsideCriticalFunction())
	    {
	        marker.placeProblem(position, length, CommentTypes.FUNCTION_SPECIALIZATION, additionalComment);
	    }
	}

	/**
	 * True only for number, string, boolean, null or character literals; names, calls and negated
	 * numbers give false.
	 */
	private boolean isConstantValue(Expression exp) {
		if (exp == null) {
			return false;
		}
		return (exp instanceof NumberLiteral || exp instanceof StringLiteral|| exp instanceof BooleanLiteral|| exp instanceof NullLiteral|| exp instanceof CharacterLiteral);
	}
	
}
