package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.cdt.core.CCProjectNature;
import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.cdt.core.dom.IPDOMManager;
import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.views.markers.ExtendedMarkersView;

import cdt.code.comments.handlers.SampleHandler;
import cdt.code.comments.refactoring.MarkerMenuContribution;
import stubs.Workbench;

/**
 * The host's part inside the framework: does what the workbench would do to start one job of the
 * plug-in on a folder of sources, and returns the markers the job made, one line each:
 * "path:line: marker type: message", the path relative to the folder.
 */
public class Runner {

	/**
	 * args: "java" DelegateName folder, "c" my.commandN folder, "fix" my.commandN folder file line [item],
	 * or "view" ViewClassName.
	 */
	public static String run(String[] args) throws Exception {
		if (args[0].equals("view"))
			return view(args[1]);
		Path folder = Path.of(args[2]).toAbsolutePath();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		description.setAutoBuilding(false);
		workspace.setDescription(description);
		IProject project = workspace.getRoot().getProject("input");
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		switch (args[0]) {
		case "java":
			return java(project, args[1], folder);
		case "c":
			return c(project, args[1], folder);
		case "fix":
			return fix(project, args[1], folder, args[3], Integer.parseInt(args[4]), args.length > 5 ? args[5] : null);
		default:
			throw new IllegalArgumentException("mode must be java, c or fix: " + args[0]);
		}
	}

