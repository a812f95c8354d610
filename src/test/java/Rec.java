import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

/** Writes a test recording as dm2Decoder reads it: gzip, a leading int, little-endian shorts and ints. */
class Rec {
    private final ByteArrayOutputStream out=new ByteArrayOutputStream();

    /**
     * This is the leading int that dm2Decoder reads before the first frame.
     */
    Rec() { i(0); }

    /**
     * write(int) keeps only the low 8 bits, so chars above 255 lose their high byte.
     */
    Rec b(int... v) { for(int x:v) out.write(x); return this; }
    /**
     * Little-endian, low byte first: s(-1) writes ff ff and s(300) writes 2c 01.
     */
    Rec s(int v) { return b(v&0xff, v>>8&0xff); }
    Rec i(int v) { return s(v&0xffff).s(v>>>16); }

    /** One frame with one chunk: text from cell pos on, every cell with attribute attr. */
    Rec frame(int cx,int cy,int src,int dest,int delay,int pos,String text,int attr)
    {
        // The layout is cx, cy, src and dest bytes, a chunk count of 1, pos, length, char/attr
        // pairs, and then the delay int.
        b(cx,cy,src,dest).s(1).s(pos).s(text.length());
        for(char c:text.toCharArray()) b(c,attr);
        return i(delay);
    }

    byte[] gz() throws IOException
    {
        ByteArrayOutputStream z=new ByteArrayOutputStream();
        try(GZIPOutputStream g=new GZIPOutputStream(z)) { out.writeTo(g); }
        return z.toByteArray();
    }

    String file() throws IOException
    {
        File f=File.createTempFile("rec",".dm2");
        f.deleteOnExit();
        Files.write(f.toPath(),gz());
        return f.getPath();
    }
}
