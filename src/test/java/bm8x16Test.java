import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class bm8x16Test {
    final bm8x16 font=new bm8x16("font8x16.fnt");
    /**
     * 32x16 holds four 8x16 glyph cells side by side.
     */
    final BufferedImage img=new BufferedImage(32,16,BufferedImage.TYPE_INT_RGB);
    final Graphics g=img.getGraphics();

    int at(int x,int y) { return img.getRGB(x,y)&0xffffff; }

    @Test
    void drawsCodePage437GlyphsHighBitLeftmost()
    {
        g.setColor(Color.white);
        // row 7 of 'A' is the bar: seven pixels from the left, the last one clear
        font.drawbmString(g,"AA",0,0);
        // Across both glyphs, pixels 0 to 6 of each 8-pixel cell are set and pixel 7 is clear.
        for(int x=0;x<16;x++) assertEquals(x%8<7 ? 0xffffff : 0,at(x,7),"x="+x);
        assertEquals(0,at(3,0));
        // 0xDB is the code page 437 full block, so every pixel is set.
        font.drawbmChar(g,(char)0xDB,16,0);
        assertEquals(0xffffff,at(16,0));
    }

    @Test
    void attributeLowNibbleIsForegroundHighNibbleBackground()
    {
        font.drawbmAttrChar(g,'A',(byte)0x1E,0,0);
        // 0x1E is background 1, 0x0000AA, with foreground E, 0xFFFF55.
        assertEquals(0x0000AA,at(0,0));
        assertEquals(0xFFFF55,at(0,7));
        // a character over 127 comes as a negative short from the screen's bytes
        font.drawbmAttrShort(g,(short)(byte)0xDB,(byte)0x4A,8,0);
        // Foreground A is 0x55FF55, and the full block sets even the bottom-right pixel.
        assertEquals(0x55FF55,at(15,15));
        font.drawbmAttrShort(g,(short)' ',(byte)0x60,16,0);
        // A space sets no pixel, so background 6, 0xAA5500, shows.
        assertEquals(0xAA5500,at(16,0));
    }
}
