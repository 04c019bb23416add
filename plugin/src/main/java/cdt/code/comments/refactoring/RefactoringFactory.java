/*
 * Applies a suggested rewrite to a C/C++ source file when a widget is selected, driven by one
 * IMarker whose attributes hold the CDT AST nodes and values each rewrite needs. widgetSelected
 * connects a text file buffer for the marker's translation unit, picks one process method by the
 * marker's type, and lets it edit the IDocument in place. It then commits the buffer and calls
 * refresh, which removes markers and constructs a new CommentsFactory. Each process method takes
 * offsets from node file locations, which describe the text as it was parsed, so a method making
 * several edits either keeps lengths unchanged or adds the growth of earlier edits to later
 * offsets. If a process method throws, the document text saved before it ran is put back and
 * nothing is committed.
 */
package cdt.code.comments.refactoring;

import cdt.code.comments.core.CommentsFactory;
import cdt.code.comments.core.MarkerInfoConstants;
import cdt.code.comments.handlers.SampleHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.dom.ast.ASTTypeUtil;
import org.eclipse.cdt.core.dom.ast.DOMException;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTConditionalExpression;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarationStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTParameterDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IType;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTDeclarator;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTFieldReference;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTFunctionDefinition;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTIdExpression;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTVisibilityLabel;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.commands.ICommandService;

public class RefactoringFactory extends SelectionAdapter {

	/**
	 * The marker this listener acts on; its attributes are read by key (markerType,
	 * markerTranslationUnit and the keys each rewrite needs) every time widgetSelected runs, and
	 * refresh deletes it after a successful edit.
	 */
	private final IMarker marker;

	/**
	 * Only stores the marker; nothing is read from it until the widget is selected.
	 */
	public RefactoringFactory(final IMarker marker) {
		// Set variables
		
		this.marker = marker;
	}


	/**
	 * Copies class 2's collected members into class 1 by text insertion and returns how many
	 * characters the document grew by. Members whose label text (such as "public:") occurs among
	 * class 1's labels go in right after such a label; the rest are added near the end of class 1,
	 * each group under a copy of its label. Labels are matched by raw text, not by node, since the
	 * keys are class 2's label nodes and the targets are class 1's.
	 */
	private int addMembers(
			IDocument document,
			IASTCompositeTypeSpecifier classSpecifier1,
			HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> variableMemberDeclarations,
			HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> existingCPPASTVisibilityLabels,
			HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> functionMemberDeclarations)
			throws BadLocationException {
		// Each class 2 label maps to its variable members followed by its function definitions.
		HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> membersToAdd = this
				.getMembersToAdd(variableMemberDeclarations,
						functionMemberDeclarations);

		// Adds the member to class specifier 1.
		String replacement;
		int offsetDelta = 0;
		ArrayList<CPPASTVisibilityLabel> sortedExistingVisibilityLabel = new ArrayList<>();
		sortedExistingVisibilityLabel.addAll(existingCPPASTVisibilityLabels
				.keySet());
		// Sorting by file offset makes insertions run from the top of the class down, which the
		// running offsetDelta relies on: an edit only shifts text that comes after it.
		Collections.sort(sortedExistingVisibilityLabel,
				new Comparator<CPPASTVisibilityLabel>() {
					@Override
					public int compare(CPPASTVisibilityLabel o1,
							CPPASTVisibilityLabel o2) {
						return Integer.valueOf(
								o1.getFileLocation().getNodeOffset()).compareTo(
								o2.getFileLocation().getNodeOffset());
					}
				});

		// If a matching visibility label already exists, add the new members
		// right after that label, the first of class 1's labels with its text.
		ArrayList<String> labelsSeen = new ArrayList<>();
		for (CPPASTVisibilityLabel cppastVisibilityLabel : sortedExistingVisibilityLabel) {
			if (labelsSeen.contains(cppastVisibilityLabel.getRawSignature())) {
				continue;
			}
			labelsSeen.add(cppastVisibilityLabel.getRawSignature());
			for (Map.Entry<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> mapEntry : membersToAdd
					.entrySet()) {
				if (mapEntry.getKey().getRawSignature()
						.equals(cppastVisibilityLabel.getRawSignature())) {
					if (mapEntry.getValue().size() > 0) {
						// The copied members go in after the label and after the members copied
						// there before (another section of class 2 with the same label).
						replacement = "\n";
						for (IASTDeclaration iastDeclaration : mapEntry
								.getValue()) {
							replacement += iastDeclaration.getRawSignature()
									+ "\n";
						}

						// The insertion point is the end of class 1's label in the edited text:
						// its parsed offset plus its length plus the growth so far. Example: a
						// label at 120 of length 7, with 40 characters inserted earlier, gets the
						// new text at 167.
						document.replace(
								cppastVisibilityLabel.getFileLocation()
										.getNodeOffset() + offsetDelta
										+ cppastVisibilityLabel.getFileLocation()
												.getNodeLength(), 0, replacement);
						// Later edits are made in the already-edited document, so each one shifts
						// by the growth of earlier ones. Example: inserting 40 chars adds 40 to
						// every later offset.
						offsetDelta += replacement.length();
					}
				}
			}
		}

		// Check if any of the members are in a visibility label which does
		// not exist.
		HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> notFound = new HashMap<>();
		// An entry counts as found only if some class 1 label has the same text and the entry's
		// member list is not empty; every other entry goes into notFound.
		for (Map.Entry<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> mapEntry : membersToAdd
				.entrySet()) {
			boolean found = false;

			for (CPPASTVisibilityLabel cppastVisibilityLabel : sortedExistingVisibilityLabel) {
				if (mapEntry.getKey().getRawSignature()
						.equals(cppastVisibilityLabel.getRawSignature())) {
					if (mapEntry.getValue().size() > 0) {
						found = true;
						break;
					}
				}
			}

			if (!found) {
				notFound.put(mapEntry.getKey(), mapEntry.getValue());
			}
		}

		// Adds the members whose visibility labels don't exist in class
		// specifier 1 before its closing brace.
		for (Map.Entry<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> mapEntry : notFound
				.entrySet()) {
			// notFound is a HashMap, so the order in which groups are appended is not fixed. Each
			// group carries a copy of class 2's label text so its members keep their visibility in
			// class 1.
			replacement = "\n" + mapEntry.getKey().getRawSignature() + "\n";
			for (IASTDeclaration iastDeclaration : mapEntry.getValue()) {
				replacement += iastDeclaration.getRawSignature() + "\n";
			}

			// Replaces the single character just before the last character of class 1's shifted
			// specifier with the group, which starts and ends with a newline. Example: class 1 at
			// offset 100 with length 50 and 30 characters inserted so far gives offset 178.
			document.replace(
					classSpecifier1.getFileLocation().getNodeOffset()
							+ offsetDelta
							+ classSpecifier1.getFileLocation().getNodeLength()
							- 2, 1, replacement);
			// One character was replaced rather than inserted, so the growth is one less than the
			// text's length.
			offsetDelta += replacement.length() - 1;
		}
		// The returned growth covers both the insertions after labels and the groups added at the
		// end.
		return offsetDelta;
	}

