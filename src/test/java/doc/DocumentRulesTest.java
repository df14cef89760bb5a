/*
 * Checks document rules that need no host connection. The menu helper writes a menu in the byte
 * layout MMenu.read parses, so Document.addMenu can be fed host-style menus. That lets the tests
 * check how it groups items into sub menus and brings a menu back. The other tests cover token
 * cache files under /tmp/cache/tokens, INI lookups and IlfStatement keywords.
 */
package doc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import comm.TMenu;
import comm.msg.MMenu;
import comm.msg.MMnu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The document's menus, the token cache and the utilities. */
public class DocumentRulesTest {

  /** A menu as the host sends it; items are "T|widget" (disabled) or "F|widget". */
  private static TMenu menu(int type, String data, String... items) throws Exception {
    // Layout: type, a zero byte, item count and data length as shorts, then the data. Each item
    // follows as its flag character, a zero byte, the length of the text after the two-character
    // prefix, and that text. For example, "F|@ST=Order@SAC=1" writes 'F', 0, 15 and 15 characters;
    // writeBytes keeps only each char's low byte.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeByte(type);
    out.writeByte(0);
    out.writeShort(items.length);
    out.writeShort(data.length());
    out.writeBytes(data);
    for (String item : items) {
      out.writeByte(item.charAt(0));
      out.writeByte(0);
      out.writeShort(item.length() - 2);
      out.writeBytes(item.substring(2));
    }
    TMenu menu = new TMenu();
    menu.menu = new MMenu();
    menu.menu.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    return menu;
  }

  private static List<String> labels(TMenu menu) {
    List<String> labels = new ArrayList<String>();
    for (Object o : Collections.list(menu.getMenuItems()))
      labels.add(((MMnu) o).widgetData.wLabel);
    return labels;
  }

  @Test
  public void menusAreGroupedIntoSubMenusAndReused() throws Exception {
    Document doc = new Document(80, 21);
    // Items with @GRP join the sub menu of the item whose label matches, ignoring case, so "lists"
    // joins "Lists". The disabled Files item is kept, and Order stays in the top menu.
    doc.addMenu(menu(0, "@ST=Go@SAC=9", "F|@ST=Order@SAC=1", "F|@ST=Lists@SAC=0",
                     "F|@ST=Apps@SAC=3@GRP=Lists", "T|@ST=Files@GRP=lists"));
    List<TMenu> menus = Collections.list(doc.getMenus());
    assertEquals(2, menus.size());
    assertEquals("[Order]", labels(menus.get(0)).toString());
    TMenu sub = menus.get(1);
    assertEquals("Lists", sub.getLabel());
    assertEquals("[Apps, Files]", labels(sub).toString());
    assertEquals("Lists", sub.tmenuMnu.widgetData.wLabel);
    // The sub menu's command is "9" from the menu's own data, not the "0" of the Lists item.
    assertEquals("9", sub.getMenuCommand());
    assertSame(sub, ((MMnu) sub.getMenuItems().nextElement()).parent);

    // After a reset, a menu carrying @USE=T and no items brings back the earlier top menu.
    doc.resetMenus();
    doc.addMenu(menu(0, "@USE=T"));
    assertEquals("[Order]", labels((TMenu) doc.getMenus().nextElement()).toString());
  }

  @Test
  public void anItemWithoutWidgetDataAndSubMenusWithoutAnIndexAreKept() throws Exception {
    Document doc = new Document(80, 21);
    // Lists and Tools have no @SAC, yet both must still become sub menus.
    doc.addMenu(menu(0, "@ST=Go@SAC=9", "F|", "F|@ST=Lists", "F|@ST=Apps@GRP=Lists",
                     "F|@ST=Tools", "F|@ST=Ping@GRP=Tools"));
    List<TMenu> menus = Collections.list(doc.getMenus());
    assertEquals(3, menus.size());
    assertEquals(1, menus.get(0).menu.mnuBlock.size());      // the item without widget data
    List<String> subs = new ArrayList<String>();
    // Sorted so the check holds whichever order getMenus returns the sub menus in.
    for (TMenu sub : menus.subList(1, 3))
      subs.add(sub.getLabel() + labels(sub));
    Collections.sort(subs);
    assertEquals("[Lists[Apps], Tools[Ping]]", subs.toString());
  }

