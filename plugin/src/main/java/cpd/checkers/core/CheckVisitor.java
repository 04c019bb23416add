/*
 * Base for each check: subclasses report a match, create fresh instances, and may add text, which
 * is empty by default.
 */
package cpd.checkers.core;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;

public abstract class CheckVisitor   extends ASTVisitor
{
	abstract Boolean IsHaving();

	abstract CheckVisitor CreateNewVisitor(); 
	
	public String ExtraInfo()
	{
		String str =new String();
		return  str;
		
	}

 
}
