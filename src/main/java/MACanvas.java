/*
 * Runs the maze play screen: it cuts wall, exit, background and compass tiles from packed images,
 * turns key presses into turns and steps on a Map, and draws either the first-person view with
 * mini map and compass or the auto map. Every key that reaches HandleKey ends in a move-limit
 * check or an exit test, and ShowOutcome then repaints or sends the parent's victory or failure
 * command to the listener. load and setCommandListener must both be called before keys arrive,
 * since HandleKey and paint use GameMap and the listener.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MACanvas extends FullCanvas
{
	private CommandListener listener; 
	public MazeArk Parent;
	private byte PlayerMoving= 0;
    public boolean running;
	private Image options;
    private Image background;
    public Map GameMap;
	public int ParScore = 10;
	public boolean Viewing = true;
	public int HalfWidth; 
	public int HalfHeight;
	public Image[] ForwardWalls, Compass, LeftWalls, RightWalls, FarWalls, Exits;//Contains View parts e.g. Walls
	public Image minimap = Image.createImage(MazeArk.SizeOfMiniMap, MazeArk.SizeOfMiniMap);
	public Graphics minisurface = minimap.getGraphics();
	public String StoredException = "";
	public boolean EndOfLevel;

	

	/**
	 * Any loading failure is printed and swallowed, so tile arrays can keep null entries; the half
	 * sizes and parent are still set afterwards.
	 */
	public MACanvas(MazeArk Parent)
	{

			try 
			{
					 minimap = Image.createImage(MazeArk.SizeOfMiniMap, MazeArk.SizeOfMiniMap);
				minisurface = minimap.getGraphics();
				
				options = Image.createImage("/Options.png");


			      ForwardWalls = new Image[3];
				  Compass = new Image[4];
				  FarWalls=new Image[2];
				  RightWalls=new Image[3];
				  LeftWalls=new Image[3];
				  Exits=new Image[2];//far, middle
				  Image TS = Image.createImage("/TileSet.png");
				  // All wall tiles come from one horizontal strip of TileSet.png, each 140 pixels
				  // tall; forward walls widen from index 0 (36 wide) to index 2 (116 wide).
				  ForwardWalls[0] = getTile(TS, 190, 0, 36, 140);
				  ForwardWalls[1] = getTile(TS, 116, 0, 74, 140);
				  ForwardWalls[2] = getTile(TS, 0, 0, 116, 140);
				  ////
				  FarWalls[0]=getTile(TS,226,0,30,140);
				  FarWalls[1]=getTile(TS,256,0,30,140);
				  
				  ///
				  LeftWalls[0]=getTile(TS,337,0,19,140);
				  LeftWalls[1]=getTile(TS,316,0,21,140);
				  LeftWalls[2]=getTile(TS,286,0,30,140);


				  ////
				  RightWalls[0]=getTile(TS,407,0,19,140);
				  RightWalls[1]=getTile(TS,386,0,21,140);
				  RightWalls[2]=getTile(TS,356,0,30,140);

				  background = getTile(TS, 426, 0, 45, 140);

				  Exits[0]=Image.createImage("/exitfar.png");
				  Exits[1]=Image.createImage("/exitmiddle.png");
				  
				  

				  Image compasstile = Image.createImage("/Compass.png");
				  // Holds (x, y) pairs into a 2x2 grid of 15-pixel squares; entry i reads
				  // positions 2i and 2i+1, so i = 3 takes the square at (15, 15).
				  int[] compassoffsets = 			
					{
						0,0,
							15,0,
							0,15,
							15,15
					};
					for (int i = 0; i < 4; i++)
						Compass[i] = getTile(compasstile, compassoffsets[i * 2], compassoffsets[i * 2 + 1], 15, 15);
			} 

			catch (Exception ex)
			{
				System.out.println("Graphics loading:"+ex.toString());

			}

			HalfWidth = this.getWidth() / 2;
			HalfHeight = this.getHeight() / 2;
			this.Parent=Parent;//Handles to the Maze Ark Menu and sub Menus

		}

		/**
		 * Draws the source at the negated offset onto a new image of the tile size, so only the
		 * region starting at (x, y) lands inside it; with x = 190 the source is drawn at -190 and
		 * its column 190 becomes column 0.
		 */
		public Image getTile(Image source, int x, int y, int width, int height)
		{
			x = -x;
			y = -y;
			Image ret = Image.createImage(width, height);
			Graphics g = ret.getGraphics();
			g.drawImage(source, x, y, Graphics.TOP|Graphics.LEFT);
			return ret;
		}

	/**
	 * Clearing EndOfLevel lets HandleKey accept keys again for the new map.
	 */
	public void load(byte[] level)
	{EndOfLevel =false;
		GameMap = new Map(level, this.getWidth(), this.getHeight(), this);

	}
	

		 public void setCommandListener(CommandListener listener)
		{this.listener=listener; }
	    protected void keyPressed(int key) 
		{
			// Clearing here means paint shows only an error raised by this key.
			StoredException = "";
			// Key -7 skips HandleKey, so it still leaves the game after EndOfLevel is set.
			if (key == -7)
			{

		    	running = false;

		    	listener.commandAction(Parent.menuCommand,this);
		    	return;
		    }

		    HandleKey(key);

		 }//end keyPressed

	//Handles movement keys, the map toggle key and the end of level checks
	 public synchronized void HandleKey(int key) 
	 	{
			// Once a level has ended, keys are ignored until load resets the flag.
			if (EndOfLevel)
				return;
			try
			{

				int gameKey = this.getGameAction(key);
				if (Viewing)
				{
					// The number keys 4, 2, 6 and 8 are alternatives to the game actions.
					if (gameKey==Canvas.LEFT||key==Canvas.KEY_NUM4)
					{

						if (Parent.SoundStatus)
						{
							LogoCanvas.PlaySound(1100, 50);

						}

						GameMap.RotateRight();
					}

					else if (gameKey==Canvas.UP||key==Canvas.KEY_NUM2)
					{
						///up
						Parent.LevelMoves++;
						Parent.TotalMoves++;
						if (Parent.SoundStatus)
							LogoCanvas.PlaySound(1100, 50);

						GameMap.movePlayerForwards();
					}

					else if (gameKey==Canvas.RIGHT||key==Canvas.KEY_NUM6)//for numbers
					{
						if (Parent.SoundStatus)
							LogoCanvas.PlaySound(1100, 50);

						GameMap.RotateLeft();
					}

					else if (gameKey==Canvas.DOWN||key==Canvas.KEY_NUM8)
					{
						Parent.LevelMoves++;
						Parent.TotalMoves++;

						if (Parent.SoundStatus)
							LogoCanvas.PlaySound(1100, 50);

						GameMap.movePlayerBackwards();
					}
				}

				// This runs after every key, even one that did not move, and is checked before the
				// exit test: at 749 total moves, one more step makes 750 and reports failure.
				if (Parent.TotalMoves >= 750)
				{
					EndOfLevel = true;
					ShowOutcome(1);
					return;

				}

				//Key 1 toggles between the maze view and the auto map
				if (key==Canvas.KEY_NUM1)
				{
					if (Viewing)
						Viewing = false;
					else
						Viewing = true;
				}

				// LookAround runs after any move or view toggle, before the exit test and the
				// repaint.
				GameMap.LookAround();
				if (GameMap.TestExit())
				{
					EndOfLevel = true;

					ShowOutcome(0);
				}
				else
					ShowOutcome(-1);
			}
			catch (Exception e)
			{
				// The message is kept so paint can draw it near the bottom of the screen.
				StoredException = e.toString();
			}
		  }//end HandleKey
		

		protected void keyReleased(int key) 
		{
			PlayerMoving=0;      
		} 

		public synchronized void ShowOutcome(int outcome)
		{
			if (outcome == -1)
			{
				// Repaints only while this canvas is shown; serviceRepaints makes the paint finish
				// before this method returns.
				if (Parent.display.getCurrent()==this)
				{
					this.repaint();
					this.serviceRepaints();
				}
	
			}
			//Victory
			else if (outcome == 0)
	
				{
			listener.commandAction(Parent.victCommand,this);
				}
	            //Level Fail
			else if (outcome == 1)
				{
				listener.commandAction(Parent.deadCommand,this);
				}
		}



	public void paint(Graphics g)
	{
		try
		{
			if(Viewing)
			{

				g.setColor(0);
				g.fillRect(0,0,this.getWidth(),this.getHeight()); // main area

				// Four 45-pixel background tiles cover 180 pixels across, centred on the screen's
				// middle row.
				for (int i = 0; i <  4; i++)
					g.drawImage(background, i * 45, HalfHeight, Graphics.VCENTER

							|Graphics.LEFT);

				GameMap.draw(g); // draw maze here

				GameMap.drawMiniMap(g); // draw the mini map
				GameMap.drawCompass(g); // draw the compass
			}
			else
			{
			g.setColor(0);
		g.fillRect(0,0,this.getWidth(),this.getHeight());
			GameMap.DrawAutoMap(g);
			}
	   g.drawImage(options, this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT); // draw the options image in the bottom right corner
	   }

		catch (Exception e)
		{
			// A drawing failure is shown at the top centre instead of the options image.
			drawText(g, e.toString(),
			HalfWidth,
				5);
	    }
		drawText(g, StoredException, HalfWidth, this.getHeight() - 50);

		drawText(g, "Moves:" + Parent.LevelMoves);



		}
public void drawText(Graphics g, String st, int x, int y)
{

		Font f = g.getFont();
		int TW = f.stringWidth(st);
	int H = f.getHeight();
	g.setColor(0x00CC00);
	// The green box starts one pixel left of the centred text and two pixels above y; for TW = 40
	// at x = 88 it spans 67 to 107.
	g.fillRect(x - (TW / 2) - 1, y - 2, TW , H);
	g.setColor(0);
	g.drawString(st, x,
		y,
		Graphics.TOP |Graphics.HCENTER);

		}
		
		/**
		 * Draws white text on a black box in the bottom-left corner, sized to the string.
		 */
		public void drawText(Graphics g, String st)
		{
		
			Font f = g.getFont();
		int TW = f.stringWidth(st);
		int H = f.getHeight();
		g.setColor(0);
		g.fillRect(0, this.getHeight() - H,TW ,H);
		g.setColor(0xffffff);
		g.drawString(st, 0,
			this.getHeight() - H+1,
			Graphics.TOP |Graphics.LEFT);  
			
		}
	
	

	
}
