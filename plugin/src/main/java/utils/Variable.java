package utils;

/**
 * A local variable tracked by the detectors: its name, its current known value (null when
 * unknown), the block depth where it was declared, and where it was last changed.
 */
public class Variable {
	private String _sName;
	private String _sCurrentValue;
	private int _iBlockDeclared;
	/**
	 * These three are 0 until their setters run.
	 */
	private int _iBlockChange;
	private int _iBlockChangedStarts;
	private int _iBlockChangedEnds;

	/**
	 * Equality is by identity, so two Variables with one name are never equal.
	 */
	public Variable(String name, String currentValue, int blockDeclared) {
		_sName = name;
		// The value is kept as text; null means unknown.
		_sCurrentValue = currentValue;
		_iBlockDeclared = blockDeclared;
	}

	public String getName() {
		return _sName;
	}

	public String getCurrentValue() {
		return _sCurrentValue;
	}

	public void setCurrentValue(String currentValue) {
		_sCurrentValue = currentValue;
	}

	public int getBlockDeclared() {
		return _iBlockDeclared;
	}

	public int getBlockChange() {
		return _iBlockChange;
	}

	public void setBlockChange(int blockChange) {
		_iBlockChange = blockChange;
	}

	public int getBlockChangedStarts() {
		return _iBlockChangedStarts;
	}

	public void setBlockChangedStarts(int blockChangedStarts) {
		_iBlockChangedStarts = blockChangedStarts;
	}

	public int getBlockChangedEnds() {
		return _iBlockChangedEnds;
	}

	public void setBlockChangedEnds(int blockChangedEnds) {
		_iBlockChangedEnds = blockChangedEnds;
	}
}
