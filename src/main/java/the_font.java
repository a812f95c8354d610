import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * The 8x16 font table that bm8x16 reads: 256 code page 437 glyphs of 16 bytes, one byte a pixel
 * row with the high bit leftmost, from the classpath resource font8x16.fnt.
 */
public class the_font {
    public byte[] font;

    public the_font()
    {
        try(InputStream in=the_font.class.getResourceAsStream("/font8x16.fnt")) {
            // The table is 256 glyphs of 16 bytes, 4096 bytes, with glyph c starting at byte c*16.
            font=in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
