package hr.fer.tel.ictaac.komunikatorplus.database;

import static org.junit.Assert.assertTrue;

import hr.fer.tel.ictaac.komunikatorplus.database.util.DatabaseConfigUtil;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseConfigUtilTest {

    @Test
    public void writesConfigForEveryPersistedClass() throws Exception {
        File config = new File("src/main/res/raw/ormlite_config.txt");
        long before = config.lastModified();
        DatabaseConfigUtil.main(new String[0]);
        assertTrue(config.lastModified() >= before);

        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        for (Class<?> persisted : new Class<?>[] { SimpleData.class, Category.class, Gallery.class,
                PartOfSpeech.class, Phrase.class, PhraseCategory.class, PhraseFragment.class, Symbol.class }) {
            assertTrue(persisted.getName(), text.contains("dataClass=" + persisted.getName() + "\n"));
        }
        assertTrue(text.contains("tableName=phrasefragment"));
    }
}
