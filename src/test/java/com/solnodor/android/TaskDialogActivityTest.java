/*
 * Opens TaskDialogActivity on a 720px-wide xhdpi screen and checks that the picture height follows
 * the width and that the button closes the screen.
 */
package com.solnodor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaskDialogActivityTest extends BackendTest {

    @Test
    public void pictureFitsWidthAndButtonCloses() {
        TaskDialogActivity activity = Robolectric.setupActivity(TaskDialogActivity.class);
        //(720px - 80dp) 宽：634 * 560 / 532
        assertEquals(667, activity.reparent.getLayoutParams().height);
        activity.button.performClick();
        assertTrue(activity.isFinishing());
    }
}
