/*
 * Checks the message classes against bytes laid out as the host writes them. Most tests write
 * fields through out into a shared buffer, parse a snapshot with the message's read, and compare
 * the parsed fields. Others write messages and compare the bytes or their count, round-trip
 * argument blocks through write and read, and check that Compressor.uncompress restores what
 * Compressor.compress made from byte and int arrays.
 */
package comm.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import doc.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;

/** Messages read as the host writes them, and the compression of data blocks. */
public class MessagesTest {

  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private final DataOutputStream out = new DataOutputStream(bytes);

  private DataInputStream in() {
    return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
  }

  /**
   * Positions go on the wire one-based: rc(14, 60) writes 15 and 61, and the tests expect the
   * message to report row 14 again.
   */
  private void rc(int row, int col) throws IOException {
    out.writeInt(row + 1);
    out.writeInt(col + 1);
  }

  /**
   * In the messages below the prefix is a short for menu items and an int for boxes and buttons;
   * writeBytes keeps only the low byte of each character.
   */
  private void widget(String text, boolean shortPrefix) throws IOException {
    if (shortPrefix) out.writeShort(text.length()); else out.writeInt(text.length());
    out.writeBytes(text);
  }

  @Test
  public void boxesButtonsAndMenuItemsCarryTheirWidgetData() throws Exception {
    rc(2, 1); rc(12, 38); out.writeInt(MBox.BORDER); widget("@ST=Main Menu@BOX=7", false);
    // The button's size follows its position as two plain ints, not one-based, since column 8 is
    // expected back as 8.
    out.writeByte(1); out.writeByte(0); out.writeShort(7); rc(14, 60); out.writeInt(1); out.writeInt(8);
    widget("@WT=1@ST=OK@SAC=304", false);
    // The item written with 'T' is expected to come back disabled, and the one with 'F' and an
    // empty text to have no widget data.
    out.writeByte('T'); out.writeByte(0); widget("@ST=Files@SAC=4@GRP=Lists", true);
    out.writeByte('F'); out.writeByte(0); widget("", true);
    DataInputStream in = in();
    MBox box = new MBox(true);
    box.read(in);
    MBtn btn = new MBtn();
    btn.read(in);
    MMnu item = new MMnu(), empty = new MMnu();
    item.read(in);
    empty.read(in);
    assertEquals("Main Menu", box.widgetData.wLabel);
    assertEquals(7, box.boxId);
    assertEquals(Integer.valueOf(1), btn.widgetData.wWidgetType);
    assertEquals("304", btn.widgetData.wCommand);
    assertEquals(8, btn.size.column);
    assertEquals(14, btn.pos.row);
    assertEquals("Lists", item.widgetData.wGroupName);
    assertTrue(item.disable);
    assertNull(empty.widgetData);
    // Nothing left over shows that each read took exactly its own message's bytes.
    assertEquals(0, in.available());
  }

  @Test
  public void theDisplayMergesTheWidgetDataOfDuplicateBoxes() throws Exception {
    new Document(80, 21);
    out.writeBytes("JAVA");
    out.writeByte(0x0a);
    out.write(new byte[3]);
    out.writeBytes("STD ");
    // The only position among the display's leading fields, read back as cursor row 3.
    rc(3, 4);
    out.writeInt(0);
    out.writeBytes("    ");
    out.writeInt(0);
    out.writeInt(0);
    out.writeInt(2);
    out.write(new byte[4]);
    // Two boxes with the same corners: the display must keep one, with both masks combined, the
    // first box's label and the second box's widget type.
    rc(17, 2); rc(20, 70); out.writeInt(MBox.SCROLL_REG); widget("@ST=Orders", false);
    rc(17, 2); rc(20, 70); out.writeInt(MBox.SCROLL); widget("@WT=3@ST=Other", false);
    MDisplay display = new MDisplay(true, null);
    display.read(in());
    assertEquals(1, display.boxBlock.size());
    MBox box = (MBox) display.boxBlock.elementAt(0);
    assertEquals(MBox.SCROLL_REG | MBox.SCROLL, box.mask);
    assertEquals("Orders", box.widgetData.wLabel);
    assertEquals(Integer.valueOf(3), box.widgetData.wWidgetType);
    assertEquals(3, display.cursor.row);
  }