	/**
	 * Returns the first child of the last CPPASTDeclarator among the declaration's children, or
	 * null when there is none; for a plain declarator such as the one in "B obj;" that child is
	 * the name node whose text replaceObjectReferences looks for.
	 */
	private IASTNode getClassSpecifierObjectDeclaration(
			IASTDeclaration classSpecifier2Objectdeclaration) {
		IASTNode class2variable = null;
		for (IASTNode child : classSpecifier2Objectdeclaration.getChildren()) {
			if (child instanceof CPPASTDeclarator) {
				class2variable = ((CPPASTDeclarator) child).getChildren()[0];
			}
		}

		return class2variable;
	}

	/**
	 * Maps each of the class's labels to the members that follow it up to the next label, walking
	 * getMembers in source order; members placed before the first label belong to no label and are
	 * left out. addMembers uses only the keys of this map.
	 */
	private HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> getExistingCPPASTVisibilityLabels(
			IASTCompositeTypeSpecifier classSpecifier) {
		HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> labels = new HashMap<>();

		IASTDeclaration decs[] = classSpecifier.getMembers();
		ArrayList<CPPASTVisibilityLabel> labelsInOrder = new ArrayList<>();
		for (IASTDeclaration dec : decs) {
			if (dec instanceof CPPASTVisibilityLabel) {
				labels.put((CPPASTVisibilityLabel) dec,
						new ArrayList<IASTDeclaration>());
				labelsInOrder.add((CPPASTVisibilityLabel) dec);
			} else {
				if (labelsInOrder.size() > 0) {
					// The most recent label owns the member; labelsInOrder keeps the source order
					// that the HashMap does not.
					CPPASTVisibilityLabel last = labelsInOrder.get(labelsInOrder.size() - 1);
					labels.get(last).add(dec);
				}
			}
		}

		return labels;
	}

	/**
	 * Collects function definitions under their visibility label and skips the one whose name
	 * equals the class name. Definitions before any label are dropped, as variables are.
	 */
	private HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> getFunctionMemberDeclarations(
			IASTCompositeTypeSpecifier classSpecifier2) {
		HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> functionMemberDeclarations = new HashMap<>();
		IASTDeclaration decs[] = classSpecifier2.getMembers();
		// Holds the most recent label; the isEmpty test below stays true until a label has been
		// seen, so a definition is never added under a null label.
		CPPASTVisibilityLabel cppAstVisibilityLabel = null;
		for (IASTDeclaration dec : decs) {
			if (dec instanceof CPPASTVisibilityLabel) {
				cppAstVisibilityLabel = (CPPASTVisibilityLabel) dec;
				// The first time a label node is met it gets an empty list; a node met again keeps
				// the list it has.
				if (functionMemberDeclarations.get(cppAstVisibilityLabel) == null) {
					functionMemberDeclarations.put(cppAstVisibilityLabel,
							new ArrayList<IASTDeclaration>());
				}

			} else if (dec instanceof CPPASTFunctionDefinition
					&& !functionMemberDeclarations.isEmpty()) {
				CPPASTFunctionDefinition functionDeclaration = (CPPASTFunctionDefinition) dec;
				// Comparing the declarator's name with the class name leaves out a constructor
				// defined in the class, for example B() in class B.
				if (!functionDeclaration.getDeclarator().getName()
						.getRawSignature()
						.equals(classSpecifier2.getName().getRawSignature())) {
					functionMemberDeclarations.get(cppAstVisibilityLabel).add(
							dec);
				}
			}
		}

		return functionMemberDeclarations;
	}

	/**
	 * Length of the span that getOffset starts. On "0 + x" at offset 10 with deleteFirstOperand
	 * true, operand 2 starts at 14, so the 4 characters "0 + " go and x stays. On "x + 0" with
	 * false, the span starts at 11 and runs 5 - (11 - 10) = 4 characters, removing " + 0".
	 */
	private int getLength(IASTBinaryExpression binaryExpression,
			boolean deleteFirstOperand) {
		int length = 0;
		if (deleteFirstOperand) {
			length = binaryExpression.getOperand2().getFileLocation()
					.getNodeOffset()
					- this.getOffset(binaryExpression, deleteFirstOperand);
		} else {
			length = binaryExpression.getFileLocation().getNodeLength()
					- (this.getOffset(binaryExpression, deleteFirstOperand) - binaryExpression
							.getFileLocation().getNodeOffset());
		}
		return length;
	}

