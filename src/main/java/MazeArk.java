/*
 * Runs a maze game as a MIDlet. It shows a logo and then the main menu, and sends every menu and
 * game command through the single commandAction dispatcher. Level loading is handed to a
 * background thread, which then installs the shared maze canvas. The integer programPoint records
 * which kind of screen is showing, so the shared Quit command knows where to return, and prev
 * holds the screen to go back to from instructions or option notices. Settings and a saved game
 * live in the "MA" record store as records 1 and 2, while a separate store holds launch times for
 * the trial-period check.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MazeArk extends MIDlet implements CommandListener, ItemStateListener{ 
    public static final int SizeOfMiniMap = 15;
    private Command quitGame,startCommand,instCommand,creditCommand,continueCommand;
    /**
     * commandAction matches these by object identity, never by label, so two commands with the
     * same label (NextLevel and continueCommand both read "Continue") still trigger different
     * branches.
     */
    public Command quitCommand,menuCommand,vibrateEnabled,vibrateDisabled,soundDisabled,soundEnabled,cancelCommand,victCommand,deadCommand,HighScoreCommand,NextLevel,QuitSave,next;
	public Display display;
    private MACanvas canvas;
    private Displayable prev;
    /**
     * Persisted as the int in settings record 1; it is raised only when a finished ten-level game
     * beats it.
     */
    private int HighScore;
    public int TotalMoves,LevelMoves;
    /**
     * programPoint is 1 on the main menu, 2 on a notice form whose Quit rebuilds the main menu, 3
     * on the in-game list and 4 on the canvas; a negated value marks a screen opened over prev.
     * expired is 0 normally, 1 past the trial end and 2 when the clock reads earlier than the last
     * recorded launch.
     */
    private int Level,programPoint,expired=0,InstructionsPage;
    /**
     * Defaults used until LoadSettings reads record 1; SaveSettings writes them back.
     */
    public boolean SoundStatus=true,VibrateStatus=true;
   
    /**
     * Each on/off pair carries the label of the action it performs, so vibrateEnabled is offered
     * while vibration is on and reads "Vibrate Off".
     */
    public MazeArk(){
       deadCommand=new Command("dc", Command.SCREEN,1);
       quitGame=new Command("Quit Game",Command.SCREEN ,9);
       victCommand =new Command("v", Command.SCREEN,1);
       quitCommand=new Command("Quit",Command.BACK,9);
       creditCommand=new Command("Credits",Command.SCREEN ,8);
       startCommand=new Command("Play",Command.BACK,1);
       menuCommand=new Command("m",Command.SCREEN,1);
       instCommand=new Command("Instructions",Command.SCREEN,7);
	   cancelCommand=new Command("Cancel",Command.EXIT,1);
	   continueCommand=new Command("Continue",Command.SCREEN,2);
	   HighScoreCommand=new Command("Top Score",Command.SCREEN,6);
	   NextLevel=new Command("Continue",Command.BACK,1);
	   QuitSave=new Command("Quit&Save",Command.SCREEN,2);
	   next=new Command("Next",Command.BACK,1);
	   vibrateEnabled=new Command("Vibrate Off",Command.SCREEN,5);
	   vibrateDisabled=new Command("Vibrate On",Command.SCREEN,5);
	   soundDisabled=new Command("Sound On",Command.SCREEN,4);
	   soundEnabled=new Command("Sound Off",Command.SCREEN,4);
	   display = Display.getDisplay(this);
	   // One canvas is built here and reused for every level; CreateMaze only reloads its data.
	   canvas = new MACanvas(this);
       canvas.setCommandListener(this);
    }
    
    public void startApp() {
        // A short vibration pulse; any exception is swallowed so startup continues on devices
        // where the call fails.
        try{DeviceControl.startVibra(1,1);}catch(Exception e){                     
		} 
		LogoCanvas.SetLightOn();
		LogoCanvas.InitSound();      
		// Settings must load before buildMainMenu, because its sound and vibrate command labels
		// depend on them.
		LoadSettings();
		expiryCheck();
		Form f = buildMainMenu();
		// An expiry result replaces the main menu with a form whose only command is Quit Game.
		if(expired==1){
			 f = new Form("Game Expired");
			f.append("This game has expired. Please quit, delete this game, and download this game again.");
			f.addCommand(quitGame);
		}
		else if(expired==2){
			f = new Form("Time Tamper");
			f.append("Phone date and time are inconsistent with records.\nPlease reset.");
			f.addCommand(quitGame);
		}
		f.setCommandListener(this);
		try{
		Image images[]= new Image[2];
		images[0] = Image.createImage("/colourlogo.png");
		images[1] = Image.createImage("/titlea.png");
		LogoCanvas logo = new LogoCanvas(images, 2500,display, f);
		display.setCurrent(logo);
		}catch(Exception e){
		display.setCurrent(buildMainMenu());	
		} 
    }
    /**
     * Pausing ends the application outright, saving settings on the way through destroyApp.
     */
    public void pauseApp() {
        destroyApp(false);
        notifyDestroyed();
    }
    public void destroyApp(boolean unconditional) {
	   // Settings are written on every exit path, which is also how a new high score reaches
	   // storage.
	   SaveSettings();
       LogoCanvas.SetLightOff();
    }
    public void itemStateChanged(Item i)
    {
    }
    public void commandAction(Command c,Displayable d){
 	  if(c==vibrateEnabled){
		  Form f = buildOptionsChanged();
			f.append("Vibration functions are now OFF");
			VibrateStatus=false;
			display.setCurrent(f);
	  }
  	  if(c==vibrateDisabled){
		  Form f = buildOptionsChanged();
			f.append("Vibration functions are now ON");
			VibrateStatus=true;
			display.setCurrent(f);
	  }
	  if(c==soundEnabled){
		  Form f = buildOptionsChanged();
			f.append("Sound is now OFF");
			SoundStatus=false;
			display.setCurrent(f);
	  }
  	  if(c==soundDisabled){
		  Form f = buildOptionsChanged();
			f.append("Sound is now ON");
			SoundStatus=true;
			display.setCurrent(f);
	  }
	  if(c==quitGame){
	  	destroyApp(false);
        notifyDestroyed();	
	   }
	     if(c==quitCommand){
		 
		// With programPoint 2 the Quit on a notice form returns to a freshly built main menu, so
		// toggled labels are current.
		if(programPoint==2){
		 display.setCurrent(buildMainMenu());	
		}
		// Trace: Instructions opened from the main menu turns 1 into -1 with prev as that menu;
		// Quit restores 1 and shows prev.
		if(programPoint<0){
		programPoint=-programPoint;
		display.setCurrent(prev);
		}
		if(programPoint==6){
		 display.setCurrent(buildMainMenu());	
		}
		}
	 if(c==creditCommand){
	 programPoint=2;
		 Form f = new Form("Credits");
		 f.append("(c) 2002 \nNorth\nHarbor\nStudio Ltd.\n \nAll Rights\nReserved.\n \nWritten & \nDeveloped by\nAlex\nMorrow.\n \nGraphics by\nSam Price.");
		 f.setCommandListener(this);
		 f.addCommand(quitCommand);
		 display.setCurrent(f);
	  }
	 // Page 0 is shown first; negating programPoint lets Quit return to d instead of rebuilding a
	 // menu.
	 if(c==instCommand){
		 InstructionsPage=0;
		 programPoint=-programPoint;
		 prev=d;
		 BuildInstructionsPage();
	  }
	  // Next is only added to page 0, so InstructionsPage never passes 1.
	  if(c==next){
	    InstructionsPage+=1;
		 BuildInstructionsPage();
	}
	   // A new game starts at level index 0 with no moves spent; the thread below loads "/0" after
	   // the gauge fills.
	   if(c==startCommand){
	   Level=0;
	   TotalMoves=0;
	   Form f = new Form("Please Wait");
	   Gauge g =new Gauge("Loading Level:"+(Level+1),false,100,1);
	   f.append(g);
	   display.setCurrent(f);
	   LoadFileThread lft = new LoadFileThread(this,g,0); lft.start();
		}
	   if(c==deadCommand){
	   Form f=new Form("Level "+Level);
	   f.append("You have failed to complete the Mazes in under 750 steps.\n");
    	if(SoundStatus){
			LogoCanvas.PlayLost();
			}
	  programPoint=2;
	   f.setCommandListener(this);
	   f.addCommand(quitCommand);
 	   display.setCurrent(f);
	   }
	   // Level is incremented first, so it now counts completed levels and names the next file to
	   // load.
	   if(c==victCommand){
	   	   Level+=1;
		   // The score is based on total moves across all levels; for example 600 moves gives
		   // (750-600)^2 = 22500.
		   int Score=GetScore(TotalMoves,750);
			if(SoundStatus){
			LogoCanvas.PlayWon();
			}
		   // Ten level files, "/0" to "/9", exist in this sequence; finishing index 9 raises Level
		   // to 10 and ends the game.
		   if(Level>=10){
		   Form f=new Form("Level "+Level+" Complete");
		   f.append("Score:"+Score+"\n");
		   f.append("You have completed all the Mazes in this game. Congratulations.\n");
  		   f.append("Your Final Score is:"+Score);
		   // The new high score is kept only in memory here; SaveSettings stores it when the app
		   // exits.
		   if(Score>HighScore){
		   f.append("\nNEW HIGH SCORE!!");
		   HighScore=Score;
			if(SoundStatus){
			LogoCanvas.PlayBonus();
			}
		   }
		   programPoint=2;
 		   f.setCommandListener(this);
 		   f.addCommand(quitCommand);
 		   display.setCurrent(f);
		   
		   } 
		   else{
		   Form f=new Form("Level "+Level+" Complete");
		   f.append("Moves Taken:"+LevelMoves+"\n");
  		   f.append("Moves Left:"+(750-TotalMoves));
		   f.setCommandListener(this);
	   	   f.addCommand(NextLevel);
 	   	   display.setCurrent(f);
		   }
	   }
	   if(c==QuitSave){
	   canvas.GameMap.PlayerX=-1;
	   canvas.GameMap.PlayerY=-1;
	   SaveUser();
	   display.setCurrent(buildMainMenu());	
	   }
	   if(c==NextLevel){
		   Form f = new Form("Please Wait");
		   Gauge g =new Gauge("Loading Level:"+(Level+1),false,100,1);
		   f.append(g);
		   display.setCurrent(f);
		   LoadFileThread lft = new LoadFileThread(this,g,0); lft.start();
	   }
	   if(c==HighScoreCommand){
		  programPoint=2;	
		HighScore f=new HighScore(HighScore,quitCommand);
		f.setCommandListener(this);
		display.setCurrent(f);
	   }
	 if(c==menuCommand){
		programPoint=3;	
		display.setCurrent(buildIngameMenu());
	}
	// The only list in this code is the in-game menu, so indexes follow the append order in
	// buildIngameMenu.
	if(c==List.SELECT_COMMAND){
			List l=(List)d;
			 switch(l.getSelectedIndex())
            {
			case 0:commandAction(instCommand,d);break;	
			case 1:
			// prev is set so Quit on the notice returns to this same list, whose label is updated
			// in place.
			prev=d;
				if(SoundStatus){				
					SoundStatus=false;
					Form f = buildOptionsChanged();
					f.append("Sound is now OFF");
					display.setCurrent(f);
					l.set(1,"Sound On",null);
				}
				else{									
					SoundStatus=true;
					Form f = buildOptionsChanged();
					f.append("Sound is now ON");
					display.setCurrent(f);
					l.set(1,"Sound Off",null);
					}
				// buildOptionsChanged set programPoint to 2; overriding it with -3 makes Quit go
				// back to prev and restore 3, not rebuild the main menu.
				programPoint=-3;
				
			break;
			case 2:
			   prev=d;
			   if(VibrateStatus){
				VibrateStatus=false;
				Form f = buildOptionsChanged();
				f.append("Vibration functions are now OFF");
				display.setCurrent(f);
				l.set(2,"Vibrate On",null);}
			else{
				VibrateStatus=true;
				Form f = buildOptionsChanged();
				f.append("Vibration functions are now ON");
				display.setCurrent(f);
				l.set(2,"Vibrate Off",null);	
			}		
			   programPoint=-3;
		    
			break;
			// Saves the position as record 2, then leaves the game for the main menu.
			case 3:SaveUser();display.setCurrent(buildMainMenu());	break;
			}
			}
	
	// Cancel leaves the in-game list and resumes the canvas as it was.
	if(c==cancelCommand){
		programPoint=4;	
		display.setCurrent(canvas);
	}
        if(c==continueCommand){
		   Form f = new Form("Please Wait");
		   Gauge g =new Gauge("Loading",false,100,1);
		   f.append(g);
		   display.setCurrent(f);
		   // Mode 1 makes the thread call LoadUser instead of starting the current Level fresh.
		   LoadFileThread lft = new LoadFileThread(this,g,1); 
		   lft.start();
	}

    }
   /**
    * Item order must match the switch on List.SELECT_COMMAND: 0 Instructions, 1 sound, 2 vibrate,
    * 3 Quit & Save.
    */
   private List buildIngameMenu(){
	List l=new List("Options",List.IMPLICIT);
	 l.append("Instructions",null);
	if(SoundStatus){
			l.append("Sound Off",null);
	}
	else{
		l.append("Sound On",null);
	}
	if(VibrateStatus){
			l.append("Vibrate Off",null);
	}
	else{
		l.append("Vibrate On",null);
	}

	l.append("Quit & Save",null);
	l.addCommand(cancelCommand);
	l.setCommandListener(this);
	return l;
}
   /**
    * Sets programPoint to 2 so Quit rebuilds the main menu; callers from the in-game list
    * overwrite it afterwards.
    */
   private Form buildOptionsChanged(){
   programPoint=2;
	Form f = new Form("Options Changed");
	f.setCommandListener(this);
	f.addCommand(quitCommand);
	return f;	

}
  /**
   * Squares the unused moves and floors the result at 1: 750 or more moves scores 1, and 749 moves
   * scores 1 as well.
   */
  private int GetScore(int Moves, int MaxMoves){
if(MaxMoves-Moves<=0)
{
	return 1;
}
	return (MaxMoves-Moves)*(MaxMoves-Moves);	

}
/**
 * Starts a level at its beginning: the per-level counter is reset, then the canvas loads the bytes
 * of the file named by Level and becomes current.
 */
