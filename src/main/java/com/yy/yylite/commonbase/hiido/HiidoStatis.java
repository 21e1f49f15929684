package com.yy.yylite.commonbase.hiido;

import com.yy.base.logger.MLog;

/**
 * Stand-in for the analytics SDK, which is not rebuilt here: an event is logged, not sent.
 */
public class HiidoStatis {
    public static void reportEvent(HiidoEvent event) {
        MLog.info("HiidoStatis", "event %s %s", event.mEventId, event.mFields);
    }
}
