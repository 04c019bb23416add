package utils;

/**
 * Profile data of one critical method: where it is, how often it was called, how long it ran
 * and its share of the whole run; wasMarked tells that its bookmark is placed.
 */
public class MethodProfileData {
	private String _sPackage;
	private String _sClassName;
	private String _sFunction;
	private int _iCount;
	/**
	 * Time in ms, as given in the method.N entry of the profile file.
	 */
	private long _lTime;
	private double _dPct;
	/**
	 * False for every new instance; only setWasMarked changes it.
	 */
	private boolean _bWasMarked = false;

	/**
	 * Values are stored unchecked.
	 */
	public MethodProfileData(String sPackage, String className, String function, int count, long time,
			double pct) {
		_sPackage = sPackage;
		_sClassName = className;
		_sFunction = function;
		_iCount = count;
		_lTime = time;
		_dPct = pct;
	}

	public String getPackage() {
		return _sPackage;
	}

	public String getClassName() {
		return _sClassName;
	}

	public String getFunction() {
		return _sFunction;
	}

	public int getCount() {
		return _iCount;
	}

	public long getTime() {
		return _lTime;
	}

	public double getPct() {
		return _dPct;
	}

	public boolean isWasMarked() {
		return _bWasMarked;
	}

	public void setWasMarked(boolean wasMarked) {
		_bWasMarked = wasMarked;
	}
}