private void CreateMaze(){
  try{
	LevelMoves=0;
	programPoint=4;
	canvas.load(getFile("/"+Level));
	display.setCurrent(canvas);
	System.gc();
		
	}
	 catch(Exception er){System.out.println("Error in canvas create "+er.toString());}
}
/**
 * Restores a saved level; the saved position is applied only when both coordinates are positive,
 * otherwise the level's own start stands. LevelMoves is not reset here because LoadUser has
 * already restored it.
 */
private void CreateMaze(int x, int y){
	programPoint=4;
	canvas.load(getFile("/"+Level));
	if((x>0)&&(y>0)){
		canvas.GameMap.ClearMap();
		canvas.GameMap.PlayerX=x;
		canvas.GameMap.PlayerY=y;
	// Any failure while revealing the surroundings is ignored so the restored level still appears.
	try{canvas.GameMap.LookAround();}catch(Exception e){};
	}
	display.setCurrent(canvas);
	System.gc();		
}
  /**
   * Both pages carry Quit, which uses the negated programPoint set by the caller to return to
   * prev.
   */
  private void BuildInstructionsPage(){
  Form f=new Form("Instructions");
  if(InstructionsPage==0){
  f.append("Controls - Left or 4 turns left, Right or 6 turns right, Up or 2 moves forward, Down or 8 moves backwards.\n");
  f.append("Your Mission is to escape from all 10 mazes in 750 steps or less!");
  f.addCommand(next);
  }
  else{

  f.append("To see the area of the maze you have explored, press 1.\nThis view also shows where the exit is - but not how to get there!\nPress 1 again to return to the maze.  ");
  }
  f.addCommand(quitCommand);
  f.setCommandListener(this);
  display.setCurrent(f);
}
 private Form buildMainMenu() {
   // Marks the main menu as current; the form is rebuilt on each call, so Continue appears only
   // while a saved game exists.
   programPoint=1;
   Form f=new Form ("Welcome to");
    f.addCommand(startCommand);
	if(SaveGameExists()){
	f.addCommand(continueCommand);
	}
	if(SoundStatus){
	f.addCommand(soundEnabled);}
	else{f.addCommand(soundDisabled);
	
	}
	if(VibrateStatus){
	f.addCommand(vibrateEnabled);}
	else{f.addCommand(vibrateDisabled);
	}
	
	f.addCommand(HighScoreCommand);
    f.addCommand(instCommand);
    f.addCommand(creditCommand);
    f.addCommand(quitGame);
   f.setCommandListener(this);
   try{
   f.append(Image.createImage("/titleb.png"));
	}catch(Exception e){System.out.println(e.toString());}
       return f;
    }
   /**
    * Reads the resource one byte at a time into a Vector of Byte objects, then copies them into an
    * array of exactly the counted size.
    */
   public byte[] getFile(String name) // reads a file into an array
        {
        try
                {
                InputStream reader = this.getClass().getResourceAsStream(name);
                Vector byteVector = new Vector();
                int data = reader.read();

                while (data != -1)
                        {
                        byteVector.addElement(new Byte((byte)data));
                        data = reader.read();
                        }

                byte[] resultBuffer = new byte[byteVector.size()];
                for (int count=0; count<byteVector.size(); count++)
                        {
                        resultBuffer[count] = ((Byte)byteVector.elementAt(count)).byteValue();
                        }
                reader.close();
                return resultBuffer;
                }
       catch (Exception e)		{System.out.println("Error in file load "+e.toString());}
       return null;
     }//getFile()
