/**
 * Holds xdim by ydim text cells, each a two-byte pair of character and attribute; copyFrom copies
 * len consecutive cells from src at srcpos to destpos here.
 */
public class ScrBuffer {
    public byte[][] buf;
    public int xdim,ydim;

    public ScrBuffer( int x, int y )
    {
    	buf = new byte[x*y][2];
    	xdim=x;
    	ydim=y;
    }

    public void copyFrom(ScrBuffer src,int srcpos,int destpos,int len)
    {
        int cp,wp;
        cp=srcpos;
        wp=destpos;
        while(cp<srcpos+len)
        {
            buf[wp][0]=src.buf[cp][0];
            buf[wp][1]=src.buf[cp][1];
            cp++;wp++;
        }
        return;
    }
}
