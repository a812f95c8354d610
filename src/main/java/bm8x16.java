/*
 * Draws 8x16 bitmap characters: the constructor reads 256 glyphs of 16 row bytes each from
 * the_font, and every set bit of a row becomes a one-pixel rectangle. The attribute methods fill
 * the cell with the colour picked by the attribute's high nibble, then draw the glyph in the
 * colour of its low nibble. preProc also renders each glyph into an image stored in ia.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.ByteArrayInputStream;

public class bm8x16 {

	protected byte[][] bmFont;
	static final int[][] DOSCol = {
		{0,0,0},
		{170,0,0},
		{0,170,0},
		{170,170,0},
		{0,0,170},
		{170,0,170},
		{0,85,170},
		{170,170,170},
		{85,85,85},
		{255,85,85},
		{85,255,85},
		{255,255,85},
		{85,85,255},
		{255,85,255},
		{85,255,255},
		{255,255,255}
	};

    public bm8x16(String fontFile)
    {

        the_font font = new the_font();
        ByteArrayInputStream fontStream = new ByteArrayInputStream(font.font);
        bmFont=new byte[256][16];

        for(int i=0;i<=255;i++)
        for(int j=0;j<=15;j++)
         {
           bmFont[i][j]=(byte)fontStream.read();
         }

        ia=null;

    }

    public void drawbmShort(Graphics g,short c,int x,int y)
    {
        int b,j;

        // Character codes arriving as negative bytes map to 128..255, e.g. -1 becomes 255.
        if(c<0)c+=256;

        for(int q=0;q<16;q++)
        {
            b=this.bmFont[ c][ q];
            if(b<0)b+=256;
            // Bits are read from the lowest up and placed right to left, stopping once no set bits
            // remain: 0x81 lights columns 7 and 0.
            for(j=7;(j>=0)&(b!=0);b>>= 1,j--)
            {
                if(b % 2==1)
                   g.fillRect(x+j,y+q,1,1);
            }
        }
    }

    public void drawbmChar(Graphics g,char c,int x,int y)
    {
      drawbmShort(g,(short)c,x,y);
    }

    public Image ia[]; //images cotaining font table
    private Component comp;  //component used to precompute images

    public void drawbmAttrShort(Graphics g,short c,byte attr,int x,int y)
    {
     byte fc=(byte)(attr & 15);
     // Masking before the shift keeps the nibble in 0..15 despite the signed byte: attribute 0x1E
     // gives background 1 and foreground 14.
     byte bc=(byte)((attr & 240)>>>4);
     Color bg=new Color(DOSCol[bc][2],DOSCol[bc][1],DOSCol[bc][0]);
     Color fg=new Color(DOSCol[fc][2],DOSCol[fc][1],DOSCol[fc][0]);

     g.setColor(bg);
     g.fillRect(x,y,8,16);
     // With equal colours the glyph would not show, so only the background is drawn.
     if(fc==bc) return;

     g.setColor(fg);
     drawbmShort(g,c,x,y);
    }

    public void drawbmAttrAccShort(Graphics g,short c,byte attr,int x,int y)
    {
        drawbmAttrShort(g,c,attr,x,y);
    }

    public void preProc(Component c)
    {
      ia=new Image[256];
      for(short i=0;i<256;i++)
      {
          ia[i]=c.createImage(8,16);
          Graphics g=ia[i].getGraphics();
          // Background fully transparent, glyph pixels opaque black.
          g.setColor(new Color(0,0,0,0));
          g.fillRect(0,0,8,16);
          g.setColor(new Color(0,0,0,255));
          drawbmShort(g,i,0,0);
      }
      comp=c;

    }

    public void drawbmAttrChar(Graphics g,char c,byte attr,int x,int y)
    {
      drawbmAttrShort(g,(short)c,attr,x,y);
    }

    public void drawbmString(Graphics g,String s,int x,int y)
    {
    	for(int i=0;i<s.length();i++) drawbmChar(g,s.charAt(i),x+i*8,y);
    }



    public boolean isLoaded()
    {
        if(this.bmFont==null) return false;
        return true;
    }
}