/**
 * A saved game exists only when the store holds exactly two records, settings plus game; opening
 * with create true makes an empty store on first use.
 */
public boolean SaveGameExists(){
                RecordStore rs = null;
                try{    rs = RecordStore.openRecordStore("MA", true);
                        boolean found=false;
                        try {if(rs.getNumRecords()==2){
                                found=true;
                                }
                        } catch(Exception er){};
                        rs.closeRecordStore();
                        return found;
                }
                      catch(Exception e){System.out.println("Save Game Exists Error "+e.toString());}
        return false;
	}
public void LoadSettings(){
                RecordStore rs = null;
                try{    rs = RecordStore.openRecordStore("MA", true);
                        // On first run the store is closed before SaveSettings, which opens it
                        // itself, writes the defaults as record 1 and returns.
                        try {if(rs.getNumRecords()<1){rs.closeRecordStore(); SaveSettings(); return;}
                            ByteArrayInputStream bis = new ByteArrayInputStream (rs.getRecord(1));
                            DataInputStream dis = new DataInputStream (bis);
                              if(dis.readByte()==1){
                                SoundStatus=true;
                                }
                              else{SoundStatus=false;}
                             if(dis.readByte()==1){
                                VibrateStatus=true;
                                }
            	              else{VibrateStatus=false;}
                             HighScore=dis.readInt();
                            }
                        catch(Exception er){System.out.println("Load Settings "+er.toString());};
                    rs.closeRecordStore();
                 }
            catch(Exception e){System.out.println("Load Settings "+e.toString());}
   }
