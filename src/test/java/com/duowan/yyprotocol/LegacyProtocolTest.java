/*
 * Stores the application context in BasicConfig, looks up IProtocolService through ServiceManager,
 * and checks that the result is a YYProtocolService whose core has been built. Then it round-trips
 * the add-favourite request and response through the protocol's Pack/Unpack byte format. The
 * request is written with toString and read back in its write order: the 64-bit resource id first,
 * then the string map. The response bytes are built by hand in the order unString reads them: a
 * 32-bit result, then a map.
 */
package com.duowan.yyprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.duowan.baseapi.service.protocol.IProtocolService;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.data.core.FavoriteVideoProtocol;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The soda app's old YY-protocol service, asked for as its login service asks for it at
 * the start, and the favourites messages as that protocol carries them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyProtocolTest {

    @Test
    public void protocolServiceStartsAndFavouritesTravelInOrder() {
        // Set before the lookup on the next line, so the service is asked for once a context is in
        // place.
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        IProtocolService service = ServiceManager.getInstance().getService(IProtocolService.class);
        assertTrue(service instanceof YYProtocolService);
        assertNotNull(((YYProtocolService) service).protocolCore);

        // The request carries resid 77 and one extend entry, from to feed.
        FavoriteVideoProtocol.PAddMyFavorTinyVideoReq req = new FavoriteVideoProtocol.PAddMyFavorTinyVideoReq();
        req.resid = new Uint64(77);
        req.extendInfo.put("from", "feed");
        ByteString body = new ByteString();
        req.toString(body);
        // Reads must follow the write order: popping the map before the Uint64 would misread the
        // bytes.
        Unpack unpack = new Unpack(body.getBytes());
        assertEquals(77L, unpack.popUint64().longValue());
        Map<String, String> extend = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(unpack, extend);
        assertEquals("feed", extend.get("from"));

        // Result 1 as Uint32 followed by a one-entry map, so the parsed response should give
        // result 1 and count 3.
        Pack pack = new Pack();
        pack.push(new Uint32(1));
        MarshalContainer.marshalMapStringString(pack, Collections.singletonMap("count", "3"));
        FavoriteVideoProtocol.PAddMyFavorTinyVideoRsp rsp = new FavoriteVideoProtocol.PAddMyFavorTinyVideoRsp();
        rsp.unString(new ByteString(pack.toBytes()));
        assertEquals(1, rsp.result.intValue());
        assertEquals("3", rsp.extendInfo.get("count"));
        // The type pair is a fixed property of the message class, independent of the bytes parsed.
        assertEquals(10001, rsp.getMaxType().intValue());
        assertEquals(2, rsp.getMinType().intValue());
    }
}
