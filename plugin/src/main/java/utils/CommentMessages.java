/*
 * Turns a numeric message code from CommentTypes into the fixed text shown for it. A switch over
 * the code returns one string for each known code, and an error text for any other value,
 * including the gaps in the numbering. Several texts end in an open prefix such as "variable = "
 * or "suggested fields:", so they read as complete only once the specific detail is appended after
 * them.
 */
package utils;

public class CommentMessages {
	/**
	 * Keeps no state. Each case concatenates only literals, which makes it a constant expression
	 * joined at compile time, so every call returns the same text for the same code.
	 */
	public static String getCommentMessage(int commentType){
		// Case labels must be compile-time constants, which the static final int literals in
		// CommentTypes are. Two codes with the same value would not compile here.
		switch (commentType) {
		case CommentTypes.TEMPORARY_OBJETS:
			return "Explicit temporary object creation";
		case CommentTypes.INEFFICIENT_CODING:
			return  "Inefficient coding practice - use Arrays.fill instead of manual intialization";
		case CommentTypes.INVARIANT_CODE_WITH_LOOPS:
			return "Invariant Code within Loops";
		case CommentTypes.MEMORY_MISUSE:
			return "Memory Misuse - memory allocation inside functions";
		case CommentTypes.INVARIANT_CODE_WITH_SYNCHRONIZED:
			return "Invariant code inside synchronized block";
		case CommentTypes.REDUCE_LOCK_GRANULARITY:
			return "Reduce the lock granularity by locking only the array/struct cell instead of the whole array/struct";
		case CommentTypes.USE_NON_EXCLUSIVE_LOCK:
			return "Use shared read lock instead of an exclusive lock";
		case CommentTypes.POSSIBLE_INVARIANTCODE:
			return "Possible invariant call - check if the method body is invariant";
		case CommentTypes.OBJECT_INLINING:
			return  "Object inlining is recomended";
		case CommentTypes.COMMON_SUB_EXPRESSION:
			// The \n embeds a line break, and the text stops at "variable = " with nothing after
			// it.
			return "This expression is found inside the loop more the once \n you can replace it for example with variable = ";

        case CommentTypes.COPY_PROPAGATION:
            return "This assigment expression does nothing you can remove it";
            
		case CommentTypes.ALGEBRIC_SIMLIFICATION:
			return "Algebric simplification is recommended \n You can replace this expression with - ";
		
		case CommentTypes.CONSTANT_PROPAGATION:
			return "Constant propagation is recommended \n You can replace this variable with - ";
		
		case CommentTypes.STRENGTH_REDUCTION:
			return "Strength reduction is recommended \n";
		
		case CommentTypes.CRITICAL_METHOD:
			// Ends in a dash and a line break, so anything appended starts on a new line.
			return "This method is one of the three most critical methods in your code -\n";
		case CommentTypes.OBJECT_SPLITTING:
			return "Object splitting is recommended \n";
		// A multi-line usage guide with before and after loop examples, and dashed separator lines
		// around the reference section.
		case CommentTypes.DEPENDENCY_FREE:
			return "Dependency Free\n\n"+
					"You can add //omp\n\n"+
					"Example:\n\n"+
					"Before:\n"+
					"for(i=0;i<10;i++){...}\n\n"+
					"After:\n"+
					"//omp parallel for\n"+
					"for(i=0;i<10;i++){...}\n\n"+
					"_-_-_-_-_-_-_-_-_-_-_-_-_\n\n"+
					"for additional information on how to use OpenMP in Java, see:\n"+
					"http://www2.epcc.ed.ac.uk/computing/research_activities/jomp/index_1.html\n"+
					"or read the UserGuide\n\n"+
					"_-_-_-_-_-_-_-_-_-_-_-_-_";
		// Ends with "In your case the variables are:" and a line break, leaving the variable list
		// to be appended.
		case CommentTypes.REDUCTION_CLAUSE:
			return "Reduction Clause\n\n"+
					"You can add //omp for paralization:\n\n"+
					"//omp parallel for reduction(<op>: <var>)\n\n"+
					"Example:\n\n"+
					"Before:\n"+
					"for(i=0;i<10;i++)\n"+
					"{\n"+
					"\ta *= A[i];\n"+
					"}\n\n"+
					
					"After:\n"+
					"//omp parallel for reduction(*: a)\n"+
					"for(i=0;i<10;i++)\n"+
					"{\n"+
					"\ta *= A[i];\n"+
					"}\n"+
					"In your case the variables are:\n";
		// Ends with the partial directive "//omp parallel ", including its trailing space.
		case CommentTypes.SINGLE_EXPRESSION:
			return "Single Expression\n\n"+
					"You can add //omp for paralization:\n\n"+
					"For Example:\n\n"+
					"Before:\n"+
					"for(int i=0; i<100; i++)\n"+
					"{\n"+
					"\tarray[i] = i;\n"+
					"}\n\n"+
					
					"After:\n"+
					"//omp parallel for\n"+
					"for(int i=0; i<100; i++)\n"+
					"{\n"+
					"\tarray[i] = i;\n"+
					"}\n"+
					"In your case you should add:\n"+
					"//omp parallel ";
		case CommentTypes.LOOP_DISTRIBUTION:
			return "Loop Distribution\n\n"+
					"This loop can be distributed into two separate loops\n"+
					"Then You can add //omp\n\n"+
					"Example:\n\n"+
					"Before:\n"+
					"for(i=0;i<10;i++){\n"+
					"arr[i]=i;\n"+
					"brr[i]=arr[i];\n"+
					"}\n\n"+
					"After:\n"+
					"//omp parallel for\n"+
					"for(i=0;i<10;i++){\n"+
					"arr[i]=i;\n"+
					"}\n\n"+
					"//omp parallel for\n"+
					"for(i=0;i<10;i++){\n"+
					"brr[i]=arr[i];\n"+
					"}";	      
					
		case CommentTypes.LOOP_PEELING:
			return "Loop Peeling\n\n"+
					"You can peel this loop, then add //omp\n\n"+
					"Example:\n\n"+
					"Before:\n"+
					"int p=0;\n"+
					"for(i=0;i<1000;i++){\n"+
					"\tif(i<2)\n"+
					"\t\tp=2*i;\n"+
					"\telse p=i;\n"+
					"\tarr[i]=p;\n"+
					"}\n\n"+
					
					"After:\n\n" +
					"arr[0] = 0;\n" +
					"arr[1] = 2;\n" + 
					"//omp parallel for\n"+
					"for(i=2;i<1000;i++){\n"+
					"\tarr[i]=i;\n" +
					"}\n" +
					"\n_-_-_-_-_-_-_-_-_-_-_-_-_\n\n"+
					"for additional information on how to use OpenMP in Java, see:\n"+
					"http://www2.epcc.ed.ac.uk/computing/research_activities/jomp/index_1.html\n"+
					"or read the UserGuide\n\n"+
					"_-_-_-_-_-_-_-_-_-_-_-_-_";
					
		// Ends at "suggested fields:" and a line break, with no field names of its own.
		case CommentTypes.STRUCT_SPLITTING_REORDERING:
			return "CLASS SPLITTING/REORDERING\n\n" +
					"Some fields of this class are used more frequently than others.\n" +
					"You're adviced to do one of the following:\n"+
					"1. reorder: move the suggested fields below to the beginning\n" +
					"   of the class\n" +
					"2. split: split the class into 2 parts: one with the suggested\n" +
					"   fields, and one with the others\n\n"+
					"suggested fields:\n";
					
		case CommentTypes.FUNCTION_SPECIALIZATION:
			return  "";
			
		case CommentTypes.LOOP_DEPENDENCIES:
			return "Dependence detector: ";
		
		// Reached for any unmapped code, for example 22 or 25, which CommentTypes leaves unused.
		default:
			return "Error: Couldnt Find Appropriate comment"; 
		}
	}
}
