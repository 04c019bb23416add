package utils;

public class BanerjeeTest {

	/**
	 * Returns true when a dependence between A[coeff1*i + const1] and A[coeff2*j + const2] is
	 * possible: the range of the difference h over the loop must hold zero, bounds included, so an
	 * h range that only touches zero returns true.
	 */
	public static boolean test(Normalize normalize, int coeff1, int const1,
			int coeff2, int const2) {
		// coeff1 is for i, and coeff2 is for j (A[coeff1*i + cost1], A[coeff2*j + cost2])
			
		// normalize
		Normalize.Pair pair1 = normalize.new Pair(coeff1, const1);
		Normalize.Pair pair2 = normalize.new Pair(coeff2, const2);
		
		// Both pairs are normalized in place, and the bound checks read the normalized num1 and
		// num2.
		normalize.normalize(pair1);	
		normalize.normalize(pair2);
		
		if (hMax(pair1.num1, pair1.num2, pair2.num1, pair2.num2, normalize) >= 0 &&
				hMin(pair1.num1, pair1.num2, pair2.num1, pair2.num2, normalize) <= 0){
			return true;
		}
		return false;
	}
	
	//h = coeff1*Iw - coeff2*Ir + const1 - const2
	private static int h(int coeff1, int const1, int coeff2, int const2, int Iw, int Ir){
		return coeff1*Iw - coeff2*Ir + const1 - const2;
	}
	
	/**
	 * Picks the loop bound that maximizes each term, e.g. a positive coeff1 takes the end for Iw.
	 * A negative coeff2 takes the end for Ir, since -coeff2*Ir then grows.
	 */
	private static int hMax(int coeff1, int const1, int coeff2, int const2, Normalize normalize){
		int newIw;
		if (coeff1 > 0){
			newIw = normalize.getEnd();
		}
		else {
			newIw = normalize.getStart();
		}
		
		int newIr;
		if (coeff2 > 0){
			newIr = normalize.getStart();
		}
		else {
			newIr = normalize.getEnd();
		}
		
		return h(coeff1, const1, coeff2, const2, newIw, newIr);
	}
	
	/**
	 * Mirror of hMax, choosing the bounds that minimize each term.
	 */
	private static int hMin(int coeff1, int const1, int coeff2, int const2, Normalize normalize){
		int newIw;
		if (coeff1 > 0){
			newIw = normalize.getStart();
		}
		else {
			newIw = normalize.getEnd();
		}
		
		int newIr;
		if (coeff2 > 0){
			newIr = normalize.getEnd();
		}
		else {
			newIr = normalize.getStart();
		}
		
		return h(coeff1, const1, coeff2, const2, newIw, newIr);
	}
	
	public static Normalize getNormalizeInstance(int start, int step, int end){
		return new Normalize(start, step, end);
	}
}
