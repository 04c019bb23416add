/*
 * Holds the fixed help texts for each kind of finding as private static strings, each returned
 * unchanged by its own static getter.
 */
package cpd.checkers.core;

public class VisitorType 
{

private static String SingleExpression= "Single Expression \n"+
"You can add the OpenMp pragma for Parallization \n"+
"#pragma omp parallel for \n"+
"Example: Before \n" +
"for (int I=0; i<100; i++) \n"+
"{\n"+
"array[i]=i;\n"+
"}\n"+
"Example: After \n" +
"#pragma omp parallel for \n"+
"for (int I=0; i<100; i++) \n"+
"{\n"+
"array[i]=i;\n"+
"}\n"+
"In this case you should add\n"+
"#pragma omp parallel for \n";


private static String NoDependencies = "No Dependency  \n"+
"You can add the OpenMp pragma for Parallization \n"+
"#pragma omp parallel for \n" +
" \n" +
" \n" +
"Example: Before \n" +
"for (int i=0<i<100;i++) \n"+ 
"{ \n"+ 
"array[i]= i; \n"+ 
"array[i]= i*3; \n"+
"} \n"+
" \n"+
"Example After \n"+
"#pragma omp parallel for \n"+
"for (int i=0<i<100;i++) \n"+ 
"{ \n"+ 
"array[i]= i; \n"+ 
"array[i]= i*3; \n"+
"} \n";

private static String PeelingAble ="This Loop needs some peeling  \n"+
"#pragma omp parallel for \n"+
"Example: Before \n" +
"for (i=0; i<100; i++)  { \n" +
" { \n"+
"     if (i<3) \n"+ 
"     { \n"+ 
"         printf(\"Why not take this out?\"); \n"+ 
"     } \n"+ 
" counter+=a[i]; \n"+ 
"}   \n" +
"  \n" +
"Example After \n" +
"for (i=0; i<3; i++) \n"+
"{ \n"+
" printf(\"Why not take this out?\"); \n"+
"} \n"+ 
"#pragma omp parallel forfor (i=0; i<100; i++) \n"+ 
"{ \n"+ 
"         counter+=a[i]; \n"+ 
"}   \n" +
"              ";
/**
 * Help for loop distribution: per-thread partial results C[j] over blocks of N/P iterations, then
 * a sequential combine into c.
 */
private static String LoopDistribution = "Parallelizable Transformed Loop \n"+
"Loop can be parallelized as is or after, \n"+
"transformation as shown in the following example \n"+
"Example: Before \n"+
"for (i=0; i<N; i++)   if(A[i]>c)c=A[i]; \n"+ 
" Example After: \n"+ 
"int C[P]\n"+ 
" #pragma omp parallel for : \n"+ 
" for (j=0; j<P; j++)\n"+ 
"   C[i] = c; \n"+ 
" #pragma omp parallel for\n"+ 
"for (j=0; j<P; j++)\n"+ 
" for(i=j*N/P;i<(j+1)*N/P;i++)\n"+ 
"if(A[i]>C[j])C[j]=A[i];\n"+ 
"c=C[0];\n"+
"for(j=0;j<P;j++)if(c<C[j])c=C[j];\n";
private static String ReductionClause = "Reduction Clause \n" +
"You can add the OpenMp pragma for Parallization \n" +
"#pragma omp parallel for reduction "+
"Example: Before \n" +
"for(i=0;i<10;i++)\n" +
"{\n\ta*=A[i];\n" +
"}\n"+ 
"Example: After \n" +
"#pragma omp parallel for reduction(*:a)\n"+ 
"for(i=0;i<10;i++)\n"+ 
"{\n\ta*=A[i];\n" +
"}\n"+
"In this case you should add";
/**
 * Help for a function called with constant arguments, suggesting a specialized version.
 */
private static String  FunctionSpecilization = "Function invocation with constant parameters.\n"+
"Consider creating a specialized function.     \n";
	/**
	 * @return the singleExpression
	 */
	public static String getSingleExpression() 
	{
		return SingleExpression;
	}
	/**
	 * @return the noDepenices
	 */
	public static String getNoDepenices() 
	{
		return NoDependencies;
	}
	/**
	 * @return the peelingAble
	 */
	public static String getPeelingAble() 
	{
		return PeelingAble;
	}
	/**
	 * @return the loopDistribution
	 */
	public static String getLoopDistribution()
	{
		return LoopDistribution;
	}
	/**
	 * @return the reductionClause
	 */
	public static String getReductionClause()
	{
		return ReductionClause;
	}
	/**
	 * @return the functionSpecilization
	 */
	public static String getFunctionSpecilization() 
	{
		return FunctionSpecilization;
	}
	
}
