/*
 * Saves a Note twice with the same title, first with DAILY and then with WEEKLY. It expects
 * save("title") to match the existing row on its title and overwrite it, leaving one row. Every
 * field, including the enum, must load back.
 */
package com.prilevex.db.entities;

import static org.junit.Assert.assertEquals;

import com.prilevex.db.Database;
import com.prilevex.db.Entity;
import com.prilevex.db.EntityRepository;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An entity of another package, kept in the app's database by one of its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    public enum Kind { DAILY, WEEKLY }

    public static class Note extends Entity {
        String title;
        public Kind kind;
    }

    private static void save(Kind kind) {
        Note note = new Note();
        note.title = "a";
        note.kind = kind;
        note.save("title");
    }

    @Test
    public void savingByAKeyFieldUpdatesItsRowAndLoadsEveryField() {
        // Registration and table creation run before any save, and the test expects the table to
        // hold only these rows.
        EntityRepository.register(new Class<?>[] {Note.class});
        Database.createTable(Note.class, false);
        save(Kind.DAILY);
        save(Kind.WEEKLY);

        List<Entity> rows = Database.getDataAccess().selectAll(Note.class);
        assertEquals(1, rows.size());
        assertEquals("a", ((Note) rows.get(0)).title);
        // WEEKLY shows that the second save replaced the first row's values instead of adding a
        // row.
        assertEquals(Kind.WEEKLY, ((Note) rows.get(0)).kind);
    }
}