  @Test
  public void theTokenCacheKeepsItsFileAndRefusesOthers() throws Exception {
    new File("/tmp/cache/tokens/").mkdirs();
    String id = "T" + Long.toHexString(System.nanoTime()).substring(0, 7);
    // The cache file is named by group, application and id run together and lower-cased. Its
    // header line repeats them with the signature and a count, followed by one value per line.
    File file = new File(("/tmp/cache/tokens/ORD01" + id).toLowerCase());
    Files.writeString(file.toPath(), ("ord,01," + id + ",sig1,2").toLowerCase() + "\nAPPLES\nFIGS\n");
    TokenCacheEntry entry = new TokenCacheEntry(7, "ORD", "01", id, "SIG1");
    assertTrue(entry.loadFromCache());
    assertTrue(file.delete());
    // With the file deleted, saveToCache must write it again from the loaded values, so that a
    // fresh entry can read them back.
    entry.saveToCache();
    TokenCacheEntry again = new TokenCacheEntry(7, "ORD", "01", id, "SIG1");
    assertTrue(again.loadFromCache());
    assertArrayEquals(new Object[] {"APPLES", "FIGS"}, again.getElementDataArray());
    // Signatures match without regard to case (SIG1 against sig1), but a different signature is
    // refused.
    assertFalse(new TokenCacheEntry(7, "ORD", "01", id, "SIG2").loadFromCache());

    // Joined under the tokens directory, "../", ".." and "evil" lead to /tmp/cache/..evil. Loading
    // must refuse that file despite its matching header, and saving must not create it.
    File outside = new File("/tmp/cache/..evil");
    Files.writeString(outside.toPath(), "../,..,evil,s,1\nX\n");
    assertFalse(new TokenCacheEntry(7, "../", "..", "evil", "s").loadFromCache());
    assertTrue(outside.delete());
    entry = new TokenCacheEntry(7, "../", "..", "evil", "s");
    entry.saveToCache();
    assertFalse(outside.exists());
  }

  @Test
  public void anIniFileIsReadBySectionWithCommentsAndDefaults() throws Exception {
    File ini = File.createTempFile("appx", ".ini");
    Files.writeString(ini.toPath(), "; the client\n[Host]\nname = appx.example\nport=8060 ; default\n\n[Look]\nfont=fixed\n");
    INIFile file = new INIFile(ini.getPath());
    // Sections and keys match ignoring case, values come back trimmed, and the trailing ";
    // default" is cut off before the number is parsed.
    assertEquals("appx.example", file.getPrivateProfileString("host", "name", null));
    assertEquals(8060, file.getPrivateProfileInt("host", "port", 0));
    assertEquals("fixed", file.getPrivateProfileString("look", "font", null));
    assertEquals("appx.example", file.getPrivateProfileString("Host", "Name", null));   // as the file spells it
    // A missing key, or a value that is not a number, gives the caller's default.
    assertEquals("none", file.getPrivateProfileString("look", "colour", "none"));
    assertEquals(7, file.getPrivateProfileInt("host", "name", 7));
  }

  @Test
  public void ilfKeywordsMapToTheirOpCodes() {
    // A keyword with an inner space and the "**" form are matched too; an unknown keyword gives
    // -1.
    assertEquals(IlfStatement.CALC, new IlfStatement("CALC").getOpCode());
    assertEquals(IlfStatement.BEG_AT, new IlfStatement("BEG AT").getOpCode());
    assertEquals(IlfStatement.COMMENT2, new IlfStatement("**").getOpCode());
    assertEquals(-1, new IlfStatement("FROBNICATE").getOpCode());
  }
}
