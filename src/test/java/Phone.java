import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

/** Test helper: starts MazeArk in MicroEmulator's headless phone and acts as its user. */
class Phone {
	/** A new phone, with empty record stores. */
	static MazeArk start() {
		System.setProperty("java.awt.headless", "true");
		quit();
		Headless.main(new String[] {"--appclassloader", "system", "MazeArk"});
		return (MazeArk) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts MazeArk again on the same phone, keeping its record stores. */
	static MazeArk restart() {
		quit();
		((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return (MazeArk) MIDletBridge.getCurrentMIDlet();
	}

	/** Ends the running MIDlet as the phone does, so that its destroyApp saves to its own phone. */
	private static void quit() {
		if (MIDletBridge.getCurrentMIDlet() != null)
			MIDletBridge.getCurrentMIDlet().notifyDestroyed();
	}

	static Displayable await(MazeArk ark, String what) throws InterruptedException {
		return await(ark, what, null);
	}

	/** Waits for a screen other than old whose title, or class name, is what. */
	static Displayable await(MazeArk ark, String what, Displayable old) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Displayable d = ark.display.getCurrent();
			if (d != null && d != old && (what.equals(d.getTitle()) || what.equals(d.getClass().getName())))
				return d;
			Thread.sleep(20);
		}
		throw new AssertionError("no " + what + " but " + ark.display.getCurrent());
	}

	static List<Command> commands(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return new ArrayList<Command>((List<Command>) m.invoke(d));
	}

	static List<String> labels(Displayable d) throws Exception {
		List<String> labels = new ArrayList<String>();
		for (Command c : commands(d))
			labels.add(c.getLabel());
		return labels;
	}

	/** Chooses the command labelled label on the current screen. */
	static void choose(MazeArk ark, String label) throws Exception {
		Displayable d = ark.display.getCurrent();
		for (Command c : commands(d))
			if (c.getLabel().equals(label)) {
				ark.commandAction(c, d);
				return;
			}
		throw new AssertionError(label + " not offered on " + d.getTitle());
	}

	static String text(Displayable form) {
		Form f = (Form) form;
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < f.size(); i++)
			if (f.get(i) instanceof StringItem)
				s.append(((StringItem) f.get(i)).getText());
		return s.toString();
	}

	/** Steps from each cell of the current board to the exit, by floor; -1 where it cannot. */
	static int[][] stepsToExit(Map m) {
		int[][] d = new int[m.board.length][m.board[0].length];
		for (int[] row : d)
			java.util.Arrays.fill(row, -1);
		List<int[]> queue = new ArrayList<int[]>();
		queue.add(new int[] {m.ExitX, m.ExitY});
		d[m.ExitY][m.ExitX] = 0;
		for (int i = 0; i < queue.size(); i++) {
			int x = queue.get(i)[0], y = queue.get(i)[1];
			for (int[] n : new int[][] {{x + 1, y}, {x - 1, y}, {x, y + 1}, {x, y - 1}})
				if (m.board[n[1]][n[0]] <= 0 && d[n[1]][n[0]] < 0) {
					d[n[1]][n[0]] = d[y][x] + 1;
					queue.add(n);
				}
		}
		return d;
	}

	/** Walks the shortest route to the exit with the phone's keys: 2 forward, 8 back, 4 and 6 turn. */
	static void walkToExit(MACanvas canvas) throws Exception {
		while (!canvas.EndOfLevel) {
			Map m = canvas.GameMap;
			int[][] d = stepsToExit(m);
			int x = m.PlayerX, y = m.PlayerY, here = d[y][x];
			canvas.keyPressed(d[y - 1][x] == here - 1 ? 50 : d[y + 1][x] == here - 1 ? 56
					: d[y][x - 1] == here - 1 ? 52 : 54);
		}
	}
}