	/**
	 * A Java project (source folder src, the running JRE as library) handed to the action
	 * delegate Delegates.name as the workbench hands the selected project to an action.
	 */
	static String java(IProject project, String name, Path folder) throws Exception {
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		copy(folder, src, ".java");
		IJavaProject javaProject = JavaCore.create(project);
		// the language level of the running JRE, as the IDE gives a new project
		Map<String, String> options = javaProject.getOptions(false);
		JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
		javaProject.setOptions(options);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaCore.newLibraryEntry(new org.eclipse.core.runtime.Path(
						System.getProperty("java.home") + "/lib/jrt-fs.jar"), null, null) },
				project.getFullPath().append("bin"), null);

		IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) Platform
				.getBundle("LanreZaV2").loadClass("Delegates." + name).getConstructor().newInstance();
		IAction action = new Action(name) {
		};
		delegate.init(Workbench.window());
		delegate.selectionChanged(action, new StructuredSelection(javaProject));
		waitForJobs(() -> delegate.run(action));
		return markers(project, src, null);
	}

	/**
	 * A C project (C++ too when the folder holds .cpp files), its sources at the project root,
	 * sent the command id to SampleHandler as the workbench sends a menu command.
	 */
	static String c(IProject project, String id, Path folder) throws Exception {
		CCorePlugin.getIndexManager().setDefaultIndexerId(IPDOMManager.ID_NO_INDEXER);
		CProjectNature.addCNature(project, null);
		if (copy(folder, project, ".c", ".h", ".cpp", ".hpp").stream().anyMatch(n -> n.endsWith(".cpp")))
			CCProjectNature.addCCNature(project, null);
		CCorePlugin.getDefault().mapCProjectOwner(project, "host", false);

		CommandManager commands = new CommandManager();
		Category category = commands.getCategory("host.category");
		category.define("C-OCA", null);
		Command command = commands.getCommand(id);
		command.define(id, null, category);
		IWorkbenchWindow window = Workbench.window();
		EvaluationContext context = new EvaluationContext(null, window);
		context.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, window);
		ExecutionEvent event = new ExecutionEvent(command, Collections.emptyMap(), null, context);
		SampleHandler handler = new SampleHandler();
		waitForJobs(() -> handler.execute(event));
		return markers(project, project, SampleHandler.markerID);
	}

	/**
	 * After the command id has run as in c, the file opened in the editor and its ruler clicked on
	 * line: the ruler's menu filled by MarkerMenuContribution, its item (the one whose text holds
	 * item, or the first) selected as by a click; returns the menu, the file after the fix and the
	 * markers after the plug-in's refresh.
	 */
	static String fix(IProject project, String id, Path folder, String name, int line, String item) throws Exception {
		StringBuilder out = new StringBuilder(c(project, id, folder));
		IFile file = project.getFile(name);
		Display display = new Display();
		try {
			Menu menu = new Menu(new Shell(display), SWT.POP_UP);
			new MarkerMenuContribution(Workbench.editor(file, line - 1)).fill(menu, 0);
			MenuItem chosen = null;
			for (MenuItem menuItem : menu.getItems()) {
				out.append("menu: ").append(menuItem.getText()).append('\n');
				if (chosen == null && (item == null || menuItem.getText().contains(item)))
					chosen = menuItem;
			}
			if (chosen == null)
				throw new IllegalStateException("no fix in the ruler menu of " + name + ":" + line);
			out.append("selected: ").append(chosen.getText()).append('\n');
			chosen.setSelection(true);
			chosen.notifyListeners(SWT.Selection, new Event());
		} finally {
			display.dispose();
		}
		try (InputStream in = file.getContents()) {
			out.append("--- ").append(name).append(" after the fix\n")
					.append(new String(in.readAllBytes(), file.getCharset())).append("--- markers\n");
		}
		return out.append(markers(project, project, SampleHandler.markerID)).toString();
	}

	/**
	 * The view class constructed as the workbench does when it opens the view (the view's parts
	 * need the running workbench); returns the marker content generators it asks for.
	 */
	static String view(String name) throws Exception {
		ExtendedMarkersView view = (ExtendedMarkersView) Platform.getBundle("LanreZaV2").loadClass(name)
				.getConstructor().newInstance();
		Method generatorIds = ExtendedMarkersView.class.getDeclaredMethod("getGeneratorIds");
		generatorIds.setAccessible(true);
		return name + ": " + String.join(" ", (String[]) generatorIds.invoke(view)) + "\n";
	}

	interface Call {
		void run() throws Exception;
	}

	/** Runs call, then waits for the (non-system) jobs it scheduled; fails when one of them failed. */
	static void waitForJobs(Call call) throws Exception {
		List<Job> jobs = Collections.synchronizedList(new ArrayList<>());
		IJobChangeListener listener = new JobChangeAdapter() {
			@Override
			public void scheduled(IJobChangeEvent event) {
				if (!event.getJob().isSystem())
					jobs.add(event.getJob());
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try {
			call.run();
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
		}
		for (Job job : jobs.toArray(new Job[0])) {
			job.join();
			if (job.getResult() != null && job.getResult().getSeverity() == IStatus.ERROR)
				throw new CoreException(job.getResult());
		}
	}

	/** Copies the files under folder whose names end in one of endings into target; returns their names. */
	static List<String> copy(Path folder, IContainer target, String... endings) throws IOException, CoreException {
		List<String> names = new ArrayList<>();
		try (Stream<Path> files = Files.walk(folder)) {
			for (Path file : files.sorted().toList()) {
				String rel = folder.relativize(file).toString().replace('\\', '/');
				if (Files.isDirectory(file)) {
					if (!rel.isEmpty())
						target.getFolder(new org.eclipse.core.runtime.Path(rel)).create(true, true, null);
				} else if (Arrays.stream(endings).anyMatch(rel::endsWith)) {
					try (InputStream in = Files.newInputStream(file)) {
						target.getFile(new org.eclipse.core.runtime.Path(rel)).create(in, true, null);
					}
					names.add(rel);
				}
			}
		}
		return names;
	}

	/**
	 * The project's markers (of type, or all when null), sorted by path and line. A marker placed
	 * by character offset only gets the line of that offset, the line the editor shows it on.
	 */
	static String markers(IProject project, IContainer base, String type) throws CoreException {
		List<String[]> lines = new ArrayList<>();
		for (IMarker m : project.findMarkers(type, true, IResource.DEPTH_INFINITE)) {
			int line = m.getAttribute(IMarker.LINE_NUMBER, -1);
			int start = m.getAttribute(IMarker.CHAR_START, -1);
			if (line < 0 && start >= 0 && m.getResource() instanceof IFile file)
				try (InputStream in = file.getContents()) {
					line = new Document(new String(in.readAllBytes(), file.getCharset())).getLineOfOffset(start) + 1;
				} catch (IOException | BadLocationException e) {
					// left at -1: the offset lies outside the file
				}
			lines.add(new String[] { m.getResource().getFullPath().makeRelativeTo(base.getFullPath()).toString(),
					String.format("%6d", line), m.getType() + ": "
							+ m.getAttribute(IMarker.MESSAGE, "").trim().replaceAll("\\s*\\n\\s*", " ") });
		}
		lines.sort(Comparator.comparing((String[] l) -> l[0]).thenComparing(l -> l[1]).thenComparing(l -> l[2]));
		StringBuilder out = new StringBuilder();
		for (String[] l : lines)
			out.append(l[0]).append(':').append(l[1].trim()).append(": ").append(l[2]).append('\n');
		return out.toString();
	}
}
