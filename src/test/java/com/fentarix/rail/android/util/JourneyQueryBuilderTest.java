/*
 * Unit tests of two selection builders. JourneyQueryBuilder builds a loader query and
 * SelectionBuilder builds a delete. The tests expect each non-null fragment wrapped in parentheses
 * and joined with AND, null fragments skipped, and arguments kept in call order. They also expect
 * arguments without a selection and a build without a loader id to be rejected.
 */
package com.fentarix.rail.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fentarix.rail.android.io.provider.JourneyQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Station lists and saved journeys are loaded and deleted through these selection builders. */
@RunWith(RobolectricTestRunner.class)
public class JourneyQueryBuilderTest {

    @Test
    public void selectionFragmentsStayGroupedAndArgumentsKeepTheirOrder() {
        final JourneyQuery query = new JourneyQueryBuilder()
                .setUniqueId(7)
                .setUri(Uri.parse("content://com.londonmidland.ontrack.provider/stations"))
                .addProjection("crs")
                .addSelection("is_group = ? OR is_national_rail = ?", "1", "1")
                .addSelection(null)
                .addSelection("name LIKE ?", "B%")
                .build();
        // Parentheses keep the OR inside its own clause. The null selection adds neither text nor
        // arguments.
        assertEquals("(is_group = ? OR is_national_rail = ?) AND (name LIKE ?)", query.getSelection());
        assertArrayEquals(new String[] { "1", "1", "B%" }, query.getSelectionArgs());
        // crs is the only projected column, so its index is 0.
        assertEquals(0, query.getColumnIndex("crs"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void argumentsWithoutASelectionAreRejected() {
        // Arguments given with an empty selection throw.
        new JourneyQueryBuilder().addSelection("", "1");
    }

    @Test(expected = IllegalArgumentException.class)
    public void aQueryNeedsALoaderId() {
        // setUniqueId is never called, so build has no loader id and throws.
        new JourneyQueryBuilder().setUri(Uri.parse("content://x/y")).build();
    }

    @Test
    public void deleteRemovesOnlyRowsMatchingEveryClause() {
        // A null path gives an in-memory database.
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE saved_journeys (journey_id TEXT, origin TEXT)");
        for (String[] row : new String[][] { { "a", "BHM" }, { "a", "EUS" }, { "b", "BHM" } }) {
            final ContentValues values = new ContentValues();
            values.put("journey_id", row[0]);
            values.put("origin", row[1]);
            db.insert("saved_journeys", null, values);
        }
        final int deleted = new SelectionBuilder()
                .where("journey_id = ? OR journey_id = ?", "a", "z")
                .where("origin = ?", "BHM")
                .where(null)
                .table("saved_journeys")
                .delete(db);
        // With grouping, (a OR z) AND origin BHM matches only the a/BHM row. Without the
        // parentheses it would read "a OR (z AND BHM)" and delete both a rows.
        assertEquals(1, deleted);
        // Three rows were inserted and one deleted, which leaves two.
        assertEquals(2, android.database.DatabaseUtils.queryNumEntries(db, "saved_journeys"));
    }
}
