/*
 * Checks, on a small hand-built maze, that turning the board keeps the player, the exit and the
 * floor in step, that the unturned position and the explored map survive a save and a restore, and
 * how the score is computed. One MazeArk is started for the whole class, and its MACanvas is
 * passed to each Map that maze() builds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that walking, saving and scoring rest on. */
public class MapRulesTest {
	private static MazeArk ark;
	private static MACanvas canvas;

	@BeforeClass
	public static void startPhone() throws Exception {
		ark = Phone.start();
		Phone.await(ark, "Welcome to");
		canvas = new MACanvas(ark);
	}

	/** Six columns, four rows: player at (1, 1), exit at (4, 2). */
	private static Map maze() {
		// Rows from top to bottom, 1 for wall and 0 for floor; each digit is stored as its byte
		// value after the 12-byte text header.
		String cells = "111111" + "100001" + "101001" + "111111";
		byte[] level = new byte[12 + cells.length()];
		System.arraycopy("060401010402".getBytes(), 0, level, 0, 12);
		for (int i = 0; i < cells.length(); i++)
			level[12 + i] = (byte) (cells.charAt(i) - '0');
		return new Map(level, 176, 220, canvas);
	}

	private static void assertUnturned(Map m, byte[][] board) {
		assertArrayEquals(board, m.board);
		assertEquals(0, m.PlayerOrientation);
		assertEquals(1, m.PlayerX);
		assertEquals(1, m.PlayerY);
		assertEquals(4, m.ExitX);
		assertEquals(2, m.ExitY);
	}

	@Test
	public void turnsOnAMazeThatIsNotSquare() throws Exception {
		Map m = maze();
		byte[][] board = m.board;
		m.RotateLeft();
		assertEquals(6, m.board.length);
		// The exit cell holds -1, so this shows that the exit coordinates turned together with the
		// board.
		assertEquals(-1, m.board[m.ExitY][m.ExitX]);
		assertEquals(0, m.board[m.PlayerY - 1][m.PlayerX]); // facing larger x, where the floor is
		m.RotateRight();
		assertUnturned(m, board);
		for (int i = 0; i < 4; i++) {
			m.RotateRight();
			assertEquals(-1, m.board[m.ExitY][m.ExitX]);
		}
		assertUnturned(m, board);
		for (int i = 0; i < 4; i++)
			m.RotateLeft();
		assertUnturned(m, board);
	}

	/** Saving reads the position unturned and RotateToPoint turns it back; AutoMap stays unturned. */
	@Test
	public void positionAndExploredMapAreKeptUnturned() throws Exception {
		Map m = maze();
		byte[][] board = m.board;
		m.RotateLeft();
		m.RotateLeft();
		m.movePlayerForwards(); // facing larger y: to (1, 2)
		m.LookAround();
		byte[][] turned = m.board;
		assertEquals(1, m.getAbsoluteX());
		assertEquals(2, m.getAbsoluteY());
		// Two quarter turns separate the walked board from the unturned one, the same count that
		// RotateToPoint is given below.
		assertEquals(2, m.getRotationsToAbsolute());
		assertArrayEquals(turned, m.board);
		// AutoMap is compared in unturned coordinates with the original board, over rows 1 to 3
		// and columns 0 to 2.
		for (int y = 1; y < 4; y++)
			for (int x = 0; x < 3; x++)
				assertEquals(board[y][x], m.AutoMap[y][x]);
		Map restored = maze();
		restored.PlayerX = 1;
		restored.PlayerY = 2;
		// Setting the unturned position first and then turning twice must give the same board and
		// turned position as the walked map.
		restored.RotateToPoint(2);
		assertArrayEquals(turned, restored.board);
		assertEquals(m.PlayerX, restored.PlayerX);
		assertEquals(m.PlayerY, restored.PlayerY);
	}

	@Test
	public void scoreIsTheSquareOfUnusedMovesWithAFloorOfOne() throws Exception {
		Method score = MazeArk.class.getDeclaredMethod("GetScore", int.class, int.class);
		score.setAccessible(true);
		// With 450 of 750 moves used, 300 are left, and 300 squared is 90000; with all 750 used,
		// the result is 1 instead of 0.
		assertEquals(90000, score.invoke(ark, 450, 750));
		assertEquals(1, score.invoke(ark, 750, 750));
	}
}
