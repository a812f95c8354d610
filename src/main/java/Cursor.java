/*
 * Blinks a text cursor on a shared Graphics from its own thread, toggling every 500 ms between a
 * yellow bar over the bottom of the current 8x16 cell and a redraw of the saved character and
 * attribute under it. frameChange records that cell, and a cursorX of -1 hides the cursor because
 * both drawing methods then return at once.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Cursor extends Thread {
    public boolean cstate=false;
    protected int CursorHeight;
    private boolean indrawC;
    protected bm8x16 font;
    Graphics gr;
    private short charUnder,attrUnder;
    private short cursorX,cursorY;

    public Cursor(bm8x16 font,Graphics g,int cHeight)
    {
        CursorHeight=cHeight;
        indrawC=false;
        gr=g;
        this.font=font;
    }

    public void drawCursor()
    {
        if(indrawC) return;
        if(cursorX<0) return;

        indrawC=true;
        synchronized(gr)
        {
        	gr.setPaintMode();
        	gr.setColor(Color.yellow);
        	// The bar covers the lowest CursorHeight pixel rows of the cell: with height 3 in row
        	// 2 it spans y 45 to 47.
        	gr.fillRect(8*cursorX,16*cursorY-CursorHeight+16,8,CursorHeight);
        }
        indrawC=false;
    }

    public void frameChange(short charUnder, short attrUnder, int cursorX, int cursorY)
    {
        this.charUnder=charUnder;
        this.attrUnder=attrUnder;
        this.cursorX=(short)cursorX;
        this.cursorY=(short)cursorY;
        if(cstate) drawCursor();
    }

    public void frameChange(int no)
    {
        // Hides the cursor by setting its column to -1, whatever the argument.
        frameChange((short)0,(short)0, -1,0);
        return;
    }

    public void delCursor()
    {
        if(cursorX<0) return;
        font.drawbmAttrShort(gr,charUnder,(byte)attrUnder,cursorX*8,cursorY*16);
    }

    public void run()
    {
        for(;;)
        {
            cstate=!cstate;
            if(cstate) drawCursor();
            else delCursor();
            try {
            	Thread.sleep(500);
            } catch (InterruptedException e) {}
           
        }
    }
}
