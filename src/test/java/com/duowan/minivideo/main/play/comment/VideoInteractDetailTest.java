/*
 * Builds the bytes of one interaction record with Pack, decodes them with a fresh
 * VideoInteractDetail through Unpack, and compares each decoded field with the value that was
 * pushed.
 */
package com.duowan.minivideo.main.play.comment;

import static org.junit.Assert.assertEquals;

import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Unpack;

import org.junit.Test;

import java.util.Collections;

/**
 * An interaction record reads back in its wire order: uid, userName, interactType, comContent,
 * cdate, replyuid, replyName, then the extendInfo map.
 */
public class VideoInteractDetailTest {

    @Test
    public void recordInWireOrderReadsBackEveryField() {
        Pack pack = new Pack();
        pack.push(new Uint64(5));
        pack.push("ann");
        pack.push(new Uint32(2));
        pack.push("nice video");
        pack.push(new Uint64(1700000000L));
        pack.push(new Uint64(6));
        pack.push("bob");
        // The map is pushed last. It can decode to "from" -> "feed" only if every earlier read
        // used exactly the width that was pushed: Uint64 for the ids and the date, Uint32 for the
        // type, strings for the rest.
        MarshalContainer.marshalMapStringString(pack, Collections.singletonMap("from", "feed"));

        VideoInteractDetail detail = new VideoInteractDetail();
        // The Unpack reads the finished byte array, so decoding starts at the uid with nothing
        // else in front of it.
        detail.unmarshall(new Unpack(pack.toBytes()));

        // The ids are read through long getters, while interactType and cdate are wrapper objects
        // and so are compared through longValue().
        assertEquals(5L, detail.getUid());
        assertEquals("ann", detail.userName);
        assertEquals(2L, detail.interactType.longValue());
        assertEquals("nice video", detail.comContent);
        assertEquals(1700000000L, detail.cdate.longValue());
        assertEquals(6L, detail.getReplyUid());
        assertEquals("bob", detail.replyName);
        assertEquals("feed", detail.extendInfo.get("from"));
    }
}
