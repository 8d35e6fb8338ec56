import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoCanvas
   extends FullCanvas
{

  // Logo images
  Image[] logos;
  // Counter for where we are in the array
  int currentLogo;

  Display display;
  Displayable next;

  Timer nextImageTimer;

  /**
   * displayTime is both the first delay and the period in ms, so 3 logos at 2000 ms hand over to
   * next after 6000 ms.
   */
  public LogoCanvas(Image[] logos, int displayTime, Display display, Displayable next)
  {
	  this.logos = logos;
	 this.display = display;
	 this.next = next;

	 // Create a repeating Timer to display the next image
	 nextImageTimer = new Timer();

	 nextImageTimer.schedule(
		    new nextImageTimerTask(this), displayTime, displayTime);
  }

  /** Paints the current logo */
  public void paint(Graphics g)
  { 
	// Render blank canvas.
	// 0x000000 = black.
	g.setColor(0);
	g.fillRect( 0,0, getWidth(), getHeight());

	// Draw the current logo image to the canvas
	Image nextImage = Image.createImage(getWidth() + 1, getHeight() + 1);
	// The logo goes onto an off-screen image one pixel larger than the canvas, which is then
	// copied to the screen.
	Graphics nextImageG = nextImage.getGraphics();

	// currentLogo stays below logos.length here, because the timer task switches screens instead
	// of repainting once it reaches the length.
	nextImageG.drawImage(logos[currentLogo], 0, 0, Graphics.TOP|Graphics.LEFT);
	
	g.drawImage(nextImage, 0, 0, Graphics.TOP|Graphics.LEFT);
  }

    /**
     * These stay null until InitSound runs; the play methods catch every exception, so calling
     * them earlier plays nothing.
     */
    public static Sound won,lost,bonus,beepSound;
	public static void InitSound()
    {
	  // A failure part way leaves the later sounds null, for example lost and bonus if won fails.
	  try
	  {
		byte[] wn={2,74,58,81,-47,-107,-51,-48,4,0,27,24,
			70,4,-32,86,5,-96,98,0,0 };
		byte[] ls={2,74,58,81,-47,-107,-51,-48,4,0,27,24,
			98,5,-96,86,4,-32,70,0,0};
		byte[]	bonu={2,74,58,81,-47,-107,-51,-48,4,0,27,24,
				69,-123,96,90,6,32,-94,44,65,22,0,0};

		byte[] beep={2,74,58,81,-47,-107,-51,-48,4,0,27,32,70,0,0};

		beepSound = new Sound(beep,Sound.FORMAT_TONE);

      won= new Sound(wn,Sound.FORMAT_TONE);
	  lost= new Sound(ls,Sound.FORMAT_TONE);
	  bonus=new Sound(bonu,Sound.FORMAT_TONE);
	  won.init(wn,Sound.FORMAT_TONE);
	  lost.init(ls,Sound.FORMAT_TONE);
	  bonus.init(bonu,Sound.FORMAT_TONE);
        beepSound.init(beep,Sound.FORMAT_TONE);
	  }
    catch (Exception e)
	{
	}
} 

     
	public static void PlaySound(int frequency, int duration)
    {
	 
		try
		{
		 
		    beepSound.play(1);
		   
		}
       catch (Exception e)
	    {}
	}
	public static void SetLightOn()
	{
		try
		{
	   // Light 0 at brightness 100; SetLightOff uses brightness 0.
	   DeviceControl.setLights(0, 100);
		}
		catch (Exception e)
		{}
     }
	public static void SetLightOff()
	{
		try
		{
		DeviceControl.setLights(0,0);
		}
		catch (Exception e)
		{}
	}
    public static void PlayBonus()
    {
      try
      {
		 bonus.play(1);
      }
	      catch(Exception e)
        {}  
      }
    public static void PlayWon()
    {
    	try
    	{

      	  won.play(1);
    	}
    	catch (Exception e)
    	{}
      }

    public static void PlayLost()
    {
    	try
    	{

      	  lost.play(1);
    	}
    	catch (Exception e)
    	{}
      }
	public static void Vibrate(int duration)
	{
    	try
    	{

		   // Vibrates at frequency 50 for duration milliseconds.
		   DeviceControl.startVibra(50,duration);
		    
    	}
    	catch (Exception e)
    	{}
	
	}
	
	
  
  private static class nextImageTimerTask extends TimerTask {
       
	  public nextImageTimerTask(LogoCanvas parent)
	  {
		  this.parent = parent;
	  }
	  
	  private final LogoCanvas parent;

	  public void run() 
	  {
      
        // When the timer expires, display the next logo
        parent.currentLogo ++;

        // Runs on the timer thread; cancel stops further runs so currentLogo never passes
        // logos.length.
        if (parent.logos.length == parent.currentLogo)
        {
          // If we have reached the end of the logo images
          // display the next screen instead and stop the timer.
          parent.nextImageTimer.cancel();
          parent.display.setCurrent(parent.next);
          
        }
        else
        {
         // Display the next logo
         parent.repaint();
        }
    }

  }

}//class LogoCanvas
