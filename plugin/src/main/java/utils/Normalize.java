package utils;

/**
 * Normalizes a loop i = start, start + step, ..., end to the counter k = 0 .. (end - start) / step,
 * so that i = start + step * k, and rewrites subscripts coeff * i + constant in terms of k.
 */
public class Normalize {
	private int _iStart;
	private int _iEnd;
	private int _iOriginalStart;
	private int _iStep;

	/**
	 * Start 2, step 2, end 20 gives k = 0..9; start 1, step 2, end 10 truncates to 0..4.
	 */
	public Normalize(int start, int step, int end) {
		_iOriginalStart = start;
		_iStep = step;
		_iStart = 0;
		// A step of 0 never moves the counter: the loop is taken as its first iteration only.
		_iEnd = step == 0 ? 0 : (end - start) / step;
	}

	/**
	 * A subscript coeff * i + constant, as num1 * k + num2 once normalized.
	 */
	public class Pair {
		public int num1;
		public int num2;

		public Pair(int coeff, int constant) {
			num1 = coeff;
			num2 = constant;
		}
	}

	/**
	 * coeff * (start + step * k) + constant = (coeff * step) * k + (coeff * start + constant)
	 */
	public void normalize(Pair pair) {
		int coeff = pair.num1;
		// In place: A[i + 1], start 2, step 2 gives 2 * k + 3.
		pair.num1 = coeff * _iStep;
		pair.num2 = coeff * _iOriginalStart + pair.num2;
	}

	public int getStart() {
		return _iStart;
	}

	public int getEnd() {
		return _iEnd;
	}
}
