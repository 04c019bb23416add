package lanreza;

import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

import utils.CommentTypes;

/**
 * Flags local declarations and non-compound assignments whose value allocates memory, but only
 * while inside a method body, so field initializers are never marked.
 */
public class MemoryMisuseDetector extends BaseCommentDetector {

    /**
     * Depth of open method declarations, so a nested or local class method ending leaves the outer
     * method open.
     */
    int _iMethodDepth;

    @Override
    protected void placeProblemMarkerSpecific(int position, int length) {
        getMarker().placeProblem(position, length, CommentTypes.MEMORY_MISUSE);
    }

    @Override
    public void endVisit(MethodDeclaration node) {
        _iMethodDepth--;
        super.endVisit(node);
    }

    @Override
    public boolean visit(MethodDeclaration node) {
        _iMethodDepth++;
        return super.visit(node);
    }

    @Override
    public boolean visit(VariableDeclarationFragment node) {
        // in case this is a local variable, and some kind of memory is allocated - there could be a memory misuse
        if(_iMethodDepth > 0 && isMemoryAllocated(node.getInitializer())) {
            // Marks the whole declaration statement, not the fragment, so "int[] a = new int[3], b
            // = new int[4];" gets the same range twice.
            placeProblemMarker(node.getParent().getStartPosition(), node.getParent().getLength());
        }

        return super.visit(node);
    }

    @Override
    public boolean visit(Assignment node) {
        if(_iMethodDepth > 0 && isMemoryAllocated(node.getRightHandSide())) {
            placeProblemMarker(node.getStartPosition(), node.getLength());
        }

        return super.visit(node);
    }

    /**
     * Null-safe: a fragment without an initializer reaches here as null and falls through every
     * instanceof check to false.
     */
    private boolean isMemoryAllocated(Expression exp) {
        // array initialization
        if(exp instanceof ArrayCreation) {
            return true;
        }

        // object initialization
        if(exp instanceof ClassInstanceCreation) {
            return true;
        }

        // functions can allocate memory as well
        if(exp instanceof MethodInvocation) {
            return true;
        }

        // two object or arrays that are added together also allocate memory
        if (exp instanceof InfixExpression) {
            // Recurses into every operand, so "a + b + "x"" is caught through the literal.
            return doesInfixExpressionAllocateMemory((InfixExpression)exp);
        }

        // string object is considered as memory allocation
        if(exp instanceof StringLiteral) {
            return true;
        }

        return false;
    }

    private boolean doesInfixExpressionAllocateMemory(InfixExpression exp) {
        if(isMemoryAllocated(exp.getLeftOperand()) || isMemoryAllocated(exp.getRightOperand())) {
            return true;
        }
        for (Object operand : exp.extendedOperands()) {
            if (isMemoryAllocated((Expression) operand)) {
                return true;
            }
        }

        return false;
    }
}
