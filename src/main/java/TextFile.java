/**
 * Failures are swallowed: open and create return null, while close and writeln ignore errors.
 */
class TextFile {

    /**
     * Closes an input stream.
     */
    public static void close(java.io.FileInputStream f) {
        try {
            f.close();
        }
        catch (Exception e) {}
    }

    /**
     * Closes an output stream.
     */
    public static void close(java.io.FileOutputStream f) {
        try {
            f.close();
        }
        catch (Exception e) {}
    }

    /**
     * Creates a textfile.
     */
    public static java.io.FileOutputStream create(String fname) {
        try {
            return new java.io.FileOutputStream(fname);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Strips trailing '\n' characters, then trailing '\r' characters; "ab\r\n" becomes "ab".
     */
    private static String eliminateNewLine(String s) {
        if (s==null) return s;
        int i;
        for (i=s.length();i>0 && s.charAt(i-1)=='\n';i--) ;
        for (;i>0 && s.charAt(i-1)=='\r';i--) ;
        return s.substring(0,i);
    }

    /**
     * Opens a textfile.
     */
    public static java.io.FileInputStream open(String fname) {
        java.io.File fin = new java.io.File(fname);
        if (!fin.canRead()) return null;
        try {
            return new java.io.FileInputStream(fin);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads one line from a textfile.
     */
    public static String readln(java.io.FileInputStream f) {
        // Reads bytes one at a time as chars without decoding; the buffer grows for lines longer than
        // 255 bytes. Returns null only at end of file with nothing read, so a final line without '\n'
        // is still returned.
        try {
            char buffer[] = new char[255];
            int i=0,ch=0;
            for (;;) {
                ch = f.read();
                if (ch<0 && i>0) break;
                else if (ch<0) return null;
                else if (ch=='\n') break;
                else {
                    if (i==buffer.length) buffer=java.util.Arrays.copyOf(buffer,2*i);
                    buffer[i++]=(char)ch;
                }
            }
            return eliminateNewLine(new String(buffer,0,i));
        }
        catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Writes one line to a textfile.
     */
    public static void writeln(java.io.FileOutputStream f,String buffer) {
        try {
            // Always ends lines with CRLF, using the platform's default charset.
            f.write((buffer+"\r\n").getBytes());
        }
        catch (Exception e) {
        }
    }
}
