/*
 * Message ids for report requests; they share MsgDispatcher's id space with ReportModuleMsgDef.
 */
package com.yy.framework.core;

public class ReportMsgDef {
    public static final int PROFILE_REPORT = 2001;
    public static final int IMG_TEXT = 2002;
    public static final int VOICE_REPORT = 2003;
    public static final int IM_AUDIO = 2004;
}