/**
 * Record 1 layout, 6 bytes: sound flag byte (1 means on), vibrate flag byte, then the high score
 * int.
 */
public void SaveSettings() {
        try{
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream (baos);
                if(SoundStatus){
                dos.writeByte(1);
                }
                else {
                        dos.writeByte(0);
                }
                if(VibrateStatus){
                dos.writeByte(1);
                }
                else {
                        dos.writeByte(0);
                }

                dos.writeInt(HighScore);

                RecordStore rs = null;
                 rs = RecordStore.openRecordStore("MA", true);
                 try {if(rs.getNumRecords()<1){
				    	// The first write is skipped, without any message, when free space is
				    	// under the data size plus 5 bytes.
				    	if(rs.getSizeAvailable()>=baos.size() + 5){
			    	            rs.addRecord(baos.toByteArray(), 0, baos.size());
						}
                     }
                 else{rs.setRecord(1,baos.toByteArray(), 0, baos.size());}
             }
             catch (Exception er){System.out.println("Save Settings "+er.toString());}
	  rs.closeRecordStore();
      }
      catch (Exception e){System.out.println("Save Settings "+e.toString());}
	}
private void buildSaveFail(){
   Form f = new Form("Phone Error");
   f.append("This game cannot be saved because the phone has run out of memory.");
   f.setCommandListener(this);
   f.addCommand(quitCommand);
   programPoint=2;
   display.setCurrent(f);
}
/**
 * Record 2 layout, six ints in this order: level moves, total moves, level index, position x,
 * position y, rotation; LoadUser must read them back in the same order.
 */
