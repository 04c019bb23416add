package utils;

/**
 * How a loop counter moves: its first value, step, last value (inclusive), the line of its loop
 * and the depth of that loop.
 */
public class Progress {
	/**
	 * No constructor: every field is 0 or false until set.
	 */
	private int _iBegin;
	private int _iStep;
	/**
	 * Inclusive: begin 2, step 2, end 20 gives 10 values.
	 */
	private int _iEnd;
	private int _iLineNumber;
	private int _iLoopCount;
	private boolean _bLoopIterator;

	public int getBegin() {
		return _iBegin;
	}

	public void setBegin(int begin) {
		_iBegin = begin;
	}

	public int getStep() {
		return _iStep;
	}

	public void setStep(int step) {
		_iStep = step;
	}

	public int getEnd() {
		return _iEnd;
	}

	public void setEnd(int end) {
		_iEnd = end;
	}

	public int getLineNumber() {
		return _iLineNumber;
	}

	public void setLineNumber(int lineNumber) {
		_iLineNumber = lineNumber;
	}

	public int getLoopCount() {
		return _iLoopCount;
	}

	public void setLoopCount(int loopCount) {
		_iLoopCount = loopCount;
	}

	public void setLoopIterator(boolean loopIterator) {
		_bLoopIterator = loopIterator;
	}
}
