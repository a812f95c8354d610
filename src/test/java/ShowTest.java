/*
 * Show is run as a host would: an AppletStub supplies only the type and address parameters, and
 * Show sits in an undecorated 640x400 Frame at the screen origin. A Robot reads screen pixels and
 * sends mouse and key input. Recordings come from Rec, and waitFor polls a condition every 10 ms,
 * up to 300 times, before a final assert. The tests check colours drawn from attributes, cursor
 * blinking, the S and R keys, and an address that cannot be opened.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Show as its host joins it: parameters from an AppletStub, in a Frame on the display (Xvfb). */
class ShowTest {
    /**
     * Creating the Robot needs a display, so each test fails at construction without one.
     */
    final Robot robot;
    Frame window;
    Show show;

    ShowTest() throws Exception { robot=new Robot(); }

    void start(String type,String address)
    {
        show=new Show();
        show.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return name.equals("type") ? type : name.equals("address") ? address : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w,int h) {}
        });
        window=new Frame();
        window.setUndecorated(true);
        window.add(show);
        window.setBounds(0,0,640,400);
        window.setVisible(true);
        // init runs only after the window is shown and the event queue is idle.
        robot.waitForIdle();
        show.init();
    }

    @AfterEach
    void close()
    {
        // cursor can be null, so it is suspended only when set, before the window is disposed.
        if(show.cursor!=null) show.cursor.suspend();
        window.dispose();
    }

    int pixel(int x,int y)
    {
        Point p=show.getLocationOnScreen();
        // The alpha byte is masked off so results compare with plain 0xRRGGBB values.
        return robot.getPixelColor(p.x+x,p.y+y).getRGB()&0xffffff;
    }

    static void waitFor(String what,BooleanSupplier ok) throws InterruptedException
    {
        for(int i=0;i<300 && !ok.getAsBoolean();i++) Thread.sleep(10);
        // The condition is checked once more so the message names what never happened.
        assertTrue(ok.getAsBoolean(),what);
    }

    void key(int code)
    {
        // A click inside the applet comes before the key press, to give the window focus.
        robot.mouseMove(show.getLocationOnScreen().x+300,show.getLocationOnScreen().y+300);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.keyPress(code);
        robot.keyRelease(code);
        robot.waitForIdle();
    }

    /** Frame k has the cursor in column k and k in cell 0; the first frame stays 600 ms, the others 100. */
    String counting() throws Exception
    {
        Rec r=new Rec();
        // Frame k draws screen 0 from screen 0 with digit k%10 in cell 0. The cursor moves one
        // column per frame, so CX shows progress.
        for(int k=0;k<40;k++) r.frame(k,0,0,0,k==0 ? 600 : 100,0,""+k%10,7);
        return r.file();
    }

    @Test
    void playsLocalRecordingOnScreen() throws Exception
    {
        start("local",new Rec().frame(0,0,0,1,100,0,"AB",0x1E).frame(0,0,1,2,5000,81,"C",0x4F).file());
        waitFor("second frame",() -> show.proc.getFrame()!=null && show.proc.getFrame().delay==5000);
        robot.waitForIdle();
        // Attribute 0x1E: high nibble 1 gives a 0x0000AA background at A's clear top row, and low
        // nibble E gives 0xFFFF55 on row 7's bar.
        assertEquals(0x0000AA,pixel(0,0));
        assertEquals(0xFFFF55,pixel(0,7));
        // Cell 81 is column 1 of row 1 at 80 cells a row, so x=15, y=16 is C's background, red
        // 0xAA0000 from nibble 4.
        assertEquals(0xAA0000,pixel(8+7,16));
    }

    @Test
    void cursorBlinksOnlyForFramesOver30ms() throws Exception
    {
        start("local",new Rec().frame(3,1,0,1,5000,0,"A",0x1E).file());
        // The cursor at column 3, row 1 appears on the cell's bottom pixel row, y=16+15.
        waitFor("cursor on",() -> pixel(3*8,16+15)==0xFFFF00);
        waitFor("cursor off",() -> pixel(3*8,16+15)==0);
        close();
        start("local",new Rec().frame(3,1,0,1,20,0,"A",0x1E).file());
        waitFor("painted",() -> pixel(3*8,16+15)==0);
        // Over about 1.2 s the cursor pixel must stay black for a 20 ms frame.
        for(int i=0;i<120;i++,Thread.sleep(10)) assertEquals(0,pixel(3*8,16+15));
    }

    @Test
    void keySStopsOnTheFrameShown() throws Exception
    {
        start("local",counting());
        waitFor("playing",() -> show.proc.frameNr>=2);
        key('S');
        TFrame shown=show.proc.getFrame();
        Thread.sleep(500);
        // Holding the same frame object for 500 ms shows that playback stopped.
        assertSame(shown,show.proc.getFrame());
    }

    @Test
    void keyRRestartsFromFirstFrameWhilePlayingAndAfterS() throws Exception
    {
        start("local",counting());
        waitFor("playing",() -> show.proc.frameNr>=3);
        key('R');
        waitFor("first frame",() -> show.proc.getFrame()!=null && show.proc.getFrame().CX==0);
        waitFor("playing again",() -> show.proc.getFrame().CX>=2);
        key('S');
        key('R');
        waitFor("first frame after s",() -> show.proc.getFrame()!=null && show.proc.getFrame().CX==0);
        waitFor("playing after s",() -> show.proc.getFrame().CX>=2);
    }

    @Test
    void unopenableStreamIsReportedAndLeavesAppletBlank() throws Exception
    {
        PrintStream out=System.out;
        ByteArrayOutputStream printed=new ByteArrayOutputStream();
        // The failure message is printed while start runs, so stdout is captured for that call and
        // restored in finally.
        System.setOut(new PrintStream(printed,true));
        try {
            start("local","/nonexistent/rec.dm2");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Nu pot deschide stream!!!"));
        Thread.sleep(300);
        assertNull(show.proc.getFrame());
    }
}
