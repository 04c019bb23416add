/*
 * Holds fixed before-and-after text samples for several code transformations, returned unchanged
 * by static getters. Most samples open with a line break and a "For Example:" heading, then show a
 * code fragment, a "Becomes" marker and the rewritten fragment. Two of them also end with a list
 * of cases to watch for. The function specialization text is the only one built per call, from
 * caller-supplied text.
 */
package cdt.code.comments.core;

public class Examples {
	/**
	 * Shows an assigned constant replacing a later use of the variable: after i=5, j=i is
	 * rewritten to j=5.
	 */
	private static String constantPropExample="\nFor Example:\n{\n.\n.\n i=5;\n j=i;\n .\n.\n}"+
	                                          "\n** Becomes **\n{\n.\n.\n i=5;\n j=5;\n .\n.\n}";
	/**
	 * Copy propagation: i holds y, so y is substituted for i in the later expression, giving
	 * j=5+y/3, while i=y itself is kept.
	 */
	private static String copyPropExample="\nFor Example:\n{\n.\n.\n i=y;\n j=5+i/3;\n .\n.\n}"+
	                                      "\n** Becomes **\n{\n.\n.\n i=y;\n j=5+y/3;\n .\n.\n}";
	/**
	 * Shows a held object's field and method being merged into the holder class with a bObj_
	 * prefix, so bObj.methodIncX() becomes a local call that increments bObj_x. The numbered
	 * cautions follow the example in the same string.
	 */
	private static String classInliningExample="\nFor Example:\n" +
			                                    "public class A {\n" +
			                                    "  private B bObj = new B();\n" +
			                                    "  public void action1(){ bObj.methodIncX();}\n" +
			                                    "}\n\n" +
			                                    "public class B{\n" +
			                                    "private int x;\n" +
			                                    "public void methodIncX(){ x++; }\n" +
			                                    "}\n\n"+
			                                    "\n** Becomes: **\n\n" +
			                                    "public class AB {\n" +
			                                    "private int bObj_x;\n" +
			                                    "public void action1(){ bObj_methodIncX(); }\n" +
			                                    "public void bObj_methodIncX() { bObj_x++; }\n"+
			                                    "}\n\n" +
			                                    "Watch out for:\n" +
			                                    "1. Fields with the same names.\n" +
			                                    "2. If B's c'tor is called at A.\n" +
			                                    "3. If B inherits from another class.\n"+
			                                    "4. If there are functions called from A that take b as an argument.\n"+
			                                    "5. If b is public and is used outside of A.";
	
	/**
	 * Shows a struct being split by access frequency: the frequently used midInStruct moves to its
	 * own type, and the two arrays, of 16 and 15 elements from the macro, stay together.
	 */
	private static String  structureSplittingExample=
			                                    "\nFor Example:\n" +
			                                    "#define NUM_OF_ELL_IN_STRU  16\n\n" +
			                                    "typedef struct {\n" +
			                                    "  unsigned int firstInStruct[NUM_OF_ELL_IN_STRU];\n"+
			                                    "  unsigned int midInStruct;\n" +
			                                    "  unsigned int secondInStruct[NUM_OF_ELL_IN_STRU-1];\n"+
			                                    "}  ArrayType;\n\n\n"+
			                                    "** If midInStruct is used more frequently than other fields\n"+
			                                    "then the code should become like: **\n\n" +
			                                    "typedef struct {\n" +
			                                    "  unsigned int midInStruct;\n"+
			                                    "}  ArrayType_1;\n" +
			                                    "typedef struct {\n" +
			                                    "  unsigned int firstInStruct[NUM_OF_ELL_IN_STRU];\n" +
			                                    "  unsigned int secondInStruct[NUM_OF_ELL_IN_STRU-1];\n"+
			                                    "}  ArrayType_2;\n\n" +
			                                    "Watch out that:\n" +
			                                    "1. In order to get a useful splitting each time the stucture is used there should be a field\n"+
			                                    "   or a collection of small fields that is used more frequently than the others at that time!";		
    
	/**
	 * 1024 is 2 to the 10th, so multiplying by 1024 is shown as a left shift by 10: i*=1024
	 * becomes i<<=10.
	 */
	private static String  strengthReductionExample="\nFor Example:\n{\n.\n.\n i*=1024;\n .\n.\n}" +
    		                                        "\n** Becomes **\n{\n.\n.\n i<<=10;\n .\n.\n}";		

	/**
	 * The added zero has no effect, so 3*j+0 is shown reduced to 3*j.
	 */
	private static String  algebricSimpExample="\nFor Example:\n{\n.\n.\n i=3*j+0 .\n.\n}" +
    		                                        "\n** Becomes **\n{\n.\n.\n i=3*j\n .\n.\n}";

	/**
	 * Only the unused declaration is dropped: j leaves the list i,j,z and i and z remain.
	 */
	private static String deadCodeEliminationExample="\nFor Example:\n{\n int i,j,z;\n .\n.\n}" +
                                                     "\n** If j is the only var which isn't used in the whole scope, the code will become **" +
                                                     "\n{\n int i,z;\n .\n.\n}";
	
	
	
	/**
	 * Each getter returns the same shared string on every call. The fields are never reassigned in
	 * this class.
	 */
	public static String getConstantPropExample(){
		return constantPropExample;
	}
	
	public static String getCopyPropExample(){
		return copyPropExample;
	}
	
	public static String getClassInliningExample(){
		return classInliningExample;
	}
	
	public static String getStructureSplittingExample(){
		return structureSplittingExample;
	}
	
	public static String getAlgebricSimpExample(){
		return algebricSimpExample;
	}
	
	public static String getDeadCodeEliminationExample(){
		return deadCodeEliminationExample;
	}
	
	public static String getStrengthReducExample(){
		return strengthReductionExample;
	}
	
	/**
	 * Builds a new string on each call, made of a fixed header line, the given text and a trailing
	 * newline. For example, "f(3)" gives the header, then "f(3)", then a line break. A null
	 * argument is appended as the text "null" by Java string concatenation.
	 */
	public static String getFunctionSpecializationExample(String commentText){
		String example= "Consider creating a specialized function as follows:\n";
		example+=commentText+"\n";
		return example;
	}
	
	
	
}
