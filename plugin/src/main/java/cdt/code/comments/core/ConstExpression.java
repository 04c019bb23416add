/*
 * Pairs a name with a C/C++ literal expression node, and both stay null until their setters are
 * called.
 */
package cdt.code.comments.core;

import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;

public class ConstExpression {
	
	private String name=null;
	private IASTLiteralExpression value=null;
	
	public IASTLiteralExpression get_value(){
		return value;
	}
	
	public String get_name(){
		return name;
	}
	
	public void set_value(IASTLiteralExpression new_value){
		value=new_value;
	}
	
	public void set_name(String new_name){
		name=new_name;
	}

}
