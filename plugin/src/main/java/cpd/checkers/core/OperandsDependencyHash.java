package cpd.checkers.core;

import java.util.HashMap;

/*This class represents statement dependency, it is hash if 
 *every variable that needed to calculate has will be contain in the set.
 *key of the hash represents statements for example
 * k=a*b*c;
 * The key will represents k and the set will contain
 * a b c.
 */
public class OperandsDependencyHash
              extends HashMap<String,OperandsSet>
{
	/**
	 * Only the inherited map is used: each statement's target maps to the set of names its value
	 * depends on.
	 */
	private static final long serialVersionUID = -343686620886842663L;
	

	
  
}