	/**
	 * Merges the two maps into a new one, adding variables before functions for each label, so
	 * copied members keep that order in class 1; neither argument is changed.
	 */
	private HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> getMembersToAdd(
			HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> variableMemberDeclarations,
			HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> functionMemberDeclarations) {
		HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> membersToAdd = new HashMap<>();

		for (Map.Entry<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> mapEntry : variableMemberDeclarations
				.entrySet()) {
			if (membersToAdd.get(mapEntry.getKey()) == null) {
				membersToAdd.put(mapEntry.getKey(),
						new ArrayList<IASTDeclaration>());
			}

			membersToAdd.get(mapEntry.getKey()).addAll(mapEntry.getValue());
		}

		for (Map.Entry<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> mapEntry : functionMemberDeclarations
				.entrySet()) {
			if (membersToAdd.get(mapEntry.getKey()) == null) {
				membersToAdd.put(mapEntry.getKey(),
						new ArrayList<IASTDeclaration>());
			}
			membersToAdd.get(mapEntry.getKey()).addAll(mapEntry.getValue());
		}

		return membersToAdd;
	}

	/**
	 * Recursively collects id-expressions that name the object and appear inside field references
	 * anywhere, such as "obj" in "obj.f();" or in "return obj.x;".
	 */
	private ArrayList<IASTNode> getObjectReferences(IASTNode node,
			IASTNode class2variable) {
		ArrayList<IASTNode> cppASTIdExpressions = new ArrayList<IASTNode>();
		CPPASTFieldReference cppastFieldReference;
		{
			// Looks one level down: for each field reference child of node, its id-expression
			// children are compared by raw text with the object's name. A bare use of the name
			// outside a field reference is not collected.
			for (IASTNode cppastExpressionStatementChild : node.getChildren()) {
				if (cppastExpressionStatementChild instanceof CPPASTFieldReference) {
					cppastFieldReference = (CPPASTFieldReference) cppastExpressionStatementChild;

					for (IASTNode cppastFieldReferenceChild : cppastFieldReference
							.getChildren()) {
						if (cppastFieldReferenceChild instanceof CPPASTIdExpression) {
							if (class2variable.getRawSignature().equals(
									cppastFieldReferenceChild.getRawSignature())) {
								cppASTIdExpressions
										.add(cppastFieldReferenceChild);
							}
						}
					}
				}
			}
		}

		// Then recurses into every child, so field references at any depth inside node are found.
		for (IASTNode child : node.getChildren()) {
			cppASTIdExpressions.addAll(getObjectReferences(child,
					class2variable));
		}

		return cppASTIdExpressions;
	}

	/**
	 * Start of the span to delete: with deleteFirstOperand the start of the whole expression,
	 * otherwise the end of operand 1, taken as the expression's start plus operand 1's length,
	 * which holds because operand 1 begins where the expression does.
	 */
	private int getOffset(IASTBinaryExpression binaryExpression,
			boolean deleteFirstOperand) {
		int offset = 0;
		if (deleteFirstOperand) {
			offset = binaryExpression.getFileLocation().getNodeOffset();
		} else {
			offset = binaryExpression.getFileLocation().getNodeOffset()
					+ binaryExpression.getOperand1().getFileLocation()
							.getNodeLength();

		}
		return offset;
	}

	/**
	 * Groups every simple declaration in class 2 under the label before it, keyed by label node;
	 * as with the function map, members before the first label are dropped. Any
	 * IASTSimpleDeclaration counts, so a member function declared without a body is collected here
	 * too.
	 */
	private HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> getVariableMemberDeclarations(
			IASTCompositeTypeSpecifier classSpecifier2) {
		HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> variableMemberDeclarations = new HashMap<>();
		IASTDeclaration decs[] = classSpecifier2.getMembers();
		CPPASTVisibilityLabel cppAstVisibilityLabel = null;
		for (IASTDeclaration dec : decs) {
			if (dec instanceof CPPASTVisibilityLabel) {
				cppAstVisibilityLabel = (CPPASTVisibilityLabel) dec;

				if (variableMemberDeclarations.get(cppAstVisibilityLabel) == null) {
					variableMemberDeclarations.put(cppAstVisibilityLabel,
							new ArrayList<IASTDeclaration>());
				}

			} else if (dec instanceof IASTSimpleDeclaration
					&& !variableMemberDeclarations.isEmpty()) {
				variableMemberDeclarations.get(cppAstVisibilityLabel).add(
						dec);
			}
		}

		return variableMemberDeclarations;
	}

