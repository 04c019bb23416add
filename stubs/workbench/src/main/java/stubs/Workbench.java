package stubs;

import java.lang.reflect.Proxy;
import java.util.function.BiFunction;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Stand-in for the running Eclipse workbench, which is not started here (PlatformUI.getWorkbench()
 * throws without it): the objects the host hands to the plug-in. The workbench window gives out
 * the command service; the text editor open on a file gives its input and its vertical ruler,
 * which reports the line last clicked. They answer only what the plug-in asks; every other member
 * returns nothing (null, false, 0), and refreshElements (asking menus to redraw) does nothing.
 */
public class Workbench {

	public static IWorkbenchWindow window() {
		ICommandService commands = stub(ICommandService.class, (method, args) -> null);
		return stub(IWorkbenchWindow.class,
				(method, args) -> method.equals("getService") && args[0] == ICommandService.class ? commands : null);
	}

	/** The editor open on file, its ruler last clicked on the 0-based rulerLine. */
	public static ITextEditor editor(IFile file, int rulerLine) {
		IEditorInput input = new FileEditorInput(file);
		IVerticalRulerInfo ruler = stub(IVerticalRulerInfo.class,
				(method, args) -> method.equals("getLineOfLastMouseButtonActivity") ? rulerLine : null);
		return stub(ITextEditor.class, (method, args) -> method.equals("getEditorInput") ? input
				: method.equals("getAdapter") && args[0] == IVerticalRulerInfo.class ? ruler : null);
	}

	private static <T> T stub(Class<T> type, BiFunction<String, Object[], Object> answers) {
		return type.cast(Proxy.newProxyInstance(Workbench.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					Object answer = answers.apply(method.getName(), args);
					if (answer != null)
						return answer;
					switch (method.getName()) {
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					case "toString":
						return "stub " + type.getSimpleName();
					}
					Class<?> r = method.getReturnType();
					// Members returning long or another primitive but boolean and int get null,
					// which Proxy turns into a NullPointerException, unlike the real objects.
					return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
				}));
	}
}
