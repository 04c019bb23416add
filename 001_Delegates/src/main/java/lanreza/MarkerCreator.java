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
 * Creates Eclipse resource markers on the compilation unit's underlying resource. All methods
 * catch CoreException and print it.
 */
public class MarkerCreator {
	public static final String LanreZaMarker = "LanreZaV2.LanreZaMarkerV2";

	public static final String LanreZaBookMark = "LanreZaV2.LanreZaMarkerV3";

	private IResource _resource;
	private long _id;

	public MarkerCreator(ICompilationUnit compilationUnit) {
		try {
			// If this lookup throws, the exception is printed and _resource is left unassigned.
			_resource = compilationUnit.getUnderlyingResource();
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}

	public void placeProblem(int start, int length, int commentType,
			String additionalComment) {
		try {
			IMarker marker = getMarker();

			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);

			marker.setAttribute(IMarker.CHAR_START, start);
			// CHAR_END is exclusive, so start 10 with length 3 covers characters 10 to 12.
			marker.setAttribute(IMarker.CHAR_END, start + length); // TODO -
																	// maybe set
																	// line
																	// number
																	// instead
			marker.setAttribute(IMarker.LOCATION, _resource.getName());
			marker.setAttribute(IMarker.MESSAGE,
					CommentMessages.getCommentMessage(commentType)
							+ additionalComment);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public void placeProblem1(int start, int length, int commentType,
			Map<String, List<String>> nonDRows) {

		List<String> l = new ArrayList<String>();

		for (Iterator<Map.Entry<String, List<String>>> iter = nonDRows.entrySet()
				.iterator(); iter.hasNext();) {
			Map.Entry<String, List<String>> entry = iter.next();
			// Only the keys are shown. Each key carries a trailing space, so the list prints as
			// "[a , b ]".
			l.add(entry.getKey().toString() + " ");
		}
		String st = "\n You Can Separate These Lines Into separate loops : \n"
				+ l.toString();

		try {
			IMarker marker = getMarker();
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);

			marker.setAttribute(IMarker.CHAR_START, start);
			marker.setAttribute(IMarker.CHAR_END, start + length); // TODO -
																	// maybe set
																	// line
																	// number
																	// instead
			marker.setAttribute(IMarker.LOCATION, _resource.getName());
			marker.setAttribute(IMarker.MESSAGE,
					CommentMessages.getCommentMessage(commentType) + st);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public void placeProblem(int start, int length, int commentType) {
		this.placeProblem(start, length, commentType, "");
	}

	public void placeProblem11(int start, int length, int commentType,
			Map<String, List<String>> rows) {
		this.placeProblem1(start, length, commentType, rows);

	}

	// Reuses the marker with the stored id if it exists, otherwise creates a
	// new problem marker.
	private IMarker getMarker() throws CoreException {
		// findMarker returns null when no marker with this id exists, and a new problem marker is
		// then created.
		IMarker marker = _resource.findMarker(_id);
		if (marker != null) {
			return marker;
		} else {
			return _resource.createMarker(MarkerCreator.LanreZaMarker);
		}
	}

	public void placeBookmark(int start, int length, int commentType,
			String additionalComment) {
		try {
			// Always creates a new marker, of the bookmark type, with low priority.
			IMarker marker = _resource.createMarker(LanreZaBookMark);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);

			marker.setAttribute(IMarker.CHAR_START, start);
			marker.setAttribute(IMarker.CHAR_END, start + length); // TODO -
																	// maybe set
																	// line
																	// number
																	// instead
			marker.setAttribute(IMarker.LOCATION, _resource.getName());
			marker.setAttribute(IMarker.MESSAGE,
					CommentMessages.getCommentMessage(commentType)
							+ additionalComment);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public void placeProblem_R_C(int start, int end, int commentType,
			List<String> arr) {
		// The second argument is passed on as a length, not as an end offset.
		this.placeProblem(start, end, commentType, arr.toString());

	}

	public void placeProblem_S_E(int i, int length, int commentType, String str) {
		this.placeProblem(i, length, commentType, str);

	}

}