	/**
	 * Removes the neutral half of a binary expression by deleting a text span and keeping the
	 * other operand; only x % 1 is replaced, by 0. Only literal text that is exactly "0", "1",
	 * "true" or "false" is matched.
	 */
	private void processAlgebricSimpCommentAction(IMarker marker,
			IDocument document) throws CoreException, BadLocationException {
		IASTBinaryExpression binaryExpression = (IASTBinaryExpression) marker
				.getAttribute("markerBinaryExpression");
		int offset = 0;
		int length = 0;
		String replacement = "";
		{
			boolean replace = false;
			// x + 0 and 0 + x both keep x; when operand 1 is a literal other than "0", operand 2
			// is still checked.
			if (binaryExpression.getOperator() == IASTBinaryExpression.op_plus) {
				if (binaryExpression.getOperand1() instanceof IASTLiteralExpression) {
					if (binaryExpression.getOperand1().getRawSignature()
							.equals("0")) {
						offset = this.getOffset(binaryExpression, true);
						length = this.getLength(binaryExpression, true);
						replace = true;

					} else if (binaryExpression.getOperand2() instanceof IASTLiteralExpression) {
						if (binaryExpression.getOperand2().getRawSignature()
								.equals("0")) {
							offset = this.getOffset(binaryExpression, false);
							length = this.getLength(binaryExpression, false);
							replace = true;

						}
					}
				} else if (binaryExpression.getOperand2() instanceof IASTLiteralExpression) {
					if (binaryExpression.getOperand2().getRawSignature()
							.equals("0")) {
						offset = this.getOffset(binaryExpression, false);
						length = this.getLength(binaryExpression, false);
						replace = true;

					}
				}
			} else if (binaryExpression.getOperator() == IASTBinaryExpression.op_minus) {
				// Only x - 0 is reduced; 0 - x is not x, so operand 1 is never checked here.
				if (binaryExpression.getOperand2() instanceof IASTLiteralExpression) {
					if (binaryExpression.getOperand2().getRawSignature()
							.equals("0")) {
						offset = this.getOffset(binaryExpression, false);
						length = this.getLength(binaryExpression, false);
						replace = true;
					}
				}
			} else if (binaryExpression.getOperator() == IASTBinaryExpression.op_multiply) {
				// For products the zero is kept and a one removed: 0 * x becomes 0, 1 * x becomes
				// x, x * 0 becomes 0 and x * 1 becomes x.
				if (binaryExpression.getOperand1() instanceof IASTLiteralExpression) {
					if (binaryExpression.getOperand1().getRawSignature()
							.equals("0")) {
						offset = this.getOffset(binaryExpression, false);
						length = this.getLength(binaryExpression, false);
						replace = true;

					} else if (binaryExpression.getOperand1().getRawSignature()
							.equals("1")) {
						offset = this.getOffset(binaryExpression, true);
						length = this.getLength(binaryExpression, true);
						replace = true;

					} else if (binaryExpression.getOperand2().getRawSignature()
							.equals("0")) {
						// Reached when operand 1 is a literal other than 0 or 1; operand 2's text
						// is compared here even when it is not a literal node.
						offset = this.getOffset(binaryExpression, true);
						length = this.getLength(binaryExpression, true);
						replace = true;

					}
				} else if (binaryExpression.getOperand2() instanceof IASTLiteralExpression) {
					if (binaryExpression.getOperand2().getRawSignature()
							.equals("0")) {
						offset = this.getOffset(binaryExpression, true);
						length = this.getLength(binaryExpression, true);
						replace = true;

					} else if (binaryExpression.getOperand2().getRawSignature()
							.equals("1")) {
						offset = this.getOffset(binaryExpression, false);
						length = this.getLength(binaryExpression, false);
						replace = true;

					}
				}
			} else if (binaryExpression.getOperator() == IASTBinaryExpression.op_divide
					|| binaryExpression.getOperator() == IASTBinaryExpression.op_modulo) {
				// x / 1 and x % 1 both first mark " / 1" or " % 1" for deletion; the modulo case
				// then widens the span to the whole expression.
				if (binaryExpression.getOperand2() instanceof IASTLiteralExpression) {
					if (binaryExpression.getOperand2().getRawSignature()
							.equals("1")) {
						offset = this.getOffset(binaryExpression, false);
						length = this.getLength(binaryExpression, false);
						replace = true;
						// x % 1 is always 0, so the whole expression becomes 0.
						if (binaryExpression.getOperator() == IASTBinaryExpression.op_modulo) {
							offset = binaryExpression.getFileLocation().getNodeOffset();
							length = binaryExpression.getFileLocation().getNodeLength();
							replacement = "0";
						}
					}
				}
			} else if (binaryExpression.getOperator() == IASTBinaryExpression.op_binaryAnd) {
				// AND with a boolean literal
				if (binaryExpression.getOperand1() instanceof IASTLiteralExpression) {
					// With & and a literal operand, true removes itself and false is kept: true &
					// x becomes x, while false & x becomes false.
					if (binaryExpression.getOperand1().getRawSignature()
							.equals("true")) {
						offset = this.getOffset(binaryExpression, true);
						length = this.getLength(binaryExpression, true);
						replace = true;
					} else if (binaryExpression.getOperand1()
							.getRawSignature().equals("false")) {
						offset = this.getOffset(binaryExpression, false);
						length = this.getLength(binaryExpression, false);
						replace = true;
					}
				} else if (binaryExpression.getOperand2() instanceof IASTLiteralExpression) {
					if (binaryExpression.getOperand2().getRawSignature()
							.equals("true")) {
						offset = this.getOffset(binaryExpression, false);
						length = this.getLength(binaryExpression, false);
						replace = true;
					} else if (binaryExpression.getOperand2()
							.getRawSignature().equals("false")) {
						offset = this.getOffset(binaryExpression, true);
						length = this.getLength(binaryExpression, true);
						replace = true;
					}
				}
			} else if (binaryExpression.getOperator() == IASTBinaryExpression.op_binaryOr) {
				// OR with a boolean literal
				if (binaryExpression.getOperand1() instanceof IASTLiteralExpression) {
					// With | and a literal operand, true is kept and false removes itself: true |
					// x becomes true, while x | false becomes x.
					if (binaryExpression.getOperand1().getRawSignature()
							.equals("true")) {
						offset = this.getOffset(binaryExpression, false);
						length = this.getLength(binaryExpression, false);
						replace = true;
					} else if (binaryExpression.getOperand1()
							.getRawSignature().equals("false")) {
						offset = this.getOffset(binaryExpression, true);
						length = this.getLength(binaryExpression, true);
						replace = true;
					}
				} else if (binaryExpression.getOperand2() instanceof IASTLiteralExpression) {
					if (binaryExpression.getOperand2().getRawSignature()
							.equals("true")) {
						offset = this.getOffset(binaryExpression, true);
						length = this.getLength(binaryExpression, true);
						replace = true;
					} else if (binaryExpression.getOperand2()
							.getRawSignature().equals("false")) {
						offset = this.getOffset(binaryExpression, false);
						length = this.getLength(binaryExpression, false);
						replace = true;
					}
				}
			}

			// replace stays false for any other operator or literal text, and the document is left
			// as it was.
			if (replace) {
				document.replace(offset, length, replacement);
			}
		}
	}

