/*
 * Defines the integer codes that select a message in CommentMessages. Values run 0 through 21,
 * then 23 and 30, so 22 and 24 to 29 are unassigned and map to the default error text. These are
 * static final constants set from literals, so they are inlined into any class that uses them, and
 * changing a value means recompiling those classes too.
 */
package utils;

public class CommentTypes {
	public final static int TEMPORARY_OBJETS = 0;
	public final static int INEFFICIENT_CODING = 1;
	public final static int INVARIANT_CODE_WITH_LOOPS = 2;
	public final static int MEMORY_MISUSE = 3;
	public final static int INVARIANT_CODE_WITH_SYNCHRONIZED = 4;
	public final static int REDUCE_LOCK_GRANULARITY = 5;
	public final static int USE_NON_EXCLUSIVE_LOCK = 6;
	public final static int POSSIBLE_INVARIANTCODE = 7;
	public final static int OBJECT_INLINING = 8;
	public final static int COMMON_SUB_EXPRESSION = 9;
	public final static int COPY_PROPAGATION = 10;
	public final static int ALGEBRIC_SIMLIFICATION = 11;
	public final static int CONSTANT_PROPAGATION = 12;
	public final static int STRENGTH_REDUCTION = 13;
	public final static int CRITICAL_METHOD = 14; 
	public final static int OBJECT_SPLITTING = 15;
	public final static int DEPENDENCY_FREE = 16;
	public final static int REDUCTION_CLAUSE = 17;
	public final static int SINGLE_EXPRESSION = 18;
	public final static int LOOP_DISTRIBUTION = 19;
	public final static int LOOP_PEELING = 20;
	public final static int STRUCT_SPLITTING_REORDERING = 21;
	public final static int FUNCTION_SPECIALIZATION = 23;
	public final static int LOOP_DEPENDENCIES = 30;
	
}
