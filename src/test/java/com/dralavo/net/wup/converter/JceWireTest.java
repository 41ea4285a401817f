/*
 * Round-trips a MusicListRsp through toByteArray and readFrom and requires the copy to equal the
 * original. The values cover cases that narrow encodings would break. lId of 5,000,000,000 exceeds
 * the int maximum of 2,147,483,647. The name holds a non-ASCII é, the duration is negative, and
 * the 300-character lyric URL is too long for its length to fit in one byte. The list also holds a
 * second Music left at its defaults.
 */
package com.dralavo.net.wup.converter;

import static org.junit.Assert.assertEquals;

import com.dralavo.common.ZCOMM.Music;
import com.dralavo.common.ZCOMM.MusicListRsp;
import com.duowan.taf.jce.JceInputStream;

import java.util.ArrayList;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JceWireTest {

    @Test
    public void structWithListAndWideNumbersSurvivesTheWire() {
        Music m = new Music();
        m.lId = 5_000_000_000L;
        m.sName = "Song \u00e9";
        m.iDuration = -300;
        m.iSize = 70_000;
        m.sLyricUrl = new String(new char[300]).replace('\0', 'x');
        MusicListRsp rsp = new MusicListRsp();
        rsp.sMsg = "ok";
        rsp.vMusic = new ArrayList<>();
        rsp.vMusic.add(m);
        rsp.vMusic.add(new Music());
        rsp.lNextId = 42;

        MusicListRsp back = new MusicListRsp();
        back.readFrom(new JceInputStream(rsp.toByteArray()));

        assertEquals(rsp, back);
    }
}
