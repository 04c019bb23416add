/*
 * Flags for, while and do loops whose body holds one statement, judged by counting semicolons in
 * the body's source text. Each visit accepts a loop when that count is exactly one, or when the
 * body has a nested if, while, do or for keyword and no semicolon. An accepted loop raises the
 * shared depth counter and records its text in the list for its kind. The matching endVisit places
 * a keyword-length marker if that list is non-empty and the code is inside a critical function,
 * then lowers the depth and clears the list.
 */
package lanreza;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.CommentTypes;

/**
 * Detection of loops whose body consists of a single statement
 */
public class SingleExpressionDetector extends BaseCommentDetector {

  /**
   * Depth of accepted loops: visit raises it only for accepted loops, while every endVisit lowers
   * it; the collections are cleared when it reaches one on entry or zero on exit.
   */
  int _loopCounter = 0;
  ArrayList<String> _loopIterator = new ArrayList<String>();

  List<Expression> visited_expressions = new ArrayList<Expression>();
  List<String> l_variables = new ArrayList<String>();
  List<String> r_variables = new ArrayList<String>();

  /**
   * Source text of accepted loops of each kind; a non-empty list is what tells the matching
   * endVisit to place a marker.
   */
  List<String> forLoops = new ArrayList<>();
  List<String> whileLoops = new ArrayList<>();
  List<String> doLoops = new ArrayList<>();
  List<String> for_updaters = new ArrayList<String>();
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
    getMarker().placeProblem(position, length, CommentTypes.SINGLE_EXPRESSION);
  }

  protected void placeProblemMarkerSpecific(int position, int length,
      String label) {
    // Passes the loop-kind label to placeProblem_S_E along with the marker type.
    getMarker().placeProblem_S_E(position, length, CommentTypes.SINGLE_EXPRESSION, label);
  }

  protected void placeProblemMarker(int position, int length,
      MarkerCreator marker) {
    // Places nothing outside a critical function.
    if (isInsideCriticalFunction())
      marker.placeProblem(position, length, CommentTypes.SINGLE_EXPRESSION);
  }

  /*
   * Visitor Functions
   */

  @Override
  public boolean visit(ForStatement node) {
	 String bodyText = node.getBody().toString();
	 int counter = 0;
	 // Semicolons stand in for statements: a body of { x++; } gives 1 and is accepted, and { a();
	 // b(); } gives 2 and is skipped. Semicolons in a nested for header count as well.
	 for(int i=0; i<bodyText.length(); i++) {
		 if(bodyText.charAt(i) == ';') {
			 counter++;
		 }
	 }
	 // Keywords are matched as whole words, so an identifier such as "format" does not match. A
	 // body with a nested control statement and no semicolon is treated as one statement.
	 if (bodyText.matches("(?s).*\\b(if|while|do|for)\\b.*")) { 
				 // A nested control statement with exactly one semicolon, such as if (c) x++;, is
				 // skipped rather than counted as a single statement.
				 if (counter == 1) return true;
				 if(counter == 0) counter = counter + 1;
		 }
	 // Returning true still lets the visitor descend into the body, so nested loops are checked
	 // even when this one is skipped.
	 if(counter != 1) return true;
    _loopCounter++;
    if (_loopCounter == 1) {
      r_variables.clear();
      l_variables.clear();
      forLoops.clear();
      visited_expressions.clear();
      for_updaters.clear();
    }
    forLoops.add(node.toString());
    return true;
  }

  @Override
  public void endVisit(ForStatement node) {
    int start = node.getStartPosition();
    // The length is 3, so the marker covers just the for keyword at the loop's start.
    int end = new String("for").length();
    // forLoops is non-empty only if visit accepted this loop or an enclosing one whose entry was not
    // yet cleared.
    if (!forLoops.isEmpty() && isInsideCriticalFunction()) {
      placeProblemMarkerSpecific(start, end, "for");
    }
    _loopCounter--;
    if (_loopCounter == 0) {
      r_variables.clear();
      l_variables.clear();
      forLoops.clear();
      visited_expressions.clear();
      for_updaters.clear();
    }
    // The list is cleared even when the depth stays above zero. The first nested loop to end
    // therefore consumes an enclosing loop's entry, and the enclosing loop later finds the list
    // empty.
    forLoops.clear();

  }

  @Override
  public boolean visit(WhileStatement node) {
	  String bodyText = node.getBody().toString();
	  int counter = 0;
	  for(int i=0; i<bodyText.length(); i++) {
		    if(bodyText.charAt(i) == ';') {
		    	 counter++;
		    }
	  	}
	  	 if (bodyText.matches("(?s).*\\b(if|while|do|for)\\b.*")) { 
	  		 if (counter == 1) return true;
	  		if(counter == 0) counter = counter + 1;
	  	 }
	  	 if(counter != 1) return true;
    _loopCounter++;
    if (_loopCounter == 1) {
      r_variables.clear();
      l_variables.clear();
      whileLoops.clear();
      visited_expressions.clear();
    }

    whileLoops.add(node.toString());
    return true;
  }

  @Override
  public void endVisit(WhileStatement node) {

    int start = node.getStartPosition();
    // The length is 5, so the marker spans the while keyword.
    int end = new String("while").length();

    if (!whileLoops.isEmpty() && isInsideCriticalFunction()) {
      placeProblemMarkerSpecific(start, end, "while");
    }
    _loopCounter--;
    if (_loopCounter == 0) {
      r_variables.clear();
      l_variables.clear();
      whileLoops.clear();
      visited_expressions.clear();
    }
    whileLoops.clear();
  }

  public boolean visit(DoStatement node) {
	  String bodyText = node.getBody().toString();
	  int counter = 0;
	  for(int i=0; i<bodyText.length(); i++) {
		    if(bodyText.charAt(i) == ';') {
		    	 counter++;
		    }
	  	}
	  	 if (bodyText.matches("(?s).*\\b(if|while|do|for)\\b.*")) { 
	  		 if (counter == 1) return true;
	  		if(counter == 0) counter = counter + 1;
	  	 }
	  	 if(counter != 1) return true;
    _loopCounter++;
    if (_loopCounter == 1) {
      r_variables.clear();
      l_variables.clear();
      doLoops.clear();
      visited_expressions.clear();

    }

    doLoops.add(node.toString());

    return true;
  }

  @Override
  public void endVisit(DoStatement node) {

    int start = node.getStartPosition();
    // The length is 2, so the marker spans the do keyword at the statement's start.
    int end = 2;

    if (!doLoops.isEmpty() && isInsideCriticalFunction()) {
      placeProblemMarkerSpecific(start, end, "while");
    }

    _loopCounter--;

    if (_loopCounter == 0) {
      r_variables.clear();
      l_variables.clear();
      doLoops.clear();
      visited_expressions.clear();

    }
    doLoops.clear();
  }

}