	/**
	 * Appends "*" to the parameter's type specifier text, so "Big b" becomes "Big* b"; the span is
	 * the decl specifier alone, so the declarator and its name stay as they are.
	 */
	private void processByValParamCommentAction(IMarker marker,
			IDocument document) throws CoreException, BadLocationException {
		IASTParameterDeclaration parameterDeclaration = (IASTParameterDeclaration) marker
				.getAttribute("markerParameterDeclaration");
		int offset = parameterDeclaration.getDeclSpecifier()
				.getFileLocation().getNodeOffset();
		int length = parameterDeclaration.getDeclSpecifier()
				.getFileLocation().getNodeLength();
		document.replace(offset, length, document.get(offset, length) + "*");
	}

	/**
	 * Walks the subtree depth first and replaces every node whose trimmed text is the variable
	 * name, descending only into nodes that do not match. counter is the number of replacements
	 * made so far; it is passed in and returned so it carries across calls, and each replacement
	 * moved later text by lengthDifference.
	 */
	private int processChildNodeForConstantPropagation(IDocument document,
			String variableName, String replacement, int lengthDifference,
			int counter, final IASTNode childNode)
			throws BadLocationException {
		if (childNode.getRawSignature().trim().equals(variableName)) {
			// Example: replacing n with 100 gives lengthDifference 2, so the third match, parsed
			// at 50, is written at 50 + 2 * 2 = 54. This holds only when matches are met in
			// increasing offset order.
			document.replace(childNode.getFileLocation().getNodeOffset()
					+ (counter * lengthDifference),
					childNode.getFileLocation().getNodeLength(), replacement);
			counter++;
		} else {
			if (childNode.getChildren().length > 0) {
				for (final IASTNode childChildNode : childNode.getChildren()) {
					counter = processChildNodeForConstantPropagation(document,
							variableName, replacement, lengthDifference,
							counter, childChildNode);
				}
			}
		}
		return counter;
	}

	/**
	 * Inlines an object of class 2 held in class 1: references to it in class 1 lose their "obj."
	 * prefix, its declaration is blanked out, and class 2's members are copied into class 1 by
	 * addMembers.
	 */
	private void processClassInliningCommentAction(IMarker marker,
			IDocument document) throws CoreException, BadLocationException {
		IASTCompositeTypeSpecifier classSpecifier1 = (IASTCompositeTypeSpecifier) marker
				.getAttribute("markerClassSpec1");
		IASTCompositeTypeSpecifier classSpecifier2 = (IASTCompositeTypeSpecifier) marker
				.getAttribute("markerClassSpec2");
		IASTDeclarator declarator = (IASTDeclarator) marker
				.getAttribute("markerDeclarator");
		IASTDeclaration classSpecifier2Objectdeclaration = (IASTDeclaration) declarator
				.getParent();

		// The three maps are read from the AST before any edit, and the AST is not reparsed, so
		// every offset used later is a parsed one.
		HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> variableMemberDeclarations = getVariableMemberDeclarations(classSpecifier2);
		HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> existingCPPASTVisibilityLabels = getExistingCPPASTVisibilityLabels(classSpecifier1);
		HashMap<CPPASTVisibilityLabel, ArrayList<IASTDeclaration>> functionMemberDeclarations = getFunctionMemberDeclarations(classSpecifier2);

		// Replaces all obj. references with spaces - i.e. references to the
		// class2 object in class1.
		replaceObjectReferences(document, classSpecifier1,
				classSpecifier2Objectdeclaration);

		// Replace the class2 object declaration with white spaces.
		String replacement = new String(classSpecifier2Objectdeclaration
				.getRawSignature().replaceAll(".", " ").toCharArray());
		// replaceAll with "." turns each character except line terminators into a space, so the
		// declaration keeps its length and its line breaks.
		document.replace(classSpecifier2Objectdeclaration.getFileLocation()
				.getNodeOffset(), classSpecifier2Objectdeclaration
				.getFileLocation().getNodeLength(), replacement);

		// addMembers uses class 1's original offsets, which is correct only because the earlier
		// edits did not change the length.
		addMembers(document, classSpecifier1, variableMemberDeclarations,
				existingCPPASTVisibilityLabels, functionMemberDeclarations);
	}

	/**
	 * Replaces uses of one variable with the trimmed text of an expression, inside each expression
	 * the marker lists. Only the children of each listed expression are searched, not the
	 * expression node itself.
	 */
	private void processConstantPropagationCommentAction(IMarker marker,
			IDocument document) throws CoreException, BadLocationException {
		String variableName = ((IASTName) marker
				.getAttribute("markerIASTName")).getRawSignature().trim();
		String replacement = ((IASTExpression) marker
				.getAttribute("markerExpression")).getRawSignature().trim();
		@SuppressWarnings("unchecked")
		ArrayList<IASTExpression> expressionsToChange = (ArrayList<IASTExpression>) marker
				.getAttribute("markerExpressionsToChange");
		int lengthDifference = replacement.length() - variableName.length();
		// One counter runs across all listed expressions, so the offset shift stays right only if
		// the list is in document order.
		int counter = 0;
		for (IASTExpression iastExpression : expressionsToChange) {
			for (final IASTNode childNode : iastExpression.getChildren()) {
				counter = processChildNodeForConstantPropagation(document,
						variableName, replacement, lengthDifference, counter,
						childNode);
			}
		}
	}

