/**
 * Paces playback on its own thread: w0 is the frame being shown and w1 the one read ahead from the
 * decoder. Each loop step promotes w1, adds its delay to curMoviePos, calls the surf callback
 * unless the previous step fell behind, then reads the next frame. It sleeps the gap between movie
 * time and wall time since startPos, rounded down to a multiple of 25 ms, so 340 ms of movie at
 * 260 ms real gives 80, slept as 75. A gap below 25 ms is not slept, and a negative gap skips the
 * next paint. While no frame is available it polls every 50 ms. RestartPlayback swaps in a new
 * decoder and resets the clock and counters, and stopIt closes the decoder and suspends the thread
 * until a caller resumes it.
 */
public class Control extends Thread {

	private boolean _skipframe;
    private dm2Decoder decoder;
    private TFrame w0,w1;
    public int frameNr;
    private final int multiplier = 1;
    public long curMoviePos,startPos;
    private String streamSrc;
    private int streamType;
    private boolean Stopped;
    Runnable surf;
    
    public TFrame getFrame()
    {
        return w0;
    }

    public Control(String s, int t,Runnable r)
    {
    	System.out.println("Start to init");
    	streamSrc=s;
    	streamType=t;
    	surf=r;
    	RestartPlayback();
    }

    public void stopIt()
    {
        if(Stopped) return;
        decoder.stop();
        if(isAlive())
            suspend();
        Stopped=true;
    }

    public void RestartPlayback()
    {
	    decoder = new dm2Decoder(streamSrc, streamType);
	    System.out.println("decoder inited");
	    w0 = null;
	    w1=decoder.NextFrame();
	    startPos=System.currentTimeMillis();
	    curMoviePos=0;
	    frameNr=0;
	    _skipframe=false;
	    Stopped=false;
    }

    public void StopPlayback()
    {

    }

    public void run() {
	long toSleep,delta,curRealPos;
        for(;;)
        {
            // A restart may replace the decoder while this thread is suspended in paint or NextFrame.
            dm2Decoder d=decoder;
            frameNr++;
            if(w1!=null) w0=w1;
            if(w1==null) {
            	try {
                    Thread.sleep(50);
            	} catch (InterruptedException e) {}
                continue;
            }
            curMoviePos+=w0.delay;
            if(!_skipframe) surf.run();
            TFrame next=d.NextFrame();
            // The restart already read the new decoder's first frame into w1; start over with it.
            if(d!=decoder) continue;
            w1=next;
            curRealPos=System.currentTimeMillis()-startPos;
            toSleep=curMoviePos-curRealPos;
            delta = toSleep-w0.delay;
            System.out.println("delta="+delta+"@ frame "+frameNr+" wDelay="+w0.delay);
            if(toSleep<0)
            {
                System.out.println("Frame skipped");
                _skipframe=true;
                continue;
            }
            _skipframe=false;
            if(toSleep<25) continue;    //pauza prea mica...
            toSleep= (toSleep/25)*25;   // ... adjust to better increase (avoiding too mush threads are waked up)
            try {
            	Thread.sleep(toSleep);
            } catch (InterruptedException e) {}
            
        }
    }
}
