package lanreza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;

import utils.CommentTypes;
import utils.ObjectMarkerLocation;

public class StrengthReductionDetector extends BaseCommentDetector {

  /**
   * Maps a loop nesting count to the names of variables incremented or decremented in that loop's
   * header.
   */
  private Map<Integer, Collection<String>> _mpLoopVariables = new HashMap<Integer, Collection<String>>();

 
  /**
   * Places the problem marker only
   * 
   * @param position
   *            starting position of problem
   * @param length
   *            the length of problem's scope
   */

  @Override
  protected void placeProblemMarkerSpecific(int position, int length) {
    getMarker().placeProblem(position, length, CommentTypes.STRENGTH_REDUCTION);
  }

  protected void placeProblemMarker(int position, int length, MarkerCreator marker, String additionalComment) {
    if (isInsideCriticalFunction())
      marker.placeProblem(position, length, CommentTypes.STRENGTH_REDUCTION, additionalComment);
  }

  /*
   * Visitor Functions
   */
  
  
  @Override
  public boolean visit(PostfixExpression node) {
    super.visit(node);
    // Only a ++ or -- written directly as a for updater is recorded as a loop counter.
    if (node.getParent() instanceof ForStatement){ // save loop counter
      Collection<String> colVariables = null;
      if (getLoopVars().get(getLoopCount()) == null)
        colVariables = new ArrayList<String>();
      else
        colVariables = getLoopVars().get(getLoopCount());
      colVariables.add(node.getOperand().toString());
      getLoopVars().put(getLoopCount(), colVariables);
      
    }
    return true;
  }

  @Override
  public boolean visit(PrefixExpression node) {
    super.visit(node);
    if (node.getParent() instanceof ForStatement){ // save loop counter
      Collection<String> colVariables = null;
      if (getLoopVars().get(getLoopCount()) == null)
        colVariables = new ArrayList<String>();
      else
        colVariables = getLoopVars().get(getLoopCount());
      colVariables.add(node.getOperand().toString());
      getLoopVars().put(getLoopCount(), colVariables);
    }
    return true;
  }
  
  @Override
  public boolean visit(InfixExpression node) {
    // Any exception from either check is swallowed so one malformed expression does not stop the
    // traversal.
    try {
      checkForMultiplyOrDivision(node);
      checkForLoopVariables(node);

    } catch (Exception e) {
    }
    super.visit(node);
    return true;
  }

  private void checkForLoopVariables(InfixExpression node) {

    if (!isInsideLoop())
      return;

    if (!node.getOperator().toString().equalsIgnoreCase("*"))
      return;

    // Operands are compared by printed text, case-insensitively, so only a bare loop variable name
    // matches.
    for (Integer i : getLoopVars().keySet()) { // go over the loop counters
      for (String var : getLoopVars().get(i)) { // go over variables of each
                                                // loop counter

        if (var.toString().equalsIgnoreCase(node.getLeftOperand().toString())) {
          String message = "you can replace this with the declaration of \n 'newVariable = newVariable + " + node.getRightOperand() + ";' inside the loop \n" 
                            +"out side the loop with the declaration 'newVariable = 0;' \n" 
                            +"and here you write newVariable instead " + node.toString();
          // Locations are stored and marked only when the enclosing for statement ends.
          getObjectsLocations().add(new ObjectMarkerLocation(var, node.getStartPosition(), node.getLength()
              , getMarker(),message)); // saving of the location of the mark
          
        }

        if (var.toString().equalsIgnoreCase(node.getRightOperand().toString())) {
         String message = "you can replace this with the declaration of \n 'newVariable = newVariable + " + node.getLeftOperand() + ";' inside the loop \n" 
                            +"out side the loop with the declaration 'newVariable = 0;' \n" 
                            +"and here you write newVariable instead " + node.toString();
          getObjectsLocations().add(new ObjectMarkerLocation(var, node.getStartPosition(),
              node.getLength(), getMarker(), message));// saving of the location of the mark

        }
      }
    }
  }

  private void checkForMultiplyOrDivision(InfixExpression node) {

    String operator = node.getOperator().toString();
    if (!operator.equalsIgnoreCase("*") && !operator.equalsIgnoreCase("/")) // only look for these operator types
      return;

    Double num = null;
    String variable = null;
    // When both operands are names, the right one wins; likewise for two literals, where num comes
    // from the right. A literal divided by a name is no shift.
    if (node.getLeftOperand() instanceof SimpleName)
      variable = node.getLeftOperand().toString();
    if (node.getRightOperand() instanceof SimpleName)
      variable = node.getRightOperand().toString();
    if(node.getLeftOperand() instanceof NumberLiteral && operator.equalsIgnoreCase("*"))
      num = Double.valueOf(node.getLeftOperand().toString());
    if(node.getRightOperand() instanceof NumberLiteral)
      num = Double.valueOf(node.getRightOperand().toString());
    
    if(num!= null && variable != null )
    {
      // For example 8 gives a shift of 3, while 1 or 6 give 0 and no marker.
      int x = findNumber(num);
      if(x == 0) return;
      operator = null;
      if(node.getOperator().toString().equalsIgnoreCase("*"))
        operator = "<<" ;
      else
        operator = ">>";
        
      String message = "You can replace this with \n" + variable + operator+ x;  
      
      placeProblemMarker(node.getStartPosition(),node.getLength(), getMarker(), message);
        
    }
    
  }

  /**
   * Returns the exponent of the given number if it is a power of two
   * @param num the number to check
   * @return the shift distance equivalent to num, or 0 if num is not a power of two above 1
   */
  private int findNumber(Double num) {
    int x = 0;
    // Stops at zero so a zero literal does not loop forever; zero then fails the check against 1
    // and yields 0.
    while(0 == num%2 && num!=0)
    {
      x++;
      num /=2;
    }
    if(num!= 1)
      return 0;
    return x;
  }

  @Override
  public void endVisit(ForStatement node) {
    getLoopVars().remove(getLoopCount());
    for (ObjectMarkerLocation mark : getObjectsLocations()){
      // isMarked prevents marks placed by an earlier for statement from being reported again.
      if (mark.getMessage() != null && mark.isMarked() == false){
        mark.setMarked(true);
        placeProblemMarker(mark.getStartLocation(), mark.getLength(),mark.getMarker(), mark.getMessage());
      }
      
    
    }
    super.endVisit(node);
  }

  public void setLoopVariables(Map<Integer, Collection<String>> _mpLoopVariables) {
    this._mpLoopVariables = _mpLoopVariables;
  }

  public Map<Integer, Collection<String>> getLoopVars() {
    return _mpLoopVariables;
  }

}
