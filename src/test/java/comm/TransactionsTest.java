/*
 * Runs single transactions over in-memory streams. Each test writes what the host would send into
 * a byte buffer, gives a snapshot of it to the transaction as input, then checks what the
 * transaction writes back or leaves behind.
 */
package comm;

import static org.junit.Assert.assertEquals;

import doc.AppxExtension;
import doc.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;

import view.CharView;

/** Transactions of the session set-up, the file transfer and the host's extensions. */
public class TransactionsTest {

  /**
   * JUnit makes a new instance for each test, so every test starts with an empty buffer.
   */
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

  /**
   * Copies the buffer as it is now; bytes written afterwards are not seen by the returned stream.
   */
  private static DataInputStream in(ByteArrayOutputStream b) {
    return new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
  }

  @Test
  public void anAttachWithoutSizesSends24RowsOf80Columns() throws Exception {
    TAttach attach = new TAttach();
    // The input is a snapshot of the still empty buffer, while the output appends to the buffer
    // itself, so the checks below read only what the attach wrote.
    attach.setStreams(in(bytes), new DataOutputStream(bytes));
    attach.start();
    DataInputStream sent = in(bytes);
    for (int i = 0; i < 3; i++) {
      assertEquals(24, sent.readInt());
      assertEquals(80, sent.readInt());
    }
  }

  @Test
  public void anUploadThatFailsStopsItsProgress() throws Exception {
    CharView view = new CharView(new Document(80, 21), null);
    Transaction.setView(view);
    File file = File.createTempFile("upload", ".txt");
    Files.write(file.toPath(), new byte[4096]);
    DataOutputStream request = new DataOutputStream(bytes);
    // The request is the path's length as an int followed by the path's bytes.
    request.writeInt(file.getPath().length());
    request.writeBytes(file.getPath());
    OutputStream lostOnce = new OutputStream() {      // the connection fails in the first block
      int written;
      public void write(int b) throws IOException {
        // Only the hundredth byte throws; every other byte is dropped.
        if (++written == 100)
          throw new IOException("connection lost");
      }
    };
    TRecvFile upload = new TRecvFile();
    upload.setStreams(in(bytes), new DataOutputStream(lostOnce));
    upload.start();
    // The status is set after start and checked a second later, so the test fails if the upload
    // still changes it after the failed write.
    view.setStatusText("after the upload");
    Thread.sleep(1000);
    assertEquals("after the upload", view.getStatusText());
  }

  /** An extension whose constructor fails. */
  public static class Failing implements AppxExtension {
    public Failing() {
      throw new IllegalStateException("no list here");
    }
    public int getHandle() { return 0; }
    public int getSelectedIndex() { return 0; }
    public void setDocument(Document doc) { }
    public void setHandle(int handle) { }
    public void cleanup() { }
  }

  @Test
  public void anExtensionThatCannotBeMadeIsAnsweredWithAnError() throws Exception {
    String proto = Failing.class.getName() + "()";
    DataOutputStream host = new DataOutputStream(bytes);
    // The host's request is the prototype's length as a short, two zero bytes, then the class name
    // followed by empty parentheses.
    host.writeShort(proto.length());
    host.writeByte(0);
    host.writeByte(0);
    host.writeBytes(proto);
    TCreateObject create = new TCreateObject();
    ByteArrayOutputStream answer = new ByteArrayOutputStream();
    create.setStreams(in(bytes), new DataOutputStream(answer));
    create.start();
    new Document(80, 21).createLocalObject(create);
    create.start();
    DataInputStream reply = in(answer);
    assertEquals(0, reply.readInt());                 // no handle
    assertEquals(4, reply.readInt());
  }
}
