package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Compresses and decompresses data with raw DEFLATE (no ZLIB or GZIP headers).
 *
 * <pre>
 *     byte[] compressed = DeflateCodec.deflate(fileContent);
 * </pre>
 *
 */
public class DeflateCodec {
    /**
     * Compresses the input data with raw DEFLATE at level 8.
     * {@link Deflater} is the core API for compression.
     * {@link DeflaterOutputStream} is a utility to compress streams using {@link Deflater}.

     * @param input the byte array to compress
     * @return compressed byte array
     */
    public static byte[] deflate(byte[] input) throws IOException {
        // Create a container to hold the output of the compression operation
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Deflater: Performs actual compression with DEFLATE algorithm and true for raw DEFLATE
        //   (no GZIP/ZLIB headers/trailers)
        Deflater def = null;
        // DeflaterOutputStream: Compresses everything written to it into the output container.
        DeflaterOutputStream os = null;

        try {
            // Level 8 with nowrap=true, so the output carries no zlib header or checksum. Data
            // from inflate of another format will fail.
            def = new Deflater(8, true);
            os = new DeflaterOutputStream(out, def);
            os.write(input);
        } finally {
            if(os != null){
                // close finishes the stream so the final block is written before toByteArray. The
                // Deflater must be ended afterwards because it was supplied by the caller.
                os.close();
            }
            if(def != null){
                def.end();
            }
        }

        byte[] bytes = out.toByteArray();
        return bytes;
    }

    /**
     * Decompresses raw DEFLATE data.
     */
    public static byte[] inflate(byte[] input) throws IOException {
        // Source of the compressed data
        ByteArrayInputStream bin = null;
        // InflaterInputStream: Wraps the input stream to perform decompression
        InflaterInputStream is = null;
        // Decompresses data compressed using raw DEFLATE
        Inflater inf = null;
        // Container for the uncompressed output
        ByteArrayOutputStream out = null;

        try {
            // true for raw DEFLATE (no ZLIB header)
            inf = new Inflater(true);
            // Read the compressed data from the byte array
            bin = new ByteArrayInputStream(input);
            // Accepts compressed input and process through inflater
            is = new InflaterInputStream(bin, inf);

            out = new ByteArrayOutputStream();
            // Temporary buffer for reading chunks of data
            byte[] buf = new byte[1024];

            // Stops on any read of zero or less. With raw data, a truncated input can end without
            // error.
            while (true) {
                // Number of bytes being read
                int len = is.read(buf);
                if (len > 0) {
                    // Write decompressed data to the output stream
                    out.write(buf, 0, len);
                }
                else {
                    return out.toByteArray();
                }
            }
        } finally {
            if(is != null){
                is.close();
            }
            // The stream does not end an Inflater it was given, so it is released here.
            if(inf != null){
                inf.end();
            }
        }
    }
}