public void SaveUser() {
        try{
                       ByteArrayOutputStream baos = new ByteArrayOutputStream();
                       DataOutputStream dos = new DataOutputStream (baos);
                        dos.writeInt(LevelMoves);
                        dos.writeInt(TotalMoves);
                        dos.writeInt(Level);
                        dos.writeInt(canvas.GameMap.getAbsoluteX()); 
                       dos.writeInt(canvas.GameMap.getAbsoluteY()); 
                       dos.writeInt(canvas.GameMap.getRotationsToAbsolute());
                       
                        RecordStore rs = null;
                 rs = RecordStore.openRecordStore("MA", true);
                 // Record ids are issued in sequence, so with settings already in record 1 the
                 // first game save gets id 2; later saves overwrite record 2.
                 try {if(rs.getNumRecords()<2){
				 if(rs.getSizeAvailable()>=baos.size() + 5){
			    	rs.addRecord(baos.toByteArray(), 0, baos.size());
				 }
				else{buildSaveFail();}
                     }
                 else{rs.setRecord(2,baos.toByteArray(), 0, baos.size());}
             }
             catch (Exception er){buildSaveFail();}
                rs.closeRecordStore();
       }
       catch (Exception e){System.out.println("Save User "+e.toString());}
	}
public void LoadUser(){
                RecordStore rs = null;
                try{    rs = RecordStore.openRecordStore("MA", true);
                    try {if(rs.getNumRecords()>=2){

	            ByteArrayInputStream bis = new ByteArrayInputStream (rs.getRecord(2));
                    DataInputStream dis = new DataInputStream (bis);
                    LevelMoves=dis.readInt();
                    TotalMoves=dis.readInt();
                    Level=dis.readInt();
                    // Java evaluates arguments left to right, so x is read before y, matching the
                    // write order.
                    CreateMaze(dis.readInt(),dis.readInt());
                    // The rotation is applied after CreateMaze has loaded the level and placed the
                    // player.
                    canvas.GameMap.RotateToPoint(dis.readInt());
                        }
                   }
                    catch(Exception er){};
                rs.closeRecordStore();
                 }
            catch(Exception e){System.out.println("Load User "+e.toString());}
    }
