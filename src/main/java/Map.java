/*
 * Holds one maze level as a byte grid that is physically rotated a quarter turn at a time, so the
 * player always faces toward row 0 and forward is always PlayerY - 1. PlayerOrientation counts net
 * left turns modulo 4. The automap and the absolute coordinates belong to the unrotated frame, so
 * methods that touch them turn the board left to orientation 0 and back again. The constructor
 * parses the level, then draw paints wall and exit images from far to near, and drawMiniMap,
 * DrawAutoMap and drawCompass add overlays from the same state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * manage and draw map, rotate info etc
 *
 */
public class Map {
    /**
     * Cells are indexed [row][column] in the current rotated frame. A value of 1 draws as a wall,
     * any value above 0 blocks movement, and 0 or -1 (the exit) are open.
     */
    byte[][] board;
    int PlayerX;
    int PlayerY;
    /**
     * Net left quarter turns, 0 to 3. Orientation 0 is the frame the level was loaded in, and the
     * value also indexes Compass.
     */
    byte PlayerOrientation = 0;

    int ExitX;
    int ExitY;
    /**
     * Screen size in pixels as passed in, not board size; the Half values are the view centre used
     * by every draw method.
     */
    int width;
    int height;
    int HalfWidth;
    int HalfHeight;
    /**
     * Half the automap's pixel extent at 5 pixels per cell, e.g. 20 columns give 50.
     */
    int halfBW;
    int halfBH;

    Image minimap;
    Graphics minisurface;
    
    MACanvas Parent;

    /**
     * Wall arrays are indexed by depth as the Draw methods use them: 0 far, 1 middle, 2 near.
     * FarWalls holds the left outer wall, then the right.
     */
    Image[] ForwardWalls;
    Image[] LeftWalls;
    Image[] RightWalls;
    Image[] FarWalls;
    Image[] Exits;
    Image[] Compass;

    /**
     * Explored cells in the orientation-0 frame: 1 until seen, otherwise the copied board value.
     */
    byte[][] AutoMap; 

    /**
     * Row, then column offsets of the eight neighbours; the player's own cell is excluded.
     */
    public int[][] ScanArea = {{-1, -1}, {-1, 0}, {-1, 1}, {0, -1}, {0, 1}, {1, -1}, {1, 0},
                               {1, 1}
    };

    /**
     * Any parse or index error is printed and swallowed, which leaves the map only partly built.
     */
    public Map(byte[] level, int width, int height, MACanvas Parent) {

        try {
            this.width = width;
            this.height = height;
            HalfWidth = width / 2;
            HalfHeight = height / 2;
            this.Parent = Parent;

            ForwardWalls = Parent.ForwardWalls;
            LeftWalls = Parent.LeftWalls;
            RightWalls = Parent.RightWalls;
            FarWalls = Parent.FarWalls;
            Exits = Parent.Exits;
            Compass = Parent.Compass;
            minimap = Parent.minimap;
            minisurface = Parent.minisurface;

            // The level is read as text: six two-digit hex fields, then one cell per character,
            // then an optional hex par score. A header starting 0A08 gives 10 columns and 8 rows,
            // so board becomes new byte[8][10].
            String map = new String(level);

            // header: width, height, player x/y, exit x/y as two hex digits each
            board = new byte[Integer.parseInt(map.substring(2, 4), 16)][Integer.parseInt(map.
                    substring(0, 2), 16)];

            halfBW = board[0].length * 5 / 2;

            halfBH = board.length * 5 / 2;

            PlayerX = Integer.parseInt(map.substring(4, 6), 16);
            PlayerY = Integer.parseInt(map.substring(6, 8), 16);
            ExitX = Integer.parseInt(map.substring(8, 10), 16);
            ExitY = Integer.parseInt(map.substring(10, 12), 16);
            map = map.substring(12);
            for (int y = 0; y < board.length; y++) {
                for (int x = 0; x < board[0].length; x++) {
                    // The raw character value becomes the cell byte; it is not read as a hex
                    // digit. A string too short for rows times columns makes charAt throw into the
                    // catch.
                    board[y][x] = (byte) map.charAt(0);
                    map = map.substring(1);

                }
            }
            // Marking the exit after the grid overrides whatever value the level gave that cell,
            // so the exit is walkable and TestExit can find it.
            board[ExitY][ExitX] = -1;

            // whatever follows the cells is the par score in hex
            if (map.length() == 0) {
                Parent.ParScore = 10;
            } else {
                Parent.ParScore = Integer.parseInt(map, 16);
            }

            AutoMap = new byte[board.length][board[0].length];
            // Orientation is still 0 here, so ClearMap's exit mark and LookAround's scan land in
            // the absolute frame without any rotation.
            ClearMap();
                LookAround();
        } catch (Exception e) {
            System.out.println("Error in map load " + e.toString());
        }
    }

