/*
 * Applet that shows the playback in a 640x400 area: init reads the type and address parameters,
 * loads the font, and starts a Control thread that calls back into run for each frame, plus a
 * Cursor thread. Each paint renders the current frame's 80x25 cells into an off-screen image,
 * copies it to the screen and then places the cursor. Key r restarts the same stream and key s
 * stops it.
 */
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

public class Show extends Applet implements Runnable{
    public int dy;
    public int dx;
    public bm8x16 font;
    Control proc;
    Image buffer2;
    Graphics gr2; //buffer to draw into

    Cursor cursor;
    private String pType, pAdd;
    private int tip;
    private boolean inPaint;
    
    public void Eroare(String s)
    {
        System.out.println(s);
        System.exit(1);
    }

    public void run()
    {
         Graphics g=getGraphics();
         paint(g);
         g.dispose();
    }

    public void init()
    {
    	Dimension dim = new Dimension(640,400);
    	setMinimumSize(dim);
    	setMaximumSize(dim);
    	setSize(dim);
    	pType=getParameter("type");
    	pAdd=getParameter("address");
    	
    	
    	// An unknown type stays -1, for which the decoder opens no stream.
    	tip=-1;
    	if(pType.compareTo("remote")==0) tip=1;
    	if(pType.compareTo("local")==0) tip=0;
    	
        buffer2 = createImage(640, 400);
        gr2 = buffer2.getGraphics();

        dy=16;
        dx=16/2;

        font =new bm8x16("font8x16.fnt");
        font.preProc(this);
        if(!font.isLoaded()) Eroare("nu pot incarca fontul!");

        inPaint=false;

        LaunchPlayback(true);
    }

    public void LaunchPlayback(boolean first)
    {
        if(first)
            proc=new Control(pAdd,tip,this);

        if(first) cursor=new Cursor(font, getGraphics(),3);
        if(first)
        {
        	proc.start();
        	cursor.start();
        	cursor.frameChange(-1);
            
        }
        else
        {
        	// Restart reuses both suspended threads: the decoder is rebuilt before they resume,
        	// and the cursor stays hidden until a frame places it.
        	proc.RestartPlayback();
        	proc.resume();
        	cursor.frameChange(-1);
        	cursor.resume();
        }
    }

    public synchronized boolean keyDown(Event evt,int key)
    {
        char c=(char)key;
        switch(c)
        {
        	case 'r': case 'R':
                proc.stopIt();
                cursor.suspend();
                LaunchPlayback(false);
                break;
        	case 's': case 'S':
                proc.stopIt();
                break;
        }
        return true;
    }

    public synchronized void paint(Graphics g)
    {
        // Paints from other threads wait their turn; a nested paint on this thread is dropped.
        if(inPaint) return;
        if(proc==null) return;

        inPaint=true;
        TFrame frame=proc.getFrame();
        if(frame==null)
        {
        	inPaint=false;
        	return;
        }
	

        gr2.clearRect(0,0,639,399);

        // 25 rows of 80 cells at 8 by 16 pixels fill the 640x400 buffer; cell (i,j) is entry
        // i*80+j.
        for(int i=0;i<25;i++)
        for(int j=0;j<80;j++)
        	font.drawbmAttrAccShort(gr2,frame.Screen.buf[i*80+j][0],frame.Screen.buf[i*80+j][1],j*dx,i*dy);

        cursor.frameChange(-1);
        synchronized(g) {

        	g.drawImage(buffer2,0,0,this);
        }
        // The cursor is placed only on frames held longer than 30 ms and inside the grid, over the
        // cell under it, e.g. CX 5 and CY 2 read entry 165.
        if(frame.delay>30 && frame.CX>=0 && frame.CX<80 && frame.CY>=0 && frame.CY<25)
        cursor.frameChange(frame.Screen.buf[frame.CY*80+frame.CX][0],frame.Screen.buf[frame.CY*80+frame.CX][1], frame.CX,frame.CY);

        inPaint=false;

        return;
    }
}
