package cdt.code.comments.core;

import cdt.code.comments.visitors.CommentsVisitor;
import cpd.checkers.core.CheckDependenciesVisitor;
import cpd.checkers.core.CheckExpressions;
import cpd.checkers.core.CheckForVisitor;
import cpd.checkers.core.CheckLoopDistribution;
import cpd.checkers.core.CheckPeeling;
import cpd.checkers.core.CheckReductionClause;
import cpd.checkers.core.CheckVisitor;
import cpd.checkers.core.VisitorType;

import java.util.ArrayList;

import org.eclipse.cdt.core.dom.ast.DOMException;
import org.eclipse.cdt.core.dom.ast.IASTFileLocation;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.commands.ICommandService;

/**
 * Parses one translation unit and runs the analysis of each chosen slot on it (slot = command
 * number - 1, as SampleHandler.fillOptions maps them); every finding becomes a marker of type
 * markerID made by createMarker.
 */
public class CommentsFactory {

	/**
	 * The marker type of every finding; the same value as SampleHandler.markerID.
	 */
	public static String markerID = "cdt.code.comments.ccMarker";

	private ITranslationUnit tu;
	private ICommandService service;
	private String commandId;

	/**
	 * Runs the analyses at once. verbose is handed to CommentsVisitor; the second flag is not
	 * read. When commands is null (the refresh after a fix) the slots come from commandId. The
	 * unit's function definitions are added to globalFuncDefs when it is not null.
	 */
	public CommentsFactory(ITranslationUnit tu, boolean verbose,
			ICommandService service, String commandId,
			ArrayList<IASTFunctionDefinition> globalFuncDefs, boolean unused,
			boolean[] commands) throws CoreException, InterruptedException,
			DOMException {
		// Set before any analysis runs, because createMarker and LoopMarkers read these fields
		// while the slots below execute.
		this.tu = tu;
		this.service = service;
		this.commandId = commandId;
		// commandId must not be null on this path, since slotsOf calls compareToIgnoreCase on it.
		if (commands == null) {
			commands = slotsOf(commandId);
		}

		// The CommentsVisitor pass comes first because the CodeSmellComments slots are handed its
		// results and globalFuncDefs is filled from it.
		IASTTranslationUnit ast = tu.getAST();
		CommentsVisitor visitor = new CommentsVisitor(verbose);
		ast.accept(visitor);
		// This appends without clearing, so one list passed for several units gathers the
		// definitions of all of them.
		if (globalFuncDefs != null) {
			globalFuncDefs.addAll(visitor.getFunctionDefinitions());
		}

		// commands needs at least 17 entries. Slots run in index order, so a lower slot's markers
		// are created first.
		if (commands[0]) {
			new CodeSmellComments(this, ast, visitor, globalFuncDefs).implicitCasting();
		}
		if (commands[1]) {
			ast.accept(new LoopMarkers(VisitorType.getReductionClause(),
					new CheckReductionClause()));
		}
		if (commands[2]) {
			ast.accept(new LoopMarkers(VisitorType.getLoopDistribution(),
					new CheckLoopDistribution()));
		}
		if (commands[3]) {
			ast.accept(new LoopMarkers(VisitorType.getPeelingAble(),
					new CheckPeeling()));
		}
		if (commands[4]) {
			new OptimizationComments(this, ast).markDeadCode();
		}
		if (commands[5]) {
			ast.accept(new LoopMarkers(VisitorType.getSingleExpression(),
					new CheckExpressions()));
		}
		if (commands[6]) {
			new OptimizationComments(this, ast).markAlgebricSimplifications();
		}
		if (commands[7]) {
			new OptimizationComments(this, ast).markPropagations(false);
		}
		if (commands[8]) {
			new CodeSmellComments(this, ast, visitor, globalFuncDefs).invariantCode();
		}
		if (commands[9]) {
			new OptimizationComments(this, ast).markPropagations(true);
		}
		if (commands[10]) {
			new OptimizationComments(this, ast).markStrengthReductions();
		}
		if (commands[11]) {
			new CodeSmellComments(this, ast, visitor, globalFuncDefs).classInlining();
		}
		if (commands[12]) {
			new CodeSmellComments(this, ast, visitor, globalFuncDefs).byValParams();
		}
		if (commands[13]) {
			ast.accept(new LoopMarkers(VisitorType.getNoDepenices(),
					new CheckDependenciesVisitor()));
		}
		if (commands[14]) {
			new CodeSmellComments(this, ast, visitor, globalFuncDefs).criticalSections();
		}
		if (commands[15]) {
			new CodeSmellComments(this, ast, visitor, globalFuncDefs).structSplitting();
		}
		if (commands[16]) {
			new CodeSmellComments(this, ast, visitor, globalFuncDefs).functionSpecialization();
		}
	}

	/**
	 * The slots SampleHandler.fillOptions sets for a command id: "my.commandN" sets slot N-1 and
	 * "my.command18" sets all 17.
	 */
	private static boolean[] slotsOf(String commandId) {
		// A result of 0 from compareToIgnoreCase is a whole-string, case-insensitive match:
		// "MY.COMMAND3" sets only slot 2, and "my.command1" does not match "my.command10".
		boolean[] commands = new boolean[17];
		for (int i = 0; i < 17; i++) {
			commands[i] = commandId.compareToIgnoreCase("my.command" + (i + 1)) == 0
					|| commandId.compareToIgnoreCase("my.command18") == 0;
		}
		return commands;
	}

	/**
	 * Creates a warning marker of type markerID on the node's range and line, carrying what
	 * MarkerMenuContribution and RefactoringFactory read: markerType and markerActionText from
	 * info (null for the loop findings, which have no fix), markerTranslationUnit,
	 * ICommandService and commandId. Callers add the attributes their fix needs.
	 */
	public IMarker createMarker(IASTNode node, MarkerInfoConstants info,
			String message) throws CoreException {
		IASTFileLocation location = node.getFileLocation();
		IMarker marker = tu.getResource().createMarker(markerID);
		if (info != null) {
			marker.setAttribute("markerType", info.getType());
			marker.setAttribute("markerActionText", info.getActionText());
		}
		marker.setAttribute("markerTranslationUnit", tu);
		marker.setAttribute("ICommandService", service);
		marker.setAttribute("commandId", commandId);
		marker.setAttribute(IMarker.LINE_NUMBER,
				location.getStartingLineNumber());
		marker.setAttribute(IMarker.CHAR_START, location.getNodeOffset());
		// CHAR_END is one past the last character, so a node at offset 40 with length 6 spans 40
		// to 46.
		marker.setAttribute(IMarker.CHAR_END,
				location.getNodeOffset() + location.getNodeLength());
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
		marker.setAttribute(IMarker.MESSAGE, message);
		return marker;
	}

	/**
	 * CheckForVisitor with its markers made by createMarker; CheckForVisitor then sets the loop's
	 * message (the VisitorType text and the check's ExtraInfo) as it always has.
	 */
	private class LoopMarkers extends CheckForVisitor {

		/**
		 * tu is the outer instance's field, so a LoopMarkers may only be created after the
		 * constructor has assigned it.
		 */
		LoopMarkers(String text, CheckVisitor check) {
			super(text, tu, check);
		}

		@Override
		protected IMarker createMarker(IASTStatement stmt) throws CoreException {
			return CommentsFactory.this.createMarker(stmt, null, null);
		}
	}
}