    /**
     * Resets every automap cell to unseen (1) and pre-marks the exit. It reads the exit
     * coordinates as they are now, which match AutoMap's frame only at orientation 0, as in the
     * constructor.
     */
    public void ClearMap() {
        for (int y = 0; y < AutoMap.length; y++) {
            for (int x = 0; x < AutoMap[y].length; x++) {
                AutoMap[y][x] = 1;
            }
        }
        AutoMap[ExitY][ExitX] = -1;
    }

    /**
     * From orientation k it makes 4 - k left turns to reach 0 and k more to return, each a full
     * board copy. This way PlayerX and PlayerY index AutoMap directly during the scan.
     */
    public void LookAround() throws Exception {
     //checks current position and updates automap accordingly
        byte startOrientation = PlayerOrientation;
        while (PlayerOrientation != 0) {
            RotateLeft();
        }

        for (int i = 0; i < 8; i++) {
            try {
                int scanY = PlayerY + ScanArea[i][0];
                int scanX = PlayerX + ScanArea[i][1];
                // Neighbours off the board edge are skipped.
                if (scanY >= 0 && scanY < board.length && scanX >= 0 &&
                        scanX < board[scanY].length) {
                    AutoMap[scanY][scanX] = board[scanY][scanX];
                }

            } catch (Exception e) {
                System.out.println("In Loop:" + e.toString());
            }
        }

        while (PlayerOrientation != startOrientation) {
            RotateLeft();
        }


    }

    public boolean TestExit() {
        return board[PlayerY][PlayerX] == -1;
    }

    /**
     * Old cell (y, x) lands at new row columns-1-x and new column y; with 4 columns, old (row 0,
     * col 0) moves to (row 3, col 0). Player and exit get the same mapping through rotateL, where
     * NewBoard.length is the old column count, so they stay on their cells.
     */
    public void RotateLeft() throws Exception {
        byte[][] NewBoard = new byte[board[0].length][board.length];
        int newx = 0;
        int newy = 0;
        int[] newp = rotateL(PlayerX,
                       PlayerY, NewBoard.length);
        PlayerX = newp[0];
        PlayerY = newp[1];

        newp = rotateL(ExitX, ExitY, NewBoard.length);
        ExitX = newp[0];
        ExitY = newp[1];

        for (int y = 0; y < board.length; y++) {
            newy = board[0].length - 1;
            for (int x = 0; x < board[y].length; x++) {
                NewBoard[newy][newx] = board[y][x];
                newy--;
            }
            newx++;
        }
        board = NewBoard;
        PlayerOrientation++;
        if (PlayerOrientation > 3)
            PlayerOrientation = 0;
    }

    /**
     * The inverse of RotateLeft: old (y, x) goes to new row x and new column rows-1-y, with
     * rotateR given the old row count. Orientation steps down and wraps from -1 to 3.
     */
    public void RotateRight() throws Exception {
        byte[][] NewBoard = new byte[board[0].length][board.length];
        int newx = board.length - 1;
        int newy = 0;
        int[] newp = rotateR(PlayerX,
                       PlayerY, NewBoard[0].length);
        PlayerX = newp[0];
        PlayerY = newp[1];

        newp = rotateR(ExitX, ExitY, NewBoard[0].length);
        ExitX = newp[0];
        ExitY = newp[1];

        for (int y = 0; y < board.length; y++) {
            newy = 0;
            for (int x = 0; x < board[y].length; x++) {
                NewBoard[newy][newx] = board[y][x];
                newy++;
            }
            newx--;
        }
        board = NewBoard;
        PlayerOrientation--;
        if (PlayerOrientation < 0)
            PlayerOrientation = 3;
    }

