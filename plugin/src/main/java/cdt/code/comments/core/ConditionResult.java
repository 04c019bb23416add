/*
 * Mutable boolean holder, true until Set_result changes it, usable only inside its package.
 */
package cdt.code.comments.core;

public class ConditionResult {

	private boolean result=true;

	ConditionResult(){
	}

	void Set_result(boolean b){
		result=b;
	}

	boolean get_result(){
		return result;
	}

}
