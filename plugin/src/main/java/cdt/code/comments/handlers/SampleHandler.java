/*
 * Runs an analysis over every open C/C++ project when a command is invoked. execute only schedules
 * a background job. executeJob walks each open project's source roots, and executeJobSourcesRoot
 * clears markers of type markerID on each translation unit, then builds a CommentsFactory per unit
 * with flags decoded from the command id by fillOptions. Failures are collected into MultiStatus
 * objects that become the job's result instead of being thrown. Once the walk finishes, a UI job
 * refreshes the command's elements, which in turn reads commentsOn through updateElement.
 */
package cdt.code.comments.handlers;

import cdt.code.comments.core.CommentsFactory;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.dom.ast.DOMException;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.ISourceRoot;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.progress.UIJob;

/**
 * Our sample handler extends AbstractHandler, an IHandler base class.
 * @see org.eclipse.core.commands.IHandler
 * @see org.eclipse.core.commands.AbstractHandler
 */
public class SampleHandler extends AbstractHandler implements IElementUpdater
{

	/**
	 * Marker type removed from every translation unit, including subtypes and at full resource
	 * depth, before that source root's units are analysed.
	 */
	public static String markerID = "cdt.code.comments.ccMarker";
	/**
	 * Plug-in id placed in every Status and MultiStatus this handler builds.
	 */
	private static final String PLUGIN_ID = "LanreZaV2";
	/**
	 * Checked state reported by updateElement. It is false unless setCommentsOn is called.
	 */
	private boolean commentsOn = false;
	
