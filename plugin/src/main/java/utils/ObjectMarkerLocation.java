/*
 * Holds one pending marker location: the constructors fix its name, range, marker helper and
 * message, while the marked flag, block count and declaring class name are filled in later through
 * setters.
 */
package utils;

import lanreza.MarkerCreator;

/**
 * A place in the source (object name, start and length) kept by a detector until it decides to
 * mark it, with the marker helper of its unit and an optional message.
 */
public class ObjectMarkerLocation {
	private String _sObjectName;
	private int _iStartLocation;
	private int _iLength;
	private MarkerCreator _marker;
	private String _sMessage;
	/**
	 * Starts false; only setMarked changes it.
	 */
	private boolean _bMarked = false;
	private int _iBlockCount;
	private String _sClassDeclaredName;

	public ObjectMarkerLocation(String objectName, int startLocation, int length, MarkerCreator marker) {
		// Delegates with a null message, which equals and hashCode then compare as null.
		this(objectName, startLocation, length, marker, null);
	}

	public ObjectMarkerLocation(String objectName, int startLocation, int length, MarkerCreator marker,
			String message) {
		_sObjectName = objectName;
		_iStartLocation = startLocation;
		_iLength = length;
		_marker = marker;
		_sMessage = message;
	}

	public String getObjectName() {
		return _sObjectName;
	}

	public int getStartLocation() {
		return _iStartLocation;
	}

	public int getLength() {
		return _iLength;
	}

	public MarkerCreator getMarker() {
		return _marker;
	}

	public String getMessage() {
		return _sMessage;
	}

	public boolean isMarked() {
		return _bMarked;
	}

	public void setMarked(boolean marked) {
		_bMarked = marked;
	}

	public int getBlockCount() {
		return _iBlockCount;
	}

	public void setBlockCount(int blockCount) {
		_iBlockCount = blockCount;
	}

	public String getClassDeclaredName() {
		return _sClassDeclaredName;
	}

	public void setClassDeclaredName(String classDeclaredName) {
		_sClassDeclaredName = classDeclaredName;
	}

	/**
	 * The marker helper, marked flag, block count and class name are left out, so a marked
	 * location still equals an unmarked one with the same name, range and message; null names and
	 * messages compare equal through Objects.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectMarkerLocation)) {
			return false;
		}
		ObjectMarkerLocation other = (ObjectMarkerLocation) obj;
		return _iStartLocation == other._iStartLocation && _iLength == other._iLength
				&& java.util.Objects.equals(_sObjectName, other._sObjectName)
				&& java.util.Objects.equals(_sMessage, other._sMessage);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the four fields equals compares, so equal locations share a hash code.
		return java.util.Objects.hash(_sObjectName, _iStartLocation, _iLength, _sMessage);
	}
}
