package utils;

public class GCDTest {

	/**
	 * Returns true when a dependence is possible. A[a*i + b] and A[c*j + d] can hit the same cell
	 * only if gcd(a, c) divides d - b.
	 */
	public static boolean test(Normalize normalize, int coeff1, int const1,
			int coeff2, int const2) {
		// coeff1 is for i, and coeff2 is for j (A[coeff1*i + cost1], A[coeff2*j + cost2])
		
			
		// normalize
		Normalize.Pair pair1 = normalize.new Pair(coeff1, const1);
		Normalize.Pair pair2 = normalize.new Pair(coeff2, const2);
		
		normalize.normalize(pair1);	
		normalize.normalize(pair2);
		
		// compute the greatest common divisor between the coefficients 
		int gcdAB = gcd(pair1.num1, pair2.num1);
		// if gcdAB == 0, then no independence can be proved. 
		if (gcdAB == 0) {
			return true;
		}
		// if gcdAB wasn't 0, then the test verify if there is any integer solution to the equation A*i-B*j = b-a. If a solution exists, a dependence is possible
		if ((pair2.num2-pair1.num2)%gcdAB == 0){
			return true;
		}
		return false;
	}
	
	public static Normalize getNormalizeInstance(int start, int step, int end){
		return new Normalize(start, step, end);
	}
	//returns the greatest common divisor of two integers. 
	private static int gcd (int number1, int number2)
	{
	    return number2 == 0 ? number1 : gcd(number2, number1 % number2);
	}
}