	/**
	 * Works like processConstantPropagationCommentAction with the same attribute keys: each use of
	 * the variable inside the listed expressions becomes the copied expression's text.
	 */
	private void processCopyPropagationCommentAction(IMarker marker,
			IDocument document) throws CoreException, BadLocationException {
		String variableName = ((IASTName) marker
				.getAttribute("markerIASTName")).getRawSignature().trim();
		String replacement = ((IASTExpression) marker
				.getAttribute("markerExpression")).getRawSignature().trim();
		@SuppressWarnings("unchecked")
		ArrayList<IASTExpression> expressionsToChange = (ArrayList<IASTExpression>) marker
				.getAttribute("markerExpressionsToChange");
		int lengthDifference = replacement.length() - variableName.length();
		int counter = 0;
		for (IASTExpression iastExpression : expressionsToChange) {

			for (final IASTNode childNode : iastExpression.getChildren()) {
				counter = processChildNodeForConstantPropagation(document,
						variableName, replacement, lengthDifference, counter,
						childNode);
			}
		}
	}

	/**
	 * Gets a simple description of the statement. Of the format
	 * typedefName varName1 (* , (rawSignature of pointers) varName2 (*,
	 * (rawSignature of pointers) ... ; Simply remove the rawSignature of the
	 * pointer and varName, based on the index of this varName in the
	 * declaration i.e. if varName is is the first to be introduced remove
	 * everything behin it i.e: “<b>int p,q</b>;” => “<b>int p</b>” And
	 * modify the code fragment to the following format: “<b>int p = 5,q = 3,
	 * b, g=0, list, a[5], c[3], v;</b>” Remove the varName and if it in not
	 * the last varName introduced, remove the following ,.
	 * 
	 * @param marker
	 * @param document
	 * @throws Exception
	 */
	private void processDeadCodeEliminationCommentAction(IMarker marker,
			IDocument document) throws Exception {
		IASTDeclarationStatement simpleDeclaration = (IASTDeclarationStatement) marker
				.getAttribute("declarationStatementToFix");
		int offset = 0;
		int length = 0;
		IASTDeclSpecifier declSpecifier = null;
		// The first IASTDeclSpecifier child is the type; without one the method makes no edit.
		for (IASTNode child : simpleDeclaration.getDeclaration().getChildren()) {
			if (child instanceof IASTDeclSpecifier) {
				declSpecifier = (IASTDeclSpecifier) child;
				break;
			}
		}

		if (declSpecifier != null) {
			// The statement's file location spans it whole, also a macro expanded in it (whose
			// node location has its offset in the macro, not in the file).
			offset = simpleDeclaration.getFileLocation().getNodeOffset();
			length = simpleDeclaration.getFileLocation().getNodeLength();

			// If the type's text does not occur in the statement, the split below yields a single
			// part and parts[1] throws before any edit is made.
			String statementText = document.get(offset, length);
			// The type is quoted and split off once: as a regex split "int" also cut "print".
			String[] parts = statementText
					.split(Pattern.quote(declSpecifier.getRawSignature()), 2);
			// Splits the text after the type on commas.
			parts = parts[1].split(",");
			String replacement = "";

			IASTName variable = (IASTName) marker.getAttribute("variableName");
			// The variable's declarator (pointer, name, array, initializer) is what is cut out.
			int variableOffset = variable.getParent().getFileLocation().getNodeOffset();
			int variableLength = variable.getParent().getFileLocation().getNodeLength();

			// A single declarator means the whole statement is replaced with empty text; commas
			// in an initializer ("g(1, 2)") make no more declarators.
			if (((IASTSimpleDeclaration) simpleDeclaration.getDeclaration())
					.getDeclarators().length > 1) {
				// Cut at the declarator's own place after the type, not at its text, which can
				// also be part of another name ("q" in "int q1, q;").
				parts = new String[] {
						statementText.substring(declSpecifier.getRawSignature().length(),
								variableOffset - offset),
						statementText.substring(variableOffset - offset + variableLength) };

				// Removing a later declarator drops the comma before it: in "int p = 5, q, r;"
				// removing q gives parts " p = 5, " and ", r;", and the result is "int p = 5, r;".
				if (parts[0].trim().endsWith(",")) {
					replacement = parts[0].substring(0,
							parts[0].lastIndexOf(','));
					replacement = replacement + parts[1];
				} else if (parts[1].trim().startsWith(",")) {
					// Removing the first declarator drops the comma after it instead: "int p, q;"
					// without p becomes "int  q;", with two spaces.
					replacement = parts[1].substring(
							parts[1].indexOf(',') + 1, parts[1].length());
					replacement = " " + replacement;
				}

				// The type's text is put back in front, since parts[0] was cut from the type's
				// length on, which takes the statement text to begin with the type.
				replacement = declSpecifier.getRawSignature() + replacement;
			}

			document.replace(offset, length, replacement);
		}
	}

	/**
	 * Writes an explicit cast in front of the marked expression, using ASTTypeUtil.getType for the
	 * type's text. Example: "a + b" cast to double becomes "(double)(a + b)", while a plain "n"
	 * becomes "(double)n".
	 */
	private void processImplicitCastingCommentAction(IMarker marker,
			IDocument document) throws Exception {
		IASTExpression exp = (IASTExpression) marker
				.getAttribute("markerImplicitCastingExpression");
		IType explicitType = (IType) marker
				.getAttribute("markerExplicitCastingType");
		int offset = exp.getFileLocation().getNodeOffset();
		int length = exp.getFileLocation().getNodeLength();
		// A cast binds tighter than an operator: "(int)e * 2" would cast e alone.
		String value = exp instanceof IASTBinaryExpression
				|| exp instanceof IASTConditionalExpression ? "("
				+ document.get(offset, length) + ")" : document.get(offset, length);
		document.replace(offset, length, "("
				+ ASTTypeUtil.getType(explicitType) + ")" + value);
	}