    /**
     * Rotates out to orientation 0 and back, so board and orientation end as they started;
     * getAbsoluteY mirrors this.
     */
    public int getAbsoluteX() throws Exception {
        byte start = PlayerOrientation;
        while (PlayerOrientation != 0) {
            RotateLeft();
        }
        int x = PlayerX;
        while (PlayerOrientation != start) {
            RotateLeft();
        }
        return x;
    }

    public int getAbsoluteY() throws Exception {
        byte start = PlayerOrientation;
        while (PlayerOrientation != 0) {
            RotateLeft();
        }
        int y = PlayerY;
        while (PlayerOrientation != start) {
            RotateLeft();
        }
        return y;
    }

    public int getRotationsToAbsolute() throws Exception {
        return PlayerOrientation;
    }

    /**
     * Turns left only, so reaching an orientation one lower takes three quarter turns. Absolute
     * must be 0 to 3, or the loop never ends.
     */
    public void RotateToPoint(int Absolute) throws Exception {
        while (PlayerOrientation != Absolute) {
            RotateLeft(); //orient to absolute
        }
    }

    /**
     * The step is taken first and undone if the new cell is above 0, so walls block. Stepping off
     * the array throws to the caller.
     */
    public void movePlayerForwards() throws Exception {
        PlayerY--;
        if (board[PlayerY][PlayerX] > 0) {
            PlayerY++;
            if (Parent.Parent.VibrateStatus)
                LogoCanvas.Vibrate(500);
        }
    }

    public void movePlayerBackwards() throws Exception {
        PlayerY++;
        if (board[PlayerY][PlayerX] > 0) {
            PlayerY--;
            if (Parent.Parent.VibrateStatus)
                LogoCanvas.Vibrate(500);
        }
    }

    /**
     * Maps (x, y) to (y, length-1-x); length 4 sends (0, 0) to (0, 3).
     */
    private int[] rotateL(int x, int y, int length) throws Exception { //used by rotate left
        int lastIndex = length - 1;
        int[] newCoord = {
                0, 0};
        newCoord[0] = y;
        newCoord[1] = -x + lastIndex;
        return newCoord;
    }

    /**
     * Maps (x, y) to (length-1-y, x); length 3 sends (0, 0) to (2, 0).
     */
    private int[] rotateR(int x, int y, int length) throws Exception { //used by rotate right
        int lastIndex = length - 1;
        int[] newCoord = {
                0, 0};
        newCoord[0] = -y + lastIndex;
        newCoord[1] = x;
        return newCoord;
    }

    /**
     * Paints the 5 by 5 cells around the player in the rotated frame, so forward is up. Each cell
     * is mapTile/5 pixels: with a 40-pixel image, cells are 8 pixels and the player's cell starts
     * at (16, 16). Open cells are white, while walls and off-board cells stay black.
     */
    public void drawMiniMap(Graphics g) throws Exception {
        int mapTile = minimap.getWidth();
        int margin = mapTile / 5;
        minisurface.setColor(0x000000);
        minisurface.fillRect(0, 0, mapTile, mapTile);
        minisurface.setColor(0xffffff);

        int yc = 0;
        for (int y = PlayerY - 2; y < PlayerY + 3; y++) {
            int xc = 0;
            for (int x = PlayerX - 2; x < PlayerX + 3; x++) {
                if (x > -1 && x < board[0].length & y > -1 && y < board.length) {
                    if (board[y][x] == 0 || board[y][x] == -1) {
                        minisurface.fillRect(xc,
                                             yc,
                                             margin, margin);
                    }
                    if (y == ExitY && x == ExitX) {
                        minisurface.setColor(0x000000);
                        minisurface.drawLine(xc, yc, xc + margin, yc + margin);
                        minisurface.setColor(0xffffff);

                    }
                }

                xc = xc + margin;
            }
            yc = yc + margin;
        }
        // The minimap is anchored in the top right corner.
        g.drawImage(minimap, width, 0, Graphics.TOP | Graphics.RIGHT);
    }

