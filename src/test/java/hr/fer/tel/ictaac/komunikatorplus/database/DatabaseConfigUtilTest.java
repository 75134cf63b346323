/*
 * Runs DatabaseConfigUtil's main in a separate JVM whose working directory is a temporary folder
 * with res/raw, then reads the ormlite_config.txt it wrote there. The child gets the test's own
 * java executable and class path, so it sees the same classes. It must exit with 0, every listed
 * persisted class must appear as a dataClass line, and the phrase fragment table must be named
 * phrasefragment.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.fer.tel.ictaac.komunikatorplus.database.util.DatabaseConfigUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseConfigUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs the tool as a plain Java program in a folder that has res/raw, as the README says.
     */
    @Test
    public void writesConfigForEveryPersistedClass() throws Exception {
        File raw = new File(folder.getRoot(), "res/raw");
        assertTrue(raw.mkdirs());
        Process tool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), DatabaseConfigUtil.class.getName())
                .directory(folder.getRoot()).inheritIO().start();
        // waitFor blocks until the child exits; inheritIO sends its output to the test's console.
        assertEquals(0, tool.waitFor());

        String text = new String(Files.readAllBytes(new File(raw, "ormlite_config.txt").toPath()),
                StandardCharsets.UTF_8);
        for (Class<?> persisted : new Class<?>[] { SimpleData.class, Category.class, Gallery.class,
                PartOfSpeech.class, Phrase.class, PhraseCategory.class, PhraseFragment.class, Symbol.class }) {
            // The newline after the class name keeps one class from matching as the prefix of a
            // longer class name.
            assertTrue(persisted.getName(), text.contains("dataClass=" + persisted.getName() + "\n"));
        }
        assertTrue(text.contains("tableName=phrasefragment"));
    }
}