  @Test
  public void argumentsAreReadAsTheHostWritesThem() throws Exception {
    // Each row holds the type, the length written on the wire and the value expected back. The
    // string, padded with spaces to eight bytes, should read as "abc", and the sixteen-character
    // date as the time of its first fourteen digits.
    Object[][] args = {
      {MArgBlock.BOOLEAN, 1, true}, {MArgBlock.BYTE, 1, (byte) -3}, {MArgBlock.CHAR, 2, 'x'},
      {MArgBlock.DOUBLE, 8, 2.5}, {MArgBlock.FLOAT, 4, 1.5f}, {MArgBlock.INT, 4, 70000},
      {MArgBlock.LONG, 8, 1L << 40}, {MArgBlock.SHORT, 2, (short) -2}, {MArgBlock.UNSIGNED_BYTE, 1, 255},
      {MArgBlock.UNSIGNED_SHORT, 2, 65535}, {MArgBlock.STRING, 8, "abc"},
      {MArgBlock.DATE, 16, new SimpleDateFormat("yyyyMMddHHmmss").parse("20261210093000")}};
    out.writeInt(MArgBlock.BOOLEAN); out.writeInt(1); out.writeBoolean(true);
    out.writeInt(MArgBlock.BYTE); out.writeInt(1); out.writeByte(-3);
    out.writeInt(MArgBlock.CHAR); out.writeInt(2); out.writeChar('x');
    out.writeInt(MArgBlock.DOUBLE); out.writeInt(8); out.writeDouble(2.5);
    out.writeInt(MArgBlock.FLOAT); out.writeInt(4); out.writeFloat(1.5f);
    out.writeInt(MArgBlock.INT); out.writeInt(4); out.writeInt(70000);
    out.writeInt(MArgBlock.LONG); out.writeInt(8); out.writeLong(1L << 40);
    out.writeInt(MArgBlock.SHORT); out.writeInt(2); out.writeShort(-2);
    // The wire values 0xFF and 0xFFFF must read as the non-negative ints 255 and 65535.
    out.writeInt(MArgBlock.UNSIGNED_BYTE); out.writeInt(1); out.writeByte(255);
    out.writeInt(MArgBlock.UNSIGNED_SHORT); out.writeInt(2); out.writeShort(65535);
    out.writeInt(MArgBlock.STRING); out.writeInt(8); out.writeBytes("abc     ");
    out.writeInt(MArgBlock.DATE); out.writeInt(16); out.writeBytes("2026121009300000");
    // Written after the twelve arguments and read back last, to check that write produces what
    // read accepts.
    MArgBlock reply = new MArgBlock();
    reply.setDataObject("back");
    reply.write(out);
    DataInputStream in = in();
    for (Object[] a : args) {
      MArgBlock arg = new MArgBlock();
      arg.read(in);
      assertEquals(a[0], arg.getDataType());
      assertEquals(a[2], arg.getDataObject());
    }
    MArgBlock back = new MArgBlock();
    back.read(in);
    assertEquals("back", back.getDataObject());
  }

  @Test
  public void unsignedArgumentsAreWrittenBackInTheFormTheyAreRead() throws Exception {
    out.writeInt(MArgBlock.UNSIGNED_BYTE); out.writeInt(1); out.writeByte(255);
    out.writeInt(MArgBlock.UNSIGNED_SHORT); out.writeInt(2); out.writeShort(65535);
    // The host's bytes are kept before reset empties the buffer, and in() has already taken its
    // snapshot, so the loop's writes start again at offset zero.
    byte[] host = bytes.toByteArray();
    DataInputStream in = in();
    bytes.reset();
    for (int i = 0; i < 2; i++) {
      MArgBlock arg = new MArgBlock();
      arg.read(in);
      arg.write(out);
    }
    assertArrayEquals(host, bytes.toByteArray());
  }

  @Test
  public void aKeymapIsReadWhenTheNetworkDeliversItInPieces() throws Exception {
    out.writeBytes("STANDARD  ");
    out.writeShort(0);
    // Returns at most three bytes per bulk read, so the keymap's ten-byte id needs several reads,
    // and available() of 0 shows the closing short was read too.
    InputStream pieces = new ByteArrayInputStream(bytes.toByteArray()) {
      public synchronized int read(byte[] b, int off, int len) {
        return super.read(b, off, Math.min(len, 3));
      }
    };
    MKeymap keymap = new MKeymap();
    keymap.read(new DataInputStream(pieces));
    assertEquals("STANDARD  ", keymap.id);
    assertEquals(0, pieces.available());
  }

  @Test
  public void textsLongerThanTheirFixedFieldsAreCutToThem() throws Exception {
    new MLogin("a-user-name-longer-than-its-field", "müller", null, null, null, null, false, 4).write(out);
    new MAddItem("ORD", "a description longer than its field", 1, 2).write(out);
    byte[] b = bytes.toByteArray();
    // The login fills 331 bytes and the add-item 27 whatever the lengths of the given texts. The
    // user name keeps its first 21 bytes, and the description, three bytes into the add-item,
    // keeps its first 22.
    assertEquals(331 + 27, b.length);
    assertEquals("a-user-name-longer-th", new String(b, 0, 21));
    byte[] password = "müller".getBytes();                  // every byte of a name that fits
    assertArrayEquals(password, Arrays.copyOfRange(b, 21, 21 + password.length));
    assertEquals("a description longer t", new String(b, 331 + 3, 22));
  }

  @Test
  public void aTokenRequestTellsItsSizeAndAnEmptyTokenValueReads() throws Exception {
    MToken request = new MToken(3, 0, 0);
    request.write(out);
    assertEquals(bytes.size(), request.length());
    bytes.reset();
    out.writeInt(7);
    out.writeShort(3);
    // This closing short of 0 is expected to give the empty string.
    out.writeShort(0);
    MTokenItem empty = new MTokenItem();
    empty.read(in());
    assertEquals("", empty.getVal());
  }

  @Test
  public void compressedBlocksRoundTrip() {
    assertArrayEquals(new byte[] {(byte) 0x83, 5}, Compressor.compress(new byte[] {5, 5, 5, 5}));
    byte[] b = new byte[600];
    int[] v = new int[600];
    for (int i = 0; i < 600; i++) {
      b[i] = (byte) (i < 300 ? i : 9);     // literals longer than one block, then a long run
      v[i] = i < 300 ? i * 1000 : -1;
    }
    assertArrayEquals(b, Compressor.uncompress(Compressor.compress(b)));
    assertArrayEquals(v, Compressor.uncompress(Compressor.compress(v)));
    // Lengths 0 to 5, the empty array included, of alternating 0 and 1, so no two neighbours are
    // equal.
    for (int n = 0; n < 6; n++) {
      int[] small = new int[n];
      for (int i = 0; i < n; i++) small[i] = i % 2;
      assertArrayEquals(small, Compressor.uncompress(Compressor.compress(small)));
    }
  }
}
