/*
 * Turns analysis findings into Eclipse markers on one compilation unit's workspace resource. Each
 * placeProblem form creates a new LanreZaMarker with warning severity, high priority, a range from
 * start to start + length, a location, and a message made of the comment type's CommentMessages
 * text plus extra text. placeBookmark does the same with the bookmark type and low priority. A
 * CoreException is printed and swallowed, so a failed call may leave no marker or a partly filled
 * one.
 */
package lanreza;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;

import utils.CommentMessages;

/**
 * A facility to create LanreZa markers
 */
public class MarkerCreator {

	/**
	 * Problem markers use the first type id and bookmarks use the second.
	 */
	public static final String LanreZaMarker = "LanreZaV2.LanreZaMarkerV2";
	public static final String LanreZaBookMark = "LanreZaV2.LanreZaMarkerV3";
	private IResource _resource;
		
	public MarkerCreator (ICompilationUnit compilationUnit) {
		try {
			_resource = compilationUnit.getUnderlyingResource();
		} catch (JavaModelException e) {
			// On failure, the unit's resource handle is kept, so each later marker fails with a
			// printed CoreException rather than a NullPointerException.
			e.printStackTrace();
			_resource = compilationUnit.getResource();
		}
	}
	
	public void placeProblem(int start, int length, int commentType, String additionalComment) {
		try {
			IMarker marker = getMarker();
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
			marker.setAttribute(IMarker.CHAR_START, start);
			// CHAR_END is exclusive, so length 3 at offset 100 highlights offsets 100 to 102.
			marker.setAttribute(IMarker.CHAR_END, start+length);
			marker.setAttribute(IMarker.LOCATION, _resource.getName());
			marker.setAttribute(IMarker.MESSAGE, CommentMessages.getCommentMessage(commentType) + additionalComment);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	//************ITERATION SPACE LOCATION SPECIFIC*****************************
	public void placeProblem(int start, int length, int commentType, String additionalComment, List<Integer> lineNumbers) {
		try {
			IMarker marker = getMarker();
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
			marker.setAttribute(IMarker.CHAR_START, start);
			marker.setAttribute(IMarker.CHAR_END, start+length);
			
			String lineString = "";
			for(Integer lineNumber : lineNumbers) {
				lineString = lineString + "line " + lineNumber + ",";
			}
			// An empty list leaves lineString empty, and substring(0, -1) then throws
			// StringIndexOutOfBoundsException, which the CoreException handler does not catch.
			lineString = lineString.substring(0, lineString.length() - 1);
			marker.setAttribute(IMarker.LOCATION, lineString);
			marker.setAttribute(IMarker.MESSAGE, CommentMessages.getCommentMessage(commentType) + additionalComment);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	//********************LOOP PEELING*************************************
		public void placeProblem1(int start, int length, int commentType, Map<String, List<String>> nonDRows) {
			// Only the map's keys are shown, each with a trailing space, so keys a and b print as
			// [a , b ] through List.toString; the values are never read.
			List<String> l = new ArrayList<String>();
			
			for(Iterator<Map.Entry<String, List<String>>> iter = nonDRows.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry<String, List<String>> entry = iter.next();
				l.add(entry.getKey().toString() + " ");
			}
			String st = "" + "\n You Can Separate These Lines Into separate loops : \n" + l.toString() + "";
			try {
				IMarker marker = getMarker();
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
				marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
				marker.setAttribute(IMarker.CHAR_START, start);
				marker.setAttribute(IMarker.CHAR_END, start+length);
				marker.setAttribute(IMarker.LOCATION, _resource.getName());
				marker.setAttribute(IMarker.MESSAGE, CommentMessages.getCommentMessage(commentType) + st);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * With no extra text, the message is the comment type's text alone.
	 */
	public void placeProblem(int start, int length, int commentType) {
		placeProblem(start, length, commentType, "");
	}
	
	

	public void placeProblem11(int start, int length, int commentType, Map<String, List<String>> nonDRows) {
		placeProblem1(start, length, commentType, nonDRows);
	}
	
	
	/**
	 * Each call creates a new marker, so repeated reports for the same range add more markers
	 * instead of updating one.
	 */
	private IMarker getMarker() throws CoreException {
		return _resource.createMarker(LanreZaMarker);
	}
	
	public void placeBookmark(int start, int length, int commentType, String additionalComment) {
		try {
			IMarker marker = _resource.createMarker(LanreZaBookMark);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
			marker.setAttribute(IMarker.CHAR_START, start);
			marker.setAttribute(IMarker.CHAR_END, start+length);
			marker.setAttribute(IMarker.LOCATION, _resource.getName());
			marker.setAttribute(IMarker.MESSAGE, CommentMessages.getCommentMessage(commentType) + additionalComment);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	

	
	public void placeProblem_R_C(int start, int end, int commentType, List<String> arr)
	{
		// The list's toString, such as [x, y], is appended to the message, and the second argument
		// is used as a length.
		placeProblem(start,end,commentType,arr.toString());
	}
	
	public void placeProblem_S_E(int start, int length, int commentType,String str)
	{
		// str is passed through unchanged as the extra message text.
		placeProblem(start, length, commentType, str);
	}
	
}
