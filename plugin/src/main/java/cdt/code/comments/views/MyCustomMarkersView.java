/*
 * Builds a markers view from the marker generator named in its constructor.
 */
package cdt.code.comments.views;

import org.eclipse.ui.views.markers.MarkerSupportView;

public class MyCustomMarkersView extends MarkerSupportView {

    public MyCustomMarkersView() {
    	super("cdt.code.comments.myCustomMarkerGenerator");
    }
}
