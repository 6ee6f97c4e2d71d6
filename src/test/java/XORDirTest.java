/*
 * Checks that XORDir.main copies a source tree into a new target, XORing each file byte with the
 * key read from its static XORKey field, and recreates empty directories. Running main again on
 * that output must give back the original bytes. It also checks that deleteFolder removes a nested
 * tree.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XORDirTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void copiesTreeXoringEveryByteAndSecondRunRestoresIt() throws Exception {
        // Reading the key through reflection lets the expected bytes use the same key as main;
        // get(null) works only because the field is static.
        Field field = XORDir.class.getDeclaredField("XORKey");
        field.setAccessible(true);
        int[] key = (int[]) field.get(null);

        File source = temp.newFolder("source");
        new File(source, "sub/nested").mkdirs();
        new File(source, "empty").mkdirs();
        // The length is three full key lengths plus one, so the key wraps and the last byte pairs
        // with key[0] again.
        byte[] longFile = new byte[key.length * 3 + 1];
        for (int i = 0; i < longFile.length; i++) {
            // The cast keeps the low 8 bits, for example i = 7 gives 264, stored as 8.
            longFile[i] = (byte) (i * 37 + 5);
        }
        byte[] nestedFile = "嵌套文件".getBytes("UTF-8");
        String[] names = {"long.bin", "sub/nested/file.txt"};
        byte[][] contents = {longFile, nestedFile};
        for (int n = 0; n < names.length; n++) {
            Files.write(new File(source, names[n]).toPath(), contents[n]);
        }

        // The target is not created here, so main has to create it.
        File target = new File(temp.getRoot(), "target");
        XORDir.main(new String[]{source.getPath(), target.getPath()});
        assertTrue(new File(target, "empty").isDirectory());
        for (int n = 0; n < names.length; n++) {
            byte[] expected = new byte[contents[n].length];
            for (int i = 0; i < expected.length; i++) {
                // The key index restarts at 0 for each file, because it comes from the byte offset
                // within that file.
                expected[i] = (byte) (contents[n][i] ^ key[i % key.length]);
            }
            assertArrayEquals(expected, Files.readAllBytes(new File(target, names[n]).toPath()));
        }

        File restored = new File(temp.getRoot(), "restored");
        // XORing twice with the same key gives back the input, so this second run should restore
        // the source.
        XORDir.main(new String[]{target.getPath(), restored.getPath()});
        assertTrue(new File(restored, "empty").isDirectory());
        for (int n = 0; n < names.length; n++) {
            assertArrayEquals(contents[n], Files.readAllBytes(new File(restored, names[n]).toPath()));
        }
    }

    @Test
    public void deleteFolderRemovesNestedTree() throws Exception {
        File root = temp.newFolder("doomed");
        new File(root, "a/b").mkdirs();
        Files.write(new File(root, "top.txt").toPath(), new byte[]{1});
        Files.write(new File(root, "a/b/deep.txt").toPath(), new byte[]{2});

        // The tree holds a file at the top and one two levels down, so the call has to empty the
        // subfolders before it can remove root.
        XORDir.deleteFolder(root);

        assertFalse(root.exists());
    }
}
