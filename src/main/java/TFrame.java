/**
 * Carries one decoded screen with its cursor cell CX,CY and the milliseconds it stays on screen.
 */
public class TFrame{  //componenta play-back-queue
    public ScrBuffer Screen;
    public int CX,CY;   //pozitia cursor-ului
    public int delay;
    
    public TFrame ( ScrBuffer s, int cx, int cy, int delay )
    {
    	Screen=s;
    	CX=cx;
    	CY=cy;
    	this.delay=delay;
    }
}
