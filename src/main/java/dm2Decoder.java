/*
 * Decodes a gzip-compressed stream of text screens read from a local file (type 0) or a URL (type
 * 1). After a leading int, each frame holds cursor column and row bytes, source and destination
 * buffer numbers, a chunk count, that many position-length headers, their character-attribute
 * cells and a delay; shorts and ints are byte-swapped after reading. A frame starts as a copy of
 * one of 256 stored screens, gets its chunks overlaid, and is saved into the destination screen
 * for later frames. Once moreFrames is false, NextFrame returns null.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public class dm2Decoder {

    private class TChunkHeader{
        TChunkHeader(final short p,final short l){pos=p;len=l;}
    	public short pos,len;
    }

    private DataInputStream di;
    private ScrBuffer[] Buffers;
    private boolean moreFrames;

    public static final short changeShortEndian(short v)
    {
    	// Swaps the two bytes, so 0x0102 becomes 0x0201.
    	return (short)((v & 0xff)<<8 | (v & 0xff00)>>8);
    }

    public static final int changeIntEndian(int v)
    {
    	// Reverses the four bytes, 0x01020304 to 0x04030201; the unsigned shift keeps the top byte
    	// from sign-filling.
    	return(v & 0xff)<<24 |
        	  (v & 0xff00)<<8 |
        	  (v & 0xff0000)>>8|
        	  (v & 0xff000000)>>>24;
    }

    public boolean isOK() {
        if( di != null )
            return true;
        else
            return false;
    }

    public void InitBuffers()
    {
    	// 256 screens, one per value of an unsigned buffer-number byte.
    	int bLimit=256;
    	this.Buffers=new ScrBuffer[bLimit];
        for(int i=0;i<bLimit;i++)
            this.Buffers[i]=new ScrBuffer(80,25);
        return;
    }

    public void stop()
    {
        // A stream that could not be opened has nothing to close.
        if(!isOK()) return;
        try {
            di.close();
        } catch (IOException e) {
        	return;
        }
    }


    public dm2Decoder(String address,int type) {
        try {

	        if(type==0)
	        {
	            FileInputStream fi=new FileInputStream(address);
	            try {
	                di=new DataInputStream(new GZIPInputStream(fi));
	            } catch(IOException e) { fi.close(); throw e; }
	        }
	        if(type==1)
	        {
		        URL url=new URL(address);
		        URLConnection con=url.openConnection();
		        con.connect();
		        di =new DataInputStream(new GZIPInputStream(
		                                    new BufferedInputStream(con.getInputStream(),4096)
		                                )
		                             );
	        }
	        // Any type other than local (0) or remote (1) opens nothing.
	        if(!isOK()) throw new IOException("type "+type);
        } catch(IOException e)
        {
            System.out.println("Nu pot deschide stream!!!");
            di=null;
            moreFrames=false;
            return;
        }
        try {

        	// The leading int is discarded; whether it can be read decides if any frames are
        	// expected.
        	di.readInt();
            moreFrames=true;
        } catch (IOException e)
        {
            moreFrames=false;
        }
        System.out.println("MarkSupported:"+di.markSupported());
        di.mark(2000000000);

        InitBuffers();
    }

    /* unmarshall frame*/
    public TFrame NextFrame()
    {
        // Per-frame tables sized for 2000 chunks; a larger count ends the stream.
        TChunkHeader[] chHdr=new TChunkHeader[2000];
        ScrBuffer[] Chunks=new ScrBuffer[2000]; //very very big

        if(!moreFrames)	return null;

        byte cx,cy,srcbuf,destbuf;
        short chunks;

        //read chunks
        try
        {
           cx=di.readByte(); cy=di.readByte();
           srcbuf=di.readByte(); destbuf=di.readByte();
           chunks=changeShortEndian(di.readShort());
           if(chunks<0 || chunks>chHdr.length)
           {
               moreFrames=false;
               return null;
           }

           //read chunkheaders
           for(int i=0;i<chunks;i++)
           {
            chHdr[i]=new TChunkHeader(changeShortEndian(di.readShort()),changeShortEndian(di.readShort()));
            // Each chunk must lie within the 2000 cells of a screen: pos 1990 with len 20 reaches
            // 2010 and ends the stream.
            if(chHdr[i].pos<0 || chHdr[i].len<0 || chHdr[i].pos+chHdr[i].len>80*25)
            {
                moreFrames=false;
                return null;
            }
           }

           //read chunkdata
           for(int i=0;i<chunks;i++)
           {
            // Chunk cells sit in one 2000-cell row, so any valid len fits.
            Chunks[i]=new ScrBuffer(2000,1);
            for(int j=0;j<chHdr[i].len;j++)
            {
                Chunks[i].buf[j][0]=di.readByte();
                Chunks[i].buf[j][1]=di.readByte();
            }
           }

        } catch (java.io.IOException e) {

            // A read failure mid-frame returns null but leaves moreFrames set, so the next call
            // reads on.
            return null;
        }
        //assemble image
        ScrBuffer sbuf=new ScrBuffer(80,25);

        // buffer numbers are unsigned bytes indexing the 256 buffers
        sbuf.copyFrom(this.Buffers[srcbuf & 0xff],0,0,80*25);

        for(int i=0;i<chunks;i++)
        {
            // Chunks are applied in stream order, so a later chunk overwrites cells an earlier one
            // also covered.
            sbuf.copyFrom(Chunks[i],0,chHdr[i].pos,chHdr[i].len);
        }

        // The stored copy is separate from sbuf, which goes into the returned frame.
        Buffers[destbuf & 0xff].copyFrom(sbuf,0,0,80*25);

        int delay;

        //read delay
        try {
        	delay=dm2Decoder.changeIntEndian(di.readInt());
        } catch (IOException e)
        {
        	// A missing delay ends the stream, and the last frame is held for 1000 ms.
        	delay=1000;
             //delay to 1 sec, no more frames...
        	moreFrames=false;
        }

        TFrame frame=new TFrame(sbuf,cx,cy,delay);

        return frame;

    }

}