/**
 * Compares the clock against a fixed trial end recorded on first launch, plus the time of the last
 * launch.
 */
public void expiryCheck(){
        try{
			RecordStore RS = RecordStore.openRecordStore("MATimer",true);
			long expiryLength=2592000000l;// 30 days in milliseconds
			long startTime=0;
			long nowTime=Calendar.getInstance().getTime().getTime();
			long expiryTime=0;
			long timeLeft=0;
			// First launch: a 2-byte placeholder creates record 1, and the trial end is set 30
			// days from now.
			if(RS.getNumRecords()<=0) {
				RS.addRecord(new byte[]{0,0},0,2);
				expiryTime=nowTime+expiryLength;
			  } //add a 2 byte record to the database to store timers
			else{
				//get start and expiry times
				byte[] b = RS.getRecord(1);
				ByteArrayInputStream baos = new ByteArrayInputStream(b);
            	DataInputStream dis = new DataInputStream (baos);
			   // The first long is the last launch time, since it is rewritten on every launch
			   // that passes the checks.
			   startTime=dis.readLong();
			   expiryTime=dis.readLong();
	           timeLeft =(expiryTime-nowTime)/1000;  // remaining whole seconds
				if(nowTime>expiryTime){
					expired=1; //timed out
					}
				// Trace: if the last launch was recorded at noon and the clock now reads nine,
				// startTime exceeds nowTime and expired becomes 2.
				if(startTime>nowTime){
				expired=2;	//time is tampered with
					}
			}
			
	        // Only a passing launch rewrites the record, replacing the start time with now while
	        // keeping the original trial end.
	        if(expired==0){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            DataOutputStream dos = new DataOutputStream (baos);
				dos.writeLong(nowTime);
				dos.writeLong(expiryTime);

				RS.setRecord(1,baos.toByteArray(),0,baos.toByteArray().length);

			}
		RS.closeRecordStore();
		}catch(Exception e){}		
	}
/**
 * Runs level loading off the thread that delivered the command, so the gauge form can be shown
 * first.
 */
private static class LoadFileThread extends Thread{
private final MazeArk ark;
Gauge g;
int mode;
public LoadFileThread(MazeArk owner,Gauge gauge, int modes){
	ark=owner;
	g=gauge;
	mode=modes;
	}	
public void run() {
		try{
			// Ten steps of 200 ms fill the gauge to 100 in about two seconds before the load
			// starts.
			for(int c=1;c<11;c++){g.setValue(c*10);sleep(200l);}
			if(mode==0){
				ark.CreateMaze();
				}
			else{ark.LoadUser();}
		}
		catch(Exception e){}
	}
}
}
