/*
 * Fixed set of message pairs, one constant per kind of finding. Each pairs a type description with
 * an action label starting with "FIX:". The constants fall into code smells, refactorings,
 * compiler-style optimizations and function specialization.
 */
package cdt.code.comments.core;

public enum MarkerInfoConstants{
	//Code Smells
	insideCriticalSectionComment("Expression is inside Critical Section","FIX: Inside Critical Section"),
	byValParamComment("Function Has By-Value Parameter","FIX: By-Value Parameter"),
	implicitCastingComment("Possible Implicit Type Cast","FIX: Implicit Type Cast"),
	invariantCodeComment("Possible Invariant Code","FIX: Invariant Code"),
	//Refactoring 
	classInliningComment("Class Inlining of the Class Should be Considered","FIX: Class Inlining"),
	structSplittingOrReorderComment("Structure Splitting/Reordering Should be Considered","FIX: Structure Splitting/Reordering"),
	//Compiler Optimizations
	constantPropagationComment("Constant Propagation Should be Considered","FIX: Constant Propagation"),
	algebricSimpComment("Algebric Simplification Should be Considered","FIX: Algebric Simplification"),
	copyPropagationComment("Copy Propagation Should be Considered","FIX: Copy Propagation"),
	strengthReducComment("Strength Reduction (via Shifting) Should be Considered","FIX: Strength Reduction"),
	deadCodeEliminationComment("Dead Code Elimination  Should be Considered","FIX: Eliminte the dead code"),
	//specialization
	FunctionSpecializationComment("Function invocation with constant parameters","FIX: Create Specialized Function"),
	/**
	 * Shares its action label with the constant above, so only the type text tells these two
	 * specialization findings apart.
	 */
	FunctionSpecializationComment2("Function that has conditions that are always true or always false ","FIX: Create Specialized Function");
	
	
	/**
	 * Description of the finding, read through getType.
	 */
	private String type;
	/**
	 * Label for the corrective action, read through getActionText.
	 */
	private String actionText;
	
	//Constructor
	
	MarkerInfoConstants(String type,String actionText){
		this.type=type;
		this.actionText=actionText;
		
	}
	//getters
	public String getActionText(){return this.actionText;}
	public String getType(){ return this.type;}
	
	
	
	//setters
	public void setActionText(String actionText){
		// Enum constants are single shared instances. A change made here is seen by every later
		// getActionText call on this constant, and setType behaves the same way.
		this.actionText=actionText;
	}
	
	public void setType(String type){
		this.type=type;
	}
	
	
}