    public void drawCompass(Graphics g) throws Exception {
        g.drawImage(Compass[PlayerOrientation], 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Works in the orientation-0 frame and clears the whole screen. Cells are 5 pixels, offset so
     * the player's cell starts at the view centre: with PlayerX 3 and HalfWidth 64, column 3
     * starts at x 64 and column 4 at 69. Unseen and wall cells (1) are not drawn.
     */
    public void DrawAutoMap(Graphics g) throws Exception {
        byte start = PlayerOrientation;
        while (PlayerOrientation != 0) {
            RotateLeft();
        }
        int xx = PlayerX * 5;
        int yy = PlayerY * 5;
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        for (int y = 0; y < AutoMap.length; y++) {
            for (int x = 0; x < AutoMap[y].length; x++) {
                if (AutoMap[y][x] == 0) {
                    g.fillRect((x * 5) - xx + HalfWidth,
                               (y * 5) - yy + HalfHeight, 5,
                               5);
                } else if (AutoMap[y][x] == -1) {
                    g.drawRect((x * 5) - xx + HalfWidth,
                               (y * 5) - yy + HalfHeight, 5,
                               5);
                }
            }
        }
        while (PlayerOrientation != start) {
            RotateLeft();
        }

    }


    /**
     * Farthest is painted first, so nearer walls cover farther ones, including any exit image
     * behind them. Row PlayerY-3 gives the far fronts. Row PlayerY-2 gives the outer walls, far
     * sides and middle fronts. Row PlayerY-1 gives the middle sides and near fronts, and the
     * player's own row gives the near sides.
     */
    public void draw(Graphics g) throws Exception {
        DrawFarWall(g);
        DrawExitFar(g);
        DrawExtreamWalls(g);
        DrawFarSides(g);
        DrawMiddleWall(g);
        DrawExitMiddle(g);

        DrawMiddleSides(g);
        DrawNearWall(g);
        DrawNearSides(g);
        DrawExitNear(g);

    }

    /**
     * Covers the cells two columns left and right in row PlayerY-2. With HalfWidth 64 and a
     * 20-pixel far tile, the left wall ends at x 34 and the right starts at 94, matching the far
     * row's tile edges.
     */
    public void DrawExtreamWalls(Graphics g) throws Exception {

        int y = PlayerY - 2;
        int dist = (HalfWidth - (ForwardWalls[0].getWidth() / 2)) -
                ForwardWalls[0].getWidth();
        int x = PlayerX - 2;

        if (y > -1 && x > -1 && x < board[0].length && board[y][x] == 1) {
            g.drawImage(FarWalls[0], dist, HalfHeight,
                        Graphics.VCENTER | Graphics.RIGHT);
        }

        dist = (HalfWidth + (ForwardWalls[0].getWidth() / 2)) +
                ForwardWalls[0].getWidth();
        x = PlayerX + 2;

        if (y > -1 && x > -1 && x < board[0].length && board[y][x] == 1) {
            g.drawImage(FarWalls[1], dist, HalfHeight,
                        Graphics.VCENTER | Graphics.LEFT);
        }

    }

    /**
     * Exits are drawn only in the player's column: two rows ahead, one row ahead, or on the
     * player's own cell.
     */
    public void DrawExitFar(Graphics g) throws Exception {
        int y = PlayerY - 2;

        if (ExitY == y && ExitX == PlayerX) {
            g.drawImage(Exits[0], HalfWidth, HalfHeight,
                        Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public void DrawExitMiddle(Graphics g) throws Exception {
        int y = PlayerY - 1;

        if (ExitY == y && ExitX == PlayerX) {
            g.drawImage(Exits[1], HalfWidth, HalfHeight,
                        Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public void DrawExitNear(Graphics g) throws Exception {
        int y = PlayerY;

        if (ExitY == y && ExitX == PlayerX) {
            // Placed below the view centre by half the near wall height plus half the middle exit
            // image.
            g.drawImage(Exits[2], HalfWidth,
                        HalfHeight + (ForwardWalls[2].getHeight() / 2) + (Exits[1].getHeight() / 2),
                        Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /**
     * Side faces of the cells one column to each side in row PlayerY-2, butted against the edges
     * of the centred far front tile.
     */
    public void DrawFarSides(Graphics g) throws Exception {

        int y = PlayerY - 2;
        int x = HalfWidth - (ForwardWalls[0].getWidth() / 2);
        int q = PlayerX - 1;

        if (y > -1 && q > -1 && q < board[0].length && board[y][q] == 1) {
            g.drawImage(LeftWalls[0], x, HalfHeight, Graphics.VCENTER | Graphics.RIGHT);
        }

        x = HalfWidth + (ForwardWalls[0].getWidth() / 2);
        q = PlayerX + 1;

        if (y > -1 && q > -1 && q < board[0].length && board[y][q] == 1) {
            g.drawImage(RightWalls[0], x, HalfHeight, Graphics.VCENTER | Graphics.LEFT);
        }

    }

    /**
     * Same layout one row nearer, sized against the middle front tile.
     */
    public void DrawMiddleSides(Graphics g) throws Exception {
        int y = PlayerY - 1;
        int x = HalfWidth - (ForwardWalls[1].getWidth() / 2);
        int q = PlayerX - 1;

        if (y > -1 && q > -1 && q < board[0].length && board[y][q] == 1) {
            g.drawImage(LeftWalls[1], x, HalfHeight, Graphics.VCENTER | Graphics.RIGHT);

        }

        x = HalfWidth + (ForwardWalls[1].getWidth() / 2);
        q = PlayerX + 1;

        if (y > -1 && q > -1 && q < board[0].length && board[y][q] == 1) {
            g.drawImage(RightWalls[1], x, HalfHeight, Graphics.VCENTER | Graphics.LEFT);
        }
    }

    public void DrawNearSides(Graphics g) throws Exception {
        int y = PlayerY;
        int x = HalfWidth - (ForwardWalls[2].getWidth() / 2);
        int q = PlayerX - 1;

        if (y > -1 && q > -1 && q < board[0].length && board[y][q] == 1) {
            g.drawImage(LeftWalls[2], x, HalfHeight, Graphics.VCENTER | Graphics.RIGHT);
        }

        x = HalfWidth + (ForwardWalls[2].getWidth() / 2);
        q = PlayerX + 1;

        if (y > -1 && q > -1 && q < board[0].length && board[y][q] == 1) {
            g.drawImage(RightWalls[2], x, HalfHeight, Graphics.VCENTER | Graphics.LEFT);
        }
    }

    /**
     * Covers columns PlayerX-2 to PlayerX+2, starting 2.5 tile widths left of centre. With
     * HalfWidth 64 and 20-pixel tiles, the tiles start at 14, 34, 54, 74 and 94. x counts slots
     * even for skipped columns, so gaps stay in place.
     */
    public void DrawFarWall(Graphics g) throws Exception {
        int y = PlayerY - 3;
        int x = 0;
        int wd = ForwardWalls[0].getWidth();
        int sx = HalfWidth - ((wd * 5) / 2);
        for (int q = PlayerX - 2; q < PlayerX + 3; q++) {
            if (y > -1 && q > -1 && q < board[0].length) {
                if (board[y][q] == 1) {
                   g.drawImage(ForwardWalls[0], ((wd * x) + sx), HalfHeight,
                                Graphics.VCENTER | Graphics.LEFT);
				}
            }
            x++;
        }
    }

    /**
     * Three tiles for row PlayerY-2, centred with 1.5 tile widths.
     */
    public void DrawMiddleWall(Graphics g) throws Exception {
        int y = PlayerY - 2;
        int x = 0;
        int wd = ForwardWalls[1].getWidth();
        int sx = HalfWidth - (ForwardWalls[1].getWidth() * 3) / 2;
        for (int q = PlayerX - 1; q < PlayerX + 2; q++) {
            if (y > -1 && q > -1 && q < board[0].length) {
                if (board[y][q] == 1) {
					g.drawImage(ForwardWalls[1], ((wd * x) + sx), HalfHeight,
                                Graphics.VCENTER | Graphics.LEFT);
				}
            }
            x++;
        }
    }

    public void DrawNearWall(Graphics g) throws Exception {
        int y = PlayerY - 1;
        int x = 0;
        int wd = ForwardWalls[2].getWidth();
        int sx = HalfWidth - (ForwardWalls[2].getWidth() * 3) / 2;
        for (int q = PlayerX - 1; q < PlayerX + 2; q++) {
            if (y > -1 && q > -1 && q < board[0].length) {
                if (board[y][q] == 1) {
                    g.drawImage(ForwardWalls[2], ((wd * x) + sx), HalfHeight,
                                Graphics.VCENTER | Graphics.LEFT);
                }
            }
            x++;
        }
    }
}
