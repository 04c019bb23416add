package utils;

/**
 * Maps a numeric comment code to the fixed advice text for that finding. Codes are grouped by the
 * section comments below, so new codes should join the matching group.
 */
public class CommentMessages {
    /**
     * Every branch returns a string literal, so the result is never null. An unknown code gives
     * the default error text rather than an exception.
     */
    public static String getCommentMessage(int commentType) {
        switch (commentType){
            //Object creation
            case 0:
                return "Explicit temporary object creation";
            case 1:
                return "Inefficient coding practice - use Arrays.fill instead of manual intialization";
            case 2:
                return "Invariant Code within Loops";
            case 3:
                return "Memory Misuse - memory allocation inside functions";
            case 4:
                return "Invariant code inside synchronized block";
            case 5:
                return "Reduce the lock granularity by locking only the array/struct cell instead of the whole array/struct";
            case 6:
                return "Use shared read lock instead of an exclusive lock";
            case 7:
                return "Possible invariant call - check if the method body is invariant";
            case 8:
                return "Object inlining is recomended";

            //Invariant
            case 9:
                // The text stops at "variable = ", so it only reads as a full sentence once the
                // repeated expression is appended after it.
                return "This expression is found inside the loop more the once \n you can replace it for example with variable = ";
            case 10:
                return "This assigment expression does nothing you can remove it";

            //Algebric Simplification
            case 11:
                // Ends with "- " so the simplified expression can follow on the same line.
                return "Algebric simplification is recommended \n You can replace this expression with - ";

            //Constant Propagation
            case 12:
                // Ends with "- " so the constant value can follow on the same line.
                return "Constant propagation is recommended \n You can replace this variable with - ";

            //Strength Reduction
            case 13:
                return "Strength reduction is recommended \n";

            //Critical Path
            case 14:
                // The trailing dash and newline leave the method details to start on the next
                // line.
                return "This method is one of the three most critical methods in your code -\n";

            //Separate Object
            case 15:
                return "Object splitting is recommended \n";

            //Loop Parallelization Comment

            case 16:
                // Dependency-free loops get a bare "parallel for" with no clause. Codes 17 and 18
                // instead end open for case-specific details.
                return "Dependency Free\n\n" +
                        "You can add //omp\n\n" +
                        "Example:\n\n" +
                        "Before:\n" +
                        "for(i=0;i<10;i++){...}\n\n" +
                        "After:\n" +
                        "//omp parallel for\n" +
                        "for(i=0;i<10;i++){...}\n\n"+
                        "_-_-_-_-_-_-_-_-_-_-_-_-_\n\n" +
                        "for additional information on how to use OpenMP in Java, see:\n" +
                        "http://www2.epcc.ed.ac.uk/computing/research_activities/jomp/index_1.html\n" +
                        "or read the UserGuide\n\n"+
                        "_-_-_-_-_-_-_-_-_-_-_-_-_";

            case 17:
                // Ends after "In your case the variables are:" and a newline, so the reduction
                // variables go on the lines that follow.
                return "Reduction Clause\n\n" +
                        "You can add //omp for paralization:\n\n" +
                        "//omp parallel for reduction(<op>: <var>)\n\n" +
                        "Example:\n\n" +
                        "Before:\n" +
                        "for(i=0;i<10;i++)\n" +
                        "{\n\ta *= A[i];\n}\n\n"+
                        "After:\n" +
                        "//omp parallel for reduction(*: a)\n" +
                        "for(i=0;i<10;i++)\n" +
                        "{\n\ta *= A[i];\n}\n"+
                        "In your case the variables are:\n";
            case 18:
                // The last line is "//omp parallel " with a trailing space and no newline, so any
                // appended clause continues that same directive line.
                return "Single Expression\n\n" +
                        "You can add //omp for paralization:\n\n" +
                        "For Example:\n\n"+
                        "Before:\n"+
                        "for(int i=0; i<100; i++)\n"+
                        "{\n\tarray[i] = i;\n}\n\n"+
                        "After:\n"+
                        "//omp parallel for\n" +
                        "for(int i=0; i<100; i++)\n"+
                        "{\n\tarray[i] = i;\n}\n"+
                        "In your case you should add:\n" +
                        "//omp parallel ";

            case 19:
                return "Loop Distribution\n\n"+
                        "This loop can be distributed into two separate loops\n" +
                        "Then You can add //omp\n\n"+
                        "Example:\n\n" +
                        "Before:\n" +
                        "for(i=0;i<10;i++){\n" +
                        "arr[i]=i;\n" +
                        "brr[i]=arr[i];\n" +
                        "}\n\n" +
                        "After:\n" +
                        "//omp parallel for\n" +
                        "for(i=0;i<10;i++){\n" +
                        "arr[i]=i;\n" +
                        "}\n\n" +
                        "//omp parallel for\n" +
                        "for(i=0;i<10;i++){\n" +
                        "brr[i]=arr[i];\n" +
                        "}";

            case 20:
                return "Loop Peeling\n\n"+
                        "You can peel this loop, then add //omp\n\n"+
                        "Example:\n\n" +
                        "Before:\n" +
                        "int p=0;\n" +
                        "for(i=0;i<1000;i++){\n" +
                        "\tif(i<2)\n" +
                        "\t\tp=2*i;\n" +
                        "\telse p=i;\n" +
                        "\tarr[i]=p;\n" +
                        "}\n\n" +
                        "After:\n\n" +
                        "arr[0] = 0;\n"+
                        "arr[1] = 2;\n" +
                        "//omp parallel for\n" +
                        "for(i=2;i<1000;i++){\n" +
                        "\tarr[i]=i;\n"+
                        "\n_-_-_-_-_-_-_-_-_-_-_-_-_\n\n" +
                        "for additional information on how to use OpenMP in Java, see:\n" +
                        "http://www2.epcc.ed.ac.uk/computing/research_activities/jomp/index_1.html\n" +
                        "or read the UserGuide\n\n"+
                        "_-_-_-_-_-_-_-_-_-_-_-_-_";
            //Class Splitting
            case 21:
                // The closing "suggested fields:" line is left open for the list of frequently
                // used fields.
                return "CLASS SPLITTING/REORDERING\n\n"+
                "Some fields of this class are used more frequently than others.\n"+
                "You're adviced to do one of the following:\n"+
                "1. reorder: move the suggested fields below to the beginning\n"+
                "   of the class\n"+
                "2. split: split the class into 2 parts: one with the suggested\n" +
                "   fields, and one with the others\n\n" +
                "suggested fields:\n";

            case 23:
                // Ends with a table header between dashed rules. Any appended row should follow
                // its four columns: line number, comment type, calling site and optimization code.
                return "A specialiced reduced function can be created by \n extracting condition statement to be applied prior to function invocation \n "+
                        "\nFor Example:\n\n" +
                        "public static void main(String[] args) { \n"+
                        "  int i=7,j=6; \n"+
                        "  test1(i,6); \n } \n" +
                        "publiv static test1(int x,int y){ \n"+
                        "if(x>5)                                //extratable condition statement \n"+
                        " y=0; \n } \n" +
                        "can be choosed to the following :\n"+
                        "public static void main(String[] args) { \n"+
                        "  int i=7,j=6; \n"+
                        "  if(x>5) \n " +
                        "test1_specialize_5(y);} \n" +
                        "test1_specialize_5(int y) \n { \n" +
                        " y=0; \n } \n "
                        + "------------------------------------------------------------------------------------------------------------------- \n"+
                        "Line number        | Comment type             |  Calling site                              | Our optimization code\n"+
                        "------------------------------------------------------------------------------------------------------------------- \n";
            // Reached for any code without a case: negatives, values above 23, and 22, since the
            // cases go from 21 straight to 23.
            default:
                return "Error: Couldnt Find Appropriate comment";
        }
    }
}
