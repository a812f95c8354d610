/*
 * dm2Decoder reads recordings built by Rec through NextFrame, which returns a TFrame or null once
 * decoding ends. The tests cover frames built on stored screens, header or chunk errors that end
 * decoding, and a stream cut before a frame's delay.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class dm2DecoderTest {

    @Test
    void deltaFramesStartFromStoredScreensNumberedUnsigned() throws Exception
    {
        // Screen numbers are bytes read unsigned: frame 1 stores into screen 200, and frame 2
        // starts from it rather than from a negative index.
        dm2Decoder d=new dm2Decoder(new Rec()
            .frame(1,2,0,200,300,0,"AB",0x1E)
            .frame(5,6,200,3,70,300,"C",0x4F)
            .frame(0,0,0,4,10,1999,"",0).file(),0);
        TFrame f1=d.NextFrame();
        assertEquals(300,f1.delay);
        assertEquals(2,f1.CY);
        TFrame f2=d.NextFrame();
        // Each cell holds a character and an attribute; 'C' at cell 300 joins the "AB" inherited
        // from screen 200.
        assertArrayEquals(new int[]{'A',0x1E,'B',0x1E,'C',0x4F,5,70},
            new int[]{f2.Screen.buf[0][0],f2.Screen.buf[0][1],f2.Screen.buf[1][0],f2.Screen.buf[1][1],
                      f2.Screen.buf[300][0],f2.Screen.buf[300][1],f2.CX,f2.delay});
        // screen 0 was never written: a frame built on it starts blank
        assertEquals(0,d.NextFrame().Screen.buf[0][0]);
    }

    @Test
    void badChunkCountOrHeaderEndsDecoding() throws Exception
    {
        // each bad frame is followed by a good one, which must not be read
        dm2Decoder count=new dm2Decoder(new Rec().b(0,0,0,1).s(-1).frame(0,0,0,1,10,0,"A",7).file(),0);
        dm2Decoder header=new dm2Decoder(new Rec().frame(0,0,0,1,10,0,"A",7)
            .b(0,0,0,1).s(1).s(1990).s(11).frame(0,0,0,1,10,0,"A",7).file(),0);
        assertNull(count.NextFrame());
        assertNull(count.NextFrame());
        assertNotNull(header.NextFrame());
        assertNull(header.NextFrame());
        assertNull(header.NextFrame());
    }

    @Test
    void streamCutBeforeDelayShowsFrameOneSecondThenEnds() throws Exception
    {
        // There is no delay int after the chunk, so the frame gets 1000 ms and the next call
        // returns null.
        dm2Decoder d=new dm2Decoder(new Rec().b(0,0,0,1).s(1).s(0).s(1).b('X',7).file(),0);
        TFrame f=d.NextFrame();
        assertEquals('X',f.Screen.buf[0][0]);
        assertEquals(1000,f.delay);
        assertNull(d.NextFrame());
    }
}
