/*
 * Checks the picker's R against the app's generated R. Every id in each nested class except
 * styleable must equal the field of the same name in the app's R, and under Robolectric must
 * resolve to a resource with that entry name. The styleable arrays are compared as text.
 */
package com.gartalia.v7.pickers;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.gartalia.v7.timepicker.R;

/** The picker's hand-written R must name the same resources as the app's compiled ones. */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void handWrittenIdsResolveToTheSameResources() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            // A nested class with no counterpart in the app's R fails here with
            // ClassNotFoundException.
            Class<?> compiled = Class.forName("com.londonmidland.ontrack.R$" + type.getSimpleName());
            for (Field field : type.getFields()) {
                int pinned = field.getInt(null);
                assertEquals(field.getName(), compiled.getField(field.getName()).getInt(null), pinned);
                assertEquals(field.getName(),
                        RuntimeEnvironment.getApplication().getResources().getResourceEntryName(pinned));
            }
        }
    }

    @Test
    public void styleableIndexesMatchTheCompiledOnes() throws Exception {
        int[] pinned = R.styleable.NumberPickerCompat;
        int[] compiled = com.londonmidland.ontrack.R.styleable.NumberPickerCompat;
        assertEquals(java.util.Arrays.toString(compiled), java.util.Arrays.toString(pinned));
    }
}
