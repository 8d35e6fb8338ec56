/*
 * Drives MazeArk through its screens as a user would, with one test for each job: start-up, trial
 * checks, walking, finishing levels, failing, options, saving, scores and help pages. Each test
 * starts a new phone with empty record stores, waits for screens by title or class name, and reads
 * or writes the MA and MATimer stores directly to set up or check what the game saved. Tests that
 * need a restart keep the same stores, so what one run saved is what the next run loads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** One test a job, each through MazeArk as MicroEmulator starts it, with empty stores. */
public class MazeArkTest {
	private MazeArk ark;

	private void startAtMenu() throws Exception {
		ark = Phone.start();
		Phone.await(ark, "Welcome to");
	}

	private MACanvas play() throws Exception {
		startAtMenu();
		Phone.choose(ark, "Play");
		return (MACanvas) Phone.await(ark, "MACanvas");
	}

	/**
	 * Opens the store, creating it if absent, and returns one record.
	 */
	private static byte[] record(String store, int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		byte[] b = rs.getRecord(id);
		rs.closeRecordStore();
		return b;
	}

	/**
	 * Replaces record 1, so the game must already have created that record, or setRecord throws.
	 */
	private static void write(String store, byte[] b) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		rs.setRecord(1, b, 0, b.length);
		rs.closeRecordStore();
	}

	/**
	 * Sets the selection and then fires SELECT_COMMAND, as an implicit List does when an item is
	 * picked.
	 */
	private void select(int index) {
		List l = (List) ark.display.getCurrent();
		l.setSelectedIndex(index, true);
		ark.commandAction(List.SELECT_COMMAND, l);
	}

	private static String[] items(List l) {
		String[] s = new String[l.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = l.getString(i);
		return s;
	}

	@Test
	public void startShowsLogosThenMenu() throws Exception {
		ark = Phone.start();
		final LogoCanvas logo = (LogoCanvas) Phone.await(ark, "LogoCanvas");
		Displayable menu = Phone.await(ark, "Welcome to");
		assertEquals(Arrays.asList("Play", "Sound Off", "Vibrate Off", "Top Score", "Instructions", "Credits",
				"Quit Game"), Phone.labels(menu));
		// The logo timer is cancelled, so its thread has ended and takes no more tasks.
		assertThrows(IllegalStateException.class, () -> logo.nextImageTimer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void trialNoticesOfferOnlyQuit() throws Exception {
		startAtMenu();
		long now = System.currentTimeMillis();
		DataInputStream first = new DataInputStream(new ByteArrayInputStream(record("MATimer", 1)));
		// The first long is read before the second, so this is end minus start: a 30-day trial
		// window in milliseconds.
		assertEquals(30L * 24 * 3600 * 1000, -first.readLong() + first.readLong());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream times = new DataOutputStream(b);
		// A window that ended in the past must give the Game Expired notice.
		times.writeLong(now - 2000);
		times.writeLong(now - 1000);
		write("MATimer", b.toByteArray());
		ark = Phone.restart();
		assertEquals(Arrays.asList("Quit Game"), Phone.labels(Phone.await(ark, "Game Expired")));
		// Resets the buffer so the next two longs replace the old window instead of following it.
		b.reset();
		// A window that starts in the future must give the Time Tamper notice.
		times.writeLong(now + 3600000);
		times.writeLong(now + 7200000);
		write("MATimer", b.toByteArray());
		ark = Phone.restart();
		assertEquals(Arrays.asList("Quit Game"), Phone.labels(Phone.await(ark, "Time Tamper")));
	}

	@Test
	public void playShowsPleaseWaitThenFirstMaze() throws Exception {
		startAtMenu();
		Phone.choose(ark, "Play");
		Form wait = (Form) Phone.await(ark, "Please Wait");
		// The loading gauge names the level it loads, level 1 here.
		assertEquals("Loading Level:1", ((Gauge) wait.get(0)).getLabel());
		MACanvas canvas = (MACanvas) Phone.await(ark, "MACanvas");
		assertEquals(0, ark.LevelMoves);
		assertEquals(7, canvas.GameMap.board.length);
		assertTrue(canvas.Viewing);
	}

	@Test
	public void walkingMovesTurnsAndStopsAtWalls() throws Exception {
		MACanvas canvas = play();
		Map m = canvas.GameMap;
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// Autoflush, so the DeviceControl stub's printed lines appear in shown as soon as each key
		// is handled.
		System.setOut(new PrintStream(shown, true));
		try {
			// Bumping into a wall still counts as a move in both counters, leaves the player where
			// it was and vibrates.
			canvas.keyPressed(canvas.getKeyCode(Canvas.UP)); // a wall ahead at the start
			assertEquals(1, ark.LevelMoves);
			assertEquals(1, ark.TotalMoves);
			assertEquals(5, m.PlayerY);
			assertTrue(shown.toString().contains("vibration 50 for 500"));
			// Key 6 turns; a turn leaves TotalMoves unchanged.
			canvas.keyPressed(54);
			assertEquals(1, ark.TotalMoves);
			assertEquals(1, m.PlayerOrientation);
			canvas.keyPressed(50);
			assertEquals(2, m.getAbsoluteX());
			// Key 8 steps back along the same line, which costs a move, so three moves are counted
			// by now.
			canvas.keyPressed(56);
			assertEquals(1, m.getAbsoluteX());
			assertEquals(3, ark.TotalMoves);
			canvas.keyPressed(52);
			assertEquals(0, m.PlayerOrientation);
			// With vibration off, a wall bump is still counted, but nothing is printed.
			ark.VibrateStatus = false;
			shown.reset();
			canvas.keyPressed(50);
			assertEquals(4, ark.LevelMoves);
			assertEquals(5, m.PlayerY);
			assertFalse(shown.toString().contains("vibration"));
		} finally {
			// Restored in finally so that a failed assertion does not leave later tests printing
			// into the buffer.
			System.setOut(out);
		}
	}

	@Test
	public void keyOneSwitchesToTheMapAndBack() throws Exception {
		MACanvas canvas = play();
		// Key 1 switches between the view and the map each time it is pressed.
		canvas.keyPressed(49);
		assertFalse(canvas.Viewing);
		canvas.keyPressed(49);
		assertTrue(canvas.Viewing);
	}

	@Test
	public void reachingTheExitCompletesTheLevel() throws Exception {
		MACanvas canvas = play();
		Phone.walkToExit(canvas);
		Displayable done = Phone.await(ark, "Level 1 Complete");
		// Moves Left is the shared budget of 750 less every move made so far, not only this
		// level's moves.
		assertEquals("Moves Taken:" + ark.LevelMoves + "\nMoves Left:" + (750 - ark.TotalMoves), Phone.text(done));
		Phone.choose(ark, "Continue");
		Phone.await(ark, "Please Wait");
		Phone.await(ark, "MACanvas");
		// The same canvas is kept, with the next level's larger map put into it.
		assertEquals(9, canvas.GameMap.board.length);
		assertEquals(0, ark.LevelMoves);
	}

	/** Also the level files: each of the ten loads, and its exit is reached within the budget. */
	@Test
	public void finishingTheTenthMazeGivesTheFinalScore() throws Exception {
		MACanvas canvas = play();
		// Levels 1 to 9 each end on a Continue that loads the next one; the tenth is handled apart
		// because its screen gives the score.
		for (int level = 1; level < 10; level++) {
			Phone.walkToExit(canvas);
			Phone.await(ark, "Level " + level + " Complete");
			Phone.choose(ark, "Continue");
			Phone.await(ark, "Please Wait");
			Phone.await(ark, "MACanvas");
		}
		Phone.walkToExit(canvas);
		// Unused moves squared, which matches GetScore while any moves are left.
		int score = (750 - ark.TotalMoves) * (750 - ark.TotalMoves);
		String text = Phone.text(Phone.await(ark, "Level 10 Complete"));
		assertTrue(text, text.startsWith("Score:" + score + "\nYou have completed all the Mazes"));
		// The stores start empty, so any score beats the stored one.
		assertTrue(text.endsWith("NEW HIGH SCORE!!"));
		Phone.choose(ark, "Quit");
		Phone.await(ark, "Welcome to");
		Phone.choose(ark, "Top Score");
		assertEquals(score, ((HighScore) Phone.await(ark, "HighScore")).highscore);
	}

	@Test
	public void runningOutOfStepsFails() throws Exception {
		MACanvas canvas = play();
		// One more move uses the whole budget of 750, so a single step back ends the game.
		ark.TotalMoves = 749;
		canvas.keyPressed(56);
		assertTrue(Phone.text(Phone.await(ark, "Level 0")).startsWith("You have failed"));
		Phone.choose(ark, "Quit");
		Phone.await(ark, "Welcome to");
	}

	@Test
	public void inGameMenuTogglesAndReturns() throws Exception {
		MACanvas canvas = play();
		// -7 is a soft key, which the full-screen canvas passes to keyPressed.
		canvas.keyPressed(-7);
		assertArrayEquals(new String[] {"Instructions", "Sound Off", "Vibrate Off", "Quit & Save"},
				items((List) Phone.await(ark, "Options")));
		select(1);
		assertEquals("Sound is now OFF", Phone.text(Phone.await(ark, "Options Changed")));
		assertFalse(ark.SoundStatus);
		Phone.choose(ark, "Quit");
		Phone.await(ark, "Options");
		select(2);
		Phone.await(ark, "Options Changed");
		assertFalse(ark.VibrateStatus);
		Phone.choose(ark, "Quit");
		assertArrayEquals(new String[] {"Instructions", "Sound On", "Vibrate On", "Quit & Save"},
				items((List) Phone.await(ark, "Options")));
		Phone.choose(ark, "Cancel");
		Phone.await(ark, "MACanvas");
	}

	@Test
	public void quitAndSaveThenContinueRestoresTheGame() throws Exception {
		MACanvas canvas = play();
		// Turn, step, then turn back twice, so only one move is counted and the facing is left at
		// 3.
		canvas.keyPressed(54);
		canvas.keyPressed(50);
		canvas.keyPressed(52);
		canvas.keyPressed(52);
		int x = canvas.GameMap.PlayerX, y = canvas.GameMap.PlayerY;
		canvas.keyPressed(-7);
		Phone.await(ark, "Options");
		// Index 3 is Quit & Save; after it the menu offers Continue.
		select(3);
		assertTrue(Phone.labels(Phone.await(ark, "Welcome to")).contains("Continue"));
		ark = Phone.restart();
		Phone.await(ark, "Welcome to");
		Phone.choose(ark, "Continue");
		Phone.await(ark, "Please Wait");
		Map m = ((MACanvas) Phone.await(ark, "MACanvas")).GameMap;
		// The loading thread turns the board after the canvas is shown, so the checks wait for it
		// to end first.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("MazeArk$LoadFileThread"))
				t.join(); // it turns the board after showing it
		assertEquals(1, ark.LevelMoves);
		assertEquals(1, ark.TotalMoves);
		assertEquals(7, m.board.length);
		assertEquals(3, m.PlayerOrientation);
		assertEquals(x, m.PlayerX);
		assertEquals(y, m.PlayerY);
	}

	@Test
	public void menuTogglesShowOptionsChanged() throws Exception {
		startAtMenu();
		Phone.choose(ark, "Sound Off");
		assertEquals("Sound is now OFF", Phone.text(Phone.await(ark, "Options Changed")));
		Phone.choose(ark, "Quit");
		Phone.await(ark, "Welcome to");
		Phone.choose(ark, "Vibrate Off");
		assertEquals("Vibration functions are now OFF", Phone.text(Phone.await(ark, "Options Changed")));
		Phone.choose(ark, "Quit");
		Displayable menu = Phone.await(ark, "Welcome to");
		assertTrue(Phone.labels(menu).containsAll(Arrays.asList("Sound On", "Vibrate On")));
	}

	@Test
	public void quitGameSavesTheSettingsForTheNextStart() throws Exception {
		startAtMenu();
		Phone.choose(ark, "Sound Off");
		Phone.await(ark, "Options Changed");
		Phone.choose(ark, "Quit");
		Phone.await(ark, "Welcome to");
		Phone.choose(ark, "Quit Game");
		// Quit Game writes record 1 of MA; the whole record is compared.
		assertArrayEquals(new byte[] {0, 1, 0, 0, 0, 0}, record("MA", 1));
		ark = Phone.restart();
		// Only the sound label changed, so the setting was read back from the store at the next
		// start.
		assertEquals(Arrays.asList("Play", "Sound On", "Vibrate Off", "Top Score", "Instructions", "Credits",
				"Quit Game"), Phone.labels(Phone.await(ark, "Welcome to")));
	}

	@Test
	public void topScoreShowsTheStoredScore() throws Exception {
		startAtMenu();
		Phone.choose(ark, "Quit Game");
		// Written while the game is not running, so the next start reads this record.
		write("MA", new byte[] {1, 1, 0, 0, 0x10, 0x20});
		ark = Phone.restart();
		Phone.await(ark, "Welcome to");
		Phone.choose(ark, "Top Score");
		HighScore top = (HighScore) Phone.await(ark, "HighScore");
		assertEquals(0x1020, top.highscore);
		// Key 5 leaves the score screen and returns to the main menu.
		top.keyPressed(53);
		Phone.await(ark, "Welcome to");
	}

	@Test
	public void instructionsReturnWhereTheyWereOpened() throws Exception {
		MACanvas canvas = play();
		canvas.keyPressed(-7);
		Phone.await(ark, "Options");
		select(0);
		// Opened from the in-game options, Quit returns to Options rather than to the main menu.
		assertTrue(Phone.text(Phone.await(ark, "Instructions")).startsWith("Controls"));
		Phone.choose(ark, "Quit");
		Phone.await(ark, "Options");
		Phone.choose(ark, "Cancel");
		Phone.await(ark, "MACanvas");
		canvas.keyPressed(-7);
		Phone.await(ark, "Options");
		select(3);
		Phone.await(ark, "Welcome to");
		Phone.choose(ark, "Instructions");
		Displayable first = Phone.await(ark, "Instructions");
		Phone.choose(ark, "Next");
		// Both pages share the title, so the first page is passed as old, so that only a new
		// screen counts.
		Displayable second = Phone.await(ark, "Instructions", first);
		assertTrue(Phone.text(second).startsWith("To see the area"));
		assertEquals(Arrays.asList("Quit"), Phone.labels(second));
		Phone.choose(ark, "Quit");
		Phone.await(ark, "Welcome to");
	}

	@Test
	public void creditsShowAndReturn() throws Exception {
		startAtMenu();
		Phone.choose(ark, "Credits");
		assertTrue(Phone.text(Phone.await(ark, "Credits")).contains("Written & \nDeveloped by"));
		Phone.choose(ark, "Quit");
		Phone.await(ark, "Welcome to");
	}
}