	/**
	 * Moves the statement out of its critical section, to just before the statement that calls
	 * Lock.acquire2(). A statement alone on its line moves with its line.
	 */
	private void processInsideCriticalSectionCommentAction(IMarker marker,
			IDocument document) throws CoreException, BadLocationException {
		IASTNode statement = (IASTNode) marker.getAttribute("markerStatement");
		IASTNode acquire = (IASTNode) marker
				.getAttribute("markerAcquireStatement");
		int offset = statement.getFileLocation().getNodeOffset();
		int length = statement.getFileLocation().getNodeLength();
		int acquireOffset = acquire.getFileLocation().getNodeOffset();
		String text = document.get(offset, length);
		// The statement moves with its whole line only if that line holds nothing else once
		// trimmed.
		int line = document.getLineOfOffset(offset);
		String lineText = document.get(document.getLineOffset(line),
				document.getLineLength(line));
		// The later edit comes first, so that the acquire's offset stays right.
		if (lineText.trim().equals(text)) {
			// getLineLength counts the line delimiter, so the whole line disappears and lineText
			// still ends with that delimiter.
			document.replace(document.getLineOffset(line),
					document.getLineLength(line), "");
			int acquireLine = document.getLineOfOffset(acquireOffset);
			// Inserting at the start of the acquire's line puts the moved line, with its
			// indentation and delimiter, directly above it.
			document.replace(document.getLineOffset(acquireLine), 0, lineText);
		} else {
			// Otherwise only the statement's own text moves; it lands just before the acquire on
			// the same line, followed by a space.
			document.replace(offset, length, "");
			document.replace(acquireOffset, 0, text + " ");
		}
	}

	/**
	 * Hoists a declaration out of a for loop by rebuilding the whole document text: the
	 * declaration is written on its own line before the loop, and every occurrence of its text
	 * inside the loop is removed.
	 */
	private void processInvariantCodeCommentAction(IMarker marker,
			IDocument document) throws BadLocationException, CoreException {
		IASTSimpleDeclaration simpleDeclaration = (IASTSimpleDeclaration) marker
				.getAttribute("markerSimpleDeclaration");
		IASTForStatement forStatement = (IASTForStatement) marker
				.getAttribute("markerForStatement");
		int forStatementOffset = forStatement.getFileLocation().getNodeOffset();
		int forStatementLength = forStatement.getFileLocation().getNodeLength();
		String tabSpace = "\t";
		String remaining = document.get(forStatementOffset
				+ forStatementLength, document.getLength()
				- forStatementOffset - forStatementLength);
		// Reads up to one character before the loop, so the character just before the loop is
		// dropped and replaced by the tab in newFor; a loop at offset 0 gives a negative length
		// and the call throws.
		String prefix = document.get(0, forStatementOffset - 1);
		String oldFor = document.get(forStatementOffset,
				forStatementLength);
		// Example: with a declaration D inside the loop, the new text is a tab, D, a newline, a
		// tab, and the loop with every copy of D's text cut out.
		String newFor = tabSpace
				+ simpleDeclaration.getRawSignature()
				+ "\n"
				+ tabSpace
				+ oldFor.replace(
						simpleDeclaration.getRawSignature(), "");
		// set replaces all text at once, so the offsets read above all refer to the text before
		// the edit.
		document.set(prefix + newFor + remaining);
	}

	private void processStrengthReducCommentAction(IMarker marker,
			IDocument document) throws CoreException, BadLocationException {
		IASTBinaryExpression binExp = (IASTBinaryExpression) marker
				.getAttribute("markerBinaryExpression");
		// Multiplication becomes a left shift and anything else a right shift by the exponent.
		// Example: "x * 8" with exponent 3 becomes "x << 3", and "x *= 8" becomes "x <<= 3".
		boolean isMultiplication = (binExp.getOperator() == IASTBinaryExpression.op_multiply)
				|| (binExp.getOperator() == IASTBinaryExpression.op_multiplyAssign);
		int exponent = ((Integer) marker.getAttribute("markerExponent"))
				.intValue();
		// firstOperandIsPow2 picks the operand that is kept: for "8 * x" it is operand 2, giving
		// "x << 3"; that branch never writes an assignment form.
		boolean firstOperandIsPow2 = ((Boolean) marker
				.getAttribute("firstOperandIsPow2")).booleanValue();
		String replacement = "";
		if (firstOperandIsPow2) {
			replacement = binExp.getOperand2().getRawSignature().trim()
					+ (isMultiplication ? " << " : " >> ") + exponent;
		} else {
			// Compound forms keep their "=": "x /= 4" with exponent 2 becomes "x >>= 2".
			replacement = binExp.getOperand1().getRawSignature().trim()
					+ (isMultiplication ? " <<" : " >>")
					+ (binExp.getOperator() == IASTBinaryExpression.op_multiplyAssign
							|| binExp.getOperator() == IASTBinaryExpression.op_divideAssign ? "= " : " ")
					+ exponent;
		}
		// A shift binds looser than + or -, so inside a larger expression it keeps parentheses.
		if (binExp.getParent() instanceof IASTBinaryExpression)
			replacement = "(" + replacement + ")";

		document.replace(
				binExp.getFileLocation().getNodeOffset(),
				binExp.getFileLocation().getNodeLength(), replacement);
	}

	/**
	 * Reorders the struct: the members that declare its most used fields come first, the others
	 * keep their order after them. Each member's place keeps the text around it.
	 */
	private void processStructSplittingOrReorderCommentAction(IMarker marker,
			IDocument document) throws CoreException, BadLocationException {
		IASTCompositeTypeSpecifier struct = (IASTCompositeTypeSpecifier) marker
				.getAttribute("markerStructSpecifier");
		@SuppressWarnings("unchecked")
		ArrayList<IASTDeclaration> order = new ArrayList<IASTDeclaration>(
				(ArrayList<IASTDeclaration>) marker.getAttribute("markerHotMembers"));
		// order lists the hot members first, then every other member in source order; the contains
		// check keeps a hot member from appearing twice.
		IASTDeclaration[] members = struct.getMembers();
		for (IASTDeclaration member : members) {
			if (!order.contains(member)) {
				order.add(member);
			}
		}
		// An empty struct makes members[0] throw before any edit.
		int start = members[0].getFileLocation().getNodeOffset();
		int end = start;
		String replacement = "";
		// Slot i keeps the text between members i-1 and i, such as spacing and comments, and
		// receives the text of order[i]. Example: members A, B, C with C hot give C, A, B in the
		// same three slots.
		for (int i = 0; i < members.length; i++) {
			int offset = members[i].getFileLocation().getNodeOffset();
			replacement += document.get(end, offset - end)
					+ order.get(i).getRawSignature();
			end = offset + members[i].getFileLocation().getNodeLength();
		}
		// One replace covers the first member's start to the last member's end, so no offset
		// shifts while the loop reads the document.
		document.replace(start, end - start, replacement);
	}

