package utils;

public class LamportTest {
	
	/**
	 * Returns false whenever the coefficients differ, so only subscripts with equal strides are
	 * judged.
	 */
	public static boolean test (Normalize normalize, int coeff1, int const1,
			int coeff2, int const2) {
		//coeff1 is for i, and coeff2 is for j (A[coeff1*i + cost1], A[coeff2*j + cost2])
		if (coeff1 != coeff2){
			return false;
		}
		// normalize
		Normalize.Pair pair1 = normalize.new Pair(coeff1, coeff2);
		Normalize.Pair pair2 = normalize.new Pair(const1, const2);
		
		normalize.normalize(pair1);	
		normalize.normalize(pair2);
			
		//the test is reached by simple calculation. it gets two integers, divides the difference between them by the other integer [a1/a2 = (a2*i-b2 - (a1*i - b1)/a1) = (b1-b2)/a1]. if the result is positive ==> no independent
		
		int sigma = (pair2.num1-pair2.num2)/pair1.num1;
		if (sigma > 0){
			return true;
		}
		return false;
	}

}
