/*
 * Runs CipherUtil's main with System.out captured as UTF-8 and checks its two printed lines. The
 * first must be 11. The second must decrypt to 123456 and match a fresh encryption of 123456, so
 * the encryption gives the same text on every run.
 */
package com.priroren.bee.misc;

import static org.junit.Assert.assertEquals;

import com.priroren.bee.utils.CipherUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** CipherUtil's sample, run as a plain Java program (no Robolectric). */
public class MiscCipherTest {

    @Test
    public void mainPrintsTheAesSampleThatDecryptsBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream was = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            CipherUtil.main(new String[0]);
        } finally {
            // Restored in finally so that a throwing main does not leave later output going into
            // the buffer.
            System.setOut(was);
        }
        // The limit of 2 keeps any further lines in the second element, and trim drops the
        // trailing newline.
        String[] lines = out.toString("UTF-8").trim().split("\n", 2);
        assertEquals("11", lines[0].trim());
        assertEquals("123456", CipherUtil.getInstance().decryptByAES(lines[1].trim()));
        assertEquals(lines[1].trim(), CipherUtil.getInstance().encryptByAES("123456").trim());
    }
}