	/**
	 * Runs after the edit is committed: deletes this marker, then every marker of
	 * SampleHandler.markerID type or its subtypes on the file's resource at any depth, then
	 * constructs a CommentsFactory for the same translation unit and asks the command service to
	 * refresh elements of the command. The new CommentsFactory is not kept, so only its
	 * constructor's work counts.
	 */
	private void refresh(ITranslationUnit markerTranslationUnit,
			ICommandService service, String commandId) throws CoreException,
			InterruptedException, DOMException, ExecutionException {
		marker.delete();

		markerTranslationUnit.getResource().deleteMarkers(
				SampleHandler.markerID, true, IResource.DEPTH_INFINITE);
		new CommentsFactory(markerTranslationUnit, true, service, commandId,
				null, false, null);
		service.refreshElements(commandId, null);
	}

	/**
	 * Blanks each "obj." in class 1 with spaces of the same length, so no text moves and the
	 * parsed offsets used afterwards stay right.
	 */
	private void replaceObjectReferences(IDocument document,
			IASTCompositeTypeSpecifier classSpecifier1,
			IASTDeclaration objectdeclaration) throws BadLocationException {
		IASTNode class2variable = this
				.getClassSpecifierObjectDeclaration(objectdeclaration);

		String replacement = "";
		// One space more than the name, to cover the character after it: for "obj", four spaces
		// replace "obj." in "obj.f()".
		for (int i = 0; i <= class2variable.getRawSignature().length(); i++) {
			replacement += " ";
		}

		ArrayList<IASTNode> objectReferences = this.getObjectReferences(
				classSpecifier1, class2variable);
		// References come from getObjectReferences, so only names used as the object of a field
		// reference are blanked.
		for (IASTNode iastNode : objectReferences) {
			document.replace(iastNode.getFileLocation().getNodeOffset(),
					iastNode.getFileLocation().getNodeLength() + 1, replacement);
		}
	}

	/**
	 * Runs the rewrite the marker names. Any Exception, including one rethrown after a failed
	 * rewrite is undone, ends in printStackTrace, so none reaches the caller.
	 */
	@Override
	public void widgetSelected(final SelectionEvent e) {
		try {

			// A marker with no type, or one that no longer exists, ends the selection before the
			// file is touched.
			if (this.marker.getAttribute("markerType") == null
					|| !this.marker.exists()
					|| this.marker.getAttribute("CDT.Code.Comments.Fix", "") == null) {
				return;
			}
			
			final ITranslationUnit markerTranslationUnit = (ITranslationUnit) this.marker
					.getAttribute("markerTranslationUnit");

			ITextFileBufferManager bufferManager = FileBuffers
					.getTextFileBufferManager();
			IPath path = markerTranslationUnit.getPath();

			try {
				// connect is paired with the disconnect in the finally block, which runs whether
				// the rewrite succeeds or fails.
				bufferManager.connect(path, null);

				ITextFileBuffer textFileBuffer = bufferManager
						.getTextFileBuffer(path);
				IDocument document = textFileBuffer.getDocument();
				// Full text before any edit, kept so a failed rewrite can be undone.
				String before = document.get();

				try {

					// At most one branch runs, chosen by comparing the marker type with each
					// MarkerInfoConstants entry's type; a type matching none leaves the document
					// unchanged, though it is still committed and refreshed.
					if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.deadCodeEliminationComment
									.getType())) {
						processDeadCodeEliminationCommentAction(this.marker,
								document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.implicitCastingComment
									.getType())) {
						processImplicitCastingCommentAction(this.marker,
								document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.invariantCodeComment.getType())) {
						processInvariantCodeCommentAction(this.marker, document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.byValParamComment.getType())) {
						processByValParamCommentAction(this.marker, document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.strengthReducComment.getType())) {
						processStrengthReducCommentAction(this.marker, document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.algebricSimpComment.getType())) {
						processAlgebricSimpCommentAction(this.marker, document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.constantPropagationComment
									.getType())) {
						processConstantPropagationCommentAction(this.marker,
								document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.copyPropagationComment.getType())) {
						processCopyPropagationCommentAction(this.marker,
								document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.structSplittingOrReorderComment
									.getType())) {
						processStructSplittingOrReorderCommentAction(
								this.marker, document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.classInliningComment.getType())) {
						processClassInliningCommentAction(this.marker, document);
					} else if (this.marker.getAttribute("markerType").equals(
							MarkerInfoConstants.insideCriticalSectionComment
									.getType())) {
						processInsideCriticalSectionCommentAction(this.marker,
								document);
					}

				} catch (Exception markerProcessingException) {
					// A step that fails partway is undone: the file and its markers stay as they
					// were.
					document.set(before);
					throw markerProcessingException;
				}

				// Writes the buffer's document to the file; it runs only when no rewrite threw,
				// since the rethrow skips it.
				textFileBuffer.commit(null, false);

				// The command service and command id passed to refresh also come from the marker's
				// attributes.
				this.refresh(markerTranslationUnit,
						(ICommandService) this.marker
								.getAttribute("ICommandService"),
						(String) this.marker.getAttribute("commandId"));
			} finally {
				bufferManager.disconnect(path, null);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
