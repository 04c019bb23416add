/*
 * Holds what is recorded for one array access: the array name, its subscript terms as IndexData, a
 * loop counter, a left-hand flag, and the access's source start, length and line. Every field can
 * be changed through plain getters and setters.
 */
package utils;

import java.util.List;

public class ArrayAccessStorage {
	private int loopCounter;
	/**
	 * The list is stored exactly as passed in, so changes made through the caller's reference also
	 * show up here.
	 */
	private List<IndexData> indexes;
	private String arrayName;
	private boolean isLeftHandAccess;
	private int startPosition;
	private int length;
	private int lineNumber;
	

	public ArrayAccessStorage(int loopCounter, List<IndexData> indexes, String arrayName, boolean isLeftHandAccess,
			int startPosition, int length, int lineNumber) {
		this.loopCounter = loopCounter;
		this.indexes = indexes;
		this.arrayName = arrayName;
		this.isLeftHandAccess = isLeftHandAccess;
		this.startPosition = startPosition;
		this.length = length;
		this.lineNumber = lineNumber;
	}
	public int getLoopCounter() {
		return loopCounter;
	}
	public void setLoopCounter(int loopCounter) {
		this.loopCounter = loopCounter;
	}
	public List<IndexData> getIndexes() {
		return indexes;
	}
	public void setIndexes(List<IndexData> indexes) {
		this.indexes = indexes;
	}
	public String getArrayName() {
		return arrayName;
	}
	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}
	public boolean isLeftHandAccess() {
		return isLeftHandAccess;
	}
	public void setLeftHandAccess(boolean isLeftHandAccess) {
		this.isLeftHandAccess = isLeftHandAccess;
	}
	public int getStartPosition() {
		return startPosition;
	}
	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * Describes one subscript as coefficient * index + constant. As a non-static inner class, each
	 * instance needs an enclosing ArrayAccessStorage to be created.
	 */
	public class IndexData {
		private Integer coeficent;
		private int adding;
		private String index;
		
		public IndexData(int coeficent, int adding, String index) {
			this.coeficent = new Integer(coeficent);
			this.adding = adding;
			this.index = index;
		}
		
		/**
		 * Leaves the coefficient null and the constant 0, so toString gives "[]".
		 */
		public IndexData() {
			super();
		}

		public Integer getCoefficient() {
			return coeficent;
		}
		public void setCoefficient(int coeficent) {
			this.coeficent = new Integer(coeficent);
		}
		public int getConst() {
			return adding;
		}
		public void setAdding(int adding) {
			this.adding = adding;
		}
		public String getIndex() {
			return index;
		}
		public void setIndex(String index) {
			this.index = index;
		}
		
		/**
		 * Example: coefficient 2, constant -3 and index i give "[2*i - 3]". Coefficient 1 drops
		 * the factor, giving "[i - 3]". Coefficient 0 prints only the constant part.
		 */
		@Override
		public String toString(){
			String string = "[";
			if (coeficent != null){
				if (coeficent != 0){
					if (coeficent > 1){
						string += coeficent.toString() + "*";
					}
					string += index;
				}
			}
			if (adding != 0){
				if (adding < 0){
					string += " - ";
				}
				else {
					string += " + ";
				}
				string += Math.abs(adding);
			}
			string += "]";
			return string;
		}
	}
}
