/*
 * Counts how often each field is reached through qualified names such as p.x, and weights accesses
 * inside a for or while loop by the loop's integer-literal bound. Type visits supply the name
 * prefix and the marker position, loop visits set and reset the weight, and qualified-name visits
 * add to the shared count map. When the compilation unit ends, fields holding at least 40 percent
 * of all counted accesses are listed in props. If any field falls below that share, a marker call
 * is made with the type name's position, and the map, list and position are then reset.
 */
package lanreza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.WhileStatement;

import utils.CommentTypes;

/**
 * Suggests splitting or reordering a class's fields by how often they are accessed
 */
public class StructSplittingReorderingDetector extends BaseCommentDetector {

	int _loopCounter = 0;
	/**
	 * for_iters is the weight each access adds: 1 outside loops, or the loop bound inside a loop
	 * whose bound is an integer literal.
	 */
	int max = 0, m_start = 0, m_end = 0, co = 0, for_iters = 1;
	boolean in_for = false;
	String props = "";
	ArrayList<String> _loopIterator = new ArrayList<String>();
	int class_position = 0, class_end = 0;
	String topClass = "";
	/**
	 * Access counts keyed by type name and field name, collected over one compilation unit and
	 * cleared at its end.
	 */
	Map<String, Integer> struct_counter = new HashMap<String, Integer>();

  /**
   * Places the problem marker only
   *
   * @param position       starting position of problem
   * @param length         the length of problem's scope
   */
    @Override
    protected void placeProblemMarkerSpecific (int position,
            int length) {
    	
        // props, built in endVisit(CompilationUnit), is attached as the marker's text.
        getMarker().placeProblem(position, length, CommentTypes.STRUCT_SPLITTING_REORDERING, props);
    }

    protected void placeProblemMarker(int position, int length,
            MarkerCreator marker) { 	
		
    	if (isInsideCriticalFunction())
            marker.placeProblem(position, length, CommentTypes.STRUCT_SPLITTING_REORDERING);
    }


	@Override
	public boolean visit(QualifiedName node) {
		// The key joins the most recently visited type's name with the last segment of the
		// qualified name, so p.x visited after class Point becomes Point.x. Each visit adds the
		// current loop weight to that key.
		if (!struct_counter.containsKey(topClass + "." + node.getName().toString()))
			struct_counter.put(topClass + "." + node.getName().toString(), for_iters);
		else
			struct_counter.put(topClass + "." + node.getName().toString(), 	struct_counter.get(topClass + "." + node.getName().toString()) + for_iters);
		
		return true;
	}
	
	@Override
	public void endVisit(QualifiedName node) {
		String st = "";
		Iterator<Map.Entry<String, Integer>> iter = struct_counter.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			// max is a field, so it keeps the highest count seen in this and earlier scans.
			if (entry.getValue() > max) {
				max = entry.getValue();
				st = entry.getKey().toString();
				m_start = node.getStartPosition();
				m_end = st.length();								
			}
		}		
	}
	
	@Override
	public boolean visit(CompilationUnit node) {
		return true;
	}

	@Override
	public void endVisit(CompilationUnit node) {

		String st = "", modified = "";
		int nums = 1;
		boolean flag = false;
		int sum = 0;
		double ratio=0.0;
		Iterator<Map.Entry<String, Integer>> iter = struct_counter.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			sum += entry.getValue();
			if (entry.getValue() > max) {
				max = entry.getValue();
				st = entry.getKey();
				m_start = node.getStartPosition();
				m_end = st.length();
			}

		}
		Iterator<Map.Entry<String, Integer>> iter1 = struct_counter.entrySet().iterator();		
		while (iter1.hasNext()) {
			Map.Entry<String, Integer> entry = iter1.next();
			// Example: counts Point.x=6, Point.y=3 and Point.z=1 give a sum of 10. x at 0.6 is
			// listed as "1) x", while y at 0.3 and z at 0.1 set flag. An empty map never enters
			// this loop.
			ratio = (double) entry.getValue()/sum;
			if (ratio >= 0.40) {
				modified = entry.getKey().toString();
				// Drops the type prefix up to the first dot, turning Point.x into x.
				int until = modified.indexOf(".");
				modified = modified.substring(until + 1);				
				props += nums +  ") " + modified + "\n";
				nums++;
			}
			else flag = true;
		}
		// A marker is placed only when at least one field has less than 40 percent of the
		// accesses. A unit whose accesses all hit one field gets none.
		if(flag) placeProblemMarker(class_position, class_end);
		// Reset so the next compilation unit starts with an empty list, no counts and no position.
		props = "";
		struct_counter.clear();
		class_end = 0;
	}
	
	@Override
	public boolean visit(TypeDeclaration node) {
		co++;
		topClass = node.getName().toString();
		return true;
	}

	@Override
	public void endVisit(TypeDeclaration node) {
		// The first type declaration whose visit ends supplies the marker position; later ones
		// do not replace it.
		if (class_end == 0) {
			// For nested types this is the inner type's name, since its endVisit comes before the
			// outer type's.
			class_position = node.getName().getStartPosition();
			class_end = node.getName().getLength();
			co++;
		}
	}

	@Override
	public boolean visit(ForStatement node) {
		in_for = true;
		if (node.getExpression() instanceof InfixExpression) {
			InfixExpression test = (InfixExpression) node.getExpression();
			try {
				// A condition like i < 100 sets the weight to 100, so each access in the body
				// counts 100 times.
				for_iters = Integer.parseInt(test.getRightOperand().toString());
			} catch (NumberFormatException e) {
				// bound is not an integer literal; keep the current weight
			}
		}
		return true;
	}
	
	@Override
	public void endVisit(ForStatement node) {
		// The weight resets to 1 on exit, even when an inner loop ends inside an outer one.
		// Accesses after the inner loop in the outer body then count once.
		for_iters = 1;
	}

	@Override
	public boolean visit(WhileStatement node) {
		in_for = true;
		if (node.getExpression() instanceof InfixExpression) {
			InfixExpression test = (InfixExpression) node.getExpression();
			try {
				// The same weighting as for loops: only an infix condition with an integer-literal
				// right operand changes the weight.
				for_iters = Integer.parseInt(test.getRightOperand().toString());
			} catch (NumberFormatException e) {
				// bound is not an integer literal; keep the current weight
			}
		}
		return true;
	}
	
	@Override
	public void endVisit(WhileStatement node) {
		for_iters = 1;
	}
	
}