	/**
	 * Maps the command id, compared case-insensitively, to option flags. The id "my.commandN" for
	 * N from 1 to 17 sets index N-1, so "MY.COMMAND3" sets commands[2].
	 */
	public  boolean[] fillOptions(ExecutionEvent event){
		// One flag per option, at indices 0 to 16, all false by default.
		boolean[] commands=new boolean[17];
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command1")==0){
			commands[0]=true;
		}
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command2")==0){
			commands[1]=true;
		}
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command3")==0){
			commands[2]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command4")==0){
			commands[3]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command5")==0){
			commands[4]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command6")==0){
			commands[5]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command7")==0){
			commands[6]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command8")==0){
			commands[7]=true;
		}
		
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command9")==0){
			commands[8]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command10")==0){
			commands[9]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command11")==0){
			commands[10]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command12")==0){
			commands[11]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command13")==0){
			commands[12]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command14")==0){
			commands[13]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command15")==0){
			commands[14]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command16")==0){
			commands[15]=true;
		}
		
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command17")==0){
			commands[16]=true;
		}
		
		// This id turns on all 17 flags. An id matching no branch returns every flag false.
		if (event.getCommand().getId().toString().compareToIgnoreCase("my.command18")==0){
			for (int i=0;i<17;i++){
	    		commands[i]=true;
		     }
		}
		return commands;
	}

	/**
	 * The constructor.
	 */
	public SampleHandler()
	{
	}


	/**
	 * the command has been executed, so extract extract the needed information
	 * from the application context.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// Captured by the anonymous job below, which runs later on a background thread.
		final ExecutionEvent LocalEvent = event;
		// The job opens one task of 100 units, hands all of them to executeJob through a
		// sub-monitor, and returns executeJob's status as the job result.
		Job job = new Job("C-OCA") {
			protected IStatus run(IProgressMonitor Monitor) {
				Monitor.beginTask("C-OCA", 100 );
				IStatus status = executeJob(LocalEvent,new SubProgressMonitor(Monitor,100));
				Monitor.done();
				return status;
			}			
		};
		
		// Scheduling returns at once; errors come back as the job's status.
		job.schedule();

		// The command result is null. The outcome is reported only through the job's status.
		return null;
	}
	 
	public IStatus executeJob(ExecutionEvent event,IProgressMonitor Monitor){
		
		// The flags are decoded once and reused for every project and unit.
		boolean commands[]=fillOptions(event);
		// A MultiStatus takes the highest severity among its children, so it stays OK when nothing
		// is added.
		MultiStatus status = new MultiStatus(PLUGIN_ID, 0, "C-OCA analysis failed", null);
		try{
			ICProject[] cProjects = CCorePlugin.getDefault().getCoreModel().getCModel().getCProjects();
			// Throws ExecutionException when there is no active window. That ends the run before
			// any project is processed, and the error is recorded below.
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
			ICommandService service =
					window.getService(ICommandService.class);
			for(ICProject cProject : cProjects) {
				// Closed projects are skipped entirely.
				if(cProject.isOpen()) {
					ISourceRoot[] sourceRoots = cProject.getAllSourceRoots();
					// A new list is made for each project and passed to every unit's
					// CommentsFactory across all of that project's source roots. Whatever the
					// factory stores there carries from earlier units to later ones within the
					// project, but never across projects.
					ArrayList<IASTFunctionDefinition> globalFuncDefs=new ArrayList<IASTFunctionDefinition>();
					// Allots 100 units per source root, each given wholly to that root's
					// sub-monitor. For example, 3 roots make a 300-unit task.
					Monitor.beginTask("Searching source directories", 100*sourceRoots.length);
					for(ISourceRoot sourceRoot : sourceRoots) {
						ITranslationUnit[] translationUnits = sourceRoot.getTranslationUnits();
						// addAll copies the root's child failures into this status, so each failed
						// unit appears individually.
						status.addAll(executeJobSourcesRoot(event, translationUnits, commands,globalFuncDefs,service,new SubProgressMonitor(Monitor,100)));
					}
					Monitor.done();
				}
			}
			// Asks the UI to refresh elements of this command after all projects are processed, on
			// the UI thread, as this job runs in the background.
			UIJob.create("C-OCA", m -> { service.refreshElements(event.getCommand().getId(), null); }).schedule();
		} catch (CModelException e) {
			// A model error stops the remaining projects and skips the UI refresh. It is recorded,
			// not thrown.
			status.add(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		} catch (ExecutionException e) {
			status.add(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
		return status;
	}


	/**
	 * A unit whose analysis fails is told in the returned status, and the other units are still
	 * analysed.
	 */
	public IStatus executeJobSourcesRoot(ExecutionEvent event,
			ITranslationUnit[] translationUnits, boolean[] commands,ArrayList<IASTFunctionDefinition> globalFuncDefs,ICommandService service,IProgressMonitor Monitor) {
		// Collects one error entry per failed unit of this source root.
		MultiStatus status = new MultiStatus(PLUGIN_ID, 0, "C-OCA analysis failed", null);
		try{
			//look for and delete markers if any of them exist
			for(ITranslationUnit tu : translationUnits) {
				// A failed marker deletion is only printed to standard error. The unit is still
				// analysed afterwards.
				try {
					tu.getResource().deleteMarkers(markerID, true, IResource.DEPTH_INFINITE);
				} catch (CoreException e) {
					e.printStackTrace();
				}

			}
			// Allots 100 units per unit. For example, 4 units give 400, and each loop pass reports
			// 100.
			Monitor.beginTask("Processing translation unit",translationUnits.length*100);
			for(ITranslationUnit tu : translationUnits){
				Monitor.subTask(tu.getElementName());
				try {
					// The instance is built only for what its constructor does and is then
					// discarded.
					new CommentsFactory(tu,true,service,event.getCommand().getId(),globalFuncDefs,false,commands);
				} catch (CoreException | InterruptedException | DOMException e) {
					// The message is prefixed with the unit's name, for example "main.c: "
					// followed by the exception text.
					status.add(new Status(IStatus.ERROR, PLUGIN_ID, tu.getElementName() + ": " + e.getMessage(), e));
				}
				// Progress is counted even after a failure, so the monitor still reaches its full
				// total.
				Monitor.worked(100);
			}
		}finally{
			// done is called even if an unchecked exception escapes the loop.
			Monitor.done();
		}
		return status;
	}

	public boolean isCommentsOn() {
		return commentsOn;
	}

	public void setCommentsOn(boolean commentsOn) {
		this.commentsOn = commentsOn;
	}

	/**
	 * Invoked by the command service, for example after the refreshElements call at the end of
	 * executeJob. It copies commentsOn into the element's checked state and ignores the
	 * parameters.
	 */
	public void updateElement(UIElement element, Map parameters) {
		element.setChecked(commentsOn);
		
	}
}
