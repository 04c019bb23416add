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

/**
 * Detector that walks a method's AST and reports two kinds of specialization hints with marker
 * kind 23: calls whose arguments are not local variables, and top-level if conditions that test
 * parameters or constants.
 */
public class FunctionSpecializationDetector extends BaseCommentDetector {

	

	boolean _isInsideMethodDeclaration = false;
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
	List<SingleVariableDeclaration> parlist = new ArrayList<SingleVariableDeclaration>(); // parameters of the current method declaration
	int i=0;
	int count=0;
	int linefunc=0;
	int x=0;
	int invocation_lines=0;
	int _isInsideIfStatementcount=0;
	int siz=0,func_size=0;
	int isAssigment=0;
	String[] spex;
	String[]tmpstring;
	String[]lpex;
	String[]lspex;
	String[]sspex;
	String[]constant;
	String[]sepex;
	String[] Spname;
	String[] nfunc;
	
	String comment="";
	String comment1="";
	String comment2;
	String comment3="";
	String comment7="";
	String FuncName1 = "";
	String splitPart = "";
	String ss;
	String lines_Cfunc="";
	String Spc_funclines="";
	String name_func;
	String methodname = "";
	String TypeDeclareParameters="";
	String comment55="";
	List<String> TypeDeclarePar = new ArrayList<String>();
	List<String> VarFragment = new ArrayList<String>();
	List<String> Parfunc = new ArrayList<String>();
	List<String> NameFunc = new ArrayList<String>();
	List<String> CallFunc = new ArrayList<String>();
	List<String> lines_Fcalling = new ArrayList<String>();
	List<MethodDeclaration> methods = new ArrayList<MethodDeclaration>();
	List<MethodInvocation> methods1 = new ArrayList<MethodInvocation>();
	
	static int coun=0;
	static int countER=0;
	
	ObjectMarkerLocation classLocation22;
	List<ObjectMarkerLocation> Lclasslocation = new ArrayList<ObjectMarkerLocation>();

    @Override
    protected void placeProblemMarkerSpecific(int position, int length) {
        getMarker().placeProblem(position, length, CommentTypes.FUNCTION_SPECIALIZATION);
    }
    
   
    String commentef="A specialiced reduced function can be created by \n"+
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
    
   
    String commentcf="For this function call: replace with new function without constant parameters \n"+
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

    	// The first line of the declaration's printed form is the signature; its length later
    	// sizes the marker placed over the signature.
    	String tmp=node.toString().split("\n")[0];
    	func_size=tmp.length();
    	// The name is kept with a leading space, so later comparisons use substring(1).
        NameFunc.add(" "+node.getName().getIdentifier()); // storing the function name
        name_func=" "+node.getName().getIdentifier();
    
