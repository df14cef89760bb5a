package comm;

import static org.junit.Assert.assertEquals;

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

/** Transactions of the session set-up and the file transfer (J4, J13). */
public class TransactionsTest {

  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

  private static DataInputStream in(ByteArrayOutputStream b) {
    return new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
  }

  @Test
  public void anAttachWithoutSizesSends24RowsOf80Columns() throws Exception {
    TAttach attach = new TAttach();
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
    request.writeInt(file.getPath().length());
    request.writeBytes(file.getPath());
    OutputStream lostOnce = new OutputStream() {      // the connection fails in the first block
      int written;
      public void write(int b) throws IOException {
        if (++written == 100)
          throw new IOException("connection lost");
      }
    };
    TRecvFile upload = new TRecvFile();
    upload.setStreams(in(bytes), new DataOutputStream(lostOnce));
    upload.start();
    view.setStatusText("after the upload");
    Thread.sleep(1000);
    assertEquals("after the upload", view.getStatusText());
  }
}
