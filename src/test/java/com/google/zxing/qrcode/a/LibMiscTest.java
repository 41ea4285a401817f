package com.google.zxing.qrcode.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBinderMapper;
import android.view.View;

import com.duowan.minivideo.data.bean.Advertise;
import com.duowan.minivideo.data.bean.RecommendFeedComment;
import com.google.protobuf.nano.MessageNano;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.yy.ent.mobile.eater.center.domain.pb.mobile.nano.ReportScore;
import com.yy.shenqu.tv.yyp.bean.nano.Playstyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The QR mask penalty rules, the nano-proto beans of the ent and shenqu protocols and the
 * soda modules' data-binding mappers (nothing in the apps calls them; each is walked as its callers
 * would).
 */
@RunWith(RobolectricTestRunner.class)
public class LibMiscTest {

    private static ByteMatrix matrix(int[][] rows) {
        ByteMatrix m = new ByteMatrix(rows[0].length, rows.length);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length; x++) {
                m.set(x, y, rows[y][x]);
            }
        }
        return m;
    }

    @Test
    public void maskPenaltyRules() {
        // Rule 1: a run of 7 scores 3 + 2; the columns of one cell score nothing.
        assertEquals(5, d.a(matrix(new int[][] {{1, 1, 1, 1, 1, 1, 1}})));
        // Rule 2: a 3x3 square of one value holds four 2x2 blocks.
        assertEquals(12, d.b(matrix(new int[][] {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}})));
        // Rule 3: 1:1:3:1:1 followed by four clear cells.
        assertEquals(40, d.c(matrix(new int[][] {{1, 0, 1, 1, 1, 0, 1, 0, 0, 0, 0}})));
        // ... but not when set cells stand on both sides.
        assertEquals(0, d.c(matrix(new int[][] {{1, 1, 0, 1, 1, 1, 0, 1, 1, 0, 0, 0}})));
        // Rule 4: one dark cell of four is 25% off the half: 5 steps of 5%.
        assertEquals(50, d.d(matrix(new int[][] {{1, 0}, {0, 0}})));
        assertTrue(d.a(0, 1, 1));
        assertFalse(d.a(0, 1, 0));
        assertTrue(d.a(2, 3, 5));
        try {
            d.a(8, 0, 0);
            throw new AssertionError("mask 8 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void protoBeansRoundTrip() throws Exception {
        ReportScore.SingleReportScoreReq req = new ReportScore.SingleReportScoreReq();
        req.total = 10;
        req.goodNum = 3;
        req.perfectNum = 2;
        req.interrupt = 1;
        ReportScore.SingleReportScoreReq readReq = MessageNano.mergeFrom(
                new ReportScore.SingleReportScoreReq(), MessageNano.toByteArray(req));
        assertEquals(10, readReq.total);
        assertEquals(3, readReq.goodNum);
        assertEquals(2, readReq.perfectNum);
        assertEquals(1, readReq.interrupt);
        assertEquals(1028, req.getMinType().intValue());

        Playstyle.GetConfResp resp = new Playstyle.GetConfResp();
        resp.code = 1;
        resp.message = "ok";
        Playstyle.PlaystyleConf first = new Playstyle.PlaystyleConf();
        first.name = "duet";
        first.status = 2;
        Playstyle.PlaystyleConf second = new Playstyle.PlaystyleConf();
        second.name = "mv";
        second.redirectUrl = "yymobile://mv";
        resp.playstyleConfList = new Playstyle.PlaystyleConf[] {first, second};
        Playstyle.GetConfResp read = MessageNano.mergeFrom(new Playstyle.GetConfResp(), MessageNano.toByteArray(resp));
        assertEquals(1, read.code);
        assertEquals("ok", read.message);
        assertEquals(2, read.playstyleConfList.length);
        assertEquals("duet", read.playstyleConfList[0].name);
        assertEquals(2, read.playstyleConfList[0].status);
        assertEquals("yymobile://mv", read.playstyleConfList[1].redirectUrl);
    }

    @Test
    public void sodaMappersNameTheBeansProperties() {
        // The soda app's mapper and those it lists, walked as the data-binding runtime merges
        // them: each module's mapper once.
        Set<Class<?>> seen = new HashSet<>();
        Deque<DataBinderMapper> queue = new ArrayDeque<>();
        DataBinderMapper app = new com.duowan.supervideo.DataBinderMapperImpl();
        queue.add(app);
        while (!queue.isEmpty()) {
            DataBinderMapper mapper = queue.poll();
            if (seen.add(mapper.getClass())) {
                queue.addAll(mapper.collectDependencies());
                // No module binds a layout of its own.
                assertEquals(0, mapper.getLayoutId("layout/activity_main_0"));
                assertNull(mapper.getDataBinder(null, new View[0], 1));
            }
        }
        for (Class<?> module : new Class<?>[] {com.duowan.login.DataBinderMapperImpl.class,
                com.duowan.push.DataBinderMapperImpl.class, com.duowan.share.DataBinderMapperImpl.class,
                com.duowan.jswebview.DataBinderMapperImpl.class, com.duowan.yyprotocol.DataBinderMapperImpl.class,
                com.yy.socialplatform.DataBinderMapperImpl.class, com.handmark.pulltorefresh.DataBinderMapperImpl.class,
                com.example.config.DataBinderMapperImpl.class, com.yy.demo.avloadingindicatorview.DataBinderMapperImpl.class,
                com.dralavo.overseaads.DataBinderMapperImpl.class, com.duowan.minivideo.main.DataBinderMapperImpl.class}) {
            assertTrue(module.getName(), seen.contains(module));
        }

        // A bean's change names its property by the id the app's mapper knows it under.
        List<String> changed = new ArrayList<>();
        RecommendFeedComment comment = new RecommendFeedComment();
        comment.addOnPropertyChangedCallback((sender, id) -> changed.add(app.convertBrIdToString(id)));
        comment.setCommentInfo(null);
        comment.setRepliedUser(null);
        Advertise ad = new Advertise();
        ad.addOnPropertyChangedCallback((sender, id) -> changed.add(app.convertBrIdToString(id)));
        ad.setAdvertiseUrl("ad/1");
        assertEquals(Arrays.asList("commentInfo", "repliedUser", "advertiseUrl"), changed);
    }
}