     parlist = node.parameters();
     comment="";
     comment7="";
     // Local names are collected per method, so the list is reset at each new declaration.
     VarFragment.clear();
     
  
    	return super.visit(node);
        
    }
   
    @Override
    public boolean visit(MethodInvocation node) { // For the function invocation
    	int FunSize = node.toString().indexOf("(");// for getting name end position
    	int ArgSize = node.arguments().size();
		int i=0,j=0;
		String arg,var="";
		arg="";
		boolean FlocalVariable = true;
		// An argument matching a collected local name (case-insensitive) goes into the parameter
		// list text; any other argument, e.g. a literal, is appended to the name. For foo(i,6)
		// with local i this gives arg "_6" and var "i  ".
		for(i=0;i<ArgSize;i++){
			 j=0;
			 FlocalVariable = true;
			for(j=0;j<VarFragment.size();j++){
				if(node.arguments().toArray()[i].toString().equalsIgnoreCase(VarFragment.get(j))){
					FlocalVariable=false;
				break;
			}
			}
			if(FlocalVariable){
			arg+="_"+node.arguments().toArray()[i].toString();
			}
			else{
			var+=node.arguments().toArray()[i].toString()+"  ";
			}
				}
		x=getCompilationUnit().getLineNumber(node.getStartPosition());
		boolean flag=true;
	   
		// An unqualified call is always recorded with its line so a later if-specialization in the
		// callee can find its call sites by index.
		if(!node.toString().substring(0, FunSize).contains(".")){  // for method invocation store the function name and line number
		lines_Fcalling.add(String.valueOf(x));
		CallFunc.add(node.toString().substring(0, FunSize));
	    flag=false;
		}
		// A qualified call is recorded only when the part after the first dot matches a method
		// name already declared in this unit.
		if(node.toString().substring(0, FunSize).contains(".")){  //for object by reference
		int ind=node.toString().indexOf(".");// for getting name start position
		String st=node.toString().substring(ind+1, FunSize);
		for(int h=0;h<NameFunc.size();h++){
		if(st.equalsIgnoreCase(NameFunc.get(h).substring(1))){
		lines_Fcalling.add(String.valueOf(x));
		CallFunc.add(st);
		flag=false;
		 comment1="Replace your function with :"+st+arg+"("+var+") \n"+
		 		   " Line Number :"+x ;
		break;
     }
	   }
	}
	// The location list stays index-aligned with CallFunc and lines_Fcalling, since the
	// IfStatement visitor reads Lclasslocation.get(h) with the same h.
	if(!flag){
		comment1="Replace your function with :"+node.toString().substring(0, FunSize)+arg + "(" + var +") \n"  + " Line Number :"+x ;	 
		classLocation22 =  new ObjectMarkerLocation(node.toString() ,node.getStartPosition() ,node.getLength(), getMarker());
		Lclasslocation.add(classLocation22);
		// A marker is placed only when at least one argument was folded into the name; an
		// all-local call gets none.
		if(!arg.isEmpty()){
		comment55=commentcf+"\n"+comment1;
		placeProblemMarker(classLocation22.getStartLocation(),classLocation22.getLength(),classLocation22.getMarker(),comment55);
		}
	}
	isMethodInvocation=true;
	return super.visit(node);
    }
    
    @Override
    public boolean visit(Assignment node) {  //Assignment Booster
        isAssignment=false;
        isMethodInvocation=false;
        TypeDeclareParameters="";
        // Each printed parameter is split on spaces and the second token taken as its name, which
        // expects the form "type name".
        int count = parlist.size();
        for (Iterator<SingleVariableDeclaration> it = parlist.iterator(); it.hasNext();) {
    		String fName=it.next().toString();
			TypeDeclarePar.add(fName);
    		String[] sParts = fName.split(" ");
    		Parfunc.add(sParts[1].toString());
    		TypeDeclareParameters+=fName+" ";
    		
    		for (int h = 0; h < sParts.length; ++h) {
    		}
        }
        if(isConstantValue(node.getRightHandSide())){ //assignment expression constant value
        String LeftAssignment=node.getLeftHandSide().toString();
           
         for (Iterator<SingleVariableDeclaration> it1 = parlist.iterator(); it1.hasNext();) {
       		String fullName=it1.next().toString();
   			String[] splitParts = fullName.split(" ");
   			if(splitParts.length<2){
   				continue;
   			}
   			// Five parents up from the assignment must span the whole root, restricting the hint
   			// to assignments at a fixed nesting depth inside a top-level method.
   			if((LeftAssignment.equals(splitParts[1]))&&(node.getParent().getParent().getParent().getParent().getParent().getLength()==node.getRoot().getLength())){
            String[] AssignmentfunctionName = (node.getParent().getParent().getParent().toString()).split("\n");
            int AssignmentSize = AssignmentfunctionName[0].length();
   			// Splitting the parameter text on the assigned parameter's "type name" removes it; the
   			// pieces before and after form the remaining parameter list of the suggested function.
   			String[] msd=TypeDeclareParameters.split(Pattern.quote(splitParts[0]+" "+splitParts[1]));
    	    // With a single parameter the specialized function takes no arguments.
    	    if(count==1){
    	    comment1 = "Replace your function with :"+name_func+"_"+node.getRightHandSide().toString()
  			          +"(void)";
    	    }
    	    else{
    	    if(msd.length==1){
      		 comment1 = "Replace your function with :"+name_func+"_"+node.getRightHandSide().toString()
  			          +"("+msd[0]+")";
    	    }
    	    else{
     	    if(msd[0].isEmpty()){
    	    comment1 = "Replace your function with :"+name_func+"_"+node.getRightHandSide().toString()
			          +"("+msd[1]+")";
     	    }
     	    else{
        	    comment1 = "Replace your function with :"+name_func+"_"+node.getRightHandSide().toString()
    			          +"("+msd[0]+msd[1]+")";
    	    }
    	    }
    	    }
     		x=getCompilationUnit().getLineNumber(node.getStartPosition());
    	    comment3 = comment1 + " \n Line Number : " + x+"\n ";
    	    ObjectMarkerLocation classLocation3 =  new ObjectMarkerLocation(node.getParent().getParent().getParent().toString() ,
    	    		node.getParent().getParent().getParent() .getStartPosition() ,AssignmentSize+1, getMarker());
    		placeProblemMarker(classLocation3.getStartLocation(),classLocation3.getLength(),classLocation3.getMarker(),comment3);
       		}
    	   }
         }
        return super.visit(node);
    }
    
    
	@Override
	public void endVisit(Assignment node) {
    	TypeDeclarePar.clear();
		Parfunc.clear();
		TypeDeclareParameters="";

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
    	VarFragment.add(node.getName().toString());
        return true;
    }
    @Override
    public boolean visit(IfStatement node) {
     int j=0;
     i=0;
     TypeDeclareParameters="";
     // The counter tracks if-nesting depth; the hint below is reported only when it is 1, i.e. for
     // the outermost if.
     _isInsideIfStatementcount+=1;
     
	  if(!isInsideLoop() && !isAssignment ){
        
      for (Iterator<SingleVariableDeclaration> it = parlist.iterator(); it.hasNext();) {
  		String fName=it.next().toString();
			TypeDeclarePar.add(fName);
  		String[] sParts = fName.split(" ");
  		Parfunc.add(sParts[1].toString());
  		TypeDeclareParameters+=fName+" ";
  		
  		for (int h = 0; h < sParts.length; ++h) {
  		}
      }
      
      i=0;
      int count=0;
      String lhs="";
      String leftE="";
      String VarFunc="";
      boolean isLocalVariable=false;
      boolean isLeftParameter =false ,isRightParameter =false,isParameter=false;
      boolean NonParameterCondition=true;
      lhs=node.getExpression().toString();
      i++;
      // Later matches overwrite earlier ones, so for "x <= 5" the final split is on " <" and
      // spex[1] is "= 5"; the substring after the first space then yields "5". A condition with
      // none of these operators, or with one only inside a type or string such as List<String>,
      // gives no hint.
      spex=null;
      if(lhs.contains("=="))
     	 spex=lhs.split(" ==");
      if(lhs.contains("<="))
     	 spex=lhs.split(" <=");
      if(lhs.contains(">="))
     	 spex=lhs.split(" >=");
      if(lhs.contains("<"))
      spex=lhs.split(" <");
      if(lhs.contains(">"))
      spex=lhs.split(" >");
      if(spex==null || spex.length<2)
    	  return super.visit(node);
      leftE=spex[1].substring(spex[1].indexOf(" ")+1);
      
      // leftE is the operand after the operator, spex[0] the one before; despite the names, both
      // are checked against the parameter names.
      for(j=0;j<Parfunc.size();j++){                         // for finding the condition like p1>15 or 7>p1
     		   if(leftE.equals(Parfunc.get(j))){
     			   isLeftParameter=true;
     		   }
     		   if(spex[0].equals(Parfunc.get(j))){
     			   isRightParameter=true;
     		   }
     	}
         if(isRightParameter && isLeftParameter){ // parameter  redundant conditional
         	 comment2="Parameter";
         	 isParameter=true;
      }
      else if(isLeftParameter){
    	  leftE=spex[0];
  	}
     // A condition touching no parameter produces no hint.
     if(!isLeftParameter && !isRightParameter){
     NonParameterCondition = false;
     }
      for(j=0;j<VarFragment.size();j++){   
           if(leftE.equals(VarFragment.get(j))){
        	   isLocalVariable=true;
    			   break;    
         }
      }  
      // The specialized name appends "_" plus the chosen operand, e.g. test1 with x>5 gives
      // "test1_5".
      VarFunc+="_"+leftE;
         if(NonParameterCondition){
         if(!isParameter&&!isLocalVariable){
         // Digits and dots only, or a leading double quote, count as a constant; any other operand
         // is reported as Global.
         if(isConstantValues(leftE)){
         
         comment2="  Constant";
         }
         if(!isConstantValues(leftE)){
         comment2=" Global";
         }
         }
		 		
	    if((isParameter || !(isParameter||isLocalVariable)) && _isInsideIfStatementcount==1){
	   count=parlist.size();
     x=getCompilationUnit().getLineNumber(node.getStartPosition());
    if(count==1){
	  this.comment3="\n"
	               +"Check if the statment \n  if("+node.getExpression().toString()+")"+" \n is true then call the new function : "
	              +name_func+VarFunc+" ( void )"+"\n"
			      +" \n"+node.getThenStatement().toString()+" \n else call the orginal function :  \n "+name_func+"("+TypeDeclareParameters+")\n";
                }
  else{
 this.comment3="\nCheck if the statment \n  if("+node.getExpression().toString()+")"+" \n is true then call the new function : "
	+name_func+VarFunc+" ( "+TypeDeclareParameters+" ) \n  "
	+" \n "+node.getThenStatement().toString()+" \n else call the orginal function :  \n "+name_func+" ( "+TypeDeclareParameters+" ) \n";
   }
             int h=0;
             Spc_funclines = "";
             // Call sites recorded earlier with this method's name get the constant-argument
             // marker again, and their lines are listed in the report row.
             for(h=0;h<CallFunc.size();h++){
         	     if(CallFunc.get(h).equalsIgnoreCase(name_func.substring(1))){
         	    	 Spc_funclines=Spc_funclines + lines_Fcalling.get(h)+" ";
         		classLocation22 = Lclasslocation.get(h);
         		comment55=commentcf+"\n"+comment1;
                placeProblemMarker(classLocation22.getStartLocation(),classLocation22.getLength(),classLocation22.getMarker(),comment55);
         	    	 }
         	 }
            // The table row is added only if the method has at least one recorded call site;
            // comment accumulates rows across the ifs of one method.
            if(!Spc_funclines.isEmpty()){
    		   String[] comm =this.comment3.split("\n");
    		   this.comment3="";
    		 // Each line of the suggestion is indented so it sits under the last column of the
    		 // report table.
    		 for (h = 0; h < comm.length; ++h) {
    	  	this.comment3+="                                                                                                                                "+comm[h].toString()+"\n";
    	   } 
    		 comment=comment+"     "+x+"                               "+comment2+"                       "+Spc_funclines+"                            \n"
    		 					+this.comment3+"\n"+
    		            		 "------------------------------------------------------------------------------------------------------------------- \n";
    		 comment7=comment;
    }
   
           for(h=0;h<Lclasslocation.size();h++){
           }
	
	comment55=commentef+"\n"+comment7; 
	
	// The grandparent of the if is taken as the method declaration; the marker covers its
	// signature line plus one character.
	ObjectMarkerLocation classLocation =  new ObjectMarkerLocation(node.getParent().getParent().toString() ,
 			node.getParent().getParent().getStartPosition() , this.func_size+1, getMarker());
	 placeProblemMarker(classLocation.getStartLocation(),classLocation.getLength(),classLocation.getMarker(),comment55);
	     }
  }}
      return super.visit(node);
}
    
	@Override
	public void endVisit(IfStatement node) {
		_isInsideIfStatement= false;
		// Balances the depth counter and resets parameter data filled by the visit, so each if
		// rebuilds it from parlist.
		_isInsideIfStatementcount-=1;
		TypeDeclarePar.clear();
		Parfunc.clear();
		TypeDeclareParameters="";
  }
	
	
	// check if the string is constant value or not
		private boolean isConstantValues(String leftE){  
			 char[] s=leftE.toCharArray();
			 int counte=0,i;
			 if(leftE.indexOf('"')==0){
				 return true;
			 }
		  for(i=0;i<s.length;i++){
// constant value for number
			if(s[i]=='0' || s[i]=='1'||s[i]=='2'||s[i]=='3'||s[i]=='4'||s[i]=='5'||s[i]=='6'||s[i]=='7'||s[i]=='8'||s[i]=='9'||s[i]=='.'){
			 counte++;
	 }
	}
				// An empty string also returns true, since zero matching characters equals its
				// length.
				if(counte==s.length)
				 return true;
				else
				return false;
		}
	
	protected void placeProblemMarker(int position, int length, MarkerCreator marker, String additionalComment)
	{
	    // Markers are placed only while inside a critical function; otherwise the hint is dropped.
	    if (isInsideCriticalFunction())
	    {
	        marker.placeProblem(position, length, CommentTypes.FUNCTION_SPECIALIZATION, additionalComment);
	    }
	}

	private boolean isConstantValue(Expression exp) {
		if (exp == null) {
			return false;
		}
		// Only literal expressions count; a named constant or a negative number (a prefix
		// expression) does not.
		return (exp instanceof NumberLiteral || exp instanceof StringLiteral|| exp instanceof BooleanLiteral|| exp instanceof NullLiteral|| exp instanceof CharacterLiteral);
	}
	
}
