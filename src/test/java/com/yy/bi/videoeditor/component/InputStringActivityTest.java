/*
 * A Robolectric test that starts InputStringActivity with a number input capped at 5 characters
 * and a starting text of "12", checks that typed letters and characters past the cap are refused
 * while the counter follows the length, and that the OK button returns the text under "CONTENT".
 */
package com.yy.bi.videoeditor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text editor of a template input keeps to the input's length and type and returns the text. */
@RunWith(RobolectricTestRunner.class)
public class InputStringActivityTest {

    @Test
    public void editsANumberInputWithinItsLengthAndReturnsIt() {
        InputBean bean = new InputBean();
        bean.maxLength = 5;
        bean.stringType = "number";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputStringActivity.class)
                .putExtra("INPUT_BEAN", bean)
                .putExtra("CONTENT", "12");
        InputStringActivity activity = Robolectric.buildActivity(InputStringActivity.class, intent).setup().get();

        EditText value = activity.findViewById(R.id.value_et);
        TextView counter = activity.findViewById(R.id.length_limit_tv);
        assertEquals("12", value.getText().toString());
        // The counter reads current length over maxLength.
        assertEquals("2/5", counter.getText().toString());

        // The letter is refused by the number type, all of "345" fits to reach five, and the final
        // "6" is refused by the 5-character cap.
        value.append("a");
        value.append("345");
        value.append("6");
        assertEquals("12345", value.getText().toString());
        assertEquals("5/5", counter.getText().toString());

        activity.findViewById(R.id.ok_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("12345", shadowOf(activity).getResultIntent().getStringExtra("CONTENT"));
    }
}
