import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HighScore extends FullCanvas
{
	Command menuCommand;
	private CommandListener listener; 
	int highscore;
	
	public HighScore(int highscore, Command menuCommand)
	{
		this.highscore = highscore;
		this.menuCommand=menuCommand;
	}
	
	 public void setCommandListener(CommandListener listener)
		{this.listener=listener; }//Declare a listener for highscore
		
	

	/**
	 * Any key returns to the menu, so setCommandListener must be called before the first key
	 * press.
	 */
	protected void keyPressed(int key)
	
	{
		 listener.commandAction(menuCommand,this);//Brings back the menu system
	}
	
		public void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0,0,getWidth(),getHeight());//Fills the background with color white
		g.setColor(0x000000);
		Font font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);
		g.setFont(font);//The heading of the higscore form
		g.drawString("Top Score",getWidth()/2,2,Graphics.TOP | Graphics.HCENTER);
		// The score sits 4 pixels plus one line height below the top, just under the heading drawn
		// at y 2.
		g.drawString(""+highscore+"",getWidth()/2,4+font.getHeight(),Graphics.TOP | Graphics.HCENTER);//draws the highscore passed to the constructor
		
		 g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));//sets the font
         g.drawString("Press a key....",getWidth()/2,getHeight()-1,Graphics.BOTTOM | Graphics.HCENTER);//draws string to show user can press any key to exit high score form
	}//Paint
}
