/*
 * Control is driven with a recording built by Rec, either served gzipped from a local HTTP server
 * or written to a temp file, and a Runnable in place of Show that stores each frame from getFrame
 * and the milliseconds since startPos. waitPainted polls through ShowTest.waitFor. The tests cover
 * remote playback, pacing by each frame's delay, and a restart while the paint callback is
 * blocked.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Control with a Runnable standing in for Show: it notes the frame it is asked to paint and when. */
class ControlTest {
    /**
     * These lists are thread-safe because the paint callback may run on a thread other than the
     * test's.
     */
    final List<TFrame> painted=new CopyOnWriteArrayList<>();
    final List<Long> paintedAt=new CopyOnWriteArrayList<>();
    Control control;

    void waitPainted(int n) throws InterruptedException
    {
        ShowTest.waitFor(n+" frames painted",() -> painted.size()>=n);
        // The count must be exact, so a frame painted beyond n by the time the wait ends also
        // fails.
        assertEquals(n,painted.size());
    }

    @Test
    void playsRemoteRecordingOverHttp() throws Exception
    {
        // The first frame writes "AB" from cell 0 into screen 1. The second builds screen 2 from
        // screen 1 and adds "C" at cell 2, so it shows "ABC".
        byte[] rec=new Rec().frame(0,0,0,1,40,0,"AB",7).frame(2,0,1,2,40,2,"C",7).gz();
        HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
        server.createContext("/r.dm2",x -> { x.sendResponseHeaders(200,rec.length); x.getResponseBody().write(rec); x.close(); });
        server.start();
        try {
            control=new Control("http://127.0.0.1:"+server.getAddress().getPort()+"/r.dm2",1,() -> painted.add(control.getFrame()));
            control.start();
            waitPainted(2);
            // buf[i][0] is the character byte of cell i.
            assertEquals("ABC",new String(new byte[]{painted.get(1).Screen.buf[0][0],painted.get(1).Screen.buf[1][0],painted.get(1).Screen.buf[2][0]}));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void pacesByDelayAndDoesNotPaintAFrameAfterALateOne() throws Exception
    {
        // The delays are 100, 500 and 300 ms; a delay of 300 marks frame 3.
        String rec=new Rec().frame(0,0,0,1,100,0,"1",7).frame(0,0,1,1,500,0,"2",7).frame(0,0,1,1,300,0,"3",7).file();
        control=new Control(rec,0,() -> {
            painted.add(control.getFrame());
            paintedAt.add(System.currentTimeMillis()-control.startPos);
            // the first paint takes longer than its frame's 100 ms, so frame 2 comes late
            if(painted.size()==1) try { Thread.sleep(150); } catch (InterruptedException e) {}
        });
        control.start();
        waitPainted(2);
        assertEquals(300,painted.get(1).delay);
        // Frame 2 is skipped, yet frame 3 still waits out frame 2's 500 ms after frame 1's 100, so
        // it is painted about 600 ms after startPos; 550 leaves slack.
        assertTrue(paintedAt.get(1)>=550,"frame 3 painted at "+paintedAt.get(1));
    }

    @Test
    void restartWhileThePlaybackThreadIsSuspendedPlaysTheNewDecodersFrames() throws Exception
    {
        String rec=new Rec().frame(0,0,0,1,100,0,"1",7).frame(0,0,1,1,100,0,"2",7).file();
        // painting signals that the first paint has begun; restarted keeps that paint blocked
        // until the restart is done.
        CountDownLatch painting=new CountDownLatch(1),restarted=new CountDownLatch(1);
        control=new Control(rec,0,() -> {
            painted.add(control.getFrame());
            painting.countDown();
            try { restarted.await(); } catch (InterruptedException e) {}
        });
        control.start();
        painting.await();
        // as the r key does: the thread is suspended in the middle of a frame, then reads on from the old decoder
        control.stopIt();
        control.RestartPlayback();
        control.resume();
        restarted.countDown();
        // The paints should be the old '1', then '1' and '2' from the new decoder. A third paint
        // holding '2' shows that playback went on with the new decoder.
        waitPainted(3);
        assertEquals('2',(char)painted.get(2).Screen.buf[0][0]);
    }
}
