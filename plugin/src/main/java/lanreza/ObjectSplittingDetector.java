/*
 * Marks a field that a critical method returns directly and suggests moving it into a class of its
 * own. For each return statement it finds the enclosing method, class and package, and looks up
 * the matching profile record from ProfileDataHolder. It marks the returned field only if no other
 * critical method of the same class and package has a higher count. The marker goes on the field's
 * declaration fragment and is placed only while isInsideCriticalFunction() is true.
 */
package lanreza;

import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

import utils.CommentTypes;
import utils.MethodProfileData;
import utils.ProfileDataHolder;

public class ObjectSplittingDetector extends BaseCommentDetector {

    @Override
    protected void placeProblemMarkerSpecific(int position, int length) {
        getMarker().placeProblem(position, length, CommentTypes.OBJECT_SPLITTING);
    }

    protected void placeProblemMarker(int position, int length, String additionalCommant) {
        if (isInsideCriticalFunction()) {
            getMarker().placeProblem(position, length, CommentTypes.OBJECT_SPLITTING, additionalCommant);
        }
    }

    public boolean visit(ReturnStatement node) {
        MethodProfileData methodData = null;
        try {

            // These casts hold only for a return written directly in the body of a method of a
            // class declaration; a return inside an if, a loop or an anonymous class throws
            // ClassCastException, which is caught below, and the return is skipped.
            Block block = (Block) node.getParent();
            MethodDeclaration method = (MethodDeclaration) block.getParent();

            String sPackage = null;
            String sFunction = method.getName().toString();


            TypeDeclaration parent = (TypeDeclaration) method.getParent();
            String sClass = parent.getName().toString();

            CompilationUnit unit = (CompilationUnit)parent.getParent();
            try
            {
                // For a printed form such as "package a.b;\n", skipping "package " (8 characters)
                // and dropping the last two characters ";\n" gives "a.b"; in the default package
                // getPackage() is null and the catch sets "".
                sPackage = unit.getPackage().toString();
                sPackage = sPackage.substring(sPackage.indexOf("package")+8);
                sPackage = sPackage.substring(0, sPackage.length()-2);
            }
            catch(Exception e)
            {
                sPackage="";
            }


            // Matching ignores case, and a later matching record replaces an earlier one.
            for(MethodProfileData data : ProfileDataHolder.getInstance().getCriticalMethods())
            {
                if(sPackage.trim().equalsIgnoreCase(data.getPackage()) &&
                        sClass.trim().equalsIgnoreCase(data.getClassName()) &&
                        sFunction.trim().equalsIgnoreCase(data.getFunction()))
                {
                    methodData = data;
                }
            }
        }
        catch(Exception e)
        {
            return true;
        }

        // Only a bare name such as return count; is checked; return this.count; or return count +
        // 1; is not.
        if(node.getExpression()==null || !(node.getExpression() instanceof SimpleName))
            return true;

        boolean bPlaceMarker = true;

        SimpleName member = (SimpleName)node.getExpression();
        for(VariableDeclarationFragment var : getMembers())
        {
            if(member.toString().equalsIgnoreCase(var.getName().toString()))
            {
                // When no profile record matched the enclosing method, the field is never marked.
                if(methodData != null)
                {
                    for(MethodProfileData data : ProfileDataHolder.getInstance().getCriticalMethods())
                    {
                        if(data!=methodData)
                        {
                            if(methodData.getClassName().equalsIgnoreCase(data.getClassName())&&
                                    methodData.getPackage().equalsIgnoreCase(data.getPackage()))
                            {

                                // Example: if getX has count 5 and getY has count 9 in the same
                                // class, getX's returned field is not marked but getY's is; equal
                                // counts do not suppress a marker.
                                if(data.getCount()>methodData.getCount())
                                {
                                    bPlaceMarker=false;
                                }
                            }
                        }
                    }

                    if(bPlaceMarker)
                        placeProblemMarker(var.getStartPosition(), var.getLength(), getComment(var, methodData.getCount()));
                }


            }
        }
        return true;
    }

    private String getComment(VariableDeclarationFragment var, int count)
    {


        // The count shown is the profile count of the returning method.
        return new StringBuilder("This field was accessed ")
                .append(count)
                .append(" times from outside this class\n")
                .append("you should consider splitting this class \n")
                .append("and create a new class that contains only this variable").toString();
    }
}
