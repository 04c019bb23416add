package cpd.checkers.core;

import java.util.HashSet;

/**
 * A set of operand names, each kept as its source text (e.g. "a", "A[i]").
 */
public class OperandsSet extends HashSet<String>
{
	/**
	 * Fixed so the serialized form of this HashSet subclass stays stable.
	 */
	private static final long serialVersionUID = 1L;

	public OperandsSet()
	{
		super();
	}

	/**
	 * Gives a new set of the names in both sets; neither argument is changed.
	 */
	public static OperandsSet intersection(OperandsSet set1, OperandsSet set2)
	{
		OperandsSet result = new OperandsSet();
		// For {a, b} and {b, c} the result is {b}.
		result.addAll(set1);
		result.retainAll(set2);
		return result;
	}
}
