/*
 * Carries one function definition, either as a C++ node or as a C node, along with a flag meant to
 * tell which of the two is in use.
 */
package cdt.code.comments.core;

import org.eclipse.cdt.internal.core.dom.parser.c.CASTFunctionDefinition;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTFunctionDefinition;

public class FunctionDefinitionCollector {
	
	CPPASTFunctionDefinition function;
	CASTFunctionDefinition functionC;
	/**
	 * Nothing here ties this flag to which field is set, so callers must keep the flag and the
	 * filled field in step.
	 */
	boolean c_lang;
	
	public CPPASTFunctionDefinition get_Func(){
		return function;
	}
	
	public CASTFunctionDefinition get_FuncC(){
		return functionC;
	}
	
	public boolean get_c_lang(){
		return c_lang;
	}
	
	public void set_Func(CPPASTFunctionDefinition value){
		function=value;
	}
	public void set_FuncC(CASTFunctionDefinition value){
		functionC=value;
	}
	public void set_c_lang(boolean value){
		c_lang=value;
	}

}
