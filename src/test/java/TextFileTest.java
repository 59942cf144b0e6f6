/*
 * Writes and reads line files through TextFile, checking line endings, a final line with no
 * newline, a long line, and opening a missing file.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextFileTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesCrlfLinesAndReadsThemBackStripped() throws Exception {
    String name = tmp.getRoot()+"/lines.txt";
    java.io.FileOutputStream out = TextFile.create(name);
    TextFile.writeln(out,"first");
    TextFile.writeln(out,"second");
    TextFile.close(out);
    // writeln is expected to end each line with CR LF, whatever the platform separator is.
    assertEquals("first\r\nsecond\r\n",new String(Files.readAllBytes(Paths.get(name)),"UTF-8"));

    java.io.FileInputStream in = TextFile.open(name);
    // readln returns the line without its CR LF.
    assertEquals("first",TextFile.readln(in));
    assertEquals("second",TextFile.readln(in));
    // After the last line, readln gives null rather than an empty string.
    assertNull(TextFile.readln(in));
    TextFile.close(in);
  }

  @Test
  public void readsAFinalLineWithoutNewline() throws Exception {
    String name = tmp.getRoot()+"/last.txt";
    // The file ends in "last" with no line ending, which readln must still return as a line.
    Files.write(Paths.get(name),"a\r\nlast".getBytes("UTF-8"));
    java.io.FileInputStream in = TextFile.open(name);
    assertEquals("a",TextFile.readln(in));
    assertEquals("last",TextFile.readln(in));
    assertNull(TextFile.readln(in));
    TextFile.close(in);
  }

  @Test
  public void readsALineLongerThan255Bytes() throws Exception {
    String name = tmp.getRoot()+"/long.txt";
    // Replacing the NUL characters of a 300-char array gives 300 'x', which is 300 bytes in UTF-8
    // and so longer than 255.
    String line = new String(new char[300]).replace('\0','x');
    Files.write(Paths.get(name),(line+"\r\nnext").getBytes("UTF-8"));
    java.io.FileInputStream in = TextFile.open(name);
    assertEquals(line,TextFile.readln(in));
    assertEquals("next",TextFile.readln(in));
    TextFile.close(in);
  }

  @Test
  public void openOfAMissingFileIsNull() {
    // A missing file gives null instead of an exception.
    assertNull(TextFile.open(tmp.getRoot()+"/missing.txt"));
  }
}
