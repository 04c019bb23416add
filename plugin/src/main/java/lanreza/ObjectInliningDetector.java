/*
 * Suggests merging a small class into a class that instantiates it, where small means at most four
 * methods and at most four fields. Type visits register the names of small classes. Creation
 * visits record where other classes are instantiated and by which class. Both lists are static, so
 * they carry over between detector instances and compilation units until reset() is called. A
 * creation is marked either at its own end, when its class is already registered, or at the end of
 * that class's declaration, which catches creations seen before the small class was declared.
 */
package lanreza;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.TypeDeclaration;

import utils.CommentTypes;
import utils.ObjectMarkerLocation;

public class ObjectInliningDetector extends BaseCommentDetector {

    /**
     * Creations of other classes, each stored with the name of the creating class and the marker
     * that was active when it was seen.
     */
    private static Collection<ObjectMarkerLocation> m_colClassesInstances = new ArrayList<ObjectMarkerLocation>();

    /**
     * Simple names of classes found small; for example, a class with 3 methods and 5 fields is not
     * added.
     */
    private static Collection<String> m_colClassesInProgram = new ArrayList<String>();

    /**
     * Null until the first type declaration is visited, and creations seen while it is null are
     * ignored.
     */
    private String m_sCurrentClassName = null;

    @Override
    protected void placeProblemMarkerSpecific(int position, int length) {
        getMarker().placeProblem(position, length, CommentTypes.OBJECT_INLINING);
    }

    /**
     * Takes the marker as a parameter rather than calling getMarker(), so a replayed location is
     * marked through the marker stored with it; nothing is placed unless
     * isInsideCriticalFunction() is true.
     */
    protected void placeProblemMarker(int position, int length, MarkerCreator marker, String additionalCommant) {
        if (isInsideCriticalFunction()) {
            marker.placeProblem(position, length, CommentTypes.OBJECT_INLINING, additionalCommant);
        }
    }

    public boolean visit(ClassInstanceCreation node) {
        String sCreatedClass = node.getType().toString();

        // Skips creations outside any class, and self-instantiation, also by a qualified name such as
        // "p.Foo" inside class "Foo", but not "MyFoo".
        if (m_sCurrentClassName == null || ("." + sCreatedClass).endsWith("." + m_sCurrentClassName)) {
            // Returning false also skips creations nested in the arguments, so new Foo(new Bar())
            // inside Foo records nothing for Bar.
            return false;
        }

        ObjectMarkerLocation markerLocation = new ObjectMarkerLocation(sCreatedClass, node.getStartPosition(),
                node.getLength(), getMarker());
        // Uses the equality of ObjectMarkerLocation, so a creation equal to a stored one is not
        // added again.
        boolean exists = false;
        for (ObjectMarkerLocation cLocation : m_colClassesInstances) {
            if (cLocation.equals(markerLocation)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            ObjectMarkerLocation location = new ObjectMarkerLocation(sCreatedClass, node.getStartPosition(),
                    node.getLength(), getMarker());
            location.setClassDeclaredName(this.m_sCurrentClassName);
            m_colClassesInstances.add(location);
        }

        return true;

    }


    @Override
    public void endVisit(ClassInstanceCreation node) {
        // class of the created instance
        String sClass = node.getType().toString();
        // Names are compared as written, so a qualified creation such as new p.Bar() does not
        // match the simple name Bar registered from its declaration.
        if (m_colClassesInProgram.contains(sClass) && m_sCurrentClassName != null
                && !m_sCurrentClassName.equals(node.getType().toString())) {
            String comment = getComment(sClass, m_sCurrentClassName);
            placeProblemMarker(node.getStartPosition(), node.getLength(), getMarker(), comment);
        }
    }

    private String getComment(String sClass, String declaredClass) {
        // For example, sClass "Point" created in declaredClass "Shape" yields text ending with the
        // suggested name "Shape_Point".
        String comment = new StringBuilder("\n class ").append(sClass).append(" is a relatively small class")
                .append("\n you can combine class ").append(declaredClass).append(" and ").append(sClass)
                .append(" to a new larger Class").append("\n make the members and methods of class ").append(sClass)
                .append(" Members of class ").append(declaredClass).append("\nAnd name the new class as ")
                .append(declaredClass).append("_").append(sClass).toString();
        return comment;
    }

    @Override
    public boolean visit(TypeDeclaration node) {
        m_sCurrentClassName = node.getName().toString();

        // First declaration of a name wins; a nested class sets m_sCurrentClassName until its
        // endVisit restores the enclosing class.
        if (!m_colClassesInProgram.contains(m_sCurrentClassName)) {
            if (node.getMethods().length <= 4 && node.getFields().length <= 4) {
                m_colClassesInProgram.add(m_sCurrentClassName);
            }
        }

        return true;
    }

    @Override
    public void endVisit(TypeDeclaration node) {
        // Replays every stored creation of this class when it is registered as small, including ones
        // already marked in this pass, so a creation can be marked twice.
        for (ObjectMarkerLocation classLocation : m_colClassesInstances) {
            if (classLocation.getObjectName().equals(node.getName().toString())
                    && m_colClassesInProgram.contains(classLocation.getObjectName())) {
                String comment = getComment(classLocation.getObjectName(), classLocation.getClassDeclaredName());
                placeProblemMarker(classLocation.getStartLocation(), classLocation.getLength(),
                        classLocation.getMarker(), comment);
            }
        }
        // For a top-level class the current name is left unchanged after its end.
        if (node.getParent() instanceof TypeDeclaration) {
            m_sCurrentClassName = ((TypeDeclaration) node.getParent()).getName().toString();
        }
    }

    /**
     * Clears both static lists; without this call, names and locations from earlier runs stay and
     * keep producing markers.
     */
    public static void reset() {
        m_colClassesInProgram.clear();
        m_colClassesInstances.clear();
    }
}
