/*
 * Runs one ScaleCalculator through four scale types for a 100 by 100 view and 200 by 100 content,
 * reading scales, offsets and the width flag after each call. The instance keeps its last result,
 * which the empty-content call relies on. A nano-proto snapshot message is also round-tripped
 * through bytes.
 */
package com.opensource.svgaplayer.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.google.protobuf.nano.MessageNano;
import com.yy.ankaio.mobsrvpb.cast.nano.Videocheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The creation modules' code with no caller: the SVGA player's scale rules and the
 * snapshot unicast bean (walked as their callers would).
 */
@RunWith(RobolectricTestRunner.class)
public class BiMiscLibsTest {

    @Test
    public void scaleRulesFitOrCropWideContent() {
        ScaleCalculator calc = new ScaleCalculator();
        // Crop takes the larger of 100/200 and 100/100, so the scale is 1, and it centres the
        // 200-wide content at (100 - 200) / 2 = -50.
        calc.computeScale(100f, 100f, 200f, 100f, ImageView.ScaleType.CENTER_CROP);
        assertEquals(1f, calc.getScaleX(), 0f);
        assertEquals(-50f, calc.getOffsetX(), 0f);
        assertFalse(calc.isScaledByWidth());

        // Fit takes the smaller ratio, 0.5, giving 100 by 50 content centred at (100 - 50) / 2 =
        // 25 down.
        calc.computeScale(100f, 100f, 200f, 100f, ImageView.ScaleType.FIT_CENTER);
        assertEquals(0.5f, calc.getScaleY(), 0f);
        assertEquals(0f, calc.getOffsetX(), 0f);
        assertEquals(25f, calc.getOffsetY(), 0f);
        assertTrue(calc.isScaledByWidth());

        // FIT_END puts the same 100 by 50 content at the bottom: 100 - 50 = 50.
        calc.computeScale(100f, 100f, 200f, 100f, ImageView.ScaleType.FIT_END);
        assertEquals(50f, calc.getOffsetY(), 0f);

        // Empty content leaves the last result as it was.
        calc.computeScale(100f, 100f, 0f, 100f, ImageView.ScaleType.FIT_XY);
        assertEquals(50f, calc.getOffsetY(), 0f);
        // FIT_XY scales each axis on its own: 100/200 = 0.5 across and 100/100 = 1 down.
        calc.computeScale(100f, 100f, 200f, 100f, ImageView.ScaleType.FIT_XY);
        assertEquals(0.5f, calc.getScaleX(), 0f);
        assertEquals(1f, calc.getScaleY(), 0f);
    }

    @Test
    public void snapshotUnicastRoundTrip() throws Exception {
        Videocheck.PDynamicSnapshotUrlUnicast msg = new Videocheck.PDynamicSnapshotUrlUnicast();
        // A resid above Integer.MAX_VALUE shows the 64-bit field survives the encoding.
        msg.resid = 9000000000L;
        msg.uid = 42L;
        msg.dynamicSnapshotUrl = "snap/42.jpg";
        Videocheck.PDynamicSnapshotUrlUnicast read = MessageNano.mergeFrom(
                new Videocheck.PDynamicSnapshotUrlUnicast(), MessageNano.toByteArray(msg));
        assertEquals(9000000000L, read.resid);
        assertEquals(42L, read.uid);
        assertEquals("snap/42.jpg", read.dynamicSnapshotUrl);
        assertEquals(0xc9d, read.getMaxType().intValue());
    }
}
