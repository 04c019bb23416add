/*
 * Record for one finding: a line number, a type string, a condition text and the AST node it
 * refers to.
 */
package cdt.code.comments.core;

import org.eclipse.cdt.core.dom.ast.IASTNode;

public class LineNumber {
    
	/**
	 * Stays -1 until set_line_number is called. The type and condition stay null until set.
	 */
	private int line_number=-1;
	private String type=null;
	private String TheCondition=null;
	private IASTNode node;
	
	public IASTNode get_node(){
		return node;
	}
	
	public void set_node(IASTNode newnode){
		node=newnode;
	}
	
	
	public void set_line_number(int value){
		line_number=value;
	}
	public int get_line_number(){
		return line_number;
	}
	
	public void set_type(String value){
		type=value;
	}
	public String get_type(){
		return type;
	}
	public void set_theCondition(String value){
		TheCondition=value;
	}
	public String get_theCondition(){
		return TheCondition;
	}
	
	
}
